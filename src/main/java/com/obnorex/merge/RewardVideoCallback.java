package com.obnorex.merge;

/**
 * Result of one rewarded video. The app implements the short names; the adapters call the long
 * ones, and each long name hands on to its short one.
 */
public interface RewardVideoCallback {
    /** The video started playing, with its ecpm. */
    void a(double ecpm);

    /** The video was closed. */
    void a();

    /** The reward was earned. */
    void a(String positionName, String rewardType, double ecpm);

    /** The video played to its end. */
    void b();

    /** The video was clicked. */
    void c();

    /** No video could be shown or played. */
    void a(int code, String message);

    default void onAdShow(double ecpm) {
        a(ecpm);
    }

    default void onVideoStart(double ecpm) {
        a(ecpm);
    }

    default void onAdClose() {
        a();
    }

    default void onReward(String positionName, String rewardType, double ecpm) {
        a(positionName, rewardType, ecpm);
    }

    default void onVideoComplete() {
        b();
    }

    default void onAdClick() {
        c();
    }

    default void onFail(int code, String message) {
        a(code, message);
    }
}
