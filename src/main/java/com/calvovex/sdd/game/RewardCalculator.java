/*
 * Turns an ecpm value and three other inputs into a coin amount using three built-in range tables.
 * computeCoinReward gathers the inputs from AdBonusGate and AdPreferences and passes them to
 * calcRewardCoins. calcRewardCoins asks one lookup method per table for a rate and multiplies the
 * rates with the ecpm. Each lookup parses its JSON table again on every call, scans every row, and
 * falls back to a fixed default when no row's inclusive range holds the value.
 */
package com.calvovex.sdd.game;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calculates the coin reward amount from the built-in lookup tables.
 */
public class RewardCalculator {

    /**
     * Rows cover ecpm 0 to 42000 in contiguous bands. RewNum is a base rate and NorNum an extra
     * that the primary bonus reduces. Neighbouring rows share their edge value, so 10 is the
     * EcpmMax of one row and the EcpmMin of the next.
     */
    private static String ecpmTable = "[{\"EcpmMin\":0,\"EcpmMax\":10,\"RewNum\":0.4,\"NorNum\":2},{\"EcpmMin\":10,\"EcpmMax\":20,\"RewNum\":0.45,\"NorNum\":2},{\"EcpmMin\":20,\"EcpmMax\":30,\"RewNum\":0.83,\"NorNum\":2.1},{\"EcpmMin\":30,\"EcpmMax\":40,\"RewNum\":1.03,\"NorNum\":2.7},{\"EcpmMin\":40,\"EcpmMax\":50,\"RewNum\":1.3,\"NorNum\":2.7},{\"EcpmMin\":50,\"EcpmMax\":60,\"RewNum\":1.2,\"NorNum\":2.9},{\"EcpmMin\":60,\"EcpmMax\":70,\"RewNum\":1.2,\"NorNum\":2.8},{\"EcpmMin\":70,\"EcpmMax\":80,\"RewNum\":1.17,\"NorNum\":2.7},{\"EcpmMin\":80,\"EcpmMax\":90,\"RewNum\":1.1,\"NorNum\":2.8},{\"EcpmMin\":90,\"EcpmMax\":100,\"RewNum\":1.1,\"NorNum\":2.7},{\"EcpmMin\":100,\"EcpmMax\":110,\"RewNum\":1.15,\"NorNum\":2.7},{\"EcpmMin\":110,\"EcpmMax\":120,\"RewNum\":1.15,\"NorNum\":2.7},{\"EcpmMin\":120,\"EcpmMax\":150,\"RewNum\":1.32,\"NorNum\":2},{\"EcpmMin\":150,\"EcpmMax\":180,\"RewNum\":1.2,\"NorNum\":2.1},{\"EcpmMin\":180,\"EcpmMax\":220,\"RewNum\":1.3,\"NorNum\":2.2},{\"EcpmMin\":220,\"EcpmMax\":270,\"RewNum\":1,\"NorNum\":2.4},{\"EcpmMin\":270,\"EcpmMax\":320,\"RewNum\":0.8,\"NorNum\":2.5},{\"EcpmMin\":320,\"EcpmMax\":370,\"RewNum\":0.6,\"NorNum\":2},{\"EcpmMin\":370,\"EcpmMax\":42000,\"RewNum\":0.6,\"NorNum\":2}]";
    /**
     * Maps the secondary bonus, 0 to 12000, to a multiplier that is 1 below 30 and then falls by
     * 0.05 per band to 0.55.
     */
    private static String videoTable = "[{\"VedioMin\":0,\"VedioMax\":10,\"GetNum\":1},{\"VedioMin\":10,\"VedioMax\":20,\"GetNum\":1},{\"VedioMin\":20,\"VedioMax\":30,\"GetNum\":1},{\"VedioMin\":30,\"VedioMax\":40,\"GetNum\":0.95},{\"VedioMin\":40,\"VedioMax\":50,\"GetNum\":0.9},{\"VedioMin\":50,\"VedioMax\":60,\"GetNum\":0.85},{\"VedioMin\":60,\"VedioMax\":70,\"GetNum\":0.8},{\"VedioMin\":70,\"VedioMax\":80,\"GetNum\":0.75},{\"VedioMin\":80,\"VedioMax\":90,\"GetNum\":0.7},{\"VedioMin\":90,\"VedioMax\":100,\"GetNum\":0.65},{\"VedioMin\":100,\"VedioMax\":110,\"GetNum\":0.6},{\"VedioMin\":110,\"VedioMax\":12000,\"GetNum\":0.55}]";
    /**
     * Maps the getSmallHbAmountTotal value, 0 to 6000000, to a multiplier that is 1 below 6000 and
     * shrinks band by band to 0.0916 from 57000 up.
     */
    private static String wxTable = "[{\"WxMin\":0,\"WxMax\":6000,\"GetNum\":1},{\"WxMin\":6000,\"WxMax\":9000,\"GetNum\":0.95},{\"WxMin\":9000,\"WxMax\":12000,\"GetNum\":0.8247},{\"WxMin\":12000,\"WxMax\":15000,\"GetNum\":0.7789},{\"WxMin\":15000,\"WxMax\":18000,\"GetNum\":0.7331},{\"WxMin\":18000,\"WxMax\":21000,\"GetNum\":0.6873},{\"WxMin\":21000,\"WxMax\":24000,\"GetNum\":0.6414},{\"WxMin\":24000,\"WxMax\":27000,\"GetNum\":0.5956},{\"WxMin\":27000,\"WxMax\":30000,\"GetNum\":0.5498},{\"WxMin\":30000,\"WxMax\":33000,\"GetNum\":0.504},{\"WxMin\":33000,\"WxMax\":36000,\"GetNum\":0.4582},{\"WxMin\":36000,\"WxMax\":39000,\"GetNum\":0.4123},{\"WxMin\":39000,\"WxMax\":42000,\"GetNum\":0.3665},{\"WxMin\":42000,\"WxMax\":45000,\"GetNum\":0.3207},{\"WxMin\":45000,\"WxMax\":48000,\"GetNum\":0.2749},{\"WxMin\":48000,\"WxMax\":51000,\"GetNum\":0.2291},{\"WxMin\":51000,\"WxMax\":54000,\"GetNum\":0.1832},{\"WxMin\":54000,\"WxMax\":57000,\"GetNum\":0.1374},{\"WxMin\":57000,\"WxMax\":6000000,\"GetNum\":0.0916}]";

    /**
     * Calculates the reward coin amount based on ad ecpm, small hongbao total,
     * and bonus factors.
     *
     * @param context The application context.
     * @return The calculated reward coin amount (capped at 1200 and minimum 10).
     */
    public static int computeCoinReward(Context context) {
        final int ecpm = AdBonusGate.getCachedEcpm();
        final int vedioBonus = AdBonusGate.getBonusSecondary();
        final int normalBonus = AdBonusGate.getBonusPrimary();
        int smallHbAmountTotal = AdPreferences.getInstance().getSmallHbAmountTotal(context);
        // The secondary bonus selects the video-table rate, and the primary bonus is the one
        // subtracted inside getRewardRate.
        return calcRewardCoins(ecpm,vedioBonus,normalBonus,smallHbAmountTotal);
    }

    /**
     * Worked example: ecpm=25, vedioBonus=35, normalBonus=1, total=7000 gives (0.83 + (2.1 - 1)) *
     * 0.95 * 0.95 * 25, which is about 43.5 and becomes 43.
     */
    private static int calcRewardCoins(int ecpm, int vedioBonus,
                                       int normalBonus,
                                       int smallHbAmountTotal) {
        float rewardRate = getRewardRate(ecpm,normalBonus);
        float vedioRate = getVedioRate(vedioBonus);
        float wxRate = getWxRate(smallHbAmountTotal);

        // The float product is cast to int, which drops the fraction, and only then clamped. An
        // ecpm of 0 gives 0, which is raised to 10, and any product of 1200 or more gives 1200.
        int rewardCoins = (int)(vedioRate*wxRate*ecpm*rewardRate);
        if (rewardCoins < 10) rewardCoins = 10;
        if (rewardCoins > 1200) rewardCoins = 1200;
        return rewardCoins;
    }

    /**
     * Keeps the GetNum of the last row whose inclusive range holds vedioBonus, so the edge value
     * 30 takes the 0.95 of the 30 to 40 row rather than the 1 of the row below. A negative bonus
     * or one above 12000 matches nothing and yields 1.
     */
    private static float getVedioRate(int vedioBonus) {
        double getNum = 1;
        try {
            JSONArray jsonArray = new JSONArray(videoTable);
            for (int i=0; i<jsonArray.length(); ++i) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                int vedioMin = jsonObject.optInt("VedioMin");
                int vedioMax = jsonObject.optInt("VedioMax");
                if (vedioBonus>=vedioMin&&vedioBonus<=vedioMax) {
                    getNum = jsonObject.optDouble("GetNum");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return (float)(getNum);
    }

    /**
     * Same last-match scan as getVedioRate. A total of 6000 takes 0.95, and a negative total or
     * one above 6000000 keeps the default 1.
     */
    private static float getWxRate(int smallHbAmountTotal) {
        double getNum = 1;
        try {
            JSONArray jsonArray = new JSONArray(wxTable);
            for (int i=0; i<jsonArray.length(); ++i) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                int wxMin = jsonObject.optInt("WxMin");
                int wxMax = jsonObject.optInt("WxMax");
                if (smallHbAmountTotal>=wxMin&&smallHbAmountTotal<=wxMax) {
                    getNum = jsonObject.optDouble("GetNum");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return (float)getNum;
    }

    /**
     * Returns RewNum plus NorNum from the last matching row, with normalBonus subtracted from
     * NorNum and the difference floored at 0. Example: ecpm 25 with normalBonus 3 turns 2.1 minus
     * 3 into 0, so the rate is 0.83. With normalBonus 0 the rate is 0.83 plus 2.1, which is 2.93.
     */
    private static float getRewardRate(int ecpm,int normalBonus) {
        // When ecpm matches no row (negative or above 42000), these defaults give a rate of 0.8.
        double RewNum = 0.8;
        double NorNum = 0;
        try {
            JSONArray jsonArray = new JSONArray(ecpmTable);
            for (int j=0; j<jsonArray.length(); ++j) {
                JSONObject jsonObject = jsonArray.getJSONObject(j);
                int ecpmMin = jsonObject.optInt("EcpmMin");
                int ecpmMax = jsonObject.optInt("EcpmMax");
                // An edge ecpm such as 10 matches two rows and ends with the later one, 0.45 plus
                // 2, because the loop does not stop at the first hit.
                if (ecpm>=ecpmMin&&ecpm<=ecpmMax) {
                    RewNum = jsonObject.optDouble("RewNum");
                    NorNum = jsonObject.optDouble("NorNum");
                    // The bonus is subtracted only on a match, so the no-match default does not
                    // depend on normalBonus.
                    NorNum -= normalBonus;
                    if (NorNum<0) NorNum = 0;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return (float)(RewNum+NorNum);
    }
}
