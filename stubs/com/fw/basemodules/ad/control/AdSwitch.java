// Plain stand-in for the fw module's ad switch (com.fw.basemodules.ad, not rebuilt): no ad is switched on.
package com.fw.basemodules.ad.control;

import android.content.Context;

public final class AdSwitch {
    public AdSwitch(Context context) {
    }

    public Object getConfig() {
        return null;
    }
}
