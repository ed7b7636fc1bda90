/*
 * Runs a full-screen, vertical, one-page-at-a-time video pager. onCreate loads the first question
 * list into a VideoAdapter and attaches a ViewPagerLayoutManager to the RecyclerView. The layout
 * manager's PageListener callbacks start, skip or stop playback. currentPosition records the last
 * selected page, so a repeated selection does not restart its video. Page release, item detach and
 * onPause all stop playback through Jzvd.releaseAllVideos().
 */
package com.calvovex.sdd.tiktok;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.jzvd.Jzvd;

import com.calvovex.sdd.R;
import com.calvovex.sdd.tiktok.custom.JzvdStdTikTok;
import com.calvovex.sdd.tiktok.custom.QuizManager;

public class ActivityTikTok extends AppCompatActivity {

    private RecyclerView recyclerView;
    private ViewPagerLayoutManager layoutManager;
    private VideoAdapter adapter;
    /**
     * -1 matches no adapter position, so the first onPageSelected starts playback, even for page
     * 0.
     */
    private int currentPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_tiktok);
        recyclerView = findViewById(R.id.rv_tiktok);

        // The first page of questions is loaded with 0 as the second argument, where loadNextPage
        // passes the answer history from AdPreferences.
        adapter = new VideoAdapter(this, QuizManager.loadVideoList(this, 0));
        layoutManager = new ViewPagerLayoutManager(this, OrientationHelper.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        layoutManager.setPageListener(new PageListener() {
            @Override
            public void onPageReset() {
                // A reset leaves currentPosition unchanged, so a later selection of the recorded
                // page is still skipped.
                playVisibleVideo(0);
            }

            @Override
            public void onPageReleased(boolean isNext, int position) {
                // Only the page recorded as playing releases the videos; releasing any other page
                // leaves playback alone.
                if (currentPosition == position) {
                    Jzvd.releaseAllVideos();
                }
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                // For example, with currentPosition 3, selecting page 3 again returns here and its
                // video keeps playing.
                if (currentPosition == position) {
                    return;
                }
                playVisibleVideo(position);
                // This is recorded only after playback starts, so that onPageReleased for this
                // same position can stop it later.
                currentPosition = position;
            }
        });

        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                //当播放页面滑动出现屏幕的时候，则会从root view中移除item View
                //此时如果是当前正在播放的页面，则会回收
                Jzvd videoPlayer = view.findViewById(R.id.videoplayer);
                // Item views are recycled, so a detached view may hold a player unrelated to the current
                // one; comparing data sources limits the call to that one player.
                if (videoPlayer != null && Jzvd.CURRENT_JZVD != null &&
                        videoPlayer.jzDataSource != null &&
                        videoPlayer.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl())) {
                    // A player in SCREEN_FULLSCREEN survives the detach; only a normal-screen
                    // player whose item scrolls away is released.
                    if (Jzvd.CURRENT_JZVD != null &&
                            Jzvd.CURRENT_JZVD.screen != Jzvd.SCREEN_FULLSCREEN) {
                        Jzvd.releaseAllVideos();
                    }
                }
            }
        });
    }

    /**
     * Starts the video in the RecyclerView's first child, which in this one-page-per-screen pager
     * is the visible page. Nothing happens if there is no child yet or the child has no player
     * view.
     */
    private void playVisibleVideo(int position) {
        //自动播放
        if (recyclerView != null && recyclerView.getChildAt(0) != null) {
            View childView = recyclerView.getChildAt(0);
            JzvdStdTikTok videoPlayer = childView.findViewById(R.id.videoplayer);
            if (videoPlayer != null) {
                // This pairs with the startPreloading call that VideoAdapter made when it bound
                // this item.
                videoPlayer.startVideoAfterPreloading();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When Jzvd.backPress() returns true the back press is consumed and the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every Jzvd player stops whenever the activity leaves the foreground.
        Jzvd.releaseAllVideos();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home/up item closes the activity, and the call still falls through to super.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
