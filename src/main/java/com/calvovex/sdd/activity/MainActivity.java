/*
 * Hosts the eight-tab pager, the header balances, a scrolling winner line and a 65-second
 * limited-time round, and lets fragments and dialogs call back in through the static instance. One
 * Handler drives two loops: tick runs each second to count the round down, set pendingRoundShow
 * when it reaches zero and add watched time while the first tab's video plays, and winnerTick
 * reposts itself after each scroll animation. Rewards are written to AdPreferences first, and
 * refreshBalances then redraws the header from there. The tab fragments are created with the
 * activity and handed to the pager by getItem, and the refresh methods call these same fields.
 */
package com.calvovex.sdd.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvovex.sdd.R;
import com.calvovex.sdd.game.AdPreferences;
import com.calvovex.sdd.game.CashRewardTable;
import com.calvovex.sdd.game.DailyTaskManager;
import com.calvovex.sdd.game.MoneyFormatter;
import com.calvovex.sdd.game.PrizeMessageGenerator;
import com.calvovex.sdd.game.WinnerRecords;
import com.calvovex.sdd.protocol.ScreenUtil;
import com.calvovex.sdd.screentext.BorderTextView;
import com.calvovex.sdd.screentext.TextAnimations;
import com.calvovex.sdd.tiktok.ActivityTikTok;
import com.calvovex.sdd.ttview.ActivityBlessFragment;
import com.calvovex.sdd.ttview.ActivityCardFragment;
import com.calvovex.sdd.ttview.ActivityGuessFragment;
import com.calvovex.sdd.ttview.AnswerFragment;
import com.calvovex.sdd.ttview.NewsViewPagerFragment;
import com.calvovex.sdd.ttview.TaskFragment;
import com.calvovex.sdd.ttview.VideoAnswerFragment;
import com.calvovex.sdd.ttview.WithdrawFragment;
import com.calvovex.sdd.util.ConfigReader;
import com.calvovex.sdd.view.CircularProgressView;
import com.calvovex.sdd.view.LotteryDialog;
import com.calvovex.sdd.view.NewUserDialog;
import com.calvovex.sdd.view.RewardTaskDialog;
import com.calvovex.sdd.view.TaskRewardDialog;
import com.calvovex.sdd.view.WeixinLoginDialog;
import com.calvovex.sdd.view.WithdrawDialog;
import com.calvovex.sdd.view.WithdrawRewardDialog;
import com.obnorex.merge.SdkManager;
import com.obnorex.merge.TixianHistoryCallback;

import cn.jzvd.Jzvd;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The main screen: the balances, the limited-time round and the tabs. Fragments and dialogs reach
 * it through {@link #instance}.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Set in onCreate before anything else and cleared in onDestroy only while it still points at
     * this activity, so a newer instance that was already created is not wiped.
     */
    public static MainActivity instance;
    /** The app id of this channel, the key of the remote params. */
    public static String appId;
    /** Taps on "只领" in the round dialog this process, for its ad schedule. */
    public static int bigOnlyTapCount;

    /** Milliseconds of video played on the answer tab this session. */
    public int sessionWatchMs;
    /** Seconds left in the limited-time round. */
    public int countdownSeconds;
    /**
     * When set, the next tick clears it and drops any pending round show before the countdown step
     * runs.
     */
    public boolean needsRefresh;
    /** Pages of the feed up to this index may be swiped without an answer. */
    public int rewardBatch;
    public int rewardRound;
    public boolean pageAnswered;
    public boolean swipeLocked;
    public int rightAnswerCount;
    /** The streak of right answers. */
    public int rightStreak;
    /** The round's countdown has ended: the feed shows the round dialog when a swipe settles. */
    public boolean pendingRoundShow;
    /** When the last answer was clicked. */
    public long lastClickTime;

    /**
     * Reads the channel settings shipped with the app (assets/channel.json).
     */
    public static void loadChannelConfig(Context context) {
        // If channel.json does not parse, the exception is printed, appId keeps its earlier value
        // and SdkManager.init is not called; a missing appId key gives an empty string, since
        // optString returns "" for absent keys.
        try {
            JSONObject config = new JSONObject(ConfigReader.readString(context, "channel.json"));
            appId = config.optString("appId");
            SdkManager.init(context.getApplicationContext(), config);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Header and tab views, looked up in onCreate; every method that touches them needs onCreate
     * to have run first.
     */
    ViewPager pager;
    TabLayout tabs;
    TextView bigHbAmountView;
    TextView smallHbAmountView;
    CircularProgressView roundProgress;
    TextView roundCountdownView;
    FrameLayout winnerLine;
    TextView taskBadge;

    /**
     * The order of fragments must match titles and the TAB_ constants (2 news, 6 task, 7
     * withdraw), and onPageSelected treats positions 3 to 5 as the bless, card and guess pages.
     */
    VideoAnswerFragment videoAnswerFragment = new VideoAnswerFragment();
    TaskFragment taskFragment = new TaskFragment();
    WithdrawFragment withdrawFragment = new WithdrawFragment();
    ActivityBlessFragment blessFragment = new ActivityBlessFragment();
    ActivityCardFragment cardFragment = new ActivityCardFragment();
    ActivityGuessFragment guessFragment = new ActivityGuessFragment();
    Fragment[] fragments = {videoAnswerFragment, new AnswerFragment(), new NewsViewPagerFragment(),
            blessFragment, cardFragment, guessFragment, taskFragment, withdrawFragment};
    String[] titles = {"答题", "问答", "资讯", "祝福", "集卡", "猜谜", "任务", "提现"};
    static final int TAB_NEWS = 2;
    static final int TAB_TASK = 6;
    static final int TAB_WITHDRAW = 7;

    /**
     * Kept so that showActivityReward can refuse to open a second lottery while this one is
     * showing.
     */
    LotteryDialog lotteryDialog;
    SoundPool soundPool;
    /**
     * Maps a raw resource id to the sample id that SoundPool.load returned for it.
     */
    SparseIntArray sounds = new SparseIntArray();
    /**
     * Stream ids of the two looping backgrounds; 0 means not started yet, which playLoop uses to
     * choose between play and resume.
     */
    int blessStream;
    int cardStream;

    /** Ticks every second: the round's countdown and the seconds of video watched. */
    final Handler ticker = new Handler();
    /**
     * The refresh check runs before the decrement, so a refresh in the same tick cannot cancel a
     * zero reached now. The countdown only moves while above 0 and sets pendingRoundShow on the
     * step to 0: at 1 it becomes 0 and sets the flag, while at 0 it stays 0 and sets nothing new.
     */
    final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (needsRefresh) {
                needsRefresh = false;
                pendingRoundShow = false;
            }
            if (countdownSeconds > 0 && --countdownSeconds == 0) {
                pendingRoundShow = true;
            }
            showRoundCountdown();
            // Counts only while the answer tab is current and the library's current player is
            // playing; each such tick adds 1000 ms to the session and one unit to the day's video
            // level.
            if (pager.getCurrentItem() == 0 && isVideoPlaying()) {
                sessionWatchMs += 1000;
                AdPreferences.getInstance().addVideoLevelDay(MainActivity.this, 1);
            }
            // Reposts itself, so the loop keeps running until onDestroy removes every callback on
            // the handler.
            ticker.postDelayed(this, 1000);
        }
    };

    /** Scrolls a new winner line across the header, one after the other. */
    final Runnable winnerTick = new Runnable() {
        @Override
        public void run() {
            // A fresh line is built on each run and the frame is cleared before it is added, so at
            // most one line sits in the frame.
            BorderTextView line = new BorderTextView(MainActivity.this, Color.parseColor("#FFD54F"));
            line.setText(PrizeMessageGenerator.buildWinnerMessage());
            line.setTextColor(Color.WHITE);
            line.setSingleLine();
            line.setPadding(12, 4, 12, 4);
            winnerLine.removeAllViews();
            winnerLine.addView(line, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
            int width = ScreenUtil.getScreenWidth(MainActivity.this);
            // The offsets are plus and minus the screen width, so the line travels across the
            // whole screen before the next one is posted.
            Animation scroll = TextAnimations.createScrollAnimation(MainActivity.this, width, -width);
            line.startAnimation(scroll);
            // The next line comes once this one has crossed the screen.
            ticker.postDelayed(this, scroll.getDuration());
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so that code run during creation can already find the
        // activity.
        instance = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initSounds();
        SdkManager.start(this);

        // A login day is counted only when refreshSaveDatetime returns true, and this check runs
        // once per onCreate.
        if (AdPreferences.getInstance().refreshSaveDatetime(this)) {
            AdPreferences.getInstance().addLoginDayAmount(this, 1);
        }

        bigHbAmountView = findViewById(R.id.big_hb_amount);
        smallHbAmountView = findViewById(R.id.small_hb_amount);
        smallHbAmountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new WithdrawDialog(MainActivity.this).show();
            }
        });
        findViewById(R.id.full_screen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, ActivityTikTok.class));
            }
        });
        roundProgress = findViewById(R.id.round_progress);
        roundCountdownView = findViewById(R.id.round_countdown);
        winnerLine = findViewById(R.id.winner_line);

        pager = findViewById(R.id.main_pager);
        // Keeps every other page alive, so all eight pages stay attached once built, and the
        // refresh methods reach pages that still have their views.
        pager.setOffscreenPageLimit(fragments.length - 1);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The activity pages share counters with the feed and each other.
                if (position >= 3 && position <= 5) {
                    refreshActivityFragment();
                } else if (position == TAB_WITHDRAW) {
                    // Rewards, login days and level change while the tab is kept off screen.
                    refreshWithdraw();
                }
            }
        });
        // The first tab got its visible hint before its view existed: hint it again once laid out,
        // so its feed is built.
        pager.post(new Runnable() {
            @Override
            public void run() {
                videoAnswerFragment.setUserVisibleHint(pager.getCurrentItem() == 0);
            }
        });
        tabs = findViewById(R.id.main_tabs);
        tabs.setupWithViewPager(pager);
        // Only the task tab gets the custom layout, which carries the badge; with a custom view
        // the tab shows its own text view, so the title is written into it by hand.
        tabs.getTabAt(TAB_TASK).setCustomView(R.layout.item_main_tab);
        ((TextView) tabs.getTabAt(TAB_TASK).getCustomView().findViewById(R.id.tab_title)).setText(titles[TAB_TASK]);
        taskBadge = tabs.getTabAt(TAB_TASK).getCustomView().findViewById(R.id.tab_badge);

        // The badge needs taskBadge from just above, and the tick is delayed one second so its
        // first decrement comes after the round has been reset to 65.
        refreshBalances();
        setTaskBadge(DailyTaskManager.countFinishedTasks(this));
        resetRoundState();
        ticker.postDelayed(tick, 1000);
        // The winner loop starts at once on the same handler, so onDestroy's single
        // removeCallbacksAndMessages stops both loops.
        ticker.post(winnerTick);

        // A value of 1 marks a user who has not finished the guide; onNewerGuideDone sets it to 0.
        if (AdPreferences.getInstance().getFirstActive(this) == 1) {
            new NewUserDialog(this).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Jzvd.backPress returns true when the player handled Back itself, for example by leaving
        // full screen, and then the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing every player on pause makes isVideoPlaying false, so watch time stops counting
        // while the screen is away.
        Jzvd.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both posted loops are removed before the sound pool is released.
        ticker.removeCallbacksAndMessages(null);
        soundPool.release();
        if (instance == this) {
            instance = null;
        }
    }

    boolean isVideoPlaying() {
        // Only STATE_PLAYING counts; a paused or preparing player, or no current player, gives
        // false.
        return Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.state == Jzvd.STATE_PLAYING;
    }

    void showRoundCountdown() {
        // Progress fills as the round runs down, with integer division: 65 seconds left gives 0,
        // 13 left gives 52 * 100 / 65 = 80, and 0 left gives 100.
        roundProgress.setProgress((65 - countdownSeconds) * 100 / 65);
        // At 0 the label switches from a seconds count to the claim text.
        roundCountdownView.setText(countdownSeconds > 0 ? countdownSeconds + "秒" : "领奖励");
    }

    public void selectFirstTab() {
        pager.setCurrentItem(0);
    }

    /**
     * Same as selectFirstTab: the answer tab is index 0.
     */
    public void selectAnswerTab() {
        pager.setCurrentItem(0);
    }

    /**
     * Pays a reward: red packet in 1/10000 yuan, coins as they are.
     */
    public void showRewardToast(int redPacket, int coins) {
        // Both balances are written before the toast and refreshBalances reads them back; coins
        // are also added to the running total.
        AdPreferences.getInstance().addBigHbAmount(this, redPacket);
        AdPreferences.getInstance().addSmallHbAmount(this, coins);
        AdPreferences.getInstance().addSmallHbAmountTotal(this, coins);
        String text = "";
        // With redPacket 0 and coins 50 the text is only "+50元宝". With coins 0 the trailing space
        // after 红包 is removed by trim, and with both 0 nothing follows the greeting.
        if (redPacket > 0) {
            text += "+" + MoneyFormatter.formatYuanTwoDecimals(redPacket) + "红包 ";
        }
        if (coins > 0) {
            text += "+" + coins + "元宝";
        }
        Toast.makeText(this, "恭喜获得 " + text.trim(), Toast.LENGTH_SHORT).show();
        refreshBalances();
    }

    public void refreshAnswerFragment() {
        videoAnswerFragment.updateTaskDisplay();
    }

    public void showActivityReward(int mode) {
        // One lottery at a time: a call while the dialog is showing is ignored.
        if (lotteryDialog != null && lotteryDialog.isShowing()) {
            return;
        }
        lotteryDialog = new LotteryDialog(this);
        lotteryDialog.setMode(mode);
        lotteryDialog.show();
    }

    public void updateDayTask() {
        int rightTotal = AdPreferences.getInstance().getVideoAnswerNumToday(this);
        // The target grows by 110 per step of getSkey2: 0 needs 110 right answers and 1 needs 220.
        // When short, the toast gives the gap, so 95 of 110 asks for 15 more.
        int rightNeed = 110 + 110 * AdPreferences.getInstance().getSkey2(this);
        if (rightTotal >= rightNeed) {
            showActivityReward(1);
        } else {
            Toast.makeText(this, "再答对" + (rightNeed - rightTotal) + "题可领取", Toast.LENGTH_SHORT).show();
        }
    }

    public void showRoundDialog() {
        // The flag is set before the dialog is built, so a second caller returns at once until
        // RewardTaskDialog.hasShownRound is set back to false.
        if (RewardTaskDialog.hasShownRound) {
            return;
        }
        RewardTaskDialog.hasShownRound = true;
        // The roll is based on the current red packet balance: [0] is the red packet amount and
        // [1] the big amount. The multiplier is their integer ratio, so 300 and 1500 give 5, and a
        // [0] of 0 gives 1 so that nothing is divided by zero.
        int[] range = CashRewardTable.rollRewardRange(AdPreferences.getInstance().getBigHbAmount(this));
        RewardTaskDialog dialog = new RewardTaskDialog(this);
        dialog.setRedPacketAmount(range[0]);
        dialog.setBigAmount(range[1]);
        dialog.setMultiplier(range[0] > 0 ? range[1] / range[0] : 1);
        dialog.setRewardTitle("限时奖励");
        dialog.show();
    }

    public void resetRoundState() {
        pendingRoundShow = false;
        // Starts a new round; the 65 here must match the 65 in the progress formula of
        // showRoundCountdown.
        countdownSeconds = 65;
        showRoundCountdown();
    }

    public void showTaskRewardDialog(int reward, int taskId) {
        TaskRewardDialog dialog = new TaskRewardDialog(this);
        dialog.setBigAmount(reward);
        // A task reward offers no doubling: both amounts are the same reward and the multiplier is
        // 1.
        dialog.setRedPacketAmount(reward);
        dialog.setMultiplier(1);
        dialog.setRewardTitle("任务奖励");
        dialog.setTaskId(taskId);
        dialog.show();
    }

    public void refreshTaskTab(int taskId) {
        taskFragment.completeTask(taskId);
        // The news tab holds two more task pages: the claimed task leaves them too.
        for (Fragment page : fragments[TAB_NEWS].getChildFragmentManager().getFragments()) {
            // Only TaskFragment children of the news tab are refreshed; its other child pages are
            // left alone.
            if (page instanceof TaskFragment) {
                ((TaskFragment) page).refreshList();
            }
        }
        setTaskBadge(DailyTaskManager.countFinishedTasks(this));
    }

    public void refreshTaskFragment() {
        taskFragment.refreshList();
        setTaskBadge(DailyTaskManager.countFinishedTasks(this));
    }

    public void setTaskBadge(int count) {
        // Prefixing "" turns the int into text, because setText with an int would be read as a
        // string resource id; a count of 0 hides the badge.
        taskBadge.setText("" + count);
        taskBadge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    public void refreshActivityFragment() {
        blessFragment.refreshAll();
        cardFragment.refreshAll();
        guessFragment.refreshAll();
    }

    public void showWeixinLoginDialog() {
        new WeixinLoginDialog(this).show();
    }

    public void refreshWithdraw() {
        withdrawFragment.refreshUserInfo();
        withdrawFragment.refreshLevel();
        withdrawFragment.refreshBalance();
        withdrawFragment.refreshSelection();
    }

    public void openWithdrawTabRefresh() {
        // When the pager was on another tab, this fires onPageSelected, which refreshes the
        // withdraw tab before the small tab is shown.
        pager.setCurrentItem(TAB_WITHDRAW);
        withdrawFragment.showSmallTab();
    }

    public void refreshBalances() {
        bigHbAmountView.setText(MoneyFormatter.formatYuanTwoDecimals(AdPreferences.getInstance().getBigHbAmount(this)));
        smallHbAmountView.setText(AdPreferences.getInstance().getSmallHbAmount(this) + "元宝");
    }

    /**
     * Fetches the withdraw history, and once it holds the key, rebuilds the withdraw grids so the
     * used-up amount leaves them.
     */
    public void fetchWithdrawHistoryAndCheck(final String key) {
        // The records are stored as soon as the reply arrives, and the view work goes through
        // runOnUiThread, which runs it at once when already on the UI thread.
        SdkManager.getWithdrawHistory(new TixianHistoryCallback() {
            @Override
            public void onSuccess(String json) {
                WinnerRecords.setRecords(MainActivity.this, json);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The grids are rebuilt only when the fetched records hold the key;
                        // otherwise nothing on screen changes.
                        if (WinnerRecords.hasWaKey(MainActivity.this, key)) {
                            withdrawFragment.setupBigItems();
                            withdrawFragment.setupSmallItems();
                            withdrawFragment.refreshSelection();
                        }
                    }
                });
            }

            @Override
            public void onFailure(String message) {
                System.out.println("hi fail:" + message);
            }
        });
    }

    /**
     * The new user's first step: the guide is done, and the welcome red packet is paid when its
     * dialog closes.
     */
    public void onNewerGuideDone() {
        // The first-active flag drops to 0 before the dialog opens, so NewUserDialog is not shown
        // again on the next onCreate.
        AdPreferences.getInstance().setFirstActive(this, 0);
        WithdrawRewardDialog dialog = new WithdrawRewardDialog(this);
        // The welcome amount is the big value [1] of the same roll that the round dialog uses.
        dialog.setAmount(CashRewardTable.rollRewardRange(AdPreferences.getInstance().getBigHbAmount(this))[1]);
        dialog.show();
    }

    void initSounds() {
        // Up to four streams play together, which covers two looping backgrounds plus short
        // effects.
        soundPool = new SoundPool.Builder().setMaxStreams(4).build();
        for (int res : new int[]{R.raw.answer_right, R.raw.answer_wrong, R.raw.lottery, R.raw.lottery_success,
                R.raw.open_card, R.raw.bless_bg, R.raw.card_bg}) {
            // Loading is asynchronous, so a play call made before a sample is ready plays nothing.
            sounds.put(res, soundPool.load(this, res, 1));
        }
    }

    int playSound(int res, int loop) {
        // Loop is -1 to repeat forever and 0 to play once; the returned stream id is 0 when the
        // play fails.
        return soundPool.play(sounds.get(res), 1, 1, 1, loop, 1);
    }

    public void playRightSound() {
        playSound(R.raw.answer_right, 0);
    }

    public void playWrongSound() {
        playSound(R.raw.answer_wrong, 0);
    }

    public void playLotterySound() {
        playSound(R.raw.lottery, 0);
    }

    public void playLotterySuccessSound() {
        playSound(R.raw.lottery_success, 0);
    }

    public void playOpenCardSound() {
        playSound(R.raw.open_card, 0);
    }

    /** Starts a looping sound the first time, resumes its stream after that. */
    int playLoop(int stream, int res) {
        // If the first play returned 0 because the sample was not ready, the stream stays 0 and
        // the next call tries play again instead of resume.
        if (stream == 0) {
            return playSound(res, -1);
        }
        soundPool.resume(stream);
        return stream;
    }

    public void playBlessBgSound() {
        blessStream = playLoop(blessStream, R.raw.bless_bg);
    }

    public void pauseBlessBgSound() {
        // Before the first start there is no stream to pause.
        if (blessStream != 0) {
            soundPool.pause(blessStream);
        }
    }

    public void playCardBgSound() {
        cardStream = playLoop(cardStream, R.raw.card_bg);
    }

    public void pauseCardBgSound() {
        if (cardStream != 0) {
            soundPool.pause(cardStream);
        }
    }
}
