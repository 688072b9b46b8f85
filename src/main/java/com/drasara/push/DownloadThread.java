/*
 * Streams a URL into a local file on its own thread and reports progress through EventBus events.
 * A listener maps start, progress, completion and error to events that carry rowId and url. A
 * fresh HttpHelper is registered with EventBus for the duration of the run so that a
 * CancelDownloadEvent can stop the copy loop. Any exception ends the run with a failure event, and
 * the streams and connection are closed in every case.
 */
package com.drasara.push;

import com.drasara.transfer.model.DownloadStartedEvent;
import com.drasara.transfer.model.DownloadProgressEvent;
import com.drasara.transfer.model.DownloadCompleteEvent;
import com.drasara.transfer.model.DownloadFailedEvent;
import com.drasara.transfer.listener.DownloadListener;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Downloads url into file. Start, progress, completion and error are posted as events carrying
 * rowId and url.
 */
public final class DownloadThread extends Thread {

    public DownloadThread(PushManager manager, String url, File file, long rowId, String fileName, int fileType) {
        this.manager = manager;
        this.url = url;
        this.file = file;
        this.rowId = rowId;
        this.fileName = fileName;
        this.fileType = fileType;
    }

    public final void run() {
        // This local shadows the manager field; it is the EventBus subscriber, not the
        // PushManager.
        HttpHelper manager = new HttpHelper();
        String url = this.url;
        File file = this.file;
        DownloadListener listener = new DownloadListener() {

            public final void onStart() {
                EventBus.getDefault().post(new DownloadStartedEvent(rowId, url, file, fileName, fileType));
            }

            public final void onProgress(long contentLength, long downloadSize) {
                EventBus.getDefault().post(new DownloadProgressEvent(rowId, url, contentLength, downloadSize));
            }

            public final void onComplete(File file) {
                EventBus.getDefault().post(new DownloadCompleteEvent(rowId, url, file));
            }

            public final void onError() {
                EventBus.getDefault().post(new DownloadFailedEvent(rowId, url));
            }
        };
        // This local HttpHelper receives CancelDownloadEvents while the download runs. One whose url
        // equals this URL cancels it. It is unregistered after the finally block, which is
        // always reached because every exception is caught.
        EventBus.getDefault().register(manager);
        listener.onStart();
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            URL uri = new URL(url);
            connection = (HttpURLConnection) uri.openConnection();
            Map respMap = connection.getHeaderFields();
            // Stays 0 when the server sends no Content-Length, and progress events then report a
            // total of 0.
            long contentLength = 0;
            List list = (List) respMap.get("Content-Length");
            if (list != null && !list.isEmpty()) {
                contentLength = Long.valueOf(list.get(0).toString()).longValue();
            }

            inputStream = connection.getInputStream();
            outputStream = new FileOutputStream(file);
            // A 66,560-byte buffer, so each progress event covers up to that many bytes.
            byte[] bytes = new byte[65536 + 1024];
            int length;
            long downloadSize = 0;
            boolean isCancelled = false;
            // The cancel check runs only after a chunk is written, so the chunk in progress is
            // always saved first.
            while ((length = inputStream.read(bytes)) > 0) {
                outputStream.write(bytes, 0, length);
                downloadSize += (long) length;
                listener.onProgress(contentLength, downloadSize);
                // stop once a cancel event for this url has been received
                if (manager.lastCancel != null && url.equals(manager.lastCancel.url)) {
                    isCancelled = true;
                    break;
                }
            }

            // A cancelled download posts neither a completion nor a failure event and leaves the
            // partial file on disk.
            if (!isCancelled) {
                listener.onComplete(file);
            }
        } catch (IOException e) {
            e.printStackTrace();
            listener.onError();
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.flush();
                    outputStream.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        EventBus.getDefault().unregister(manager);
    }

    final PushManager manager;
    final String fileName;
    final File file;
    final int fileType;
    final String url;
    final long rowId;
}
