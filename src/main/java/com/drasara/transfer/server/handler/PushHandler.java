/*
 * Answers a client's poll. A type-4 request posts a FileIdEvent for the requested file id. Any
 * other type hands back the oldest queued TransferMessage for the client's address from the
 * server's SessionRegistry. When nothing is queued an empty message is sent, so every call gets a
 * plain-text reply.
 */
package com.drasara.transfer.server.handler;

import android.content.Context;

import com.drasara.transfer.message.TransferMessage;
import com.drasara.transfer.message.MessageBuilder;
import com.drasara.transfer.server.event.FileIdEvent;
import com.drasara.transfer.server.FileServer;
import com.drasara.transfer.server.HttpProtocol.HttpRequest;
import com.drasara.transfer.server.HttpProtocol.HttpResponse;
import com.drasara.transfer.server.session.SessionRegistry;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

public class PushHandler extends RequestHandler {
    @Override
    public final HttpResponse handle(final Context context,
            final FileServer server, final HttpRequest request, Map<String, String> header) {
        HttpResponse r = null;
        TransferMessage m = null;
        String clientAddr = header.get("remote-addr");
        // A missing or non-numeric type reads as 0 and takes the queue path.
        int type = getIntParam(request, "type");
        // type 4 requests a file by its id
        if (type == 4) {
            // A missing fi parameter gives file id 0.
            int fileId = getIntParam(request, "fi");
            EventBus.getDefault().post(new FileIdEvent(fileId));
        } else {
            SessionRegistry sessions = server.listeners;
            if (sessions.sessions.containsKey(clientAddr)) {
                List<TransferMessage> lm = sessions.sessions.get(clientAddr);
                if (lm != null && lm.size() > 0) {
                    // The head of the list is taken and removed, so messages go out in queue
                    // order, one per poll.
                    m = lm.get(0);
                    if (m != null) {
                        lm.remove(m);
                    }
                }
            }
        }
        if (m == null) {
            m = MessageBuilder.buildEmptyMessage();
        }
        r = itemResponse(m);
        return r;
    }

}
