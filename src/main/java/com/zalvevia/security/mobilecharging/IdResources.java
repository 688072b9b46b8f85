package com.zalvevia.security.mobilecharging;

import com.drasara.android.R;

/** The charging screen's view ids, from the app's R. */
public final class IdResources {
    public static final int date_view = R.id.date_view;
    public static final int mobile_charging_view = R.id.mobile_charging_view;
    public static final int switch_menu = R.id.switch_menu;
    public static final int disable_button = R.id.disable_button;
    public static final int mobile_charging_bg_view = R.id.mobile_charging_bg_view;
    public static final int open_hint = R.id.open_hint;
    public static final int mobile_charging_bubbleview = R.id.mobile_charging_bubbleview;
    public static final int fadeview = R.id.fadeview;
    public static final int slid_to_unlock = R.id.slid_to_unlock;
    public static final int time = R.id.time;
    public static final int date = R.id.date;
}
