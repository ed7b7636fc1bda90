/*
 * Tests WeChat login started from the withdraw tab, using the real WeChat OpenSDK classes.
 * weixinReplies builds a SendAuth response and sends it with MMessageActV2 from a context posing
 * as WeChat's package. It then captures the started intent, resolves it through the package
 * manager and builds the resolved activity with that intent. openedUrl takes the next activity
 * started by the main screen, checks that it is the web view and returns its URL. The test walks
 * through the policy links, a refusal before agreement, a cancelled login that keeps the dialog
 * open, and a successful login that unlocks withdrawal and fills in the user ID and avatar.
 */
package com.calvovex.sdd.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvovex.sdd.AppTest;
import com.calvovex.sdd.R;
import com.calvovex.sdd.activity.MainActivity;
import com.calvovex.sdd.activity.WebViewActivity;
import com.calvovex.sdd.ttview.WithdrawFragment;
import com.calvovex.sdd.ttview.WithdrawFragmentTest;
import com.obnorex.merge.SdkManager;
import com.obnorex.merge.util.SdkInfo;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** WeChat login from the withdraw tab; the WeChat OpenSDK is real, so its classes get frames computed. */
@RunWith(RobolectricTestRunner.class)
public class WeixinLoginDialogTest extends AppTest {

    /**
     * WeChat's answer to the login request, sent as WeChat sends it: to its app package's
     * wxapi.WXEntryActivity, which the package manager resolves as on a phone.
     */
    static void weixinReplies(Intent request, String code, int errCode) throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        Application app = RuntimeEnvironment.getApplication();
        MMessageActV2.Args args = new MMessageActV2.Args();
        // The reply is addressed to the package named in the request, the way WeChat answers the
        // app that asked.
        args.targetPkgName = request.getStringExtra(ConstantsAPI.APP_PACKAGE);
        args.content = "weixin://sendresp?appid=" + SdkInfo.getWeixinAppId();
        args.bundle = bundle;
        // The wrapper only overrides getPackageName, so the message is sent as if from WeChat's
        // package while everything else comes from the application.
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        // The SDK starts an activity on the application; it is read back here instead of being
        // launched, then delivered by hand below.
        Intent reply = shadowOf(app).getNextStartedActivity();
        reply.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        // The result names an activity alias, and targetActivity names the real class behind it,
        // which is created and taken through setup with the reply as its intent.
        ActivityInfo entry = app.getPackageManager().resolveActivity(reply, 0).activityInfo;
        Robolectric.buildActivity(Class.forName(entry.targetActivity).asSubclass(Activity.class), reply).setup();
    }

    static String openedUrl(MainActivity main) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        // A wrong target fails here, not later as a null URL.
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("web_view_url");
    }

    @Test
    public void loginFromTheWithdrawButton() throws Exception {
        MainActivity main = startMain();
        WithdrawFragment tab = WithdrawFragmentTest.withdrawTab(main);
        tab.getView().findViewById(R.id.withdraw).performClick();
        assertEquals("微信登录后可提现", ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof WeixinLoginDialog && dialog.isShowing());

        dialog.findViewById(R.id.privacy).performClick();
        assertEquals("http://policy.example/privacy.html", openedUrl(main));
        dialog.findViewById(R.id.user).performClick();
        assertEquals("http://policy.example/user.html", openedUrl(main));

        dialog.findViewById(R.id.weixinLogin).performClick();
        assertEquals("请先同意隐私政策和用户协议", ShadowToast.getTextOfLatestToast());
        // Without agreement no activity starts, so no request is sent to WeChat.
        assertNull(shadowOf(main).getNextStartedActivity());

        dialog.findViewById(R.id.agree).performClick();
        dialog.findViewById(R.id.weixinLogin).performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals("com.tencent.mm", request.getComponent().getPackageName());
        // The request is rebuilt from the intent's extras to check the scope it asks for.
        assertEquals("snsapi_userinfo", new SendAuth.Req(request.getExtras()).scope);
        // The user cancels in WeChat first: the dialog stays for another try.
        weixinReplies(request, null, BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("登录失败：取消授权", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.weixinLogin).performClick();
        // The nanoTime suffix makes this code different from those of earlier runs.
        weixinReplies(shadowOf(main).getNextStartedActivity(), "i8-" + System.nanoTime(), BaseResp.ErrCode.ERR_OK);
        // The login finishes in the background, so the test idles until the dialog closes instead
        // of checking at once.
        idleUntil(() -> !dialog.isShowing());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(SdkManager.canWithdraw());
        // The tab shows only the first six characters of the user ID, followed by three stars.
        assertEquals("ID：" + SdkManager.getUserId().substring(0, 6) + "***",
                ((TextView) tab.getView().findViewById(R.id.userId)).getText().toString());
        // The avatar is fetched from the URL the account server gave.
        ImageView avatar = tab.getView().findViewById(R.id.wx_logo);
        idleUntil(() -> avatar.getDrawable() instanceof BitmapDrawable);
    }
}
