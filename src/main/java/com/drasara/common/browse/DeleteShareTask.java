/*
 * Deletes one share link off the UI thread while a progress dialog that cannot be cancelled is
 * showing. The constructor creates the dialog and onPreExecute shows it. doInBackground runs
 * deleteShare, and onPostExecute tells the listener only on success, then dismisses the dialog.
 */
package com.drasara.common.browse;

import android.app.ProgressDialog;
import android.content.Context;

import com.drasara.bean.FileItem;
import com.drasara.util.AccountHelper;
import com.drasara.util.ShareHelper;
import com.beldavia.utils.BackgroundTask;

public final class DeleteShareTask extends BackgroundTask {
	FileItem fileItem;
	Context context;
	ActionPanel.Listener listener;
	ProgressDialog progressDialog;

	@Override
	protected final Object doInBackground(Object[] x) {
		return deleteShare();
	}

	@Override
	protected final void onPostExecute(Object result) {
		// deleteShare always returns a non-null Boolean, so this cast holds.
		if ((Boolean) result && listener!=null)
			listener.onComplete();
		if(progressDialog!=null){
			progressDialog.dismiss();
			// The dialog was made non-cancelable in onPreExecute, and this restores the default
			// once it is closed.
			progressDialog.setCancelable(true);
		}
	}

	DeleteShareTask(Context context, FileItem fileItem, ActionPanel.Listener listener) {
		this.context = context;
		this.fileItem = fileItem;
		this.listener = listener;
		// A ProgressDialog needs a context that can show windows, and ActionPanel passes its
		// activity here.
		progressDialog = new ProgressDialog(context);
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		progressDialog.setMessage(ShareHelper.toBlackText("Loading"));
		progressDialog.setCancelable(false);  
		progressDialog.show();
	}
	
	private Boolean deleteShare() {
		try {
			// only items of type 103 are handled here
			if (fileItem.type == 103) {
				// A zero share id counts as failure, and AccountHelper is not called.
				if(fileItem.shareId==0)
					return false;
				boolean success=AccountHelper.deleteShare(context, fileItem.shareId);
				return success;
			}

		} catch (Exception e) {
			// Any exception from the account call counts as a failed delete, so the listener is
			// not told.
			e.printStackTrace();
			return false;
		}
		// Items of any type other than 103 also report failure.
		return false;
	}

}
