package com.drasara.android.fragment.selection;

import com.drasara.bean.FileItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Manages the selected files, keyed by path. Passes change events to the
 * listener.
 */
public final class FileSelection {

	public static interface SelectionListener {

		// A file was added to the selected list
		void onItemAdded();

		// A file was removed from the selected list
		void onItemRemoved();

		// Selection was cleared
		void onSelectionCleared();

		// Multiple files were added to the selected list
		void onItemsAdded();

		// Get the current selection.
		FileSelection getSelection();

	}

	
	/**
	 * Keyed by path, so two FileItem objects with the same path count as one selection and a later
	 * put replaces the earlier object.
	 */
	public HashMap<String, FileItem> items = new HashMap<String, FileItem>();
	public SelectionListener listener;

	public FileSelection(SelectionListener listener) {
		this.listener = listener;
	}

	/**
	 * Toggle the selection of a file item.
	 * 
	 * @param item
	 * @return true if the item is selected after this toggle.
	 */
	public final boolean toggle(FileItem item) {
		if (item == null)
			return false;

		// Membership is tested by path only, so toggling a different FileItem object whose path is
		// already selected deselects it.
		if (items.containsKey(item.path)) {
			items.remove(item.path);
			listener.onItemRemoved();
			return false;
		} else {
			items.put(item.path, item);
			listener.onItemAdded();
			return true;
		}
	}

	/**
	 * @return a list of the selected files
	 */
	public final List<FileItem> getItems() {
		// Returns a copy, so callers can change it without touching the selection; order follows
		// the HashMap, not insertion.
		return new ArrayList<FileItem>(items.values());
	}

	/**
	 * @param path
	 * @return true if this path is selected
	 */
	public final boolean contains(String path) {
		return items.containsKey(path);
	}

	/**
	 * Clear the selection.
	 */
	public final void clear() {
		items.clear();
		listener.onSelectionCleared();
	}

	/**
	 * Add items to the selected list. The listener is notified once through
	 * onItemsAdded instead of onItemAdded for each item.
	 * 
	 * @param items
	 *            The items to be added to the selection
	 */
	public final void addAll(List<FileItem> items) {
		for (FileItem item : items) {
			// An item whose path is already selected is replaced, not duplicated; the listener
			// fires even when the list is empty.
			this.items.put(item.path, item);
		}
		listener.onItemsAdded();
	}
	
}
