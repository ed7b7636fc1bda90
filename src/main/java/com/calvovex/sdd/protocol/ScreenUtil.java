/*
 * Reads display metrics for a context to give the screen width in pixels and dp-to-pixel
 * conversion.
 */
package com.calvovex.sdd.protocol;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 操作视图尺寸工具类
 *
 */
public class ScreenUtil {


    /**
     * 获取设备信息并生成为一个DisplayMetrics对象
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        // The metrics stay zero-filled when context or WindowManager is null, so width and density
        // come back as 0.
        DisplayMetrics dm = new DisplayMetrics();
        if (context != null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                wm.getDefaultDisplay().getMetrics(dm);
            }
        }
        return dm;
    }

    /**
     * 获取手机屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    /**
     * dp转px
     */
    public static float dpToPx(Context context, int dp) {
        // For example, 8 dp at density 2.75 gives 22.0 px. A null context gives 0.
        return dp * getDisplayMetrics(context).density;
    }


}
