/*
 * Robolectric tests of the card page at pager position 4, using the ActivityPageTest helpers.
 * While collecting (started an hour ago), the task rows show, each claim opens CardOpenDialog with
 * one card, and each claim adds to a pool held in AdPreferences. Started 25 h ago, the page is in
 * its draw phase: tasks are hidden, and with all five cards the draw pays 30 % of the pool once.
 * Card counts are read back through five counters in slot order by cards(), and takeCard must
 * follow each claim so that the dialog is taken before the next step.
 */
package com.calvovex.sdd.ttview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

import com.calvovex.sdd.R;
import com.calvovex.sdd.config.RemoteParams;
import com.calvovex.sdd.view.CardOpenDialog;
import com.calvovex.sdd.view.CardRewardDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityCardFragmentTest extends ActivityPageTest {

    /**
     * The five card slots, in the order that cards() and COLLECTED use.
     */
    static final int[] SLOTS = {R.id.item_card1, R.id.item_card2, R.id.item_card3, R.id.item_card4, R.id.item_card5};
    /**
     * The image each slot shows once its card is held; index i matches SLOTS[i].
     */
    static final int[] COLLECTED = {R.drawable.word_jika_hu_02, R.drawable.word_jika_nian_02,
            R.drawable.word_jika_fa_02, R.drawable.word_jika_da_02, R.drawable.word_jika_cai_02};

    /**
     * Reads the five counters fresh on each call, in slot order.
     */
    int[] cards() {
        return new int[]{preferences.getAcNumH(context), preferences.getAcNumN(context),
                preferences.getAcNumF(context), preferences.getAcNumD(context), preferences.getAcNumC(context)};
    }

    /** Takes the card that the open dialog shows. */
    static void takeCard() {
        // The open dialog appears after a short wait, and its only text is its button.
        idleFor(500);
        Dialog open = shownDialog(CardOpenDialog.class);
        assertEquals("[收下福卡]", texts(open).toString());
        open.findViewById(R.id.get_card).performClick();
        idleFor(100);
    }

    @Test
    public void aTaskClaimedInTheCollectPhaseOpensACardThatItsSlotShows() {
        start(HOUR);
        View page = showTab(4, ActivityCardFragment.class);
        assertTrue(text(page, R.id.card_remain_time).startsWith("活动剩余时间：0天22小时59分"));
        // The draw area is hidden while cards are being collected.
        assertEquals(View.GONE, page.findViewById(R.id.wrap_card_lottery_now).getVisibility());

        // One 全都要 makes task 2 claimable; going to tab 5 and back rebuilds the page with the new
        // count.
        preferences.incrementAllgetRewardVideoTimesToday(context);
        showTab(5, ActivityGuessFragment.class);
        page = showTab(4, ActivityCardFragment.class);
        page.findViewById(R.id.item_task2).findViewById(R.id.gotoReceive).performClick();
        takeCard();
        // The rewarded video's ecpm (yuan per thousand) went to the pool.
        assertTrue(preferences.getCardRvTotalEcpm(context) > 0);
        // Which card came is not fixed, so each slot is checked against its own count: a held card
        // shows x1 and the collected image, and a missing one hides its count and shows another
        // image.
        int[] cards = cards();
        for (int i = 0; i < 5; i++) {
            View slot = page.findViewById(SLOTS[i]);
            assertEquals(cards[i] == 1 ? "x1" : "", text(slot, R.id.num));
            assertEquals(cards[i] == 1 ? View.VISIBLE : View.GONE, slot.findViewById(R.id.num).getVisibility());
            int image = shadowOf(((ImageView) slot.findViewById(R.id.card_bg)).getDrawable()).getCreatedFromResId();
            assertEquals(cards[i] == 1, image == COLLECTED[i]);
        }
        // The claim raised task 2's target from 1 to 3.
        assertEquals("领取限时奖励“全都要”3次", task(page, R.id.item_task2, R.id.task_text));
    }

    @Test
    public void theHeaderCountsFromTheLastTwoHoursOfCollecting() {
        start(HOUR);
        View page = showTab(4, ActivityCardFragment.class);
        // 23 hours left: none of the last two hours has passed.
        assertEquals("100,000,000", text(page, R.id.card_total_amount));
        assertEquals("已有500000人集齐5卡", text(page, R.id.card_has_complete));
        // One hour left: half of them.
        RemoteParams.setSth(2);
        showTab(5, ActivityGuessFragment.class);
        page = showTab(4, ActivityCardFragment.class);
        // Halfway, the amount has grown from 100,000,000 to about 151,000,000, checked within
        // 200000 because the clock moves during the test.
        assertEquals(151000000, Integer.parseInt(text(page, R.id.card_total_amount).replace(",", "")), 200000);
        String complete = text(page, R.id.card_has_complete);
        // The number sits between the two-character prefix and '人'; it has grown from 500000 to
        // about 750000.
        assertEquals(750000, Integer.parseInt(complete.substring(2, complete.indexOf('人'))), 1000);
    }

    @Test
    public void fromAPoolOfOneYuanTheMissingCardsComeInOrderUpToTheFifth() {
        // Without ads each claim puts 0.1 into the pool.
        preferences.addCardRvTotalEcpm(context, 0.95f);
        // Three 全都要 and the answer counts make tasks 1 to 4 claimable, and make task 2 claimable a
        // second time once its target has grown to 3.
        preferences.incrementAllgetRewardVideoTimesToday(context);
        preferences.incrementAllgetRewardVideoTimesToday(context);
        preferences.incrementAllgetRewardVideoTimesToday(context);
        preferences.addVideoAnswerTotalToday(context, 10);
        preferences.addVideoAnswerNumToday(context, 20);
        start(HOUR);
        // Set after start, this switch gives the claims without ads that each add 0.1.
        RemoteParams.setAc(0);
        // 15 s of watching meets task 1's goal.
        activity.sessionWatchMs = 15000;
        View page = showTab(4, ActivityCardFragment.class);
        // Task 2 comes twice; the last claim is its second.
        int[] rows = {R.id.item_task1, R.id.item_task2, R.id.item_task3, R.id.item_task4, R.id.item_task2};
        for (int i = 0; i < 5; i++) {
            page.findViewById(rows[i]).findViewById(R.id.gotoReceive).performClick();
            takeCard();
            int[] cards = cards();
            for (int card = 0; card < 5; card++) {
                // After claim i, cards 0 to i are held once each, and the rest are not held.
                assertEquals("card " + card + " after claim " + i, card <= i ? 1 : 0, cards[card]);
            }
        }
        assertEquals(1.45f, preferences.getCardRvTotalEcpm(context), 0.001f);
    }

    @Test
    public void withFiveCardsTheDrawPaysThirtyPercentOfThePoolOnce() {
        // All five cards are held, the fourth of them twice, with a pool of 10.
        preferences.addAcNumH(context, 1);
        preferences.addAcNumN(context, 1);
        preferences.addAcNumF(context, 1);
        preferences.addAcNumD(context, 2);
        preferences.addAcNumC(context, 1);
        preferences.addCardRvTotalEcpm(context, 10f);
        // Started 25 h ago means one hour into the 24 h draw window, so 22 h 59 min remain.
        start(25 * HOUR);
        View page = showTab(4, ActivityCardFragment.class);
        assertTrue(text(page, R.id.card_remain_time).startsWith("开奖剩余时间：22小时59分"));
        assertEquals(View.GONE, page.findViewById(R.id.wrap_card_task).getVisibility());
        // A card held twice shows x2.
        assertEquals("x2", text(page.findViewById(R.id.item_card4), R.id.num));

        View draw = page.findViewById(R.id.card_lottery_now);
        draw.performClick();
        idleFor(100);
        Dialog reward = shownDialog(CardRewardDialog.class);
        // Opening shows 30 % of 10 = 3.00.
        reward.findViewById(R.id.card_reward_open).performClick();
        idleFor(1000);
        assertEquals("[3.00, 领取]", texts(reward).toString());
        reward.findViewById(R.id.card_reward_get).performClick();
        // 3.00 元 is paid as 30000 coins.
        assertEquals(30000, preferences.getSmallHbAmount(context));
        assertEquals("开奖金额：3.00元", text(page, R.id.card_remain_time));
        assertEquals(View.GONE, draw.getVisibility());

        // A second draw is refused with a toast and pays nothing more.
        draw.performClick();
        assertEquals("您已开奖！", ShadowToast.getTextOfLatestToast());
        assertEquals(30000, preferences.getSmallHbAmount(context));
    }

    @Test
    public void theDrawIsRefusedWithoutFiveCardsAndAfterItsTime() {
        // Only four cards are held, so the draw is refused and no reward dialog opens.
        preferences.addAcNumH(context, 1);
        preferences.addAcNumN(context, 1);
        preferences.addAcNumF(context, 1);
        preferences.addAcNumD(context, 1);
        preferences.addCardRvTotalEcpm(context, 10f);
        start(25 * HOUR);
        View page = showTab(4, ActivityCardFragment.class);
        page.findViewById(R.id.card_lottery_now).performClick();
        idleFor(100);
        assertEquals("未完成集卡活动，感谢参与", ShadowToast.getTextOfLatestToast());
        assertNull(shownDialog(CardRewardDialog.class));

        // 48 h after the start the draw window has closed, and the draw is refused with the ended
        // text.
        startedAgo(48 * HOUR);
        idleFor(1000);
        assertEquals("活动已结束", text(page, R.id.card_remain_time));
        page.findViewById(R.id.card_lottery_now).performClick();
        assertEquals("活动已结束", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void taskTargetsGrowWithTheStepsTheThreePagesShare() {
        start(HOUR);
        // Two claims of each task on the blessing page.
        preferences.addSkey3(context, 2);
        preferences.addSkey4(context, 2);
        preferences.addSkey5(context, 2);
        preferences.addSkey6(context, 2);
        // The refresh lets the pages read the new step counters.
        activity.refreshActivityFragment();
        // With two claims of each task, the targets read 105 seconds, 5 times, 30 answers and 60
        // right answers; the loop below checks that all three pages show the same four texts.
        String expected = "[看105秒视频, 领取限时奖励“全都要”5次, 参与答题，并答30道题, 参与答题，并答对60道题]";
        for (View page : new View[]{showTab(3, ActivityBlessFragment.class), showTab(4, ActivityCardFragment.class),
                showTab(5, ActivityGuessFragment.class)}) {
            String shown = "[" + task(page, R.id.item_task1, R.id.task_text);
            for (int row : new int[]{R.id.item_task2, R.id.item_task3, R.id.item_task4}) {
                shown += ", " + task(page, row, R.id.task_text);
            }
            assertEquals(expected, shown + "]");
        }
    }
}
