package com.easy.downloader.downloads.control;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.easy.downloader.downloads.DownloadManager;
import com.easy.downloader.downloads.Downloads;

import java.io.File;

/**
 * What the screens do with downloads: queue, pause, resume and remove rows of DownloadProvider. The provider starts
 * DownloadService, which fetches the queued and resumed rows.
 */
public final class DownloadControl {

	/**
	 * Queues url for download into the folder of category (FileCategories.getCategoryFolder: 1 app, 4 video ...)
	 * as title, fetched over up to threads connections. extra is kept with the row (JSON or null), image is the
	 * address of its icon. Returns the row id, or -1 when the row could not be added.
	 */
	public static long startDownload(String url, String title, int category, int threads, String extra, String image) {
		ContentValues values = new ContentValues();
		values.put("uri", url);
		values.put("title", title);
		values.put("file_category", category);
		values.put("thread_num", threads);
		values.put("extra", extra);
		values.put("image", image);
		values.put("destination", 0);
		values.put("mimetype", title == null ? null : MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension(title.substring(title.lastIndexOf('.') + 1).toLowerCase()));
		Uri row = DownloadManager.getInstance().resolver.insert(Downloads.Table.CONTENT_URI, values);
		return row == null ? -1 : ContentUris.parseId(row);
	}

	/**
	 * Pauses a pending or running download; its fetched bytes stay for resumeDownload.
	 */
	public static void pauseDownload(long id) {
		setStatus(id, Downloads.Table.STATUS_PAUSED_BY_APP, "status = ? OR status = ?",
				String.valueOf(Downloads.Table.STATUS_PENDING), String.valueOf(Downloads.Table.STATUS_RUNNING));
	}

	/**
	 * Queues a paused or failed download again; it goes on from the bytes it has where the server allows.
	 */
	public static void resumeDownload(long id) {
		setStatus(id, Downloads.Table.STATUS_PENDING, "status BETWEEN ? AND ? OR status >= ?", "193", "196", "400");
	}

	/**
	 * Deletes the download's row and its file.
	 */
	public static void removeDownload(long id) {
		ContentResolver resolver = DownloadManager.getInstance().resolver;
		Uri row = ContentUris.withAppendedId(Downloads.Table.CONTENT_URI, id);
		Cursor cursor = resolver.query(row, new String[] { "_data" }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst() && cursor.getString(0) != null) {
				new File(cursor.getString(0)).delete();
			}
			cursor.close();
		}
		resolver.delete(row, null, null);
	}

	private static void setStatus(long id, int status, String selection, String... selectionArgs) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		values.put("control", status == Downloads.Table.STATUS_PAUSED_BY_APP ? 1 : 0);
		DownloadManager.getInstance().resolver.update(ContentUris.withAppendedId(Downloads.Table.CONTENT_URI, id),
				values, selection, selectionArgs);
	}
}
