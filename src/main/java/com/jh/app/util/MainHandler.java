package com.jh.app.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程的Handler
 */
public class MainHandler {

	private static Handler handler;

	public static synchronized Handler getHandler() {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		return handler;
	}
}
