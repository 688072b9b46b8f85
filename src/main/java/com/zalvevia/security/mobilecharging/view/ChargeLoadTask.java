// Plain stand-in: the app's own no-ad placeholder for the lock screen's ad card loader. It loads no
// ad, so the charging view adds no card.
package com.zalvevia.security.mobilecharging.view;

import com.beldavia.utils.BackgroundTask;

public class ChargeLoadTask extends BackgroundTask {

    public ChargeLoadTask(MobileChargingView view, ChargeOverlay overlay) {
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return null;
    }
}
