package com.fw.basemodules.util;

/**
 * Plain stand-in: encodes and decodes nothing. Values are stored and read back as
 * they are given.
 */
public final class StringUtil {

	public static String encode(String text) {
		return text;
	}

	public static String decode(String text) {
		return text;
	}
}
