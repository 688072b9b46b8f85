/*
 * A content provider over a separate recvapps.db database with one recvapps table. Every operation
 * uses that table whatever the URI path is, and each write notifies observers of the URI passed
 * in. Exceptions are swallowed without logging: inserts return Uri.EMPTY, queries return null, and
 * updates and deletes return -1 so callers can tell failure from zero matched rows.
 */
package com.drasara.model;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public final class ReceivedFilesProvider extends ContentProvider {
    private static String AUTHORITY = "com.drasara.android.recvapplist";
    /**
     * The path segment is the same as AppsProvider's, but the authority is different, so the two
     * URIs do not collide.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/applist");
    private SQLiteOpenHelper dbHelper = null;

    @Override
    public final boolean onCreate() {
        // Only the helper is created here, and the database opens on first access.
        dbHelper = new ReceivedDbHelper(getContext());
        return true;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        Uri result = Uri.EMPTY;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            long rowId = db.insert(ReceivedDbHelper.TABLE_NAME, null, values);
            if (rowId != -1) getContext().getContentResolver().notifyChange(uri, null);
            String noteUri = CONTENT_URI.toString() + "/" + rowId;
            result = Uri.parse(noteUri);
        } catch (Exception e) {
            result = Uri.EMPTY;
        }
        return result;
    }

    @Override
    public final Cursor query(
            Uri uri,
            String[] projection,
            String selection,
            String[] selectionArgs,
            String sortOrder) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables(ReceivedDbHelper.TABLE_NAME);

            cursor = builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
            // Tying the cursor to the URI lets it see notifications from the write methods.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        } catch (Exception e) {
            cursor = null;
        }
        return cursor;
    }

    @Override
    public final int update(
            Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Starts at -1 so that an exception reports failure, while a successful update that
        // matched nothing returns 0.
        int row_updated = -1;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            row_updated =
                    db.update(ReceivedDbHelper.TABLE_NAME, values, selection, selectionArgs);
            getContext().getContentResolver().notifyChange(uri, null);

        } catch (Exception e) {
            row_updated = -1;
        }
        return row_updated;
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        int row_deleted = -1;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            row_deleted = db.delete(ReceivedDbHelper.TABLE_NAME, selection, selectionArgs);
            // Observers are notified even when no rows matched.
            getContext().getContentResolver().notifyChange(uri, null);
        } catch (Exception e) {
            row_deleted = -1;
        }
        return row_deleted;
    }

    @Override
    public final String getType(Uri uri) {
        return null;
    }

    private final class ReceivedDbHelper extends SQLiteOpenHelper {
        public static final String TABLE_NAME = "recvapps";
        public static final String DATABASE_NAME = "recvapps.db";
        /**
         * Moving to any other version runs onUpgrade, which drops the recvapps table and recreates
         * it empty.
         */
        public static final int DATABASE_VERSION = 7;

        public ReceivedDbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public final void onCreate(SQLiteDatabase db) {
            // Compared with the backup table, this one adds FILE_CURRENT_SIZE, APP_TYPE, STATUS
            // and FILE_TYPE, and AUTOINCREMENT keeps deleted ids from being reused.
            db.execSQL(
                    ("CREATE TABLE recvapps(_id INTEGER PRIMARY KEY AUTOINCREMENT,APP_NAME TEXT, PACKAGE_NAME TEXT, APP_VERSION TEXT, APP_SIZE TEXT, APP_SIZE_VALUE LONG, FILE_CURRENT_SIZE LONG, APP_APK_PATH TEXT, APP_IMAGE TEXT, APP_LAST_MODI TEXT, APP_LAST_MODI_VALUE LONG, APP_TYPE INTEGER, STATUS INTEGER, FILE_TYPE INTEGER );"));
        }

        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS recvapps");
            onCreate(db);
        }
    }
}
