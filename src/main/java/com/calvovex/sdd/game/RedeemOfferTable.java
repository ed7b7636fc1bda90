/*
 * Finds the redemption tier whose amount equals a given value. It re-parses a fixed JSON table on
 * every call and copies the matching entry's fields into a RedeemOffer. With no match, the offer
 * still comes back, with zero and null fields rather than null.
 */
package com.calvovex.sdd.game;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedeemOfferTable {
    /**
     * The ct1, ct2 and ct3 texts carry %s placeholders for current values. ct1_v1, ct2_v1/ct2_v2
     * and ct3_v1 hold the numbers each text states, and the two smallest tiers have an empty ct3
     * and a ct3_v1 of 0.0.
     */
    private static String offerJson = "[{\"amount\":0.3,\"ct1\":\"用户余额达0.3元可提现,当前余额%s元\",\"ct1_v1\":0.3,\"ct2\":\"累计登录1天,每天看视频广告1次\n当前累计登录:%s天，今日已看广告%s次\",\"ct2_v1\":1,\"ct2_v2\":1,\"ct3\":\"\",\"ct3_v1\":0.0},"
            + "{\"amount\":0.5,\"ct1\":\"用户余额达0.5元可提现,当前余额%s元\",\"ct1_v1\":0.5,\"ct2\":\"累计登录2天,每天看视频广告25次\n当前累计登录:%s天，今日已看广告%s次\",\"ct2_v1\":2,\"ct2_v2\":25,\"ct3\":\"\",\"ct3_v1\":0.0},"
            + "{\"amount\":50,\"ct1\":\"用户余额达50元可提现，当前余额%s元\",\"ct1_v1\":50,\"ct2\":\"累计登录10天,每天看视频广告50次\n当前累计登录:%s天，今日已看广告%s次\",\"ct2_v1\":10,\"ct2_v2\":50,\"ct3\":\"用户等级达到20，当前等级%s\",\"ct3_v1\":20},"
            + "{\"amount\":100,\"ct1\":\"用户余额达100元可提现，当前余额%s元\",\"ct1_v1\":100,\"ct2\":\"累计登录60天,每天看视频广告50次\n当前累计登录:%s天，今日已看广告%s次\",\"ct2_v1\":60,\"ct2_v2\":50,\"ct3\":\"用户等级达到30，当前等级%s\",\"ct3_v1\":30},"
            + "{\"amount\":200,\"ct1\":\"用户余额达200元可提现，当前余额%s元\",\"ct1_v1\":200,\"ct2\":\"累计登录120天,每天看视频广告50次\n当前累计登录:%s天，今日已看广告%s次\",\"ct2_v1\":120,\"ct2_v2\":50,\"ct3\":\"用户等级达到40，当前等级%s\",\"ct3_v1\":40},"
            + "{\"amount\":500,\"ct1\":\"用户余额达500元可提现，当前余额%s元\",\"ct1_v1\":500,\"ct2\":\"累计登录200天,每天看视频广告50次\n当前累计登录:%s天，今日已看广告%s次\",\"ct2_v1\":200,\"ct2_v2\":50,\"ct3\":\"用户等级达到50，当前等级%s\",\"ct3_v1\":50}]";

    public static RedeemOffer findOfferByAmount(float amount) {
        RedeemOffer offer = new RedeemOffer();
        try {
            JSONArray array = new JSONArray(offerJson);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // The parsed double is cast to float before an exact comparison, so an argument of
                // 0.3f matches the 0.3 entry, but a value that differs by any rounding finds no
                // tier. Amounts are distinct, so at most one entry fills the offer.
                if (amount == (float) item.optDouble("amount")) {
                    offer.amount = (float) item.optDouble("amount");
                    offer.ct1Text = item.optString("ct1");
                    offer.ct1Value = (float) item.optDouble("ct1_v1");
                    offer.ct2Text = item.optString("ct2");
                    offer.ct2Required = item.optInt("ct2_v1");
                    offer.ct2Daily = item.optInt("ct2_v2");
                    offer.ct3Text = item.optString("ct3");
                    // optInt truncates, so the 0.0 of the first two tiers becomes 0.
                    offer.ct3Value = item.optInt("ct3_v1");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Also returned after a parse failure, keeping whatever fields were filled before it.
        return offer;
    }
}
