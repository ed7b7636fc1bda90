/*
 * Starts MainActivity through AppTest's startMain and launchMain and checks the main screen. The
 * header balances and round countdown, tab and pager switching, the round reward dialog and the
 * first-launch new-user flow are all covered. The @Before step turns every RemoteParams ad switch
 * on first, so ad-gated paths are reachable. The checks read MainActivity's package-visible fields
 * (tabs, pager, fragments, sessionWatchMs, pendingRoundShow, roundProgress) and the counters kept
 * in AdPreferences.
 */
package com.calvovex.sdd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calvovex.sdd.AppTest;
import com.calvovex.sdd.R;
import com.calvovex.sdd.config.RemoteParams;
import com.calvovex.sdd.game.AdPreferences;
import com.calvovex.sdd.game.MoneyFormatter;
import com.calvovex.sdd.view.NewUserDialog;
import com.calvovex.sdd.view.RewardTaskDialog;
import com.calvovex.sdd.view.WithdrawDialog;
import com.calvovex.sdd.view.WithdrawRewardDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The main screen as the app starts it: balances, tabs, the round and the new-user flow.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    Context context = RuntimeEnvironment.getApplication();
    /**
     * AdPreferences is the shared store the activity writes balances and counters to.
     */
    AdPreferences prefs = AdPreferences.getInstance();

    @Before
    public void params() {
        // What the splash reads from the stand-in's params (every ad switch on).
        RemoteParams.setSKs(1);
        RemoteParams.setVa(1);
        RemoteParams.setQa(1);
        RemoteParams.setAc(1);
        RemoteParams.setAo(1);
    }

    String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    RecyclerView feed(MainActivity activity) {
        // The fragment's view exists only once the activity has started it, so call this after
        // startMain.
        return activity.videoAnswerFragment.getView().findViewById(R.id.rv_tiktok);
    }

    @Test
    public void opensWithBalancesRoundWinnerLineTabsAndFeed() {
        // The red packet is stored in 1/10000 yuan: 123400 / 10000 = 12.34, shown as "12.34元".
        prefs.setBigHbAmount(context, 123400);
        // Coins are shown as the raw count followed by 元宝.
        prefs.setSmallHbAmount(context, 560);
        MainActivity activity = startMain();

        assertEquals("12.34元", text(activity, R.id.big_hb_amount));
        assertEquals("560元宝", text(activity, R.id.small_hb_amount));
        // A new round starts at 62 seconds, with the progress bar at 4.
        assertEquals("62秒", text(activity, R.id.round_countdown));
        assertEquals(4, activity.roundProgress.getProgress());
        assertTrue(((TextView) activity.winnerLine.getChildAt(0)).getText().toString().startsWith("恭喜"));
        assertEquals(8, activity.tabs.getTabCount());
        assertEquals(0, activity.pager.getCurrentItem());
        assertTrue(feed(activity).getAdapter().getItemCount() > 0);
        assertTrue(feed(activity).getChildCount() > 0);
        // A new day counts one login day, once.
        assertEquals(1, prefs.getLoginDayAmount(context));
        launchMain();
        assertEquals(1, prefs.getLoginDayAmount(context));
    }

    @Test
    public void switchesTabs() {
        MainActivity activity = startMain();
        // Walks from the last tab down to tab 0, so every select is a real change and the loop
        // ends back on the feed.
        for (int i = activity.tabs.getTabCount() - 1; i >= 0; i--) {
            activity.tabs.getTabAt(i).select();
            idleFor(100);
            assertEquals(i, activity.pager.getCurrentItem());
            assertTrue(activity.fragments[i].getUserVisibleHint());
        }
        // Seconds of video and level exp count while the feed plays on the first tab.
        int watched = activity.sessionWatchMs;
        assertTrue(watched > 0);
        assertEquals(watched / 1000, prefs.getVideoLevelDay(context));
        activity.showRewardToast(5000, 0);

        activity.tabs.getTabAt(MainActivity.TAB_WITHDRAW).select();
        idleFor(1000);
        assertEquals(MainActivity.TAB_WITHDRAW, activity.pager.getCurrentItem());
        assertTrue(activity.withdrawFragment.getUserVisibleHint());
        assertFalse(activity.videoAnswerFragment.getUserVisibleHint());
        // The withdraw fragment shows its big cash option as "0.5元".
        assertEquals("0.5元", ((TextView) activity.withdrawFragment.getView().findViewById(R.id.big_amount_cash))
                .getText().toString());
        idleFor(2000);
        // Two more seconds off the feed tab leave the watch time unchanged, so counting pauses
        // when the feed is hidden.
        assertEquals(watched, activity.sessionWatchMs);

        // The coin balance opens the withdraw dialog, whose button leads to the withdraw tab.
        activity.tabs.getTabAt(1).select();
        // Clicked from tab 1, so landing on the withdraw tab afterwards is the dialog's doing.
        activity.smallHbAmountView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof WithdrawDialog);
        dialog.findViewById(R.id.withdraw_now).performClick();
        idleFor(500);
        assertEquals(MainActivity.TAB_WITHDRAW, activity.pager.getCurrentItem());

        // selectAnswerTab brings the pager back to tab 0, the feed.
        activity.selectAnswerTab();
        idleFor(500);
        assertEquals(0, activity.pager.getCurrentItem());
        assertTrue(activity.videoAnswerFragment.getUserVisibleHint());
    }

    @Test
    public void roundCountdownBringsRoundDialogAfterFeedScroll() {
        MainActivity activity = startMain();
        // After 62 s the countdown ends. The label turns to "领奖励" and the dialog is only flagged
        // as pending.
        idleFor(62000);
        assertEquals("领奖励", text(activity, R.id.round_countdown));
        assertTrue(activity.pendingRoundShow);

        // A scroll of the feed is what shows the pending round dialog.
        feed(activity).smoothScrollToPosition(1);
        idleFor(2000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RewardTaskDialog);
        assertTrue(dialog.isShowing());
        assertFalse(activity.pendingRoundShow);

        // "只领" pays the red packet, counts the round and restarts it.
        dialog.findViewById(R.id.get_big_only).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(prefs.getBigHbAmount(context) > 0);
        assertEquals(1, prefs.getGetroundRewardVideoTimesToday(context));
        // The next round is 65 seconds, 3 more than the first round's 62.
        assertEquals("65秒", text(activity, R.id.round_countdown));
    }

    @Test
    public void firstLaunchShowsNewUserDialogOnceAndPaysItsRedPacketOnClose() {
        // With first-launch state untouched, the new-user dialog is the latest one shown.
        MainActivity activity = launchMain();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NewUserDialog);
        dialog.findViewById(R.id.startMakeMoney).performClick();
        assertEquals(0, prefs.getFirstActive(context));
        Dialog reward = ShadowDialog.getLatestDialog();
        assertTrue(reward instanceof WithdrawRewardDialog);
        // The dialog shows the amount as a bare integer in the same units as the stored red
        // packet.
        int amount = Integer.parseInt(((TextView) reward.findViewById(R.id.withdraw_amount)).getText().toString());
        assertTrue(amount > 0);
        reward.findViewById(R.id.close).performClick();
        assertFalse(reward.isShowing());
        assertEquals(amount, prefs.getBigHbAmount(context));
        assertEquals(MoneyFormatter.formatYuanTwoDecimals(amount), text(activity, R.id.big_hb_amount));

        // Clears the record of shown dialogs, so a null latest dialog proves the second launch
        // shows none.
        ShadowDialog.reset();
        launchMain();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
