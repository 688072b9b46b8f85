package com.zalvevia.security.mobilecharging.ui;

import android.content.Context;
import android.content.Intent;

/** Opens the charging lock screen. */
public final class ChargingScreen {

    /** The lock screen activity, by name so that this class builds without it. */
    static final String ACTIVITY = "com.zalvevia.security.mobilecharging.activity.LSActivity";

    public static void show(Context context) {
        Intent intent = new Intent().setClassName(context, ACTIVITY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
