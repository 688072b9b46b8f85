/*
 * A Dialog themed with prompt_dialog, plus a public Builder holding the prompt's texts, listeners,
 * context and view references. The separate click-listener classes read those Builder fields when
 * clicked. Title, message and button views and the dismissible and update-mode flags are static,
 * so every PromptDialog instance shares them. Each static setter stores its argument and returns
 * it.
 */
package com.drasara.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drasara.android.R;

public final class PromptDialog extends Dialog{

	/**
	 * A plain field holder with no build step. The click listeners read positiveListener,
	 * negativeListener, linkUrl and context from it when a click happens, so values set later
	 * still take effect.
	 */
	public static final class Builder {
		public String linkText;
		public String title;
		public String message;
		public String positiveText;
		public String negativeText;
		public String hintText;
		public String linkUrl;
		public DialogInterface.OnClickListener positiveListener;
		public DialogInterface.OnClickListener negativeListener;
		public Context context;
		public TextView titleView;
		public TextView messageView;
		public TextView positiveButton;
		public TextView negativeButton;
		public ScrollView scrollView;
		public InnerScrollView innerScrollView;
		public TextView linkView;
		public String versionText;
		public String sizeText;
		public String timeText;
		public String whatsNew;
		public String cancelText;
		public String updateText;
		public TextView versionView;
		public TextView sizeView;
		public TextView timeView;
		public TextView whatsNewView;
		public TextView failedButton;
		
		public Builder(Context context){
			this.context = context;
		}
	}
	
	
	public PromptDialog(Context context) {
		super(context, R.style.prompt_dialog);
	}

	/**
	 * Static, so setting a view for one dialog replaces it for all others until set again.
	 */
	private static TextView titleView;
	private static boolean dismissible = false;
	private static TextView messageView;
	private static boolean updateMode = false;
	private static TextView cancelButton;
	private static TextView updateButton;
	
	public static TextView getTitleView() {
		return titleView;
	}

	public static TextView setTitleView(TextView titleView) {
		PromptDialog.titleView = titleView;
		return titleView;
	}
	/**
	 * Returns the value just assigned, the same way as setUpdateMode.
	 */
	public static boolean setDismissible(boolean value) {
		return dismissible = value;
	}
	
	public static TextView getMessageView() {
		return messageView;
	}

	public static TextView setMessageView(TextView messageView) {
		PromptDialog.messageView = messageView;
		return messageView;
	}

	/**
	 * Marks the dialog as the update prompt (version, size, time and what's new, with update and
	 * cancel buttons). Returns the value just assigned.
	 */
	public static boolean setUpdateMode(boolean value) {
		return updateMode = value;
	}

	public static TextView getCancelButton() {
		return cancelButton;
	}

	public static TextView setCancelButton(TextView cancelButton) {
		PromptDialog.cancelButton = cancelButton;
		return cancelButton;
	}

	public static TextView getUpdateButton() {
		return updateButton;
	}

	public static TextView setUpdateButton(TextView updateButton) {
		PromptDialog.updateButton = updateButton;
		return updateButton;
	}

}
