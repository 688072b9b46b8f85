/*
 * Sends a type-4 request to the server's push endpoint on a background thread, appending each map
 * entry as a query parameter, and discards the reply.
 */
package com.drasara.push;

import com.drasara.transfer.server.FileServer;

import java.util.Iterator;
import java.util.Map;

public final class PushPostThread extends Thread {

    public PushPostThread(PushManager manager, Map params) {
        this.manager = manager;
        this.type = 4;
        this.params = params;
    }

    public final void run() {
        String url = FileServer.getDefaultUrl() + "/" + "push" + "?v=1" + "&type=" + type;
        for (Iterator iterator = params.keySet().iterator(); iterator.hasNext();) {
            String name = (String) iterator.next();
            // Names and values are appended without URL encoding, in the map's iteration order, so
            // values containing & or = change the query.
            url = url + "&" + name + "=" + (String) params.get(name);
        }

        new HttpHelper().httpGet(url);
    }

    private final PushManager manager;
    private final int type;
    private final Map params;
}
