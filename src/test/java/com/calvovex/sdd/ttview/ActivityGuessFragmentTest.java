/*
 * Robolectric test of the riddle page at pager position 5. Claiming task rows gives guess chances,
 * and each chance opens GuessDialog. The guess helper finds the right or wrong answer for the
 * shown subject in the shipped "guesslist" config, taps that button with real touch events, checks
 * the toast, and returns the coins paid.
 */
package com.calvovex.sdd.ttview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.calvovex.sdd.R;
import com.calvovex.sdd.util.ConfigReader;
import com.calvovex.sdd.view.GuessDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityGuessFragmentTest extends ActivityPageTest {

    /** Spends a chance and answers the riddle shown, rightly or not; returns the coins paid. */
    int guess(View page, boolean right) throws Exception {
        // The coins paid are the difference in the small amount before and after one round.
        int before = preferences.getSmallHbAmount(context);
        page.findViewById(R.id.start_guess).performClick();
        idleFor(100);
        Dialog dialog = shownDialog(GuessDialog.class);
        String subject = text(dialog.getWindow().getDecorView(), R.id.guess_subject);
        // The entry whose "s" equals the shown subject gives the "r" answer when right is true, or
        // the "w" answer when it is false.
        JSONArray riddles = new JSONArray(ConfigReader.readString(context, "guesslist"));
        String answer = null;
        for (int i = 0; i < riddles.length(); i++) {
            JSONObject riddle = riddles.getJSONObject(i);
            if (riddle.getString("s").equals(subject)) {
                answer = riddle.getString(right ? "r" : "w");
            }
        }
        // The answer is on one of the two buttons: if it is not the first, it is taken to be the
        // second.
        int button = text(dialog.getWindow().getDecorView(), R.id.guess_answer1).equals(answer)
                ? R.id.guess_answer1 : R.id.guess_answer2;
        tap(dialog.findViewById(button));
        assertEquals(right ? "回答正确" : "回答错误", ShadowToast.getTextOfLatestToast());
        // A second tap before the dialog closes counts for nothing.
        int toasts = ShadowToast.shownToastCount();
        tap(dialog.findViewById(button));
        assertEquals(toasts, ShadowToast.shownToastCount());
        // The dialog has closed within a second of the answer.
        idleFor(1000);
        assertFalse(dialog.isShowing());
        return preferences.getSmallHbAmount(context) - before;
    }

    /** A finger's tap, which a button out of use ignores. */
    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Down and up share one time and the point (1, 1) inside the view, so they make a tap
        // rather than a move.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        idleFor(10);
    }

    @Test
    public void eachClaimedTaskGivesAGuessAndOnlyARightAnswerPays() throws Exception {
        start(HOUR);
        View page = showTab(5, ActivityGuessFragment.class);
        // With no chances, starting a guess is refused with a toast and no dialog opens.
        assertEquals("0", text(page, R.id.guess_times));
        page.findViewById(R.id.start_guess).performClick();
        assertEquals("猜谜语次数不足", ShadowToast.getTextOfLatestToast());
        assertNull(shownDialog(GuessDialog.class));

        // Ten answers and twenty right answers meet the goals of tasks 3 and 4; going through tab
        // 3 rebuilds this page with them.
        preferences.addVideoAnswerTotalToday(context, 10);
        preferences.addVideoAnswerNumToday(context, 20);
        showTab(3, ActivityBlessFragment.class);
        page = showTab(5, ActivityGuessFragment.class);
        page.findViewById(R.id.item_task3).findViewById(R.id.gotoReceive).performClick();
        idleFor(500);
        page.findViewById(R.id.item_task4).findViewById(R.id.gotoReceive).performClick();
        idleFor(500);
        // Each claimed task gives one chance.
        assertEquals("2", text(page, R.id.guess_times));

        // A right answer pays at least 10 and uses a chance; a wrong one pays nothing but still
        // uses a chance.
        assertTrue(guess(page, true) >= 10);
        assertEquals("1", text(page, R.id.guess_times));
        assertEquals(0, guess(page, false));
        assertEquals("0", text(page, R.id.guess_times));
    }
}
