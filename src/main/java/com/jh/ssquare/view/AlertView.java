package com.jh.ssquare.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 确认对话框：提示文字加"确定"、"取消"两个按钮，点确定时回调确认监听
 */
public class AlertView extends Dialog implements View.OnClickListener {

	private TextView mContent;
	private Button mOk;
	private Button mCancel;
	private DialogInterface.OnClickListener okListener;

	public AlertView(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(padding, padding, padding, padding);
		mContent = new TextView(context);
		root.addView(mContent);
		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		mOk = new Button(context);
		mOk.setText("确定");
		mCancel = new Button(context);
		mCancel.setText("取消");
		buttons.addView(mCancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(mOk, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		setContentView(root);
		mOk.setOnClickListener(this);
		mCancel.setOnClickListener(this);
	}

	public void setContent(String content) {
		mContent.setText(content);
	}

	public void setOnConfirmListener(DialogInterface.OnClickListener listener) {
		this.okListener = listener;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (v == mOk && okListener != null) {
			okListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
		}
	}
}
