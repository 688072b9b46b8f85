package com.drasara.push.ad;

import android.view.MotionEvent;
import android.view.View;

/** A tap on the registered ad goes on to the ad (not consumed) and ends the dialog. */
final class AdTouchListener implements View.OnTouchListener {
    private final NotifyFBAdDialog dialog;

    AdTouchListener(NotifyFBAdDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) dialog.finish();
        return false;
    }
}
