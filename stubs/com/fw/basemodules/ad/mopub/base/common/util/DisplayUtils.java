// Plain stand-in for the fw module's MoPub-derived helpers (com.fw.basemodules.ad, not rebuilt).
package com.fw.basemodules.ad.mopub.base.common.util;

import android.content.Context;

public final class DisplayUtils {
    public static int dipsToPixels(float dips, Context context) {
        return (int) (dips * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
