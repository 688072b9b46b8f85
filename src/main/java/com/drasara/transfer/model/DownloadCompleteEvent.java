package com.drasara.transfer.model;

import java.io.File;

public final class DownloadCompleteEvent {
    public File file;
    public String url;
    public long rowId;

    public DownloadCompleteEvent(long rowId, String url, File file) {
        this.rowId = rowId;
        this.url = url;
        this.file = file;
    }
}
