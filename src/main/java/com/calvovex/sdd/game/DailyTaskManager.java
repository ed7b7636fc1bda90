/*
 * Decides which of a fixed set of daily tasks are still open and how far today's counters have
 * moved toward them. A built-in JSON table defines every task. getUnfinishedTasks parses it and
 * drops any task whose ID is in the underscore-separated history from AdPreferences, and the other
 * two methods work only on that filtered list. For each task type they read one of three per-day
 * counters from AdPreferences and compare it with the task's target. Nothing is cached, so every
 * call parses the table again and reads the history and counters again.
 */
package com.calvovex.sdd.game;

import android.content.Context;
import android.text.TextUtils;

import com.calvovex.sdd.adapter.TaskItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Business logic for the daily tasks system.
 */
public class DailyTaskManager {

    /**
     * Fifteen tasks with IDs 1 to 15, where types 1, 2 and 3 repeat in that order. Each type
     * appears five times with rising MainTask_n targets and GetCount rewards, and every entry has
     * GetType2 and GetCount_1 set to 0.
     */
    private static String taskJson = "[{\"DailyTaskID\":1,\"MainTaskText\":\"获得财神奖励%d次\",\"MainTaskTypes\":1,\"MainTask_n\":10,\"GetType1\":1,\"GetCount\":5000,\"GetType2\":0,\"GetCount_1\":0},{\"DailyTaskID\":2,\"MainTaskText\":\"点击限时奖励“全都要”按钮%d次\",\"MainTaskTypes\":2,\"MainTask_n\":1,\"GetType1\":1,\"GetCount\":5000,\"GetType2\":0,\"GetCount_1\":0},{\"DailyTaskID\":3,\"MainTaskText\":\"看元宝视频%d次\",\"MainTaskTypes\":3,\"MainTask_n\":1,\"GetType1\":1,\"GetCount\":5000,\"GetType2\":0,\"GetCount_1\":0},{\"DailyTaskID\":4,\"MainTaskText\":\"获得财神奖励%d次\",\"MainTaskTypes\":1,\"MainTask_n\":20,\"GetType1\":1,\"GetCount\":8000,\"GetType2\":0,\"GetCount_1\":0},{\"DailyTaskID\":5,\"MainTaskText\":\"点击限时奖励“全都要”按钮%d次\",\"MainTaskTypes\":2,\"MainTask_n\":3,\"GetType1\":1,\"GetCount\":8000,\"GetType2\":0,\"GetCount_1\":0},{\"DailyTaskID\":6,\"MainTaskText\":\"看元宝视频%d次\",\"MainTaskTypes\":3,\"MainTask_n\":3,\"GetType1\":1,\"GetCount\":8000,\"GetType2\":0,\"GetCount_1\":0},{\"DailyTaskID\":7,\"MainTaskText\":\"获得财神奖励%d次\",\"MainTaskTypes\":1,\"MainTask_n\":30,\"GetType1\":1,\"GetCount\":10000,\"GetType2\":0,\"GetCount_1\":0},{\"DailyTaskID\":8,\"MainTaskText\":\"点击限时奖励“全都要”按钮%d次\",\"MainTaskTypes\":2,\"MainTask_n\":5,\"GetType1\":1,\"GetCount\":10000,\"GetType2\":0,\"GetCount_1\":0},{\"DailyTaskID\":9,\"MainTaskText\":\"看元宝视频%d次\",\"MainTaskTypes\":3,\"MainTask_n\":5,\"GetType1\":1,\"GetCount\":10000,\"GetType2\":0,\"GetCount_1\":0},{\"DailyTaskID\":10,\"MainTaskText\":\"获得财神奖励%d次\",\"MainTaskTypes\":1,\"MainTask_n\":50,\"GetType1\":1,\"GetCount\":12000,\"GetType2\":0,\"GetCount_1\":0},{\"DailyTaskID\":11,\"MainTaskText\":\"点击限时奖励“全都要”按钮%d次\",\"MainTaskTypes\":2,\"MainTask_n\":8,\"GetType1\":1,\"GetCount\":12000,\"GetType2\":0,\"GetCount_1\":0},{\"DailyTaskID\":12,\"MainTaskText\":\"看元宝视频%d次\",\"MainTaskTypes\":3,\"MainTask_n\":8,\"GetType1\":1,\"GetCount\":12000,\"GetType2\":0,\"GetCount_1\":0},{\"DailyTaskID\":13,\"MainTaskText\":\"获得财神奖励%d次\",\"MainTaskTypes\":1,\"MainTask_n\":100,\"GetType1\":1,\"GetCount\":15000,\"GetType2\":0,\"GetCount_1\":0},{\"DailyTaskID\":14,\"MainTaskText\":\"点击限时奖励“全都要”按钮%d次\",\"MainTaskTypes\":2,\"MainTask_n\":10,\"GetType1\":1,\"GetCount\":15000,\"GetType2\":0,\"GetCount_1\":0},{\"DailyTaskID\":15,\"MainTaskText\":\"看元宝视频%d次\",\"MainTaskTypes\":3,\"MainTask_n\":10,\"GetType1\":1,\"GetCount\":15000,\"GetType2\":0,\"GetCount_1\":0}]";


    /**
     * Returns the tasks in table order, each copied field by field into a new TaskItem. A key
     * missing from an entry would become 0 or an empty string through the opt getters.
     */
    public static List<TaskItem> getUnfinishedTasks(Context context) {
        List<TaskItem> unfinishedTasks = new ArrayList<>();
        String taskHis = AdPreferences.getInstance().getTaskHis(context);
        try {
            JSONArray jsonArray = new JSONArray(taskJson);
            for (int i=0; i<jsonArray.length(); ++i) {
                TaskItem taskItem = new TaskItem();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                taskItem.taskId = jsonObject.optInt("DailyTaskID");
                taskItem.textFormat = jsonObject.optString("MainTaskText");
                taskItem.type = jsonObject.optInt("MainTaskTypes");
                taskItem.target = jsonObject.optInt("MainTask_n");
                taskItem.rewardType1 = jsonObject.optInt("GetType1");
                taskItem.reward = jsonObject.optInt("GetCount");
                taskItem.rewardType2 = jsonObject.optInt("GetType2");
                taskItem.rewardCount2 = jsonObject.optInt("GetCount_1");
                // The ID is compared as text against whole history tokens, so the history "1_12"
                // excludes tasks 1 and 12 but not task 2.
                if (!containsTaskId(taskHis,""+taskItem.taskId)) {
                    unfinishedTasks.add(taskItem);
                }
            }
        } catch (JSONException e) {
            // If parsing fails partway, the tasks already added are still returned.
            e.printStackTrace();
        }
        return unfinishedTasks;
    }

    /**
     * Needs an exact token match after splitting on underscores, and a null or empty history
     * contains nothing. Empty tokens from leading or doubled underscores never equal a non-empty
     * ID.
     */
    public static boolean containsTaskId(String taskHis, String id) {
        if (TextUtils.isEmpty(taskHis)) return false;
        String[] split = taskHis.split("_");
        for (int i=0; i<split.length; ++i) {
            if (id.equals(split[i])) return true;
        }
        return false;
    }

    /**
     * Returns the ID of the unfinished task of this type whose target equals today's counter
     * exactly, or 0 if there is none. Targets within a type are distinct, so at most one task can
     * match. Example: with the type 2 counter at 3 and no history, task 5 (target 3) is returned.
     * A counter of 4 matches no type 2 target and gives 0.
     */
    public static int findTaskIdByType(Context context, int type) {
        List<TaskItem> unfinishedTasks = getUnfinishedTasks(context);
        int taskId = 0;
        for (int i=0; i<unfinishedTasks.size(); ++i) {
            if (unfinishedTasks.get(i).type==type) {
                // A type other than 1, 2 or 3 keeps a counter of 0.
                int curBonus = 0;
                if (unfinishedTasks.get(i).type==1) {
                    curBonus = AdPreferences.getInstance().getGetroundRewardVideoTimesToday(context);
                } else if (unfinishedTasks.get(i).type==2) {
                    curBonus = AdPreferences.getInstance().getAllgetRewardVideoTimesToday(context);
                } else if (unfinishedTasks.get(i).type==3) {
                    curBonus = AdPreferences.getInstance().getYuanbaoRewardVideoTimesToday(context);
                }
                if (curBonus==unfinishedTasks.get(i).target) {
                    taskId = unfinishedTasks.get(i).taskId;
                }
            }
        }
        return taskId;
    }

    /**
     * Counts tasks that are not yet in the history and whose type's counter has reached or passed
     * their target. Example: with an empty history and counters of 25, 0 and 3 for types 1, 2 and
     * 3, tasks 1 and 4 (targets 10 and 20) and tasks 3 and 6 (targets 1 and 3) count, giving 4.
     */
    public static int countFinishedTasks(Context context) {
        List<TaskItem> unfinishedTasks = getUnfinishedTasks(context);
        int reachedCount = 0;
        for (int i=0; i<unfinishedTasks.size(); ++i) {
            int curBonus = 0;
            if (unfinishedTasks.get(i).type==1) {
                curBonus = AdPreferences.getInstance().getGetroundRewardVideoTimesToday(context);
            } else if (unfinishedTasks.get(i).type==2) {
                curBonus = AdPreferences.getInstance().getAllgetRewardVideoTimesToday(context);
            } else if (unfinishedTasks.get(i).type==3) {
                curBonus = AdPreferences.getInstance().getYuanbaoRewardVideoTimesToday(context);
            }
            // Unlike findTaskIdByType, this uses >=, so a counter that overshoots still counts.
            if (curBonus>=unfinishedTasks.get(i).target) reachedCount++;
        }
        return reachedCount;
    }
}
