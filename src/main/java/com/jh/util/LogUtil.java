/*
 * Logs through android.util.Log. An instance keeps one tag used by info, warn and error when
 * called with a message only; the two-argument forms log under the tag given. println is static
 * and always uses "JH".
 */
package com.jh.util;

import android.content.Context;
import android.util.Log;

/**
 * 日志输出
 */
public class LogUtil {

	private static final String DEFAULT_TAG = "JH";

	private String tag;

	private LogUtil(String tag) {
		this.tag = tag;
	}

	public static LogUtil newInstance(Context context) {
		// This form always uses the default tag "JH"; the context is not stored.
		return new LogUtil(DEFAULT_TAG);
	}

	/**
	 * @param tag 之后info(msg)、error(msg)等使用的标签
	 */
	public static LogUtil newInstance(Context context, String tag) {
		return new LogUtil(tag);
	}

	public static void println(String msg) {
		// String.valueOf turns a null message into the text "null", so Log never gets null.
		Log.i(DEFAULT_TAG, String.valueOf(msg));
	}

	public void info(String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public void info(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public void warn(String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public void warn(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public void error(String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
