package com.fw.basemodules.activity;

import android.view.View;

/** The close button: ends the dialog. */
final class CloseClickListener implements View.OnClickListener {
    private final NotifyFBAdDialogNoPadding activity;

    CloseClickListener(NotifyFBAdDialogNoPadding activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
