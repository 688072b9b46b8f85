// Plain stand-in for Facebook Audience Network (com.facebook.ads, not rebuilt): a banner ad. Every load answers
// "no fill", so the banner stays empty.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
