package com.obnorex.merge;

/**
 * Result of one interstitial.
 */
public interface InterstitialCallback {
    /** The ad was clicked. */
    void onAdClick();

    /** The ad was shown, with its ecpm. */
    void onAdShow(double ecpm);

    /** The ad was closed. */
    void onAdClose();

    /** The ad could not be shown; the argument is the error code, or why none was ready. */
    void onAdError(String error);
}
