/*
 * Calls the server's disconnect endpoint on a background thread, then posts a TransferEvent with
 * code -1 whether or not the request succeeded.
 */
package com.drasara.push;

import com.drasara.transfer.model.TransferEvent;
import com.drasara.transfer.server.FileServer;

import de.greenrobot.event.EventBus;

public final class DisconnectThread extends Thread {

    public DisconnectThread(PushManager manager) {
        this.manager = manager;
    }

    public final void run() {
        String url = FileServer.getDefaultUrl() + "/" + "disconnect" + "?v=1";
        // The response is discarded; HttpHelper.httpGet returns "" on failure and never throws.
        new HttpHelper().httpGet(url);

        EventBus.getDefault().post(new TransferEvent(-1));
    }

    private final PushManager manager;

}
