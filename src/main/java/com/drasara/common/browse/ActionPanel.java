/*
 * Runs one sheet action on a list of selected share links: sharing their URLs, showing details for
 * the first link, or asking for confirmation and then deleting each link in the background. The
 * chosen sheet item and the confirmation dialog are kept in public fields, so the click listeners
 * in this package can reach the dialog and dismiss it later.
 */
package com.drasara.common.browse;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.drasara.android.R;
import com.drasara.bean.FileItem;
import com.drasara.util.ShareHelper;
import com.drasara.view.ActionSheet;
import com.drasara.view.BaseDialog;
import com.drasara.view.ShareLinkInfoDialog;

import java.util.List;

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

	/**
	 * A shared link's sheet action on the selected links: 18 shares their URLs, 19 shows the first
	 * one's details, 20 asks, then deletes them (the listener is told after each delete).
	 */
	public void handleAction(ActionSheet.SheetItem item, final List<FileItem> files, final Listener listener) {
		// The item is stored before the empty check, so it reflects the last request even when the
		// list is null or empty and nothing runs.
		panel = item;
		if (files == null || files.isEmpty()) {
			return;
		}
		switch (item.itemType) {
		case 18:
			ShareHelper.shareDownloadUrls(activity, files);
			break;
		case 19:
			ShareLinkInfoDialog info = new ShareLinkInfoDialog(activity, files.get(0));
			// The dialog is five sixths of the screen width and as tall as its content; for
			// example, a width of 1080 gives 900.
			info.dialog.setContentView(info.contentView, new ViewGroup.LayoutParams(info.screenWidth * 5 / 6,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			info.dialog.show();
			break;
		case 20:
			// The popup must be assigned before either button can be clicked, because both button
			// listeners call dismiss on actionPanel.popup.
			popup = new BaseDialog(activity);
			popup.setMessage(activity.getString(R.string.update_delete_dialog_title))
					.setNegativeButton(R.string.Cancel, new DismissClickListener(this))
					.setPositiveButton(R.string.ok, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							for (FileItem file : files) {
								// Each file starts its own task with its own progress dialog, and
								// the same popup is dismissed once per file.
								new DeleteShareClickListener(ActionPanel.this, file, listener).onClick(v);
							}
						}
					}).show();
			break;
		}
	}
}
