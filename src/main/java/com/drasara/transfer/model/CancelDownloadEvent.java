package com.drasara.transfer.model;

/**
 * Asks the running download of url to stop.
 */
public final class CancelDownloadEvent {
    public String url;

    public CancelDownloadEvent(String url) {
        this.url = url;
    }
}
