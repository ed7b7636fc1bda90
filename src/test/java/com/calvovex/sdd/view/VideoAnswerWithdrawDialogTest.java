package com.calvovex.sdd.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.calvovex.sdd.AppTest;
import com.calvovex.sdd.R;
import com.calvovex.sdd.activity.MainActivity;
import com.calvovex.sdd.game.WinnerRecords;
import com.calvovex.sdd.ttview.VideoAnswerFragmentTest;
import com.obnorex.merge.SdkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoAnswerWithdrawDialogTest extends AppTest {

    VideoAnswerWithdrawDialog offer(MainActivity main, float amount) {
        VideoAnswerWithdrawDialog dialog = new VideoAnswerWithdrawDialog(main);
        dialog.setAmount(amount);
        dialog.show();
        dialog.findViewById(R.id.withdraw_now).performClick();
        return dialog;
    }

    @Test
    public void aLoggedInUserWithdrawsUnderTheNextFreeKeyOfTheAmount() {
        final MainActivity main = VideoAnswerFragmentTest.startMain();
        SdkManager.login("i5-" + System.nanoTime(), null);
        idleUntil(SdkManager::canWithdraw);

        final VideoAnswerWithdrawDialog first = offer(main, 0.3f);
        idleUntil(() -> !first.isShowing());
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
        idleUntil(() -> WinnerRecords.hasWaKey(main, "lottery_03_1"));
        assertEquals("lottery_03_2", first.getLotteryCode(0.3f));

        // The server refuses a key twice.
        final VideoAnswerWithdrawDialog again = offer(main, 0.5f);
        idleUntil(() -> WinnerRecords.hasWaKey(main, "lottery_05_1"));
        WinnerRecords.cachedRecords = "{\"data\":[{\"waKey\":\"big_03_1\",\"fee\":\"0.3\"}]}";
        final VideoAnswerWithdrawDialog twice = offer(main, 0.5f);
        idleUntil(() -> !twice.isShowing());
        assertEquals("重复提现209", ShadowToast.getTextOfLatestToast());

        // Every key of the amount used: nothing is asked of the server.
        WinnerRecords.cachedRecords = "{\"data\":[{\"waKey\":\"lottery_1_1\",\"fee\":\"1\"}]}";
        assertFalse(offer(main, 1f).isShowing());
        assertEquals("提现已提交，请耐心等待", ShadowToast.getTextOfLatestToast());
    }
}
