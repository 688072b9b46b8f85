package com.drasara.b.a.c.event;

import com.drasara.bean.FileItem;

import java.util.List;

public final class FileListEvent {
    public List<FileItem> files;

    public FileListEvent(List<FileItem> files) {this.files = files;}
}
