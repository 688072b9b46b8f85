/*
 * Event carrying the bytes sent and the total for one request, identified by its owning Request.
 */
package com.drasara.transfer.server.event;

import com.drasara.transfer.server.HttpProtocol.Request;

public final class ByteCountEvent {
    public Request owner;
    public long sent, total;

    public ByteCountEvent(Request owner, long sent, long total) {
        this.owner = owner;
        this.sent = sent;
        this.total = total;
    }

}
