/*
 * Callback contract that passes an integer code and a message.
 */
package com.drasara.android.listener;

public interface LoadListener {
	public void onLoaded(int what, String message);
}
