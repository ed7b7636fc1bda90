/*
 * Defines the contract every ad adapter meets for SdkManager, which calls initSdk on each adapter
 * at start, then the load methods for matching slots when the ready check is false, and the show
 * methods only after a ready check passes. Readiness is the adapter's own state, so the ready
 * methods decide both reloading and which adapter serves a show.
 */
package com.obnorex.merge.agent;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obnorex.merge.InterstitialCallback;
import com.obnorex.merge.RewardVideoCallback;

import org.json.JSONObject;

/**
 * One ad network adapter. The settings objects carry appId/appKey (initSdk) or codeId, adSid and
 * positionName (the ad slots). Methods that only one adapter has get a default here.
 */
public interface CacheAdUtil {
    void initSdk(JSONObject params);

    void loadInterstitial(JSONObject params);

    boolean isInterstitialReady();

    void showInterstitial(String positionName, InterstitialCallback interstitialCallback);

    void loadRewardVideo(JSONObject params);

    boolean isRewardVideoReady();

    void showRewardVideo(String positionName, RewardVideoCallback rewardVideoCallback);

    void showBanner(JSONObject params, ViewGroup appBannerContainer, FrameLayout bannerLayout);

    void destroyBanner();

    void showSplash(JSONObject params);

    void loadNative(JSONObject params);

    boolean isNativeReady();

    /**
     * Delegates to isSupported, so an adapter that overrides only isSupported changes both
     * answers; by default both are true.
     */
    default boolean isAvailable() {
        return isSupported();
    }

    default boolean isSupported() {
        return true;
    }

    /**
     * Falls through to loadExtraAd, which does nothing by default, so full-screen loading is a
     * no-op unless an adapter overrides one of the two.
     */
    default void loadFullScreenVideo(JSONObject params) {
        loadExtraAd(params);
    }

    default void loadExtraAd(JSONObject params) {
    }

    /**
     * Each of these flag pairs defaults to false with a setter that discards its value, so an
     * adapter must override getter and setter together to keep any state.
     */
    default boolean isRewardEnabled() {
        return false;
    }

    default void setRewardEnabled(boolean rewardEnabled) {
    }

    default boolean isSplashEnabled() {
        return false;
    }

    default void setSplashEnabled(boolean splashEnabled) {
    }

    default boolean isPaused() {
        return false;
    }

    default void setPaused(boolean paused) {
    }

    default boolean isVisible() {
        return false;
    }

    default void setVisible(boolean visible) {
    }
}
