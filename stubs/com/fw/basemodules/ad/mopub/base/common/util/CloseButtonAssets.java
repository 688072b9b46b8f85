// Plain stand-in for the fw module's MoPub-derived close button art (com.fw.basemodules.ad, not rebuilt): a plain
// grey disc, darker when pressed.
package com.fw.basemodules.ad.mopub.base.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

public enum CloseButtonAssets {
    INTERSTITIAL_CLOSE_BUTTON_NORMAL(0xFF9E9E9E), INTERSTITIAL_CLOSE_BUTTON_PRESSED(0xFF424242);

    private final int color;

    CloseButtonAssets(int color) {
        this.color = color;
    }

    public Drawable createDrawable(Context context) {
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        drawable.getPaint().setColor(color);
        return drawable;
    }
}
