/*
 * Shows a daily reward-video counter with a progress bar, together with the list of unfinished
 * daily tasks. Tapping the button plays a reward video through SdkManager when
 * AdSwitch.getVideoSwitch() is 1, and grants the reward directly otherwise. refreshTaskState then
 * pays coins, raises the day's count in AdPreferences, redraws the screen and sends analytics
 * events. refreshList rebuilds everything by running initViews again on the current view, which
 * also re-registers the click listener and replaces the adapter. completeTask appends a task id to
 * the stored history string and removes that task from the adapter.
 */
package com.calvovex.sdd.ttview;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calvovex.sdd.R;
import com.calvovex.sdd.adapter.TaskAdapter;
import com.calvovex.sdd.adapter.TaskItem;
import com.calvovex.sdd.activity.MainActivity;
import com.calvovex.sdd.model.AdSwitch;
import com.calvovex.sdd.game.AdBonusGate;
import com.calvovex.sdd.game.AdPreferences;
import com.calvovex.sdd.game.DailyTaskManager;
import com.calvovex.sdd.game.RewardCalculator;
import com.obnorex.merge.RewardVideoCallback;
import com.obnorex.merge.SdkManager;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class TaskFragment extends Fragment {
    private TaskAdapter taskAdapter;
    private ListView listView;
    private TextView remainText;
    /**
     * This field and the next two are bound in initViews and stay null until onCreateView has run.
     */
    TextView getSmallButton;
    ProgressBar progressBar;
    ImageView    redPoint;
    /**
     * onReward sets this true and onAdShow sets it false. onAdClose refreshes only while it is
     * true.
     */
    boolean  rewardGranted = false;

    public TaskFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_task, container, false);

        initViews(view);
        return view;
    }

    public void refreshTaskState() {
        //奖励元宝
        int coin=RewardCalculator.computeCoinReward(getActivity());
      // This relies on the static MainActivity.instance being set when a reward is granted.
      MainActivity.instance.showRewardToast(0, coin);
        AdPreferences.getInstance().incrementYuanbaoRewardVideoTimesToday(getActivity());

        //刷新
        int times = AdPreferences.getInstance().getYuanbaoRewardVideoTimesToday(getActivity());
        remainText.setText("今日剩余" + (20 - times) + "次");
        if ((20-times)<=0){
            getSmallButton.setText("明日再来");
            redPoint.setVisibility(View.GONE);
        }
        // Dividing by 20f avoids integer division: 7 views give 35 and 20 views give 100.
        int progress = (int) ((times / 20f)*100);
        progressBar.setProgress(progress);

        // refreshList reruns initViews, which repeats the text and progress updates above and
        // reloads the unfinished tasks.
        refreshList();
        //友盟
        MobclickAgent.onEvent(getActivity(), "task_yb");
        //获取小红点
        int taskId= DailyTaskManager.findTaskIdByType(getActivity(),3);
        // Only a positive id counts as a found task; in that case the finish event is sent and the
        // badge count is recomputed.
        if (taskId>0){
            MobclickAgent.onEvent(getActivity(), "task_finish",  ""+taskId);
            //刷新小红点
            int count=DailyTaskManager.countFinishedTasks(getActivity());
            MainActivity.instance.setTaskBadge(count);
        }

    }

    public void initViews(View view) {
        // The limit of 20 per day is repeated here, in refreshTaskState and in the click check, so
        // all three must change together.
        int times = AdPreferences.getInstance().getYuanbaoRewardVideoTimesToday(getActivity());
        remainText = view.findViewById(R.id.today_remain);
        remainText.setText("今日剩余" + (20 - times) + "次");
        progressBar = view.findViewById(R.id.today_remain_progressBar);
        int progress = (int) ((times / 20f) * 100);
        progressBar.setProgress(progress);
        redPoint = view.findViewById(R.id.red_point);

        getSmallButton = view.findViewById(R.id.getSmall);
        if ((20-times)<=0){
            getSmallButton.setText("明日再来");
            redPoint.setVisibility(View.GONE);
        }
        getSmallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is read again at tap time instead of reusing times, so it reflects any
                // rewards granted since the view was bound.
                if (AdPreferences.getInstance().getYuanbaoRewardVideoTimesToday(getActivity()) < 20) {
                    Toast.makeText(getActivity(), "看视频得元宝，可立即提现", Toast.LENGTH_SHORT).show();
                    if (AdSwitch.getVideoSwitch()==1){
                        SdkManager.showRewardVideo("rwyb_video", new RewardVideoCallback() {
                            @Override
                            public void onAdShow(double ecpm) {
                                 // Clearing the flag when a video starts means a true value left
                                 // from an earlier video cannot trigger a refresh for this one.
                                 rewardGranted= false ;//重置
                            }

                            @Override
                            public void onAdClose() {
                                // The refresh waits for the close and runs only after onReward; a
                                // video closed before its reward grants nothing.
                                if (rewardGranted){
                                    //真正播放完毕了，调用 refreshTaskState()
                                    refreshTaskState();
                                }
                            }

                            @Override
                            public void onReward(String positionName, String rewardType, double ecpm) {
                                //这里不刷新，仅仅计算次数
                                rewardGranted=true;
                                // The cast truncates ecpm, so 12.9 is passed as 12.
                                AdBonusGate.updateProgress((int) ecpm,getActivity());

                            }

                            @Override
                            public void onFail(int code, String message) {
                                //广告播放失败
                                System.out.println(code+":"+message);
                                // On failure the count is left unchanged, so the user can tap
                                // again.
                                Toast.makeText(getActivity(),R.string.ad_load,Toast.LENGTH_SHORT).show();

                            }

                            @Override
                            public void onVideoComplete() {
                            }

                            @Override
                            public void onAdClick() {

                            }
                        });
                    }else {
                        //直接刷新
                        refreshTaskState();
                    }

                }else {
                    //次数用完
                    Toast.makeText(getActivity(), "今日次数已用完", Toast.LENGTH_SHORT).show();

                }

            }
        });

        // The list is read from DailyTaskManager each time initViews runs, and a new adapter
        // replaces the old one, so taskAdapter always refers to the list on screen.
        List<TaskItem> list = DailyTaskManager.getUnfinishedTasks(getActivity());
        listView = view.findViewById(R.id.list_view);
        taskAdapter = new TaskAdapter(getActivity(), list);
        listView.setAdapter(taskAdapter);
    }

    /**
     * A page kept off screen shows the counts and tasks of the moment it is shown again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only becoming visible triggers a refresh; refreshList's own view check covers a hint
        // that arrives before the view exists.
        if (isVisibleToUser) {
            refreshList();
        }
    }

    /**
     * 重新刷新任务列表: the count, the button and the unfinished tasks, read again from storage
     * (other task pages change them too).
     */
    public void refreshList() {
        System.out.println("refresh listview");
        // The view is null until onCreateView has run.
        if (getView() != null) {
            initViews(getView());
        }
    }

    /**
     * 完成任务id,提交
     */
    public void completeTask(int taskID) {
        MobclickAgent.onEvent(getActivity(), "task_get", taskID + "");
        String history = AdPreferences.getInstance().getTaskHis(getActivity());
        // Ids are joined with "_": completing task 5 on an empty history stores "5", and then task
        // 8 makes it "5_8".
        if (TextUtils.isEmpty(history)) {
            AdPreferences.getInstance().setTaskHis(getActivity(), taskID + "");
        } else {
            String newHis = history + "_" + taskID;
            AdPreferences.getInstance().setTaskHis(getActivity(), newHis);
        }

        //完成一个,然后刷新
        System.out.println("complete:" + taskID);
        // taskAdapter stays null until initViews has run; once set, the completed id is removed
        // and the list is redrawn.
        if (taskAdapter != null) {
            taskAdapter.removeTask(taskID);
            taskAdapter.notifyDataSetChanged();
        }
    }
}
