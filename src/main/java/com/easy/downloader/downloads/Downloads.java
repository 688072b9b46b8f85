package com.easy.downloader.downloads;

import android.net.Uri;

/**
 * The downloads that DownloadProvider keeps (authority com.drasara.android.download).
 */
public final class Downloads {

	/**
	 * The downloads table: its URIs, the visibility rule for notifications and the status codes of a row.
	 */
	public static final class Table {
		public static final Uri CONTENT_URI = Uri.parse("content://com.drasara.android.download/my_downloads");
		/** The ranges (download_threads rows) that a download is fetched in. */
		public static final Uri THREADS_URI = Uri.parse("content://com.drasara.android.download/my_downloads/threads");

		public static final int STATUS_PENDING = 190;
		public static final int STATUS_RUNNING = 192;
		public static final int STATUS_PAUSED_BY_APP = 193;
		public static final int STATUS_SUCCESS = 200;
		/** The server sent the whole file again where the rest of a range was asked for. */
		public static final int STATUS_CANNOT_RESUME = 489;
		/** A reply that is neither a file nor an HTTP error. */
		public static final int STATUS_UNHANDLED_HTTP_CODE = 494;
		/** The connection or the file failed while the bytes were being fetched. */
		public static final int STATUS_HTTP_DATA_ERROR = 495;

		/**
		 * Visibility 1 (shown, notified when done) and 3 (notified only when done) get a completion notice.
		 */
		public static boolean isNotificationToBeDisplayed(Integer visibility) {
			return visibility != null && (visibility.intValue() == 1 || visibility.intValue() == 3);
		}

		/**
		 * A failed download keeps its HTTP error code, or a 4xx code of the downloader's own, as its status.
		 */
		public static boolean isStatusError(int status) {
			return status >= 400 && status < 600;
		}
	}
}
