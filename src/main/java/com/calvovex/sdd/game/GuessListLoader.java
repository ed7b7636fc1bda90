package com.calvovex.sdd.game;

import android.content.Context;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.calvovex.sdd.model.GuessItem;
import com.calvovex.sdd.util.ConfigReader;

public class GuessListLoader {

  /**
   * Returns one random entry of the "guesslist" config, or null if it does not parse as a JSON
   * array. Missing keys become 0 or empty strings, and an empty array makes nextInt throw.
   */
  public static GuessItem loadRandomGuess(Context context) {
    GuessItem item = null;

    System.out.println("s");
    String json = ConfigReader.readString(context, "guesslist");
    try {
      JSONArray jArr = new JSONArray(json);
      int index = new Random().nextInt(jArr.length());
      JSONObject jObj = jArr.getJSONObject(index);
      item = new GuessItem();
      item.id = jObj.optInt("id");
      item.subject = jObj.optString("s");
      item.tips = jObj.optString("t");
      item.rightAnswer = jObj.optString("r");
      item.wrongAnswer = jObj.optString("w");
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return item;
  }
}
