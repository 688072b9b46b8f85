package com.drasara.transfer.model;

/**
 * Wraps one key string; the field stays public and mutable.
 */
public final class TokenHolder {
    public String key;

    public TokenHolder(String key) {
        this.key = key;
    }
}
