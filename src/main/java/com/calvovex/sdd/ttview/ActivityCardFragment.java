/*
 * Runs a five-card collecting event page with a phase-dependent header, five card slots, four
 * step-based tasks and a draw button. refreshHeader picks the phase from the AdSwitch timers.
 * While collection time remains, it shows the task list, a ticking countdown and two figures
 * computed from elapsed time. Afterwards it shows the draw panel with the stored draw amount, a
 * draw countdown or an ended notice. Card counts, task steps and progress counters are read from
 * AdPreferences. Finishing a task, after a rewarded video or directly when ads are off, advances
 * that task's step and opens the card dialog.
 */
package com.calvovex.sdd.ttview;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calvovex.sdd.R;
import com.calvovex.sdd.activity.MainActivity;
import com.calvovex.sdd.model.AdSwitch;
import com.calvovex.sdd.game.AdBonusGate;
import com.calvovex.sdd.game.AdPreferences;
import com.calvovex.sdd.game.TimeFormatter;
import com.calvovex.sdd.view.BlessRuleDialog;
import com.calvovex.sdd.view.CardOpenDialog;
import com.calvovex.sdd.view.CardRewardDialog;
import com.obnorex.merge.RewardVideoCallback;
import com.obnorex.merge.SdkManager;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;

public class ActivityCardFragment extends Fragment {

    ImageView ruleButton;
    ImageView tigerImage1;
    ImageView tigerImage2;
    TextView totalAmountText;
    TextView remainTimeText;
    TextView completeText;

    FrameLayout card1;
    FrameLayout card2;
    FrameLayout card3;
    FrameLayout card4;
    FrameLayout card5;

    // 任务
    LinearLayout taskWrap;
    LinearLayout task1;
    LinearLayout task2;
    LinearLayout task3;
    LinearLayout task4;

    // 抽奖
    LinearLayout lotteryWrap;
    ImageView lotteryButton;

    /**
     * Message 0 ticks the collection countdown from AdSwitch.getRemainMillis, and message 1 ticks
     * the draw countdown from getDrawRemaining. Each message posts itself again one second later
     * while time remains. At zero it hands over to refreshHeader, which switches the phase and
     * starts the matching chain. The null check skips ticks that arrive before the views are
     * bound.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (remainTimeText != null) {
                if (message.what == 0) {
                    long millis = AdSwitch.getRemainMillis();
                    if (millis > 0) {
                        // Milliseconds are cut to whole seconds, so 1999 ms left shows as 1
                        // second.
                        remainTimeText.setText(TimeFormatter.formatActivityRemaining((int) (millis / 1000)));
                        handler.sendEmptyMessageDelayed(0, 1000);
                    } else {
                        refreshHeader();
                    }
                } else if (message.what == 1) {
                    long millis = AdSwitch.getDrawRemaining();
                    if (millis > 0) {
                        remainTimeText.setText(TimeFormatter.formatDrawCountdown((int) (millis / 1000)));
                        handler.sendEmptyMessageDelayed(1, 1000);
                    } else {
                        refreshHeader();
                    }
                }
            }

        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_activity_card, container, false);
        initViews(view);
        return view;
    }

    /**
     * Both tiger backgrounds must be AnimationDrawable resources, or the casts below throw
     * ClassCastException. All fields are bound before the three refresh calls, which use them
     * straight away.
     */
    private void initViews(View view) {
        // 规则
        ruleButton = view.findViewById(R.id.card_rule);
        ruleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRules();
            }
        });
        // 老虎
        tigerImage1 = view.findViewById(R.id.laohu1);
        AnimationDrawable animationDrawable = (AnimationDrawable) tigerImage1.getBackground();
        animationDrawable.start();
        tigerImage2 = view.findViewById(R.id.laohu2);
        AnimationDrawable animationDrawable2 = (AnimationDrawable) tigerImage2.getBackground();
        animationDrawable2.start();
        // 头部活动内容
        totalAmountText = view.findViewById(R.id.card_total_amount);
        remainTimeText = view.findViewById(R.id.card_remain_time);
        completeText = view.findViewById(R.id.card_has_complete);
        // 卡片
        card1 = view.findViewById(R.id.item_card1);
        card2 = view.findViewById(R.id.item_card2);
        card3 = view.findViewById(R.id.item_card3);
        card4 = view.findViewById(R.id.item_card4);
        card5 = view.findViewById(R.id.item_card5);
        // 任务
        taskWrap = view.findViewById(R.id.wrap_card_task);
        task1 = view.findViewById(R.id.item_task1);
        task2 = view.findViewById(R.id.item_task2);
        task3 = view.findViewById(R.id.item_task3);
        task4 = view.findViewById(R.id.item_task4);
        // 抽奖
        lotteryWrap = view.findViewById(R.id.wrap_card_lottery_now);
        lotteryButton = view.findViewById(R.id.card_lottery_now);
        lotteryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 立即抽奖
                drawLottery();
            }
        });
        // 赋值
        refreshHeader();
        refreshCards();
        refreshTasks();
    }

    // 所有都要刷新
    public void refreshAll() {
        refreshHeader();
        refreshCards();
        refreshTasks();
    }

    // 刷新头部
    public void refreshHeader() {
        // Clears any pending tick first. Calls from the handler itself or from outside then never
        // leave two countdown chains running at once.
        handler.removeCallbacksAndMessages(null);
        long remainSeconds = AdSwitch.getRemainMillis() / 1000;
        if (remainSeconds > 0) {
            // 集卡时间
            taskWrap.setVisibility(View.VISIBLE);
            lotteryWrap.setVisibility(View.GONE);
            // 总金额，假设已经集卡时间
            float time = 2 * 60 * 60;
            // Seconds already past of the last two hours; more than two hours left counts as none.
            float hasTime = Math.max(0, time - remainSeconds);
            DecimalFormat decimalFormat = new DecimalFormat("#,###");
            // Example: with 3600 seconds left, hasTime is 3600, so the total is 100,000,000 +
            // 51,000,000 = 151,000,000 and the completed count is 750,000.
            int totalAmount = 100000000 + (int) (102000000 * hasTime / time);
            totalAmountText.setText(decimalFormat.format(totalAmount));
            // 倒计时
            remainTimeText.setText(TimeFormatter.formatActivityRemaining((int) remainSeconds));
            // 完成人数
            int count = 500000 + (int) (500000 * hasTime / time);
            completeText.setText("已有" + count + "人集齐5卡");
            // 开始倒计时
            handler.sendEmptyMessage(0);
        } else {
            // 抽奖时间
            taskWrap.setVisibility(View.GONE);
            lotteryWrap.setVisibility(View.VISIBLE);
            // 是否开奖
            float lotteryAmount = AdPreferences.getInstance().getLotteryAmount(getContext());
            if (lotteryAmount > 0) {
                // 已开奖
                remainTimeText.setText("开奖金额：" + String.format("%.2f", lotteryAmount) + "元");
                lotteryButton.setVisibility(View.GONE);
            } else {
                // 未开奖
                long millisDraw = AdSwitch.getDrawRemaining();
                if (millisDraw > 0) {
                    // 开奖时间
                    remainTimeText.setText(TimeFormatter.formatDrawCountdown((int) (millisDraw / 1000)));
                    // Starts the one-second draw-countdown chain on message 1.
                    handler.sendEmptyMessage(1);
                    // 是否集卡完成
                    int num0 = AdPreferences.getInstance().getHuCardCount(getContext());
                    int num1 = AdPreferences.getInstance().getNianCardCount(getContext());
                    int num2 = AdPreferences.getInstance().getFaCardCount(getContext());
                    int num3 = AdPreferences.getInstance().getDaCardCount(getContext());
                    int num4 = AdPreferences.getInstance().getCaiCardCount(getContext());
                    // All five card counts must be above zero. A single zero selects the
                    // not-collected button image.
                    if (num0 > 0 && num1 > 0 && num2 > 0 && num3 > 0 && num4 > 0) {
                        // 完成了集卡
                        lotteryButton.setImageResource(R.drawable.wyhh_pywa_gauq_rpqn);
                    } else {
                        // 未完成集卡
                        lotteryButton.setImageResource(R.drawable.wyhh_pywa_pyhh_rpqn);
                    }
                } else {
                    // 奖励结束
                    remainTimeText.setText("活动已结束");
                    // Once the draw window has passed, the button stays visible with the ended
                    // image. drawLottery then reports the end when it is tapped.
                    lotteryButton.setImageResource(R.drawable.wyhh_pywa_xfgk_rpqn);
                }
            }
        }
    }

    // 刷新任务
    public void refreshTasks() {
        // 1、观看视频
        int watchStep = AdPreferences.getInstance().getWatchTaskStep(getContext());
        // Reads the live session counter from the static MainActivity.instance, which must be set.
        // Integer division drops partial seconds, so 14999 ms counts as 14.
        int sessionWatchSeconds = MainActivity.instance.sessionWatchMs / 1000;
        // Watch target is (2^step − 1) × 30 + 15 seconds: step 0 gives 15, step 1 gives 45, step 2
        // gives 105.
        int target = (int) (Math.pow(2, watchStep) - 1) * 30 + 15;
        bindTask(task1, sessionWatchSeconds, target, "看" + target + "秒视频", 1);
        // 2、领取限时奖励
        int unlockStep = AdPreferences.getInstance().getRewardTaskStep(getContext());
        int unlockSessionCount = AdPreferences.getInstance().getRewardClaimCount(getContext());
        // Claim target is 1 at step 0, then 1 + 2^step: step 1 gives 3, step 2 gives 5, step 3
        // gives 9.
        int unlockTarget = unlockStep > 0 ? 1 + (int) Math.pow(2, unlockStep) : 1;
        bindTask(task2, unlockSessionCount, unlockTarget, "领取限时奖励“全都要”" + unlockTarget + "次", 2);
        // 3、参与答题，答x道题
        int powerStep = AdPreferences.getInstance().getAnswerTaskStep(getContext());
        int powerSessionCount = AdPreferences.getInstance().getAnswerCount(getContext());
        // Answer target grows by ten per step: 10, 20, 30 and so on.
        int powerTarget = 10 + powerStep * 10;
        bindTask(task3, powerSessionCount, powerTarget, "参与答题，并答" + powerTarget + "道题", 3);
        // 4、参与答题，答对y道题
        int rightStep = AdPreferences.getInstance().getCorrectTaskStep(getContext());
        int rightSessionCount = AdPreferences.getInstance().getCorrectCount(getContext());
        // Correct-answer target grows by twenty per step: 20, 40, 60 and so on.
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
        // Capping complete at target keeps the bar at 100 and the remaining watch time at zero
        // once a task is done. The receive button then replaces the go button.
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
        // Float division before the cast gives a truncated percentage: 20 of 45 is 44.4, shown as
        // 44.
        progressBar.setProgress((int) (complete * 1.0f / target * 100));
        TextView progressNum = task.findViewById(R.id.progressNum);
        if (index == 1) {
            // The watch task shows seconds still to watch through formatMmSs, not a count. The
            // other tasks show complete/target.
            progressNum.setText(TimeFormatter.formatMmSs(target - complete));
        } else {
            progressNum.setText(complete + "/" + target);
        }
    }

    // 刷新卡片
    public void refreshCards() {
        // 虎
        int num0 = AdPreferences.getInstance().getHuCardCount(getContext());
        bindCard(card1, num0, R.drawable.word_jika_hu_01, R.drawable.word_jika_hu_02);

        // 年
        int num1 = AdPreferences.getInstance().getNianCardCount(getContext());
        bindCard(card2, num1, R.drawable.word_jika_nian_01, R.drawable.word_jika_nian_02);

        // 发
        int num2 = AdPreferences.getInstance().getFaCardCount(getContext());
        bindCard(card3, num2, R.drawable.word_jika_fa_01, R.drawable.word_jika_fa_02);

        // 大
        int num3 = AdPreferences.getInstance().getDaCardCount(getContext());
        bindCard(card4, num3, R.drawable.word_jika_da_01, R.drawable.word_jika_da_02);

        // 财
        int num4 = AdPreferences.getInstance().getCaiCardCount(getContext());
        bindCard(card5, num4, R.drawable.word_jika_cai_01, R.drawable.word_jika_cai_02);
    }

    // 绑定卡
    public void bindCard(FrameLayout card, int num, int emptyImageRes, int ownedImageRes) {
        ImageView imageView = card.findViewById(R.id.card_bg);
        if (num > 0) {
            imageView.setImageResource(ownedImageRes);
            TextView num_text = card.findViewById(R.id.num);
            num_text.setVisibility(View.VISIBLE);
            num_text.setText("x" + num);
        } else {
            imageView.setImageResource(emptyImageRes);
        }
    }

    // 任务操作
    public void handleTaskAction(int index) {
        // Tasks 1 and 2 send the user to the first tab, and the answer tasks 3 and 4 to the answer
        // tab.
        if (index == 1 || index == 2) {
            MainActivity.instance.selectFirstTab();
        } else {
            MainActivity.instance.selectAnswerTab();
        }
    }

    // 播放激励视频
    boolean adRewarded = false;
    /**
     * Each task index picks its own ad slot name. adRewarded records whether the current showing
     * granted a reward, so completion can wait until the ad closes.
     */
    public void playRewardVideo(final int index) {
        String adId = "";
        if (index == 1) {
            adId = "ksplhb_video";
        } else if (index == 2) {
            adId = "xsjl_video";
        } else if (index == 3) {
            adId = "dt_video";
        } else if (index == 4) {
            adId = "dtbdd_video";
        }
        // 播放视频
        if (AdSwitch.getAdSwitch() == 1) {
            SdkManager.showRewardVideo(adId, new RewardVideoCallback() {
                @Override
                public void onAdShow(double ecpm) {
                    // Resetting the flag at every show means only a reward from this showing can
                    // complete the task on close.
                    adRewarded = false;
                    // Sets MainActivity's countdown to 65 seconds and its refresh flag whenever an
                    // ad is shown.
                    MainActivity.instance.countdownSeconds = 65;
                    MainActivity.instance.needsRefresh = true;
                }

                @Override
                public void onAdClose() {
                    // Completion waits for the close. An ad closed without a reward callback gives
                    // no card.
                    if (adRewarded) {
                        completeTask(index);
                    }
                }

                @Override
                public void onReward(String positionName, String rewardType, double ecpm) {
                    // The reward value ecpm also feeds the lottery bonus at ecpm / 1000, so ecpm = 250 adds
                    // 0.25.
                    adRewarded = true;
                    // The ecpm is truncated to int for the bonus gate, but passed unrounded into
                    // the lottery bonus below.
                    AdBonusGate.updateProgress((int) ecpm, getActivity());
                    // 计算抽奖金额
                    float incrBonus = (float) ecpm / 1000;
                    AdPreferences.getInstance().addLotteryBonus(getContext(), incrBonus);
                }

                @Override
                public void onFail(int code, String message) {
                    System.out.println(code + ":" + message);
                    // A failed load only logs the code and shows a toast. The task stays
                    // claimable.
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
            // 奖励10分钱
            AdPreferences.getInstance().addLotteryBonus(getContext(), 0.1f);
            // 发放控制
            completeTask(index);
        }
    }

    // 领取成功
    public void completeTask(int index) {
        // Sends the analytics event on every completion, whichever task it was.
        MobclickAgent.onEvent(getContext(), "jk_show");
        if (index == 1) {
            // 下一阶
            MainActivity.instance.sessionWatchMs = 0;
            // The session watch counter goes back to zero together with the step, so the higher
            // next target is counted from scratch.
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
        // 开卡
        CardOpenDialog cardOpenDialog = new CardOpenDialog(getContext());
        // A card dialog opens for every completed task. This method does not refresh the page
        // itself.
        cardOpenDialog.show();
    }

    // 立即抽奖
    public void drawLottery() {
        // 是否开奖
        float lotteryAmount = AdPreferences.getInstance().getLotteryAmount(getContext());
        // An amount already stored means the draw was taken, so only a toast is shown.
        if (lotteryAmount > 0) {
            Toast.makeText(getContext(), "您已开奖！", Toast.LENGTH_SHORT).show();
        } else {
            // 未开奖
            long millisDraw = AdSwitch.getDrawRemaining();
            // The draw is open only while the draw countdown is above zero.
            if (millisDraw > 0) {
                System.out.println("立刻抽奖");
                // 是否集卡完成
                int num0 = AdPreferences.getInstance().getHuCardCount(getContext());
                int num1 = AdPreferences.getInstance().getNianCardCount(getContext());
                int num2 = AdPreferences.getInstance().getFaCardCount(getContext());
                int num3 = AdPreferences.getInstance().getDaCardCount(getContext());
                int num4 = AdPreferences.getInstance().getCaiCardCount(getContext());
                // All five cards must be held at least once to draw.
                if (num0 > 0 && num1 > 0 && num2 > 0 && num3 > 0 && num4 > 0) {
                    System.out.println("开始抽奖");
                    float totalEcpm = AdPreferences.getInstance().getCardRvTotalEcpm(getContext());
                    // The reward is 30% of the stored total ecpm, so a total of 1000 gives 300.
                    float lotteryReward = totalEcpm * 0.30f;
                    System.out.println("集卡活动获得了：" + lotteryReward);
                    // 集卡完成，开始抽奖
                    CardRewardDialog cardRewardDialog = new CardRewardDialog(getContext());
                    cardRewardDialog.setReward(lotteryReward);
                    cardRewardDialog.show();
                } else {
                    System.out.println("未完成集卡");
                    // 未完成集卡
                    Toast.makeText(getContext(), "未完成集卡活动，感谢参与", Toast.LENGTH_SHORT).show();
                }
            } else {
                // 奖励结束
                remainTimeText.setText("活动已结束");
                // Past the draw window, the header text is set to the ended message here as well
                // as shown in the toast.
                Toast.makeText(getContext(), "活动已结束", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 活动规则
    public void showRules() {
        // Fills the rule dialog with a fixed rule text before showing it.
        BlessRuleDialog blessRuleDialog = new BlessRuleDialog(getContext());
        String rules = "1.活动开始后，用户每天可通过完成“集卡任务”随机获得卡片；\n" +
                "2.“集卡任务”每天0点刷新；\n" +
                "3.集满5张福卡后，开奖时可随机从奖池获得一笔金额，金额会兑换成同等的元宝发放；\n" +
                "4.如用户获得奖池奖金后，在活动结束前未领取，一切损失自行负责；\n" +
                "5.如用户通过活动漏洞或其他作弊手段集完福卡，一经发现，封号处理。";
        blessRuleDialog.setRule(rules);
        blessRuleDialog.show();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        System.out.println(" card isVisibleToUser:" + isVisibleToUser);
        // Follows the pager's visibility hint: the card background sound plays when this page
        // becomes visible and pauses when it leaves.
        if (isVisibleToUser) {
            MainActivity.instance.playCardBgSound();
        } else {
            MainActivity.instance.pauseCardBgSound();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        System.out.println("card onPause");
        // The sound is paused on every pause, visible or not.
        MainActivity.instance.pauseCardBgSound();
    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println("card onResume:" + getUserVisibleHint());
        // Only a page that is user-visible restarts the sound on resume, so a resumed off-screen
        // page stays silent.
        if (getUserVisibleHint()) {
            MainActivity.instance.playCardBgSound();
        }
    }

    /**
     * The countdown ends with its view; a new view starts it again from initViews.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacksAndMessages(null);
    }
}
