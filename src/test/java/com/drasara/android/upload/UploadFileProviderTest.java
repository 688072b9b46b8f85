package com.drasara.android.upload;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The upload queue, through the resolver as UploadService and the share sheet use it: each change is heard. */
@RunWith(RobolectricTestRunner.class)
public class UploadFileProviderTest {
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
}
