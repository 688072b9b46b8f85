/*
 * Sizes a video row's thumbnail once the image loader hands over a bitmap. VideoCursorAdapter
 * creates one per bound row, and only when the row has an icon view and both configured dimensions
 * are positive. Of the loader's callbacks, only onLoadingComplete does any work.
 */
package com.drasara.android.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * On a finished load, sizes the icon to the fixed dimensions and center-crops the bitmap. The
 * other callbacks do nothing.
 */
final class ThumbnailLoadListener implements ImageLoadingListener {
	final VideoSelectFragment videoFragment;
	final ImageView imageView;
	/**
	 * The adapter's video icon dimensions in pixels, both above zero whenever this listener is
	 * created.
	 */
	final int width;
	final int height;
	
	ThumbnailLoadListener(VideoSelectFragment fragment, ImageView imageView, int width, int height) {
		this.videoFragment = fragment;
		this.imageView = imageView;
		this.width = width;
		this.height = height;
	}
	
	@Override
	public void onLoadingStarted(String imageUri, View view) {
		
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		
	}

	@Override
	public void onLoadingComplete(String imageUri, View view,
			Bitmap loadedImg) {
		// The cast assumes the icon sits in a RelativeLayout. The params are changed in place and
		// then set again so the view is laid out with the new size.
		RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
		para.width = width;
		para.height = height;
		
		imageView.setLayoutParams(para);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
  		imageView.setImageBitmap(loadedImg);	
	}
}
