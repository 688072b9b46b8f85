package com.zalvevia.security.mobilecharging;

import com.drasara.android.R;

/** The charging screen's string arrays, from the app's R. */
public final class StringArrayResources {
    public static final int week = R.array.week;
}
