/*
 * Stores upload records in one SQLite table, uploadfiles, inside fileupload.db, and serves it
 * through the ContentProvider calls. Every query, insert, update and delete targets that table
 * whatever the Uri path. The Uri is used only for change notification and, on insert, to build the
 * returned row Uri. Writes notify observers of the given Uri, so registered ContentObservers and
 * cursors refresh. Failures are swallowed: query returns null, update and delete return -1, and
 * insert returns Uri.EMPTY.
 */
package com.drasara.android.upload;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

/**
 * 上传文件存储
 */
public final class UploadFileProvider extends ContentProvider {

	private static String authority = "com.drasara.android.uploadfile";

	public static final Uri contentUri = Uri.parse("content://"
			+ authority + "/" + "uploadfile");
	
	private SQLiteOpenHelper dbHelper = null;

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public boolean onCreate() {
		// The helper opens the database lazily on the first getReadableDatabase or
		// getWritableDatabase call, so the table is created then, not here.
		dbHelper = new DatabaseHelper(getContext());
		return (dbHelper == null) ? false : true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db;
		Uri rowUri = Uri.EMPTY;
		try {
			db = this.dbHelper.getWritableDatabase();
			long rowId = db.insert("uploadfiles", null, values);
			if (rowId != -1) {
				getContext().getContentResolver().notifyChange(uri, null);
			}		
			// Built even when db.insert returned -1, which gives a Uri ending in /-1; only an
			// exception leaves Uri.EMPTY.
			rowUri = Uri.parse(UploadFileProvider.contentUri.toString() + "/" + rowId);
		} catch (Exception e) {
		}
		return rowUri;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db;
		Cursor c = null;
		try {
			db = this.dbHelper.getReadableDatabase();
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			qb.setTables("uploadfiles");
			c = qb.query(db, projection, selection, selectionArgs, null,
					null, sortOrder);
			// Cursors are tied to the queried Uri, so the notifyChange calls in the write methods
			// make them see new data.
			c.setNotificationUri(getContext().getContentResolver(), uri);
		} catch (Exception e) {
			c = null;
		}
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db;
		int row = -1;
		try {
			db = dbHelper.getWritableDatabase();
			row = db.update("uploadfiles", values, selection, selectionArgs);
			getContext().getContentResolver().notifyChange(uri, null);
		} catch (Exception e) {
			row = -1;
		}
		return row;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db;
		int row = -1;
		try {
			db = dbHelper.getWritableDatabase();
			row = db.delete("uploadfiles", selection, selectionArgs);
			getContext().getContentResolver().notifyChange(uri, null);
		} catch (Exception e) {
			row = -1;
		}
		return row;
	}


	private final class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context) {
			// Schema version 2; raising it runs onUpgrade, which drops the table and every stored
			// row before recreating it.
			super(context, "fileupload.db", null, 2);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			try {
				db
						.execSQL("CREATE TABLE uploadfiles(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
								+ "FILE_NAME TEXT, FILE_PATH TEXT, FILE_SIZE LONG, "
								+ "FILE_UPLOAD_STATUS INTEGER, FILE_TYPE INTEGER, "
								+ "FILE_ADD_TIME LONG, FILE_LAST_MODIFY_TIME LONG, "
								+ "FILE_UPLOAD_CURRENT_BYTES LONG, FILE_UPLOAD_SPEED LONG, "
								+ "FILE_UPLOAD_DOWNLOADURL TEXT, FILE_MD5 TEXT, "
								+ "APK_PACKAGE_NAME TEXT "
								+ ");");
			} catch (SQLException e) {
				throw e;
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db,
				int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS uploadfiles");
			onCreate(db);
		}
	}



	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		int result = 0;
		SQLiteDatabase dataBase = null;

		try {
			dataBase = dbHelper.getWritableDatabase();
			// insert reuses this helper's cached writable database on the same thread, so its
			// writes join this transaction and commit together at endTransaction.
			dataBase.beginTransaction();

			for (int i = 0; i < values.length; i++) {
				if (values[i] != null) {
					insert(uri, values[i]);
					// Counts each non-null entry handed to insert, not rows actually written,
					// because insert swallows its own failures.
					result++;
				}
			}
			dataBase.setTransactionSuccessful();
		} catch (Exception ex) {
		} finally {
			if (dataBase != null) {
				dataBase.endTransaction();
			}
		}

		return result;
	}
}
