// Plain stand-in for the fw module's MoPub-derived ad cache (com.fw.basemodules.ad, not rebuilt): one cached ad.
package com.fw.basemodules.ad.mopub.base.cache;

public final class CacheEntry {
    public final String adId;
    public final String adspaceId;
    public final String url;
    public final String name;
    public final String width;
    public final String height;
    public final String description;
    public final int showCount;

    public CacheEntry(String adId, String adspaceId, String url, String name, String width, String height,
            String description, int showCount) {
        this.adId = adId;
        this.adspaceId = adspaceId;
        this.url = url;
        this.name = name;
        this.width = width;
        this.height = height;
        this.description = description;
        this.showCount = showCount;
    }
}
