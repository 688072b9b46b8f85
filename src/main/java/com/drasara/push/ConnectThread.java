/*
 * Runs on its own thread to announce this device to the transfer server's connect endpoint,
 * sending its URL-encoded name, icon index and a push flag. The reply is handled on the
 * PushManager's handler, which parses it into a TransferState and reports the result on EventBus
 * as a TransferEvent. An empty reply or JSON that cannot be parsed is reported as code 2.
 * Otherwise the reply's v field selects code 1 or 0.
 */
package com.drasara.push;

import android.content.Context;
import android.text.TextUtils;

import com.drasara.bean.AppInfo;
import com.drasara.transfer.model.TransferEvent;
import com.drasara.transfer.server.FileServer;
import com.drasara.transfer.server.TransferState;
import com.drasara.util.ShareHelper;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConnectThread extends Thread {

    private final PushManager manager;
    public final boolean pushFlag;

    public ConnectThread(PushManager manager) {
        this.manager = manager;
        // Always false here, so the request carries push=0.
        this.pushFlag = false;
    }

    @Override
    public final void run() {
        Context context = manager.context;
        AppInfo info = ShareHelper.getDeviceInfo(context);
        String url = FileServer.getDefaultUrl() + "/" + "connect" + "?v=1";
        String name = info.name;
        try {
            // If encoding fails, the unencoded name from the device info is sent.
            name = URLEncoder.encode(info.name, "UTF-8");
        } catch (Exception ignore) {
        }
        final String response = new HttpHelper().httpGet(url + "&un=" + name + "&ic=" + info.iconIndex + "&push=" + (pushFlag ? 1 : 0));
        // The network call runs on this thread, while parsing and posting run on the thread whose
        // looper the PushManager's handler uses.
        manager.handler.post(new Runnable() {
            public final void run() {
                String result = response;
                if (TextUtils.isEmpty(result)) {
                    EventBus.getDefault().post(new TransferEvent(2));
                } else {
                    try {
                        JSONObject json = new JSONObject(result);
                        TransferState state = new TransferState();
                        state.path = json.optString("name");
                        state.code = json.optInt("iconIndex");
                        // A reply without v counts as 1, so a minimal {"name":"x"} still posts
                        // event code 1.
                        state.state = json.optInt("v", 1);
                        if (state.state == 1) {
                            EventBus.getDefault().post(new TransferEvent(1, state));
                        } else {
                            EventBus.getDefault().post(new TransferEvent(0, state));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        EventBus.getDefault().post(new TransferEvent(2));
                    }
                }
            }

        });
    }
}
