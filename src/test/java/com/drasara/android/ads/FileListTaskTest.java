package com.drasara.android.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.drasara.bean.FileItem;
import com.drasara.util.AccountHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.math.BigInteger;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import server.ServerRule;

/** A share link made, its file uploaded, listed for its owner and downloaded, then deleted. */
@RunWith(RobolectricTestRunner.class)
public class FileListTaskTest {

    @Rule
    public ServerRule server = new ServerRule();

    @SuppressWarnings("unchecked")
    @Test
    public void listsTheUploadedFileUntilItIsDeleted() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(0, AccountHelper.register(app, "ben@mail.example", "secret1"));
        byte[] bytes = "shopping list".getBytes(StandardCharsets.UTF_8);
        File file = new File(app.getCacheDir(), "notes.txt");
        Files.write(file.toPath(), bytes);
        FileItem item = new FileItem();
        item.name = file.getName();
        item.size = bytes.length;
        item.sha1 = String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA1").digest(bytes)));
        ArrayList<FileItem> files = new ArrayList<>();
        files.add(item);

        assertTrue(FileLinkCreator.createFileLinks(app, files));
        assertFalse(item.uploaded);
        assertTrue(((List<FileItem>) new FileListTask(app, "file/lists").execute("1")).isEmpty());
        String[] account = AccountHelper.getAccountInfo(app);
        server.upload(account[0], account[1], file);

        List<FileItem> links = (List<FileItem>) new FileListTask(app, "file/lists").execute("1");
        assertEquals(1, links.size());
        assertEquals(item.shareId, links.get(0).shareId);
        assertEquals("notes.txt", links.get(0).fileName);
        assertEquals(item.downloadUrl, links.get(0).downloadUrl);
        assertArrayEquals(bytes, new URL(item.downloadUrl).openStream().readAllBytes());

        assertTrue(AccountHelper.deleteShare(app, item.shareId));
        assertTrue(((List<FileItem>) new FileListTask(app, "file/lists").execute("1")).isEmpty());
    }
}
