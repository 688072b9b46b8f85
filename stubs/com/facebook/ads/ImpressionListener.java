// Plain stand-in for Facebook Audience Network (com.facebook.ads, not rebuilt): told when an ad is seen (the code
// only clears it).
package com.facebook.ads;

public interface ImpressionListener {
}
