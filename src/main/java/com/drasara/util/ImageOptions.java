/*
 * Builds Universal Image Loader display settings for icon and thumbnail views such as those
 * displayFileIcon fills. Both builders cache in memory and on disk, decode to RGB_565 and clear
 * the view before each load. The three resource ids are shown while loading, for an empty URI and
 * on failure.
 */
package com.drasara.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public final class ImageOptions {

	/**
	 * Same settings as createPlainOptions except the scale type, which is EXACTLY instead of
	 * NONE_SAFE, and the EXIF orientation, which is applied.
	 */
	public static DisplayImageOptions createIconOptions(final int loadingResId, final int errorResId, final int stubResId) {
		DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
		optionsBuilder.showImageOnLoading(loadingResId);
		optionsBuilder.showImageForEmptyUri(errorResId);
		optionsBuilder.showImageOnFail(stubResId);
		optionsBuilder.cacheInMemory(true);
		optionsBuilder.cacheOnDisk(true);
		// RGB_565 uses two bytes per pixel and has no alpha, so it halves bitmap memory compared
		// with ARGB_8888 but loses transparency.
		optionsBuilder = optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
		optionsBuilder.imageScaleType(ImageScaleType.EXACTLY);
		optionsBuilder.considerExifParams(true);
		optionsBuilder.resetViewBeforeLoading(true);

		return optionsBuilder.build();
	}

	public static DisplayImageOptions createPlainOptions(final int loadingResId, final int errorResId, final int stubResId) {
		DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
		optionsBuilder.showImageOnLoading(loadingResId);
		optionsBuilder.showImageForEmptyUri(errorResId);
		optionsBuilder.showImageOnFail(stubResId);
		optionsBuilder = optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
		// NONE_SAFE keeps the source size and scales down only when the image is too large to
		// display.
		optionsBuilder.imageScaleType(ImageScaleType.NONE_SAFE);
		optionsBuilder.cacheInMemory(true);
		optionsBuilder.cacheOnDisk(true);
		optionsBuilder.considerExifParams(false);
		optionsBuilder.resetViewBeforeLoading(true);

		return optionsBuilder.build();
	}

}
