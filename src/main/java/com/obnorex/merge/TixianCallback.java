package com.obnorex.merge;

/**
 * Result of one withdraw request.
 */
public interface TixianCallback {
    void onSuccess();

    void onFailure(int code, String message);
}
