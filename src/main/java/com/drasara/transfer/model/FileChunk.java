package com.drasara.transfer.model;

public final class FileChunk {
    public long end;
    public String name;
    public long offset;
    public long start;

    /**
     * Argument order is offset, name, start, end, unlike the field order.
     */
    public FileChunk(long offset, String name, long start, long end) {
        this.offset = offset;
        this.name = name;
        this.start = start;
        this.end = end;
    }
}
