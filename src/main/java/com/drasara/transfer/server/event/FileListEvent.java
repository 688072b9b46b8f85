/*
 * Event carrying a list of file items, stored as the same list reference it is given.
 */
package com.drasara.transfer.server.event;

import com.drasara.bean.FileItem;

import java.util.List;

public final class FileListEvent {
    public List<FileItem> files;

    public FileListEvent(List<FileItem> files) {this.files = files;}
}
