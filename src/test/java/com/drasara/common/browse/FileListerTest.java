package com.drasara.common.browse;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** What the file browser lists for a folder, as the file picker sets it up. */
public class FileListerTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private void file(String name, int size) throws Exception {
		FileOutputStream out = new FileOutputStream(new File(folder.getRoot(), name));
		out.write(new byte[size]);
		out.close();
	}

	@Test
	public void hidesDotFilesAndListsFoldersFirstInTheChosenOrder() throws Exception {
		file("b.txt", 30);
		file("A.jpg", 10);
		file("c.apk", 20);
		file(".nomedia", 1);
		folder.newFolder("Music");
		String dir = folder.getRoot().getAbsolutePath();
		FileLister lister = new FileLister();
		lister.currentDir = dir;

		assertEquals(Arrays.asList("Music", "A.jpg", "b.txt", "c.apk"), lister.openDirectory(dir));
		lister.sortMode = 4;
		assertEquals(Arrays.asList("Music", "b.txt", "c.apk", "A.jpg"), lister.openDirectory(dir));
	}
}
