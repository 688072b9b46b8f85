package com.zalvevia.security.mobilecharging;

import com.drasara.android.R;

/** The charging status row's dimension, from the app's R. */
public final class Dimens {
    public static final int charging_status_layout_margin_bottom = R.dimen.charging_status_layout_margin_bottom;
}
