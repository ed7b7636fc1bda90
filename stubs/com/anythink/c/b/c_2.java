/*
 * Stand-in for the TopOn ad SDK (not served): c.b.c_2 is the rewarded video listener
 * (ATRewardVideoListener).
 */
package com.anythink.c.b;

import com.anythink.core.b.b_2;
import com.anythink.core.b.p;

public interface c_2 {
    /** Loaded. */
    void a();

    /** Load failed. */
    void a(p error);

    /** Play started. */
    void a(b_2 adInfo);

    /** Play ended. */
    void b(b_2 adInfo);

    /** Play failed. */
    void a(p error, b_2 adInfo);

    /** Closed. */
    void c(b_2 adInfo);

    /** Clicked. */
    void d(b_2 adInfo);

    /** Reward earned. */
    void e(b_2 adInfo);
}
