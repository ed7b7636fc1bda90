/*
 * Full-screen activity that reads positionName, adSid and pos_id from its intent, builds splashAd
 * on pos_id with itself as listener, and finishes on the callbacks that end the ad. Show and click
 * callbacks go to AdOperateManager keyed by positionName and adSid, and the close callback also
 * reports a Splash closure to AgentBridge.
 */
package com.obnorex.merge.agent.topon.activityt;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.anythink.core.b.b_2;
import com.anythink.core.b.p;
import com.anythink.d.b.a_2;
import com.anythink.d.b.g;
import com.obnorex.merge.agent.AgentBridge;
import com.obnorex.merge.manager.AdOperateManager;
import com.obnorex.merge.util.LogInfo;

/**
 * Shows one splash ad for the placement in the "pos_id" extra, full screen, and closes when it is
 * dismissed or none comes.
 */
public class SplashActivity extends Activity implements com.anythink.d.b.b_2 {
    a_2 splashAd;
    FrameLayout container;
    String positionName;
    String adSid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The container is made the content view before splashAd exists, because the false branch
        // of the boolean callback hands it to splashAd to fill.
        container = new FrameLayout(this);
        setContentView(container);
        positionName = getIntent().getStringExtra("positionName");
        adSid = getIntent().getStringExtra("adSid");
        splashAd = new a_2(this, getIntent().getStringExtra("pos_id"), this);
        splashAd.a();
    }

    @Override
    public void a(boolean isTimeout) {
        // With true the activity finishes with nothing reported; with false it logs the slot as
        // loaded under adSid, then passes itself and the container to splashAd.
        if (isTimeout) {
            finish();
        } else {
            AdOperateManager.getInstance().reportLoaded(adSid);
            splashAd.a(this, container);
        }
    }

    @Override
    public void a() {
        finish();
    }

    @Override
    public void a(p error) {
        // Logs the error's f() text, then finishes so the activity does not stay open with an
        // empty container.
        LogInfo.error("splash failed:" + error.f());
        finish();
    }

    @Override
    public void a(b_2 adInfo) {
        AdOperateManager.getInstance().reportShow(positionName, adSid);
    }

    @Override
    public void b(b_2 adInfo) {
        AdOperateManager.getInstance().reportClick(positionName, adSid);
    }

    @Override
    public void a(b_2 adInfo, g extra) {
        // Reports the closure as type Splash before finishing, which AgentBridge passes on to
        // SdkManager.reload.
        AgentBridge.onAdClosed("Splash");
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // splashAd.c() runs here, whichever callback called finish.
        splashAd.c();
    }
}
