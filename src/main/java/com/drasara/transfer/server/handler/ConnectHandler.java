/*
 * Serves the connect and disconnect requests that HandlerFactory routes here, choosing between
 * them by the first path segment. Connect builds a TransferState from the caller's token and query
 * parameters. It hands that state to the server together with the connection type, then replies
 * with this device's name and icon as JSON. Disconnect drops the token's entry from the server's
 * transfers and posts a DisconnectEvent. Both replies are plain-text responses built by
 * RequestHandler.textResponse.
 */
package com.drasara.transfer.server.handler;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.drasara.bean.AppInfo;
import com.drasara.transfer.server.event.DisconnectEvent;
import com.drasara.transfer.server.FileServer;
import com.drasara.transfer.server.HttpProtocol.HttpRequest;
import com.drasara.transfer.server.HttpProtocol.HttpResponse;
import com.drasara.transfer.server.TransferState;
import com.drasara.util.ShareHelper;

import java.net.URLDecoder;
import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectHandler extends RequestHandler {

    static final String CONNECT = "connect", DISCONNECT = "disconnect";

    @Override
    public final HttpResponse handle(final Context context, final FileServer server,
            final HttpRequest request, Map<String, String> header) {
        HttpResponse r = null;
        String uri = request.getUri();
        Uri u = Uri.parse(uri);
        List<String> paths = u.getPathSegments();
        // Only connect and disconnect reach this handler through HandlerFactory; any other segment
        // leaves the result null.
        String action = paths.get(0);
        if (action.equals(CONNECT)) {
            r = connect(context, server, request);
        } else if (action.equals(DISCONNECT)) {
            r = disconnect(server, request);
        }
        return r;
    }

    private static HttpResponse connect(Context context,
            FileServer server, HttpRequest request) {
        TransferState s = new TransferState();
        s.token = request.getToken();
        // The query string is appended back so that Uri.getQueryParameter can read it. Example:
        // un=pc1&ic=3&push=1&v=2 gives path "pc1", code 3, state 2 and connection type 1.
        Uri u = Uri.parse(request.getUri() + "?" + request.getQueryString());
        String userName = u.getQueryParameter("un");
        // Any decoding failure is ignored and leaves the value as read from the query, which is
        // null when un is absent.
        try {
            userName = URLDecoder.decode(userName, "UTF-8");
        } catch (Exception e){
        }
        s.path = userName;

        String iconIndex = u.getQueryParameter("ic");
        String connectType = u.getQueryParameter("push");
        String version = u.getQueryParameter("v");
        // A missing or non-numeric value is logged and skipped, so the field keeps its default.
        if (!TextUtils.isEmpty(version)) {
            try {
                s.state = Integer.valueOf(version);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(iconIndex)) {
            try {
                s.code = Integer.valueOf(iconIndex);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // The connection type defaults to 0 when push is absent or cannot be parsed.
        int connType = 0;
        if (!TextUtils.isEmpty(connectType)) {
            try {
                connType = Integer.valueOf(connectType);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        server.notifyTransfer(s, connType);
        String json = buildAppInfoJson(context);

        return textResponse(json);
    }

    private static String buildAppInfoJson(final Context context) {
        AppInfo i = ShareHelper.getDeviceInfo(context);
        String json = null;
        try {
            JSONObject o = new JSONObject();
            o.put("name", i.name);
            o.put("iconIndex", i.iconIndex);
            // The version field is always 1; a JSONException makes the method return null.
            o.put("v", 1);
            json = o.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private static HttpResponse disconnect(FileServer server, HttpRequest request) {
        // The posted state is a fresh one holding only the token, not the stored entry. The reply
        // is ok even when no entry existed.
        TransferState s = new TransferState();
        s.token = request.getToken();
        server.transfers.remove(s.token);
        EventBus.getDefault().post(new DisconnectEvent(s));
        String json = okJson();
        return textResponse(json);
    }

    private static String okJson() {
        String json = null;
        try {
            JSONObject o = new JSONObject();
            o.put("msg", "ok");
            json = o.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
