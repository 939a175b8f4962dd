/*
 * Splits a URL string into its page part and a map of query parameters, both after trimming.
 */
package com.jh.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 解析网址：页面部分和参数
 */
public class UrlResolution {

	/**
	 * 网址中 "?" 之前的页面部分
	 */
	public static String UrlPage(String url) {
		if (url == null) {
			// Null gives an empty string rather than null.
			return "";
		}
		url = url.trim();
		int index = url.indexOf('?');
		// "a.htm?x=1" gives "a.htm"; with no "?" the trimmed URL comes back whole.
		return index >= 0 ? url.substring(0, index) : url;
	}

	/**
	 * 网址中的参数，如 a.htm?x=1&y= 得到 {x=1, y=}
	 */
	public static Map<String, String> URLRequest(String url) {
		Map<String, String> params = new HashMap<String, String>();
		if (url == null) {
			return params;
		}
		url = url.trim();
		int index = url.indexOf('?');
		if (index < 0) {
			return params;
		}
		String query = url.substring(index + 1);
		int hash = query.indexOf('#');
		if (hash >= 0) {
			// A fragment is cut off: "a?x=1#top" gives x=1.
			query = query.substring(0, hash);
		}
		for (String pair : query.split("&")) {
			if (pair.length() == 0) {
				// Empty pieces such as the one in "x=1&&y=2" are skipped.
				continue;
			}
			int eq = pair.indexOf('=');
			if (eq < 0) {
				// A key with no "=" maps to an empty value. A repeated key keeps its last value,
				// and values are not URL-decoded.
				params.put(pair, "");
			} else {
				params.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return params;
	}
}
