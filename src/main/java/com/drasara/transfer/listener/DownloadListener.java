/*
 * Callbacks for a download's start, byte progress, finished file and failure.
 */
package com.drasara.transfer.listener;

import java.io.File;

public interface DownloadListener {
    void onComplete(File file);

    void onError();

    void onProgress(long current, long total);

    void onStart();
}
