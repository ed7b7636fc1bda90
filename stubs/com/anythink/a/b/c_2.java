/*
 * Stand-in for the TopOn ad SDK (not served): a.b.c_2 is the banner view (ATBannerView). A known
 * placement loads at once and is shown in the view; tapping the view closes it.
 */
package com.anythink.a.b;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.core.b.n;
import com.anythink.core.b.p;

public class c_2 extends FrameLayout {
    private b_2 listener;
    private String placementId;

    public c_2(Context context) {
        super(context);
    }

    public void setBannerAdListener(b_2 listener) {
        this.listener = listener;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    /** Load. */
    public void a() {
        final com.anythink.core.b.b_2 info = new com.anythink.core.b.b_2(n.ecpm(placementId));
        n.load(placementId, new Runnable() {
            @Override
            public void run() {
                listener.a();
                listener.b(info);
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.c(info);
                    }
                });
            }
        }, new n.Failed() {
            @Override
            public void run(p error) {
                listener.a(error);
            }
        });
    }
}
