// Working replacement for Flipboard's BottomSheet (com.flipboard.bottomsheet, not served): the rectangular
// outline (for the shadow) of a sheet view of the given size.
package com.flipboard.bottomsheet;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

@TargetApi(21)
public final class SheetOutline extends ViewOutlineProvider {
    private final int width;
    private final int height;

    public SheetOutline(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRect(0, 0, width, height);
    }
}
