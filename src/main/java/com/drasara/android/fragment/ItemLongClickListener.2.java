package com.drasara.android.fragment;

import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import com.drasara.util.ShareHelper;
import com.beldavia.utils.AnalyticsTracker;

final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final VideoSelectFragment videoFragment;
	
	ItemLongClickListener(VideoSelectFragment videoFragment) {
		this.videoFragment = videoFragment;
	}
	
	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Ignored while detached, since getActivity() would be null.
		if(videoFragment.isAdded()) {
			VideoSelectFragment.VideoCursorAdapter adapter = (VideoSelectFragment.VideoCursorAdapter) videoFragment.videoList.getAdapter();
  		if (adapter != null) {
        Cursor cursor = (Cursor) adapter.getItem(position);
        if(cursor != null) {
        	String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
        	ShareHelper.openFileWithChooser(videoFragment.getActivity(), path);
        	AnalyticsTracker.getInstance(videoFragment.getActivity()).sendEvent("Long_Press", "Video", "Null");
        }
		  }
		}
    	
		// Returns false, so the long press is not consumed.
		return false;
	}
}
