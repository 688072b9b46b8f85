package com.drasara.bean;

public final class FileItem2 {
    public final String name, path, extension, md5, mimeType;
    public final long id, dateAdded;
    public final long size, modified;
    public final int type, status;

    public FileItem2() {
        id = -1;
        size = -1;
        modified = -1;
        name = "";
        path = "";
        extension = "";
        type = -1;
        status = -1;
        md5 = "";
        dateAdded = 0;
        mimeType = "";
    }

    public FileItem2(long id, long size, long modified, String name,
            String path, String extension, int type, int status, String md5,
            long dateAdded, String mimeType) {
        this.id = id;
        this.size = size;
        this.modified = modified;
        this.name = name;
        this.path = path;
        this.extension = extension;
        this.type = type;
        this.status = status;
        this.md5 = md5;
        this.dateAdded = dateAdded;
        this.mimeType = mimeType;
    }

}
