/*
 * Stand-in for Umeng analytics, whose events go to Umeng's servers: MobclickAgent records each
 * event in this process instead of sending it, as "id" or "id:value".
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MobclickAgent {
    /** The events recorded so far, oldest first. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static void onEvent(Context context, String eventId) {
        events.add(eventId);
    }

    public static void onEvent(Context context, String eventId, String value) {
        events.add(eventId + ":" + value);
    }
}
