/*
 * Builds one ad log record and sends it from its own thread. run reads the stored source string,
 * fills a single-entry JsonList from the AdLogInfo and posts it through AdLogRequest. The work
 * runs off the caller's thread only when the launcher is started with start().
 */
package com.drasara.logging;

import android.content.Context;


import com.fw.basemodules.stats.model.AdLogInfo;
import com.beldavia.utils.PrefsHelper;

import lib.net.json.JsonList;
import lib.net.json.JsonMap;
import lib.net.json.JsonParseException;

/** Ad log launcher. */
public final class AdLogLauncher extends Thread {

    /**
     * @param context
     *            the context
     * @param info
     *            the ad log info
     */
    public AdLogLauncher(Context context, AdLogInfo info) {
        this.context = context;
        this.info = info;
    }

    final Context        context;
    final AdLogInfo info;

    @Override
    public final void run() {
        JsonList logs = new JsonList();

        String source =
            PrefsHelper.getInstance(context).prefs.getString("SOURCE_RETURN_FROM_SERVER", "");
        try {
            JsonMap jsonArray = new JsonMap();
            jsonArray.set("logType", 1);
            jsonArray.set("placement", info.placement);
            jsonArray.set("source", source);
            jsonArray.set("adType", info.adType);
            jsonArray.set("count", 1);
            // The slot id is the slot name and index, with the priority appended when it is 0 or
            // more: name a, index 2 and priority 1 give a-2-1, while priority -1 gives a-2.
            String slot = info.slotName + "-" + info.slotIndex;
            if (info.priority >= 0) {
                slot += "-" + info.priority;
            }
            jsonArray.set("slotId", slot);
            logs.put(jsonArray);
        } catch (JsonParseException e) {
            e.printStackTrace();
        }

        // If building the record threw, the list is still sent, possibly empty.
        AdLogRequest request = new AdLogRequest(context, logs);
        request.request();
    }
}
