package com.drasara.logging;

import android.content.Context;

import c.a.b.b_2;
import c.a.b.c_2;
import c.a.b.d_2;

import com.fw.basemodules.stats.model.AdLogInfo;
import com.beldavia.utils.PrefsHelper;

public final class AdLogLauncher$1 extends Thread {

    /**
     * @param context
     *            the context
     * @param info
     *            the ad log info
     */
    public AdLogLauncher$1(Context context, AdLogInfo info) {
        this.context = context;
        this.info = info;
    }

    final Context        context;
    final AdLogInfo info;

    @Override
    public final void run() {
        b_2 logs = new b_2();

        String source =
            PrefsHelper.getInstance(context).prefs.getString("SOURCE_RETURN_FROM_SERVER", "");
        try {
            d_2 jsonArray = new d_2();
            jsonArray.a("logType", 1);
            jsonArray.a("placement", info.placement);
            jsonArray.a("source", source);
            jsonArray.a("adType", info.adType);
            jsonArray.a("count", 1);
            String slot = info.slotName + "-" + info.slotIndex;
            if (info.priority >= 0) {
                slot += "-" + info.priority;
            }
            jsonArray.a("slotId", slot);
            logs.a(jsonArray);
        } catch (c_2 e) {
            e.printStackTrace();
        }

        AdLogRequest request = new AdLogRequest(context, logs);
        request.request();
    }
}
