// Plain stand-in for the fw module's ad request (com.fw.basemodules.ad, not rebuilt): one placement key.
package com.fw.basemodules.ad.request;

public final class AdRequestEntry {
    public String key;
    public int mode;
}
