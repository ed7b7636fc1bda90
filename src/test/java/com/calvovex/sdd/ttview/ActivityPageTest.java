package com.calvovex.sdd.ttview;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import com.calvovex.sdd.AppTest;
import com.calvovex.sdd.R;
import com.calvovex.sdd.activity.MainActivity;
import com.calvovex.sdd.config.RemoteParams;
import com.calvovex.sdd.game.AdPreferences;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Helpers of the activity page tests: the main screen started as the app does, with the remote
 * params the splash would have read (every ad on, the activity 24 h long, the draw 24 h after).
 */
abstract class ActivityPageTest extends AppTest {

    static final long HOUR = DateUtils.HOUR_IN_MILLIS;

    Context context = RuntimeEnvironment.getApplication();
    AdPreferences preferences = AdPreferences.getInstance();
    MainActivity activity;
    ViewPager pager;

    /** Starts the main screen with the activity begun that long ago (device time). */
    MainActivity start(long startedAgo) {
        RemoteParams.setAc(1);
        RemoteParams.setAo(1);
        RemoteParams.setSth(24);
        RemoteParams.setGt(24);
        startedAgo(startedAgo);
        activity = startMain();
        pager = activity.findViewById(R.id.main_pager);
        return activity;
    }

    /** Moves the activity's start, as the passing of that time would. */
    static void startedAgo(long startedAgo) {
        RemoteParams.setSt(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(System.currentTimeMillis() - startedAgo)));
    }

    /**
     * Shows a tab as a tap on it does, without the scroll, which only drawing would end here; and
     * returns its page.
     */
    View showTab(int position, Class<? extends Fragment> page) {
        pager.setCurrentItem(position, false);
        idleFor(500);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + page);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of a view in a task row (item_task1..4). */
    static String task(View page, int row, int id) {
        return text(page.findViewById(row), id);
    }

    static Dialog shownDialog(Class<? extends Dialog> type) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return type.isInstance(dialog) && dialog.isShowing() ? dialog : null;
    }
}
