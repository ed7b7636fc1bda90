/*
 * Tests of the answer tab read the quiz as the list of texts under the level title's parent:
 * level, question, then the two answers. Answers are tapped through button(), which finds the
 * button holding a given answer text. A right answer moves to the next question, and that move is
 * still there after a fresh start of the main screen.
 */
package com.calvovex.sdd.ttview;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.calvovex.sdd.AppTest;
import com.calvovex.sdd.R;
import com.calvovex.sdd.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The text quiz as MainActivity hosts it (tab 1), with the shipped questions. */
@RunWith(RobolectricTestRunner.class)
public class AnswerFragmentTest extends AppTest {

    static List<String> quiz(MainActivity activity) {
        // The texts come in the order level title, question, first answer, second answer.
        return texts((View) activity.findViewById(R.id.levelTitle).getParent());
    }

    /** The button that holds this answer. */
    static View button(MainActivity activity, String answer) {
        // Only answer1's text is compared; any other answer is taken to be on btn_answer2.
        boolean first = answer.equals(((TextView) activity.findViewById(R.id.answer1)).getText().toString());
        return activity.findViewById(first ? R.id.btn_answer1 : R.id.btn_answer2);
    }

    @Test
    public void rightAnswerMovesOnAndIsKeptAcrossRestartsWrongOneStays() {
        MainActivity activity = TaskFragmentTest.startOnTab(1);
        List<String> shown = quiz(activity);
        assertEquals(Arrays.asList("第1题", "一年有多少个月？"), shown.subList(0, 2));
        // The two answers can come in either order, so they are compared as sets.
        assertEquals(new HashSet<>(Arrays.asList("十二个月", "十个月")), new HashSet<>(shown.subList(2, 4)));

        button(activity, "十个月").performClick();
        assertEquals("回答错误", ShadowToast.getTextOfLatestToast());
        // After a wrong answer, the same level and question stay.
        assertEquals(shown.subList(0, 2), quiz(activity).subList(0, 2));

        button(activity, "十二个月").performClick();
        assertEquals("回答正确", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("第2题", "中国的首都是哪座城市？"), quiz(activity).subList(0, 2));

        // A new main screen opens on question 2, so the progress was stored.
        assertEquals(Arrays.asList("第2题", "中国的首都是哪座城市？"), quiz(TaskFragmentTest.startOnTab(1)).subList(0, 2));
    }

    @Test
    public void rightAnswerLandsOnEitherSide() {
        MainActivity activity = TaskFragmentTest.startOnTab(1);
        // The fragment at index 1 in the manager's list is cast to the quiz page.
        AnswerFragment quiz = (AnswerFragment) activity.getSupportFragmentManager().getFragments().get(1);
        Set<String> firstSlot = new HashSet<>();
        // The quiz is refreshed up to 60 times, and the loop stops once both answers have shown up
        // in the first slot.
        for (int i = 0; i < 60 && firstSlot.size() < 2; i++) {
            quiz.refreshQuestion();
            firstSlot.add(((TextView) activity.findViewById(R.id.answer1)).getText().toString());
        }
        assertEquals(new HashSet<>(Arrays.asList("十二个月", "十个月")), firstSlot);
    }
}
