/*
 * Looks up one entry of a fixed 20-level table by its lv number, re-parsing the JSON on every call
 * and copying the match into a new LevelItem. Levels outside 1 to 20, and parse failures, yield
 * null, so callers must handle a missing level.
 */
package com.calvovex.sdd.game;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.calvovex.sdd.model.LevelItem;

public class LevelTable {
    /**
     * Each entry has lv, a text b and a number r; r steps from 0.3 to 0.4, 0.5 and then 1 in
     * blocks of five levels.
     */
    private static String levelJson = "[{\"lv\":1,\"b\":\"一帆风顺\",\"r\":0.3},"
            + "{\"lv\":2,\"b\":\"二龙腾飞\",\"r\":0.3},"
            + "{\"lv\":3,\"b\":\"三羊开泰\",\"r\":0.3},"
            + "{\"lv\":4,\"b\":\"四季平安\",\"r\":0.3},"
            + "{\"lv\":5,\"b\":\"五福临门\",\"r\":0.3},"
            + "{\"lv\":6,\"b\":\"六六大顺\",\"r\":0.4},"
            + "{\"lv\":7,\"b\":\"七星高照\",\"r\":0.4},"
            + "{\"lv\":8,\"b\":\"八方来财\",\"r\":0.4},"
            + "{\"lv\":9,\"b\":\"九九同心\",\"r\":0.4},"
            + "{\"lv\":10,\"b\":\"十全十美\",\"r\":0.4},"
            + "{\"lv\":11,\"b\":\"恭喜发财\",\"r\":0.5},"
            + "{\"lv\":12,\"b\":\"财源广进\",\"r\":0.5},"
            + "{\"lv\":13,\"b\":\"招财进宝\",\"r\":0.5},"
            + "{\"lv\":14,\"b\":\"万事如意\",\"r\":0.5},"
            + "{\"lv\":15,\"b\":\"大吉大利\",\"r\":0.5},"
            + "{\"lv\":16,\"b\":\"财运亨通\",\"r\":1},"
            + "{\"lv\":17,\"b\":\"福星高照\",\"r\":1},"
            + "{\"lv\":18,\"b\":\"阖家安康\",\"r\":1},"
            + "{\"lv\":19,\"b\":\"飞黄腾达\",\"r\":1},"
            + "{\"lv\":20,\"b\":\"虎年大吉\",\"r\":1}]";

    public static LevelItem findLevel(int level) {
        try {
            JSONArray array = new JSONArray(levelJson);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                int itemLevel = item.optInt("lv");
                // The first matching lv returns at once; lv values are distinct here, so at most
                // one entry can match.
                if (itemLevel == level) {
                    LevelItem data = new LevelItem();
                    data.id = itemLevel;
                    data.poster = item.optString("b");
                    // optString renders the stored number as text, e.g. 1 as "1" and 0.3 as "0.3",
                    // which parseFloat then reads back as a float.
                    data.amount = Float.parseFloat(item.optString("r"));
                    return data;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached when no lv matches or the JSON fails to parse.
        return null;
    }
}
