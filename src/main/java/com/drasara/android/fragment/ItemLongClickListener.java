package com.drasara.android.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.drasara.bean.FileItem;
import com.drasara.bean.FileItem2;
import com.drasara.util.ShareHelper;

/**
 * A long press on a song row that is not selected opens it through a chooser.
 */
final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final SelectMusicFragment fragment;

    ItemLongClickListener(SelectMusicFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        Object tmp = view.getTag();
        // Group rows carry a GroupViewHolder, so they are skipped here.
        if(tmp!=null && tmp instanceof SelectMusicFragment.ChildViewHolder){
            SelectMusicFragment.ChildViewHolder holder = (SelectMusicFragment.ChildViewHolder) tmp;
            FileItem2 c = holder.song;
            if(c==null) return false;
            FileItem fileItem = SelectMusicFragment.toFileItem(c);
            if(fragment.selectionManager!=null && fileItem!=null){
                if(!fragment.selectionManager.contains(fileItem.md5)){
                    ShareHelper.openFileWithChooser(fragment.getActivity(), fileItem.md5);
                }
            }
        }
        // Always consumed, even for group rows or selected songs.
        return true;
    }

}
