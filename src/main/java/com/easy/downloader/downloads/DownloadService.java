package com.easy.downloader.downloads;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import com.easy.downloader.category.FileCategories;
import com.easy.downloader.storage.DownloadStorage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Fetches the pending rows of DownloadProvider over HTTP into the download folder of their category. A file is
 * fetched in thread_num ranges (download_threads rows) when the server takes Range requests, else in one stream;
 * a paused or failed download goes on from the bytes it has. Progress (current_bytes, total_bytes, download_size
 * over download_time) and the status are written to the row; a download ends as 200, or as its error code.
 */
public class DownloadService extends Service {
	private static final int FLUSH_MS = 500;

	private final Set<Long> active = new HashSet<Long>();
	private volatile int lastStartId;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		lastStartId = startId;
		startPending();
		return START_NOT_STICKY;
	}

	/**
	 * Starts a task for each pending or running row that no task holds; stops the service once none runs.
	 */
	void startPending() {
		Cursor cursor = getContentResolver().query(Downloads.Table.CONTENT_URI, new String[] { "_id" },
				"status = ? OR status = ?", new String[] { String.valueOf(Downloads.Table.STATUS_PENDING), String.valueOf(Downloads.Table.STATUS_RUNNING) }, null);
		synchronized (active) {
			while (cursor != null && cursor.moveToNext()) {
				if (active.add(cursor.getLong(0))) {
					new Task(cursor.getLong(0)).start();
				}
			}
			if (active.isEmpty()) {
				stopSelf(lastStartId);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * One download: claims its row, fetches its ranges on their own threads and writes the outcome.
	 */
	final class Task extends Thread {
		final long id;
		final Uri row;
		final ContentResolver resolver = getContentResolver();
		final SystemAccess clock = new DefaultSystemAccess(DownloadService.this);
		final DownloadNotifier notifier = new DownloadNotifier(getApplicationContext(), clock);
		final List<Segment> segments = new ArrayList<Segment>();
		String url;
		String title;
		int visibility;
		File file;
		volatile long total;
		volatile boolean stopped;
		volatile int error;
		volatile String errorMsg;

		Task(long id) {
			this.id = id;
			this.row = ContentUris.withAppendedId(Downloads.Table.CONTENT_URI, id);
		}

		@Override
		public void run() {
			try {
				if (claim()) {
					download();
				}
			} finally {
				synchronized (active) {
					active.remove(id);
				}
				startPending();
			}
		}

		private boolean claim() {
			ContentValues values = new ContentValues();
			values.put("status", Downloads.Table.STATUS_RUNNING);
			if (resolver.update(row, values, "status = ? OR status = ?", new String[] { String.valueOf(Downloads.Table.STATUS_PENDING), String.valueOf(Downloads.Table.STATUS_RUNNING) }) == 0) {
				return false;
			}
			Cursor cursor = resolver.query(row, new String[] { "uri", "title", "_data", "file_category", "thread_num",
					"visibility", "total_bytes" }, null, null, null);
			if (cursor == null) {
				return false;
			}
			try {
				if (!cursor.moveToFirst()) {
					return false;
				}
				url = cursor.getString(0);
				title = cursor.getString(1);
				visibility = cursor.getInt(5);
				total = cursor.getLong(6);
				try {
					if (cursor.getString(2) != null) {
						file = new File(cursor.getString(2));
					} else {
						file = newFile(cursor.getInt(3));
						values = new ContentValues();
						values.put("_data", file.getPath());
						resolver.update(row, values, null, null);
					}
					loadSegments(cursor.getInt(4));
				} catch (IOException e) {
					fail(e);
				}
				return true;
			} finally {
				cursor.close();
			}
		}

		/**
		 * A new file of the title's name in the category's folder: "name-1.ext" and so on if the name is taken.
		 */
		private File newFile(int category) throws IOException {
			File directory = DownloadStorage.getDirectory(FileCategories.getCategoryFolder(category));
			String name = TextUtils.isEmpty(title) ? Uri.parse(url).getLastPathSegment() : title;
			name = name == null ? "" : new File(name).getName();
			if (TextUtils.isEmpty(name) || name.equals(".") || name.equals("..")) {
				name = String.valueOf(id);
			}
			int dot = name.lastIndexOf('.') > 0 ? name.lastIndexOf('.') : name.length();
			File candidate = new File(directory, name);
			for (int i = 1; !candidate.createNewFile(); i++) {
				candidate = new File(directory, name.substring(0, dot) + "-" + i + name.substring(dot));
			}
			return candidate;
		}

		/**
		 * The row's ranges; a download without them, or whose file is gone, starts over: the server is asked for
		 * the file's size and whether it takes ranges, and the file is split into up to threads ranges.
		 */
		private void loadSegments(int threads) throws IOException {
			String[] byId = { String.valueOf(id) };
			Cursor cursor = resolver.query(Downloads.Table.THREADS_URI, new String[] { "id", "start_address",
					"downloaded_bytes", "total_bytes" }, "download_id = ?", byId, "start_address");
			while (cursor != null && cursor.moveToNext()) {
				segments.add(new Segment(cursor.getLong(0), cursor.getLong(1), cursor.getLong(2), cursor.getLong(3)));
			}
			if (cursor != null) {
				cursor.close();
			}
			if (!segments.isEmpty() && file.exists()) {
				return;
			}
			segments.clear();
			resolver.delete(Downloads.Table.THREADS_URI, "download_id = ?", byId);
			total = -1;
			int parts = 1;
			if (threads > 1) {
				HttpURLConnection probe = open("bytes=0-");
				int code = check(probe.getResponseCode());
				total = totalOf(probe, code);
				probe.disconnect();
				parts = code == 206 && total >= threads ? threads : 1;
			}
			RandomAccessFile out = new RandomAccessFile(file, "rw");
			out.setLength(0);
			out.close();
			for (int i = 0; i < parts; i++) {
				long start = total < 0 ? 0 : i * total / parts;
				long length = total < 0 ? -1 : (i + 1) * total / parts - start;
				ContentValues values = new ContentValues();
				values.put("download_id", id);
				values.put("start_address", start);
				values.put("total_bytes", length);
				Uri uri = resolver.insert(Downloads.Table.THREADS_URI, values);
				segments.add(new Segment(ContentUris.parseId(uri), start, 0, length));
			}
		}

		private void download() {
			long started = clock.currentTimeMillis();
			long before = 0;
			for (Segment segment : segments) {
				before += segment.done;
				segment.start();
			}
			try {
				for (Segment segment : segments) {
					while (segment.isAlive() && !stopped) {
						segment.join(FLUSH_MS);
						flush(false, before, started);
					}
				}
			} catch (InterruptedException e) {
				stopped = true;
			}
			long current = flush(true, before, started);
			ContentValues values = new ContentValues();
			if (error != 0) {
				values.put("status", error);
				values.put("errorMsg", errorMsg);
			} else if (!stopped) {
				total = total < 0 ? current : total;
				values.put("status", Downloads.Table.STATUS_SUCCESS);
				values.put("total_bytes", total);
			}
			if (values.size() > 0 && resolver.update(row, values, "status = ?", new String[] { String.valueOf(Downloads.Table.STATUS_RUNNING) }) > 0) {
				int status = values.getAsInteger("status");
				notifier.update(id, title, visibility, status, current, total);
				if (status == Downloads.Table.STATUS_SUCCESS) {
					sendBroadcast(new Intent("com.easy.downloader.ACTION_SEND_ANALYTICS").setPackage(getPackageName())
							.putExtra("status", status).putExtra("downloadId", id));
				}
				return;
			}
			notifier.notifications.cancel(id);
			Cursor cursor = resolver.query(row, new String[] { "_id" }, null, null, null);
			if (cursor != null) {
				if (!cursor.moveToFirst() && file != null) {
					file.delete();
				}
				cursor.close();
			}
		}

		/**
		 * Writes each range's bytes and the row's progress; returns the bytes fetched. While the download runs
		 * (last is false) only a row still running is written, and one that was paused or removed stops the task:
		 * it ends at once, and a range still waiting for the server drops what comes.
		 */
		private long flush(boolean last, long before, long started) {
			long current = 0;
			for (Segment segment : segments) {
				current += segment.done;
				ContentValues values = new ContentValues();
				values.put("downloaded_bytes", segment.done);
				values.put("total_bytes", segment.length);
				resolver.update(Downloads.Table.THREADS_URI, values, "id = ?",
						new String[] { String.valueOf(segment.rowId) });
			}
			ContentValues values = new ContentValues();
			values.put("current_bytes", current);
			values.put("total_bytes", total);
			values.put("download_size", current - before);
			values.put("download_time", clock.currentTimeMillis() - started);
			if (last) {
				resolver.update(row, values, null, null);
			} else if (resolver.update(row, values, "status = ?", new String[] { String.valueOf(Downloads.Table.STATUS_RUNNING) }) == 0) {
				stopped = true;
			} else {
				notifier.update(id, title, visibility, Downloads.Table.STATUS_RUNNING, current, total);
			}
			return current;
		}

		void fail(IOException e) {
			if (!stopped) {
				error = e instanceof StatusException ? ((StatusException) e).status
						: Downloads.Table.STATUS_HTTP_DATA_ERROR;
				errorMsg = e.toString();
				stopped = true;
			}
		}

		HttpURLConnection open(String range) throws IOException {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(20000);
			if (range != null) {
				connection.setRequestProperty("Range", range);
			}
			return connection;
		}

		/**
		 * One range of the file: length bytes (-1: up to the end) from start, done of them fetched.
		 */
		final class Segment extends Thread {
			final long rowId;
			final long start;
			volatile long done;
			volatile long length;

			Segment(long rowId, long start, long done, long length) {
				this.rowId = rowId;
				this.start = start;
				this.done = done;
				this.length = length;
			}

			@Override
			public void run() {
				if (stopped || length >= 0 && done >= length) {
					return;
				}
				try {
					long position = start + done;
					HttpURLConnection connection = open(position > 0 || segments.size() > 1
							? "bytes=" + position + "-" + (length >= 0 ? String.valueOf(start + length - 1) : "") : null);
					int code = check(connection.getResponseCode());
					if (code == 200 && position > 0) {
						if (start > 0) {
							throw new StatusException(Downloads.Table.STATUS_CANNOT_RESUME, "the server sends no ranges");
						}
						done = 0;
						position = 0;
					}
					if (length < 0 && totalOf(connection, code) >= 0) {
						total = totalOf(connection, code);
						length = total;
					}
					InputStream in = connection.getInputStream();
					RandomAccessFile out = new RandomAccessFile(file, "rw");
					try {
						out.seek(position);
						byte[] buffer = new byte[8192];
						int count;
						while ((length < 0 || done < length) && (count = in.read(buffer, 0, (int) (length < 0
								? buffer.length : Math.min(buffer.length, length - done)))) >= 0 && !stopped) {
							out.write(buffer, 0, count);
							done += count;
						}
					} finally {
						out.close();
						in.close();
						connection.disconnect();
					}
					if (!stopped && length >= 0 && done < length) {
						throw new IOException("the connection closed after " + done + " of " + length + " bytes");
					}
				} catch (IOException e) {
					fail(e);
				}
			}
		}
	}

	/**
	 * The reply's code if it brings the file; an HTTP error ends the download with its code.
	 */
	static int check(int code) throws StatusException {
		if (code == 200 || code == 206) {
			return code;
		}
		throw new StatusException(Downloads.Table.isStatusError(code) ? code
				: Downloads.Table.STATUS_UNHANDLED_HTTP_CODE, "HTTP " + code);
	}

	/**
	 * The whole file's size from a reply: Content-Range's total for a range, else Content-Length; -1 if unknown.
	 */
	static long totalOf(HttpURLConnection connection, int code) {
		String range = connection.getHeaderField("Content-Range");
		String size = code == 206 ? (range != null ? range.substring(range.lastIndexOf('/') + 1) : null)
				: connection.getHeaderField("Content-Length");
		try {
			return size != null ? Long.parseLong(size.trim()) : -1;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	static final class StatusException extends IOException {
		final int status;

		StatusException(int status, String message) {
			super(message);
			this.status = status;
		}
	}
}
