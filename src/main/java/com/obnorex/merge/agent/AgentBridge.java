package com.obnorex.merge.agent;

import android.view.ViewGroup;

import com.obnorex.merge.SdkManager;
import com.obnorex.merge.WeixinLoginCallback;
import com.obnorex.merge.agent.weixin.WeixinUtil;
import com.obnorex.merge.util.LogInfo;

/**
 * Where the adapters and the WeChat entry report back to the SDK layer.
 */
public class AgentBridge {

    /** Any ad closed. */
    public static void onAdClosed() {
        LogInfo.debug("ad closed");
    }

    /**
     * An ad of this type (RVideo, Interstitial, Splash) closed: load the next video or
     * interstitial.
     */
    public static void onAdClosed(String adType) {
        SdkManager.reload(adType);
    }

    public static void onAdLoaded(String agent, String adType) {
        LogInfo.debug(agent + " " + adType + " loaded");
    }

    public static void onAdLoadFailed(String agent, String adType) {
        LogInfo.error(agent + " " + adType + " load failed");
    }

    public static void onInterstitialShow(double ecpm) {
        SdkManager.countShow(false, ecpm);
    }

    /** A rewarded video started playing. */
    public static void onRewardVideoShow(double ecpm) {
        SdkManager.countShow(true, ecpm);
    }

    public static void onRewardVideoClick() {
        LogInfo.debug("reward video clicked");
    }

    public static void onBannerLoaded(String agent, String adType) {
        LogInfo.debug(agent + " " + adType + " loaded");
    }

    public static void onBannerFailed(String positionName, ViewGroup appContainer) {
        LogInfo.error("banner failed " + positionName);
    }

    /** WeChat authorised the login: exchange the code for the user's profile. */
    public static void onWeixinLoginCode(String code) {
        SdkManager.login(code, WeixinUtil.callback);
    }

    public static void onWeixinLoginFail(int errCode, String message) {
        WeixinLoginCallback callback = WeixinUtil.callback;
        if (callback != null) {
            callback.onFailure(errCode, message);
        }
    }
}
