// Plain stand-in for the fw module's ad statistics (com.fw.basemodules.ad, not rebuilt): reports go nowhere.
package com.fw.basemodules.ad.stats;

import android.content.Context;

import com.facebook.ads.NativeAd;

public final class AdStatistics {
    public static void report(Context context, NativeAd ad, String key, int viewId, int position, int extra) {
    }

    public static void report(Context context, NativeAd ad, String key, int viewId, int position) {
    }
}
