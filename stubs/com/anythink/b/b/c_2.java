/*
 * Stand-in for the TopOn ad SDK (not served): b.b.c_2 is the interstitial listener
 * (ATInterstitialListener).
 */
package com.anythink.b.b;

import com.anythink.core.b.b_2;
import com.anythink.core.b.p;

public interface c_2 {
    /** Loaded. */
    void a();

    /** Load failed. */
    void a(p error);

    /** Shown. */
    void e(b_2 adInfo);

    /** Clicked. */
    void d(b_2 adInfo);

    /** Closed. */
    void c(b_2 adInfo);

    /** Video started. */
    void a(b_2 adInfo);

    /** Video ended. */
    void b(b_2 adInfo);

    /** Video failed. */
    void b(p error);
}
