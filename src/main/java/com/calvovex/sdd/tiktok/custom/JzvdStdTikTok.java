package com.calvovex.sdd.tiktok.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.calvovex.sdd.R;

import cn.jzvd.JzvdStd;

/**
 * Nothing is added to the parent's fields. Behaviour is changed only through the overrides below.
 */
public class JzvdStdTikTok extends JzvdStd {


    public JzvdStdTikTok(Context context) {
        super(context);
    }

    public JzvdStdTikTok(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // These run after super.init, so they replace whatever visibility the base setup left on
        // the bottom and top containers and the bottom progress bar.
        bottomContainer.setVisibility(GONE);
        topContainer.setVisibility(GONE);
        bottomProgressBar.setVisibility(VISIBLE);
        posterImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    @Override
    public void changeUiToNormal() {
        super.changeUiToNormal();


        bottomContainer.setVisibility(GONE);
        topContainer.setVisibility(GONE);

    }

    /**
     * The top and bottom containers are always set INVISIBLE here, and the bottom progress bar
     * always VISIBLE, whatever values the caller passes.
     */
    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro, int posterImg, int bottomPro, int retryLayout) {
        topContainer.setVisibility(INVISIBLE);
        bottomContainer.setVisibility(INVISIBLE);
        startButton.setVisibility(startBtn);
        loadingProgressBar.setVisibility(loadingPro);
        posterImageView.setVisibility(posterImg);
        bottomProgressBar.setVisibility(VISIBLE);
        mRetryLayout.setVisibility(retryLayout);

    }

    @Override
    public void dissmissControlView() {
        // The body runs only in a state other than normal, auto complete or error. post queues it
        // on the view's UI thread instead of running it now.
        if (state != STATE_NORMAL && state != STATE_ERROR && state != STATE_AUTO_COMPLETE) {
            post(new Runnable() {
                @Override
                public void run() {
                    bottomContainer.setVisibility(INVISIBLE);
                    topContainer.setVisibility(INVISIBLE);
                    startButton.setVisibility(INVISIBLE);
                    if (clarityPopWindow != null) {
                        clarityPopWindow.dismiss();
                    }
                    if (screen != SCREEN_TINY) {
                        bottomProgressBar.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    @Override
    public void onClickUiToggle() {
        super.onClickUiToggle();
        Log.i("JZVD", "click blank");
        startButton.performClick();
        bottomContainer.setVisibility(GONE);
        topContainer.setVisibility(GONE);
    }

    @Override
    public void updateStartImage() {
        System.out.println("update state:" + state);
        // Every branch except the error state puts the tiktok_play_tiktok image on the start
        // button. The replay label is visible only when the video has completed.
        if(state==STATE_PLAYING) {
            startButton.setVisibility(View.VISIBLE);
            startButton.setImageResource(R.drawable.tiktok_play_tiktok);
            replayTextView.setVisibility(View.GONE);
        }else if(state==STATE_ERROR) {
            startButton.setVisibility(View.INVISIBLE);
            replayTextView.setVisibility(View.GONE);
        }else if(state==STATE_AUTO_COMPLETE) {
            startButton.setVisibility(View.VISIBLE);
            startButton.setImageResource(R.drawable.tiktok_play_tiktok);
            replayTextView.setVisibility(View.VISIBLE);
        }else{
            startButton.setImageResource(R.drawable.tiktok_play_tiktok);
            replayTextView.setVisibility(View.GONE);
        }
    }
}
