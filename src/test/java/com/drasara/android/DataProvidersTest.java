package com.drasara.android;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.drasara.android.upload.UploadFileProvider;
import com.drasara.model.BackupAppsProvider;
import com.drasara.model.ReceivedFilesProvider;
import com.drasara.push.PushMessageProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The manifest's providers, through the resolver as their callers use them. */
@RunWith(RobolectricTestRunner.class)
public class DataProvidersTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void uploadQueueIsStoredAndObserved() {
        Uri uri = UploadFileProvider.contentUri;
        final List<Uri> changes = new ArrayList<>();
        resolver.registerContentObserver(uri, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri changed) {
                changes.add(changed);
            }
        });
        long later = ContentUris.parseId(resolver.insert(uri, upload("b.txt", 2000)));
        long first = ContentUris.parseId(resolver.insert(uri, upload("a.txt", 1000)));
        assertEquals(2, changes.size());

        ContentValues progress = new ContentValues();
        progress.put("FILE_UPLOAD_CURRENT_BYTES", 10);
        progress.put("FILE_UPLOAD_STATUS", 1);
        assertEquals(1, resolver.update(uri, progress, "_id = ?", new String[] {String.valueOf(later)}));
        Cursor c = resolver.query(uri, null, "FILE_UPLOAD_STATUS = 2", null, "FILE_ADD_TIME");
        c.moveToFirst();
        assertEquals(1, c.getCount());
        assertEquals(first, c.getLong(c.getColumnIndexOrThrow("_id")));
        assertEquals("a.txt", c.getString(c.getColumnIndexOrThrow("FILE_NAME")));
        c.close();

        progress.put("FILE_UPLOAD_STATUS", 4);
        resolver.update(uri, progress, "_id = ?", new String[] {String.valueOf(first)});
        assertEquals(1, resolver.delete(uri, "FILE_UPLOAD_STATUS = ?", new String[] {"4"}));
        assertEquals(5, changes.size());
        // A failing bulk insert reports 0 rows instead of throwing.
        assertEquals(0, resolver.bulkInsert(uri, null));
    }

    private static ContentValues upload(String name, long addTime) {
        ContentValues values = new ContentValues();
        values.put("FILE_NAME", name);
        values.put("FILE_PATH", "/sdcard/" + name);
        values.put("FILE_SIZE", 5L);
        values.put("FILE_UPLOAD_STATUS", 2);
        values.put("FILE_ADD_TIME", addTime);
        return values;
    }

    @Test
    public void receivedFilesRecordTransfersNewestFirst() {
        Uri uri = ReceivedFilesProvider.CONTENT_URI;
        long row = 0;
        for (int i = 1; i <= 4; i++) {
            ContentValues values = new ContentValues();
            values.put("APP_NAME", "f" + i);
            values.put("APP_TYPE", 1);
            values.put("STATUS", 0);
            row = ContentUris.parseId(resolver.insert(uri, values));
        }
        ContentValues done = new ContentValues();
        done.put("STATUS", 2);
        done.put("APP_APK_PATH", "/sdcard/4ShareApps/file/f4");
        assertEquals(1, resolver.update(uri, done, "_id = " + row, null));

        Cursor c = resolver.query(uri, null, null, null, "_id DESC LIMIT 3");
        assertEquals(3, c.getCount());
        c.moveToFirst();
        assertEquals("f4", c.getString(c.getColumnIndexOrThrow("APP_NAME")));
        assertEquals(2, c.getInt(c.getColumnIndexOrThrow("STATUS")));
        assertEquals("/sdcard/4ShareApps/file/f4", c.getString(c.getColumnIndexOrThrow("APP_APK_PATH")));
        c.close();

        assertEquals(1, resolver.delete(uri, "APP_NAME=? AND APP_TYPE='1'", new String[] {"f1"}));
        c = resolver.query(uri, null, null, null, null);
        assertEquals(3, c.getCount());
        c.close();
    }

    @Test
    public void backupRecordsAreFoundByApkPath() {
        Uri uri = BackupAppsProvider.CONTENT_URI;
        for (String version : new String[] {"1.0", "2.0"}) {
            ContentValues values = new ContentValues();
            values.put("PACKAGE_NAME", "com.example.app");
            values.put("APP_VERSION", version);
            values.put("APP_APK_PATH", "/sdcard/backup/app_" + version + ".apk");
            resolver.insert(uri, values);
        }
        Cursor c = resolver.query(uri, null, "APP_APK_PATH = ? ", new String[] {"/sdcard/backup/app_1.0.apk"}, null);
        assertEquals(1, c.getCount());
        c.close();
        c = resolver.query(uri, null, "", null, "_id DESC");
        c.moveToFirst();
        assertEquals("2.0", c.getString(c.getColumnIndexOrThrow("APP_VERSION")));
        c.close();

        ContentValues renamed = new ContentValues();
        renamed.put("APP_NAME", "App");
        assertEquals(2, resolver.update(uri, renamed, "PACKAGE_NAME = ?", new String[] {"com.example.app"}));
        assertEquals(1, resolver.delete(uri, "APP_VERSION = ?", new String[] {"1.0"}));
    }

    @Test
    public void pushMessageIsMarkedReadByItsMessageId() {
        Uri uri = PushMessageProvider.getContentUri();
        for (int id = 7; id <= 8; id++) {
            ContentValues values = new ContentValues();
            values.put("msgid", id);
            values.put("title", "message " + id);
            values.put("timestamp", id * 1000L);
            values.put("status", 0);
            resolver.insert(uri, values);
        }
        ContentValues read = new ContentValues();
        read.put("status", 1);
        assertEquals(1, resolver.update(uri, read, "msgid = '" + 7 + "'", null));

        Cursor c = resolver.query(uri, null, "status = ?", new String[] {"0"}, "timestamp DESC");
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("message 8", c.getString(c.getColumnIndexOrThrow("title")));
        c.close();
        assertEquals(1, resolver.delete(uri, "status = 1", null));
    }
}
