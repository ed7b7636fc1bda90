/*
 * Shows a vertically paged feed of question videos with two daily answer goals and the current
 * right-answer streak. initPager builds the feed and needs the view. It runs on the first
 * setUserVisibleHint call after initViews, or straight from initViews when a new view is made
 * after the feed was already built. Starting, pausing and resuming always target the
 * RecyclerView's first attached child; pause and resume use onClickUiToggle as lifecycle and
 * visibility change. The swipe lock, answered flag, reward round and pending dialog flag are
 * fields on MainActivity.instance that this fragment both reads and writes.
 */
package com.calvovex.sdd.ttview;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.Jzvd;

import com.calvovex.sdd.R;
import com.calvovex.sdd.activity.MainActivity;
import com.calvovex.sdd.model.Question2;
import com.calvovex.sdd.game.AdPreferences;
import com.calvovex.sdd.tiktok.PageListener;
import com.calvovex.sdd.tiktok.ViewPagerLayoutManager;
import com.calvovex.sdd.tiktok.VideoAdapter;
import com.calvovex.sdd.tiktok.custom.JzvdStdTikTok;
import com.calvovex.sdd.tiktok.custom.QuizManager;

import java.util.ArrayList;

public class VideoAnswerFragment extends Fragment {

    private RecyclerView recyclerView;
    private VideoAdapter adapter;
    private ViewPagerLayoutManager layoutManager;
    /**
     * Position of the most recently selected page. onPageSelected reads it as the page being left
     * before updating it, and onPageReleased compares against it.
     */
    private int currentPosition = 0;
    TextView rightNum1;
    ImageView taskWithdrawButton;
    TextView rightNum2;
    ImageView dayWithdrawButton;
    TextView continuousNum;
    TextView continuousNumBuff;

    /**
     * Set in initViews and never cleared. Until then setUserVisibleHint, which may arrive before
     * the view exists, does nothing.
     */
    boolean viewCreated;
    /**
     * Set at the start of initPager, so the visibility callback builds the feed only once.
     */
    boolean pagerInitialized;
    boolean pendingRefresh = false;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        //初始化布局
        View view = inflater.inflate(R.layout.frag_video_answer, container, false);
        // Views and listeners are set up before the view is returned, so any later visibility
        // callback finds them ready.
        initViews(view);
        return view;
    }

    private void initViews(View view){

        viewCreated = true;
        System.out.println("initAnswer");
        recyclerView = view.findViewById(R.id.rv_tiktok);
        rightNum1 = view.findViewById(R.id.video_right_num1);
        taskWithdrawButton = view.findViewById(R.id.task_withdraw);
        taskWithdrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onWithdraw();
            }
        });
        rightNum2 = view.findViewById(R.id.video_right_num2);
        dayWithdrawButton = view.findViewById(R.id.day_withdraw);
        dayWithdrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDayWithdraw();
            }
        });
        continuousNum = view.findViewById(R.id.continuous_num);
        // Loaded from the app assets each time a view is made. getContext() must be non-null here,
        // which holds while onCreateView runs.
        Typeface numberFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/fz2.TTF");
        continuousNum.setTypeface(numberFont);
        continuousNumBuff = view.findViewById(R.id.continuous_num_buff);
        // Fills the counters at once. If the first goal is already met, this also asks
        // MainActivity to show the reward.
        updateTaskDisplay();
        // A view made again for this fragment (a pager dropped and restored the page) gets its
        // feed at once, since the visible hint that builds it may have come before the view.
        if (pagerInitialized) {
            initPager();
        }
    }

    public void onWithdraw(){
        // The goal for the current round grows by 20 per round: round 0 needs 20 right answers and
        // round 4 needs 100. Rounds above 10 are closed for the day, so round 10 (220 answers) is
        // the last that can be claimed. With 45 answers in round 2, the toast asks for 15 more.
        int rightTotal = AdPreferences.getInstance().getVideoAnswerNumToday(getContext());
        int taskRound = AdPreferences.getInstance().getSkey1(getContext());
        int rightNeed = 20 + 20 * taskRound;
        if(taskRound > 10){
            Toast.makeText(getContext(), "明日再来", Toast.LENGTH_SHORT).show();
        }else{
            if(rightTotal >= rightNeed){
                // Reward type 0 is the same one updateTaskDisplay requests when the goal is
                // reached.
                MainActivity.instance.showActivityReward(0);
            }else{
                Toast.makeText(getContext(), "再答对" + (rightNeed - rightTotal) + "次后，继续提现", Toast.LENGTH_SHORT).show();
            }
        }

    }
    public void onDayWithdraw(){
        MainActivity.instance.updateDayTask();

    }


    /**
     * Starts the preloaded player in the RecyclerView's first attached child. Does nothing when
     * the list has no children or that child holds no player.
     */
    private void playVisibleVideo(int primaryPlayPosition) {
        if (recyclerView != null && recyclerView.getChildAt(0) != null) {
            View view = recyclerView.getChildAt(0);
            JzvdStdTikTok jzvdStdTikTok = view.findViewById(R.id.videoplayer);
            if (jzvdStdTikTok != null) {
                jzvdStdTikTok.startVideoAfterPreloading();
            }
        }
    }

    /**
     * Uses recyclerView without a null check, so it must not be called before initViews. It calls
     * onClickUiToggle() only while the player plays; resumeCurrentVideo makes the same call while
     * it is paused.
     */
    public void pauseCurrentVideo(){
        System.out.println("mCurrentPosition:" + currentPosition);
        View view = recyclerView.getChildAt(0);
        System.out.println("view:" + view);
        if (view != null) {
            JzvdStdTikTok jzvdStdTikTok = view.findViewById(R.id.videoplayer);

            if (jzvdStdTikTok != null && jzvdStdTikTok.state == Jzvd.STATE_PLAYING) {
                jzvdStdTikTok.onClickUiToggle();
            }
        }
    }

    /**
     * A player in any state other than paused is not toggled. recyclerView must already be set;
     * the call in setUserVisibleHint runs only once viewCreated is true.
     */
    public void resumeCurrentVideo(){
        View view = recyclerView.getChildAt(0);
        if (view != null) {
            JzvdStdTikTok jzvdStdTikTok = view.findViewById(R.id.videoplayer);
            if (jzvdStdTikTok != null && jzvdStdTikTok.state == Jzvd.STATE_PAUSE) {
                jzvdStdTikTok.onClickUiToggle();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println("AnswerVideo OnResume:" + getUserVisibleHint());
        // When resumed while the hint says it is not the visible page, the fragment keeps its
        // video paused.
        if(getUserVisibleHint() == false){
            pauseCurrentVideo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        System.out.println("AnswerVideo onPause");
        // Any pause of the fragment pauses a playing video, and onResume does not resume it.
        pauseCurrentVideo();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        System.out.println("video hidden:" + hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        System.out.println( viewCreated + " video isVisibleToUser:" + isVisibleToUser);
        // The hint can come before onCreateView. Then nothing runs here: initViews builds the feed
        // later if it was already built, otherwise the next hint call does.
        if(viewCreated){
            if(!pagerInitialized){
                // The feed is built on the first hint call after the view exists, whether the hint
                // is true or false.
                initPager();
            }
            if(!isVisibleToUser){
                pauseCurrentVideo();
            }else{
                resumeCurrentVideo();
            }
            if(pendingRefresh){

            }
        }
    }

    public void initPager(){
        pagerInitialized = true;
        // The saved history counter is passed to QuizManager when building the list;
        // onPageSelected raises that counter on every page change.
        ArrayList<Question2> video_list = QuizManager.loadVideoList(getActivity(), AdPreferences.getInstance().getAnswerUserHistory(getActivity()));
        adapter = new VideoAdapter(getActivity(), video_list);
        // Vertical paging whose scrolling MainActivity's swipe lock can block.
        layoutManager = new ViewPagerLayoutManager(getActivity(), OrientationHelper.VERTICAL) {
            @Override
            public boolean canScrollVertically() {

                // While swipeLocked is set, vertical swipes are refused and the user stays on the
                // current page.
                if (MainActivity.instance.swipeLocked) {
                    return false;
                } else {
                    return super.canScrollVertically();
                }
            }
        };
        // Locks swiping when the user starts dragging an unanswered page during reward round 1. On
        // every return to idle it clears the lock and shows any pending round dialog.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                System.out.println("newState:" + newState);
                //未答题时提示并锁定滑动
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && !MainActivity.instance.pageAnswered && MainActivity.instance.rewardRound == 1) {
                    Toast.makeText(getContext(), "请先答题", Toast.LENGTH_SHORT).show();
                    // canScrollVertically above reads this lock, so it blocks scrolling from this
                    // drag onward until the next idle state clears it.
                    MainActivity.instance.swipeLocked = true;

                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    MainActivity.instance.swipeLocked = false;
                    refreshAfterScroll();
                }
            }


        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        layoutManager.setPageListener(new PageListener() {
            @Override
            public void onPageReset() {
                System.out.println("onInitComplete");
                // Starts the video in the first attached child when the layout manager calls
                // onPageReset.
                playVisibleVideo(0);
            }



            @Override
            public void onPageReleased(boolean isNext, int position) {
                System.out.println("onPageRelease:" + isNext+ " " + position);
                // Only releasing the page that is current releases the videos; releasing a neighbour
                // leaves it alone.
                if(currentPosition == position){
                    Jzvd.releaseAllVideos();
                }
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                System.out.println("onPageSelected:" + position + " " + isBottom);

                // If the page was left within 3000 ms of MainActivity's last click time, its
                // question type moves to the end of the feed when that type's wrong rate is above
                // 30. For example, leaving 1.2 s after the click on a type with rate 45 moves it;
                // rate 30 does not.
                if((System.currentTimeMillis() - MainActivity.instance.lastClickTime) < 3000){
                    System.out.println("上一个视频播放时长小于3秒");
                    // currentPosition still names the page being left, since it is updated only
                    // after playback of the new page starts.
                    Question2 question = adapter.getQuestion(currentPosition);
                    System.out.println("subject:" + question.title);
                    int rate = QuizManager.getInstance().getWrongRate(getContext(),question.type);
                    System.out.println("type:" + question.type + "rate:" + rate);
                    if(rate > 30){
                        adapter.moveTypeToEnd(question.type);
                    }

                }


                System.out.println("play max:" + MainActivity.instance.rewardBatch);
                // Pages past rewardBatch are reward round 1. With rewardBatch 5, positions 0 to 5
                // give round 0 and positions 6 onward give round 1.
                if(position > MainActivity.instance.rewardBatch){
                    MainActivity.instance.rewardRound = 1;
                }else{
                    MainActivity.instance.rewardRound = 0;
                }
                // pageAnswered is only cleared here, for unanswered pages (state 0). An answered page
                // keeps the previous value.
                if(adapter.getAnswerState(position) == 0){
                    MainActivity.instance.pageAnswered = false;
                }

                playVisibleVideo(position);
                currentPosition = position;

                // More items are requested only when the last page is selected.
                if(isBottom) {
                    adapter.loadNextPage();
                }
                // Raised once per selected page, including returns to an earlier page. initPager
                // reads this counter to choose the list.
                AdPreferences.getInstance().increaseAnswerUserHistory(getContext());
            }
        });

        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                System.out.println("onChildViewAttachedToWindow");

                // A page attached while this fragment is not the visible one pauses the first
                // attached child's player.
                if(!getUserVisibleHint()){
                    pauseCurrentVideo();
                }

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                Jzvd jzvdStd = view.findViewById(R.id.videoplayer);
                // A detached page whose player matches the current one releases the videos, unless
                // that player is in full screen.
                if (jzvdStd != null && Jzvd.CURRENT_JZVD != null &&
                        jzvdStd.jzDataSource != null && jzvdStd.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl())) {
                    if (Jzvd.CURRENT_JZVD != null &&
                            Jzvd.CURRENT_JZVD.screen != Jzvd.SCREEN_FULLSCREEN) {
                        Jzvd.releaseAllVideos();
                    }
                }
            }
        });
    }

    /**
     * Runs on each return to the idle scroll state. It clears pendingRoundShow before showing the
     * dialog, so one pending request shows the dialog once.
     */
    public void refreshAfterScroll() {
        //滑动后的页面刷新，比如弹出完成领取的弹框
        System.out.println("hasd:" + MainActivity.instance.pendingRoundShow);
        if (MainActivity.instance.pendingRoundShow == true) {
            MainActivity.instance.pendingRoundShow = false;
            MainActivity.instance.showRoundDialog();
        }

    }

    /**
     * Refreshes both goals and the streak from stored counts and MainActivity. It must run after
     * initViews, since it writes to the text views without null checks.
     */
    public void updateTaskDisplay(){
        //任务一
        int rightTotal = AdPreferences.getInstance().getVideoAnswerNumToday(getContext());
        int taskRound = AdPreferences.getInstance().getSkey1(getContext());
        System.out.println("task level:" + taskRound);
        // Same round goal as onWithdraw. Reaching it here also calls showActivityReward(0), so
        // every refresh at the goal asks for the reward again.
        int rightNeed = 20 + 20 * taskRound;
        if(taskRound > 10){
            rightNum1.setText("明日再来");
        }else{

            if(rightTotal >= rightNeed){
                rightNum1.setText("可提现");
                MainActivity.instance.showActivityReward(0);
            }else{
                rightNum1.setText(rightTotal + "/" + rightNeed);
            }
        }

        //累计答对收益增益
        continuousNum.setText("连对X" + MainActivity.instance.rightStreak);

        // The bonus shown is capped at 20%: a streak of 35 shows 35 in the streak text but
        // +20% as the bonus.
        int continueProfit = MainActivity.instance.rightStreak > 20 ? 20 : MainActivity.instance.rightStreak;
        continuousNumBuff.setText("收益:+" + continueProfit + "%");
        //任务二
        int taskRound2 = AdPreferences.getInstance().getSkey2(getContext());
        // The second goal grows by 110 per round and has no round cap: round 0 needs 110 and round
        // 2 needs 330. It counts the same daily total as the first goal, so 150 answers in round 1
        // show 150/220.
        rightNeed = 110 + 110 * taskRound2;
        System.out.println("day level:" + taskRound2);
        if(rightTotal >= rightNeed){
            rightNum2.setText("可领取");
        }else{
            rightNum2.setText(rightTotal + "/" + rightNeed);
        }


    }
}
