/*
 * Stand-in for the TopOn ad SDK (not served): d.b.a_2 is a splash ad (ATSplashAd). A known
 * placement loads at once; shown in a container, it reports show and is dismissed when tapped
 * (skip) or after five seconds.
 */
package com.anythink.d.b;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.b.n;
import com.anythink.core.b.p;

public class a_2 {
    private final String placementId;
    private final b_2 listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean finished;

    public a_2(Context context, String placementId, b_2 listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    /** Load. */
    public void a() {
        n.load(placementId, new Runnable() {
            @Override
            public void run() {
                if (!finished) {
                    listener.a(false);
                }
            }
        }, new n.Failed() {
            @Override
            public void run(p error) {
                if (!finished) {
                    listener.a(error);
                }
            }
        });
    }

    /** Show in the container. */
    public void a(Activity activity, final ViewGroup container) {
        final com.anythink.core.b.b_2 info = new com.anythink.core.b.b_2(n.ecpm(placementId));
        final View adView = new View(activity);
        adView.setBackgroundColor(Color.rgb(255, 193, 7));
        container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final Runnable dismiss = new Runnable() {
            @Override
            public void run() {
                if (!finished) {
                    finished = true;
                    container.removeView(adView);
                    listener.a(info, new g());
                }
            }
        };
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss.run();
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.a(info);
            }
        });
        handler.postDelayed(dismiss, 5000);
    }

    /** Destroy: no more calls to the listener. */
    public void c() {
        finished = true;
        handler.removeCallbacksAndMessages(null);
    }
}
