package com.pridavel.game.fklfs.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.calvovex.sdd.AppTest;
import com.calvovex.sdd.R;
import com.calvovex.sdd.activity.MainActivity;
import com.obnorex.merge.SdkManager;
import com.obnorex.merge.SdkManagerTest;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** WeChat login from the withdraw tab: the request WeixinUtil sends and the replies WeChat gives. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest extends AppTest {

    @Test
    public void cancelledReplyFailsAndCodeLogsIn() {
        MainActivity main = SdkManagerTest.startMain();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(main.getPackageManager()).installPackage(wechat);
        ((ViewPager) main.findViewById(R.id.main_pager)).setCurrentItem(7);
        idleFor(500);
        main.findViewById(R.id.withdraw).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        login.findViewById(R.id.agree).performClick();
        login.findViewById(R.id.weixinLogin).performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals("com.tencent.mm", request.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", new SendAuth.Req(request.getExtras()).scope);

        SendAuth.Resp cancelled = new SendAuth.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        assertTrue(reply(cancelled).isFinishing());
        assertEquals("登录失败：取消授权", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isShowing());
        assertFalse(SdkManager.f());

        login.findViewById(R.id.weixinLogin).performClick();
        SendAuth.Resp authorised = new SendAuth.Resp();
        authorised.code = "code-" + System.nanoTime();
        reply(authorised);
        idleUntil(() -> !login.isShowing());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(SdkManager.canWithdraw());
        assertFalse(SdkManager.h().isEmpty() || SdkManager.i().isEmpty());
        assertEquals("ID：" + SdkManager.g().substring(0, 6) + "***",
                ((TextView) main.findViewById(R.id.userId)).getText().toString());
    }

    /** WeChat's reply, sent to the app's WXEntryActivity as WeChat sends it. */
    static WXEntryActivity reply(BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = "com.pridavel.game.fklfs";
        args.content = "weixin://sendreq?appid=wx5c1e0a9b7d3f2468";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        MMessageActV2.send(app, args);
        Intent intent = shadowOf(app).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }
}
