/*
 * Dialog that shows a pushed news message with two buttons whose click handling comes from the
 * caller; neither button dismisses the dialog by itself, so the listeners must call dismiss.
 */
package com.jh.news.v4.newui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelmedor.commonlib.R;

/**
 * 前台收到新闻推送时弹出的对话框：显示新闻标题，左按钮“忽略”，右按钮“查看”。
 */
public class NewsPushDialog extends Dialog {

	private TextView mMessage;
	private Button mLeftButton;
	private Button mRightButton;

	public NewsPushDialog(Context context, String message, boolean cancalble) {
		super(context, R.style.process_dialog);
		// Must run before the findViewById calls below, which would otherwise return null.
		setContentView(R.layout.news_push_dialog);
		// Outside touches never close the dialog, whatever cancalble says; cancalble controls only
		// the back key.
		setCanceledOnTouchOutside(false);
		mMessage = (TextView) findViewById(R.id.news_dialog_message);
		mLeftButton = (Button) findViewById(R.id.btnIgnore);
		mRightButton = (Button) findViewById(R.id.btnSee);
		setMessage(message);
		setCancelable(cancalble);
	}

	public void setMessage(String message) {
		// A null message keeps whatever text the layout already shows.
		if (message != null) {
			mMessage.setText(message);
		}
	}

	public void setLeftButtonOnClickListener(View.OnClickListener listener) {
		mLeftButton.setOnClickListener(listener);
	}

	public void setRightButtonOnClickListener(View.OnClickListener listener) {
		mRightButton.setOnClickListener(listener);
	}

}
