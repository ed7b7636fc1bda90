/*
 * Stand-in for the TopOn ad SDK (not served): nativead.api.c_2 is the native ad listener
 * (ATNativeNetworkListener).
 */
package com.anythink.nativead.api;

import com.anythink.core.b.p;

public interface c_2 {
    /** Loaded. */
    void a();

    /** Load failed. */
    void a(p error);
}
