package com.drasara.b.a.c.event;

import com.drasara.transfer.server.TransferState;

public final class DisconnectEvent {
    public TransferState session;

    // CONSTRUCTOR
    public DisconnectEvent(TransferState session) {this.session = session;}
}
