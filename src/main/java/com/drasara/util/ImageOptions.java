package com.drasara.util;

import android.graphics.Bitmap;

public final class ImageOptions {

	/**
	 * Same settings as createPlainOptions except j, which is EXACTLY instead of NONE_SAFE, and m,
	 * which is true instead of false.
	 */
	public static com.g.a.b.c_2 createIconOptions(final int loadingResId, final int errorResId, final int stubResId) {
		com.g.a.b.c_2.a_2 optionsBuilder = new com.g.a.b.c_2.a_2();
		optionsBuilder.a = loadingResId;
		optionsBuilder.b = errorResId;
		optionsBuilder.c = stubResId;
		optionsBuilder.h = true;
		optionsBuilder.i = true;
		// RGB_565 stores two bytes per pixel and has no alpha channel.
		optionsBuilder = optionsBuilder.a(Bitmap.Config.RGB_565);
		optionsBuilder.j = com.g.a.b.a.d_2.EXACTLY;
		optionsBuilder.m = true;
		optionsBuilder.g = true;

		return optionsBuilder.a();
	}

	public static com.g.a.b.c_2 createPlainOptions(final int loadingResId, final int errorResId, final int stubResId) {
		com.g.a.b.c_2.a_2 optionsBuilder = new com.g.a.b.c_2.a_2();
		optionsBuilder.a = loadingResId;
		optionsBuilder.b = errorResId;
		optionsBuilder.c = stubResId;
		optionsBuilder = optionsBuilder.a(Bitmap.Config.RGB_565);
		optionsBuilder.j = com.g.a.b.a.d_2.NONE_SAFE;
		optionsBuilder.h = true;
		optionsBuilder.i = true;
		optionsBuilder.m = false;
		optionsBuilder.g = true;

		return optionsBuilder.a();
	}

}
