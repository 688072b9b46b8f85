// Plain stand-in for Facebook Audience Network (com.facebook.ads, not rebuilt): an ad of any format.
package com.facebook.ads;

public interface Ad {
}
