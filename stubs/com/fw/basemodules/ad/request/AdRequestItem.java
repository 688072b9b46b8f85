// Plain stand-in for the fw module's ad request (com.fw.basemodules.ad, not rebuilt): one ad source of a request.
package com.fw.basemodules.ad.request;

import java.util.ArrayList;
import java.util.List;

public final class AdRequestItem {
    public int source;
    public int limit;
    public int adType;
    public List<AdRequestEntry> entries = new ArrayList<AdRequestEntry>();
}
