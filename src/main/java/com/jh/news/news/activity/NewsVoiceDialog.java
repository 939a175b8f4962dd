/*
 * A two-button confirm dialog inflating its own voice layout. Callers supply the button captions
 * and listeners after construction, and nothing in the class dismisses it.
 */
package com.jh.news.news.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelmedor.commonlib.R;

public class NewsVoiceDialog extends Dialog {
	private Context mContext;

	private Button mLeftButton;
	private Button mRightButton;
	private TextView mMessage;

	/**
	 * The layout comes first, then init, since init looks up the buttons by id in that layout.
	 * cancalble governs only the back key, because init turns off outside touches.
	 */
	public NewsVoiceDialog(Context context, boolean cancalble) {
		super(context, R.style.process_dialog);
		setContentView(R.layout.news_voice_dialog);
		mContext = context.getApplicationContext();

		init(context);
		setCancelable(cancalble);
	}

	private void init(Context context) {
		this.setCanceledOnTouchOutside(false);
		mLeftButton = (Button) findViewById(R.id.news_dialog_conform);
		mRightButton = (Button) findViewById(R.id.news_dialog_cancel);

	}

	public void setProgressStyle(int styleSpinner) {
	}

	/**
	 * Any dismissal on tap is up to the listener passed here.
	 */
	public void setLeftButtonOnClickListener(View.OnClickListener listener) {
		mLeftButton.setOnClickListener(listener);
	}

	public void setRightButtonOnClickListener(View.OnClickListener listener) {
		mRightButton.setOnClickListener(listener);
	}

	public void setLeftMsg(String msg) {
		mLeftButton.setText(msg);
	}

	public void setRightMsg(String msg) {
		mRightButton.setText(msg);

	}

}
