/*
 * A content provider over a separate backupapp.db database with one backupapps table. Every
 * operation uses that table whatever the URI path is, and each write notifies observers of the URI
 * passed in. Exceptions are swallowed without logging: inserts return Uri.EMPTY, queries return
 * null, and updates and deletes return -1 so callers can tell failure from zero matched rows.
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

public final class BackupAppsProvider extends ContentProvider {
    private static String AUTHORITY = "com.drasara.android.backupapplist";
    /**
     * This URI is used both to publish the provider and as the base for the URIs that insert
     * returns.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/backupapplist");
    private SQLiteOpenHelper dbHelper = null;

    @Override
    public final boolean onCreate() {
        // The database file is opened on first use, not here.
        dbHelper = new BackupDbHelper(getContext());
        return true;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        Uri result = Uri.EMPTY;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            long rowId = db.insert(BackupDbHelper.TABLE_NAME, null, values);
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
            builder.setTables(BackupDbHelper.TABLE_NAME);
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
                    db.update(BackupDbHelper.TABLE_NAME, values, selection, selectionArgs);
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
            row_deleted = db.delete(BackupDbHelper.TABLE_NAME, selection, selectionArgs);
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

    /**
     * The helper is non-static and private to this provider, and its table name is shared with the
     * provider's queries through TABLE_NAME.
     */
    private final class BackupDbHelper extends SQLiteOpenHelper {
        public static final String TABLE_NAME = "backupapps";
        public static final String DATABASE_NAME = "backupapp.db";
        /**
         * Raising this number makes onUpgrade drop the backupapps table and recreate it empty.
         */
        public static final int DATABASE_VERSION = 1;

        public BackupDbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public final void onCreate(SQLiteDatabase db) {
            // With AUTOINCREMENT, SQLite never reuses the id of a deleted row.
            db.execSQL(
                    ("CREATE TABLE backupapps(_id INTEGER PRIMARY KEY AUTOINCREMENT,APP_NAME TEXT, PACKAGE_NAME TEXT, APP_VERSION TEXT, APP_SIZE TEXT, APP_SIZE_VALUE LONG, APP_APK_PATH TEXT, APP_IMAGE TEXT, APP_LAST_MODI TEXT, APP_LAST_MODI_VALUE LONG );"));
        }

        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS backupapps");
            onCreate(db);
        }
    }
}
