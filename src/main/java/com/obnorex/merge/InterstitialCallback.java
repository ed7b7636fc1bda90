package com.obnorex.merge;

/**
 * Result of one interstitial. The app implements the short names; the adapters call the long
 * ones, and each long name hands on to its short one.
 */
public interface InterstitialCallback {
    /** The ad was clicked. */
    void a();

    /** The ad was shown, with its ecpm. */
    void a(double ecpm);

    /** The ad was closed. */
    void b();

    /** The ad could not be shown; the argument is the error code. */
    void a(String error);

    default void onAdClick() {
        a();
    }

    default void onAdShow(double ecpm) {
        a(ecpm);
    }

    default void onAdClose() {
        b();
    }

    default void onAdError(String error) {
        a(error);
    }

    default void onAdVideoError(String error) {
        a(error);
    }
}
