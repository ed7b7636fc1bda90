package com.calvovex.sdd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calvovex.sdd.AppTest;
import com.calvovex.sdd.R;
import com.calvovex.sdd.config.RemoteParams;
import com.calvovex.sdd.game.AdPreferences;
import com.calvovex.sdd.screentext.BorderTextView;
import com.calvovex.sdd.view.NewUserDialog;
import com.calvovex.sdd.view.RewardTaskDialog;
import com.calvovex.sdd.view.TaskRewardDialog;
import com.calvovex.sdd.view.WithdrawDialog;
import com.calvovex.sdd.view.WithdrawRewardDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

/**
 * The main screen as the app starts it: balances, tabs, the round, the new-user flow, the task
 * badge and the sounds.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    Context context = RuntimeEnvironment.getApplication();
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

    MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(1000);
        // One frame a step: the feed lays out its pages after the pager.
        seconds(1);
        return activity;
    }

    /** Runs the clock in small steps, so the 1-second ticker and the frames keep running. */
    static void seconds(int seconds) {
        for (int i = 0; i < seconds * 10; i++) {
            idleFor(100);
        }
    }

    MainActivity startReturning() {
        prefs.setFirstActive(context, 0);
        return start();
    }

    String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    RecyclerView feed(MainActivity activity) {
        return activity.videoAnswerFragment.getView().findViewById(R.id.rv_tiktok);
    }

    @Test
    public void opensWithBalancesRoundWinnerLineTabsAndFeed() {
        prefs.setBigHbAmount(context, 123400);
        prefs.setSmallHbAmount(context, 560);
        MainActivity activity = startReturning();

        assertEquals("12.34元", text(activity, R.id.big_hb_amount));
        assertEquals("560元宝", text(activity, R.id.small_hb_amount));
        assertEquals("63秒", text(activity, R.id.round_countdown));
        assertEquals(3, activity.roundProgress.getProgress());
        BorderTextView winner = (BorderTextView) activity.winnerLine.getChildAt(0);
        assertTrue(winner.getText().toString().startsWith("恭喜"));
        assertNotNull(winner.getAnimation());
        // Each line crosses the screen before the next one comes.
        seconds(7);
        assertEquals(winner, activity.winnerLine.getChildAt(0));
        seconds(2);
        assertTrue(winner != activity.winnerLine.getChildAt(0));
        assertEquals(8, activity.tabs.getTabCount());
        assertEquals(0, activity.pager.getCurrentItem());
        assertTrue(feed(activity).getAdapter().getItemCount() > 0);
        assertTrue(feed(activity).getChildCount() > 0);
        // A new day counts one login day, once.
        assertEquals(1, prefs.getLoginDayAmount(context));
        start();
        assertEquals(1, prefs.getLoginDayAmount(context));
    }

    @Test
    public void switchesTabs() {
        MainActivity activity = startReturning();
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
        seconds(1);
        assertEquals(MainActivity.TAB_WITHDRAW, activity.pager.getCurrentItem());
        assertTrue(activity.withdrawFragment.getUserVisibleHint());
        assertFalse(activity.videoAnswerFragment.getUserVisibleHint());
        assertEquals("0.5元", ((TextView) activity.withdrawFragment.getView().findViewById(R.id.big_amount_cash))
                .getText().toString());
        seconds(2);
        assertEquals(watched, activity.sessionWatchMs);

        // The coin balance opens the withdraw dialog, whose button leads to the withdraw tab.
        activity.tabs.getTabAt(1).select();
        activity.smallHbAmountView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof WithdrawDialog);
        dialog.findViewById(R.id.withdraw_now).performClick();
        idleFor(500);
        assertEquals(MainActivity.TAB_WITHDRAW, activity.pager.getCurrentItem());

        activity.selectAnswerTab();
        idleFor(500);
        assertEquals(0, activity.pager.getCurrentItem());
        assertTrue(activity.videoAnswerFragment.getUserVisibleHint());
    }

    @Test
    public void rewardRaisesBalancesOnScreenAndInStorage() {
        MainActivity activity = startReturning();
        activity.showRewardToast(5000, 300);
        assertEquals(5000, prefs.getBigHbAmount(context));
        assertEquals(300, prefs.getSmallHbAmount(context));
        assertEquals(300, prefs.getSmallHbAmountTotal(context));
        assertEquals("0.5元", text(activity, R.id.big_hb_amount));
        assertEquals("300元宝", text(activity, R.id.small_hb_amount));
        assertEquals("恭喜获得 +0.5元红包 +300元宝", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void roundCountdownBringsRoundDialogAfterFeedScroll() {
        MainActivity activity = startReturning();
        seconds(63);
        assertEquals("领奖励", text(activity, R.id.round_countdown));
        assertTrue(activity.pendingRoundShow);

        feed(activity).smoothScrollToPosition(1);
        seconds(2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RewardTaskDialog);
        assertTrue(dialog.isShowing());
        assertFalse(activity.pendingRoundShow);

        // "只领" pays the red packet, counts the round and restarts it.
        dialog.findViewById(R.id.get_big_only).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(prefs.getBigHbAmount(context) > 0);
        assertEquals(1, prefs.getGetroundRewardVideoTimesToday(context));
        assertEquals("65秒", text(activity, R.id.round_countdown));
    }

    @Test
    public void roundRestartsAfterRewardedAdAndShowsOnce() {
        MainActivity activity = startReturning();
        seconds(30);
        // A rewarded ad started: the round counts down from 65 again, and nothing is due.
        activity.countdownSeconds = 65;
        activity.needsRefresh = true;
        seconds(1);
        assertFalse(activity.pendingRoundShow);
        assertEquals("64秒", text(activity, R.id.round_countdown));

        activity.showRoundDialog();
        Dialog first = ShadowDialog.getLatestDialog();
        activity.showRoundDialog();
        assertEquals(first, ShadowDialog.getLatestDialog());
    }

    @Test
    public void firstLaunchShowsNewUserDialogOnce() {
        start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NewUserDialog);
        dialog.findViewById(R.id.startMakeMoney).performClick();
        assertEquals(0, prefs.getFirstActive(context));

        ShadowDialog.reset();
        start();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void newUserRedPacketIsPaidOnClose() {
        MainActivity activity = start();
        ShadowDialog.getLatestDialog().findViewById(R.id.startMakeMoney).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof WithdrawRewardDialog);
        int amount = Integer.parseInt(((TextView) dialog.findViewById(R.id.withdraw_amount)).getText().toString());
        assertTrue(amount > 0);
        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(amount, prefs.getBigHbAmount(context));
        assertEquals(activity.bigHbAmountView.getText(), text(activity, R.id.big_hb_amount));
    }

    @Test
    public void taskBadgeFollowsFinishedTasks() {
        MainActivity activity = startReturning();
        assertEquals(View.GONE, activity.taskBadge.getVisibility());

        // The tenth round reward, taken with "只领", finishes task 1.
        for (int i = 0; i < 9; i++) {
            prefs.incrementGetroundRewardVideoTimesToday(context);
        }
        activity.showRoundDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.get_big_only).performClick();
        assertEquals(View.VISIBLE, activity.taskBadge.getVisibility());
        assertEquals("1", activity.taskBadge.getText().toString());

        // "全都要", after its rewarded ad, finishes task 2.
        activity.showRoundDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.get_all).performClick();
        idleUntil(() -> prefs.getAllgetRewardVideoTimesToday(context) == 1);
        assertEquals("2", activity.taskBadge.getText().toString());

        // Claiming it on the task tab takes it off the badge.
        activity.showTaskRewardDialog(5000, 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TaskRewardDialog);
        dialog.findViewById(R.id.get_big_only).performClick();
        idleUntil(() -> !dialog.isShowing());
        assertEquals("1", activity.taskBadge.getText().toString());
    }

    @Test
    public void eachSoundPlaysItsResource() {
        MainActivity activity = startReturning();
        ShadowSoundPool sounds = shadowOf(activity.soundPool);
        // Pausing before the first play is harmless.
        activity.pauseBlessBgSound();
        activity.pauseCardBgSound();
        activity.playRightSound();
        activity.playWrongSound();
        activity.playLotterySound();
        activity.playLotterySuccessSound();
        activity.playOpenCardSound();
        for (int res : new int[]{R.raw.answer_right, R.raw.answer_wrong, R.raw.lottery, R.raw.lottery_success,
                R.raw.open_card}) {
            assertEquals(1, sounds.getResourcePlaybacks(res).size());
        }
        // The activity pages' music loops, and pauses and resumes with their tab.
        activity.pager.setCurrentItem(3);
        idleFor(500);
        activity.pager.setCurrentItem(4);
        idleFor(500);
        activity.pager.setCurrentItem(3);
        idleFor(500);
        assertEquals(1, sounds.getResourcePlaybacks(R.raw.bless_bg).size());
        assertEquals(-1, sounds.getResourcePlaybacks(R.raw.bless_bg).get(0).loop);
        assertEquals(1, sounds.getResourcePlaybacks(R.raw.card_bg).size());
        assertEquals(-1, sounds.getResourcePlaybacks(R.raw.card_bg).get(0).loop);
    }
}
