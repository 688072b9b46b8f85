/*
 * Click listener that opens the child app at position in item.children through
 * ShareItemClickHelper, using the item, fragment and position captured at construction.
 */
package com.drasara.android.fragment.home;

import android.view.View;

import com.drasara.android.fragment.BaseListFragment;
import com.drasara.android.proto.ShareProto.Envelope.Item;

public final class ClusterItemClickListener implements View.OnClickListener {
    final Item item;
    final BaseListFragment fragment;
    /**
     * Used as the index into item.children on click, so it must be in range whenever that list is
     * non-empty.
     */
    final int position;

    public ClusterItemClickListener(Item item, BaseListFragment fragment, int position) {
        this.item = item;
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ShareItemClickHelper.openShareItem(item, fragment, position);
    }

}
