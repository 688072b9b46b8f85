package com.zalvevia.security.mobilecharging;

import com.drasara.android.R;

/** The charging screen's layouts, from the app's R. */
public final class LayoutResources {
    public static final int mobile_charging_view = R.layout.mobile_charging_view;
    public static final int speed_charge_switch_popupwindow = R.layout.speed_charge_switch_popupwindow;
}
