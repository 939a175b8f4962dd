/*
 * Converts Chinese text to pinyin with one lazily built ICU transliterator, one character at a
 * time. Only characters in the range 0x4e00 to 0x9fa5 are converted; the three public methods
 * differ in what they keep of other characters.
 */
package com.jh.ccp.utils;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音
 */
public class PinYinUtils {
	private static Transliterator transliterator;

	/**
	 * Synchronized because the shared transliterator is created lazily and reused across threads.
	 */
	private static synchronized String toPinYin(char c) {
		if (transliterator == null) {
			transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
		}
		// The result is trimmed and lowercased, and the Latin-ASCII step strips accents.
		return transliterator.transliterate(String.valueOf(c)).trim().toLowerCase();
	}

	private static boolean isChinese(char c) {
		return c >= 0x4e00 && c <= 0x9fa5;
	}

	/**
	 * 全拼，其他字符原样保留，如"张三a" -> "zhangsana"
	 */
	public static String getPingYin(String src) {
		StringBuilder sb = new StringBuilder();
		if (src == null) {
			return "";
		}
		for (char c : src.toCharArray()) {
			if (isChinese(c)) {
				sb.append(toPinYin(c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 汉字的首字母(大写)，字母和数字保留，其他字符去掉，如"张三a" -> "ZSa"
	 */
	public static String getFirstSpell(String src) {
		StringBuilder sb = new StringBuilder();
		if (src == null) {
			return "";
		}
		for (char c : src.toCharArray()) {
			if (isChinese(c)) {
				String py = toPinYin(c);
				if (py.length() > 0) {
					sb.append(Character.toUpperCase(py.charAt(0)));
				}
			} else if (Character.isLetterOrDigit(c)) {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 同getFirstSpell，但其他字符也原样保留，结果与原文逐字对应
	 */
	public static String getFirstSpellHaveSign(String src) {
		StringBuilder sb = new StringBuilder();
		if (src == null) {
			return "";
		}
		for (char c : src.toCharArray()) {
			String py = isChinese(c) ? toPinYin(c) : "";
			// Characters that are not converted are kept, so the output has one character per
			// input character, e.g. "张-" gives "Z-".
			sb.append(py.length() > 0 ? Character.toUpperCase(py.charAt(0)) : c);
		}
		return sb.toString();
	}
}
