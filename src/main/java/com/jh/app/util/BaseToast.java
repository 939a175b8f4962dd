package com.jh.app.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 短时提示
 */
public class BaseToast extends Toast {

	public BaseToast(Context context) {
		super(context);
	}

	public static BaseToast getInstance(Context context, String text) {
		BaseToast toast = new BaseToast(context);
		toast.setView(Toast.makeText(context, text, Toast.LENGTH_SHORT).getView());
		toast.setText(text);
		toast.setDuration(Toast.LENGTH_SHORT);
		return toast;
	}

	public static BaseToast getInstance(Context context, int resId) {
		return getInstance(context, context.getString(resId));
	}

	public static void show(Context context, int resId) {
		getInstance(context, resId).show();
	}
}
