/*
 * A dialog offering six sort choices, indexed 0 to 5: name, file size and date, each in two
 * directions. The constructor inflates the layout and wires each row. It then marks the current
 * choice read from the "sort" preferences under a key chosen by sortType. Tapping a row moves the
 * check mark, reports the row's index to the listener and dismisses. The preferences are only read
 * here, never written, so storing the chosen index is left to the listener. show() attaches the
 * content and sizes the window.
 */
package com.drasara.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drasara.android.R;

public final class SortOrderDialog {
	/**
	 * Selects which preference key and default the constructor reads for the initial check mark.
	 */
	int sortType;
	Activity activity;
	Dialog dialog;
	LayoutInflater inflater;
	ViewGroup contentView;
	
	/**
	 * Captured at construction and used by show() to size the window.
	 */
	int screenWidth;
	OnSortSelectedListener listener;
	
	public SortOrderDialog(Activity activity, final int sortType, OnSortSelectedListener listener){
		this.activity = activity;
		this.dialog = new Dialog(activity, R.style.CustomDialogTheme);
		this.listener = listener;
		this.sortType = sortType;
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		
		inflater = LayoutInflater.from(activity);
		contentView = (ViewGroup) inflater.inflate(R.layout.menu_order_popuwindow_style, null);
		
		LinearLayout orderNameLal = (LinearLayout)contentView.findViewById(R.id.item_order_namea);
		LinearLayout orderNameZal = (LinearLayout)contentView.findViewById(R.id.item_order_namez);
		LinearLayout orderSizeAl =  (LinearLayout)contentView.findViewById(R.id.item_order_filesizea);
		LinearLayout orderSizeZal = (LinearLayout)contentView.findViewById(R.id.item_order_filesizez);
		LinearLayout orderDateAl = 	(LinearLayout)contentView.findViewById(R.id.item_order_datea);
		LinearLayout orderDateZal = (LinearLayout)contentView.findViewById(R.id.item_order_datez);
		
		final ImageView nameAIv = (ImageView)contentView.findViewById(R.id.icon_order_namea);
		final ImageView nameZIv = (ImageView)contentView.findViewById(R.id.icon_order_namez);
		final ImageView sizeAIv = (ImageView)contentView.findViewById(R.id.icon_order_filesizea);
		final ImageView sizeZIv = (ImageView)contentView.findViewById(R.id.icon_order_filesizez);
		final ImageView dateAIv = (ImageView)contentView.findViewById(R.id.icon_order_datea);
		final ImageView dateZIv = (ImageView)contentView.findViewById(R.id.icon_order_datez);
		// Every row handler follows the same order: reset all six icons for its index, mark its
		// own icon, notify the listener, then dismiss. The indexes are namea 0, namez 1, filesizea
		// 2, filesizez 3, datea 4, datez 5.
		orderNameLal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateCheckIcons(nameAIv, nameZIv, sizeAIv, sizeZIv, dateAIv, dateZIv, 0);
				nameAIv.setImageResource(R.drawable.btn_check_on_selected);
				// The listener gets the 0–5 index and is called without a null check, so it must
				// be non-null.
				listener.onSelected(0);
				dialog.dismiss();
			}
		});
		orderNameZal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateCheckIcons(nameAIv, nameZIv, sizeAIv, sizeZIv, dateAIv, dateZIv, 1);
				nameZIv.setImageResource(R.drawable.btn_check_on_selected);
				listener.onSelected(1);
				dialog.dismiss();
			}
		});
		orderSizeAl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateCheckIcons(nameAIv, nameZIv, sizeAIv, sizeZIv, dateAIv, dateZIv, 2);
				sizeAIv.setImageResource(R.drawable.btn_check_on_selected);
				listener.onSelected(2);
				dialog.dismiss();
			}
		});
		orderSizeZal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateCheckIcons(nameAIv, nameZIv, sizeAIv, sizeZIv, dateAIv, dateZIv, 3);
				sizeZIv.setImageResource(R.drawable.btn_check_on_selected);
				listener.onSelected(3);
				dialog.dismiss();
			}
		});
		orderDateAl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateCheckIcons(nameAIv, nameZIv, sizeAIv, sizeZIv, dateAIv, dateZIv, 4);
				dateAIv.setImageResource(R.drawable.btn_check_on_selected);
				listener.onSelected(4);
				dialog.dismiss();
			}
		});
		orderDateZal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateCheckIcons(nameAIv, nameZIv, sizeAIv, sizeZIv, dateAIv, dateZIv, 5);
				dateZIv.setImageResource(R.drawable.btn_check_on_selected);
				listener.onSelected(5);
				dialog.dismiss();
			}
		});
		
		// Only read here; any stored value must be written elsewhere for the check mark to
		// persist.
		SharedPreferences sharedPreferences = activity.getSharedPreferences("sort", Context.MODE_PRIVATE);
		// A sortType without a case, such as 0, 1 or 8, leaves the icons exactly as the layout
		// inflated them.
		switch(sortType){
		case 2 :
			// Cases 2 and 11 read the same key but default differently: 0 (first name option) here
			// and 5 (last date option) in case 11.
			int sortValue = sharedPreferences.getInt("SORTBY_199", 0);
			updateCheckIcons(nameAIv, nameZIv, sizeAIv, sizeZIv, dateAIv, dateZIv, sortValue);
			break;
		case 3 :
			sortValue = sharedPreferences.getInt("SORTBY_IMAGE", 5);
			// For sortType 3 both size rows are hidden; if the stored value is 2 or 3, the checked
			// icon is hidden with them.
			orderSizeAl.setVisibility(View.GONE);
			orderSizeZal.setVisibility(View.GONE);
			updateCheckIcons(nameAIv, nameZIv, sizeAIv, sizeZIv, dateAIv, dateZIv, sortValue);
			break;
		case 4 :
			sortValue = sharedPreferences.getInt("SORTBY_AUDIO", 5);
			updateCheckIcons(nameAIv, nameZIv, sizeAIv, sizeZIv, dateAIv, dateZIv, sortValue);
			break;
		case 5 :
			sortValue = sharedPreferences.getInt("SORTBY_VIDEO", 5);
			updateCheckIcons(nameAIv, nameZIv, sizeAIv, sizeZIv, dateAIv, dateZIv, sortValue);
			break;
		case 6 :
			sortValue = sharedPreferences.getInt("SORTBY_DOC", 5);
			updateCheckIcons(nameAIv, nameZIv, sizeAIv, sizeZIv, dateAIv, dateZIv, sortValue);
			break;
		case 7 :
			sortValue = sharedPreferences.getInt("SORTBY_FILE", 0);
			updateCheckIcons(nameAIv, nameZIv, sizeAIv, sizeZIv, dateAIv, dateZIv, sortValue);
			break;
		case 9 :
			sortValue = sharedPreferences.getInt("SORTBY_DOC_APK", 5);
			updateCheckIcons(nameAIv, nameZIv, sizeAIv, sizeZIv, dateAIv, dateZIv, sortValue);
			break;
		case 10 :
			sortValue = sharedPreferences.getInt("SORTBY_DOC_ARCHIVE", 5);
			updateCheckIcons(nameAIv, nameZIv, sizeAIv, sizeZIv, dateAIv, dateZIv, sortValue);
			break;
		case 11 :
			sortValue = sharedPreferences.getInt("SORTBY_199", 5);
			updateCheckIcons(nameAIv, nameZIv, sizeAIv, sizeZIv, dateAIv, dateZIv, sortValue);
			break;
		}
	}
	
	/**
	 * Exactly one icon turns on when index is 0–5; any other index leaves all six off. For
	 * example, index 4 checks only dateAIv.
	 */
	private static void updateCheckIcons(ImageView nameAIv, ImageView nameZIv, ImageView sizeAIv, ImageView sizeZIv, ImageView dateAIv, ImageView dateZIv, int index){
		nameAIv.setImageResource(index==0?R.drawable.btn_check_on_selected:R.drawable.btn_check_off_selected);
		nameZIv.setImageResource(index==1?R.drawable.btn_check_on_selected:R.drawable.btn_check_off_selected);
		sizeAIv.setImageResource(index==2?R.drawable.btn_check_on_selected:R.drawable.btn_check_off_selected);
		sizeZIv.setImageResource(index==3?R.drawable.btn_check_on_selected:R.drawable.btn_check_off_selected);
		dateAIv.setImageResource(index==4?R.drawable.btn_check_on_selected:R.drawable.btn_check_off_selected);
		dateZIv.setImageResource(index==5?R.drawable.btn_check_on_selected:R.drawable.btn_check_off_selected);
	}
	
	public final void show() {
		// The content view is attached here rather than in the constructor, so nothing appears
		// until show is called.
		dialog.setContentView(contentView);
		dialog.show();
		Window dialogWindow = dialog.getWindow();
		// Integer math multiplies before dividing, so a 1080 px screen gives 1080 * 4 / 5 = 864
		// px; the layout is applied after show so the window exists.
		dialogWindow.setLayout(this.screenWidth * 4/5, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialogWindow.setGravity(Gravity.CENTER);
	}
	
	public interface OnSortSelectedListener {
		/**
		 * position is the 0–5 index described above.
		 */
		public void onSelected(int position);
	}
}
