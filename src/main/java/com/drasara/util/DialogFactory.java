/*
 * Builds a BaseDialog, fills in its title, message or content view and buttons through chained
 * setters, then shows it and returns the shown dialog.
 */
package com.drasara.util;

import android.content.Context;
import android.view.View;

import com.drasara.android.R;
import com.drasara.view.BaseDialog;

public final class DialogFactory {

    /**
     * The positive button always uses the ok string; the caller chooses only the negative label.
     */
    public static BaseDialog createTextDialog(Context context, String title, String message, int negativeLabel,
	    View.OnClickListener negativeListener, View.OnClickListener positiveListener) {
	return new BaseDialog(context).setTitle(title).setMessage(message)
		.setNegativeButton(negativeLabel, negativeListener).setPositiveButton(R.string.ok, positiveListener)
		.show();
    }

    public static BaseDialog createViewDialog(Context context, View contentView, int negativeLabel,
	    View.OnClickListener negativeListener, int positiveLabel, View.OnClickListener positiveListener) {
	return new BaseDialog(context).setNegativeButton(negativeLabel, negativeListener)
		.setPositiveButton(positiveLabel, positiveListener).setContentView(contentView).show();
    }
}
