/*
 * Returns one question from a JSON array that is read through ConfigReader under the key question
 * and cached in a static field. An out-of-range index falls back to the first entry.
 */
package com.calvovex.sdd.game;

import android.content.Context;
import android.text.TextUtils;

import com.calvovex.sdd.model.Question;
import com.calvovex.sdd.util.ConfigReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionLoader {
    private static String questionJson = "";

    public static Question loadQuestion(Context context, int index) {
        // The cache is refilled only while it is empty, so an empty config result is fetched again
        // on the next call.
        if (TextUtils.isEmpty(questionJson)) {
            questionJson = ConfigReader.readString(context, "question");
        }
        Question question = new Question();
        try {
            JSONArray array = new JSONArray(questionJson);
            int safeIndex = (index < 0 || index >= array.length()) ? 0 : index;
            JSONObject item = array.getJSONObject(safeIndex);
            question.content = item.optString("ti");
            question.rightAnswer = item.optString("a1");
            question.wrongAnswer = item.optString("a2");
            return question;
        } catch (JSONException e) {
            e.printStackTrace();
            // On a parse failure, including an empty array where entry 0 does not exist, the
            // caller still gets a Question whose fields keep their defaults.
            return question;
        }
    }
}
