// Plain stand-in: the app's own no-ad placeholder for the lock screen's ad card. It holds the views
// that MobileChargingView binds; no ad is loaded, so it is never shown.
package com.zalvevia.security.mobilecharging.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdCardView extends LinearLayout {
    private final ImageView cover;
    private final ImageView icon;
    private final ImageView adTagIcon;
    private final TextView name;
    private final TextView summary;
    private final TextView openBtn;

    public AdCardView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        addView(cover = new ImageView(context));
        addView(icon = new ImageView(context));
        addView(name = new TextView(context));
        addView(summary = new TextView(context));
        addView(openBtn = new TextView(context));
        addView(adTagIcon = new ImageView(context));
    }

    public void setOpenHintView(TextView openHint) {
    }

    public ImageView getCover() {
        return cover;
    }

    public ImageView getIcon() {
        return icon;
    }

    public TextView getName() {
        return name;
    }

    public TextView getSummary() {
        return summary;
    }

    public TextView getOpenBtn() {
        return openBtn;
    }

    public ImageView getAdTagIcon() {
        return adTagIcon;
    }
}
