/*
 * Shows a timed event screen with a countdown, a level progress bar fed by a stored bless count,
 * and four daily tasks whose targets grow with stored levels. initViews binds the views and then
 * runs refreshTasks, refreshProgress and refreshTimer. A finished task is claimed through
 * claimReward, which either plays a reward video or grants at once depending on
 * AdSwitch.getAdMode. grantReward raises that task's level, adds a computed reward to the bless
 * count, animates coins and calls refreshAll. refreshProgress levels up once the count reaches
 * 10000 times the level amount, and visibility changes start or pause background sound through
 * MainActivity.instance.
 */
package com.calvovex.sdd.ttview;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calvovex.sdd.R;
import com.calvovex.sdd.activity.MainActivity;
import com.calvovex.sdd.game.AdBonusGate;
import com.calvovex.sdd.game.AdPreferences;
import com.calvovex.sdd.game.LevelTable;
import com.calvovex.sdd.game.MoneyFormatter;
import com.calvovex.sdd.game.RewardCalculator;
import com.calvovex.sdd.game.TimeFormatter;
import com.calvovex.sdd.model.AdSwitch;
import com.calvovex.sdd.model.LevelItem;
import com.calvovex.sdd.protocol.ScreenUtil;
import com.calvovex.sdd.view.BlessRewardDialog;
import com.calvovex.sdd.view.BlessRuleDialog;
import com.obnorex.merge.RewardVideoCallback;
import com.obnorex.merge.SdkManager;
import com.umeng.analytics.MobclickAgent;

public class ActivityBlessFragment extends Fragment {


    ProgressBar progressBar;
    TextView progressPercent;

    TextView levelText;
    ImageView ruleButton;
    TextView remainTimeText;
    ImageView treeImage;
    LinearLayout posterWrap;
    TextView posterText;

    /**
     * These four rows match actionCode 1 to 4 as passed to bindTask from refreshTasks.
     */
    LinearLayout task1Layout;
    LinearLayout task2Layout;
    LinearLayout task3Layout;
    LinearLayout task4Layout;

    /**
     * Coin images are added here by flyCoins and removed again when their animation ends.
     */
    FrameLayout flyLayer;

    /**
     * Handler bound to the thread that creates the fragment. Message 0 re-sends itself every
     * second while getRemainMillis is positive. Once that reaches zero it hands back to
     * refreshTimer.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Before onCreateView has set remainTimeText, a message is ignored and not re-sent.
            if (remainTimeText != null) {
                if (msg.what == 0) {
                    long remainTime = AdSwitch.getRemainMillis();
                    if (remainTime > 0) {
                        remainTimeText.setText(TimeFormatter.formatActivityRemaining((int) (remainTime / 1000)));
                        timerHandler.sendEmptyMessageDelayed(0, 1000);
                    } else {
                        // refreshTimer reads the remaining time again; at zero or below it shows
                        // the ended text and sends nothing, so the loop stops.
                        refreshTimer();
                    }
                }
            }
        }
    };


    /**
     * Set by onReward and cleared by onAdShow; onAdClose grants the task reward only while it is
     * true. One field serves every claim made from this fragment.
     */
    boolean rewardPending = false;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_activity_bless, container, false);

        initViews(view);

        return view;
    }

    private void initViews(View v) {
        progressBar = v.findViewById(R.id.bless_progress);
        progressPercent = v.findViewById(R.id.bless_progress_percent);
        remainTimeText = v.findViewById(R.id.bless_remain_time);
        levelText = v.findViewById(R.id.bless_level);
        treeImage = v.findViewById(R.id.bless_tree);
        posterWrap = v.findViewById(R.id.wrap_bless_poster);
        shakeView(posterWrap);
        posterText = v.findViewById(R.id.bless_poster);

        ruleButton = v.findViewById(R.id.bless_rule);
        ruleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRules();
            }
        });


        task1Layout = v.findViewById(R.id.item_task1);
        task2Layout = v.findViewById(R.id.item_task2);
        task3Layout = v.findViewById(R.id.item_task3);
        task4Layout = v.findViewById(R.id.item_task4);

        flyLayer = v.findViewById(R.id.bless_fly);

        // All three read stored values and MainActivity state, so the view shows current data as
        // soon as it is created.
        refreshTasks();
        refreshProgress();
        refreshTimer();

    }

    /**
     * 控件抖动
     */
    public void shakeView(View v) {
        // 创建动画对象，目前动画效果为晃动
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.yao);
        // 启动动画
        v.startAnimation(anim);
    }


    /**
     * 刷新计时器
     */
    public void refreshTimer() {
        // Clearing first keeps a single tick chain. Without it, each extra call would start
        // another chain that re-posts itself every second.
        timerHandler.removeCallbacksAndMessages(null);

        long remainMillis = AdSwitch.getRemainMillis();

        if (remainMillis > 0) {
            // AdSwitch counts milliseconds and the formatter whole seconds.
            remainTimeText.setText(TimeFormatter.formatActivityRemaining((int) (remainMillis / 1000)));

            // The first message is handled without delay, and the handler then re-sends it every
            // 1000 ms.
            timerHandler.sendEmptyMessage(0);

        } else {
            remainTimeText.setText("活动时间已结束");
        }
    }

    /**
     * 刷新祝福进度
     */
    public void refreshProgress() {
        // The stored level counts completed levels, so the level looked up is one higher: a stored
        // 0 shows level 1.
        int blessLevel = AdPreferences.getInstance().getVaBlessLevel(getContext()) + 1;

        final LevelItem levelItem = LevelTable.findLevel(blessLevel);
        if (levelItem != null) {
            levelText.setText(String.format("%.1f", levelItem.amount) + "元");

            String poster = levelItem.poster;
            // The poster is shown one character per line from its first four characters, so it
            // must be at least four characters long or substring throws.
            String p0 = poster.substring(0, 1);
            String p1 = poster.substring(1, 2);
            String p2 = poster.substring(2, 3);
            String p3 = poster.substring(3, 4);
            posterText.setText(p0 + "\n" + p1 + "\n" + p2 + "\n" + p3);

            int blessNum = AdPreferences.getInstance().getVaBlessNum(getContext());

            // Example: an amount of 0.5 gives a target of 5000 bless points.
            int levelTarget = (int) (10000 * levelItem.amount);

            if (blessNum >= levelTarget) {
                // The dialog receives the target count in its amount argument, not the money
                // amount.
                showLevelDialog(levelItem.poster, blessLevel, levelTarget);

                progressBar.setProgress(0);
                progressPercent.setText("0%");

                // With no next level in the table, the current level's amount and poster stay on
                // screen.
                LevelItem nextLevelItem = LevelTable.findLevel(blessLevel + 1);

                if (nextLevelItem != null) {
                    levelText.setText(String.format("%.1f", nextLevelItem.amount) + "元");
                    String nextPoster = nextLevelItem.poster;
                    String n0 = nextPoster.substring(0, 1);
                    String n1 = nextPoster.substring(1, 2);
                    String n2 = nextPoster.substring(2, 3);
                    String n3 = nextPoster.substring(3, 4);
                    posterText.setText(n0 + "\n" + n1 + "\n" + n2 + "\n" + n3);
                }

                // Advancing the level and setting the count to 0 drops any excess: 5300 against a
                // target of 5000 starts the next level at 0.
                AdPreferences.getInstance().addVaBlessLevel(getContext(), 1);
                AdPreferences.getInstance().setVaBlessNum(getContext(), 0);

            } else {
                // Example: 2500 of 5000 sets the bar to 50.
                progressBar.setProgress((int) (blessNum / (float) levelTarget * 100));

                progressPercent.setText(MoneyFormatter.formatPercentOfInts(blessNum, levelTarget));
            }
        }
    }

    /**
     * 刷新每日任务列表
     */
    public void refreshTasks() {

        // Task 1 target is 15 + (2^k - 1) * 30 seconds: level 0 gives 15, 1 gives 45 and 2 gives
        // 105.
        int key3Level = AdPreferences.getInstance().getSkey3(getContext());
        // Integer division drops partial seconds.
        int allWatchedSec = MainActivity.instance.sessionWatchMs / 1000;
        int nextSecToAdd = (int) (Math.pow(2, key3Level) - 1) * 30;
        int totalSecToWatch = 15 + nextSecToAdd;
        bindTask(task1Layout, allWatchedSec, totalSecToWatch, "看" + totalSecToWatch + "秒视频", 1);


        int key4Level = AdPreferences.getInstance().getSkey4(getContext());
        int allgetRewardVideoTimesToday = AdPreferences.getInstance().getAllgetRewardVideoTimesToday(getContext());
        // Task 2 target is 1 at level 0, otherwise 2^k + 1: level 1 gives 3 and level 2 gives 5.
        int totaltimesToday = 1;
        if (key4Level > 0) {
            totaltimesToday = (int) (Math.pow(2, key4Level)) + 1;
        }
        bindTask(task2Layout, allgetRewardVideoTimesToday, totaltimesToday, "领取限时奖励\u201C全都要\u201D" + totaltimesToday + "次", 2);


        int key5Level = AdPreferences.getInstance().getSkey5(getContext());
        int videoAnswerTotalToday = AdPreferences.getInstance().getVideoAnswerTotalToday(getContext());

        // Task 3 target grows by 10 per level: 10, 20, 30.
        int totalQuestNum = 10 + key5Level * 10;

        bindTask(task3Layout, videoAnswerTotalToday, totalQuestNum, "参与答题，并答" + totalQuestNum + "道题", 3);


        int key6Level = AdPreferences.getInstance().getSkey6(getContext());
        int videoAnswerNumToday = AdPreferences.getInstance().getVideoAnswerNumToday(getContext());
        // Task 4 target grows by 20 per level: 20, 40, 60.
        int totalRightNum = 20 + key6Level * 20;
        bindTask(task4Layout, videoAnswerNumToday, totalRightNum, "参与答题，并答对" + totalRightNum + "道题", 4);


    }

    /**
     * 绑定每日任务项
     *
     * @param item       view
     * @param curProg    当前进度
     * @param totalProg  要完成的进度
     * @param taskDesc   任务描述
     * @param actionCode 操作代码 1 2 3 4
     */
    public void bindTask(LinearLayout item, int curProg, int totalProg, String taskDesc, int actionCode) {
        // Runs on each refresh; setOnClickListener replaces the listeners set by the last call.
        TextView descText = item.findViewById(R.id.task_text);

        TextView btnGo = item.findViewById(R.id.gotoComplete);
        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTask(actionCode);
            }
        });

        TextView btnReceive = item.findViewById(R.id.gotoReceive);
        btnReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                claimReward(actionCode);
            }
        });
        // A finished task shows the claim button, and progress is capped at the target so the bar
        // stops at 100 and task 1 shows zero time left.
        if (curProg >= totalProg) {
            btnGo.setVisibility(View.GONE);
            btnReceive.setVisibility(View.VISIBLE);

            curProg = totalProg;
        } else {
            btnGo.setVisibility(View.VISIBLE);
            btnReceive.setVisibility(View.GONE);
        }

        descText.setText(taskDesc);


        ProgressBar progressBar = item.findViewById(R.id.progressBar);

        // Every target built in refreshTasks is at least 1, so this division has a non-zero
        // divisor.
        progressBar.setProgress((int) ((curProg / (float) totalProg) * 100));


        TextView progressNum = item.findViewById(R.id.progressNum);
        //1:单次看视频时长，作特殊处理
        if (actionCode == 1) {
            int remains = totalProg - curProg;
            progressNum.setText(TimeFormatter.formatMmSs(remains));
        } else {
            progressNum.setText(curProg + "/" + totalProg);
        }
    }

    /**
     * 刷新每日任务列表、祝福进度
     */
    public void refreshAll() {
        refreshTasks();
        refreshProgress();
    }

    /**
     * 每日任务 完成
     *
     * @param actionCode 操作代码 1 2 3 4
     */
    public void openTask(int actionCode) {
        // Tasks 1 and 2 send the user to the first tab, tasks 3 and 4 to the answer tab.
        if (actionCode == 1 || actionCode == 2) {
            MainActivity.instance.selectFirstTab();
        } else {
            MainActivity.instance.selectAnswerTab();
        }
    }

    /**
     * 每日任务 领取
     *
     * @param actionCode 操作代码 1 2 3 4
     */
    public void claimReward(int actionCode) {
        //按actionCode选择推广位code
        String positionName = "";
        // Any other code leaves positionName empty.
        if (actionCode == 1)
            positionName = "ksplhb_video";
        else if (actionCode == 2)
            positionName = "xsjl_video";
        else if (actionCode == 3)
            positionName = "dt_video";
        else if (actionCode == 4)
            positionName = "dtbdd_video";

        // Once the event has ended, nothing is granted; only the ended text and a toast are shown.
        long remainMillis = AdSwitch.getRemainMillis();
        if (remainMillis > 0) {
            // Mode 1 goes through a reward video; any other mode grants at once.
            if (AdSwitch.getAdMode() == 1) {
                SdkManager.showRewardVideo(positionName, new RewardVideoCallback() {


                    @Override
                    public void onAdClose() {
                        // grantReward runs only if onReward set rewardPending and onAdShow has
                        // not cleared it since.
                        if (rewardPending) {
                            grantReward(actionCode);
                        }
                    }

                    @Override
                    public void onReward(String positionName, String rewardType, double ecpm) {
                        // Casting ecpm to int truncates, so 12.7 is passed as 12.
                        rewardPending = true;
                        AdBonusGate.updateProgress((int) ecpm, getActivity());
                    }

                    @Override
                    public void onAdShow(double ecpm) {
                        rewardPending = false;
                        // Sets shared MainActivity fields while the ad is on screen.
                        MainActivity.instance.countdownSeconds = 65;
                        MainActivity.instance.needsRefresh = true;

                    }

                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onFail(int code, String message) {
                        System.out.println(code + ":" + message);

                        // A failed video only shows a toast; no reward is granted.
                        Toast.makeText(getActivity(), R.string.ad_load, Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onAdClick() {
                    }
                });
            } else {
                grantReward(actionCode);
            }

        } else {
            remainTimeText.setText("活动时间已结束");
            Toast.makeText(getContext(), "活动时间已结束", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 每日任务 领取奖励
     *
     * @param actionCode 操作代码 1 2 3 4
     */
    public void grantReward(int actionCode) {
        // Logs an analytics event on each grant.
        MobclickAgent.onEvent(getContext(), "activity_show");
        //领完后进度清零，等级加一
        if (actionCode == 1) {
            // Task 1 also sets the session watch time to zero, so its next, larger target is
            // counted from zero. The other tasks only raise their level, which raises their
            // target: task 2 goes from 1 to 3.
            MainActivity.instance.sessionWatchMs = 0;
            AdPreferences.getInstance().addSkey3(getContext(), 1);
        } else if (actionCode == 2) {
            AdPreferences.getInstance().addSkey4(getContext(), 1);
        } else if (actionCode == 3) {
            AdPreferences.getInstance().addSkey5(getContext(), 1);
        } else if (actionCode == 4) {
            AdPreferences.getInstance().addSkey6(getContext(), 1);
        }
        // The added reward can push the count past the target, and refreshAll then levels up
        // through refreshProgress.
        final int reward = RewardCalculator.computeCoinReward(getContext());
        System.out.println("bless:" + reward);
        AdPreferences.getInstance().addVaBlessNum(getContext(), reward);


        //飞入进度条
        flyCoins(5);
        // Reruns the tasks and progress but not the timer, which keeps its own tick chain.
        refreshAll();
    }

    /**
     * 查看规则
     */
    public void showRules() {
        BlessRuleDialog blessRuleDialog = new BlessRuleDialog(getContext());
        blessRuleDialog.setRule("1.活动开始后，用户每天可通过完成“领祝福，过大年”获得祝福进度；\n" +
                "2.“领祝福，过大年”任务每天0点刷新；\n" +
                "3.进度累满后，可获得一笔元宝奖励，祝福等级越高，奖励越高；\n" +
                "4.如用户通过活动漏洞或其他作弊手段获得祝福进度及祝福等级，一经发现，封号处理；\n" +
                "5.如用户集满进度后，在活动结束前未领取，一切损失自行负责。\n");
        blessRuleDialog.show();
    }

    /**
     * Places count coins at the centre of flyLayer, moved down by a 100 dp top margin, and starts
     * their flights at 100, 200 and so on ms, so five coins start at 100 through 500 ms.
     */
    private void flyCoins(int count) {
        for (int i = 0; i < count; i++) {
            final ImageView coin = new ImageView(getContext());
            coin.setImageResource(R.drawable.icon_hnzf_01);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.topMargin = (int) ScreenUtil.dpToPx(getContext(), 100);

            flyLayer.addView(coin, layoutParams);
            // A main-looper handler keeps the view changes on the UI thread.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    flyToTarget(coin);
                }
            }, 100 + (i * 100));
        }
    }


    public void flyToTarget(final ImageView flyView) {
        int[] loc1 = new int[2];
        int[] loc2 = new int[2];
        // Both screen positions are read when the delayed runnable runs, and their difference
        // moves the coin from its own spot to the percent text.
        flyView.getLocationOnScreen(loc1);
        progressPercent.getLocationOnScreen(loc2);

        TranslateAnimation animation = new TranslateAnimation(0, loc2[0] - loc1[0], 0, loc2[1] - loc1[1]);
        animation.setDuration(500);
        // fillAfter holds the coin at the end point until onAnimationEnd removes it.
        animation.setFillAfter(true);
        flyView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removing each coin after its flight keeps flyLayer from growing with every
                // claim.
                flyView.clearAnimation();
                ((FrameLayout) flyView.getParent()).removeView(flyView);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }


    /**
     * 显示级别达成奖励
     */
    public void showLevelDialog(String poster, int level, int amount) {

        BlessRewardDialog blessRewardDialog = new BlessRewardDialog(getContext());

        blessRewardDialog.setBlessingInfo(poster, level, amount);

        blessRewardDialog.show();

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        System.out.println(" bless isVisibleToUser:" + isVisibleToUser);
        // The sound follows page visibility: it plays when the page is shown and pauses when it is
        // hidden.
        if (isVisibleToUser) {
            MainActivity.instance.playBlessBgSound();
        } else {
            MainActivity.instance.pauseBlessBgSound();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        System.out.println("bless onPause");
        MainActivity.instance.pauseBlessBgSound();
    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println("bless onResume:" + getUserVisibleHint());
        // Sound starts again on resume only while the page is marked visible, so a hidden page
        // stays quiet.
        if (getUserVisibleHint()) {
            MainActivity.instance.playBlessBgSound();
        }
    }

    /**
     * The countdown ends with its view; a new view starts it again from initViews.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        timerHandler.removeCallbacksAndMessages(null);
    }
}
