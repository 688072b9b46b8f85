package com.drasara.android.fragment.home;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

/**
 * On every layout pass, sizes target to sizes[3] wide and to the layout's current height, so sizes
 * needs at least four entries.
 */
public final class ClusterLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final int[] sizes;
    final RelativeLayout layout;
    final View target;

    public ClusterLayoutListener(int[] sizes, RelativeLayout layout, View target) {
        this.sizes = sizes;
        this.layout = layout;
        this.target = target;
    }

    @Override
    public void onGlobalLayout() {
        // Only a changed size is set: setting the params requests another layout pass, which
        // would call this again without end.
        ViewGroup.LayoutParams current = target.getLayoutParams();
        if (current == null || current.width != sizes[3] || current.height != layout.getHeight()) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(sizes[3], layout.getHeight());
            target.setLayoutParams(layoutParams);
        }
    }
}
