/*
 * A content provider over the applist table in the database opened by
 * AppListManager.AppListDbHelper. Query, insert, update and delete all act on that one table
 * whatever the URI path is, and each write notifies observers of the URI passed in. Errors are
 * printed and turned into neutral results: 0 rows, Uri.EMPTY or a null cursor.
 */
package com.drasara.model;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class AppsProvider extends ContentProvider {

    public static String AUTHORITY = "com.drasara.android.applist";
    /**
     * AppListManager clears the table through this URI.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/applist");

    private SQLiteOpenHelper dbHelper;

    @Override
    public boolean onCreate() {
        // Only the helper is created here, and the database file is opened on the first
        // getReadableDatabase or getWritableDatabase call.
        dbHelper = new AppListManager.AppListDbHelper(getContext());
        return false;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int row_deleted = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            row_deleted = db.delete("applist", selection, selectionArgs);
            // Observers are notified even when no rows matched.
            getContext().getContentResolver().notifyChange(uri, null);
        } catch (Exception e) {
            e.printStackTrace();
            row_deleted = 0;
        }
        return row_deleted;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri result = Uri.EMPTY;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            long rowId = db.insert("applist", null, values);
            if (rowId != -1) getContext().getContentResolver().notifyChange(uri, null);
            // The returned URI appends the row id to the caller's URI, and a failed insert returns
            // -1. For example, .../applist becomes .../applist/-1 in that case.
            String noteUri = uri + "/" + rowId;
            result = Uri.parse(noteUri);
        } catch (Exception e) {
            e.printStackTrace();
            result = Uri.EMPTY;
        }

        return result;
    }

    @Override
    public Cursor query(
            Uri uri,
            String[] projection,
            String selection,
            String[] selectionArgs,
            String sortOrder) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables("applist");
            cursor = builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
            // Tying the cursor to the URI lets it see the notifyChange calls made by the write
            // methods.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        } catch (Exception e) {
            e.printStackTrace();
            cursor = null;
        }
        return cursor;
    }

    @Override
    public int update(
            Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int row_updated = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            row_updated =
                    db.update("applist", values, selection, selectionArgs);
            // Observers are notified even when no rows were updated.
            getContext().getContentResolver().notifyChange(uri, null);

        } catch (Exception e) {
            e.printStackTrace();
            row_updated = 0;
        }
        return row_updated;
    }
}
