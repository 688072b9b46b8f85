// Working replacement for the list scroll-direction detector of melnykov's FloatingActionButton library
// (com.melnykov.fab; package-private there, so it cannot be subclassed from the app): tells a subclass which way a
// list scrolls, from the first visible row and its top edge.
package com.melnykov.fab;

import android.view.View;
import android.widget.AbsListView;

public abstract class AbsListViewScrollDetector implements AbsListView.OnScrollListener {
    private int lastFirstVisible;
    private int lastTop;

    /** The rows move up: the list scrolls toward its end. */
    public abstract void onScrollUp();

    /** The rows move down: the list scrolls back toward its start. */
    public abstract void onScrollDown();

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View first = view.getChildAt(0);
        if (first == null) {
            return;
        }
        int top = first.getTop();
        if (firstVisibleItem != lastFirstVisible || top != lastTop) {
            boolean up = firstVisibleItem != lastFirstVisible ? firstVisibleItem > lastFirstVisible : top < lastTop;
            if (up) {
                onScrollUp();
            } else {
                onScrollDown();
            }
        }
        lastFirstVisible = firstVisibleItem;
        lastTop = top;
    }
}
