/*
 * Stand-in for the JiaoZi video player (cn.jzvd; served only on AndroidX, which cannot sit beside
 * the support library): f is the standard player with its controls (JzvdStd). A plain stand-in:
 * the controls are plain views, and the start button pauses, resumes or starts the player.
 */
package cn.jzvd;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

public class f extends e {
    /** Top container. */
    public ViewGroup E;
    /** Bottom container. */
    public ViewGroup F;
    /** Start button. */
    public ImageView y;
    /** Progress bar at the bottom edge. */
    public ProgressBar am;
    /** Poster image. */
    public ImageView ap;
    /** Loading indicator. */
    public ProgressBar an;
    /** Retry layout, shown on errors. */
    public ViewGroup ay;
    /** Clarity list; none in this stand-in. */
    public PopupWindow aw;
    /** Replay label. */
    public TextView au;

    public f(Context context) {
        super(context);
    }

    public f(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void a(Context context) {
        setBackgroundColor(Color.BLACK);
        ap = new ImageView(context);
        addView(ap, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        E = new LinearLayout(context);
        addView(E, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        F = new LinearLayout(context);
        addView(F, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        an = new ProgressBar(context);
        an.setVisibility(INVISIBLE);
        addView(an, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        y = new ImageView(context);
        y.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePlay();
            }
        });
        addView(y, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        au = new TextView(context);
        au.setText("重播");
        au.setTextColor(Color.WHITE);
        au.setVisibility(GONE);
        addView(au, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        ay = new LinearLayout(context);
        ay.setVisibility(GONE);
        addView(ay, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        am = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        addView(am, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    @Override
    public void T() {
        a(o, VISIBLE, VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
    }

    /** Sets the controls' visibility: top, bottom, start button, poster, loading, retry. */
    public void a(int screen, int topCon, int bottomContainer, int ivStart, int ivCover, int loadingProgress, int retry) {
        E.setVisibility(topCon);
        F.setVisibility(bottomContainer);
        y.setVisibility(ivStart);
        ap.setVisibility(ivCover);
        an.setVisibility(loadingProgress);
        ay.setVisibility(retry);
    }

    @Override
    public void ag() {
        E.setVisibility(INVISIBLE);
        F.setVisibility(INVISIBLE);
        y.setVisibility(INVISIBLE);
    }

    /** A tap on the player: shows the controls again. */
    public void P() {
        E.setVisibility(VISIBLE);
        F.setVisibility(VISIBLE);
    }

    @Override
    public void ad() {
    }
}
