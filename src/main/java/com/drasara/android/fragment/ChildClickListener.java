/*
 * Handles a tap on a song row in the music list. It looks up the tapped child in the fragment's
 * adapter and flips that song's membership in the shared selection. It then redraws the list so
 * the row's checkbox shows the new state. The tap is always consumed, so the list's default
 * child-click handling does not run.
 */
package com.drasara.android.fragment;

import android.view.View;
import android.widget.ExpandableListView;

import com.drasara.bean.FileItem;
import com.drasara.bean.Song;

final class ChildClickListener implements
        android.widget.ExpandableListView.OnChildClickListener {

    final SelectMusicFragment fragment;

    ChildClickListener(SelectMusicFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public boolean onChildClick(ExpandableListView listview, View arg1, int groupPosition,
                                int childPosition, long id) {

        Song song = (Song) fragment.adapter.getChild(groupPosition, childPosition);
        if(song!=null){
            FileItem fileItem = SelectMusicFragment.toFileItem(song);
            fragment.selectionManager.toggle(fileItem);
            fragment.adapter.notifyDataSetChanged();
        }

        return true;
    }
}
