/*
 * Callback a dialog's host implements so it can react when the user declines.
 */
package com.calvovex.sdd.protocol;

public interface DeclineListener {
    public void onDecline();
}
