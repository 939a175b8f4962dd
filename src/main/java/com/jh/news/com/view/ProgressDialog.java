package com.jh.news.com.view;

import android.content.Context;

/**
 * 资讯模块的进度对话框，样式与公共进度对话框相同。
 */
public class ProgressDialog extends com.jh.common.dialog.ProgressDialog {

	public ProgressDialog(Context context) {
		super(context);
	}

	public ProgressDialog(Context context, String strMessage) {
		super(context, strMessage);
	}

	public ProgressDialog(Context context, boolean cancelable) {
		super(context, cancelable);
	}

	public ProgressDialog(Context context, String strMessage, boolean cancelable) {
		super(context, strMessage, cancelable);
	}

}
