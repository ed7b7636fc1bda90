package com.obnorex.merge;

/**
 * Result of one rewarded video.
 */
public interface RewardVideoCallback {
    /** The video started playing, with its ecpm. */
    void onAdShow(double ecpm);

    /** The video was closed. */
    void onAdClose();

    /** The reward was earned. */
    void onReward(String positionName, String rewardType, double ecpm);

    /** The video played to its end. */
    void onVideoComplete();

    /** The video was clicked. */
    void onAdClick();

    /** No video could be shown or played. */
    void onFail(int code, String message);
}
