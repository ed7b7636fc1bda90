/*
 * Checks DailyTaskManager's rules against the AdPreferences counters and the history of claimed
 * tasks. It covers which task ids getUnfinishedTasks lists, the task findTaskIdByType reports at
 * an exact target, and the badge count countFinishedTasks gives. Claimed tasks are kept as one
 * underscore-separated id string set with setTaskHis.
 */
package com.calvovex.sdd.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.calvovex.sdd.AppTest;
import com.calvovex.sdd.adapter.TaskItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The daily task rules: which tasks show, when one counts as finished, the badge count. */
@RunWith(RobolectricTestRunner.class)
public class DailyTaskManagerTest extends AppTest {
    final Context context = RuntimeEnvironment.getApplication();
    final AdPreferences prefs = AdPreferences.getInstance();

    /**
     * Collects task ids in the order the manager lists them.
     */
    List<Integer> shownIds() {
        List<Integer> ids = new ArrayList<>();
        for (TaskItem task : DailyTaskManager.getUnfinishedTasks(context)) {
            ids.add(task.taskId);
        }
        return ids;
    }

    @Test
    public void completedTasksLeaveTheListByWholeIds() {
        // With nothing claimed, all 15 tasks are listed.
        assertEquals(15, shownIds().size());
        prefs.setTaskHis(context, "10_11");
        // Ids 10 and 11 leave the list while 1 stays, because containsTaskId matches whole ids.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 12, 13, 14, 15), shownIds());
        assertFalse(DailyTaskManager.containsTaskId("10_11", "1"));
    }

    @Test
    public void aTaskIsFoundAtItsExactTargetAndCountsAsFinishedFromThere() {
        for (int i = 0; i < 3; i++) {
            // Three 元宝 video views reach both the target of 1 and the target of 3.
            prefs.incrementYuanbaoRewardVideoTimesToday(context);
        }
        // Targets 1 and 3 of the 元宝 video tasks are reached; only the exact one is reported.
        assertEquals(6, DailyTaskManager.findTaskIdByType(context, 3));
        assertEquals(0, DailyTaskManager.findTaskIdByType(context, 1));
        assertEquals(2, DailyTaskManager.countFinishedTasks(context));

        prefs.incrementYuanbaoRewardVideoTimesToday(context);
        // At 4 views no target is exact, so 0, although the reached tasks still count as finished.
        assertEquals(0, DailyTaskManager.findTaskIdByType(context, 3));
        prefs.incrementAllgetRewardVideoTimesToday(context);
        // One all-videos view finishes a third task.
        assertEquals(3, DailyTaskManager.countFinishedTasks(context));

        // A claimed task no longer counts for the badge.
        prefs.setTaskHis(context, "3_2");
        // Claiming tasks 3 and 2 drops the count from 3 to 1, so both had been counted as
        // finished.
        assertEquals(1, DailyTaskManager.countFinishedTasks(context));
    }
}
