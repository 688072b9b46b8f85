/*
 * Checked exception carrying either a message or an underlying cause.
 */
package com.fw.basemodules.ad.mopub.base.exception;

public final class AdException extends Exception {
    public AdException(final String message) {
        super(message);
    }

    public AdException(final Throwable cause) {
        super(cause);
    }
}
