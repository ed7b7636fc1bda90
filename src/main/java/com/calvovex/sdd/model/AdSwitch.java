package com.calvovex.sdd.model;

import android.text.format.DateUtils;

import com.calvovex.sdd.config.RemoteParams;
import com.calvovex.sdd.game.TimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * The ad switches and activity times, derived from the remote params (1 = on). The activity
 * starts at st ("yyyy-MM-dd HH:mm:ss") and runs sth hours, which is also the card collecting
 * phase; the card draw phase follows for gt hours. Times are milliseconds of server time.
 */
public class AdSwitch {

    /** Video in the limited-time round and task reward dialogs. */
    public static int getSwitchState() {
        return RemoteParams.getSKs();
    }

    /** Video in the task tab's "看视频得元宝". */
    public static int getVideoSwitch() {
        return RemoteParams.getVa();
    }

    /** Video after every fifth right answer in the quiz feed. */
    public static int getRewardVideoSwitch() {
        return RemoteParams.getQa();
    }

    /** Video on the card and riddle activity pages. */
    public static int getAdSwitch() {
        return RemoteParams.getAc();
    }

    /** Video on the blessing activity page. */
    public static int getAdMode() {
        return RemoteParams.getAo();
    }

    public static long getRemainMillis() {
        return activityEnd() - TimeUtil.getServerTime();
    }

    public static long getDrawRemaining() {
        return activityEnd() + RemoteParams.getGt() * DateUtils.HOUR_IN_MILLIS - TimeUtil.getServerTime();
    }

    private static long activityEnd() {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(RemoteParams.getSt()).getTime()
                    + RemoteParams.getSth() * DateUtils.HOUR_IN_MILLIS;
        } catch (ParseException e) {
            return 0;
        }
    }
}
