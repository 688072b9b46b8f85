/*
 * Shows a horizontal row of page indicator images, one per page, with the current page using the
 * focused drawable. Callers set count first, then call setCurrentPage, which rebuilds the row
 * using the margin that init reads.
 */
package com.drasara.android.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drasara.android.R;

public class PageControlView extends LinearLayout{

	private int count;
	private int padding;
	private Context context;
	
	public void setCount(int count) {
		this.count = count;
	}

	public PageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PageControlView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context){
		this.context = context;
		padding = context.getResources().getDimensionPixelSize(R.dimen.app_detail_gallery_screenshot_page_indicate_padding);
	}
	
	public final void setCurrentPage(int currentPage){
		// Every call discards and recreates all count images. A page outside 0..count-1 leaves
		// every image unfocused, and a count of 0 leaves the row empty.
		removeAllViews();
		for(int i = 0; i < count; ++i){
			ImageView iv = new ImageView(context);
			if(currentPage == i){
				iv.setImageResource(R.drawable.page_indicator_focused);
			}else{
				iv.setImageResource(R.drawable.page_indicator);
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The margin goes after every image, including the last one.
			params.rightMargin = padding;
			addView(iv, params);
		}
	}
	
}
