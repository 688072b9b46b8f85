// Plain stand-in for the fw module's MoPub-derived ad adapter (com.fw.basemodules.ad, not rebuilt): shows nothing.
package com.fw.basemodules.ad.mopub.adapter;

public final class NoopAdapter extends MopubAdapter {
}
