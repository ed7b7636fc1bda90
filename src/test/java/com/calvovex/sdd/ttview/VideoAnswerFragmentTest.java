/*
 * Drives the video answer feed inside MainActivity under Robolectric and checks the results in
 * preferences, toasts, dialogs, the sound pool and the text on screen. startFeed fixes each
 * question's right answer by page parity so that answerRight can always pick it, and swipeUp fakes
 * a vertical drag to move between pages. resetFeedState runs before each test and resets the
 * remote switches, the bonus scale and the recorded analytics events, so every count a test
 * asserts starts from that state. The gesture, page and spin helpers are static so other test
 * classes can reuse them.
 */
package com.calvovex.sdd.ttview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.SoundPool;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calvovex.sdd.AppTest;
import com.calvovex.sdd.R;
import com.calvovex.sdd.activity.MainActivity;
import com.calvovex.sdd.config.RemoteParams;
import com.calvovex.sdd.game.AdBonusGate;
import com.calvovex.sdd.game.AdPreferences;
import com.calvovex.sdd.model.Question2;
import com.calvovex.sdd.tiktok.VideoAdapter;
import com.calvovex.sdd.tiktok.custom.JzvdStdTikTok;
import com.calvovex.sdd.view.LotteryDialog;
import com.calvovex.sdd.view.VideoAnswerPromptDialog;
import com.calvovex.sdd.view.VideoAnswerWithdrawDialog;
import com.calvovex.sdd.view.WeixinLoginDialog;
import com.obnorex.merge.SdkManager;
import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import cn.jzvd.Jzvd;

/** The video answer feed on the first tab, as MainActivity hosts it. */
@RunWith(RobolectricTestRunner.class)
public class VideoAnswerFragmentTest extends AppTest {

    /**
     * Set by startFeed; the test that calls startMain directly leaves feed and adapter unset.
     */
    MainActivity main;
    RecyclerView feed;
    VideoAdapter adapter;

    @Before
    public void resetFeedState() {
        // Qa at 1 lets a fifth right answer play a video; the fifth-answer test sets it to 0 to
        // show the opposite.
        RemoteParams.setQa(1);
        RemoteParams.setSKs(1);
        // With scale 0 the lottery rate gets no extra term unless a test sets one, as the task-one
        // test does with 2.
        AdBonusGate.scale = 0;
        // The events list outlives a test, so it is cleared here; otherwise a later contains check
        // could pass on an earlier test's event.
        MobclickAgent.events.clear();
    }

    /** The feed with the right answers placed: answer1 on even pages, answer2 on odd ones. */
    void startFeed() {
        main = startMain();
        feed = main.findViewById(R.id.rv_tiktok);
        adapter = (VideoAdapter) feed.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Page 0 gets 1 (answer1 is right), page 1 gets 2 (answer2), page 7 gets 2, and so on.
            adapter.getQuestion(i).answerOrder = i % 2 + 1;
        }
        // The rebind makes pages already laid out pick up the new orders, and the idle lets that
        // layout pass run.
        adapter.notifyDataSetChanged();
        idleFor(100);
    }

    /** A drag of the page upwards, released, then the snap to a page. */
    public static void swipeUp(RecyclerView list) {
        // Every event in the gesture reuses this down time as its start, so the list reads them as
        // one drag.
        long down = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        // The drag starts at 80% of the height; six moves of 10% end it at 20%, a drag of 60% of
        // the list height.
        float y = list.getHeight() * 0.8f;
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 6; i++) {
            // Idling between moves gives each move a later event time than the one before it.
            idleFor(10);
            y -= list.getHeight() * 0.1f;
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Gives the snap time to settle, so currentPage and position read the new page and not one
        // caught in between.
        idleFor(800);
    }

    /** The page that covers the middle of the list. */
    public static View currentPage(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View page = list.getChildAt(i);
            // The half-open test top <= middle < bottom picks one page at the boundary: a page
            // ending exactly at the middle loses to the page starting there.
            if (page.getTop() <= list.getHeight() / 2 && page.getBottom() > list.getHeight() / 2) {
                return page;
            }
        }
        // Reached when no child covers the middle, as in an empty or not yet laid out list.
        throw new AssertionError("no page on screen");
    }

    int position() {
        // The adapter position of the page on screen is also the index of its question in
        // getQuestion.
        return feed.getChildAdapterPosition(currentPage(feed));
    }

    void click(int answerId) {
        currentPage(feed).findViewById(answerId).performClick();
    }

    /** Clicks the right answer of the current page (see startFeed). */
    void answerRight() {
        // Even pages take answer1 and odd pages answer2, the same parity that startFeed wrote into
        // answerOrder.
        click(position() % 2 == 0 ? R.id.video_answer1 : R.id.video_answer2);
    }

    /** Spins the wheel and waits until it stops (at most 30 steps, 6.1 s). */
    public static void spin(Dialog lottery) {
        lottery.findViewById(R.id.start_lottery).performClick();
        // 7000 ms covers the 6.1 s the longest spin takes.
        idleFor(7000);
    }

    boolean played(int sound) throws Exception {
        // soundPool is private in MainActivity, so it is read by reflection; the shadow records
        // which resource ids were played.
        Field pool = MainActivity.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        return shadowOf((SoundPool) pool.get(main)).wasResourcePlayed(sound);
    }

    String screen() {
        // Joins the texts of the whole window, so one string serves both as the search target and
        // as the failure message.
        return texts(main.getWindow().getDecorView()).toString();
    }

    @Test
    public void answersAreMarkedCountedPaidAndTakenOnce() throws Exception {
        startFeed();
        Question2 first = adapter.getQuestion(0);
        // On page 0 answer1 is the right one, so the right answer is listed before the wrong one.
        assertTrue(screen(), screen().contains("#" + first.title + ", " + first.rightAnswer + ", " + first.wrongAnswer));
        JzvdStdTikTok firstPlayer = currentPage(feed).findViewById(R.id.videoplayer);
        assertEquals(Jzvd.STATE_PLAYING, firstPlayer.state);

        // The right answer: state 1, one right answer today, one answered today, and a red packet
        // paid.
        click(R.id.video_answer1);
        assertEquals(1, first.answerState);
        assertEquals(1, AdPreferences.getInstance().getVideoAnswerNumToday(main));
        assertEquals(1, AdPreferences.getInstance().getVideoAnswerTotalToday(main));
        assertTrue(AdPreferences.getInstance().getBigHbAmount(main) > 0);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("红包"));
        // The counts 1/20 and 1/110 are the targets of task one and task two, which the lottery
        // tests reach with 19 + 1 and 109 + 1.
        assertTrue(screen(), screen().contains("1/20, 领取, 1/110, 连对X1"));
        assertTrue(played(R.raw.answer_right));

        // A second answer on the same page is refused: its state and the day's total stay as they
        // were.
        click(R.id.video_answer2);
        assertEquals("已作答，不能再次答题", ShadowToast.getTextOfLatestToast());
        assertEquals(1, first.answerState);
        assertEquals(1, AdPreferences.getInstance().getVideoAnswerTotalToday(main));

        // The next page plays, the one left is released.
        swipeUp(feed);
        assertEquals(1, position());
        JzvdStdTikTok player = currentPage(feed).findViewById(R.id.videoplayer);
        assertEquals(Jzvd.STATE_PLAYING, player.state);
        // Only the new page's player is the current one; the player left on page 0 is no longer
        // playing.
        assertTrue(Jzvd.CURRENT_JZVD == player && firstPlayer.state != Jzvd.STATE_PLAYING);

        // Page 1's right answer is answer2, so this is wrong: state 2, the right count stays 1
        // while the total becomes 2, and the streak drops to 0.
        click(R.id.video_answer1);
        assertEquals(2, adapter.getQuestion(1).answerState);
        assertEquals(1, AdPreferences.getInstance().getVideoAnswerNumToday(main));
        assertEquals(2, AdPreferences.getInstance().getVideoAnswerTotalToday(main));
        assertTrue(screen(), screen().contains("连对X0"));
        assertTrue(played(R.raw.answer_wrong));
    }

    @Test
    public void everyFifthRightAnswerPlaysTheVideoOfTheSecondRedPacket() {
        startFeed();
        // With the switch off, a fifth right answer plays no video.
        RemoteParams.setQa(0);
        // With the count at 4, the next right answer is the fifth.
        main.rightAnswerCount = 4;
        answerRight();
        assertEquals(0, SdkManager.getVideoAdsToday());
        RemoteParams.setQa(1);
        // The answer above already brought the count to five; in the loop only the fifth answer,
        // the tenth in all, plays one video.
        for (int answered = 1; answered <= 5; answered++) {
            swipeUp(feed);
            answerRight();
            idleFor(100);
            assertEquals(answered == 5 ? 1 : 0, SdkManager.getVideoAdsToday());
        }
        assertTrue(MobclickAgent.events.contains("spdt_qt"));

        // The last page asks for more.
        swipeUp(feed);
        swipeUp(feed);
        assertEquals(7, position());
        assertTrue(adapter.getItemCount() > 8);
    }

    @Test
    public void anUnansweredPagePastTheFreeOnesCannotBeSwipedAway() {
        startFeed();
        // Leaving page 0 unanswered is allowed; leaving page 1 unanswered is refused with a toast
        // and the page stays at 1.
        swipeUp(feed);
        assertEquals(1, position());
        swipeUp(feed);
        assertEquals("请先答题", ShadowToast.getTextOfLatestToast());
        assertEquals(1, position());

        // An answer frees it and the ten pages after it.
        answerRight();
        // Pages 2 and 3 are left unanswered, yet both swipes go through.
        swipeUp(feed);
        assertEquals(2, position());
        swipeUp(feed);
        assertEquals(3, position());
    }

    @Test
    public void aReusedPageShowsOnlyTheMarkOfItsQuestion() {
        startFeed();
        // Page 0 has its right answer on answer1, page 1 on answer2: both are answered wrong.
        click(R.id.video_answer2);
        RecyclerView.ViewHolder holder = feed.getChildViewHolder(currentPage(feed));
        swipeUp(feed);
        click(R.id.video_answer1);
        // The list hands page 0's holder to the question of page 1.
        ((RecyclerView.Adapter) adapter).onBindViewHolder(holder, 1);
        // Index 2 is the end drawable. After the rebind, only answer1, the one picked on page 1,
        // carries a mark, and the answer2 mark of page 0 is gone.
        assertNotNull(((TextView) holder.itemView.findViewById(R.id.video_answer1)).getCompoundDrawables()[2]);
        assertNull(((TextView) holder.itemView.findViewById(R.id.video_answer2)).getCompoundDrawables()[2]);
    }

    @Test
    public void aFeedPageThatThePagerDropsHasItsFeedWhenItComesBack() {
        main = startMain();
        ViewPager pager = main.findViewById(R.id.main_pager);
        // With a limit of 1, moving to page 7 lets the pager drop the feed page, so going back to
        // page 0 has to build it again.
        pager.setOffscreenPageLimit(1);
        pager.setCurrentItem(7, false);
        idleFor(500);
        pager.setCurrentItem(0, false);
        // The long idle leaves time for the rebuilt page to load its questions again.
        idleFor(3000);
        RecyclerView list = main.findViewById(R.id.rv_tiktok);
        assertTrue(list.getAdapter() instanceof VideoAdapter);
        assertTrue(screen(), screen().contains("#" + ((VideoAdapter) list.getAdapter()).getQuestion(0).title));
    }

    @Test
    public void taskOneOpensTheLotteryWhoseCashPrizeOffersAWithdraw() {
        startFeed();
        // 19 plus the answer below makes 20, the task-one target shown as 1/20.
        AdPreferences.getInstance().addVideoAnswerNumToday(main, 19);
        answerRight();
        LotteryDialog lottery = (LotteryDialog) ShadowDialog.getLatestDialog();
        assertTrue(lottery.isShowing());

        // (0 earnings + 2 - 0 withdrawn) * 0.2 * 1 is in the 0.3 band.
        AdBonusGate.scale = 2;
        spin(lottery);
        assertFalse(lottery.isShowing());
        // The counter now shows 20 against a target of 40.
        assertTrue(screen(), screen().contains("20/40"));
        Dialog withdraw = ShadowDialog.getLatestDialog();
        assertTrue(withdraw instanceof VideoAnswerWithdrawDialog);
        // The dialog shows its close text, the amount won and the withdraw button, in that order.
        assertEquals("[关闭, 0.3, 立即提现]", texts(withdraw).toString());

        // Logged out: withdrawing asks to log in first.
        withdraw.findViewById(R.id.withdraw_now).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login instanceof WeixinLoginDialog);
        login.dismiss();

        // Closing the withdraw dialog asks again; see_again brings it back and give_up closes it.
        withdraw.findViewById(R.id.close).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof VideoAnswerPromptDialog);
        prompt.findViewById(R.id.see_again).performClick();
        assertTrue(withdraw.isShowing());
        withdraw.findViewById(R.id.close).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.give_up).performClick();
        assertFalse(withdraw.isShowing());
    }

    @Test
    public void taskTwoOpensTheLotteryInModeOneWhereNoPrizePaysARedPacket() {
        startFeed();
        // 109 is one short of the 110 target, so the tap shows a toast and opens no dialog.
        AdPreferences.getInstance().addVideoAnswerNumToday(main, 109);
        main.findViewById(R.id.day_withdraw).performClick();
        assertEquals("再答对1题可领取", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ShadowDialog.getShownDialogs().size());

        // One more makes 110, and the same tap now opens the lottery.
        AdPreferences.getInstance().addVideoAnswerNumToday(main, 1);
        main.findViewById(R.id.day_withdraw).performClick();
        LotteryDialog lottery = (LotteryDialog) ShadowDialog.getLatestDialog();
        spin(lottery);
        assertFalse(lottery.isShowing());
        // No dialog follows the lottery; the red packet is counted in skey2 and paid into the big
        // balance.
        assertEquals(lottery, ShadowDialog.getLatestDialog());
        assertEquals(1, AdPreferences.getInstance().getSkey2(main));
        assertEquals(0, AdPreferences.getInstance().getSkey1(main));
        assertTrue(AdPreferences.getInstance().getBigHbAmount(main) > 0);
        assertTrue(screen(), screen().contains("110/220"));
    }
}
