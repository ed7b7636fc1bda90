package com.calvovex.sdd.game;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LevelCalculator {
	/**
	 * Per-level exp steps, not totals, summed in order. From level 15 on each step is
	 * Integer.MAX_VALUE, so level 14 is the highest reachable in practice.
	 */
	private static String levelExpJson = "[{\"level\":1,\"exp\":40},{\"level\":2,\"exp\":80},{\"level\":3,\"exp\":160},{\"level\":4,\"exp\":280},{\"level\":5,\"exp\":440},{\"level\":6,\"exp\":640},{\"level\":7,\"exp\":880},{\"level\":8,\"exp\":1160},{\"level\":9,\"exp\":1480},{\"level\":10,\"exp\":1840},{\"level\":11,\"exp\":2240},{\"level\":12,\"exp\":2680},{\"level\":13,\"exp\":3160},{\"level\":14,\"exp\":3680},{\"level\":15,\"exp\":2147483647},{\"level\":16,\"exp\":2147483647},{\"level\":17,\"exp\":2147483647},{\"level\":18,\"exp\":2147483647},{\"level\":19,\"exp\":2147483647},{\"level\":20,\"exp\":2147483647},{\"level\":21,\"exp\":2147483647},{\"level\":22,\"exp\":2147483647},{\"level\":23,\"exp\":2147483647},{\"level\":24,\"exp\":2147483647},{\"level\":25,\"exp\":2147483647},{\"level\":26,\"exp\":2147483647},{\"level\":27,\"exp\":2147483647},{\"level\":28,\"exp\":2147483647},{\"level\":29,\"exp\":2147483647},{\"level\":30,\"exp\":2147483647},{\"level\":31,\"exp\":2147483647},{\"level\":32,\"exp\":2147483647},{\"level\":33,\"exp\":2147483647},{\"level\":34,\"exp\":2147483647},{\"level\":35,\"exp\":2147483647},{\"level\":36,\"exp\":2147483647},{\"level\":37,\"exp\":2147483647},{\"level\":38,\"exp\":2147483647},{\"level\":39,\"exp\":2147483647},{\"level\":40,\"exp\":2147483647},{\"level\":41,\"exp\":2147483647},{\"level\":42,\"exp\":2147483647},{\"level\":43,\"exp\":2147483647},{\"level\":44,\"exp\":2147483647},{\"level\":45,\"exp\":2147483647},{\"level\":46,\"exp\":2147483647},{\"level\":47,\"exp\":2147483647},{\"level\":48,\"exp\":2147483647},{\"level\":49,\"exp\":2147483647},{\"level\":50,\"exp\":2147483647}]";
	
	/**
	 * The running totals go 40, 120, 280, 560, and so on. So exp 0-39 gives 0, 40-119 gives 1, 120
	 * gives 2, and 18760 or more gives 14. Negative exp gives 0.
	 */
	public static int getLevelForExp(long exp) {
		int levelMax = 0;
		try {
			JSONArray jArr = new JSONArray(levelExpJson);
			// A long, so adding the many Integer.MAX_VALUE steps cannot overflow.
			long totalExp = 0;
			// Each entry's exp is added to a running total; the level is the last one fully reached
			for (int i = 0; i < jArr.length(); i++) {
				JSONObject jObj = jArr.getJSONObject(i);
				totalExp += jObj.optInt("exp");
				if (exp < totalExp) return levelMax;
				levelMax = jObj.optInt("level");
			}
			// Reached only when exp is at least the sum of every step in the table.
			return 0;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 0;
	}
}
