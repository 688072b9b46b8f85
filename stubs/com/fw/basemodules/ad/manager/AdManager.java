// Plain stand-in for the fw module's ad manager (com.fw.basemodules.ad, not rebuilt): every load answers "no fill", so no placement ever holds an ad and no listener is called.
package com.fw.basemodules.ad.manager;

import android.content.Context;

import com.fw.basemodules.ad.config.AdConfig;

import java.util.HashMap;
import java.util.Map;

public final class AdManager {
    private static final AdManager instance = new AdManager();

    /** The loaded ads by placement type, then by slot position. */
    public final Map<Integer, HashMap<Integer, AdResult>> adsByType = new HashMap<Integer, HashMap<Integer, AdResult>>();

    public static AdManager getInstance(Context context) {
        return instance;
    }

    public AdResult getAdResult(int layout, int type) {
        return null;
    }

    public AdResult getAd(int placement, int position) {
        return null;
    }

    public AdResult getCachedAd(int placement, int position) {
        return null;
    }

    public HashMap<Integer, AdResult> getLoadedAds(int type) {
        return adsByType.containsKey(type) ? adsByType.get(type) : new HashMap<Integer, AdResult>();
    }

    public void addListener(int placement, AdListener listener) {
    }

    public void removeListener(int placement, AdListener listener) {
    }

    public void loadAd(int placement) {
    }

    public void loadAd(AdConfig config) {
    }

    public void loadAds(int type) {
    }

    public void preload(int placement) {
    }

    public void release(int placement) {
    }

    public void releaseAd(int placement) {
    }
}
