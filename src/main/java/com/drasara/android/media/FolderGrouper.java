/*
 * Splits songs into StorageGroup buckets keyed by the absolute path of each song's parent folder
 * and adds each song to its folder's items. A group is named after the first path segment below
 * external storage. For the two title orders, the groups are then sorted by that name.
 */
package com.drasara.android.media;

import android.os.Environment;

import com.drasara.bean.Song;
import com.drasara.bean.StorageGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * FolderQuery
 * 
 */
public final class FolderGrouper {
	
	/**
	 * Group files by folder
	 * 
	 * @param sortOrder
	 * @param files
	 * @return the groups, or null if there are no files
	 */
	public static ArrayList<StorageGroup> groupByFolder(final String sortOrder,
			ArrayList<Song> files) {
		ArrayList<StorageGroup> groups = null;
		String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
		
		if (files.size() > 0) {
			groups = new ArrayList<StorageGroup>();
			HashMap<String, StorageGroup> groupByFolder = new HashMap<String, StorageGroup>();
			for (Song f : files) {
				if (f == null || f.path == null) continue;
				File file = new File(f.path);			
				File folder = file.getParentFile();
				if (folder != null) {
					String folderPath = folder.getAbsolutePath();
					StorageGroup folderItem = null;
					if (groupByFolder.containsKey(folderPath)) {
						folderItem = groupByFolder.get(folderPath);
					} else 
					{				
						// create new folder item
						String folderName = null;
						String path = f.path;
						// Get sub folder name
						if (path != null && path.startsWith(storageRoot)) {
							// Example: with root /sdcard and path /sdcard/Music/Rock/a.mp3, the
							// search starts after "/sdcard/", finds the slash after Music, and the
							// name becomes Music. A file directly under the root has no further
							// slash, so the name stays null.
							int slashPos = path.indexOf("/", storageRoot.length() + 1);
							if (slashPos > 0) {
								folderName = path.substring(storageRoot.length() + 1, slashPos);
							}
						}
						// Create group
						folderItem = new StorageGroup(folderName, folderPath);
						groupByFolder.put(folderPath, folderItem);
					}
					
					// add song
					folderItem.items.add(f);
				}
			}		
			
			//create group collection
			for (StorageGroup folderItem : groupByFolder.values()) {
				groups.add(folderItem);
			}
			
			// sort	
			java.util.Collections.sort(groups, new java.util.Comparator<StorageGroup>() {
				@Override
				public final int compare(StorageGroup a, StorageGroup b) {
				    int ret = 0;
					if (a == null) {
						return ret;
					} else if (b == null){
						return 1;
					} else {
						// Any other sort order compares as 0, which leaves the groups in the
						// HashMap's iteration order.
						if("title ASC".equals(sortOrder)){        				
	        				ret = a.name.compareTo(b.name);
	        			} else if("title DESC".equals(sortOrder)){    
	        				ret = b.name.compareTo(a.name);
	        			}
						return ret;
					}
				}
			});
		}
		
		return groups;
	}
}
