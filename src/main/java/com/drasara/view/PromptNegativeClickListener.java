/*
 * Forwards a view click to builder.negativeListener, passing the given dialog and
 * DialogInterface.BUTTON_NEGATIVE.
 */
package com.drasara.view;

import android.content.DialogInterface;
import android.view.View;

public final class PromptNegativeClickListener implements View.OnClickListener {
	final PromptDialog.Builder builder;
	final PromptDialog dialog;
	
	public PromptNegativeClickListener(PromptDialog.Builder builder, PromptDialog dialog){
		this.builder = builder;
		this.dialog = dialog;	
	}
	@Override
	public final void onClick(View v) {
		// The listener is looked up on each click, so it can be assigned after this object is
		// created.
		builder.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
	}

}
