// Plain stand-in for an install-attribution analytics SDK (not rebuilt): events go nowhere.
package com.beldavia.utils;

import android.content.Context;

import java.util.Map;

public final class EventReporter {
    private static final EventReporter instance = new EventReporter();

    public static EventReporter getInstance(Context context) {
        return instance;
    }

    public void report(String event, String aid, String cid) {
    }

    public static void trackEvent(Context context, String event, Map<String, Object> values) {
    }
}
