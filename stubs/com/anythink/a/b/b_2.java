/*
 * Stand-in for the TopOn ad SDK (not served): a.b.b_2 is the banner listener (ATBannerListener).
 */
package com.anythink.a.b;

import com.anythink.core.b.p;

public interface b_2 {
    /** Loaded. */
    void a();

    /** Load failed. */
    void a(p error);

    /** Clicked. */
    void a(com.anythink.core.b.b_2 adInfo);

    /** Shown. */
    void b(com.anythink.core.b.b_2 adInfo);

    /** Closed. */
    void c(com.anythink.core.b.b_2 adInfo);

    /** Refreshed. */
    void d(com.anythink.core.b.b_2 adInfo);

    /** Refresh failed. */
    void b(p error);
}
