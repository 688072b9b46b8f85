package com.zalvevia.security.mobilecharging.util;

import android.content.Context;

public final class DensityUtil {

    /** Density-independent pixels to whole pixels, rounded. */
    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
