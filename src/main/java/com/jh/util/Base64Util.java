/*
 * encode uses NO_WRAP, so its output has no line breaks. decode uses DEFAULT.
 */
package com.jh.util;

import android.util.Base64;

/**
 * Base64编码
 */
public class Base64Util {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String str) {
		return Base64.decode(str, Base64.DEFAULT);
	}
}
