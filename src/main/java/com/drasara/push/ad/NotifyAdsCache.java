package com.drasara.push.ad;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

import java.util.HashMap;
import java.util.Map;

/** The push ad dialog's native ads by placement key: a load that ends after its dialog is gone is kept for the next one. */
final class NotifyAdsCache {
    private static NotifyAdsCache instance;
    private final Map<String, NativeAd> ads = new HashMap<String, NativeAd>();

    static synchronized NotifyAdsCache getInstance() {
        if (instance == null) instance = new NotifyAdsCache();
        return instance;
    }

    /** The ad kept for the key, taken out of the cache; null when none. */
    synchronized NativeAd getAd(String key) {
        return ads.remove(key);
    }

    /** Loads an ad for the key; the listener hears the outcome while its dialog is open, else the ad is kept. */
    void loadAd(final Activity activity, final String key, final AdListener listener) {
        final NativeAd ad = new NativeAd(activity, key);
        ad.setAdListener(new AdListener() {
            @Override
            public void onError(Ad a, AdError error) {
                listener.onError(a, error);
            }

            @Override
            public void onAdLoaded(Ad a) {
                if (activity.isFinishing()) {
                    synchronized (NotifyAdsCache.this) {
                        ads.put(key, ad);
                    }
                } else {
                    listener.onAdLoaded(a);
                }
            }

            @Override
            public void onAdClicked(Ad a) {
                listener.onAdClicked(a);
            }
        });
        ad.loadAd();
    }
}
