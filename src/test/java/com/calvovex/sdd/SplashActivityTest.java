/*
 * Drives SplashActivity and the consent gate under Robolectric, and checks where each start path
 * leads. The paths are a good params reply, a malformed reply, offline retries, and leaving while
 * offline. Params and server time land in static holders (RemoteParams, AdSwitch, TimeUtil) that
 * persist across tests in the same JVM. That is why serverTimeIsSynced puts the clock back in its
 * finally block. waitForStart is the shared wait. It proves the screen moved on because the reply
 * arrived, not because its timer ran out.
 */
package com.calvovex.sdd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.widget.TextView;

import com.calvovex.sdd.activity.MainActivity;
import com.calvovex.sdd.config.RemoteParams;
import com.calvovex.sdd.game.TimeUtil;
import com.calvovex.sdd.model.AdSwitch;
import com.calvovex.sdd.protocol.PrivacyPreferences;
import com.calvovex.sdd.protocol.ProtocolActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The start path: splash (network, remote params, server time) and the consent gate. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends AppTest {
    /**
     * One day in milliseconds, used as the server clock's offset from this machine's.
     */
    static final long DAY = DateUtils.DAY_IN_MILLIS;

    /**
     * Runs the main looper until the splash starts the next screen, moving the fake clock a
     * millisecond a turn (frames need it), so its 3 s timer can't be what moves it on.
     */
    static void waitForStart(Activity activity) {
        // Two clocks are in play. start reads Robolectric's fake uptime, which only idleFor
        // advances; end is real wall time and bounds the loop at 30 real seconds.
        long start = SystemClock.uptimeMillis();
        long end = System.currentTimeMillis() + 30000;
        // peek leaves the intent queued, so the test can still take it afterwards with
        // getNextStartedActivity.
        while (shadowOf(activity).peekNextStartedActivity() == null) {
            assertTrue("no activity started", System.currentTimeMillis() < end);
            idleFor(1);
            try {
                // The real sleep gives the network thread time to answer. Each turn costs at least
                // 20 real ms but only 1 fake ms, so 30 s allows at most about 1500 turns, or 1500
                // fake ms.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Turns an interrupt into a test failure instead of swallowing it.
                throw new AssertionError(e);
            }
        }
        // Under 3000 fake ms have passed, so the splash's 3 s timer cannot have fired.
        assertTrue(SystemClock.uptimeMillis() - start < 3000);
    }

    @Test
    public void paramsFromTheServerFeedTheSwitchesAndTheSplashMovesOn() throws Exception {
        // As the assertions below read it: sKs, va, qa, ac and ao feed the five switches in order.
        // st is a start time long past, sth gives 2 hours of activity, and gt gives 3 hours of
        // drawing.
        writeParams("{\"sKs\":1,\"va\":0,\"qa\":1,\"ac\":0,\"ao\":1,\"st\":\"2020-01-01 00:00:00\",\"sth\":2,\"gt\":3}");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitForStart(splash);

        // getNextStartedActivity removes the intent from the queue, unlike peek.
        assertEquals(ProtocolActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals(1, AdSwitch.getSwitchState());
        assertEquals(0, AdSwitch.getVideoSwitch());
        assertEquals(1, AdSwitch.getRewardVideoSwitch());
        assertEquals(0, AdSwitch.getAdSwitch());
        assertEquals(1, AdSwitch.getAdMode());
        // Ended in 2020: two hours of activity, then three of drawing.
        assertTrue(AdSwitch.getRemainMillis() < 0);
        // The gap between the draw end and the activity end must be gt = 3 hours, within 1 s of
        // rounding.
        assertEquals(3 * DateUtils.HOUR_IN_MILLIS, AdSwitch.getDrawRemaining() - AdSwitch.getRemainMillis(), 1000);
    }

    @Test
    public void aBadParamsReplyStillMovesOnAndKeepsTheOldParams() throws Exception {
        // A value the server would not send; if it survives the malformed reply, parsing failed
        // without overwriting it.
        RemoteParams.setSKs(7);
        writeParams("\"not an object\"");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitForStart(splash);
        assertEquals(ProtocolActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals(7, AdSwitch.getSwitchState());
    }

    @Test
    public void offlineItWaitsForANetworkThenFetchesTheParamsAndMovesOn() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active default network, the splash's connectivity check fails.
        shadowOf(cm).setDefaultNetworkActive(false);
        RemoteParams.setSKs(7);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The layout still inflates offline; only the move to the next screen waits.
        assertEquals("刷多宝", ((TextView) splash.findViewById(R.id.app_name)).getText().toString());
        assertEquals("请连接网络...", ShadowToast.getTextOfLatestToast());
        // It tries again every 2 s and starts nothing, the splash ad included, while offline.
        idleFor(10000);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // One toast at start, then one per 2 s retry over 10 s: 1 + 10000 / 2000 = 6.
        assertEquals(6, ShadowToast.shownToastCount());

        shadowOf(cm).setDefaultNetworkActive(true);
        idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // The 7 set above is replaced by the server's reply, so the fetch ran after the network
        // came back.
        assertEquals(1, AdSwitch.getSwitchState());
    }

    @Test
    public void leftWhileOfflineItStopsTryingAndOpensNothing() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setDefaultNetworkActive(false);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // Back plus a full destroy must cancel the pending retries.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        idleFor(10000);
        // Only the first toast appears in 10 s, so no retry ran after the destroy.
        assertEquals(1, ShadowToast.shownToastCount());
        shadowOf(cm).setDefaultNetworkActive(true);
        idleFor(5000);
        assertNull(shadowOf(controller.get()).peekNextStartedActivity());
    }

    @Test
    public void serverTimeIsSynced() throws Exception {
        try {
            // A server clock a day ahead of this machine's, so only a sync can give it.
            answerWith("(" + (System.currentTimeMillis() + DAY) + ");");
            TimeUtil.syncServerTime();
            // The 5 s slack covers real time elapsed between the reply and the check.
            idleUntil(() -> TimeUtil.getServerTime() - System.currentTimeMillis() > DAY - 5000);
            // getTodayDate formats the synced server time as yyyy-MM-dd, so it shows tomorrow's
            // date on this machine.
            assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + DAY)),
                    TimeUtil.getTodayDate());
        } finally {
            // Back to this machine's clock for the tests that follow in this JVM.
            startServer();
            // startServer restores the default replies, and this resync pulls the static server
            // time back near local time.
            TimeUtil.syncServerTime();
            idleUntil(() -> Math.abs(TimeUtil.getServerTime() - System.currentTimeMillis()) < 5000);
        }
    }

    @Test
    public void withConsentStoredTheGateOpensTheMainScreen() {
        // Consent stored before the gate starts, so no dialog is shown.
        PrivacyPreferences.getInstance(RuntimeEnvironment.getApplication()).setAgreed(true);
        Activity gate = Robolectric.buildActivity(ProtocolActivity.class).setup().get();
        // The gate goes straight on to MainActivity during setup.
        assertEquals(MainActivity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gate.isFinishing());
    }
}
