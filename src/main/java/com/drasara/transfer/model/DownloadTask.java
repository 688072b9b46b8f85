package com.drasara.transfer.model;

import java.io.File;

public final class DownloadTask {
    public File file;
    public long length;
    public String mimeType;
    public String name;
    public int status;

    /**
     * Length comes first and status last; all fields stay public and can be reassigned.
     */
    public DownloadTask(long length, String name, File file, String mimeType, int status) {
        this.length = length;
        this.name = name;
        this.file = file;
        this.mimeType = mimeType;
        this.status = status;
    }
}
