// Plain stand-in for the fw module's ad request (com.fw.basemodules.ad, not rebuilt): what to load for a placement.
package com.fw.basemodules.ad.request;

import java.util.List;

public final class AdRequest {
    public int placementId;
    public List<AdRequestItem> items;
}
