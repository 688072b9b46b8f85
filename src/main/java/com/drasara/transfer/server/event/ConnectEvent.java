/*
 * Event pairing a transfer session with an integer count, both given at construction.
 */
package com.drasara.transfer.server.event;

import com.drasara.transfer.server.TransferState;

public final class ConnectEvent {
    public TransferState session;
    public int count;

    public ConnectEvent(TransferState session, int count) {this.session = session; this.count = count;}
}
