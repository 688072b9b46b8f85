package com.drasara.common.browse;

import android.app.Activity;

import com.drasara.view.ActionSheet;
import com.drasara.view.BaseDialog;

/**
 * Holds the activity and popup that the click listeners use. Listener is called after the delete
 * task succeeds.
 */
public final class ActionPanel {
	public Activity activity;

	public ActionPanel(Activity activity) {
		this.activity = activity;
	}

	public interface Listener {
		void onComplete();
	}

	public ActionSheet.SheetItem panel;
	public BaseDialog popup;
}
