package com.drasara.b.a.c.event;

import com.drasara.transfer.server.TransferState;

public final class ReplyEvent {
    public TransferState session;
    public int count;

    public ReplyEvent(TransferState session, int count) {this.session = session; this.count = count;}
}
