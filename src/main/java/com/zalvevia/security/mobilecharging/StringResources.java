package com.zalvevia.security.mobilecharging;

import com.drasara.android.R;

/** The charging screen's strings, from the app's R. */
public final class StringResources {
    public static final int disable = R.string.disable;
    public static final int enable = R.string.enable;
    public static final int Install = R.string.Install;
    public static final int learn_more = R.string.learn_more;
}
