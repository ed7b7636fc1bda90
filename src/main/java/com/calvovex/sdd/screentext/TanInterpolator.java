/*
 * Tangent easing: 0 maps to 0, 0.5 to 0.5, 1 to 1, slowest mid-way.
 */
package com.calvovex.sdd.screentext;

import android.view.animation.Interpolator;

public class TanInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        return (float) Math.tan((input * 2.0f - 1.0f) / 4.0f * Math.PI) / 2.0f + 0.5f;
    }
}
