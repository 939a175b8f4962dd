package com.jh.app.util;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示，同一时间只显示最新的一条；可在任何线程调用，在主线程显示
 */
public class BaseToastV {

	private static BaseToastV instance;

	private Context context;
	private Toast toast;

	private BaseToastV(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized BaseToastV getInstance(Context context) {
		if (instance == null) {
			instance = new BaseToastV(context);
		}
		return instance;
	}

	public void showToastShort(String text) {
		show(text, Toast.LENGTH_SHORT);
	}

	public void showToastLong(String text) {
		show(text, Toast.LENGTH_LONG);
	}

	private void show(final String text, final int duration) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			MainHandler.getHandler().post(new Runnable() {
				@Override
				public void run() {
					show(text, duration);
				}
			});
			return;
		}
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context, text, duration);
		toast.show();
	}
}
