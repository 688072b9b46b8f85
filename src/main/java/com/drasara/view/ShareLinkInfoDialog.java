/*
 * Builds a dialog describing one shared file: its name, formatted size, date and who shared it.
 * The constructor inflates the layout, fills every field from the FileItem and wires the OK button
 * to dismiss. The inflated contentView is not attached to the dialog here. Both dialog and
 * contentView are public so the caller can set the content and show it.
 */
package com.drasara.view;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drasara.android.R;
import com.drasara.bean.FileItem;
import com.drasara.util.ShareHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class ShareLinkInfoDialog {
	private Activity activity;
	private FileItem fileItem;
	public Dialog dialog;
	private LayoutInflater inflater;
	public int screenWidth;
	public ViewGroup contentView;
	private TextView okButton;
	private TextView fileNameView, fileSizeView, dateView, sharedByView;
	private int screenHeight;
	
	public ShareLinkInfoDialog(Activity activity, FileItem fileItem) {
		this.activity = activity;
		this.dialog = new Dialog(activity, R.style.CustomDialogTheme);
		this.fileItem = fileItem;
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// screenWidth is public for the caller's sizing; screenHeight is stored but not read here.
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		
		inflater = LayoutInflater.from(activity);
		contentView = (ViewGroup) inflater.inflate(R.layout.dialog_share_link_info, null);

		okButton = (TextView) contentView.findViewById(R.id.ok);
		fileNameView = (TextView) contentView.findViewById(R.id.file_name);
		fileSizeView = (TextView) contentView.findViewById(R.id.file_size);
		dateView = (TextView) contentView.findViewById(R.id.date);
		sharedByView = (TextView) contentView.findViewById(R.id.shared_by);
		
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialog != null){
					dialog.dismiss();
				}
			}
		});
		
		fileNameView.setText(fileItem.name);
		fileSizeView.setText(ShareHelper.formatFileSize(fileItem.size));
		// date is taken as epoch milliseconds, as java.util.Date requires.
		long time = fileItem.date;
		// The pattern gives an abbreviated month name in the default locale, then the day, a comma
		// with no following space, the year, and a 24-hour time.
		SimpleDateFormat sdf = new SimpleDateFormat("MMM dd,yyyy HH:mm:ss");
		Date date = new Date(time);
		dateView.setText(sdf.format(date));
		// Type 103 shows the localized "yourself" string; every other type shows sharedBy.
		if(fileItem.type == 103){
			sharedByView.setText(activity.getString(R.string.yourself));
		}else{
			sharedByView.setText(fileItem.sharedBy);
		}
	}
}
