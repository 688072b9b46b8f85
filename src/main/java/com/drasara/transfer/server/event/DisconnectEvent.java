/*
 * Event naming a transfer session that ended; ConnectHandler posts it on disconnect.
 */
package com.drasara.transfer.server.event;

import com.drasara.transfer.server.TransferState;

public final class DisconnectEvent {
    public TransferState session;

    // CONSTRUCTOR
    public DisconnectEvent(TransferState session) {this.session = session;}
}
