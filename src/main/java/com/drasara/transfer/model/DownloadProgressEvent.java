package com.drasara.transfer.model;

public final class DownloadProgressEvent {
    public long receivedBytes;
    public String url;
    public long rowId;
    public long totalBytes;

    public DownloadProgressEvent(long rowId, String url, long totalBytes, long receivedBytes) {
        this.rowId = rowId;
        this.url = url;
        this.totalBytes = totalBytes;
        this.receivedBytes = receivedBytes;
    }
}
