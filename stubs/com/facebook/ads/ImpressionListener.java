// Plain stand-in for Facebook Audience Network (com.facebook.ads, not rebuilt): told when an ad is seen.
package com.facebook.ads;

public interface ImpressionListener {
    void onLoggingImpression(Ad ad);
}
