package com.obnorex.merge.util;

import android.app.Activity;

import org.json.JSONObject;

/**
 * What the SDK layer knows of its host: the live activity and the channel settings
 * (assets/channel.json).
 */
public class SdkInfo {
    static Activity activity;
    /** The parsed channel.json; set by SdkManager.init. */
    public static JSONObject config = new JSONObject();

    public static Activity getActivity() {
        return activity;
    }

    public static void setActivity(Activity host) {
        activity = host;
    }

    public static String getChannel() {
        return config.optString("channel");
    }

    public static String getWeixinAppId() {
        return config.optString("weixinAppId");
    }

    /** Native ad image width in dp. */
    public static int getNativeWidth() {
        return 340;
    }

    /** Native ad image height in dp; 0 lets the ad choose it. */
    public static int getNativeHeight() {
        return 0;
    }
}
