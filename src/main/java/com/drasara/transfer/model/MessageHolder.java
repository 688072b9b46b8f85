package com.drasara.transfer.model;

import com.drasara.transfer.message.TransferMessage;

/**
 * Holds one TransferMessage; the public reference can be replaced at any time.
 */
public final class MessageHolder {
    public TransferMessage message;

    public MessageHolder(TransferMessage message) {
        this.message = message;
    }
}
