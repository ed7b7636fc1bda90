/*
 * Hands out one shared DrawManager, created lazily with double-checked locking, whose job here is
 * wrapping DPWidgetNewsParams in a DPNewsWidget; each call builds a new widget.
 */
package com.calvovex.sdd.content;

import com.bytedance.sdk.dp.DPNewsWidget;
import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.IDPWidget;

/**
 * Creates the content SDK's widgets for the app's pages.
 */
public class DrawManager {
    /**
     * Volatile so that a thread skipping the lock sees a fully built instance.
     */
    private static volatile DrawManager instance;

    private DrawManager() {
    }

    public static DrawManager getInstance() {
        if (instance == null) {
            synchronized (DrawManager.class) {
                if (instance == null) {
                    instance = new DrawManager();
                }
            }
        }
        return instance;
    }

    /**
     * 新闻信息流，事件交给params里的listener
     */
    public IDPWidget createNewsWidget(DPWidgetNewsParams params) {
        return new DPNewsWidget(params);
    }
}
