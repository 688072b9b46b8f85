/*
 * Content provider over a SQLite store of downloads, their request headers and download threads,
 * plus the file category table. URI_MATCHER turns each incoming URI into an integer code, and
 * insert, update, delete and query branch on that code. Writes to downloads notify observers
 * through notifyContentChanged and may start DownloadService; rows with destination 6 are stored
 * as already successful and can get a notification at once. DatabaseHelper builds the schema on
 * first open and adds columns on upgrade. Errors in the four data operations are printed and
 * returned as null or 0, never rethrown.
 */
package com.easy.downloader.downloads;

import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.easy.downloader.category.FileCategories;
import com.easy.downloader.util.MultiMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public final class DownloadProvider extends ContentProvider {
	private static final String TAG = DownloadProvider.class.getSimpleName();
	private static final UriMatcher URI_MATCHER;

	private SQLiteOpenHelper dbHelper = null;

	/**
	 * Time source for lastmod and the notification time; onCreate fills it only while still null,
	 * so same-package code can set it before creation.
	 */
	SystemAccess clock;

	/**
	 * Codes returned by URI_MATCHER; an unregistered URI yields -1, which query rejects explicitly
	 * and the other operations reach through their fallback branch.
	 */
	private static final int DOWNLOADS = 1;
	private static final int DOWNLOADS_ID = 2;
	private static final int DOWNLOAD_HEADERS_ID = 5;
	private static final int FILE_CATEGORY = 6;
	private static final int DOWNLOAD_THREADS = 7;

	static {
		// "#" matches only a numeric segment, so my_downloads/threads matches DOWNLOAD_THREADS and
		// never DOWNLOADS_ID.
		URI_MATCHER = new UriMatcher(-1);
		URI_MATCHER.addURI("com.drasara.android.download", "my_downloads",DOWNLOADS);
		URI_MATCHER.addURI("com.drasara.android.download",
				"my_downloads/#", DOWNLOADS_ID);
		URI_MATCHER.addURI("com.drasara.android.download",
				"my_downloads/#/headers", DOWNLOAD_HEADERS_ID);
		URI_MATCHER.addURI("com.drasara.android.download",
				"my_downloads/threads", DOWNLOAD_THREADS);
		URI_MATCHER.addURI("com.drasara.android.download", "file_category", FILE_CATEGORY);
		
	}

	@Override
	public final boolean onCreate() {
		if (this.clock == null) {
			this.clock = new DefaultSystemAccess(getContext());
		}
		this.dbHelper = new DatabaseHelper(getContext());
		Context context = getContext();
		// DownloadService is started on every provider creation, independent of any insert.
		context.startService(new Intent(context, DownloadService.class));
		return true;
	}

	@Override
	public final String getType(Uri uri) {
		// Only the two downloads URIs have a MIME type; headers, threads and file_category URIs
		// throw IllegalArgumentException.
		switch (URI_MATCHER.match(uri)) {
		case DOWNLOADS:
			return "vnd.android.cursor.dir/download";
		case DOWNLOADS_ID:
			return "vnd.android.cursor.item/download";
		}
		throw new IllegalArgumentException("Unknown URI: " + uri);
	}

	/**
	 * Inserts a row in the database
	 */
	@Override
	public final Uri insert(Uri uri, ContentValues values) {
		// Every URI other than threads and downloads throws inside this try and is caught, so
		// callers get null for unknown URIs, failed inserts and any other exception alike.
		try {
			SQLiteDatabase db = this.dbHelper.getWritableDatabase();
			int match = URI_MATCHER.match(uri);
			long rowId = -1L;
			if (match == DOWNLOAD_THREADS) {
				// Thread rows take the caller's values unfiltered; the returned URI is THREADS_URI
				// plus the new row id.
				rowId = db.insert("download_threads", null, values);
				if (rowId == -1L) {
					Log.d(TAG, "couldn't insert into threads table");
					return null;
				}

				uri = ContentUris.withAppendedId(Downloads.Table.THREADS_URI, rowId);
				return uri;
			} else if (match == DOWNLOADS) {
				// Only the listed keys are copied, so other caller keys, including the
				// http_header_ entries, never reach the downloads table; headers go through
				// insertRequestHeaders instead.
				ContentValues filteredValues = new ContentValues();

				copyString("uri", values, filteredValues);
				copyString("entity", values, filteredValues);
				copyBoolean("no_integrity", values, filteredValues);
				copyString("hint", values, filteredValues);

				copyInteger("file_category", values, filteredValues);
				copyInteger("thread_num", values, filteredValues);
				copyString("mimetype", values, filteredValues);
				copyString("image", values, filteredValues);
				copyInteger("new", values, filteredValues);
				copyString("extra", values, filteredValues);
				Integer dest = values.getAsInteger("destination");

				copyInteger("destination", values, filteredValues);

				Integer visibility = values.getAsInteger("visibility");
				// With no caller visibility, destination 0 gives visibility 1 and any other
				// destination gives 2.
				if (visibility == null) {
					if (dest.intValue() == 0) {
						filteredValues.put("visibility", Integer.valueOf(1));
					} else{
						filteredValues.put("visibility", Integer.valueOf(2));
					}
				} else {
					filteredValues.put("visibility", visibility);
				}
				copyInteger("control", values, filteredValues);

				// Destination 6 is stored as already successful with the caller's total_bytes and
				// scanned flag; every other destination starts pending with total_bytes -1 and
				// current_bytes 0.
				if (values.getAsInteger("destination").intValue() == 6) {
					filteredValues.put("status", Integer.valueOf(Downloads.Table.STATUS_SUCCESS));
					filteredValues.put("total_bytes",
							values.getAsLong("total_bytes"));
					filteredValues.put("current_bytes", Integer.valueOf(0));
					copyInteger("scanned", values, filteredValues);
					copyString("_data", values, filteredValues);

				}

				else {
					filteredValues.put("status", Integer.valueOf(Downloads.Table.STATUS_PENDING));
					filteredValues.put("total_bytes", Integer.valueOf(-1));
					filteredValues.put("current_bytes", Integer.valueOf(0));
					copyString("_data", values, filteredValues);
				}

				// The same timestamp is reused below as the notification time.
				long lastMod = this.clock.currentTimeMillis();
				filteredValues.put("lastmod", Long.valueOf(lastMod));

				copyString("notificationpackage", values, filteredValues);
				copyString("notificationaction", values, filteredValues);
				copyString("notificationextras", values, filteredValues);
				copyString("cookiedata", values, filteredValues);
				copyString("useragent", values, filteredValues);
				copyString("referer", values, filteredValues);
				// title and description are always stored, as empty strings when absent or null.
				copyStringOrDefault("title", values, filteredValues, "");
				copyStringOrDefault("description", values, filteredValues, "");

				if (values.containsKey("is_visible_in_downloads_ui")) {
					copyBoolean("is_visible_in_downloads_ui", values,
							filteredValues);
				}

				else {
					// When the caller doesn't choose, the row shows in the downloads UI only if
					// destination is missing or 0.
					boolean isPublicApi = (dest == null)
							|| (dest.intValue() == 0);
					filteredValues.put("is_visible_in_downloads_ui", Boolean
							.valueOf(isPublicApi));
				}

				copyInteger("allowed_network_types", values, filteredValues);
				copyBoolean("allow_roaming", values, filteredValues);
				copyInteger("isresource", values, filteredValues);

				// A -1 row id means the insert failed; null is returned and no headers are
				// written.
				rowId = db.insert("downloads", null, filteredValues);
				if (rowId == -1L) {
					Log.d(TAG, "couldn't insert into downloads database");
					return null;
				}

				// Headers need the new row id, so they can only be written after the downloads row
				// exists.
				insertRequestHeaders(db, rowId, values);

				Context context = getContext();

				// Completed downloads get a notification built here instead of a service start;
				// the visibility check uses the caller's original value, not the default filled in
				// above.
				if (values.getAsInteger("destination").intValue() == 6) {
					if (Downloads.Table.isNotificationToBeDisplayed(visibility)) {
						DownloadNotifier manager = new DownloadNotifier(context, this.clock);

						String title = values.getAsString("title");
						NotificationCompat.Builder builder = new NotificationCompat.Builder(
								manager.context);
						builder
								.setSmallIcon(android.R.drawable.stat_sys_download_done);
						// A null or empty title falls back to the download_unknown_title resource.
						title = title != null && title.length() != 0 ? title
								: manager.context.getResources().getString(
										com.easy.downloader.R.string.download_unknown_title);

						Uri contentUri = ContentUris.withAppendedId(
								Downloads.Table.CONTENT_URI,
										rowId);

						String caption;
						Intent intent;
						if (Downloads.Table.isStatusError(200)) {
							caption = manager.context.getResources().getString(
									com.easy.downloader.R.string.notification_download_failed);

							intent = new Intent(
									"android.intent.action.DOWNLOAD_LIST");
						} else {
							caption = manager.context.getResources().getString(
									com.easy.downloader.R.string.notification_download_complete);

							intent = new Intent(
									"android.intent.action.DOWNLOAD_OPEN");
						}

						// Both intents are explicit broadcasts to DownloadReceiver carrying the
						// row's content URI; their different actions keep the two PendingIntents
						// distinct despite the shared request code 0.
						intent.setClass(manager.context,
								DownloadReceiver.class);

						intent.setData(contentUri);
						builder.setContentIntent(PendingIntent.getBroadcast(
								manager.context, 0, intent, PendingIntent.FLAG_IMMUTABLE));

						builder.setWhen(lastMod);
						builder.setContentTitle(title);
						builder.setContentText(caption);

						Intent hideIntent = new Intent(
								"android.intent.action.DOWNLOAD_HIDE");

						hideIntent.setClass(manager.context,
								DownloadReceiver.class);
						hideIntent.setData(contentUri);

						builder.setDeleteIntent(PendingIntent.getBroadcast(manager.context, 0,
								hideIntent, PendingIntent.FLAG_IMMUTABLE));
						manager.notifications.show(rowId, builder.build());
					}
				} else {
					context.startService(new Intent(context,
							DownloadService.class));
				}

				// Uses the request's match code, so a DOWNLOADS insert notifies the root downloads
				// URI.
				notifyContentChanged(uri, match);
				uri = ContentUris.withAppendedId(Downloads.Table.CONTENT_URI, rowId);
				return uri;
			} else {

				Log.d(TAG, "calling insert on an unknown/invalid URI: " + uri);
				throw new IllegalArgumentException("Unknown/Invalid URI " + uri);
			}
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Schema version 6; onCreate builds the full current schema, while onUpgrade only adds columns
	 * introduced after older versions.
	 */
	private final class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context) {
			super(context, "downloads.db", null, 6);
		}

		@Override
		public final void onCreate(SQLiteDatabase db) {
            com.easy.downloader.db.TableHelper.dropTable(db, "downloads");

			Map<String, String> downloadColumns = new HashMap<String, String>();
			downloadColumns.put("_id", "INTEGER PRIMARY KEY AUTOINCREMENT");
			downloadColumns.put("uri", "TEXT");
			downloadColumns.put("method", "INTEGER");
			downloadColumns.put("entity", "TEXT");
			downloadColumns.put("no_integrity", "BOOLEAN");
			downloadColumns.put("hint", "TEXT");
			downloadColumns.put("_data", "TEXT");
			downloadColumns.put("mimetype", "TEXT");
			downloadColumns.put("destination", "INTEGER");
			downloadColumns.put("no_system", "BOOLEAN");
			downloadColumns.put("visibility", "INTEGER");

			downloadColumns.put("control", "INTEGER");
			downloadColumns.put("status", "INTEGER");
			downloadColumns.put("numfailed", "INTEGER");
			downloadColumns.put("lastmod", "BIGINT");
			downloadColumns.put("notificationpackage", "TEXT");
			downloadColumns.put("notificationaction", "TEXT");
			downloadColumns.put("notificationextras", "TEXT");
			downloadColumns.put("cookiedata", "TEXT");
			downloadColumns.put("useragent", "TEXT");
			downloadColumns.put("referer", "TEXT");
			downloadColumns.put("total_bytes", "INTEGER DEFAULT -1");
			downloadColumns.put("current_bytes", "INTEGER DEFAULT 0");
			downloadColumns.put("download_size", "INTEGER DEFAULT 0");
			downloadColumns.put("download_time", "INTEGER DEFAULT -1");
			downloadColumns.put("etag", "TEXT");
			downloadColumns.put("title", "TEXT");
			downloadColumns.put("description", "TEXT");
			downloadColumns.put("scanned", "BOOLEAN");

			downloadColumns.put("allow_roaming", "INTEGER NOT NULL DEFAULT 0");
			downloadColumns
					.put("allowed_network_types", "INTEGER NOT NULL DEFAULT 0");
			downloadColumns.put("is_visible_in_downloads_ui",
					"INTEGER NOT NULL DEFAULT 1");
			downloadColumns.put("bypass_recommended_size_limit",
					"INTEGER NOT NULL DEFAULT 0");
			downloadColumns.put("mediaprovider_uri", "TEXT");
			downloadColumns.put("deleted", "BOOLEAN NOT NULL DEFAULT 0");
			downloadColumns.put("errorMsg", "TEXT");

			// thread_num is NOT NULL without a default, so a downloads insert whose values lack it
			// fails and insert returns null.
			downloadColumns.put("thread_num", "INTEGER NOT NULL");

			downloadColumns.put("file_category", "INTEGER");
			downloadColumns.put("image", "TEXT");
			downloadColumns.put("new", "INTEGER");
			downloadColumns.put("isresource", "INTEGER");
			downloadColumns.put("extra", "TEXT");

            com.easy.downloader.db.TableHelper.createTable(db, "downloads", downloadColumns);

            com.easy.downloader.db.TableHelper.dropTable(db, "request_headers");

			Map<String, String> headerColumns = new HashMap<String, String>();
			headerColumns.put("id", "INTEGER PRIMARY KEY AUTOINCREMENT");
			headerColumns.put("download_id", "INTEGER NOT NULL");
			headerColumns.put("header", "TEXT NOT NULL");
			headerColumns.put("value", "TEXT NOT NULL");

            com.easy.downloader.db.TableHelper.createTable(db, "request_headers",
					headerColumns);

            com.easy.downloader.db.TableHelper.dropTable(db, "download_threads");

			Map<String, String> threadColumns = new HashMap<String, String>();
			threadColumns.put("id", "INTEGER PRIMARY KEY AUTOINCREMENT");
			threadColumns.put("download_id", "INTEGER NOT NULL");
			threadColumns.put("start_address", "INTEGER NOT NULL DEFAULT 0");
			threadColumns.put("downloaded_bytes",
					"INTEGER NOT NULL DEFAULT 0");
			threadColumns.put("total_bytes", "INTEGER NOT NULL DEFAULT 0");

            com.easy.downloader.db.TableHelper.createTable(db, "download_threads",
					threadColumns);

			ContentValues values = new ContentValues();
			values.put("is_visible_in_downloads_ui", Boolean.valueOf(false));
			db.update("downloads", values, "destination != 0", null);

			// Categories and their defaults are created only here, so they exist from the first
			// open; onUpgrade never creates them.
			FileCategories.createTable(db);

			// Insert the default categories
			FileCategories.insertDefaults(db);
		}

		/**
		 * Walks each version from oldVersion+1 to newVersion and runs its registered statements.
		 * Example: 2 to 6 runs the steps for 3, 5 and 6 (none is registered for 4), adding new,
		 * isresource and extra; the step for 2 is skipped.
		 */
		@Override
		public final void onUpgrade(SQLiteDatabase db, int oldVersion,
				int newVersion) {
			MultiMap<Integer, String> alternatives = new MultiMap<Integer, String>();

			alternatives.add(Integer.valueOf(2),
					"ALTER TABLE downloads ADD COLUMN image TEXT");
			alternatives.add(Integer.valueOf(3),
					"ALTER TABLE downloads ADD COLUMN new INTEGER");
			alternatives.add(Integer.valueOf(5),
					"ALTER TABLE downloads ADD COLUMN isresource INTEGER");
			alternatives.add(Integer.valueOf(6),
					"ALTER TABLE downloads ADD COLUMN extra TEXT");

			if (alternatives.size() == 0) {
				return;
			}

			int diff = newVersion - oldVersion;
			for (int i = 1; i <= diff; i++) {
				int upgradeTo = oldVersion + i;
				if (alternatives.containsKey(upgradeTo)) {
					List<String> upgradeCommands = alternatives
							.getValues(Integer.valueOf(upgradeTo));
					for (String cmd : upgradeCommands) {
						// An ALTER TABLE adding a column that already exists throws
						// SQLiteException, which is swallowed here.
						try {
							db.execSQL(cmd);
						} catch (SQLiteException e) {
							// a failing statement is skipped, the rest still run
						}
					}
				}
			}
		}
	}

	/**
	 * Stores each value whose key starts with http_header_ as one request_headers row, split at
	 * the first colon and trimmed: "Accept: text/html" gives header "Accept" and value
	 * "text/html". rowValues is reused, so each row overwrites header and value while download_id
	 * stays. A value without a colon throws after the downloads row already exists; insert catches
	 * it and returns null, leaving that row and any headers written before it.
	 */
	private static void insertRequestHeaders(SQLiteDatabase db,
			long downloadId, ContentValues values) {
		ContentValues rowValues = new ContentValues();
		rowValues.put("download_id", Long.valueOf(downloadId));
		Iterator iterator = values.valueSet().iterator();
		while (iterator.hasNext()) {
			Entry<String, Object> entry = (Entry<String, Object>) iterator.next();

			if (((String) entry.getKey())
					.startsWith("http_header_")) {
				String headerLine = entry.getValue().toString();
				if (!headerLine.contains(":")) {
					throw new IllegalArgumentException(
							"Invalid HTTP header line: " + headerLine);
				}
				String[] parts = headerLine.split(":", 2);
				rowValues.put("header", parts[0].trim());
				rowValues.put("value", parts[1].trim());
				db.insert("request_headers", null, rowValues);
			}
		}
	}

	/**
	 * Joins clauses with AND, each wrapped in parentheses, and keeps their arguments in the same
	 * order. Example: append("status=?", 200) then append("_id = ?", "7") gives "(status=?) AND
	 * (_id = ?)" with ["200", "7"]. An empty selection string is treated by SQLiteDatabase as no
	 * WHERE clause, so a builder with nothing appended matches every row.
	 */
	private static final class SelectionBuilder {
		public StringBuilder selection = new StringBuilder();
		public List<String> selectionArgs = new ArrayList<String>();

		/**
		 * A null or empty clause is dropped together with its arguments; each argument is stored
		 * through toString().
		 */
		public final <T> void append(String clause, T... args) {
			if ((clause == null) || (clause.length() == 0)) {
				return;
			}
			if (this.selection.length() != 0) {
				this.selection.append(" AND ");
			}
			this.selection.append("(").append(clause).append(")");
			if (args != null) {
				T[] argArray = args;
				int count = argArray.length;
				int index = 0;
				while (index < count) {
					Object obj = argArray[index];
					this.selectionArgs.add(obj.toString());
					index++;
				}
			}
		}

		public final String[] getArgs() {
			String[] argsArray = new String[this.selectionArgs.size()];
			return (String[]) this.selectionArgs.toArray(argsArray);

		}
	}

	/**
	 * Finds the ids of matching downloads and deletes their thread rows one id at a time; it must
	 * run before the downloads rows are deleted, since afterwards the selection no longer finds
	 * them.
	 */
	private static void deleteThreadsForDownloads(SQLiteDatabase db,
			String selection, String[] selectionArgs) {
		Cursor cursor = db.query("downloads", new String[] { "_id" },
				selection, selectionArgs, null, null, null, null);
		try {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				long downloadId = cursor.getLong(0);
				db.delete("download_threads", "download_id="
						+ downloadId, null);
				cursor.moveToNext();
			}
		} finally {
			cursor.close();
		}
	}

	/**
	 * Updates a row in the database
	 */
	@Override
    public final int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		try {
			SQLiteDatabase db = this.dbHelper.getWritableDatabase();
			int match = URI_MATCHER.match(uri);
			// Thread updates use the caller's selection directly and skip notification and the
			// service start.
			if (match == DOWNLOAD_THREADS) {
				return db.update("download_threads", values,
						selection, selectionArgs);
			}

			// The service is started when a row is marked deleted, set back to pending, or has
			// bypass_recommended_size_limit in the values.
			boolean updateSchedule = (values.containsKey("deleted"))
					&& (values.getAsInteger("deleted").intValue() != 0);

			Integer status = values.getAsInteger("status");
			boolean isRestart = (status != null)
					&& (status.intValue() == Downloads.Table.STATUS_PENDING);

			boolean startService = (values.containsKey("bypass_recommended_size_limit"))
					|| (updateSchedule) || (isRestart);
			switch (match) {
			case DOWNLOADS:
			case DOWNLOADS_ID:
				SelectionBuilder queryBuilder = createSelectionBuilder(uri,
						selection, selectionArgs, match);

				int count = 0;
				// Empty values skip the SQL update and count stays 0, but observers are still
				// notified.
				if (values.size() > 0) {
					count = db.update("downloads", values,
							queryBuilder.selection
                            .toString(), queryBuilder
                            .getArgs());
				}

				notifyContentChanged(uri,
						match);

				if (startService) {
					Context context = getContext();
					context.startService(new Intent(context,
							DownloadService.class));
				}
				return count;
			}

			// Headers and file_category URIs end here; the exception is caught below and the
			// caller gets 0.
			Log.d(TAG, "updating unknown/invalid URI: " + uri);
			throw new UnsupportedOperationException("Cannot update URI: " + uri);

		} catch (UnsupportedOperationException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}

	/**
	 * Notifies observers of the downloads URI, or of the single download's URI
	 */
	private void notifyContentChanged(Uri uri, int match) {
		// For DOWNLOADS_ID the id comes from the URI, so my_downloads/42 notifies CONTENT_URI/42;
		// any other match notifies the root CONTENT_URI.
		Long downloadId = null;
		if (match == DOWNLOADS_ID)
            downloadId = Long.parseLong(getIdFromUri(uri));

		Uri rootUri = Downloads.Table.CONTENT_URI;
		if (downloadId != null) {
            rootUri = ContentUris.withAppendedId(rootUri,
					downloadId.longValue());
		}
		getContext().getContentResolver().notifyChange(rootUri, null);
	}

	/**
	 * Used to build a selection argument
	 */
	private static SelectionBuilder createSelectionBuilder(Uri uri,
			String initialSelection, String[] initialSelectionArgs, int uriMatch) {
		// The caller's selection goes first and the id clause last, so the caller's "?"
		// placeholders line up with the leading arguments. For my_downloads/42 with "status=?" and
		// ["200"] the result is "(status=?) AND (_id = ?)" with ["200", "42"].
		SelectionBuilder queryBuilder = new SelectionBuilder();
		queryBuilder.append(initialSelection, initialSelectionArgs);


		if (uriMatch == DOWNLOADS_ID) {
			String id = getIdFromUri(uri);

			queryBuilder.append("_id = ?", new String[] { id });
		}
		return queryBuilder;
	}

	/**
     * Returns the ID from a given URI
     * 
     */
    private static String getIdFromUri(Uri uri) {
        // Segment 0 is my_downloads; segment 1 is the id for both my_downloads/# and
        // my_downloads/#/headers.
        return uri.getPathSegments().get(1).toString();
    }

	/**
	 * Used to delete rows from the database
	 */
	@Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
		try {
			SQLiteDatabase db = this.dbHelper.getWritableDatabase();
			int match = URI_MATCHER.match(uri);
			int count = 0;
			switch (match) {
			case DOWNLOADS:
			case DOWNLOADS_ID:
			    // Headers for every matching id go first, then threads, then the downloads rows,
			    // all with the same combined selection; both earlier steps find their ids by
			    // querying downloads, so the order matters.
			    SelectionBuilder queryBuilder = createSelectionBuilder(
                        uri, selection, selectionArgs, match);
				String selectionQuery = queryBuilder.selection
                        .toString();
				String[] selecionArguments = queryBuilder.getArgs();

				Cursor downloadsCursor = db.query("downloads",
						new String[] { "_id" }, selectionQuery,
						selecionArguments, null, null, null, null);
				try {

					for (downloadsCursor.moveToFirst(); 
							!downloadsCursor.isAfterLast();
							downloadsCursor.moveToNext()) {
						long id = downloadsCursor.getLong(0);
                        db.delete("request_headers",
								"download_id=" + id, null);
					}
				} finally {
					downloadsCursor.close();
				}
				deleteThreadsForDownloads(db, 
						queryBuilder.selection.toString(), queryBuilder.getArgs());
				count = db.delete("downloads", 
						queryBuilder.selection.toString(), queryBuilder.getArgs());

				notifyContentChanged(uri, match);

				return count;
			// Threads are deleted with the caller's selection unchanged and no notification.
			case DOWNLOAD_THREADS:
				count = db.delete("download_threads", selection, selectionArgs);
				return count;
			}
			Log.d(TAG, "deleting unknown/invalid URI: " + uri);
			throw new UnsupportedOperationException("Cannot delete URI: " + uri);

		} catch (UnsupportedOperationException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;

	}

	/**
	 * Perform a query, Provide the base URI, along with returning the columns
	 * that are needed from the table
	 */
	@Override
    public final Cursor query(Uri uri, String[] columns, String selection,
			String[] selectionArgs, String sortOrder) {
		try {
			// Unknown URIs, invalid header queries and any other failure are printed and yield
			// null instead of a cursor.
			SQLiteDatabase db = this.dbHelper.getReadableDatabase();
			int match = URI_MATCHER.match(uri);
			if (match == -1) {
				throw new IllegalArgumentException("Unknown URI: " + uri);
			}
			// Header queries take no projection, selection or sort; the download id comes from the
			// URI and the cursor always has the columns header and value.
			if (match == DOWNLOAD_HEADERS_ID) {
				if ((columns != null) || (selection != null)
						|| (sortOrder != null)) {
					throw new UnsupportedOperationException(
							"Request header queries do not support projections, selections or sorting");
				}

				String selectionQuery = "download_id="
						+ getIdFromUri(uri);
				Cursor cursor = db.query("request_headers",
						new String[] { "header", "value" }, selectionQuery,
						null, null, null, null);
				return cursor;
			}
			if (match == DOWNLOAD_THREADS) {
				return db.query("download_threads", columns, selection,
						selectionArgs, null, null, sortOrder);

			}
			// Only file_category and downloads cursors are registered for change notification on
			// the request URI.
			if (match == FILE_CATEGORY) {
				Cursor ret = db.query("file_category", columns,
						selection, selectionArgs, null, null, sortOrder);

				if (ret != null) {
					ret.setNotificationUri(getContext().getContentResolver(),
							uri);
				}
				return ret;
			}
 			// Both DOWNLOADS and DOWNLOADS_ID reach here; only the id form adds the _id clause.
 			SelectionBuilder queryBuilder = createSelectionBuilder(uri,
					selection, selectionArgs, match);
			Cursor ret = db.query("downloads", columns, queryBuilder.selection
					.toString(), queryBuilder.getArgs(), null, null, sortOrder);
			
			if (ret != null) {
				ret.setNotificationUri(getContext().getContentResolver(), uri);
			}
			return ret;

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (UnsupportedOperationException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * ContentValues getAs* returns null when a key is missing or can't be converted, so such keys
	 * are left out and any column default applies.
	 */
	private static final void copyInteger(String key, ContentValues from, ContentValues to) {
		Integer i = from.getAsInteger(key);
		if (i != null) {
			to.put(key, i);
		}
	}

	private static final void copyBoolean(String key, ContentValues from, ContentValues to) {
		Boolean b = from.getAsBoolean(key);
		if (b != null) {
			to.put(key, b);
		}
	}

	private static final void copyString(String key, ContentValues from, ContentValues to) {
		String s = from.getAsString(key);
		if (s != null) {
			to.put(key, s);
		}
	}

	/**
	 * The default is used when the key is absent or null in from.
	 */
	private static final void copyStringOrDefault(String key, ContentValues from, ContentValues to, String defaultValue) {
		copyString(key, from, to);
		if (!to.containsKey(key)) {
			to.put(key, defaultValue);
		}
	}
}
