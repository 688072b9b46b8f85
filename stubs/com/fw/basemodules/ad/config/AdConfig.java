// Plain stand-in for the fw module's ad config (com.fw.basemodules.ad, not rebuilt): no placement is configured,
// so there are no placement ids (no ad views are made) and no ad slots.
package com.fw.basemodules.ad.config;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class AdConfig {

    /** Where an ad goes in a list. */
    public static final class Slot {
        public int position;
    }

    public final List<Slot> slots = new ArrayList<Slot>();

    public static AdConfig create(Context context, int placement) {
        return new AdConfig();
    }

    public static String getPlacementId(Context context) {
        return null;
    }

    public static String getBannerPlacementId(Context context) {
        return null;
    }

    public static String getBannerId(Context context) {
        return null;
    }

    public static String getFacebookAdId(Context context) {
        return null;
    }
}
