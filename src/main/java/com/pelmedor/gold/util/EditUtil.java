/*
 * Static helpers for text: thousands separators for gold amounts and other numbers, a check for
 * letters-only names, flattening text for a marquee, and masking names for a ranking list.
 */
package com.pelmedor.gold.util;

import android.text.TextUtils;

import java.text.DecimalFormat;

/** 输入与显示格式相关工具方法 */
public class EditUtil {

	/** 金币数按千分位显示，如 "12345" 显示为 "12,345"；不是数字时原样返回 */
	public static String goldFormat(String gold) {
		// Null or empty input shows "0" rather than an empty label.
		if (TextUtils.isEmpty(gold)) {
			return "0";
		}
		try {
			// Parsing as a double accepts "12345.6". The "#,##0" pattern drops the fraction using
			// DecimalFormat's default half-even rounding, so it shows "12,346".
			double value = Double.parseDouble(gold.trim());
			return new DecimalFormat("#,##0").format(value);
		} catch (NumberFormatException e) {
			return gold;
		}
	}

	/** 数值按千分位显示 */
	public static String textFormat(long num) {
		return new DecimalFormat("#,##0").format(num);
	}

	/** 是否只含汉字和英文字母 */
	public static boolean isChAndChar(String str) {
		if (str == null) {
			return false;
		}
		// The pattern also allows the middle dot, and it accepts the empty string because *
		// matches zero characters.
		return str.matches("[\\u4e00-\\u9fa5a-zA-Z·]*");
	}

	/** 跑马灯文字：换行换成空格，使其在一行内滚动 */
	public static String marqueeFormat(String text) {
		if (text == null) {
			return "";
		}
		// Each run of line breaks, such as "\r\n\r\n", becomes one four-space gap.
		return text.replaceAll("[\\r\\n]+", "    ");
	}

	/** 排行榜中的用户名：只留首尾字，中间用 * 代替 */
	public static String nameFormat(String name) {
		if (TextUtils.isEmpty(name)) {
			return "";
		}
		if (name.length() == 1) {
			return name;
		}
		// Example: a two-character name keeps its first character, so "ab" becomes "a*".
		if (name.length() == 2) {
			return name.charAt(0) + "*";
		}
		StringBuilder sb = new StringBuilder();
		sb.append(name.charAt(0));
		// One star for each inner character, so "abcde" gives "a***e".
		for (int i = 1; i < name.length() - 1; i++) {
			sb.append("*");
		}
		sb.append(name.charAt(name.length() - 1));
		return sb.toString();
	}
}
