/*
 * Event with a request's sent and total byte counts; the constructor takes total before sent.
 */
package com.drasara.transfer.server.event;

import com.drasara.transfer.server.HttpProtocol.Request;

public final class SpeedEvent {
    public Request owner;
    public long sent, total;

    public SpeedEvent(Request owner, long total, long sent) {
        this.owner = owner;
        this.sent = sent;
        this.total = total;
    }
}
