/*
 * Turns a tap on a video row into a selection toggle. It reads the tapped row from the fragment's
 * cursor adapter, copies the MediaStore path, display name, size and title into a FileItem with
 * type 4, and passes it to the fragment's FileSelection. It then re-binds the rows so the checkbox
 * image follows the new state. When the fragment has no selection, the tap only reads the path.
 */
package com.drasara.android.fragment;

import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import com.drasara.bean.FileItem;

final class ItemClickListener implements AdapterView.OnItemClickListener {
	final VideoSelectFragment videoFragment;
	
	ItemClickListener(VideoSelectFragment videoFragment) {
		this.videoFragment = videoFragment;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Cursor cursor = (Cursor) videoFragment.adapter.getItem(position);
		String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
		
		if (videoFragment.selectionListener != null) {
			FileItem item = new FileItem();
			item.type = 4;
			item.path = path;
			item.name = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
			item.size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
			item.title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));

 			videoFragment.selectionListener.toggle(item);
 			videoFragment.adapter.notifyDataSetChanged();
		}
	}
}
