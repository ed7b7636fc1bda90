/*
 * Opens ActivityTikTok from the main screen's full_screen button. It checks that the window is
 * full screen, that the first page shows its question and plays, and how answers update
 * AdPreferences and the main screen. The second video must play from the local copy the cache
 * keeps for it. Paging and page lookup use VideoAnswerFragmentTest's swipeUp and currentPage.
 */
package com.calvovex.sdd.tiktok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.a.a.f;
import com.calvovex.sdd.AppTest;
import com.calvovex.sdd.R;
import com.calvovex.sdd.activity.MainActivity;
import com.calvovex.sdd.game.AdPreferences;
import com.calvovex.sdd.game.MoneyFormatter;
import com.calvovex.sdd.model.Question2;
import com.calvovex.sdd.tiktok.custom.JzvdStdTikTok;
import com.calvovex.sdd.ttview.VideoAnswerFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.jzvd.Jzvd;

/** The full-screen feed, opened from the main screen's header. */
@RunWith(RobolectricTestRunner.class)
public class ActivityTikTokTest extends AppTest {

    /** Clicks the answer of the page showing that text. */
    static void answer(View page, String text) {
        // Clicks the first answer if its text matches; otherwise the second, even when neither
        // matches.
        TextView first = page.findViewById(R.id.video_answer1);
        (text.equals(first.getText().toString()) ? first : page.findViewById(R.id.video_answer2)).performClick();
    }

    @Test
    public void fullScreenFeedPaysOnTheMainScreenAndPlaysCachedVideos() {
        MainActivity main = startMain();
        main.findViewById(R.id.full_screen).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityTikTok.class.getName(),
                main.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
        ActivityTikTok tiktok = Robolectric.buildActivity(ActivityTikTok.class, opened).setup().get();
        idleFor(1000);
        // FLAG_FULLSCREEN is one bit of the window's flag mask.
        assertTrue((tiktok.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        RecyclerView feed = tiktok.findViewById(R.id.rv_tiktok);
        VideoAdapter adapter = (VideoAdapter) feed.getAdapter();
        View page = VideoAnswerFragmentTest.currentPage(feed);
        Question2 first = adapter.getQuestion(0);
        // The subject line is the question title prefixed with "#".
        assertEquals("#" + first.title, ((TextView) page.findViewById(R.id.subject)).getText().toString());
        assertEquals(Jzvd.STATE_PLAYING, ((JzvdStdTikTok) page.findViewById(R.id.videoplayer)).state);

        answer(page, first.rightAnswer);
        // A right answer sets state 1, counts one answer for today and pays into the red packet.
        assertEquals(1, first.answerState);
        assertEquals(1, AdPreferences.getInstance().getVideoAnswerNumToday(main));
        int paid = AdPreferences.getInstance().getBigHbAmount(main);
        assertTrue(paid > 0);

        // The next page's video is fetched from the stand-in into the cache, and its player plays
        // the local copy.
        Question2 second = adapter.getQuestion(1);
        f cache = new f.a_2(tiktok).a();
        // Waits until the second question's video URL maps to a file: address before swiping to
        // it.
        idleUntil(() -> cache.a(second.getVideoUrl()).startsWith("file:"));
        VideoAnswerFragmentTest.swipeUp(feed);
        page = VideoAnswerFragmentTest.currentPage(feed);
        // The player must be given the mapped local address, not the remote one.
        assertEquals(cache.a(second.getVideoUrl()), ((JzvdStdTikTok) page.findViewById(R.id.videoplayer)).jzDataSource.getCurrentUrl());
        answer(page, second.wrongAnswer);
        // A wrong answer sets state 2. The total counts both answers, while the right-answer count
        // stays at 1.
        assertEquals(2, second.answerState);
        assertEquals(2, AdPreferences.getInstance().getVideoAnswerTotalToday(main));
        // The streak kept by MainActivity drops to 0, so this activity's answers update the main
        // screen's state.
        assertEquals(0, main.rightStreak);

        tiktok.onBackPressed();
        assertTrue(tiktok.isFinishing());
        // After leaving, the main header shows the amount the first answer paid.
        assertEquals(MoneyFormatter.formatYuanTwoDecimals(paid),
                ((TextView) main.findViewById(R.id.big_hb_amount)).getText().toString());
    }
}
