// Plain stand-in for the fw module's MoPub-derived ad adapter (com.fw.basemodules.ad, not rebuilt).
package com.fw.basemodules.ad.mopub.adapter;

public abstract class MopubAdapter {
}
