/*
 * Replaces backslash-u escapes followed by four hex digits with the characters they stand for, and
 * copies everything else unchanged.
 */
package com.jh.common.app.util;

/**
 * unicode转义（\\uXXXX）的还原
 */
public class UnicodeUtil {

	/**
	 * 把字符串中的\\uXXXX转义还原为对应的字符，其余内容不变
	 */
	public static String fromUnicode(String str) {
		StringBuilder builder = new StringBuilder();
		int i = 0;
		while (i < str.length()) {
			char c = str.charAt(i);
			// An escape needs a backslash, a 'u' and exactly four hex digits; otherwise the
			// backslash is copied as it is. For example, backslash, u, "0041", "b" yields "Ab",
			// while a backslash-u followed only by "00" stays literal.
			if (c == '\\' && i + 1 < str.length() && str.charAt(i + 1) == 'u' && isHex(str, i + 2)) {
				builder.append((char) Integer.parseInt(str.substring(i + 2, i + 6), 16));
				i += 6;
			} else {
				builder.append(c);
				i++;
			}
		}
		return builder.toString();
	}

	/**
	 * start开始的4个字符是否都是十六进制数字
	 */
	private static boolean isHex(String str, int start) {
		// Keeps charAt and substring from running past the end when an escape is cut off at the
		// end of the string.
		if (start + 4 > str.length()) {
			return false;
		}
		for (int i = start; i < start + 4; i++) {
			if (Character.digit(str.charAt(i), 16) < 0) {
				return false;
			}
		}
		return true;
	}
}
