package com.drasara.transfer.model;

import java.io.File;

public final class DownloadStartedEvent {
    public File file;
    public long rowId;
    public String fileName;
    public String url;
    public int fileType;

    public DownloadStartedEvent(long rowId, String url, File file, String fileName, int fileType) {
        this.rowId = rowId;
        this.url = url;
        this.file = file;
        this.fileName = fileName;
        this.fileType = fileType;
    }
}
