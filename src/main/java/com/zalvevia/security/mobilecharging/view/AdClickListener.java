// Plain stand-in: the app's own no-ad placeholder for a click on the lock screen's ad card; there is
// no ad to open.
package com.zalvevia.security.mobilecharging.view;

import android.view.View;

import org.json.JSONObject;

public class AdClickListener implements View.OnClickListener {

    public AdClickListener(MobileChargingView view, JSONObject ad, boolean isApp) {
    }

    @Override
    public void onClick(View v) {
    }
}
