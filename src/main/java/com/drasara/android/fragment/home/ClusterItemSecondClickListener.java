/*
 * Click listener that hands its stored item, fragment and position to ShareItemClickHelper, which
 * opens the child app at that position.
 */
package com.drasara.android.fragment.home;

import android.view.View;

import com.drasara.android.fragment.BaseListFragment;
import com.drasara.android.proto.ShareProto.Envelope.Item;

public final class ClusterItemSecondClickListener implements View.OnClickListener {
    final Item item;
    final BaseListFragment fragment;
    /**
     * On click this indexes item.children, so it must be a valid index whenever that list is
     * non-empty.
     */
    final int position;

    public ClusterItemSecondClickListener(Item item, BaseListFragment fragment, int position) {
        this.item = item;
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ShareItemClickHelper.openShareItem(item, fragment, position);
    }

}
