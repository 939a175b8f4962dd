/*
 * Finishes the wrapped activity when an intent carries EXIT_APP set to true. It goes through
 * IRootCancel.cancel so the activity can override how it closes.
 */
package com.jh.common.appmanager;

import android.app.Activity;
import android.content.Intent;

/**
 * 处理退出应用的intent：intent带有退出标记时，页面（IRootCancel）关闭自己
 */
public class CancelProcessor {

	/**
	 * 退出应用的标记
	 */
	public static final String EXIT_APP = "com.jh.common.appmanager.EXIT_APP";

	private Activity activity;

	/**
	 * @param activity
	 *            实现了IRootCancel的页面
	 */
	public CancelProcessor(Activity activity) {
		this.activity = activity;
	}

	/**
	 * @return intent是退出应用时返回true
	 */
	public boolean process(Intent intent) {
		if (intent != null && intent.getBooleanExtra(EXIT_APP, false)) {
			((IRootCancel) activity).cancel();
			return true;
		}
		return false;
	}

	/**
	 * 关闭页面
	 */
	public void cancel() {
		activity.finish();
	}
}
