/*
 * Opens the main screen and shows the round reward dialog three times. Each time it taps the
 * dialog's get_big_only button and checks that the dialog closes, which rewards were paid, how
 * many videos played today and that the countdown was raised.
 */
package com.calvovex.sdd.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.calvovex.sdd.AppTest;
import com.calvovex.sdd.R;
import com.calvovex.sdd.activity.MainActivity;
import com.calvovex.sdd.config.RemoteParams;
import com.calvovex.sdd.game.AdPreferences;
import com.obnorex.merge.SdkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RewardTaskDialogTest extends AppTest {

    /** xs_qt_video is "3#2" in channel.json: the third tap and every second one after play a video. */
    @Test
    public void onlyTheRedPacketIsPaidBetweenTheVideosOfTheSchedule() {
        MainActivity main = startMain();
        RemoteParams.setSKs(1);
        for (int tap = 1; tap <= 3; tap++) {
            // This is reset before each round, so the later check for 64 or more shows that this
            // round's tap raised it.
            main.countdownSeconds = 10;
            main.showRoundDialog();
            Dialog round = ShadowDialog.getLatestDialog();
            String only = ((TextView) round.findViewById(R.id.get_big_only)).getText().toString();
            // This is read before the tap, so paid is only the amount this round added to the big
            // red packet.
            int before = AdPreferences.getInstance().getBigHbAmount(main);

            round.findViewById(R.id.get_big_only).performClick();
            idleFor(100);
            assertFalse(round.isShowing());
            int paid = AdPreferences.getInstance().getBigHbAmount(main) - before;
            if (tap < 3) {
                // On a tap without a video, the button's label must name the exact amount paid,
                // and no video or small red packet may appear.
                assertEquals(only, "只领" + paid + "红包");
                assertEquals(0, SdkManager.getVideoAdsToday());
                assertEquals(0, AdPreferences.getInstance().getSmallHbAmount(main));
            } else {
                assertEquals(1, SdkManager.getVideoAdsToday());
                assertTrue(AdPreferences.getInstance().getSmallHbAmount(main) > 0);
            }
            // The daily counter goes up on every tap, with or without a video, so after tap n it
            // equals n.
            assertEquals(tap, AdPreferences.getInstance().getGetroundRewardVideoTimesToday(main));
            assertTrue(main.countdownSeconds >= 64);
        }
    }
}
