// Plain stand-in for the fw module's ad tracking (com.fw.basemodules.ad, not rebuilt): records go nowhere.
package com.fw.basemodules.ad.tracking;

import android.content.Context;

import com.facebook.ads.NativeAd;

import java.util.List;

public final class AdTracker {

    /** One stored ad-load record. */
    public static final class LogRecord {
        public String network;
        public String logName;
        public String key;
        public String state;
        public String loadTime;
        public String userGroup;
        public String userAgent;
    }

    public static void report(Context context, List<LogRecord> records) {
    }

    public static void track(Context context, NativeAd ad, String page, int scenario, int position) {
    }

    public static void trackImpression(Context context, NativeAd ad, String placementId, int row, int column) {
    }

    public static void logImpression(Context context, NativeAd ad, String placementId, int sourceType, int position) {
    }
}
