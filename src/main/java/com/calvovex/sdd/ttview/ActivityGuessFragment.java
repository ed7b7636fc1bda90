/*
 * Runs a guessing event page where the same four tasks as the card page each earn one guess
 * chance. Task steps, targets and progress use the same AdPreferences getters and MainActivity
 * session counter as the card page, so progress made there shows here too. A task is claimed by a
 * rewarded video, or directly when the ad switch is off. Claiming advances the step, adds a chance
 * and redraws the page. The start button spends one chance and opens the guess dialog.
 */
package com.calvovex.sdd.ttview;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calvovex.sdd.R;
import com.calvovex.sdd.activity.MainActivity;
import com.calvovex.sdd.model.AdSwitch;
import com.calvovex.sdd.game.AdBonusGate;
import com.calvovex.sdd.game.AdPreferences;
import com.calvovex.sdd.view.GuessDialog;
import com.obnorex.merge.RewardVideoCallback;
import com.obnorex.merge.SdkManager;

public class ActivityGuessFragment extends Fragment {

    TextView startGuessButton;
    TextView guessTimesText;

    LinearLayout task1;
    LinearLayout task2;
    LinearLayout task3;
    LinearLayout task4;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_activity_guess, container, false);
        initViews(view);
        return view;
    }

    /**
     * Binds the start button, the chance counter and the four task rows before the first refresh,
     * which uses them all.
     */
    private void initViews(View view) {
        // 开始
        startGuessButton = view.findViewById(R.id.start_guess);
        startGuessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStartGuess();
            }
        });
        // 次数
        guessTimesText = view.findViewById(R.id.guess_times);
        // 任务
        task1 = view.findViewById(R.id.item_task1);
        task2 = view.findViewById(R.id.item_task2);
        task3 = view.findViewById(R.id.item_task3);
        task4 = view.findViewById(R.id.item_task4);
        // 赋值
        refreshTasks();
        refreshGuessTimes();
    }

    // 次数
    public void refreshGuessTimes() {
        int times = AdPreferences.getInstance().getGuessTimes(getContext());
        // Prefixing an empty string turns the int into text. Passing the int alone would be
        // treated as a string resource id.
        guessTimesText.setText("" + times);
    }

    // 刷新任务
    public void refreshTasks() {
        // 1、观看视频
        int watchStep = AdPreferences.getInstance().getWatchTaskStep(getContext());
        int sessionWatchSeconds = MainActivity.instance.sessionWatchMs / 1000;
        // Same watch target as the card page: step 0 gives 15 seconds, step 1 gives 45, step 2
        // gives 105.
        int target = (int) (Math.pow(2, watchStep) - 1) * 30 + 15;
        bindTask(task1, sessionWatchSeconds, target, "看" + target + "秒视频", 1);
        // 2、领取限时奖励
        int unlockStep = AdPreferences.getInstance().getRewardTaskStep(getContext());
        int unlockSessionCount = AdPreferences.getInstance().getRewardClaimCount(getContext());
        // Claim target is 1 at step 0, then 1 + 2^step, such as 3 at step 1.
        int unlockTarget = unlockStep > 0 ? 1 + (int) Math.pow(2, unlockStep) : 1;
        bindTask(task2, unlockSessionCount, unlockTarget, "领取限时奖励“全都要”" + unlockTarget + "次", 2);
        // 3、参与答题，答x道题
        int powerStep = AdPreferences.getInstance().getAnswerTaskStep(getContext());
        int powerSessionCount = AdPreferences.getInstance().getAnswerCount(getContext());
        // Answer target is 10 more per step, and the correct-answer target below is 20 more per
        // step.
        int powerTarget = 10 + powerStep * 10;
        bindTask(task3, powerSessionCount, powerTarget, "参与答题，并答" + powerTarget + "道题", 3);
        // 4、参与答题，答对y道题
        int rightStep = AdPreferences.getInstance().getCorrectTaskStep(getContext());
        int rightSessionCount = AdPreferences.getInstance().getCorrectCount(getContext());
        int rightTarget = 20 + rightStep * 20;
        bindTask(task4, rightSessionCount, rightTarget, "参与答题，并答对" + rightTarget + "道题", 4);
    }

    // 绑定任务
    public void bindTask(LinearLayout task, int complete, int target, String text, int index) {
        TextView textView = task.findViewById(R.id.task_text);
        TextView gotoComplete = task.findViewById(R.id.gotoComplete);
        gotoComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleTaskAction(index);
            }
        });
        TextView gotoReceive = task.findViewById(R.id.gotoReceive);
        gotoReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playRewardVideo(index);
            }
        });
        // Capped progress keeps the bar at 100 and shows the receive button once the target is
        // reached.
        if (complete >= target) {
            complete = target;
            gotoComplete.setVisibility(View.GONE);
            gotoReceive.setVisibility(View.VISIBLE);
        } else {
            gotoComplete.setVisibility(View.VISIBLE);
            gotoReceive.setVisibility(View.GONE);
        }
        textView.setText(text);
        ProgressBar progressBar = task.findViewById(R.id.progressBar);
        progressBar.setProgress((int) (complete * 1.0f / target * 100));
        TextView progressNum = task.findViewById(R.id.progressNum);
        // Every row, the watch task too, shows complete/target, so task 1 reads as seconds watched
        // over target seconds.
        progressNum.setText(complete + "/" + target);
    }

    // 所有都要刷新
    public void refreshAll() {
        refreshTasks();
        refreshGuessTimes();
    }

    // 任务操作
    public void handleTaskAction(int index) {
        // Tasks 1 and 2 open the first tab, and the answer tasks open the answer tab.
        if (index == 1 || index == 2) {
            MainActivity.instance.selectFirstTab();
        } else {
            MainActivity.instance.selectAnswerTab();
        }
    }

    // 播放激励视频
    boolean guessRewarded = false;
    /**
     * All four tasks share one ad slot. guessRewarded tracks whether the current showing granted
     * its reward.
     */
    public void playRewardVideo(final int index) {
        // 播放视频
        if (AdSwitch.getAdSwitch() == 1) {
            SdkManager.showRewardVideo("rwyb_video", new RewardVideoCallback() {
                @Override
                public void onAdShow(double ecpm) {
                    // Cleared at each show so that only this showing's reward can complete the
                    // task.
                    guessRewarded = false;
                }

                @Override
                public void onAdClose() {
                    // The chance is granted only on close, and only after a reward callback.
                    if (guessRewarded) {
                        completeTask(index);
                    }
                }

                @Override
                public void onReward(String positionName, String rewardType, double ecpm) {
                    guessRewarded = true;
                    // Feeds the ecpm to the bonus gate only. Unlike the card page, nothing is
                    // added to the lottery bonus here.
                    AdBonusGate.updateProgress((int) ecpm, getActivity());
                }

                @Override
                public void onFail(int code, String message) {
                    System.out.println(code + ":" + message);
                    // A failed load only logs and toasts, leaving the task claimable.
                    Toast.makeText(getActivity(), R.string.ad_load, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onVideoComplete() {
                }

                @Override
                public void onAdClick() {
                }
            });
        } else {
            // 发放控制
            completeTask(index);
        }
    }

    // 领取成功
    public void completeTask(int index) {
        // Steps are advanced the same way as on the card page. Here the reward is one guess chance
        // and a refresh instead of a card dialog.
        if (index == 1) {
            // 下一阶
            MainActivity.instance.sessionWatchMs = 0;
            AdPreferences.getInstance().addWatchTaskStep(getContext(), 1);
        } else if (index == 2) {
            // 下一阶
            AdPreferences.getInstance().addRewardTaskStep(getContext(), 1);
        } else if (index == 3) {
            // 下一阶
            AdPreferences.getInstance().addAnswerTaskStep(getContext(), 1);
        } else if (index == 4) {
            // 下一阶
            AdPreferences.getInstance().addCorrectTaskStep(getContext(), 1);
        }
        // 执行增加一次机会
        AdPreferences.getInstance().addGuessTimes(getContext(), 1);
        // 刷新
        refreshAll();
    }

    // 开始猜答案
    public void onStartGuess() {
        // With at least one chance, one is spent before the dialog opens. With zero, only a toast
        // is shown.
        int times = AdPreferences.getInstance().getGuessTimes(getContext());
        if (times > 0) {
            // 减去使用的猜题
            AdPreferences.getInstance().addGuessTimes(getContext(), -1);
            // 弹出窗口
            GuessDialog guessDialog = new GuessDialog(getContext());
            guessDialog.show();
        } else {
            // 提醒去完成任务
            Toast.makeText(getContext(), "猜谜语次数不足", Toast.LENGTH_SHORT).show();
        }
        // Runs on both branches, so the counter shows the stored value after spending or after a
        // refused start.
        refreshGuessTimes();
    }
}
