// Stand-in for the ByteDance content SDK (not served): the news widget's settings, only what the
// app calls (obtain, listener).
package com.bytedance.sdk.dp;

public class DPWidgetNewsParams {
    IDPNewsListener newsListener;

    public static DPWidgetNewsParams obtain() {
        return new DPWidgetNewsParams();
    }

    public DPWidgetNewsParams listener(IDPNewsListener listener) {
        this.newsListener = listener;
        return this;
    }
}
