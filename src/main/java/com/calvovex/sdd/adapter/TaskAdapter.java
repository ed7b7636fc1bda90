/*
 * Adapter for a task list. Each row shows a task text, its reward, and either progress toward a
 * target or a claim button. Progress is read at bind time from the AdPreferences counter chosen by
 * the task type, so notifyDataSetChanged refreshes it. Clicks go to MainActivity.instance, which
 * either selects the first tab or opens the reward dialog.
 */
package com.calvovex.sdd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvovex.sdd.R;
import com.calvovex.sdd.activity.MainActivity;
import com.calvovex.sdd.game.AdPreferences;
import com.calvovex.sdd.game.MoneyFormatter;

import java.util.List;

public class TaskAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<TaskItem> tasks;

    /**
     * 传递过来的Context，以及每个条目对象
     * @param context
     * @param tasks
     */
    public TaskAdapter(Context context, List<TaskItem> tasks) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.tasks = tasks;
    }

    @Override
    public int getCount() {
        return tasks.size();
    }

    @Override
    public Object getItem(int position) {
        return tasks.get(position);
    }

    /**
     * 移除指定的任务
     */
    public void removeTask(int id) {
        // Finds the task by taskId, not by position. Nothing here notifies the list, so the caller
        // must call notifyDataSetChanged to redraw.
        for (int i = 0; i< tasks.size(); i++) {
            if (id == tasks.get(i).taskId) {
                System.out.println("remove taskId" + id);
                tasks.remove(i);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TaskViewHolder holder;
        // A new row is inflated and its views are cached in a holder stored as the row's tag. A
        // recycled row reuses that holder, so each lookup happens once per row view.
        if (convertView == null) {
            holder = new TaskViewHolder();
            convertView = inflater.inflate(R.layout.item_task, null);
            holder.taskText = convertView.findViewById(R.id.task_text);
            holder.taskReward = convertView.findViewById(R.id.task_reward);
            holder.progressBar = convertView.findViewById(R.id.progressBar);
            holder.progressNum = convertView.findViewById(R.id.progressNum);

            holder.gotoComplete = convertView.findViewById(R.id.gotoComplete);
            // This listener does not depend on the row, so it is set once, when the row is made,
            // and it survives recycling.
            holder.gotoComplete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.instance.selectFirstTab();
                }
            });

            holder.gotoReceive = convertView.findViewById(R.id.gotoReceive);

            convertView.setTag(holder);
        } else {
            holder = (TaskViewHolder) convertView.getTag();
        }

        int reward = tasks.get(position).reward;
        int taskId = tasks.get(position).taskId;

        // This listener captures the row's reward and taskId, so it is replaced on every bind.
        // Without that, a recycled row would claim the task it showed before.
        holder.gotoReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.showTaskRewardDialog(reward, taskId);
            }
        });

        // textFormat gets target as its only argument, so a format of "Watch %d videos" with
        // target 5 reads "Watch 5 videos".
        holder.taskText.setText(String.format(tasks.get(position).textFormat, tasks.get(position).target));
        holder.taskReward.setText("x" + MoneyFormatter.formatYuanOneDecimal(tasks.get(position).reward));

        int current = 0;
        // Types 1, 2 and 3 each select one daily counter. Any other type leaves current at 0.
        if (tasks.get(position).type == 1) {
            current = AdPreferences.getInstance().getGetroundRewardVideoTimesToday(context);
        } else if (tasks.get(position).type == 2) {
            current = AdPreferences.getInstance().getAllgetRewardVideoTimesToday(context);
        } else if (tasks.get(position).type == 3) {
            current = AdPreferences.getInstance().getYuanbaoRewardVideoTimesToday(context);
        }

        int target = tasks.get(position).target;

        // Once the target is reached, only the claim button shows. For example, 5 of 5 shows it.
        if (current >= target) {
            holder.progressBar.setVisibility(View.GONE);
            holder.progressNum.setVisibility(View.GONE);
            holder.gotoComplete.setVisibility(View.GONE);

            holder.gotoReceive.setVisibility(View.VISIBLE);
        } else {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressNum.setVisibility(View.VISIBLE);
            holder.gotoComplete.setVisibility(View.VISIBLE);

            holder.gotoReceive.setVisibility(View.GONE);

            // Float division avoids truncating to 0: current 3 with target 5 gives 0.6 × 100 = 60
            // percent. This branch runs only while current is below target.
            int percent = (int) (((float)current/tasks.get(position).target) * 100);
            holder.progressBar.setProgress(percent);

            holder.progressNum.setText(current + "/" + tasks.get(position).target);
        }

        return convertView;
    }

    /**
     * 存放控件
     */
    public final class TaskViewHolder{
        public TextView taskText;
        public TextView taskReward;
        public ProgressBar progressBar;
        public TextView progressNum;
        public TextView gotoComplete;
        public TextView gotoReceive;
    }
}
