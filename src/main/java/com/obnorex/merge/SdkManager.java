package com.obnorex.merge;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.calvovex.sdd.game.HttpHelper;
import com.obnorex.merge.agent.CacheAdUtil;
import com.obnorex.merge.agent.topon.CacheTopOnHalfUtil;
import com.obnorex.merge.agent.topon.CacheTopOnUtil;
import com.obnorex.merge.util.LogInfo;
import com.obnorex.merge.util.SdkInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The app's door to ads, the WeChat account and withdrawals. Ad positions, the adapters that serve
 * them and the ids come from assets/channel.json; the account lives on the account server.
 */
public class SdkManager {
    static final String ACCOUNT_URL = "http://account.example";
    static Context context;
    /** The ad adapters under the names channel.json gives them, in the order they are tried. */
    static final Map<String, CacheAdUtil> adapters = new LinkedHashMap<>();

    /** Called with the parsed channel.json when the application starts. */
    public static void init(Context appContext, JSONObject channelConfig) {
        context = appContext.getApplicationContext();
        SdkInfo.config = channelConfig;
    }

    /** Called when the main screen starts: the ads are set up on it and loaded. */
    public static void start(Activity host) {
        SdkInfo.setActivity(host);
        adapters.clear();
        adapters.put("topOn", new CacheTopOnUtil());
        adapters.put("topOnHalf", new CacheTopOnHalfUtil());
        for (CacheAdUtil adapter : adapters.values()) {
            adapter.initSdk(SdkInfo.config.optJSONObject("topOn"));
        }
        reload("RVideo");
        reload("Interstitial");
    }

    /** The settings of an ad position (adapter, type, codeId, adSid, param); empty when unknown. */
    public static JSONObject position(String positionName) {
        JSONObject positions = SdkInfo.config.optJSONObject("positions");
        JSONObject position = positions == null ? null : positions.optJSONObject(positionName);
        return position == null ? new JSONObject() : position;
    }

    /** Loads an ad of this type (RVideo or Interstitial) on each adapter that has none ready. */
    public static void reload(String adType) {
        JSONObject positions = SdkInfo.config.optJSONObject("positions");
        for (Map.Entry<String, CacheAdUtil> entry : adapters.entrySet()) {
            Iterator<String> names = positions == null ? Collections.<String>emptyIterator() : positions.keys();
            while (names.hasNext()) {
                JSONObject slot = position(names.next());
                if (!entry.getKey().equals(slot.optString("adapter")) || !adType.equals(slot.optString("type"))) {
                    continue;
                }
                CacheAdUtil adapter = entry.getValue();
                if ("RVideo".equals(adType) && !adapter.isRewardVideoReady()) {
                    adapter.loadRewardVideo(slot);
                } else if ("Interstitial".equals(adType) && !adapter.isInterstitialReady()) {
                    adapter.loadInterstitial(slot);
                }
                break;
            }
        }
    }

    /** The position's own adapter first, then the others. */
    static List<CacheAdUtil> adaptersFor(String positionName) {
        List<CacheAdUtil> list = new ArrayList<>();
        CacheAdUtil own = adapters.get(position(positionName).optString("adapter"));
        if (own != null) {
            list.add(own);
        }
        for (CacheAdUtil adapter : adapters.values()) {
            if (adapter != own) {
                list.add(adapter);
            }
        }
        return list;
    }

    /** Shows a rewarded video; when no adapter has one ready, fails at once. */
    public static void showRewardVideo(String positionName, RewardVideoCallback callback) {
        for (CacheAdUtil adapter : adaptersFor(positionName)) {
            if (adapter.isRewardVideoReady()) {
                adapter.showRewardVideo(positionName, callback);
                return;
            }
        }
        callback.onFail(-1, "no video ready");
        reload("RVideo");
    }

    /** Shows an interstitial; when no adapter has one ready, fails at once. */
    public static void showInterstitial(String positionName, InterstitialCallback callback) {
        for (CacheAdUtil adapter : adaptersFor(positionName)) {
            if (adapter.isInterstitialReady()) {
                adapter.showInterstitial(positionName, callback);
                return;
            }
        }
        callback.onAdError("no interstitial ready");
        reload("Interstitial");
    }

    /** The position's "start#interval" setting, "" when it has none. */
    public static String getPositionParam(String positionName) {
        return position(positionName).optString("param");
    }

    // ---- ad counters, kept in the "sdk_ads" preferences ----

    static SharedPreferences counters() {
        return context.getSharedPreferences("sdk_ads", Context.MODE_PRIVATE);
    }

    static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /** Counts a shown ad (video or not) for today, and adds its earnings (ecpm / 1000 yuan). */
    public static void countShow(boolean video, double ecpm) {
        String key = (video ? "video_" : "normal_") + today();
        SharedPreferences prefs = counters();
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1)
                .putInt("ecpm", (int) ecpm)
                .putFloat("earnings", prefs.getFloat("earnings", 0) + (float) (ecpm / 1000))
                .apply();
    }

    /** The ecpm of the last shown ad, 0 before any. */
    public static int getLastEcpm() {
        return counters().getInt("ecpm", 0);
    }

    /** The user's ad earnings in yuan. */
    public static float getAdEarnings() {
        return counters().getFloat("earnings", 0);
    }

    /** Ordinary (interstitial) ads shown today. */
    public static int getNormalAdsToday() {
        return counters().getInt("normal_" + today(), 0);
    }

    /** Video ads shown today. */
    public static int getVideoAdsToday() {
        return counters().getInt("video_" + today(), 0);
    }

    // ---- the WeChat account, kept in the "sdk_user" preferences ----

    static SharedPreferences user() {
        return context.getSharedPreferences("sdk_user", Context.MODE_PRIVATE);
    }

    /** Whether a user is logged in, which withdrawing needs. */
    public static boolean canWithdraw() {
        return !getUserId().isEmpty();
    }

    /** The user id, "" when logged out. */
    public static String getUserId() {
        return user().getString("userId", "");
    }

    /** The nickname. */
    public static String getNickname() {
        return user().getString("nickname", "");
    }

    /** The avatar URL. */
    public static String getAvatarUrl() {
        return user().getString("avatar", "");
    }

    public static String getAppId() {
        return SdkInfo.config.optString("appId");
    }

    public static String getOaid() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getImei() {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (RuntimeException e) {
            return "";
        }
    }

    static JSONObject parse(String body) {
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    static String account(String path) {
        return ACCOUNT_URL + path + "?appId=" + Uri.encode(getAppId()) + "&userId=" + Uri.encode(getUserId());
    }

    /** Turns the code WeChat gave into the user's profile, stores it, then answers on the main thread. */
    public static void login(String code, final WeixinLoginCallback callback) {
        HttpHelper.get(new HttpHelper.Callback() {
            @Override
            public void onResponse(String body) {
                final JSONObject reply = parse(body);
                final JSONObject profile = reply.optJSONObject("data");
                if (profile != null) {
                    user().edit().putString("userId", profile.optString("userId"))
                            .putString("nickname", profile.optString("nickname"))
                            .putString("avatar", profile.optString("avatar")).commit();
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (profile != null) {
                            callback.onSuccess(getNickname(), getAvatarUrl(), getUserId());
                        } else {
                            callback.onFailure(reply.optInt("code", -1), reply.optString("msg", "登录失败"));
                        }
                    }
                });
            }
        }, ACCOUNT_URL + "/weixin/login?appId=" + Uri.encode(SdkInfo.getWeixinAppId()) + "&code=" + Uri.encode(code));
    }

    /** Asks the account server to pay out the amount the key names; answers on a worker thread. */
    public static void withdraw(String waKey, final TixianCallback callback) {
        HttpHelper.get(new HttpHelper.Callback() {
            @Override
            public void onResponse(String body) {
                JSONObject reply = parse(body);
                int code = reply.optInt("code", -1);
                if (code == 0) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(code, reply.optString("msg", "网络错误"));
                }
            }
        }, account("/withdraw") + "&waKey=" + Uri.encode(waKey));
    }

    /** Fetches the user's withdraw history; answers on a worker thread. */
    public static void getWithdrawHistory(final TixianHistoryCallback callback) {
        HttpHelper.get(new HttpHelper.Callback() {
            @Override
            public void onResponse(String body) {
                JSONObject reply = parse(body);
                if (reply.has("data")) {
                    callback.onSuccess(body);
                } else {
                    callback.onFailure(reply.optString("msg", "网络错误"));
                }
            }
        }, account("/withdraw/history"));
    }
}
