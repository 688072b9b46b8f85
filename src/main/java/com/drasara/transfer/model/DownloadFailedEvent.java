package com.drasara.transfer.model;

public final class DownloadFailedEvent {
    public String url;
    public long rowId;

    public DownloadFailedEvent(long rowId, String url) {
        this.rowId = rowId;
        this.url = url;
    }
}
