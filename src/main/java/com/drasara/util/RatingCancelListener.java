/*
 * Dismisses the DialogHelper's rate-us dialog when its cancel button is tapped.
 */
package com.drasara.util;

import android.view.View;

final class RatingCancelListener implements View.OnClickListener {
    RatingCancelListener(DialogHelper dialogHelper) {
	this.dialogHelper = dialogHelper;
    }

    @Override
    public void onClick(View view) {
	dialogHelper.rateUsDialog.dismiss();
    }

    final DialogHelper dialogHelper;
}
