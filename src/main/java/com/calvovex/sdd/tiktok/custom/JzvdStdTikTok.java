package com.calvovex.sdd.tiktok.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.calvovex.sdd.R;

import cn.jzvd.f;

/**
 * Nothing is added to the parent's fields. Behaviour is changed only through the overrides below.
 */
public class JzvdStdTikTok extends f {


    public JzvdStdTikTok(Context context) {
        super(context);
    }

    public JzvdStdTikTok(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void a(Context context) {
        super.a(context);
        // These run after super.a, so they replace whatever visibility the base setup left on F, E
        // and am.
        F.setVisibility(GONE);
        E.setVisibility(GONE);
        am.setVisibility(VISIBLE);
        ap.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    @Override
    public void T() {
        super.T();


        F.setVisibility(GONE);
        E.setVisibility(GONE);

    }

    /**
     * E and F are always set INVISIBLE here, and am always VISIBLE, whatever values the caller
     * passes.
     */
    @Override
    public void a(int screen, int topCon, int bottomContainer, int ivStart, int ivCover, int loadingProgress, int clarity) {
        E.setVisibility(INVISIBLE);
        F.setVisibility(INVISIBLE);
        y.setVisibility(bottomContainer);
        an.setVisibility(ivStart);
        ap.setVisibility(ivCover);
        am.setVisibility(VISIBLE);
        ay.setVisibility(clarity);

    }

    @Override
    public void ag() {
        // The body runs only when n is not 0, 7 or 8. post queues it on the view's UI thread
        // instead of running it now.
        if (n != 0 && n != 8 && n != 7) {
            post(new Runnable() {
                @Override
                public void run() {
                    F.setVisibility(INVISIBLE);
                    E.setVisibility(INVISIBLE);
                    y.setVisibility(INVISIBLE);
                    if (aw != null) {
                        aw.dismiss();
                    }
                    if (o != 2) {
                        am.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    @Override
    public void P() {
        super.P();
        Log.i("JZVD", "click blank");
        y.performClick();
        F.setVisibility(GONE);
        E.setVisibility(GONE);
    }

    @Override
    public void ad() {
        System.out.println("update state:" + n);
        // Every branch except n == 8 puts the tiktok_play_tiktok image on y. au is visible only
        // when n is 7.
        if(n==5) {
            y.setVisibility(View.VISIBLE);
            y.setImageResource(R.drawable.tiktok_play_tiktok);
            au.setVisibility(View.GONE);
        }else if(n==8) {
            y.setVisibility(View.INVISIBLE);
            au.setVisibility(View.GONE);
        }else if(n==7) {
            y.setVisibility(View.VISIBLE);
            y.setImageResource(R.drawable.tiktok_play_tiktok);
            au.setVisibility(View.VISIBLE);
        }else{
            y.setImageResource(R.drawable.tiktok_play_tiktok);
            au.setVisibility(View.GONE);
        }
    }
}
