/*
 * Stand-in for the TopOn ad SDK (not served): d.b.b_2 is the splash listener (ATSplashAdListener).
 */
package com.anythink.d.b;

import com.anythink.core.b.p;

public interface b_2 {
    /** Loaded, or the load timed out. */
    void a(boolean isTimeout);

    /** Load timed out. */
    void a();

    /** No ad. */
    void a(p error);

    /** Shown. */
    void a(com.anythink.core.b.b_2 adInfo);

    /** Clicked. */
    void b(com.anythink.core.b.b_2 adInfo);

    /** Dismissed. */
    void a(com.anythink.core.b.b_2 adInfo, g extra);
}
