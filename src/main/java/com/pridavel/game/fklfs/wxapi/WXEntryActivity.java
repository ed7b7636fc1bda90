/*
 * Receives WeChat's replies and forwards the outcome of a login request to AgentBridge. Each
 * launch or new intent is passed to an IWXAPI built with SdkInfo's app id, which calls back onReq
 * or onResp. Incoming requests are ignored. For login responses, a non-empty auth code goes to
 * onWeixinLoginCode, and anything else goes to onWeixinLoginFail with the error code and a label.
 * The activity finishes after each callback.
 */
package com.pridavel.game.fklfs.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obnorex.merge.agent.AgentBridge;
import com.obnorex.merge.util.SdkInfo;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat delivers its replies to <application id>.wxapi.WXEntryActivity, which the manifest makes
 * an alias of this class, so it must keep its name.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private static String TAG = "MicroMsg.WXEntryActivity";
    private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // IWXAPI 是第三方app和微信通信的openapi接口
        api = WXAPIFactory.createWXAPI(this, SdkInfo.getWeixinAppId(), false);

        // Any exception from handling the launch intent is only printed, so a bad intent does not
        // crash the activity.
        try {
            Intent intent = getIntent();
            api.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the newest intent when an existing instance is
        // reused, and that intent is handled just like one at launch.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests coming from WeChat are not acted on; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        String result = "";

        // The label serves only for logging and as the message passed to onWeixinLoginFail.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = "成功授权";
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "取消授权";
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "拒绝授权";
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                result = "不支持";
                break;
            default:
                result = "未知";
                break;
        }
        System.out.println("me_sdk wei xin login resp:" + result);
        System.out.println("me_sdk wei xin login resp.getType():" + resp.getType());
        // 授权
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            // The cast to SendAuth.Resp is only valid inside this type check, since only auth
            // responses carry a code.
            String code = ((SendAuth.Resp)resp).code;
            System.out.println("wx code received:" + !TextUtils.isEmpty(code));
            if (!TextUtils.isEmpty(code)) {
                AgentBridge.onWeixinLoginCode(code);
            } else {
                // A cancelled or denied login arrives here with no code, so for example
                // ERR_USER_CANCEL reaches AgentBridge with the "cancelled" label.
                AgentBridge.onWeixinLoginFail(resp.errCode, result);
            }
        }
        // Finishes for every response, including ones that are not login responses.
        finish();
    }
}
