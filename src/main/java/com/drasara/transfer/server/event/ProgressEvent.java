/*
 * Event reporting progress for one request as bytes sent out of the total, with the fields stored
 * as passed.
 */
package com.drasara.transfer.server.event;

import com.drasara.transfer.server.HttpProtocol.Request;

public final class ProgressEvent {
    public Request owner;
    public long sent, total;

    public ProgressEvent(Request owner, long sent, long total) {
        this.owner = owner;
        this.sent = sent;
        this.total = total;
    }
}
