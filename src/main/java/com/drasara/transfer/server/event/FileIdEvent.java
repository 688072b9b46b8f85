/*
 * Event carrying a file id; PushHandler posts it for type-4 requests.
 */
package com.drasara.transfer.server.event;

public final class FileIdEvent {
    public int fileId;

    public FileIdEvent(int fileId) {
        this.fileId = fileId;
    }
}
