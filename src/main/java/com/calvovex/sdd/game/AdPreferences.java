/*
 * Keeps the game's persistent counters, flags, amounts and text histories in one private
 * SharedPreferences file, reached through a lazily created shared instance. Every accessor takes a
 * Context, opens the file named by prefsName, and either reads a key with a fallback default or
 * writes it with a synchronous commit; when the Context is null it returns that default and writes
 * nothing. Plain counters grow by reading, adding and writing back. The daily ones keep a
 * companion "_datetime" key holding the day they were last written, so their getters report 0 or
 * "" once that day no longer matches today, and their writers restart from zero on the first write
 * of a new day. Several one-line methods are second names that read or write the same key as
 * another accessor.
 */
package com.calvovex.sdd.game;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Objects of this class carry no per-object state, so every caller sees the same values through
 * the preferences file, and committed values outlast the process.
 */
public class AdPreferences {

    /**
     * Names the preferences file that every accessor opens. It is a public non-final static, so
     * reassigning it sends all later reads and writes to a different file, while values already
     * written stay in the old one.
     */
    public static String prefsName = "ad_voice_foot";

    /**
     * Holds the object handed out by getInstance. It is public and non-final, so other code can
     * replace or clear it; setting it to null makes the next getInstance call build a new object.
     */
    public static AdPreferences instance = null;

    /**
     * Private, so objects are created only through getInstance.
     */
    private AdPreferences() {

    }

    /**
     * Synchronized, so two threads calling this for the first time cannot both see null and each
     * build an object. After the first call it returns the same object until instance is changed.
     */
    public static synchronized AdPreferences getInstance() {
        if (instance == null) {
            instance = new AdPreferences();
        }
        return instance;
    }

    /**
     * Reads first_active as an int and yields 1 both when the key was never written and when ctx
     * is null, so callers cannot tell those cases apart from a stored 1.
     */
    public int getFirstActive(Context ctx) {
        int result = 1;
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            result = prefs.getInt("first_active", 1);
        }
        return result;
    }

    /**
     * Overwrites first_active with any int; nothing limits it to 0 or 1. getFirstActive reads it
     * back.
     */
    public void setFirstActive(Context ctx, int isFirstActive) {
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("first_active", isFirstActive);
            // commit() writes to storage on the calling thread before returning. Here, as in every
            // writer in this class, the boolean it returns is not checked.
            edit.commit();
        }
    }

    /**
     * Returns the running total that increaseAnswerUserHistory raises by one per call, or 0 when
     * the key is unset or ctx is null.
     */
    public int getAnswerUserHistory(Context ctx) {
        int result = 0;
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            result = prefs.getInt("answer_user_history", 0);
        }
        return result;
    }

    /**
     * Raises answer_user_history by exactly one per call, with no daily reset and no upper limit.
     */
    public void increaseAnswerUserHistory(Context ctx) {
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            // The current value is read inside the put, so a stored 4 becomes 5. A value already
            // at Integer.MAX_VALUE would wrap to Integer.MIN_VALUE.
            edit.putInt("answer_user_history", prefs.getInt("answer_user_history", 0) + 1);
            edit.commit();
        }
    }

    //保存今天的日期, 日期变化时返回true
    public boolean refreshSaveDatetime(Context ctx) {
        // Only the first call after the stored day changes returns true. Once that call has
        // written today's value, every further call on the same day finds a match, returns false
        // and writes nothing. A null ctx always gives false.
        boolean flag = false;
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            String current = prefs.getString("current_save_datetime", "");
            String today = TimeUtil.getTodayDate();
            // This is an exact string comparison: the stored text must equal
            // TimeUtil.getTodayDate() character for character to count as the same day.
            if (!current.equals(today)) {
                SharedPreferences.Editor edit = prefs.edit();
                edit.putString("current_save_datetime", today);
                edit.commit();
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Tells whether the day stamped by addLoginDayAmount40 lies within 172,800,000 ms before
     * TimeUtil.getStartTime(). It returns false when no stamp exists or ctx is null.
     */
    public boolean isRecentLogin40(Context ctx) {
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            String current = prefs.getString("current_login40_save_datetime", "");
            // No stamp means addLoginDayAmount40 has never run, so the check stops here without
            // trying to parse.
            if ("".equals(current)) {
                return false;
            }
            long savedTime = 0;
            // Uses the same "yyyy-MM-dd" pattern that addLoginDayAmount40 formats with, so a stamp
            // it wrote parses back to the start of that day.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                // SimpleDateFormat reads the saved text as midnight of that day in the default
                // time zone. If parsing fails, savedTime stays 0, and the difference becomes
                // getStartTime() itself.
                savedTime = dateFormat.parse(current).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }

            long startTime = TimeUtil.getStartTime();
            // 172,800,000 ms is 2 × 24 × 60 × 60 × 1000, that is 48 hours. The bound is inclusive:
            // an elapsed value of exactly 172,800,000 returns true and 172,800,001 returns false.
            // A stamp later than getStartTime() gives a negative difference, which also returns
            // true.
            long elapsed = startTime - savedTime;
            if (elapsed <= 172800000) {
                return true;
            } else {//大于保存日期2天
                return false;
            }
        }
        return false;
    }

    /**
     * Overwrites login_day_amount40 without touching current_login40_save_datetime, so changing
     * the count this way does not change what isRecentLogin40 reports.
     */
    public void setLoginDayAmount40(Context ctx, int amount) {
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("login_day_amount40", amount);
            edit.commit();
        }
    }

    /**
     * Adds amount to login_day_amount40 and stamps today's date in the same commit. The stamp is
     * refreshed on every call, even with amount 0, and that stamp is the value isRecentLogin40
     * measures from.
     */
    public void addLoginDayAmount40(Context ctx, int amount) {
        if (ctx != null) {
            Date date = new Date();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // A SimpleDateFormat built from a pattern alone uses the default locale and time zone,
            // so the stamped day follows the device's clock settings.
            String saveDate = simpleDateFormat.format(date);
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            int current = prefs.getInt("login_day_amount40", 0);
            current = current + amount;
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("login_day_amount40", current);
            // Both keys go through one editor, and commit() applies an editor's changes together,
            // so the count and the stamp are stored as a pair.
            edit.putString("current_login40_save_datetime", saveDate);
            edit.commit();
        }
    }

    /**
     * Returns the accumulated login_day_amount40, or 0 when unset or ctx is null. It never looks
     * at the stamp, so the total stays the same however long ago it was last added to.
     */
    public int getLoginDayAmount40(Context ctx) {
        int result = 0;
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            result = prefs.getInt("login_day_amount40", 0);
        }
        return result;
    }

    /**
     * login_day_amount is separate from login_day_amount40, has no date stamp and never resets
     * here; a negative amount lowers it.
     */
    public void addLoginDayAmount(Context ctx, int amount) {
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            int current = prefs.getInt("login_day_amount", 0);
            current = current + amount;
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("login_day_amount", current);
            edit.commit();
        }
    }

    /**
     * Reads the total built by addLoginDayAmount, defaulting to 0.
     */
    public int getLoginDayAmount(Context ctx) {
        int result = 0;
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            result = prefs.getInt("login_day_amount", 0);
        }
        return result;
    }

    /**
     * answer_index_day has no companion date key, so it keeps accumulating across days. Any int
     * amount, including a negative one, is added as given.
     */
    public void addAnswerIndexDay(Context ctx, int amount) {
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            int current = prefs.getInt("answer_index_day", 0);
            current = current + amount;
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("answer_index_day", current);
            edit.commit();
        }
    }

    /**
     * Returns answer_index_day as accumulated by addAnswerIndexDay, or 0.
     */
    public int getAnswerIndexDay(Context ctx) {
        int result = 0;
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            result = prefs.getInt("answer_index_day", 0);
        }
        return result;
    }

    /**
     * Stored as a long even though amount is an int. The int is widened before the addition, so
     * the total can pass Integer.MAX_VALUE without wrapping.
     */
    public void addVideoLevelDay(Context ctx, int amount) {
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            long current = prefs.getLong("video_level_day", 0);
            current = current + amount;
            SharedPreferences.Editor edit = prefs.edit();
            edit.putLong("video_level_day", current);
            edit.commit();
        }
    }

    /**
     * Must be read with getLong because addVideoLevelDay stores a long. SharedPreferences throws
     * ClassCastException if the same key is read with getInt.
     */
    public long getVideoLevelDay(Context ctx) {
        long result = 0;
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            result = prefs.getLong("video_level_day", 0);
        }
        return result;
    }

    /**
     * Returns task_his exactly as setTaskHis stored it. This class neither parses nor appends to
     * it, so its format is whatever callers write. It is "" when unset or ctx is null.
     */
    public String getTaskHis(Context ctx) {
        String result = "";
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            result = prefs.getString("task_his", "");
        }
        return result;
    }

    /**
     * Replaces the whole task_his value. To add an entry, a caller reads with getTaskHis, edits
     * the text and writes it back. A null argument removes the key, after which the getter returns
     * "".
     */
    public void setTaskHis(Context ctx, String task) {
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString("task_his", task);
            edit.commit();
        }
    }

    /**
     * Returns with_draw_his unchanged, or "" when unset or ctx is null; the text's layout is set
     * entirely by callers of setWithDrawHis.
     */
    public String getWithDrawHis(Context ctx) {
        String result = "";
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            result = prefs.getString("with_draw_his", "");
        }
        return result;
    }

    /**
     * Overwrites the whole with_draw_his value rather than appending, so callers must merge any
     * earlier history themselves.
     */
    public void setWithDrawHis(Context ctx, String history) {
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString("with_draw_his", history);
            edit.commit();
        }
    }

    /**
     * Shares big_hb_amount with addBigHbAmount and getBigHbAmount, so calling this with 0 wipes
     * out everything the adder accumulated.
     */
    public void setBigHbAmount(Context ctx, int num) {
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("big_hb_amount", num);
            edit.commit();
        }
    }

    /**
     * Read, add and write on big_hb_amount. A negative amount subtracts, and nothing stops the
     * stored value from going below zero.
     */
    public void addBigHbAmount(Context ctx, int amount) {
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            int current = prefs.getInt("big_hb_amount", 0);
            current = current + amount;
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("big_hb_amount", current);
            edit.commit();
        }
    }

    /**
     * Returns big_hb_amount as last set or accumulated, defaulting to 0.
     */
    public int getBigHbAmount(Context ctx) {
        int result = 0;
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            result = prefs.getInt("big_hb_amount", 0);
        }
        return result;
    }

    /**
     * Overwrites small_hb_amount. It does not touch small_hb_amount_total, which is a separate
     * key.
     */
    public void setSmallHbAmount(Context ctx, int num) {
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("small_hb_amount", num);
            edit.commit();
        }
    }

    /**
     * Adds to small_hb_amount only; the running total in small_hb_amount_total is raised only by
     * addSmallHbAmountTotal.
     */
    public void addSmallHbAmount(Context ctx, int amount) {
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            int current = prefs.getInt("small_hb_amount", 0);
            current = current + amount;
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("small_hb_amount", current);
            edit.commit();
        }
    }

    /**
     * Returns small_hb_amount, defaulting to 0.
     */
    public int getSmallHbAmount(Context ctx) {
        int result = 0;
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            result = prefs.getInt("small_hb_amount", 0);
        }
        return result;
    }

    /**
     * Keeps its own key, so setSmallHbAmount never resets it. A caller that wants both values
     * raised must call both adders.
     */
    public void addSmallHbAmountTotal(Context ctx, int amount) {
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            int current = prefs.getInt("small_hb_amount_total", 0);
            current = current + amount;
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("small_hb_amount_total", current);
            edit.commit();
        }
    }

    /**
     * Returns small_hb_amount_total, defaulting to 0.
     */
    public int getSmallHbAmountTotal(Context ctx) {
        int result = 0;
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            result = prefs.getInt("small_hb_amount_total", 0);
        }
        return result;
    }

    /**
     * First of five counters (ac_num_h, ac_num_n, ac_num_f, ac_num_d, ac_num_c) that share one
     * shape: read with default 0, add amount, commit. None has a date key or a setter here, so
     * they change only through their adders.
     */
    public void addAcNumH(Context ctx, int amount) {
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            int current = prefs.getInt("ac_num_h", 0);
            current = current + amount;
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("ac_num_h", current);
            edit.commit();
        }
    }

    /**
     * Returns ac_num_h, or 0 when unset or ctx is null.
     */
    public int getAcNumH(Context ctx) {
        int result = 0;
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            result = prefs.getInt("ac_num_h", 0);
        }
        return result;
    }

    /**
     * Second name for getAcNumH, reading the same ac_num_h key; addAcNumH is what raises it.
     */
    public int getHuCardCount(Context ctx) { return getAcNumH(ctx); }

    /**
     * Adds amount to ac_num_n, with the same read-add-commit steps as addAcNumH.
     */
    public void addAcNumN(Context ctx, int amount) {
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            int current = prefs.getInt("ac_num_n", 0);
            current = current + amount;
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("ac_num_n", current);
            edit.commit();
        }
    }

    /**
     * Returns ac_num_n, defaulting to 0.
     */
    public int getAcNumN(Context ctx) {
        int result = 0;
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            result = prefs.getInt("ac_num_n", 0);
        }
        return result;
    }

    /**
     * Second name for getAcNumN, reading ac_num_n.
     */
    public int getNianCardCount(Context ctx) { return getAcNumN(ctx); }

    /**
     * Adds amount to ac_num_f.
     */
    public void addAcNumF(Context ctx, int amount) {
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            int current = prefs.getInt("ac_num_f", 0);
            current = current + amount;
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("ac_num_f", current);
            edit.commit();
        }
    }

    /**
     * Returns ac_num_f, defaulting to 0.
     */
    public int getAcNumF(Context ctx) {
        int result = 0;
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            result = prefs.getInt("ac_num_f", 0);
        }
        return result;
    }

    /**
     * Second name for getAcNumF, reading ac_num_f.
     */
    public int getFaCardCount(Context ctx) { return getAcNumF(ctx); }

    /**
     * Adds amount to ac_num_d.
     */
    public void addAcNumD(Context ctx, int amount) {
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            int current = prefs.getInt("ac_num_d", 0);
            current = current + amount;
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("ac_num_d", current);
            edit.commit();
        }
    }

    /**
     * Returns ac_num_d, defaulting to 0.
     */
    public int getAcNumD(Context ctx) {
        int result = 0;
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            result = prefs.getInt("ac_num_d", 0);
        }
        return result;
    }

    /**
     * Second name for getAcNumD, reading ac_num_d.
     */
    public int getDaCardCount(Context ctx) { return getAcNumD(ctx); }

    /**
     * Adds amount to ac_num_c.
     */
    public void addAcNumC(Context ctx, int amount) {
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            int current = prefs.getInt("ac_num_c", 0);
            current = current + amount;
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("ac_num_c", current);
            edit.commit();
        }
    }

    /**
     * Returns ac_num_c, defaulting to 0.
     */
    public int getAcNumC(Context ctx) {
        int result = 0;
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            result = prefs.getInt("ac_num_c", 0);
        }
        return result;
    }

    /**
     * Second name for getAcNumC, reading ac_num_c.
     */
    public int getCaiCardCount(Context ctx) { return getAcNumC(ctx); }

    /**
     * Returns today's count only when its stamp equals today's "yyyy-MM-dd" text. A count left
     * over from an earlier day reads as 0 but stays in storage until the next increment replaces
     * it.
     */
    public int getYuanbaoRewardVideoTimesToday(Context ctx) {
        int times = 0;
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            String current = prefs.getString("yuanbao_reward_video_times_today_datetime", "");
            Date date = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String today = dateFormat.format(date);
            // Example: a count of 7 stamped on an earlier day returns 0 here, while a count of 7
            // stamped today returns 7.
            if (current.equals(today)) {
                times = prefs.getInt("yuanbao_reward_video_times_today", 0);
            }
        }
        return times;
    }

    /**
     * Raises the daily count by one. On a new day it writes today's stamp and sets the count to 1
     * instead of adding to the old number, so a stale 7 becomes 1 and a same-day 7 becomes 8.
     */
    public void incrementYuanbaoRewardVideoTimesToday(Context ctx) {
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            int times = prefs.getInt("yuanbao_reward_video_times_today", 0);
            String current = prefs.getString("yuanbao_reward_video_times_today_datetime", "");
            Date date = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String today = dateFormat.format(date);
            SharedPreferences.Editor edit = prefs.edit();
            if (!current.equals(today)) {//重置
                edit.putString("yuanbao_reward_video_times_today_datetime", today);
                times = 1;
            } else {//递增
                times = times + 1;
            }
            // The count and any new stamp go out in one commit, so the matching getter sees the
            // new number straight after this call on the same day.
            edit.putInt("yuanbao_reward_video_times_today", times);
            edit.commit();
        }
    }

    /**
     * Same day-scoped read as the yuanbao getter, but on the allget keys, so the two counters
     * reset independently.
     */
    public int getAllgetRewardVideoTimesToday(Context ctx) {
        int times = 0;
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            String current = prefs.getString("allget_reward_video_times_today_datetime", "");
            Date date = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String today = dateFormat.format(date);
            if (current.equals(today)) {
                times = prefs.getInt("allget_reward_video_times_today", 0);
            }
        }
        return times;
    }

    /**
     * Second name for getAllgetRewardVideoTimesToday, reading the allget daily count.
     */
    public int getRewardClaimCount(Context ctx) { return getAllgetRewardVideoTimesToday(ctx); }

    /**
     * Same reset-to-1 or add-1 steps as incrementYuanbaoRewardVideoTimesToday, applied to the
     * allget keys.
     */
    public void incrementAllgetRewardVideoTimesToday(Context ctx) {
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            int times = prefs.getInt("allget_reward_video_times_today", 0);
            String current = prefs.getString("allget_reward_video_times_today_datetime", "");
            Date date = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String today = dateFormat.format(date);
            SharedPreferences.Editor edit = prefs.edit();
            if (!current.equals(today)) {//重置
                edit.putString("allget_reward_video_times_today_datetime", today);
                times = 1;
            } else {//递增
                times = times + 1;
            }
            edit.putInt("allget_reward_video_times_today", times);
            edit.commit();
        }
    }

    /**
     * Day-scoped read of the getround count; it returns 0 unless the getround stamp equals today's
     * text.
     */
    public int getGetroundRewardVideoTimesToday(Context ctx) {
        int times = 0;
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            String current = prefs.getString("getround_reward_video_times_today_datetime", "");
            Date date = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String today = dateFormat.format(date);
            if (current.equals(today)) {
                times = prefs.getInt("getround_reward_video_times_today", 0);
            }
        }
        return times;
    }

    /**
     * Increments the getround daily count. Its first call of a day stores 1 together with today's
     * stamp.
     */
    public void incrementGetroundRewardVideoTimesToday(Context ctx) {
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            int times = prefs.getInt("getround_reward_video_times_today", 0);
            String current = prefs.getString("getround_reward_video_times_today_datetime", "");
            Date date = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String today = dateFormat.format(date);
            SharedPreferences.Editor edit = prefs.edit();
            if (!current.equals(today)) {//重置
                edit.putString("getround_reward_video_times_today_datetime", today);
                times = 1;
            } else {//递增
                times = times + 1;
            }
            edit.putInt("getround_reward_video_times_today", times);
            edit.commit();
        }
    }

    /**
     * Returns the stored count only when the stamp written by addGetSmallNumToday is identical to
     * TimeUtil.getTodayDate(); otherwise it returns 0.
     */
    public int getGetSmallNumToday(Context ctx) {
        int get_small_num_today = 0;
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            String current = prefs.getString("get_small_num_today_datetime", "");
            String today = TimeUtil.getTodayDate();
            if (current.equals(today)) {
                get_small_num_today = prefs.getInt("get_small_num_today", 0);
            }
        }
        return get_small_num_today;
    }

    /**
     * Adds num to today's count after dropping any count from an earlier day. A stale 5 plus num 3
     * stores 3, while a same-day 5 plus 3 stores 8.
     */
    public void addGetSmallNumToday(Context ctx, int num) {
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            int current = prefs.getInt("get_small_num_today", 0);
            String current_datetime = prefs.getString("get_small_num_today_datetime", "");
            Date date = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // Today's text here comes from a "yyyy-MM-dd" SimpleDateFormat in the default time
            // zone.
            String today = dateFormat.format(date);
            SharedPreferences.Editor edit = prefs.edit();
            if (!current_datetime.equals(today)) {//重置
                edit.putString("get_small_num_today_datetime", today);
                current = 0;
            }
            // The addition comes after the possible reset, so num counts toward the new day and is
            // not thrown away with the old total.
            current = current + num;
            edit.putInt("get_small_num_today", current);
            edit.commit();
        }
    }

    /**
     * Returns video_answer_num_today when its stamp equals TimeUtil.getTodayDate(), or 0
     * otherwise.
     */
    public int getVideoAnswerNumToday(Context ctx) {
        int video_answer_num_today = 0;
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            String current = prefs.getString("video_answer_num_today_datetime", "");
            String today = TimeUtil.getTodayDate();
            if (current.equals(today)) {
                video_answer_num_today = prefs.getInt("video_answer_num_today", 0);
            }
        }
        return video_answer_num_today;
    }

    /**
     * Second name for getVideoAnswerNumToday.
     */
    public int getCorrectCount(Context ctx) { return getVideoAnswerNumToday(ctx); }

    /**
     * Both the comparison and the stamp use TimeUtil.getTodayDate(), so the getter and this writer
     * agree on what today is. On a new day the count restarts at num.
     */
    public void addVideoAnswerNumToday(Context ctx, int num) {
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            int current = prefs.getInt("video_answer_num_today", 0);
            String current_datetime = prefs.getString("video_answer_num_today_datetime", "");
            String today = TimeUtil.getTodayDate();
            SharedPreferences.Editor edit = prefs.edit();
            if (!current_datetime.equals(today)) {//重置
                edit.putString("video_answer_num_today_datetime", today);
                current = 0;
            }
            current = current + num;
            edit.putInt("video_answer_num_today", current);
            edit.commit();
        }
    }

    /**
     * Returns video_answer_total_today for the current day only, and 0 once the stamp is from
     * another day.
     */
    public int getVideoAnswerTotalToday(Context ctx) {
        int video_answer_total_today = 0;
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            String current = prefs.getString("video_answer_total_today_datetime", "");
            String today = TimeUtil.getTodayDate();
            if (current.equals(today)) {
                video_answer_total_today = prefs.getInt("video_answer_total_today", 0);
            }
        }
        return video_answer_total_today;
    }

    /**
     * Second name for getVideoAnswerTotalToday.
     */
    public int getAnswerCount(Context ctx) { return getVideoAnswerTotalToday(ctx); }

    /**
     * Same reset-then-add steps as addVideoAnswerNumToday, on the total keys. A stale total of 12
     * plus num 1 stores 1.
     */
    public void addVideoAnswerTotalToday(Context ctx, int num) {
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            int current = prefs.getInt("video_answer_total_today", 0);
            String current_datetime = prefs.getString("video_answer_total_today_datetime", "");
            String today = TimeUtil.getTodayDate();
            SharedPreferences.Editor edit = prefs.edit();
            if (!current_datetime.equals(today)) {//重置
                edit.putString("video_answer_total_today_datetime", today);
                current = 0;
            }
            current = current + num;
            edit.putInt("video_answer_total_today", current);
            edit.commit();
        }
    }

    /**
     * Day-scoped like the counters above: skey1 is returned only while skey1_datetime equals
     * today's value.
     */
    public int getSkey1(Context ctx) {
        int skey1 = 0;
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            String current = prefs.getString("skey1_datetime", "");
            String today = TimeUtil.getTodayDate();
            if (current.equals(today)) {//同一天
                skey1 = prefs.getInt("skey1", 0);
            }
        }
        return skey1;
    }

    /**
     * The first call on a new day stores num alone and stamps the day; later calls that day add to
     * it, so 2 then 3 give 2 and then 5.
     */
    public void addSkey1(Context ctx, int num) {
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            int current = prefs.getInt("skey1", 0);
            String current_datetime = prefs.getString("skey1_datetime", "");
            String today = TimeUtil.getTodayDate();
            SharedPreferences.Editor edit = prefs.edit();
            // On a day change the old value is replaced, not carried over.
            if (!current_datetime.equals(today)) {//重置
                edit.putString("skey1_datetime", today);
                current = 0;
            }
            current = current + num;
            edit.putInt("skey1", current);
            edit.commit();
        }
    }

    /**
     * Returns skey2 for today, or 0 when its stamp is from another day.
     */
    public int getSkey2(Context ctx) {
        int skey2 = 0;
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            String current = prefs.getString("skey2_datetime", "");
            String today = TimeUtil.getTodayDate();
            if (current.equals(today)) {//同一天
                skey2 = prefs.getInt("skey2", 0);
            }
        }
        return skey2;
    }

    /**
     * Adds num to skey2, restarting from 0 on the first call of a day.
     */
    public void addSkey2(Context ctx, int num) {
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            int current = prefs.getInt("skey2", 0);
            String current_datetime = prefs.getString("skey2_datetime", "");
            String today = TimeUtil.getTodayDate();
            SharedPreferences.Editor edit = prefs.edit();
            if (!current_datetime.equals(today)) {//重置
                edit.putString("skey2_datetime", today);
                current = 0;
            }
            current = current + num;
            edit.putInt("skey2", current);
            edit.commit();
        }
    }

    /**
     * Returns skey3 for today, or 0 when its stamp is from another day.
     */
    public int getSkey3(Context ctx) {
        int skey3 = 0;
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            String current = prefs.getString("skey3_datetime", "");
            String today = TimeUtil.getTodayDate();
            if (current.equals(today)) {//同一天
                skey3 = prefs.getInt("skey3", 0);
            }
        }
        return skey3;
    }

    // The card and riddle pages step the same four daily tasks as the bless page (skey3 to skey6).
    public int getWatchTaskStep(Context ctx) { return getSkey3(ctx); }

    /**
     * Adds num to skey3, restarting from 0 on the first call of a day.
     */
    public void addSkey3(Context ctx, int num) {
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            int current = prefs.getInt("skey3", 0);
            String current_datetime = prefs.getString("skey3_datetime", "");
            String today = TimeUtil.getTodayDate();
            SharedPreferences.Editor edit = prefs.edit();
            if (!current_datetime.equals(today)) {//重置
                edit.putString("skey3_datetime", today);
                current = 0;
            }
            current = current + num;
            edit.putInt("skey3", current);
            edit.commit();
        }
    }

    /**
     * Second name for addSkey3, writing the same skey3 key.
     */
    public void addWatchTaskStep(Context ctx, int num) { addSkey3(ctx, num); }

    /**
     * Returns skey4 for today, or 0.
     */
    public int getSkey4(Context ctx) {
        int skey4 = 0;
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            String current = prefs.getString("skey4_datetime", "");
            String today = TimeUtil.getTodayDate();
            if (current.equals(today)) {//同一天
                skey4 = prefs.getInt("skey4", 0);
            }
        }
        return skey4;
    }

    /**
     * Second name for getSkey4.
     */
    public int getRewardTaskStep(Context ctx) { return getSkey4(ctx); }

    /**
     * Adds num to skey4, restarting from 0 on a new day.
     */
    public void addSkey4(Context ctx, int num) {
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            int current = prefs.getInt("skey4", 0);
            String current_datetime = prefs.getString("skey4_datetime", "");
            String today = TimeUtil.getTodayDate();
            SharedPreferences.Editor edit = prefs.edit();
            if (!current_datetime.equals(today)) {//重置
                edit.putString("skey4_datetime", today);
                current = 0;
            }
            current = current + num;
            edit.putInt("skey4", current);
            edit.commit();
        }
    }

    /**
     * Second name for addSkey4.
     */
    public void addRewardTaskStep(Context ctx, int num) { addSkey4(ctx, num); }

    /**
     * Returns skey5 for today, or 0.
     */
    public int getSkey5(Context ctx) {
        int skey5 = 0;
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            String current = prefs.getString("skey5_datetime", "");
            String today = TimeUtil.getTodayDate();
            if (current.equals(today)) {//同一天
                skey5 = prefs.getInt("skey5", 0);
            }
        }
        return skey5;
    }

    /**
     * Second name for getSkey5.
     */
    public int getAnswerTaskStep(Context ctx) { return getSkey5(ctx); }

    /**
     * Adds num to skey5, restarting from 0 on a new day.
     */
    public void addSkey5(Context ctx, int num) {
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            int current = prefs.getInt("skey5", 0);
            String current_datetime = prefs.getString("skey5_datetime", "");
            String today = TimeUtil.getTodayDate();
            SharedPreferences.Editor edit = prefs.edit();
            if (!current_datetime.equals(today)) {//重置
                edit.putString("skey5_datetime", today);
                current = 0;
            }
            current = current + num;
            edit.putInt("skey5", current);
            edit.commit();
        }
    }

    /**
     * Second name for addSkey5.
     */
    public void addAnswerTaskStep(Context ctx, int num) { addSkey5(ctx, num); }

    /**
     * Returns skey6 for today, or 0.
     */
    public int getSkey6(Context ctx) {
        int skey6 = 0;
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            String current = prefs.getString("skey6_datetime", "");
            String today = TimeUtil.getTodayDate();
            if (current.equals(today)) {//同一天
                skey6 = prefs.getInt("skey6", 0);
            }
        }
        return skey6;
    }

    /**
     * Second name for getSkey6.
     */
    public int getCorrectTaskStep(Context ctx) { return getSkey6(ctx); }

    /**
     * Adds num to skey6, restarting from 0 on a new day.
     */
    public void addSkey6(Context ctx, int num) {
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            int current = prefs.getInt("skey6", 0);
            String current_datetime = prefs.getString("skey6_datetime", "");
            String today = TimeUtil.getTodayDate();
            SharedPreferences.Editor edit = prefs.edit();
            if (!current_datetime.equals(today)) {//重置
                edit.putString("skey6_datetime", today);
                current = 0;
            }
            current = current + num;
            edit.putInt("skey6", current);
            edit.commit();
        }
    }

    /**
     * Second name for addSkey6.
     */
    public void addCorrectTaskStep(Context ctx, int num) { addSkey6(ctx, num); }

    /**
     * Returns skey7 for today, or 0 when its stamp is from another day.
     */
    public int getSkey7(Context ctx) {
        int skey7 = 0;
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            String current = prefs.getString("skey7_datetime", "");
            String today = TimeUtil.getTodayDate();
            if (current.equals(today)) {//同一天
                skey7 = prefs.getInt("skey7", 0);
            }
        }
        return skey7;
    }

    /**
     * Adds num to skey7, restarting from 0 on the first call of a day.
     */
    public void addSkey7(Context ctx, int num) {
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            int current = prefs.getInt("skey7", 0);
            String current_datetime = prefs.getString("skey7_datetime", "");
            String today = TimeUtil.getTodayDate();
            SharedPreferences.Editor edit = prefs.edit();
            if (!current_datetime.equals(today)) {//重置
                edit.putString("skey7_datetime", today);
                current = 0;
            }
            current = current + num;
            edit.putInt("skey7", current);
            edit.commit();
        }
    }

    //当天追加过的值, 以"_"分隔
    public String getSkey8(Context ctx) {
        // Returns "" when the stamp is not today. Otherwise it returns the stored text, which
        // callers split on "_"; each piece is the decimal form of an int, possibly with a leading
        // minus sign.
        String skey8 = "";
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            String current = prefs.getString("skey8_datetime", "");
            String today = TimeUtil.getTodayDate();
            if (current.equals(today)) {//同一天
                skey8 = prefs.getString("skey8", "");
            }
        }
        return skey8;
    }

    /**
     * Appends one number to today's list. Appending 3, then 10, then 3 stores "3", then "3_10",
     * then "3_10_3": duplicates are kept and nothing caps the length.
     */
    public void appendSkey8(Context ctx, int num) {
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            String current = prefs.getString("skey8", "");
            String current_datetime = prefs.getString("skey8_datetime", "");
            String today = TimeUtil.getTodayDate();
            SharedPreferences.Editor edit = prefs.edit();
            if (!current_datetime.equals(today)) {//重置
                edit.putString("skey8_datetime", today);
                // The first call of a day discards the earlier list and starts with the bare
                // number, so no leading "_" appears.
                current = "" + num;
            } else {
                // On a day that has already started, the separator goes before the new number.
                current = current + "_" + num;
            }
            edit.putString("skey8", current);
            edit.commit();
        }
    }

    /**
     * Returns skey9 for today, or 0 when its stamp is from another day.
     */
    public int getSkey9(Context ctx) {
        int skey9 = 0;
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            String current = prefs.getString("skey9_datetime", "");
            String today = TimeUtil.getTodayDate();
            if (current.equals(today)) {//同一天
                skey9 = prefs.getInt("skey9", 0);
            }
        }
        return skey9;
    }

    /**
     * Adds num to skey9, restarting from 0 on the first call of a day.
     */
    public void addSkey9(Context ctx, int num) {
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            int current = prefs.getInt("skey9", 0);
            String current_datetime = prefs.getString("skey9_datetime", "");
            String today = TimeUtil.getTodayDate();
            SharedPreferences.Editor edit = prefs.edit();
            if (!current_datetime.equals(today)) {//重置
                edit.putString("skey9_datetime", today);
                current = 0;
            }
            current = current + num;
            edit.putInt("skey9", current);
            edit.commit();
        }
    }

    //当天追加过的值, 以"_"分隔
    public String getSkey10(Context ctx) {
        // Same day-scoped list as getSkey8, on skey10, returning "" when the stamp is stale.
        String skey10 = "";
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            String current = prefs.getString("skey10_datetime", "");
            String today = TimeUtil.getTodayDate();
            if (current.equals(today)) {//同一天
                skey10 = prefs.getString("skey10", "");
            }
        }
        return skey10;
    }

    /**
     * Appends to skey10 the same way appendSkey8 does: the bare number on a new day, "_" plus the
     * number afterwards.
     */
    public void appendSkey10(Context ctx, int num) {
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            String current = prefs.getString("skey10", "");
            String current_datetime = prefs.getString("skey10_datetime", "");
            String today = TimeUtil.getTodayDate();
            SharedPreferences.Editor edit = prefs.edit();
            if (!current_datetime.equals(today)) {//重置
                edit.putString("skey10_datetime", today);
                current = "" + num;
            } else {
                current = current + "_" + num;
            }
            edit.putString("skey10", current);
            edit.commit();
        }
    }

    /**
     * Returns the long in skey11 only while its stamp is today, so a value set yesterday reads as
     * 0.
     */
    public long getSkey11(Context ctx) {
        long skey11 = 0;
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            String current = prefs.getString("skey11_datetime", "");
            String today = TimeUtil.getTodayDate();
            if (current.equals(today)) {//同一天
                skey11 = prefs.getLong("skey11", 0);
            }
        }
        return skey11;
    }

    /**
     * Replaces skey11 rather than adding to it. The stamp is rewritten only on a day change,
     * because on the same day it already holds today's value.
     */
    public void setSkey11(Context ctx, long num) {
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            String current_datetime = prefs.getString("skey11_datetime", "");
            String today = TimeUtil.getTodayDate();
            SharedPreferences.Editor edit = prefs.edit();
            if (!current_datetime.equals(today)) {//重置
                edit.putString("skey11_datetime", today);
            }
            // The value is written on every call, so a same-day call with a smaller number lowers
            // it.
            edit.putLong("skey11", num);
            edit.commit();
        }
    }

    /**
     * Overwrites the float skey12. It has no date key, so the value stays from day to day.
     */
    public void setSkey12(Context ctx, float amount) {
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putFloat("skey12", amount);
            edit.commit();
        }
    }

    /**
     * Must be read with getFloat because setSkey12 stores a float; defaults to 0f.
     */
    public float getSkey12(Context ctx) {
        float skey12 = 0f;
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            skey12 = prefs.getFloat("skey12", 0f);
        }
        return skey12;
    }

    /**
     * Second name for getSkey12.
     */
    public float getLotteryAmount(Context ctx) { return getSkey12(ctx); }

    // va_bless_num
    public void addVaBlessNum(Context ctx, int amount) {
        // Read, add and write on va_bless_num with no daily reset; setVaBlessNum can replace the
        // total outright.
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            int current = prefs.getInt("va_bless_num", 0);
            current = current + amount;
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("va_bless_num", current);
            edit.commit();
        }
    }

    /**
     * Returns va_bless_num as accumulated or set, defaulting to 0.
     */
    public int getVaBlessNum(Context ctx) {
        int result = 0;
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            result = prefs.getInt("va_bless_num", 0);
        }
        return result;
    }

    /**
     * Overwrites va_bless_num, discarding what addVaBlessNum accumulated.
     */
    public void setVaBlessNum(Context ctx, int num) {
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("va_bless_num", num);
            edit.commit();
        }
    }

    // va_bless_level
    public void addVaBlessLevel(Context ctx, int amount) {
        // Within this class, only this adder writes va_bless_level; a negative amount lowers it.
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            int current = prefs.getInt("va_bless_level", 0);
            current = current + amount;
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("va_bless_level", current);
            edit.commit();
        }
    }

    /**
     * Returns va_bless_level, defaulting to 0.
     */
    public int getVaBlessLevel(Context ctx) {
        int result = 0;
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            result = prefs.getInt("va_bless_level", 0);
        }
        return result;
    }

    // va_guess_num
    public void addVaGuessNum(Context ctx, int amount) {
        // Adds amount to va_guess_num with no reset.
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            int current = prefs.getInt("va_guess_num", 0);
            current = current + amount;
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("va_guess_num", current);
            edit.commit();
        }
    }

    /**
     * Second name for addVaGuessNum.
     */
    public void addGuessTimes(Context ctx, int amount) { addVaGuessNum(ctx, amount); }

    /**
     * Returns va_guess_num, defaulting to 0.
     */
    public int getVaGuessNum(Context ctx) {
        int result = 0;
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            result = prefs.getInt("va_guess_num", 0);
        }
        return result;
    }

    /**
     * Second name for getVaGuessNum.
     */
    public int getGuessTimes(Context ctx) { return getVaGuessNum(ctx); }

    // card_rv_total_ecpm 累加
    public void addCardRvTotalEcpm(Context ctx, float amount) {
        // Accumulates as a float, which keeps only about seven significant decimal digits.
        // Repeated small additions such as 0.01f do not add up to an exact decimal total, because
        // 0.01 has no exact binary form.
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            float current = prefs.getFloat("card_rv_total_ecpm", 0f);
            current = current + amount;
            SharedPreferences.Editor edit = prefs.edit();
            edit.putFloat("card_rv_total_ecpm", current);
            edit.commit();
        }
    }

    /**
     * Second name for addCardRvTotalEcpm, adding into card_rv_total_ecpm.
     */
    public void addLotteryBonus(Context ctx, float amount) { addCardRvTotalEcpm(ctx, amount); }

    /**
     * Returns the float total in card_rv_total_ecpm, defaulting to 0f.
     */
    public float getCardRvTotalEcpm(Context ctx) {
        float result = 0f;
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            result = prefs.getFloat("card_rv_total_ecpm", 0f);
        }
        return result;
    }

    /**
     * Overwrites the whole va_right text; any structure inside it is left to callers.
     */
    public void setVaRight(Context ctx, String str) {
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString("va_right", str);
            edit.commit();
        }
    }

    /**
     * Returns va_right as stored, or "" when unset or ctx is null.
     */
    public String getVaRight(Context ctx) {
        String str = "";
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            str = prefs.getString("va_right", "");
        }
        return str;
    }

    /**
     * Overwrites the whole va_wrong text, independently of va_right.
     */
    public void setVaWrong(Context ctx, String str) {
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString("va_wrong", str);
            edit.commit();
        }
    }

    /**
     * Returns va_wrong as stored, or "" when unset or ctx is null.
     */
    public String getVaWrong(Context ctx) {
        String str = "";
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            str = prefs.getString("va_wrong", "");
        }
        return str;
    }

    /**
     * Returns va_his unchanged, or "" when unset or ctx is null.
     */
    public String getVaHis(Context ctx) {
        String va_his = "";
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            va_his = prefs.getString("va_his", "");
        }
        return va_his;
    }

    /**
     * Replaces va_his as a whole. A caller that keeps a history reads it, edits it and writes the
     * full text back.
     */
    public void setVaHis(Context ctx, String va_his) {
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString("va_his", va_his);
            edit.commit();
        }
    }

}
