// Plain stand-in for an analytics SDK (com.analytics, not rebuilt): page views go nowhere.
package com.analytics;

import android.content.Context;

import java.util.Map;

public final class Analytics {
    public static void logPageView(Context context, String page, Map<String, String> params) {
    }
}
