package com.calvovex.sdd.adapter;

/**
 * One daily task: DailyTaskManager fills it from its table and TaskAdapter shows it.
 */
public class TaskItem {
    public int taskId;
    // 任务文字，含%d，由target填入
    public String textFormat;
    // 1财神奖励次数，2全都要次数，3元宝视频次数
    public int type;
    public int target;
    public int rewardType1;
    // 奖励红包，单位1/10000元
    public int reward;
    public int rewardType2;
    public int rewardCount2;
}
