package com.fw.basemodules.crypto;

/**
 * Plain stand-in: the app's hidden strings stay hidden. decrypt decodes nothing and
 * gives "", so the settings that rest on it (the per-app folder config) stay empty.
 */
public final class StringCipher {

	public static String decrypt(String text, int key) {
		return "";
	}
}
