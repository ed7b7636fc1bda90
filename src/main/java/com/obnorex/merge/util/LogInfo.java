package com.obnorex.merge.util;

import android.util.Log;

/**
 * The SDK layer's log, under the tag "me_sdk".
 */
public class LogInfo {
    static final String TAG = "me_sdk";

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
