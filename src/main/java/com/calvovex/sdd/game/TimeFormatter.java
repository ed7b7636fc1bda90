/*
 * Formats counts of seconds into display strings: one clock-style minutes and seconds form, and
 * three labelled countdown texts.
 */
package com.calvovex.sdd.game;

public class TimeFormatter {

    /**
     * Minutes are zero-padded to two digits but never wrapped into hours, so 125 gives 02:05 and
     * 6000 gives 100:00.
     */
    public static String formatMmSs(int time) {
        String r_time;
        if (time < 10) {
            r_time = "00:0".concat("" + time);
            return r_time;
        } else if (time < 60) {
            r_time = "00:".concat("" + time);
            return r_time;
        } else {
            int sec = time % 60;
            int minu = time / 60;
            String minPrefix = minu < 10 ? "0" : "";
            if (sec < 10) {
                r_time = minPrefix.concat("" + minu + ":0" + sec);
            } else {
                r_time = minPrefix.concat("" + minu + ":" + sec);
            }
        }
        return r_time;
    }

    /**
     * @return "活动剩余时间：2天12小时53分45秒"
     */
    public static String formatActivityRemaining(int times) {
        // Example: 219225 seconds splits into 2 days, 12 hours, 53 minutes and 45 seconds. Minutes
        // and seconds are padded to two digits, but days and hours are not.
        int day = times / (60 * 60 * 24);
        int hou = times % (60 * 60 * 24) / (60 * 60);
        int min = times % (60 * 60) / 60;
        int sec = times % 60;

        String min_tmp; if (min < 10) min_tmp = "0" + min; else min_tmp = "" + min;
        String sec_tmp; if (sec < 10) sec_tmp = "0" + sec; else sec_tmp = "" + sec;
        return "活动剩余时间：" + day + "天" + hou + "小时" + min_tmp + "分" + sec_tmp + "秒";
    }

    /**
     * @return "开奖剩余时间：4小时34分45秒"
     */
    public static String formatDrawCountdown(int times) {
        // The modulo drops whole days, so 90000 seconds (25 hours) shows as 1 hour.
        int hou = times % (60 * 60 * 24) / (60 * 60);
        int min = times % (60 * 60) / 60;
        int sec = times % 60;

        String min_tmp; if (min < 10) min_tmp = "0" + min; else min_tmp = "" + min;
        String sec_tmp; if (sec < 10) sec_tmp = "0" + sec; else sec_tmp = "" + sec;
        return "开奖剩余时间：" + hou + "小时" + min_tmp + "分" + sec_tmp +"秒";
    }

    /**
     * @return "XX分XX秒", without the minute part when under one minute
     */
    public static String formatMinSec(int times) {
        String result = "";
        // Neither part is padded and minutes are not capped. 65 gives 1 minute 5 seconds, while 45
        // gives only the seconds part.
        int min = times / 60;
        int sec = times % 60;

        if (min >= 1) result += (min + "分");
        result = result + sec + "秒";
        return result;
    }

}
