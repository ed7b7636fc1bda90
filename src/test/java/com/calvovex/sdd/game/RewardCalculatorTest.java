package com.calvovex.sdd.game;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.calvovex.sdd.AppTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The coins a 元宝 video pays: the ecpm row, the coins already earned, clamped to 10..1200. */
@RunWith(RobolectricTestRunner.class)
public class RewardCalculatorTest extends AppTest {
    final Context context = RuntimeEnvironment.getApplication();

    int coinsAtEcpm(int ecpm) {
        AdBonusGate.updateProgress(ecpm, context);
        return RewardCalculator.computeCoinReward(context);
    }

    @After
    public void forgetEcpm() {
        AdBonusGate.updateProgress(0, context);
    }

    @Test
    public void coinsFollowEcpmAndEarnedTotalWithinTenTo1200() {
        // No ads shown today: ecpm 25 pays (0.83 + 2.1) * 25; on a shared edge the later row counts.
        assertEquals(73, coinsAtEcpm(25));
        assertEquals(58, coinsAtEcpm(20));
        assertEquals(10, coinsAtEcpm(1));
        assertEquals(1200, coinsAtEcpm(1000));
        // Past 6000 coins earned the factor drops to 0.95.
        AdPreferences.getInstance().addSmallHbAmountTotal(context, 7000);
        assertEquals(69, coinsAtEcpm(25));
    }
}
