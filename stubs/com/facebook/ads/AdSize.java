// Plain stand-in for Facebook Audience Network (com.facebook.ads, not rebuilt): the size of a banner.
package com.facebook.ads;

public final class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}
