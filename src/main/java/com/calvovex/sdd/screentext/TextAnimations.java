/*
 * Builds a horizontal slide whose duration scales with distance relative to screen width, using
 * tangent easing.
 */
package com.calvovex.sdd.screentext;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.calvovex.sdd.protocol.ScreenUtil;

public class TextAnimations {
    public static Animation createScrollAnimation(Context context, int startX, int endX){
        TranslateAnimation animation = new TranslateAnimation(startX, endX, 0, 0);
        // Five seconds per screen width. For example, a 2160-pixel move on a 1080-pixel screen
        // lasts 10000 ms.
        animation.setDuration((long) (Math.abs(endX-startX) * 1.0f / ScreenUtil.getScreenWidth(context) * 5000));
        animation.setInterpolator(new TanInterpolator());
        // Keeps the view at endX after the animation ends.
        animation.setFillAfter(true);
        return animation;
    }
}
