package com.obnorex.merge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.calvovex.sdd.AppTest;
import com.calvovex.sdd.R;
import com.calvovex.sdd.activity.MainActivity;
import com.calvovex.sdd.activity.WithdrawHistoryActivity;
import com.calvovex.sdd.config.RemoteParams;
import com.calvovex.sdd.game.AdPreferences;
import com.calvovex.sdd.game.WinnerRecords;
import com.calvovex.sdd.view.VideoAnswerWithdrawDialog;
import com.obnorex.merge.agent.AgentBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The ads and withdrawals the app asks SdkManager for, from its own screens. */
@RunWith(RobolectricTestRunner.class)
public class SdkManagerTest extends AppTest {

    /** The main screen as the app starts it, with every ad switch on and no new-user dialog. */
    public static MainActivity startMain() {
        RemoteParams.setSKs(1);
        RemoteParams.setVa(1);
        AdPreferences.getInstance().setFirstActive(RuntimeEnvironment.getApplication(), 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(1000);
        return main;
    }

    static MainActivity taskTab() {
        MainActivity main = startMain();
        ((ViewPager) main.findViewById(R.id.main_pager)).setCurrentItem(6);
        idleFor(500);
        return main;
    }

    @Test
    public void taskVideoPaysCoinsThroughTheAppsReward() {
        MainActivity main = taskTab();
        main.findViewById(R.id.getSmall).performClick();
        idleFor(500);
        int coins = AdPreferences.getInstance().getSmallHbAmount(main);
        assertTrue(coins > 0);
        assertEquals("恭喜获得 +" + coins + "元宝", ShadowToast.getTextOfLatestToast());
        assertEquals("今日剩余19次", ((TextView) main.findViewById(R.id.today_remain)).getText().toString());
        assertEquals(1, SdkManager.m());
    }

    @Test
    public void noReadyAdToastsAdLoad() {
        MainActivity main = taskTab();
        // Each adapter has one video ready; the third tap comes before either has loaded again.
        for (int i = 0; i < 3; i++) {
            main.findViewById(R.id.getSmall).performClick();
        }
        assertEquals(main.getString(R.string.ad_load), ShadowToast.getTextOfLatestToast());
        idleFor(500);
        assertEquals("今日剩余18次", ((TextView) main.findViewById(R.id.today_remain)).getText().toString());
        // Closed videos are loaded again.
        main.findViewById(R.id.getSmall).performClick();
        idleFor(500);
        assertEquals("今日剩余17次", ((TextView) main.findViewById(R.id.today_remain)).getText().toString());

        main.showTaskRewardDialog(3000, 0);
        Dialog shown = ShadowDialog.getLatestDialog();
        shown.findViewById(R.id.get_big_only).performClick();
        main.showTaskRewardDialog(3000, 0);
        Dialog unpaid = ShadowDialog.getLatestDialog();
        unpaid.findViewById(R.id.get_big_only).performClick();
        assertFalse(unpaid.isShowing());
        assertEquals(main.getString(R.string.ad_load), ShadowToast.getTextOfLatestToast());
        idleFor(500);
        assertEquals(3000, AdPreferences.getInstance().getBigHbAmount(main));
    }

    @Test
    public void taskDialogInterstitialPaysSmallRewardOnClose() {
        MainActivity main = startMain();
        main.showTaskRewardDialog(3000, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.get_big_only).performClick();
        assertEquals(0, AdPreferences.getInstance().getBigHbAmount(main));
        idleFor(500);
        assertFalse(dialog.isShowing());
        assertEquals(3000, AdPreferences.getInstance().getBigHbAmount(main));
        assertEquals("恭喜获得 +0.3元红包", ShadowToast.getTextOfLatestToast());
        assertEquals(1, SdkManager.l());
    }

    @Test
    public void withdrawTwiceIsRefusedAndHistoryListsIt() {
        MainActivity main = startMain();
        AgentBridge.onWeixinLoginCode("withdraw-" + System.nanoTime());
        idleUntil(SdkManager::f);
        withdraw(main, 0.5f);
        idleUntil(() -> "提现成功".equals(ShadowToast.getTextOfLatestToast()));
        idleUntil(() -> WinnerRecords.countWaKeyPrefix(main, "lottery_05") == 1);
        // 0.5 gives the same key again, which the server refuses.
        withdraw(main, 0.5f);
        idleUntil(() -> "重复提现209".equals(ShadowToast.getTextOfLatestToast()));

        WinnerRecords.cachedRecords = "";
        AdPreferences.getInstance().setWithDrawHis(main, "");
        WithdrawHistoryActivity history = Robolectric.buildActivity(WithdrawHistoryActivity.class).setup().get();
        ListView list = history.findViewById(R.id.list_view);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("0.5元", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.withdraw_amount)).getText().toString());
    }

    static void withdraw(Context context, float amount) {
        VideoAnswerWithdrawDialog dialog = new VideoAnswerWithdrawDialog(context);
        dialog.setAmount(amount);
        dialog.show();
        dialog.findViewById(R.id.withdraw_now).performClick();
    }
}
