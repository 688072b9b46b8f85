package com.drasara.android.fragment.selection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drasara.bean.FileItem;

import org.junit.Test;

import java.util.Arrays;

/** The pickers' shared selection: one entry per path, and the host hears each change. */
public class FileSelectionTest {
	private final StringBuilder heard = new StringBuilder();
	private final FileSelection selection = new FileSelection(new FileSelection.SelectionListener() {
		public void onItemAdded() { heard.append('+'); }
		public void onItemRemoved() { heard.append('-'); }
		public void onSelectionCleared() { heard.append('0'); }
		public void onItemsAdded() { heard.append('*'); }
		public FileSelection getSelection() { return selection; }
	});

	private static FileItem file(String path) {
		FileItem item = new FileItem();
		item.path = path;
		return item;
	}

	@Test
	public void togglesByPathAndTellsTheHost() {
		assertTrue(selection.toggle(file("/sdcard/Music/a.mp3")));
		assertTrue(selection.toggle(file("/sdcard/Music/b.mp3")));
		// Another item for a selected path deselects it.
		assertFalse(selection.toggle(file("/sdcard/Music/a.mp3")));
		assertFalse(selection.contains("/sdcard/Music/a.mp3"));
		assertTrue(selection.contains("/sdcard/Music/b.mp3"));
		selection.addAll(Arrays.asList(file("/sdcard/x.apk"), file("/sdcard/Music/b.mp3")));
		assertEquals(2, selection.getItems().size());
		selection.clear();
		assertEquals(0, selection.getItems().size());
		assertEquals("++-*0", heard.toString());
	}
}
