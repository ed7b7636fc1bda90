package com.obnorex.merge;

/**
 * Told when a native (message) ad is closed.
 */
public interface MessageCallback {
    void onAdClose();
}
