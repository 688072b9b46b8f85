/*
 * Decides what a tap on a group header does in the music list. A collapsed group expands with
 * animation. An expanded group collapses only when the adapter is not in mode 0, so the single
 * song group stays open. The collapse is instant when the header row is off screen or reaches the
 * list's bottom edge, and animated otherwise. Every tap is consumed, so the list's built-in expand
 * and collapse never runs.
 */
package com.drasara.android.fragment;

import android.view.View;
import android.widget.ExpandableListView;

import com.idunnololz.widgets.AnimatedExpandableListView;

final class GroupClickListener implements
        android.widget.ExpandableListView.OnGroupClickListener {

    private final SelectMusicFragment fragment;

    GroupClickListener(SelectMusicFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public boolean onGroupClick(ExpandableListView listView, View toolbar,
                                int groupPosition, long arg3) {
        if (fragment.listView.isGroupExpanded(groupPosition)) {

            if(fragment.adapter.mode!=0){
                AnimatedExpandableListView list = fragment.listView;
                int flatPosition = list.getFlatListPosition(
                        AnimatedExpandableListView.getPackedPositionForGroup(groupPosition));
                if (flatPosition != -1) {
                    int childIndex = flatPosition - list.getFirstVisiblePosition();
                    // group row is off screen: collapse without animation
                    if (childIndex < 0 || childIndex >= list.getChildCount()) {
                        list.collapseGroup(groupPosition);
                        return true;
                    }
                    // A header whose bottom reaches the list's bottom edge has no children shown
                    // below it to animate, so it collapses at once.
                    if (list.getChildAt(childIndex).getBottom() >= list.getBottom()) {
                        list.collapseGroup(groupPosition);
                        return true;
                    }
                }
                long packedPosition = list.getExpandableListPosition(list.getFirstVisiblePosition());
                int firstChild = AnimatedExpandableListView.getPackedPositionChild(packedPosition);
                int firstGroup = AnimatedExpandableListView.getPackedPositionGroup(packedPosition);
                // The animation starts from the topmost visible child when the list's first
                // visible row lies inside this group, and from child 0 otherwise. Example: if the
                // first visible row is child 5 of this group, startChild is 5. If it is the
                // group's own header (child -1) or a row of another group, startChild is 0.
                int startChild = firstChild == -1 || firstGroup != groupPosition ? 0 : firstChild;
                list.getAnimatedAdapter().startCollapseAnimation(groupPosition, startChild);
                list.getAnimatedAdapter().notifyDataSetChanged();
                list.isGroupExpanded(groupPosition);
            }

        } else {
            fragment.listView.expandGroupWithAnimation(groupPosition);
        }

        return true;
    }
}
