package com.zalvevia.security.mobilecharging.ui;

import android.content.Context;
import android.content.Intent;

import com.zalvevia.security.mobilecharging.activity.LSActivity;

/** Opens the charging lock screen. */
public final class ChargingScreen {

    public static void show(Context context) {
        Intent intent = new Intent(context, LSActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
