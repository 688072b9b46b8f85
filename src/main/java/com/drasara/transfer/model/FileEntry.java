package com.drasara.transfer.model;

import java.io.File;

public final class FileEntry {
    public File file;
    public String name;
    public long size;

    /**
     * Size comes first in the constructor, before name and file.
     */
    public FileEntry(long size, String name, File file) {
        this.size = size;
        this.name = name;
        this.file = file;
    }
}
