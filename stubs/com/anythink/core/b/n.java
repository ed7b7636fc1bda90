/*
 * Stand-in for the TopOn ad SDK (not served), under the obfuscated names the app's files use:
 * core.b.n is the SDK entry (ATSDK). The stand-in's ad network knows the placements below, each
 * with its ecpm (yuan per thousand shows); ads of a known placement load at once, any other
 * placement fails. Nothing is fetched and nothing is paid.
 */
package com.anythink.core.b;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class n {
    /** The placements set up for this app on the ad network, with their ecpm. */
    static final Map<String, Double> PLACEMENTS = new HashMap<>();

    static {
        PLACEMENTS.put("b6f1a2c3d4e501", 30.0); // rewarded video, first adapter
        PLACEMENTS.put("b6f1a2c3d4e502", 25.0); // rewarded video, second adapter
        PLACEMENTS.put("b6f1a2c3d4e503", 12.0); // interstitial
        PLACEMENTS.put("b6f1a2c3d4e505", 8.0); // splash
    }

    static String appId;
    static Map<String, Object> customMap;

    /** Integration check: logs what the SDK was given. */
    public static void b(Context context) {
        System.out.println("ad sdk stand-in for " + context.getPackageName());
    }

    /** Custom data sent with every request (the channel). */
    public static void a(Map<String, Object> map) {
        customMap = map;
    }

    public static void a(Context context, String appId, String appKey) {
        n.appId = appId;
    }

    /** The placement's ecpm, or -1 when the network doesn't know it. */
    public static double ecpm(String placementId) {
        Double ecpm = PLACEMENTS.get(placementId);
        return ecpm == null ? -1 : ecpm;
    }

    /** Loads finish on the main thread, as the SDK's callbacks do. */
    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** A load of the placement: the listener's loaded or failed call runs on the main thread. */
    public static void load(final String placementId, final Runnable loaded, final Failed failed) {
        post(new Runnable() {
            @Override
            public void run() {
                if (ecpm(placementId) < 0) {
                    failed.run(new p("4001", "no such placement: " + placementId));
                } else {
                    loaded.run();
                }
            }
        });
    }

    public interface Failed {
        void run(p error);
    }
}
