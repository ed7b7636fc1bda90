/*
 * Keeps the user's consent flag in a private SharedPreferences file, behind one process-wide
 * instance.
 */
package com.calvovex.sdd.protocol;

import android.content.Context;
import android.content.SharedPreferences;

public class PrivacyPreferences {

    private SharedPreferences preferences;

    private static PrivacyPreferences instance;

    private PrivacyPreferences(Context context) {
        preferences = context.getSharedPreferences(
                "PrivacySharedPreferences", Context.MODE_PRIVATE);
    }

    /**
     * The first caller's context builds the instance, and later contexts are ignored.
     */
    public static synchronized PrivacyPreferences getInstance(Context context){
        if(instance == null){
            instance = new PrivacyPreferences(context);
        }
        return instance;
    }

    public void setAgreed(boolean agreed){
        // commit writes synchronously, so the flag is on disk before the caller continues.
        preferences.edit().putBoolean("protocl", agreed).commit();
    }

    public boolean isAgreed(){
        // Returns false until consent has been saved, including on a fresh install.
        return preferences.getBoolean("protocl", false);
    }
}
