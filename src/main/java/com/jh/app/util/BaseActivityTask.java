package com.jh.app.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jh.dialog.IDialog;

/**
 * 界面（实现IDialog的Activity）发起的任务：执行时显示加载框（loadingText为null时不显示），结束时关闭，
 * 失败时提示错误信息。
 */
public abstract class BaseActivityTask extends BaseTask {

	private IDialog activity;
	private String loadingText;
	private boolean cancelable;

	public BaseActivityTask(IDialog activity, String loadingText) {
		this(activity, loadingText, true);
	}

	public BaseActivityTask(IDialog activity, String loadingText, boolean cancelable) {
		this.activity = activity;
		this.loadingText = loadingText;
		this.cancelable = cancelable;
	}

	public Activity getActivity() {
		return (Activity) activity;
	}

	@Override
	public Context getContext() {
		return (Context) activity;
	}

	@Override
	public void prepareTask(Void... params) {
		if (loadingText != null) {
			activity.showLoading(loadingText, cancelable);
		}
	}

	@Override
	public void success() {
		activity.hideLoading();
	}

	@Override
	public void fail(String errorMessage) {
		activity.hideLoading();
		if (!TextUtils.isEmpty(errorMessage)) {
			BaseToast.getInstance(getContext(), errorMessage).show();
		}
	}
}
