package com.zalvevia.security.mobilecharging.view;

import android.content.Context;
import android.view.View;

/** A view laid over the charging view; while one is there, no ad card is added. */
public class ChargeOverlay extends View {
    public ChargeOverlay(Context context) {
        super(context);
    }
}
