package com.drasara.b.a.c.event;

public final class FileIdEvent {
    public int fileId;

    public FileIdEvent(int fileId) {
        this.fileId = fileId;
    }
}
