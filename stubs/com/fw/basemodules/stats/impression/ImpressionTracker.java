// Plain stand-in for the fw module's impression statistics (com.fw.basemodules.stats, not rebuilt): tells the
// listener once per key when a tracked view is bound.
package com.fw.basemodules.stats.impression;

import android.content.Context;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

public final class ImpressionTracker {

    public interface OnImpressionListener {
        void onImpression(Object obj);
    }

    public OnImpressionListener listener;
    private final Set<String> seen = new HashSet<String>();

    public ImpressionTracker(Context context) {
    }

    public void track(String key, Object obj, View view) {
        if (seen.add(key) && listener != null) listener.onImpression(obj);
    }
}
