package com.obnorex.merge;

/**
 * Result of one withdraw request. Callers implement either form; SdkManager calls onSuccess and
 * onFailure, which hand on to a() and a(int, String) unless they are implemented themselves.
 */
public interface TixianCallback {
    default void a() {
    }

    default void a(int code, String message) {
    }

    default void onSuccess() {
        a();
    }

    default void onFailure(int code, String message) {
        a(code, message);
    }
}
