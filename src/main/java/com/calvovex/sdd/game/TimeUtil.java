/*
 * Keeps a server-based clock and today's date string in shared static fields. syncServerTime
 * fetches a timestamp through HttpHelper and stores it together with its offset from the device
 * clock. The getters read those fields and use the device clock until a response has been handled.
 */
package com.calvovex.sdd.game;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Business logic for server time synchronization.
 */
public class TimeUtil {

    private static long startTime = System.currentTimeMillis();
    private static String todayDate = "";

    /**
     * Device time minus server time at sync. It stays 0 until then, so getServerTime returns plain
     * device time.
     */
    private static long serverOffset;

    public static void syncServerTime() {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        todayDate = simpleDateFormat.format(date);

        HttpHelper.get(response -> {
            // Drops one leading and two trailing characters. If the rest is not a decimal long,
            // parseLong throws before startTime, serverOffset or the date change.
            response = response.substring(1, response.length() - 2);
            startTime = Long.parseLong(response);
            serverOffset = System.currentTimeMillis() - startTime;

            Date date1 = new Date(startTime);
            SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
            todayDate = simpleDateFormat1.format(date1);
        }, "http://time.example/api/apps/game/timestamp.action");
    }


    /**
     * Fills the date from the device clock only when it is empty. Once set, the date is not
     * refreshed until the next sync.
     */
    public static String getTodayDate() {
        if (TextUtils.isEmpty(todayDate)) {
            Date date = new Date();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            todayDate = simpleDateFormat.format(date);
        }
        return todayDate;
    }

    public static long getStartTime() {
        return startTime;
    }

    public static long getServerTime() {
        return System.currentTimeMillis() - serverOffset;
    }


}
