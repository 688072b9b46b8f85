// Plain stand-in for the fw module's ad manager (com.fw.basemodules.ad, not rebuilt): a loaded ad. The stand-in manager never loads one.
package com.fw.basemodules.ad.manager;

import com.facebook.ads.NativeAd;

public abstract class AdResult {
    public abstract Object getAd();

    public abstract NativeAd getNativeAd();

    public abstract NativeAd getCardAd();

    public abstract boolean hasAd();

    public abstract String getAdKey();

    public abstract String getPlacementId();

    public abstract String getPage();

    public abstract String getExtra();

    public abstract int getAdType();

    public abstract int getSource();

    public abstract int getSourceType();

    public abstract int getPosition();

    public abstract int getRowIndex();

    public abstract int getColumnIndex();

    public abstract void release();

    public abstract void destroy();
}
