package com.zalvevia.security.mobilecharging;

import com.drasara.android.R;

/** The charging step icons, from the app's R. */
public final class DrawableResources {
    public static final int card_battery_view = R.drawable.card_battery_view;
    public static final int icon_continuation = R.drawable.icon_continuation;
    public static final int icon_trickle = R.drawable.icon_trickle;
}
