/*
 * Handles long presses for two fragments: each constructor sets exactly one of the two fields, and
 * onItemLongClick branches on which one is set. For music, the song comes from the ChildViewHolder
 * stored as the row's tag, and the file is keyed by its path, since toFileItem puts the path in
 * md5. For video, the path is read from the adapter's row and the press is also reported to
 * analytics.
 */
package com.drasara.android.fragment;

import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import com.drasara.bean.FileItem;
import com.drasara.bean.Song;
import com.drasara.util.ShareHelper;
import com.beldavia.utils.AnalyticsTracker;

/**
 * The long press of the music list (a song row that is not selected opens through a chooser) and of
 * the video list (the row's video opens through a chooser).
 */
final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final SelectMusicFragment fragment;
	final VideoSelectFragment videoFragment;

    ItemLongClickListener(SelectMusicFragment fragment){
        this.fragment = fragment;
        this.videoFragment = null;
    }

	ItemLongClickListener(VideoSelectFragment videoFragment) {
		this.fragment = null;
		this.videoFragment = videoFragment;
	}

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        if (videoFragment != null) {
            return onVideoLongClick(position);
        }
        // Group headers, tagged with a GroupViewHolder, and the untagged list header fail this
        // check, but the press is still consumed.
        Object tmp = view.getTag();
        if(tmp!=null && tmp instanceof SelectMusicFragment.ChildViewHolder){
            SelectMusicFragment.ChildViewHolder holder = (SelectMusicFragment.ChildViewHolder) tmp;
            Song c = holder.song;
            if(c==null) return false;
            FileItem fileItem = SelectMusicFragment.toFileItem(c);
            if(fragment.selectionManager!=null && fileItem!=null){
                if(!fragment.selectionManager.contains(fileItem.md5)){
                    ShareHelper.openFileWithChooser(fragment.getActivity(), fileItem.md5);
                }
            }
        }
        return true;
    }

	private boolean onVideoLongClick(int position) {
		// A detached fragment has no activity to open a chooser from, so nothing happens then.
		if(videoFragment.isAdded()) {
			VideoSelectFragment.VideoCursorAdapter adapter = (VideoSelectFragment.VideoCursorAdapter) videoFragment.videoList.getAdapter();
  		if (adapter != null) {
        // The item is read as a Cursor on this row, and its DATA column gives the video's file
        // path.
        Cursor cursor = (Cursor) adapter.getItem(position);
        if(cursor != null) {
        	String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
        	ShareHelper.openFileWithChooser(videoFragment.getActivity(), path);
        	AnalyticsTracker.getInstance(videoFragment.getActivity()).sendEvent("Long_Press", "Video", "Null");
        }
		  }
		}
    	
		// Consumed, so the release does not also toggle the row into the selection.
		return true;
	}
}
