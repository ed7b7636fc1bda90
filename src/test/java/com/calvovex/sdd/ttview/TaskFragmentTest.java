/*
 * Tests of the task tab at main pager position 6. Before each test, videosOn turns on the coin
 * video and the claim video and sets AdBonusGate's progress to 0. Each test then starts
 * MainActivity through startMain, moves to the tab, and finds task rows by their text with row().
 * Claiming a task through its reward dialog pays it and removes it from the task tab and from both
 * task channels of the news tab. startOnTab is also used by the answer and news tests.
 */
package com.calvovex.sdd.ttview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvovex.sdd.AppTest;
import com.calvovex.sdd.R;
import com.calvovex.sdd.activity.MainActivity;
import com.calvovex.sdd.config.RemoteParams;
import com.calvovex.sdd.game.AdBonusGate;
import com.calvovex.sdd.game.AdPreferences;
import com.calvovex.sdd.game.RewardCalculator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The task tab as MainActivity hosts it (tab 6); the screen is tall enough to show the whole list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1800dp")
public class TaskFragmentTest extends AppTest {
    /**
     * The AdPreferences instance that the tests read and write directly.
     */
    static final AdPreferences prefs = AdPreferences.getInstance();
    Context context;
    MainActivity activity;
    View taskPage;

    @Before
    public void videosOn() {
        context = RuntimeEnvironment.getApplication();
        RemoteParams.setVa(1);
        RemoteParams.setSKs(1);
        AdBonusGate.updateProgress(0, context);
    }

    /** Starts the main screen as the app does, the new-user dialog out of the way, on that tab. */
    static MainActivity startOnTab(int tab) {
        // Switches without the scroll animation, then idles 500 ms so the page is built.
        MainActivity activity = startMain();
        ((ViewPager) activity.findViewById(R.id.main_pager)).setCurrentItem(tab, false);
        idleFor(500);
        return activity;
    }

    void startTaskTab() {
        activity = startMain();
        showTaskTab();
    }

    void showTaskTab() {
        ((ViewPager) activity.findViewById(R.id.main_pager)).setCurrentItem(6, false);
        idleFor(500);
        // News channels also hold TaskFragments, and the loop keeps the last match in the
        // manager's list.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TaskFragment) {
                taskPage = fragment.getView();
            }
        }
    }

    /** The list row of the task with that text, null when it is not listed. */
    View row(String text) {
        // Only rows the ListView has laid out are searched, which is why the screen is made tall.
        ListView list = taskPage.findViewById(R.id.list_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text.equals(((TextView) list.getChildAt(i).findViewById(R.id.task_text)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    String badge() {
        TextView badge = activity.findViewById(R.id.tab_badge);
        // A hidden badge counts as the empty string.
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    @Test
    public void coinVideoPaysCoinsAndCountsTheDay() {
        startTaskTab();
        assertTrue(texts(taskPage).contains("今日剩余20次"));
        taskPage.findViewById(R.id.getSmall).performClick();
        // Nothing is paid until the video has ended.
        assertEquals(0, prefs.getSmallHbAmount(context));
        idleFor(1000);

        int coins = prefs.getSmallHbAmount(context);
        assertEquals(RewardCalculator.computeCoinReward(context), coins);
        assertEquals("恭喜获得 +" + coins + "元宝", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(taskPage).contains("今日剩余19次"));
        // One of twenty videos puts the progress bar at 5.
        assertEquals(5, ((ProgressBar) taskPage.findViewById(R.id.today_remain_progressBar)).getProgress());
        // The first 元宝 video finishes the task "看元宝视频1次": it can be claimed and the badge counts it.
        assertEquals(View.VISIBLE, row("看元宝视频1次").findViewById(R.id.gotoReceive).getVisibility());
        assertEquals("1", badge());
    }

    @Test
    public void coinVideoSwitchOffPaysAtOnceAndTwentyADayIsTheLimit() {
        // With 19 videos already counted and the switch off, one tap pays at once and reaches the
        // daily 20.
        RemoteParams.setVa(0);
        for (int i = 0; i < 19; i++) {
            prefs.incrementYuanbaoRewardVideoTimesToday(context);
        }
        startTaskTab();
        taskPage.findViewById(R.id.getSmall).performClick();
        int coins = prefs.getSmallHbAmount(context);
        assertTrue(coins >= 10);
        assertEquals(20, prefs.getYuanbaoRewardVideoTimesToday(context));
        assertTrue(texts(taskPage).containsAll(Arrays.asList("今日剩余0次", "明日再来")));
        // At the limit, the red point is hidden.
        assertEquals(View.GONE, taskPage.findViewById(R.id.red_point).getVisibility());

        // A 21st tap is refused with a toast, and neither the coins nor the count change.
        taskPage.findViewById(R.id.getSmall).performClick();
        idleFor(1000);
        assertEquals("今日次数已用完", ShadowToast.getTextOfLatestToast());
        assertEquals(coins, prefs.getSmallHbAmount(context));
        assertEquals(20, prefs.getYuanbaoRewardVideoTimesToday(context));
    }

    @Test
    public void taskListShowsProgressAndGoToCompleteOpensTheFirstTab() {
        for (int i = 0; i < 4; i++) {
            // Four of the ten 财神 rewards make the row read 4/10, and its bar shows 40.
            prefs.incrementGetroundRewardVideoTimesToday(context);
        }
        startTaskTab();
        View row = row("获得财神奖励10次");
        assertEquals(Arrays.asList("获得财神奖励10次", "x0.5元", "4/10", "去完成"), texts(row));
        assertEquals(40, ((ProgressBar) row.findViewById(R.id.progressBar)).getProgress());
        // The list holds 15 tasks.
        assertEquals(15, ((ListView) taskPage.findViewById(R.id.list_view)).getAdapter().getCount());

        row.findViewById(R.id.gotoComplete).performClick();
        // The go-to-complete button of this row switches to tab 0.
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.main_pager)).getCurrentItem());
    }

    /** The news tab's channel, a task page for 1 and 2. */
    View showChannel(int channel) {
        // Channels 1 and 2 of the news tab are task pages; the view comes from the adapter's item
        // for that channel.
        ViewPager channels = activity.findViewById(R.id.draw_view_pager);
        channels.setCurrentItem(channel, false);
        idleFor(500);
        return ((FragmentStatePagerAdapter) channels.getAdapter()).getItem(channel).getView();
    }

    @Test
    public void aTaskClaimedOnANewsTaskPageLeavesEveryTaskPage() {
        activity = startOnTab(2);
        taskPage = showChannel(1);
        taskPage.findViewById(R.id.getSmall).performClick();
        idleFor(1000);
        // The claim made on channel 1 removes the row there, on channel 2 and on the task tab, and
        // records the same history string that assertCompleted checks.
        row("看元宝视频1次").findViewById(R.id.gotoReceive).performClick();
        idleFor(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.get_all).performClick();
        idleFor(1000);
        assertNull(row("看元宝视频1次"));
        taskPage = showChannel(2);
        assertNull(row("看元宝视频1次"));
        showTaskTab();
        assertNull(row("看元宝视频1次"));
        assertTrue(texts(taskPage).contains("今日剩余19次"));
        assertEquals("3", prefs.getTaskHis(context));
    }

    /** One 元宝 video done: "领取" on its task opens the reward dialog. */
    Dialog claimVideoTask() {
        // The video is counted before start, so the task is claimable when the list is built and
        // the badge reads 1.
        prefs.incrementYuanbaoRewardVideoTimesToday(context);
        startTaskTab();
        assertEquals("1", badge());
        row("看元宝视频1次").findViewById(R.id.gotoReceive).performClick();
        idleFor(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * A finished claim closes the dialog, records the history, removes the row (15 tasks become
     * 14) and clears the badge.
     */
    void assertCompleted(Dialog dialog) {
        assertFalse(dialog.isShowing());
        assertEquals("3", prefs.getTaskHis(context));
        assertNull(row("看元宝视频1次"));
        assertEquals(14, ((ListView) taskPage.findViewById(R.id.list_view)).getAdapter().getCount());
        assertEquals("", badge());
    }

    @Test
    public void claimAllPlaysVideoAndPaysRedPacketAndCoins() {
        Dialog dialog = claimVideoTask();
        List<String> shown = texts(dialog);
        assertEquals("任务奖励", shown.get(0));
        assertTrue(shown.containsAll(Arrays.asList("+5000", "全都要", "只领5000红包")));

        // 全都要 plays a video first; after it, 5000 goes to the big amount and the calculator's coin
        // reward to the small amount.
        dialog.findViewById(R.id.get_all).performClick();
        assertEquals(0, prefs.getBigHbAmount(context));
        idleFor(1000);
        assertEquals(5000, prefs.getBigHbAmount(context));
        assertEquals(RewardCalculator.computeCoinReward(context), prefs.getSmallHbAmount(context));
        assertCompleted(dialog);
    }

    @Test
    public void claimRedPacketOnlyShowsInterstitialAndPaysRedPacket() {
        Dialog dialog = claimVideoTask();
        // Taking only the red packet pays 5000 big and no coins; 5000 shows as 0.5元 in the toast.
        dialog.findViewById(R.id.get_big_only).performClick();
        assertEquals(0, prefs.getBigHbAmount(context));
        idleFor(1000);
        assertEquals(5000, prefs.getBigHbAmount(context));
        assertEquals(0, prefs.getSmallHbAmount(context));
        assertEquals("恭喜获得 +0.5元红包", ShadowToast.getTextOfLatestToast());
        assertCompleted(dialog);
    }
}
