package com.easy.downloader.downloads;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import com.easy.downloader.downloads.control.DownloadControl;

/**
 * The downloads as the screens see them: rows of DownloadProvider, with the sizes under total_size and
 * bytes_so_far and the status as one of the public codes 1 pending, 2 running, 4 paused, 8 successful, 16 failed.
 */
public final class DownloadManager {
	/** Set by the Application at start-up. */
	public static DownloadManager instance;

	/** The stored columns of a download row. */
	public static final String[] PROJECTION = { "_id", "uri", "title", "description", "_data", "mimetype",
			"status", "total_bytes", "current_bytes", "download_size", "download_time", "lastmod", "file_category",
			"image", "extra" };

	private static final String[] COLUMNS = { "_id", "title", "_data", "total_bytes AS total_size",
			"current_bytes AS bytes_so_far", "download_size", "download_time",
			"CASE WHEN status = 190 THEN 1 WHEN status = 192 THEN 2 WHEN status BETWEEN 193 AND 196 THEN 4"
					+ " WHEN status = 200 THEN 8 ELSE 16 END AS status" };

	public final ContentResolver resolver;
	public final ContentResolver contentResolver;
	public final Uri contentUri = Downloads.Table.CONTENT_URI;
	public final Uri baseUri = Downloads.Table.CONTENT_URI;

	public DownloadManager(Context context) {
		this.resolver = context.getContentResolver();
		this.contentResolver = this.resolver;
	}

	public static DownloadManager getInstance() {
		return instance;
	}

	/**
	 * The downloads that the query asks for, in its order, with the public column names and status codes.
	 */
	public Cursor query(DownloadQuery query) {
		return resolver.query(contentUri, COLUMNS, query.onlyIncludeVisible ? "is_visible_in_downloads_ui != ?" : null,
				query.onlyIncludeVisible ? new String[] { "0" } : null,
				query.orderByColumn + (query.orderDirection == 2 ? " DESC" : " ASC"));
	}

	public static class DownloadQuery {
		/** A stored column. */
		public String orderByColumn = "lastmod";
		/** 1 ascending, 2 descending. */
		public int orderDirection = 2;
		public boolean onlyIncludeVisible;
	}

	/**
	 * Runs an action on a download off the UI thread; started with { action, download id }. Action 2 retries it.
	 */
	public class ActionTask extends AsyncTask<Integer, Void, Void> {

		public final void start(Integer... params) {
			executeOnExecutor(THREAD_POOL_EXECUTOR, params);
		}

		@Override
		protected Void doInBackground(Integer... params) {
			if (params[0].intValue() == 2) {
				DownloadControl.resumeDownload(params[1].longValue());
			}
			return null;
		}
	}
}
