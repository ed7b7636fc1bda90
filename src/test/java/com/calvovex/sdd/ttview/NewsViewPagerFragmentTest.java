/*
 * Tests of the news tab at main pager position 2. The first test builds a finger swipe from motion
 * events on the main pager and checks that the inner channel pager moves while the main pager
 * stays, then picks a channel by tab. The second taps like and favour on a news row and reads
 * NativeDataCache's private maps by reflection to see what was stored.
 */
package com.calvovex.sdd.ttview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calvovex.sdd.AppTest;
import com.calvovex.sdd.R;
import com.calvovex.sdd.activity.MainActivity;
import com.calvovex.sdd.activity.cache.NativeDataCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

/** The news tab as MainActivity hosts it (tab 2): the news widget and two task pages. */
@RunWith(RobolectricTestRunner.class)
public class NewsViewPagerFragmentTest extends AppTest {

    @Test
    public void threeChannelsSwitchByTabAndSwipe() {
        MainActivity activity = TaskFragmentTest.startOnTab(2);
        ViewPager mainPager = activity.findViewById(R.id.main_pager);
        ViewPager channels = mainPager.findViewById(R.id.draw_view_pager);
        TabLayout tabs = mainPager.findViewById(R.id.news_top_tab);
        // The first six texts are the three channel tabs, then the first news row's title and its
        // two buttons.
        assertEquals(Arrays.asList("频道1", "频道2", "频道3", "资讯 1", "赞", "收藏"), texts(mainPager).subList(0, 6));

        // A swipe to the left, as a finger makes it on the main screen, moves to the next channel.
        long start = SystemClock.uptimeMillis();
        // The swipe goes from x 280 to 30 in ten moves of 25 px, 10 ms apart, and ends at 110 ms.
        int y = mainPager.getHeight() / 2;
        mainPager.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 280, y, 0));
        for (int i = 1; i <= 10; i++) {
            mainPager.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 10, MotionEvent.ACTION_MOVE, 280 - i * 25, y, 0));
        }
        mainPager.dispatchTouchEvent(MotionEvent.obtain(start, start + 110, MotionEvent.ACTION_UP, 30, y, 0));
        idleFor(500);
        // The main pager stays on the news tab while the channel pager moves from 0 to 1 and the
        // tab selection follows.
        assertEquals(2, mainPager.getCurrentItem());
        assertEquals(1, channels.getCurrentItem());
        assertEquals(1, tabs.getSelectedTabPosition());

        ((ViewGroup) tabs.getChildAt(0)).getChildAt(2).performClick();
        assertEquals(2, channels.getCurrentItem());
        // The two other channels are task pages, built inside this pager.
        Fragment page = ((FragmentStatePagerAdapter) channels.getAdapter()).getItem(2);
        assertTrue(page instanceof TaskFragment);
        assertSame(channels, page.getView().getParent());
        // The channel's task page lists 15 tasks, as the task tab does.
        assertEquals(15, ((ListView) page.getView().findViewById(R.id.list_view)).getAdapter().getCount());
    }

    @SuppressWarnings("unchecked")
    static Map<Long, ?> cache(String name) throws Exception {
        Field field = NativeDataCache.class.getDeclaredField(name);
        field.setAccessible(true);
        return (Map<Long, ?>) field.get(NativeDataCache.getInstance());
    }

    @Test
    public void likeAndFavourFillTheCache() throws Exception {
        MainActivity activity = TaskFragmentTest.startOnTab(2);
        ListView news = (ListView) ((ViewPager) activity.findViewById(R.id.draw_view_pager)).getChildAt(0);
        // In the second news row, child 1 is like and child 2 is favour; after one tap on each,
        // both maps hold only the key 2.
        ViewGroup second = (ViewGroup) news.getChildAt(1);
        second.getChildAt(1).performClick();
        second.getChildAt(2).performClick();
        assertEquals(Arrays.asList(2L), Arrays.asList(cache("likedCache").keySet().toArray()));
        assertEquals(Arrays.asList(2L), Arrays.asList(cache("favouredCache").keySet().toArray()));

        // Taking the like back takes it out; the favour stays.
        idleFor(100);
        ((ViewGroup) news.getChildAt(1)).getChildAt(1).performClick();
        assertTrue(cache("likedCache").isEmpty());
        assertFalse(cache("favouredCache").isEmpty());
    }
}
