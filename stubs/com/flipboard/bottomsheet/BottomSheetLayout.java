// Working replacement for Flipboard's BottomSheet (com.flipboard.bottomsheet, not served): a layout whose first
// child is the screen's content; a sheet view shown over it sits at the bottom above a dimmed backdrop, at most
// the peek height tall; a tap on the backdrop (unless ignored) dismisses it and tells the dismissed listeners.
package com.flipboard.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class BottomSheetLayout extends FrameLayout {
    private final List<OnSheetDismissedListener> dismissedListeners = new ArrayList<OnSheetDismissedListener>();
    private View backdrop;
    private View sheetView;
    private float peekTranslation;
    private boolean ignoreTouch;

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The height up to which a sheet shows (0: its own height). */
    public void setPeekSheetTranslation(float peekTranslation) {
        this.peekTranslation = peekTranslation;
    }

    /** While set, a tap on the backdrop leaves the sheet showing. */
    public void setIgnoreTouchEventAndBackKeyEvent(boolean ignore) {
        ignoreTouch = ignore;
    }

    public boolean isSheetShowing() {
        return sheetView != null;
    }

    /** Told once, at the next dismissal. */
    public void addOnSheetDismissedListener(OnSheetDismissedListener listener) {
        dismissedListeners.add(listener);
    }

    /** Shows the view as the sheet, in place of the one showing. */
    public void showWithSheetView(View view) {
        if (sheetView != null) {
            removeView(sheetView);
        } else {
            backdrop = new View(getContext());
            backdrop.setBackgroundColor(0x99000000);
            backdrop.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ignoreTouch) dismissSheet();
                }
            });
            addView(backdrop, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        sheetView = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void dismissSheet() {
        dismissSheet(null);
    }

    /** Takes the sheet away, tells the dismissed listeners, then runs runAfter. */
    public void dismissSheet(Runnable runAfter) {
        if (sheetView == null) return;
        removeView(sheetView);
        removeView(backdrop);
        sheetView = null;
        backdrop = null;
        List<OnSheetDismissedListener> listeners = new ArrayList<OnSheetDismissedListener>(dismissedListeners);
        dismissedListeners.clear();
        for (OnSheetDismissedListener listener : listeners) {
            listener.onDismissed();
        }
        if (runAfter != null) runAfter.run();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (sheetView != null && peekTranslation > 0 && sheetView.getMeasuredHeight() > peekTranslation) {
            sheetView.measure(MeasureSpec.makeMeasureSpec(sheetView.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int) peekTranslation, MeasureSpec.EXACTLY));
        }
    }
}
