package com.calvovex.sdd.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.calvovex.sdd.AppTest;
import com.calvovex.sdd.R;
import com.calvovex.sdd.activity.MainActivity;
import com.calvovex.sdd.game.AdBonusGate;
import com.calvovex.sdd.game.AdPreferences;
import com.calvovex.sdd.game.WinnerRecords;
import com.calvovex.sdd.ttview.VideoAnswerFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LotteryDialogTest extends AppTest {

    MainActivity main;

    /** Spins a lottery of the main screen; returns the label of the slot the wheel stops on. */
    String spin(float scale) {
        AdBonusGate.scale = scale;
        main.showActivityReward(0);
        LotteryDialog lottery = (LotteryDialog) ShadowDialog.getLatestDialog();
        VideoAnswerFragmentTest.spin(lottery);
        for (View slot : lottery.items) {
            if (slot.findViewById(R.id.light).getVisibility() == View.VISIBLE) {
                return ((TextView) slot.findViewById(R.id.desc)).getText().toString();
            }
        }
        throw new AssertionError("no slot lit");
    }

    /** Rate = (ad earnings + scale - withdrawn fees) * 0.2 * the withdraw count's factor. */
    @Test
    public void pastWithdrawsLowerTheRateBelowTheCashPrizes() {
        main = startMain();
        // Withdraws of 1 yuan and of no given fee: (3 - 1) * 0.2 * 0.35 = 0.14 is below every cash band.
        WinnerRecords.cachedRecords = "{\"data\":[{\"waKey\":\"lottery_1_1\",\"fee\":\"1\"},{\"waKey\":\"small_03_1\"}]}";
        int before = AdPreferences.getInstance().getBigHbAmount(main);
        String label = spin(3);
        assertTrue(label, label.equals("现金礼包") || label.equals("??元"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof LotteryDialog);
        assertTrue(AdPreferences.getInstance().getBigHbAmount(main) > before);
        assertEquals(1, AdPreferences.getInstance().getSkey1(main));
    }
}
