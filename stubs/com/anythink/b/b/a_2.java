/*
 * Stand-in for the TopOn ad SDK (not served): b.b.a_2 is an interstitial (ATInterstitial). A
 * known placement loads at once; a shown ad reports show, then close, and must be loaded again.
 */
package com.anythink.b.b;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.b.b_2;
import com.anythink.core.b.n;
import com.anythink.core.b.p;

public class a_2 {
    private final String placementId;
    private c_2 listener;
    private boolean ready;

    public a_2(Context context, String placementId) {
        this.placementId = placementId;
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

    /** Whether an ad is loaded and not yet shown. */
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
                listener.e(info);
                listener.c(info);
            }
        });
    }
}
