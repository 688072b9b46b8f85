// Working replacement for AnimatedExpandableListView (com.idunnololz.widgets, not served): an ExpandableListView
// whose adapter gives its children through getRealChildView/getRealChildrenCount and whose groups open and close
// through expandGroupWithAnimation and the adapter's startCollapseAnimation (done at once, without an animation).
package com.idunnololz.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

public class AnimatedExpandableListView extends ExpandableListView {
    private AnimatedExpandableListAdapter adapter;

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof AnimatedExpandableListAdapter) {
            this.adapter = (AnimatedExpandableListAdapter) adapter;
            this.adapter.list = this;
        }
    }

    public AnimatedExpandableListAdapter getAnimatedAdapter() {
        return adapter;
    }

    public boolean expandGroupWithAnimation(int groupPosition) {
        return expandGroup(groupPosition);
    }

    /** The adapter of an AnimatedExpandableListView. */
    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {
        private AnimatedExpandableListView list;

        public abstract View getRealChildView(int groupPosition, int childPosition, View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        /** Closes the group whose children from firstChildPosition on are showing. */
        public void startCollapseAnimation(int groupPosition, int firstChildPosition) {
            if (list != null) list.collapseGroup(groupPosition);
        }

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                ViewGroup parent) {
            return getRealChildView(groupPosition, childPosition, convertView, parent);
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }
    }
}
