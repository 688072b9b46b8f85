/*
 * Callback handed to the advertising-ID fetch; once that fetch finishes, it sends an active-user
 * stat through the referrer reporter.
 */
package com.drasara.android.components;

import android.content.Context;

import com.drasara.android.ads.ReferrerReporter;
import com.beldavia.utils.DeviceUtils;

final class ActiveStatCallback implements DeviceUtils.AdIdCallback {
    final IMService service;
    final Context context;

    ActiveStatCallback(IMService service, Context context) {
        this.service = service;
        this.context = context;
    }

    /**
     * Runs when fetchAdvertisingId completes and sends the "stat/active" report with no extra
     * data.
     */
    @Override
    public final void onDone() {
        ReferrerReporter.sendReferrerStat(context, "stat/active", null, null);
    }
}
