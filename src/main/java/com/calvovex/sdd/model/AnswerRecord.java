package com.calvovex.sdd.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * How often questions of one key were answered right (or wrong); QuizManager stores lists of them
 * as JSON in the va_right / va_wrong preferences.
 */
public class AnswerRecord {
    public int id;
    public int count;

    public static AnswerRecord fromJson(JSONObject jo) {
        AnswerRecord record = new AnswerRecord();
        record.id = jo.optInt("id");
        record.count = jo.optInt("count");
        return record;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("id", id);
        jo.put("count", count);
        return jo;
    }
}
