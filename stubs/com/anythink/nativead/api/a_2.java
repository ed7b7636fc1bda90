/*
 * Stand-in for the TopOn ad SDK (not served): nativead.api.a_2 is a native ad loader (ATNative).
 * A known placement loads at once.
 */
package com.anythink.nativead.api;

import android.content.Context;

import com.anythink.core.b.n;
import com.anythink.core.b.p;

import java.util.Map;

public class a_2 {
    private final String placementId;
    private final c_2 listener;
    Map<String, Object> localExtra;

    public a_2(Context context, String placementId, c_2 listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    /** The image size wanted (key_width, key_height). */
    public void a(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    /** Load. */
    public void a() {
        n.load(placementId, new Runnable() {
            @Override
            public void run() {
                listener.a();
            }
        }, new n.Failed() {
            @Override
            public void run(p error) {
                listener.a(error);
            }
        });
    }
}
