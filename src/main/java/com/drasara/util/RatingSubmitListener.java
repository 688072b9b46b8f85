/*
 * Handles the rate-us submit button: it marks the share limit through DialogHelper, opens this
 * app's store details page, and closes the rate-us dialog.
 */
package com.drasara.util;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class RatingSubmitListener implements View.OnClickListener {
    RatingSubmitListener(DialogHelper dialogHelper) {
	this.dialogHelper = dialogHelper;
    }

    @Override
    public void onClick(View view) {
	dialogHelper.markShareLimitReached();
	// A failure to start the store activity, such as the store app being absent, is ignored so the
	// dialog still closes.
	try {
	    Intent intent = new Intent("android.intent.action.VIEW");
	    intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
	    intent.setData(Uri.parse("market://details?id=" + dialogHelper.activity.getPackageName()));
	    dialogHelper.activity.startActivity(intent);
	} catch (Exception e) {

	}
	dialogHelper.rateUsDialog.dismiss();
    }

    final DialogHelper dialogHelper;
}
