/*
 * An event holding an int kind and, when given, the TransferState it concerns.
 */
package com.drasara.transfer.model;

import com.drasara.transfer.server.TransferState;

public final class TransferEvent {
    public int kind;
    public TransferState transfer;

    public TransferEvent(int kind) {
        this.kind = kind;
    }

    public TransferEvent(int kind, TransferState transfer) {
        this.kind = kind;
        this.transfer = transfer;
    }
}
