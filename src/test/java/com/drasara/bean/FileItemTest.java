package com.drasara.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileItemTest {

    @Test
    public void survivesAParcel() {
        FileItem item = new FileItem();
        item.name = "Maps";
        item.version = "2.1";
        item.fileName = "Maps_2.1.apk";
        item.path = "/data/app/maps.apk";
        item.packageName = "com.maps";
        item.hash = "http://127.0.0.1:5999/download/x";
        item.size = 5000000000L;
        item.currentSize = 1024;
        item.date = 1500000000000L;
        item.type = 1;
        item.state = 2;
        item.bucketId = -7;
        item.cancelled = true;

        Parcel parcel = Parcel.obtain();
        parcel.writeTypedList(java.util.Collections.singletonList(item));
        parcel.setDataPosition(0);
        FileItem read = parcel.createTypedArrayList(FileItem.CREATOR).get(0);
        parcel.recycle();

        assertEquals("Maps", read.name);
        assertEquals("2.1", read.version);
        assertEquals("Maps_2.1.apk", read.fileName);
        assertEquals("/data/app/maps.apk", read.path);
        assertEquals("com.maps", read.packageName);
        assertEquals("http://127.0.0.1:5999/download/x", read.hash);
        assertNull(read.title);
        assertEquals(5000000000L, read.size);
        assertEquals(1024, read.currentSize);
        assertEquals(1500000000000L, read.date);
        assertEquals(1, read.type);
        assertEquals(2, read.state);
        assertEquals(-7, read.bucketId);
        assertTrue(read.cancelled);
    }
}
