package com.obnorex.merge.agent.weixin;

import android.content.Context;

import com.obnorex.merge.WeixinLoginCallback;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat login: asks WeChat for an authorisation. WeChat answers in WXEntryActivity, which hands
 * the code (or the failure) to AgentBridge, and that reaches the callback kept here.
 */
public class WeixinUtil {
    /** The callback of the login in progress. */
    public static WeixinLoginCallback callback;

    public static void login(Context context, String appId, WeixinLoginCallback loginCallback) {
        callback = loginCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, false);
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login";
        if (!api.sendReq(req)) {
            loginCallback.onFailure(BaseResp.ErrCode.ERR_UNSUPPORT, "无法打开微信");
        }
    }
}
