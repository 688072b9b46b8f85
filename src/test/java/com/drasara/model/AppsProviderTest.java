package com.drasara.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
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

/** The installed-app list as its callers use it: filled by AppListManager, searched and sorted by the pickers, changed and emptied. */
@RunWith(RobolectricTestRunner.class)
public class AppsProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    private long insert(String name, String pkg, long size) {
        ContentValues values = new ContentValues();
        values.put("APP_NAME", name);
        values.put("PACKAGE_NAME", pkg);
        values.put("APP_SIZE_VALUE", size);
        values.put("APP_TYPE", 1);
        return ContentUris.parseId(resolver.insert(AppsProvider.CONTENT_URI, values));
    }

    private List<String> names(String selection, String order) {
        List<String> names = new ArrayList<>();
        Cursor c = resolver.query(AppsProvider.CONTENT_URI, null, selection, null, order);
        while (c.moveToNext()) names.add(c.getString(c.getColumnIndexOrThrow("APP_NAME")));
        c.close();
        return names;
    }

    @Test
    public void filledSearchedSortedChangedAndEmptied() throws Exception {
        new AppListInitTask(TestAppList.fresh(app)).run();
        assertEquals("[Share]", names(null, null).toString());
        final List<Uri> changes = new ArrayList<>();
        resolver.registerContentObserver(AppsProvider.CONTENT_URI, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                changes.add(uri);
            }
        });
        assertTrue(insert("Zebra", "com.example.zebra", 10) > 0);
        insert("alpha", "com.example.alpha", 30);
        insert("Notes", "com.example.notes", 20);

        // This app first (APP_TYPE 0), then by name ignoring case, or by size.
        assertEquals("[Share, alpha, Zebra]", names("APP_NAME LIKE '%a%'", "APP_TYPE ASC, APP_NAME  COLLATE LOCALIZED ASC ").toString());
        assertEquals("[Share, alpha, Notes, Zebra]", names(null, "APP_TYPE ASC, APP_SIZE_VALUE DESC ").toString());

        ContentValues gone = new ContentValues();
        gone.put("APP_IS_UNINSTALL", 1);
        assertEquals(1, resolver.update(AppsProvider.CONTENT_URI, gone, "PACKAGE_NAME = ?", new String[] {"com.example.notes"}));
        assertEquals(1, resolver.delete(AppsProvider.CONTENT_URI, "APP_IS_UNINSTALL = 1", null));
        assertEquals("[Share, Zebra, alpha]", names(null, "APP_TYPE ASC, APP_NAME ASC").toString());
        assertEquals(5, changes.size());
        // AppListManager empties the table before it fills it again.
        resolver.delete(AppsProvider.CONTENT_URI, null, null);
        assertEquals(0, names(null, null).size());
    }
}
