/*
 * Returns a new random UUID on each call, as its 36-character hyphenated text.
 */
package com.jh.util;

import java.util.UUID;

/**
 * 全局唯一标识
 */
public class GUID {

	public static String getGUID() {
		return UUID.randomUUID().toString();
	}
}
