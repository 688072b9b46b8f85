// Plain stand-in for Facebook Audience Network (com.facebook.ads, not rebuilt): the AdChoices mark of a native ad;
// with no ad loaded it shows nothing.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdChoicesView extends LinearLayout {
    public AdChoicesView(Context context, NativeAd ad, boolean expandable) {
        super(context);
    }
}
