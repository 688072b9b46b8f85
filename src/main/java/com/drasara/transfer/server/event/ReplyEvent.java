/*
 * Event pairing a transfer session with an integer count, both set at construction.
 */
package com.drasara.transfer.server.event;

import com.drasara.transfer.server.TransferState;

public final class ReplyEvent {
    public TransferState session;
    public int count;

    public ReplyEvent(TransferState session, int count) {this.session = session; this.count = count;}
}
