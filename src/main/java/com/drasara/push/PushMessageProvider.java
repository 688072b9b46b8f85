/*
 * Content provider over a single SQLite table, pushmsg, holding received push messages.
 * PushDatabaseHelper creates and drops the table through the static createTable and dropTable.
 * insert, query, update and delete all act on that one table whatever the URI path, and they
 * notify observers of the given URI so cursors returned by query refresh. Errors are caught, and
 * each method returns a sentinel value instead of throwing.
 */
package com.drasara.push;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public final class PushMessageProvider extends ContentProvider {
	private static String authority = "com.drasara.pushmsg";
	
	public static Uri getContentUri() {
		// Built lazily once and then cached; the authority is constant, so the URI never changes.
		if (contentUri == null) {
			contentUri = Uri.parse("content://" + authority + "/msg");
		}
		return contentUri;
	}
	
	/**
	 * Declared after getContentUri but static, so it is initialised before any call.
	 */
	private static Uri contentUri = null;
	
	private SQLiteOpenHelper dbHelper = null;

	@Override
	public final boolean onCreate() {
		// Returning true reports that setup succeeded; the database is opened only on the first
		// get*Database call.
		dbHelper = new PushDatabaseHelper(this, getContext());
		return true;
	}

	@Override
	public final String getType(Uri uri) {
		return null;
	}

	@Override
	public final Uri insert(Uri uri, ContentValues values) {
		Uri r = null;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// insert returns -1 on failure, so observers are notified only for a row that was
			// actually added.
			long rowId = db.insert("pushmsg", null, values);
			if (rowId != -1) {

				getContext().getContentResolver().notifyChange(uri, null);
			}
			// Still built when rowId is -1, giving a URI ending in /-1; Uri.EMPTY comes back only
			// when an exception was thrown.
			r = Uri.parse(getContentUri().toString() + "/" + rowId);
		} catch (Exception e) {
			r = Uri.EMPTY;
		}
		return r;
	}

	@Override
	public final Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			qb.setTables("pushmsg");
			cursor = qb.query(db, projection, selection, selectionArgs, null,
					null, sortOrder);
			// The cursor watches the requested URI, so the notifyChange calls in insert, update
			// and delete refresh it.
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
		} catch (Exception e) {
			cursor = null;
		}

		return cursor;
	}

	@Override
	public final int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// -1 reports failure to callers, which keeps it apart from a result of 0 rows affected.
		int r = -1;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			r = db.update("pushmsg", values, selection,
					selectionArgs);
			getContext().getContentResolver().notifyChange(uri, null);
		} catch (Exception e) {
			r = -1;
		}
		return r;
	}

	@Override
	public final int delete(Uri uri, String selection, String[] selectionArgs) {
		int r = -1;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			r = db.delete("pushmsg", selection, selectionArgs);
			getContext().getContentResolver().notifyChange(uri, null);
		} catch (Exception e) {
			r = -1;
		}
		return r;
	}

	// Used by the database helper to create the message table.
	static void createTable(SQLiteDatabase db) {
		try {
			// _id is the autoincrement row key for cursors, and msgid holds the message id that
			// PushNotificationReceiver matches when it sets status.
			db.execSQL("CREATE TABLE pushmsg(_id INTEGER PRIMARY KEY AUTOINCREMENT,msgid INTEGER, type INTEGER, title TEXT, body TEXT, url TEXT, timestamp INTEGER, status INTEGER, imgurl TEXT, extras TEXT );");
			return;
		} catch (SQLException e) {
			throw e;
		}
	}

	// Used by the database helper to drop the message table.
	static void dropTable(SQLiteDatabase db) {
		try {
			db.execSQL("DROP TABLE IF EXISTS pushmsg");
			return;
		} catch (SQLException e) {
			throw e;
		}
	}

}
