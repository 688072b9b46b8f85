/*
 * Handles the downloader's analytics broadcast. When a download has finished successfully, it
 * looks up that download's row by id, parses the row's "extra" column as JSON, and reports the
 * share id, the share user id, the start time and the current time. The report runs on a new
 * thread.
 */
package com.drasara.android.components;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.easy.downloader.downloads.DownloadManager;
import com.easy.downloader.downloads.Downloads;
import com.drasara.android.ads.ShareStatReporter;
import com.drasara.util.ShareHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadAnalyticsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        // Only this action is handled; any other broadcast is ignored.
        if (action.equals("com.easy.downloader.ACTION_SEND_ANALYTICS")) {
            // A missing status reads as 0. Only the success status has a case, so every other
            // value leaves the switch without doing anything.
            int status = intent.getIntExtra("status", 0);
            switch (status) {
                case Downloads.Table.STATUS_SUCCESS:
                    long id = intent.getLongExtra("downloadId", -1);
                    DownloadManager instance = DownloadManager.getInstance();
                    // The row URI for this single download is built by appending the id to the
                    // manager's base URI.
                    Uri uri = ContentUris.withAppendedId(instance.baseUri, id);
                    Cursor query = instance.contentResolver.query(uri, DownloadManager.PROJECTION, null, null, null);
                    if (query != null) {
                        // An empty cursor is closed and set to null, so the next check treats "no
                        // row" the same as "no cursor".
                        if (!query.moveToFirst()) {
                            query.close();
                            query = null;
                        }
                    }
                    if (query != null) {
                        String extra = query.getString(query.getColumnIndexOrThrow("extra"));
                        query.close();
                        query = null;
                        try {
                            // A null or empty extra sends no report. Missing keys give "" for
                            // shareid and 0 for start.
                            if (!TextUtils.isEmpty(extra)) {
                                JSONObject obj = new JSONObject(extra);
                                final String shareId = obj.optString("shareid");
                                final long start = obj.optLong("start");
                                // Report the finished download in the background
                                Thread t = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ShareStatReporter.reportDownloaded(context, shareId,
                                                ShareHelper
                                                        .getShareUserId(context), start,
                                                System.currentTimeMillis());
                                    }
                                });
                                t.start();
                            }
                        } catch (JSONException e) {
                            // If the JSON is malformed, the stack trace is printed and nothing is
                            // reported.
                            e.printStackTrace();
                        }
                    }
                    break;
            }

        }

    }
}
