package com.beldavia.utils;

public final class Base64Encoder {
	static final char[] alphabet ="ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
	
	public static String encode(byte[] input) {
		int length = input.length;
		StringBuffer buffer = new StringBuffer(input.length * 3 / 2);
		int limit = length - 3;
		int pos = 0;
		do {
			if (pos > limit)
				break;
			int triple = (0xff & input[pos]) << 16 | (0xff & input[pos + 1]) << 8
					| (0xff & input[pos + 2]);
			buffer.append(alphabet[0x3f & triple >> 18]);
			buffer.append(alphabet[0x3f & triple >> 12]);
			buffer.append(alphabet[0x3f & triple >> 6]);
			buffer.append(alphabet[triple & 0x3f]);
			pos += 3;
		} while (true);
		switch (length - pos) {
		case 0:
		default:
			break;
		case 2:
			int pair = (0xff & input[pos]) << 16 | (0xff & input[pos + 1]) << 8;
			buffer.append(alphabet[0x3f & pair >> 18]);
			buffer.append(alphabet[0x3f & pair >> 12]);
			buffer.append(alphabet[0x3f & pair >> 6]);
			buffer.append('=');
			break;
		case 1:
			int single = (0xff & input[pos]) << 16;
			buffer.append(alphabet[0x3f & single >> 18]);
			buffer.append(alphabet[0x3f & single >> 12]);
			buffer.append('=');
			buffer.append('=');
			break;
		}
		return buffer.toString();
	}
}
