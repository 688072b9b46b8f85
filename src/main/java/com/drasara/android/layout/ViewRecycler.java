package com.drasara.android.layout;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * View recycling helper class.
 */
public final class ViewRecycler
{

    /**
     * List of recycled view contents, keyed by layout resource id.
     */
	public final SparseArray<List<View>> recycledViews = new SparseArray<List<View>>();

    /**
     * Obtains a view either from the list of recycled views or instantiates a new view if no recycled view
     * can be found.
     *
     * @param viewType The layout resource id of the view to obtain.
     * @param inflater The layout inflater to use when a view type has no existing recycled views.
     * @return A recycled or newly created view.
     */
    public final View obtainView(int viewType, LayoutInflater inflater) {
        List<View> recycledViewBucket = recycledViews.get(viewType);

        if (recycledViewBucket == null)
        {
            recycledViewBucket = new ArrayList<View>();
            recycledViews.put(viewType, recycledViewBucket);
        }

        View view;

        if (recycledViewBucket.isEmpty()) {
            // Inflated with no parent and not attached, so the caller can add it to its own
            // container.
            view = inflater.inflate(viewType, null, false);
        } else {
            // Taking from the front hands views out in the order they were recycled.
            view = recycledViewBucket.remove(0);
        }

        return view;
    }

    /**
     * Recycles the first children of the given layout and then removes all of its children.
     *
     * @param viewGroup The view group to remove the children of.
     * @param viewType The type of the view to recycle.
     * @param childCount The number of leading children to recycle.
     */
    public final void recycleChildren(
            LinearLayout viewGroup,
            int viewType,
            int childCount) {
        if (viewGroup != null) {
            // Expects the bucket for this type to exist already; only obtainView creates buckets.
            List<View> recycledViewBucket = recycledViews.get(viewType);

            for (int index = 0; index < childCount; index++) {
                View view = viewGroup.getChildAt(index);

                if (view != null) {
                    recycledViewBucket.add(view);
                }
            }

            // Children are collected before this call because getChildAt returns null once they
            // are removed. Children at or past childCount are dropped, not recycled.
            viewGroup.removeAllViews();
        }
    }
}
