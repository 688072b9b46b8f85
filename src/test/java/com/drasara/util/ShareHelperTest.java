package com.drasara.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The rules that pickers, transfers and lists use to type a file by its name and to show a size. */
public class ShareHelperTest {
    @Test
    public void fileTypeFromNameAndSizeText() {
        assertEquals(3, ShareHelper.getFileTypeCode("Song.MP3"));
        assertEquals(2, ShareHelper.getFileTypeCode("trip.2024.jpeg"));
        assertEquals(4, ShareHelper.getFileTypeCode("clip.ogg"));
        assertEquals(1, ShareHelper.getFileTypeCode("app.apk"));
        assertEquals(0, ShareHelper.getFileTypeCode("notes.txt"));
        assertEquals(0, ShareHelper.getFileTypeCode("README"));
        assertEquals(0, ShareHelper.getFileTypeCode(null));

        assertEquals("512B", ShareHelper.formatFileSize(512));
        assertEquals("1.5KB", ShareHelper.formatFileSize(1536));
        assertEquals("4.8MB", ShareHelper.formatFileSize(5000000));
        assertEquals("3.0GB", ShareHelper.formatFileSize(3L * 1024 * 1024 * 1024));
    }
}
