package com.drasara.transfer.server;

/**
 * A serving plugin for some mime types, found through ServiceLoader; none is registered.
 */
public interface MimePlugin {
    Iterable<String> getMimeTypes();

    String[] getIndexFiles();

    Object getHandler();
}
