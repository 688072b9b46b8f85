/*
 * Stores tracking log records in a local SQLite table and forwards them to AdTracker in batches.
 * Each addRecord call inserts one row on a new thread. Unless another sending thread has set busy,
 * that thread then calls sendPending to read the oldest PAGE_SIZE rows and report them, and
 * deletes the ids it gets back. Rows stay stored until at least PAGE_SIZE of them exist.
 */
package com.fw.basemodules.ad.mopub.base.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.text.TextUtils;

import com.fw.basemodules.ad.tracking.AdTracker;
import com.fw.basemodules.ad.tracking.AdTracker.LogRecord;
import com.fw.basemodules.util.Clock;

import java.util.ArrayList;
import java.util.List;

public final class LogStore {

	/**
	 * Creates the xslg table on first open. On any version change it drops and recreates the
	 * table, so all stored rows are lost.
	 */
	private final class LogStoreHelper extends SQLiteOpenHelper {
		public LogStoreHelper(final Context context) {
			super(context, "xslg.db", null, 1);
		}

		@Override
		public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
			try {
				db.execSQL("DROP TABLE IF EXISTS xslg");
			} catch (final SQLException sqle) {
				throw sqle;
			}
			try {
				db.execSQL("CREATE TABLE xslg(_id INTEGER PRIMARY KEY AUTOINCREMENT, nt TEXT, lg TEXT, k TEXT, st TEXT, lt TEXT, ug TEXT, ua TEXT );");
			} catch (final SQLException sqle) {
				throw sqle;
			}
		}

		@Override
		public final void onCreate(final SQLiteDatabase db) {
			try {
				db.execSQL("CREATE TABLE xslg(_id INTEGER PRIMARY KEY AUTOINCREMENT, nt TEXT, lg TEXT, k TEXT, st TEXT, lt TEXT, ug TEXT, ua TEXT );");
			} catch (final SQLException sqle) {
				throw sqle;
			}
		}
	}

	/**
	 * sendPending sends nothing while fewer than this many rows are stored. After that it sends
	 * exactly this many, oldest _id first.
	 */
	private static final int PAGE_SIZE = 100;

	private static LogStore instance;

	/**
	 * Builds the shared store on first call. Contexts passed on later calls are ignored.
	 */
	public static LogStore getInstance(final Context context) {
		if (instance == null) {
			instance = new LogStore(context);
		}
		return instance;
	}

	private SQLiteOpenHelper helper = null;

	private Context appContext;

	/**
	 * Set while one thread reads, reports and deletes a batch. Other threads that see it set only
	 * insert their row and return.
	 */
	boolean busy = false;

	private LogStore(final Context context) {
		appContext = context.getApplicationContext();
		helper = new LogStoreHelper(this.appContext);
	}

	/**
	 * Returns the row id from SQLiteDatabase.insert, or 0 if opening the database or inserting
	 * throws.
	 */
	public final long insert(final ContentValues values) {
		try {
			return this.helper.getWritableDatabase().insert("xslg", null, values);
		} catch (final Exception e) {
		}
		return 0;
	}

	/**
	 * The argument goes into the sortOrder slot of SQLiteQueryBuilder.query, so it can hold both
	 * an order and a limit. For example, "_id ASC  LIMIT 100" becomes "ORDER BY _id ASC  LIMIT
	 * 100". Returns null if anything throws.
	 */
	private Cursor query(final String limit) {
		try {
			final SQLiteDatabase db = this.helper.getReadableDatabase();
			final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			qb.setTables("xslg");
			return qb.query(db, null, null, null, null, null, limit);
		} catch (final Exception e) {
		}
		return null;
	}

	/**
	 * The where clause is used as given, with no arguments. Returns the deleted row count, or -1
	 * if anything throws.
	 */
	public final int delete(final String where) {
		try {
			return this.helper.getWritableDatabase().delete("xslg", where, null);
		} catch (final Exception e) {
		}
		return -1;
	}

	public final void addRecord(final String nt, final String lg, final String k, final String st, final String ug, final String ua) {
		final Thread thread = new Thread() {
			@Override
			public final void run() {
				Integer[] ids = null;

				try {
					// insert
					final ContentValues initialValues = new ContentValues();
					initialValues.put("nt", nt);
					initialValues.put("lg", lg);
					initialValues.put("k", k);
					initialValues.put("st", st);
					initialValues.put("lt", Clock.now());
					initialValues.put("ug", ug);
					initialValues.put("ua", ua);
					insert(initialValues);
				} catch (final NumberFormatException e) {
					e.printStackTrace();
				}

				// lock check
				if (LogStore.this.busy) {
					return;
				}

				LogStore.this.busy = true;

				// execute
				ids = sendPending();
				if (ids != null) {
					if (ids.length > 0) {
						// With ids 1 to 100 this builds "_id IN (1, 2, ..., 100) ".
						delete(String.format("_id IN (%s) ", TextUtils.join(", ", ids)));
					}
				}

				// unlock
				LogStore.this.busy = false;
			}
		};
		thread.start();
	}

	final Integer[] sendPending() {
		try {
			final Cursor cursor = query("_id ASC  LIMIT " + PAGE_SIZE);
			if (cursor != null) {
				// With 99 rows nothing is reported and null is returned, so no rows are deleted.
				if (cursor.getCount() >= PAGE_SIZE) {
					int index = 0;
					final Integer[] ids = new Integer[PAGE_SIZE];
					final List<LogRecord> records = new ArrayList<LogRecord>();
					while (cursor.moveToNext()) {
						if (index >= PAGE_SIZE) {
							break;
						}
						ids[index] = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
						
						final LogRecord record = new LogRecord();
						record.network = cursor.getString(cursor.getColumnIndexOrThrow("nt"));
						record.logName = cursor.getString(cursor.getColumnIndexOrThrow("lg"));
						record.key = cursor.getString(cursor.getColumnIndexOrThrow("k"));
						record.state = cursor.getString(cursor.getColumnIndexOrThrow("st"));
						record.loadTime = cursor.getString(cursor.getColumnIndexOrThrow("lt"));
						record.userGroup = cursor.getString(cursor.getColumnIndexOrThrow("ug"));
						record.userAgent = cursor.getString(cursor.getColumnIndexOrThrow("ua"));
						records.add(record);
						
						index++;
					}
					cursor.close();
					// Reporting comes before deletion. If report throws, the catch returns null
					// and the rows stay stored for a later batch.
					AdTracker.report(appContext, records);
					return ids;
				}
				cursor.close();
			}
		} catch (final Exception e) {
		}

		return null;
	}
}
