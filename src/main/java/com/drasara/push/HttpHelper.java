/*
 * Performs blocking GET requests for the push threads and returns the body as text, or "" when the
 * status is not 200 or any exception occurs. Instances also act as EventBus subscribers through
 * onEvent. DownloadThread reads lastCancel from its instance to decide whether to stop.
 */
package com.drasara.push;

import com.drasara.transfer.model.CancelDownloadEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GET helper used by the push threads. lastCancel holds the latest CancelDownloadEvent delivered
 * through EventBus.
 */
public final class HttpHelper {

    /**
     * Only the most recent cancel event is kept, so a newer cancel for another URL replaces one
     * still waiting to be checked.
     */
    CancelDownloadEvent lastCancel;

    static String httpGet(String url) {
        String ret = "";

        HttpURLConnection con = null;
        InputStream stream = null;

        try {
            con = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read each time out after 3 seconds, and a timeout falls into the catch
            // block and yields "".
            con.setReadTimeout(3000);
            con.setConnectTimeout(3000);
            con.setUseCaches(false);
            con.setRequestMethod("GET");
            con.connect();
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                stream = con.getInputStream();
                ret = readStream(stream);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
                if (con != null) {
                    con.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Decodes with the platform default charset in 4096-char chunks, and returns null only when
     * the stream itself is null.
     */
    private static String readStream(InputStream in) throws IOException {
        if (in != null) {
            InputStreamReader reader = new InputStreamReader(in);
            StringWriter writer = new StringWriter();

            char[] buffer = new char[4096];
            int n = 0;
            while (-1 != (n = reader.read(buffer))) {
                writer.write(buffer, 0, n);
            }
            return writer.toString();
        } else {
            return null;
        }
    }

    /**
     * Called by EventBus on delivery of a CancelDownloadEvent while this instance is registered.
     */
    public final void onEvent(CancelDownloadEvent event) {
        this.lastCancel = event;
    }
}
