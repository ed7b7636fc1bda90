/*
 * Stand-in for the TopOn ad SDK (not served): c.b.a_2 is a rewarded video (ATRewardVideoAd). A
 * known placement loads at once; a shown video reports play start, play end, reward and close in
 * that order, and must be loaded again.
 */
package com.anythink.c.b;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.b.b_2;
import com.anythink.core.b.n;
import com.anythink.core.b.p;

import java.util.Map;

public class a_2 {
    private final String placementId;
    private c_2 listener;
    private boolean ready;
    Map<String, Object> localExtra;

    public a_2(Context context, String placementId) {
        this.placementId = placementId;
    }

    /** The user data sent with the reward. */
    public void a(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    public void a(c_2 listener) {
        this.listener = listener;
    }

    /** Load. */
    public void a() {
        n.load(placementId, new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.a();
            }
        }, new n.Failed() {
            @Override
            public void run(p error) {
                listener.a(error);
            }
        });
    }

    /** Whether a video is loaded and not yet shown. */
    public boolean b() {
        return ready;
    }

    /** Show. */
    public void a(Activity activity) {
        if (!ready) {
            return;
        }
        ready = false;
        final b_2 info = new b_2(n.ecpm(placementId));
        n.post(new Runnable() {
            @Override
            public void run() {
                listener.a(info);
                listener.b(info);
                listener.e(info);
                listener.c(info);
            }
        });
    }
}
