/*
 * Answers questions about a stored JSON history whose data array holds entries with waKey and fee
 * fields. Every reader loads the shared static cachedRecords from AdPreferences when it is empty,
 * then parses it again. setRecords replaces both the cache and the stored copy. A document without
 * a data array throws inside each try and is treated as having no entries.
 */
package com.calvovex.sdd.game;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WinnerRecords {

    /**
     * Shared by all methods, and an empty value means not loaded. An empty stored history is
     * therefore read from preferences again on every call.
     */
    public static String cachedRecords = "";

    public static String getRecords(Context context) {
        if (TextUtils.isEmpty(cachedRecords)) {
            cachedRecords = AdPreferences.getInstance().getWithDrawHis(context);
        }
        return cachedRecords;
    }

    /**
     * A null or empty argument is ignored and leaves both copies as they were, so this cannot
     * clear the history.
     */
    public static void setRecords(Context context, String records) {
        if (TextUtils.isEmpty(records)) return;
        cachedRecords = records;
        AdPreferences.getInstance().setWithDrawHis(context, records);
    }

    /**
     * Needs an exact waKey match, and scanning continues after a hit. An entry lacking waKey
     * yields an empty string, which never equals the non-empty key.
     */
    public static boolean hasWaKey(Context context, String key) {
        if (TextUtils.isEmpty(key)) return false;

        boolean hasWaKey = false;
        if (TextUtils.isEmpty(cachedRecords)) {
            cachedRecords = AdPreferences.getInstance().getWithDrawHis(context);
        }
        if (!TextUtils.isEmpty(cachedRecords)) {
            try {
                JSONArray array = new JSONObject(cachedRecords).getJSONArray("data");
                if (array == null) return hasWaKey;
                for (int j=0; j<array.length(); ++j) {
                    String waKey = array.getJSONObject(j).optString("waKey");
                    if (key.equals(waKey)) hasWaKey = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return hasWaKey;
    }

    public static boolean hasWaKeyCount(Context context, String key, int n) {
        return checkWaKeyCount(context,key,n);
    }

    /**
     * True only when the number of waKeys starting with key equals n exactly. Example: with waKeys
     * a1, a2 and b1, key a counts 2, so n 2 is true and n 1 or 3 is false. With no records and a
     * non-empty key, n 0 is true.
     */
    public static boolean checkWaKeyCount(Context context, String key, int n) {
        if (TextUtils.isEmpty(key)) return false;

        boolean hasWaKeyCount = false;
        int count = 0;
        if (TextUtils.isEmpty(cachedRecords)) {
            cachedRecords = AdPreferences.getInstance().getWithDrawHis(context);
        }
        if (!TextUtils.isEmpty(cachedRecords)) {
            try {
                JSONArray array = new JSONObject(cachedRecords).getJSONArray("data");
                if (array != null) {
                    for (int i=0; i<array.length(); ++i) {
                        String waKey = array.getJSONObject(i).optString("waKey");
                        if (waKey.startsWith(key)) count++;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (count==n) hasWaKeyCount = true;
        return hasWaKeyCount;
    }

    /**
     * Same prefix count as checkWaKeyCount, returned as a number. An empty key gives 0.
     */
    public static int countWaKeyPrefix(Context context, String key) {
        if (TextUtils.isEmpty(key)) return 0;

        int count = 0;
        if (TextUtils.isEmpty(cachedRecords)) {
            cachedRecords = AdPreferences.getInstance().getWithDrawHis(context);
        }
        if (!TextUtils.isEmpty(cachedRecords)) {
            try {
                JSONArray array = new JSONObject(cachedRecords).getJSONArray("data");
                if (array == null) return count;
                for (int i=0; i<array.length(); ++i) {
                    String waKey = array.getJSONObject(i).optString("waKey");
                    if (waKey.startsWith(key)) count++;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return count;
    }

    /**
     * Adds every entry's fee as a float, and gives 0 when there are no records.
     */
    public static float sumFees(Context context) {
        float fees = 0;
        if (TextUtils.isEmpty(cachedRecords)) {
            cachedRecords = AdPreferences.getInstance().getWithDrawHis(context);
        }
        if (!TextUtils.isEmpty(cachedRecords)) {
            try {
                JSONArray array = new JSONObject(cachedRecords).getJSONArray("data");
                if (array==null) return fees;
                for (int i=0; i<array.length(); ++i) {
                    // fee may come as a number or a numeric string; a missing or non-numeric fee
                    // counts as 0.
                    float fee = (float) array.getJSONObject(i).optDouble("fee", 0);
                    fees+=fee;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return fees;
    }

    /**
     * Uses the total entry count regardless of waKey. 0 entries give 1 and 1 gives 0.5, stepping
     * down to 0.15 at 6 and 0.05 from 7 on. Records that cannot be read count as 0 entries and
     * give 1.
     */
    public static float getMultiplier(Context context) {
        if (TextUtils.isEmpty(cachedRecords)) {
            cachedRecords = AdPreferences.getInstance().getWithDrawHis(context);
        }
        int count = 0;
        if (!TextUtils.isEmpty(cachedRecords)) {
            try {
                JSONArray array = new JSONObject(cachedRecords).getJSONArray("data");
                if (array!=null) count = array.length();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        float multiplier = 0f;
        if (count<1) multiplier = 1f;
        else if(count<2) multiplier = 0.5f;
        else if(count<3) multiplier = 0.35f;
        else if(count<4) multiplier = 0.25f;
        else if(count<5) multiplier = 0.2f;
        else if(count<6) multiplier = 0.17f;
        else if(count<7) multiplier = 0.15f;
        else multiplier = 0.05f;
        return multiplier;
    }

}
