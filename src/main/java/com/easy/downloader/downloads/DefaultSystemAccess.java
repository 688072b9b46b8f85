package com.easy.downloader.downloads;

import android.content.Context;

/**
 * The device's wall clock.
 */
public final class DefaultSystemAccess implements SystemAccess {

	public DefaultSystemAccess(Context context) {
	}

	@Override
	public long currentTimeMillis() {
		return System.currentTimeMillis();
	}
}
