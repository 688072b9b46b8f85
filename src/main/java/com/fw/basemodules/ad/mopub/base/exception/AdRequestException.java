/*
 * Checked exception that carries only a message text.
 */
package com.fw.basemodules.ad.mopub.base.exception;

public final class AdRequestException extends Exception {

    public AdRequestException(final String message) {
        super(message);
    }
}
