// Plain stand-in for the fw module's ad loader (com.fw.basemodules.ad, not rebuilt): keeps the listeners per
// placement; a load fills nothing ("no fill"), so no listener is called.
package com.fw.basemodules.ad.loader;

import android.content.Context;

import com.fw.basemodules.ad.request.AdRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AdLoader {
    private static AdLoader instance;
    private final Map<Integer, List<AdLoaderListener>> listeners = new HashMap<Integer, List<AdLoaderListener>>();

    public static synchronized AdLoader get(Context context) {
        if (instance == null) instance = new AdLoader();
        return instance;
    }

    public synchronized void register(int placementId, AdLoaderListener listener) {
        if (!listeners.containsKey(placementId)) listeners.put(placementId, new ArrayList<AdLoaderListener>());
        listeners.get(placementId).add(listener);
    }

    public synchronized void unregister(int placementId, AdLoaderListener listener) {
        if (listeners.containsKey(placementId)) listeners.get(placementId).remove(listener);
    }

    public void load(AdRequest request) {
    }
}
