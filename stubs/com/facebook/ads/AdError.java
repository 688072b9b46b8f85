// Plain stand-in for Facebook Audience Network (com.facebook.ads, not rebuilt): why a load failed.
package com.facebook.ads;

public final class AdError {
    public static final AdError NO_FILL = new AdError();
}
