/*
 * Exposes today's normal and video ad counts from SdkManager, each shifted by the shared
 * bonusOffset, and keeps a cached eCPM. updateProgress overwrites that cache, and getCachedEcpm
 * fills it from the SDK when it is still 0.
 */
package com.calvovex.sdd.game;

import android.content.Context;

import com.obnorex.merge.SdkManager;

public class AdBonusGate {
    public static float scale;
    public static int bonusOffset = 0;
    static int cachedEcpm = 0;

    public static int getBonusPrimary() {
        return bonusOffset + SdkManager.getNormalAdsToday();
    }

    public static int getBonusSecondary() {
        return bonusOffset + SdkManager.getVideoAdsToday();
    }

    public static void updateProgress(float ecpm, Context context) {
        // The cast truncates, so 12.9 is stored as 12; a value below 1 stores 0, which
        // getCachedEcpm treats as unset.
        cachedEcpm = (int) ecpm;
        // The 40 counter is touched only past two login days and at exactly 50 offset video ads:
        // incremented if isRecentLogin40 holds, otherwise reset to 1.
        if (AdPreferences.getInstance().getLoginDayAmount(context) > 2 && getBonusSecondary() == 50) {
            if (AdPreferences.getInstance().isRecentLogin40(context)) {
                AdPreferences.getInstance().addLoginDayAmount40(context, 1);
            } else {
                AdPreferences.getInstance().setLoginDayAmount40(context, 1);
            }
        }
    }

    public static int getCachedEcpm() {
        if (cachedEcpm == 0) {
            cachedEcpm = SdkManager.getLastEcpm();
            // Fall back to 50 when the SDK reports no value
            if (cachedEcpm == 0) {
                cachedEcpm = 50;
            }
        }
        return cachedEcpm;
    }
}
