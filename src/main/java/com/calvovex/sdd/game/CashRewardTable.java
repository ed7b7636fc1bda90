/*
 * Picks a random reward pair for a raw balance. It re-parses a fixed tier table on each call,
 * finds the tier whose cash range holds the balance in yuan, and draws values within that tier's
 * bounds. The balance comes in, and both results go out, in 1/10000-yuan units.
 */
package com.calvovex.sdd.game;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CashRewardTable {
    /**
     * Each tier gives an inclusive yuan range, a RewardMin/RewardMax span for a base reward in
     * yuan, and a MultipleMin/MultipleMax span for a factor applied to that base; neighbouring
     * ranges share their endpoints.
     */
    private static String rewardTierJson = "[{\"ID\":1,\"CashMin\":0,\"CashMax\":10,\"RewardMin\":0.045,\"RewardMax\":0.055,\"MultipleMin\":8.5,\"MultipleMax\":10.5},"
            + "{\"ID\":2,\"CashMin\":10,\"CashMax\":20,\"RewardMin\":0.04,\"RewardMax\":0.05,\"MultipleMin\":8,\"MultipleMax\":10},"
            + "{\"ID\":3,\"CashMin\":20,\"CashMax\":25,\"RewardMin\":0.035,\"RewardMax\":0.045,\"MultipleMin\":6.5,\"MultipleMax\":8.5},"
            + "{\"ID\":4,\"CashMin\":25,\"CashMax\":30,\"RewardMin\":0.03,\"RewardMax\":0.04,\"MultipleMin\":5,\"MultipleMax\":7},"
            + "{\"ID\":5,\"CashMin\":30,\"CashMax\":35,\"RewardMin\":0.025,\"RewardMax\":0.035,\"MultipleMin\":3.5,\"MultipleMax\":5.5},"
            + "{\"ID\":6,\"CashMin\":35,\"CashMax\":40,\"RewardMin\":0.02,\"RewardMax\":0.03,\"MultipleMin\":2,\"MultipleMax\":4},"
            + "{\"ID\":7,\"CashMin\":40,\"CashMax\":45,\"RewardMin\":0.015,\"RewardMax\":0.025,\"MultipleMin\":1.5,\"MultipleMax\":2.5},"
            + "{\"ID\":8,\"CashMin\":45,\"CashMax\":47,\"RewardMin\":0.01,\"RewardMax\":0.02,\"MultipleMin\":1.2,\"MultipleMax\":2},"
            + "{\"ID\":9,\"CashMin\":47,\"CashMax\":50,\"RewardMin\":0.01,\"RewardMax\":0.01,\"MultipleMin\":1.1,\"MultipleMax\":1.5},"
            + "{\"ID\":10,\"CashMin\":50,\"CashMax\":60,\"RewardMin\":0.025,\"RewardMax\":0.068,\"MultipleMin\":8,\"MultipleMax\":10},"
            + "{\"ID\":11,\"CashMin\":60,\"CashMax\":70,\"RewardMin\":0.02,\"RewardMax\":0.06,\"MultipleMin\":7,\"MultipleMax\":9},"
            + "{\"ID\":12,\"CashMin\":70,\"CashMax\":80,\"RewardMin\":0.015,\"RewardMax\":0.058,\"MultipleMin\":6,\"MultipleMax\":8},"
            + "{\"ID\":13,\"CashMin\":80,\"CashMax\":90,\"RewardMin\":0.01,\"RewardMax\":0.05,\"MultipleMin\":5,\"MultipleMax\":7},"
            + "{\"ID\":14,\"CashMin\":90,\"CashMax\":100,\"RewardMin\":0.01,\"RewardMax\":0.04,\"MultipleMin\":4,\"MultipleMax\":6},"
            + "{\"ID\":15,\"CashMin\":100,\"CashMax\":20000,\"RewardMin\":0.01,\"RewardMax\":0.02,\"MultipleMin\":3,\"MultipleMax\":5}]";

    public static int[] rollRewardRange(int rawAmount) {
        // Float division keeps fractions, e.g. 252500 becomes 25.25.
        float amountYuan = rawAmount / 10000.0F;
        int[] result = new int[2];
        try {
            JSONArray array = new JSONArray(rewardTierJson);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                int min = item.optInt("CashMin");
                int max = item.optInt("CashMax");
                // Both bounds are inclusive, so a value such as 25.0 matches tiers 3 and 4. The
                // loop does not stop, so the later tier's draw replaces the earlier one. A balance
                // outside every range leaves both entries at 0.
                if (amountYuan >= min && amountYuan <= max) {
                    double rewardBase = randomInRange(item.optDouble("RewardMin"), item.optDouble("RewardMax"));
                    // Worked case: a base draw of 0.04 gives result[0] = 400, and with a multiple
                    // of 6 result[1] = (int)(0.04 * 6 * 10000) = 2400; casts truncate toward zero.
                    result[0] = (int) (rewardBase * 10000.0);
                    result[1] = (int) (rewardBase * randomInRange(item.optDouble("MultipleMin"), item.optDouble("MultipleMax")) * 10000.0);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static double randomInRange(double min, double max) {
        // Reversed or equal bounds return min without drawing, so tier 9, whose reward bounds are
        // both 0.01, always yields 0.01.
        if (max < min) {
            return min;
        }
        if (min == max) {
            return min;
        }
        // A new Random is built per call; nextDouble lies in [0, 1), so the result lies in [min,
        // max).
        return min + (max - min) * new Random().nextDouble();
    }
}
