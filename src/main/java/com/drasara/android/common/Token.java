package com.drasara.android.common;

/**
 * Mutable holder; value is public and stored exactly as given.
 */
public final class Token {
    public String value;

    /**
     * Accepts any string, null included, with no check or copy.
     */
    public Token(String v){
        this.value = v;
    }
}
