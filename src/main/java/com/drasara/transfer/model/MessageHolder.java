package com.drasara.transfer.model;

import com.drasara.transfer.message.Message2;

/**
 * Holds one Message2; the public reference can be replaced at any time.
 */
public final class MessageHolder {
    public Message2 message;

    public MessageHolder(Message2 message) {
        this.message = message;
    }
}
