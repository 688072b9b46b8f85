// Working replacement for Flipboard's BottomSheet (com.flipboard.bottomsheet, not served): told when the sheet
// that was showing is dismissed.
package com.flipboard.bottomsheet;

public interface OnSheetDismissedListener {
    void onDismissed();
}
