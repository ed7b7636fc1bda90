/*
 * Callback for a real-name check, reporting success or a failure code with a message.
 */
package com.obnorex.merge;

public interface RealNameCallback {
    void onSuccess();

    void onFailure(int code, String message);
}
