package com.calvovex.sdd.game;

import android.text.TextUtils;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a one-line winner message from a random nickname in phraseJson and a random entry of
 * prizeLabels. The two picks are independent and uniform.
 */
public class PrizeMessageGenerator {
  /**
   * Each entry carries its nickname under the key "string", the only key buildWinnerMessage reads,
   * so new entries must use it. The array must stay non-empty because its length bounds the random
   * pick.
   */
  private static String phraseJson = "[{\"string\":\"\u56e7\u5154\u5154\"},{\"string\":\"\u541b\u81e3\"},{\"string\":\"\u6c38\u7231\"},{\"string\":\"\u8f9e\u6d45\"},{\"string\":\"\u4f60\u6211\u4e0d\u5408\"},{\"string\":\"\u4f5c\u795f\u5f52\u756a\"},{\"string\":\"\u964c\u7231\"},{\"string\":\"\u5a1f\u7c7d\"},{\"string\":\"\u91ce\u60ef\"},{\"string\":\"\u5343\u8bfa\"},{\"string\":\"\u6d6a\u59ec\"},{\"string\":\"\u5be1\u4eba\"},{\"string\":\"\u5c0f\u5154\"},{\"string\":\"\u91ce\u9b3c\"},{\"string\":\"\u521d\u4f08\"},{\"string\":\"\u4e2b\u5934\"},{\"string\":\"\u62fe\u68a6\"},{\"string\":\"\u60c5\u6000\"},{\"string\":\"\u4e91\u521d\u4e0a\"},{\"string\":\"\u611a\u6627\"},{\"string\":\"\u8fc7\u5473\u65e0\u95fb\"},{\"string\":\"\u96be\u4e8e\u96be\u6c42\"},{\"string\":\"\u661f\u971c\"},{\"string\":\"\u8d64\u88f8\"},{\"string\":\"\u4fa7\u989c\"},{\"string\":\"\u58a8\u6654\"},{\"string\":\"\u56db\u6708\"},{\"string\":\"\u76d7\u68a6\u7684\u5c11\u5973\"},{\"string\":\"\u6377\u7199\"},{\"string\":\"\u5982\u5ae3\"},{\"string\":\"\u5c0f\u4e3d\"},{\"string\":\"\u653e\u9e64\"},{\"string\":\"\u8c0b\u6740\"},{\"string\":\"\u8352\u829c\"},{\"string\":\"\u9759\u5b9d\"},{\"string\":\"\u538c\u6076\"},{\"string\":\"\u67e0\u7a14\"},{\"string\":\"\u5077\u770b\"},{\"string\":\"\u767e\u822c\u7eb5\u5bb9\"},{\"string\":\"\u5f25\u67b3\"},{\"string\":\"\u4e91\u4e4b\u662d\u662d\"},{\"string\":\"\u5341\u516d\"},{\"string\":\"\u8bf4\u4e09\u9053\u56db\"},{\"string\":\"\u6d6e\u751f\"},{\"string\":\"\u6b32\u4ed9\"},{\"string\":\"\u642d\u620f\"},{\"string\":\"\u5979\u8bf4\"},{\"string\":\"\u6ce5\u5df4\"},{\"string\":\"\u5165\u773c\"},{\"string\":\"\u66b4\u9732\u4eba\u6027\"},{\"string\":\"\u6960\u6800\"},{\"string\":\"\u4ed9\u5c45\"},{\"string\":\"\u82f9\u679c\"},{\"string\":\"\u70c2\u9189\"},{\"string\":\"\u8ba8\u597d\"},{\"string\":\"\u6b32\u671b\u5931\u5ba0\"},{\"string\":\"\u5728\u8def\u4e0a\"},{\"string\":\"\u540e\u6765\"},{\"string\":\"\u4f5b\u66f0\"},{\"string\":\"\u53d9\u8ff0\u4eba\"},{\"string\":\"\u5976\u58f0\"},{\"string\":\"\u52a0\u6e29\u65e5\u8bb0\"},{\"string\":\"\u518d\u898b\"},{\"string\":\"\u51bb\u9f84\"},{\"string\":\"\u9053\u6c14\"},{\"string\":\"\u5343\u57ce\"},{\"string\":\"\u634e\u53e3\u4fe1\"},{\"string\":\"\u77e5\u5fc3\u597d\u53cb\"},{\"string\":\"\u7b28\u5c0f\u5b69\"},{\"string\":\"\u98ce\u8fc7\u65e0\u75d5\"},{\"string\":\"\u4e00\u5c81\u5c31\u5f88\u5e05\"},{\"string\":\"\u9633\u5149\u7537\u5b69\"},{\"string\":\"\u8f7b\u821e\u98de\u626c\"},{\"string\":\"\u6c34\u6676\u516c\u4e3b\"},{\"string\":\"\u5feb\u4e50\u738b\u5b50\"},{\"string\":\"\u6700\u52a8\u4eba\u7684\u7f8e\u4e3d\"},{\"string\":\"\u900d\u9065\u6d6a\u5b50\"},{\"string\":\"\u6c34\u6676\u5973\u5b69\"},{\"string\":\"\u6d77\u8c5a\u5b9d\u5b9d\"},{\"string\":\"\u5c0f\u4f01\u9e45\"},{\"string\":\"\u6000\u5ff5\"},{\"string\":\"\u65e0\u70e6\u607c\"},{\"string\":\"\u7b11\u53e3\u5e38\u5f00\"},{\"string\":\"\u8309\u8389\u6e05\u8336\"},{\"string\":\"\u4f60\u662f\u8c01\uff1f\"},{\"string\":\"\u5c0f\u5b69\u4e0d\u7b28\"},{\"string\":\"\u6211\u7b28\"},{\"string\":\"\u5929\u5802\u9e1f\"},{\"string\":\"\u5e7d\u7075\u7537\u5b69\"},{\"string\":\"\u5fe7\u90c1\u738b\u5b50\"},{\"string\":\"\u6298\u7ffc\u5929\u4f7f\"},{\"string\":\"\u574f\u5c0f\u5b50\"},{\"string\":\"\u90fd\u5e02\u9177\u7537\"},{\"string\":\"\u98ce\u6d41\u5c0f\u5b50\"},{\"string\":\"\u7231\u7b11\u7684\u7537\u5b69\"},{\"string\":\"\u73ab\u7470\u4eba\u751f\"},{\"string\":\"\u8ffd\u98ce\u7537\u5b69\"},{\"string\":\"\u5929\u4f7f\u7684\u7fc5\u8180\"},{\"string\":\"\u968f\u98ce\"},{\"string\":\"\u5feb\u4e50\u5929\u4f7f\"},{\"string\":\"\u81ea\u7531\u7ff1\u7fd4\"},{\"string\":\"\u4e3a\u7231\u8d70\u5929\u6daf\"},{\"string\":\"\u7231\u60c5\u5c0f\u9b54\u5973\"},{\"string\":\"\u604b\u7231\u5927\u9b54\u5934\"},{\"string\":\"\u5feb\u4e50\u4ed9\u5973\"},{\"string\":\"\u5e78\u798f\u4e00\u751f\"},{\"string\":\"\u5b64\u5355\u7537\u5b69\"},{\"string\":\"\u5b64\u661f\"},{\"string\":\"\u5feb\u4e50\u661f\u8fb0\"},{\"string\":\"\u5927\u6d77\"},{\"string\":\"e\u7f51\u60c5\u6df1\"},{\"string\":\"\u7f51\u4e8b\u5982\u70df\"},{\"string\":\"\u5b89\u59ae\u5b9d\u8d1d\"},{\"string\":\"\u6d17\u5934\u7528\u98d8\u67d4\"},{\"string\":\"\u53d1\u5982\u96ea\"},{\"string\":\"\u591c\u7684\u7b2c\u4e03\u7ae0\"},{\"string\":\"\u9753\u9753\u5c0f\u732a\"},{\"string\":\"\u94b1\u7f50\u5b50\u83f2\u83f2\"},{\"string\":\"\u7cd6,\u751c\u5230\u5fe7\u4f24\"},{\"string\":\"\u786a\u55f3\u59b3\"},{\"string\":\"\u5ff8\u82a3\u83c8\u51e0\u83c7\u6dbc\"},{\"string\":\"\u52c7\u6562De\u9a9a\u5e74\"},{\"string\":\"\u59d0\u53ad\u9069\"},{\"string\":\"\u80ae\u8ccd\u8fe3\u9385\"},{\"string\":\"\u5b64\u661f\u6cea\"},{\"string\":\"\u8d85\u8d8a\u81ea\u6211\"},{\"string\":\"\u767d\u72d0\"},{\"string\":\"\u738b\u5b50\u684c\"},{\"string\":\"\u6211\u53ea\u662f\u9e2d\u5b50\"},{\"string\":\"\u5982\u98ce\"},{\"string\":\"\u6e29\u67d4\"},{\"string\":\"\u5bd2\u51b0\"},{\"string\":\"\u7d2b\u6db5\"},{\"string\":\"\u98de\u6c99\"},{\"string\":\"\u65e0\u5ff5\"},{\"string\":\"\u4e00\u7247\u4e91\"},{\"string\":\"\u51b0\u51b0\"},{\"string\":\"\u4f1a\u6d41\u6cea\u7684\u9ca8\u9c7c\"},{\"string\":\"\u4e0d\u4f1a\u98de\u7684\u5c0f\u9e1f\"},{\"string\":\"\u6c34\u6676\"},{\"string\":\"\u79cb\u98ce\"},{\"string\":\"\u5343\u7eb8\u9e64\"},{\"string\":\"\u547c\u5438\"},{\"string\":\"\u4f60\u5728\u5e72\u4ec0\u4e48\"},{\"string\":\"\u538c\u5026\u4e86\"},{\"string\":\"\u80e1\u5927\u5c11\"},{\"string\":\"\u773c\u4e2d\u5e26\u8c0e\"},{\"string\":\"\u7f62\u4e86\"},{\"string\":\"\u6210\u8d25\u7686\u4e0d\u8bed\"},{\"string\":\"\u6797\u6653\u98ce\"},{\"string\":\"\u4e89\u4e0d\u8fc7\u671d\u5915\"},{\"string\":\"\u6709\u74dc\u53eb\u6211\"},{\"string\":\"\u6015\u91cd\u8e48\u8986\u8f99\"},{\"string\":\"\u6211\u5f97\u610f\u4e2a\u7b11\"},{\"string\":\"\u6811\u53f6\u4eba\"},{\"string\":\"\u67d3\u5bd2\u9c7c\"},{\"string\":\"\u4e0d\u5c06\u5c31\"},{\"string\":\"\u5c0f\u987e\u5317\"},{\"string\":\"\u6e05\u8336\"},{\"string\":\"\u5317\u7eac30\u00b0\"},{\"string\":\"\u732b\u732b\u53f9\u6c14\"},{\"string\":\"\u90a3\u4e2a\u4ed6\"},{\"string\":\"\u964c\u751f\u4eba\"},{\"string\":\"\u96be\u5b9a\u683c\"},{\"string\":\"\u9896\u706b\u866b\"},{\"string\":\"\u5c0f\u54e5\u54e5\"},{\"string\":\"\u5a07\u8f6f\u7684\u9177\"},{\"string\":\"\u53e6\u7c7b\u5bfc\u5e08\"},{\"string\":\"\u547c\u5438\u4f1a\u75db\"},{\"string\":\"\u751a\u6b22\"},{\"string\":\"\u5b9a\u683c\"},{\"string\":\"\u738b\u4e00\u821f\"},{\"string\":\"\u4e0d\u5c31\u884c\"},{\"string\":\"\u65e0\u77e5\u5373\u7f6a\u6076\"},{\"string\":\"\u5085\u65af\u5e74\"},{\"string\":\"\u58a8\u9896\u6cab\"},{\"string\":\"\u52a0\u6cb9\"},{\"string\":\"\u90edXIAO\u59d0\"},{\"string\":\"AK\"},{\"string\":\"\u6d77\u73cd\"},{\"string\":\"XXL\"},{\"string\":\"\u6709\u4e9b\u70e6\u8e81\"},{\"string\":\"\u6625\u98ce\"},{\"string\":\"\u4e00\u9897\u5fc3\"},{\"string\":\"AHan\"},{\"string\":\"\u4e14\u6b64\u4e00\u751f\"},{\"string\":\"\u4e0d\u7f3a\u53cb\u4eba\"},{\"string\":\"\uff1f\uff1f\uff1f\"},{\"string\":\"\u6c14\u8d28kun\"},{\"string\":\"\u653e\u8361\u4e0d\u7f81\"},{\"string\":\"\u79cb\u5c11\u7237\"},{\"string\":\"\u8d1f\u8d1f\u5f97\u6b63\"},{\"string\":\"\u8fc7\u6765\u4eba\"},{\"string\":\"\u50bb\u5c0f\u5b69\"},{\"string\":\"\u6db2\u5316\u6c14\"},{\"string\":\"\u6211\u6700\u53ef\u7231\"},{\"string\":\"\u98ce\"},{\"string\":\"\u6211\u7b49\u4f60\"},{\"string\":\"AKirs\"},{\"string\":\"Alan\"}]";

  /**
   * Twelve labels are appended after the masked nickname. Each pick is uniform, so adding or
   * removing an entry changes the odds of every label.
   */
  private static String[] prizeLabels = { "元宝提现0.3元", "元宝提现0.5元", "元宝提现1元", "元宝提现5元", "元宝提现10元", "元宝提现50元",
    "红包提现0.3元", "红包提现0.5元", "红包提现50元", "红包提现100元", "红包提现200元", "红包提现500元" };

  /**
   * Returns "恭喜" + masked nickname + prize label. The phrase array is parsed again on every call,
   * and a fresh Random is created for each pick.
   */
  public static String buildWinnerMessage() {
    String nickname = null;
    try {
      JSONArray jArr = new JSONArray(phraseJson);
      // nextInt yields 0 to length - 1, so every entry can be chosen and the index never runs past
      // the end.
      int index = new Random().nextInt(jArr.length());
      JSONObject jObj = jArr.getJSONObject(index);
      // optString gives an empty string when the key is absent, and the masking step below then
      // leaves it as it is.
      nickname = jObj.optString("string");
    } catch (JSONException e) {
      // nickname stays null when parsing fails. TextUtils.isEmpty treats null as empty, so masking
      // is skipped.
      e.printStackTrace();
    }
    // Mask every character of the nickname except the last one
    if (!TextUtils.isEmpty(nickname) && nickname.length() > 1) {
      // For example, a four-character nickname "abcd" becomes "***d". A one-character nickname
      // fails the length check and is shown unmasked.
      StringBuilder xingBuilder = new StringBuilder();
      // Counts UTF-16 chars, so one star is written for each char before the last.
      for (int i = 0; i < nickname.length() - 1; i++) {
        xingBuilder.append("*");
      }
      xingBuilder.append(nickname.substring(nickname.length() - 1));
      nickname = xingBuilder.toString();
    }

    // Drawn separately from the nickname, so any nickname can pair with any label.
    int labelIndex = new Random().nextInt(prizeLabels.length);
    return "恭喜" + nickname + prizeLabels[labelIndex];
  }
}
