/*
 * Robolectric tests of the blessing page at pager position 3, built on the ActivityPageTest
 * helpers. Each test calls start with how long ago the activity began, then shows the page with
 * showTab. It writes AdPreferences counters directly to stand for work done on other tabs, then
 * clicks task rows and checks texts, preferences, toasts and the reward dialog. After each
 * preference change, a test either shows the page again or calls activity.refreshActivityFragment
 * before it checks, so that the page reads the new values.
 */
package com.calvovex.sdd.ttview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.calvovex.sdd.R;
import com.calvovex.sdd.view.BlessRewardDialog;
import com.calvovex.sdd.view.BlessRuleDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityBlessFragmentTest extends ActivityPageTest {

    @Test
    public void claimedTasksAddBlessingsAndTheLevelGoalPaysItsCoins() {
        start(HOUR);
        View page = showTab(3, ActivityBlessFragment.class);
        // One hour into the 24 h activity leaves just under 23 h, which the countdown shows as 0
        // days 22 hours and some minutes.
        assertTrue(text(page, R.id.bless_remain_time).startsWith("活动剩余时间：0天22小时"));
        // The poster shows the current level's name, one character per line; level 1's name is the
        // one the reward dialog repeats below.
        assertEquals("一\n帆\n风\n顺", text(page, R.id.bless_poster));
        assertEquals("领取限时奖励“全都要”1次", task(page, R.id.item_task2, R.id.task_text));
        assertEquals("0/1", task(page, R.id.item_task2, R.id.progressNum));

        // Tapping the go-to-complete button of task 2 switches the main pager to tab 0.
        page.findViewById(R.id.item_task2).findViewById(R.id.gotoComplete).performClick();
        idleFor(500);
        assertEquals(0, pager.getCurrentItem());

        // A "全都要" taken on the feed completes task 2; the rewarded video then pays blessings.
        preferences.incrementAllgetRewardVideoTimesToday(context);
        // Showing the page again makes it read the new 全都要 count, so task 2 reads 1/1 and its
        // claim button can be used.
        page = showTab(3, ActivityBlessFragment.class);
        assertEquals("1/1", task(page, R.id.item_task2, R.id.progressNum));
        page.findViewById(R.id.item_task2).findViewById(R.id.gotoReceive).performClick();
        idleFor(50);
        int blessings = preferences.getVaBlessNum(context);
        // The number of blessings paid is not fixed, so only its floor of 10 is checked.
        assertTrue(blessings >= 10);
        ViewGroup coins = page.findViewById(R.id.bless_fly);
        // A claim puts five coin views into bless_fly for the fly animation.
        assertEquals(5, coins.getChildCount());
        idleFor(500);
        // Each coin flies to the percentage; the end of its flight, which removes it, comes with drawing.
        for (int i = 0; i < 5; i++) {
            assertTrue(coins.getChildAt(i).getAnimation() instanceof TranslateAnimation);
        }
        // After one claim, task 2's target grows from 1 to 3.
        assertEquals("领取限时奖励“全都要”3次", task(page, R.id.item_task2, R.id.task_text));

        // The next claim reaches the goal of level 1 (0.3 元 = 3000 blessings).
        preferences.setVaBlessNum(context, 2999);
        // Ten answers meet task 3's goal, so its receive button can be clicked.
        preferences.addVideoAnswerTotalToday(context, 10);
        // Going to tab 4 and back rebuilds the blessing page with the new counts.
        showTab(4, ActivityCardFragment.class);
        page = showTab(3, ActivityBlessFragment.class);
        page.findViewById(R.id.item_task3).findViewById(R.id.gotoReceive).performClick();
        idleFor(500);
        // 2999 blessings plus the claim pass the 3000 of level 1, so the reward dialog opens.
        Dialog reward = shownDialog(BlessRewardDialog.class);
        assertEquals("[关闭, 一帆风顺, 当前祝福等级：1, 3000, 领取奖励]", texts(reward).toString());
        // The level has moved on, so the poster now shows the next level's name and the blessing
        // count starts again from 0.
        assertEquals("二\n龙\n腾\n飞", text(page, R.id.bless_poster));
        assertEquals(0, preferences.getVaBlessNum(context));
        reward.findViewById(R.id.receive_reward).performClick();
        // The level's 3000 are paid into the small amount, as the toast says.
        assertEquals(3000, preferences.getSmallHbAmount(context));
        assertEquals("恭喜获得 +3000元宝", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRulesShow() {
        start(HOUR);
        View page = showTab(3, ActivityBlessFragment.class);
        page.findViewById(R.id.bless_rule).performClick();
        idleFor(100);
        // The rule dialog's first text is the rules list, starting with item 1.
        assertTrue(texts(shownDialog(BlessRuleDialog.class)).get(0).startsWith("1.活动开始后"));
    }

    @Test
    public void theCountdownEndsTheActivityAndClaimsAreRefused() {
        start(HOUR);
        View page = showTab(3, ActivityBlessFragment.class);
        // At the start, 22 h 59 min of the 24 h remain.
        assertTrue(text(page, R.id.bless_remain_time).startsWith("活动剩余时间：0天22小时59分"));
        // Moving the start 30 s short of 24 h leaves under a minute, which shows as 0 days 0 hours
        // 00 minutes.
        startedAgo(24 * HOUR - 30000);
        idleFor(1000);
        assertTrue(text(page, R.id.bless_remain_time).startsWith("活动剩余时间：0天0小时00分"));
        // At exactly 24 h the countdown gives way to the ended text.
        startedAgo(24 * HOUR);
        idleFor(1000);
        assertEquals("活动时间已结束", text(page, R.id.bless_remain_time));

        // A 全都要 counted after the end still lets task 2 show as claimable, but the claim is
        // refused with a toast and pays no blessings.
        preferences.incrementAllgetRewardVideoTimesToday(context);
        activity.refreshActivityFragment();
        page.findViewById(R.id.item_task2).findViewById(R.id.gotoReceive).performClick();
        idleFor(500);
        assertEquals("活动时间已结束", ShadowToast.getTextOfLatestToast());
        assertEquals(0, preferences.getVaBlessNum(context));
    }

    @Test
    public void aLevelOpensItsRewardOnlyAtItsGoal() {
        // Stored level 5 is level 6: 0.4 元, 4000 blessings.
        preferences.addVaBlessLevel(context, 5);
        // 3999 of 4000 is 99.975 %, which the page shows as 99.97%.
        preferences.setVaBlessNum(context, 3999);
        start(HOUR);
        View page = showTab(3, ActivityBlessFragment.class);
        // One blessing below the goal, no reward dialog opens.
        assertNull(shownDialog(BlessRewardDialog.class));
        assertEquals("0.4元", text(page, R.id.bless_level));
        assertEquals("99.97%", text(page, R.id.bless_progress_percent));

        // One more blessing reaches 4000; after the refresh the dialog names level 6, and the
        // stored level goes from 5 to 6.
        preferences.addVaBlessNum(context, 1);
        activity.refreshActivityFragment();
        idleFor(100);
        assertEquals("[关闭, 六六大顺, 当前祝福等级：6, 4000, 领取奖励]",
                texts(shownDialog(BlessRewardDialog.class)).toString());
        assertEquals(6, preferences.getVaBlessLevel(context));
    }

    @Test
    public void theCountdownStopsWithItsViewAndRunsAgainWithTheNext() {
        start(HOUR);
        TextView dropped = showTab(3, ActivityBlessFragment.class).findViewById(R.id.bless_remain_time);
        // The pager drops the page's view once it is two pages away.
        pager.setOffscreenPageLimit(1);
        // Tab 7 is more than one page away from tab 3, so the blessing page's view is dropped.
        showTab(7, WithdrawFragment.class);
        String shown = dropped.getText().toString();
        // The old view's text stays the same after time passes, so its countdown has stopped.
        startedAgo(HOUR + 10000);
        idleFor(2000);
        assertEquals(shown, dropped.getText().toString());

        // Showing the tab again builds a new view whose countdown moves once time passes.
        TextView remain = showTab(3, ActivityBlessFragment.class).findViewById(R.id.bless_remain_time);
        shown = remain.getText().toString();
        startedAgo(HOUR + 20000);
        idleFor(2000);
        assertNotEquals(shown, remain.getText().toString());
    }
}
