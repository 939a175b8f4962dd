/*
 * A modal two-button message dialog built from a fixed layout and style. Every constructor funnels
 * into the three-argument one, which sets the layout, looks up the message text and both buttons,
 * then applies the message and the cancelable flag. Callers set the button captions and click
 * listeners afterwards; no button has a listener until one is set.
 */
package com.jh.news.news.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelmedor.commonlib.R;

public class NewsDialog extends Dialog {
	private Context mContext;
	private TextView mMessage;
	private Button mLeftButton;
	private Button mRightButton;

	public NewsDialog(Context context) {
		this(context, "", false);
	}

	public NewsDialog(Context context, String message) {
		this(context, message, false);
	}

	public NewsDialog(Context context, boolean cancable) {
		this(context, "", cancable);
	}

	/**
	 * setContentView has to run before init, because findViewById only finds views once the layout
	 * is in place; setMessage comes after init for the same reason.
	 */
	public NewsDialog(Context context, String message, boolean cancalble) {
		super(context, R.style.process_dialog);
		setContentView(R.layout.news_dialog);
		mContext = context.getApplicationContext();

		init(context);

		setMessage(message);
		setCancelable(cancalble);
	}

	/**
	 * Touching outside never closes the dialog; only the back key can, and only when the
	 * cancelable flag is true.
	 */
	private void init(Context context) {
		this.setCanceledOnTouchOutside(false);
		mMessage = (TextView) findViewById(R.id.news_dialog_message);
		mLeftButton = (Button) findViewById(R.id.news_dialog_conform);
		mRightButton = (Button) findViewById(R.id.news_dialog_cancel);

	}

	public void setProgressStyle(int styleSpinner) {
	}

	/**
	 * 指定消息内容
	 */
	public void setMessage(String string) {
		// A null message leaves whatever text is already shown, while the shorter constructors
		// pass an empty string, which clears it.
		if (string != null) {
			mMessage.setText(string);
		}
	}

	public void setLeftButtonOnClickListener(View.OnClickListener listener) {
		mLeftButton.setOnClickListener(listener);
	}

    public void setRightButtonOnClickListener(View.OnClickListener listener)
    {
        mRightButton.setOnClickListener(listener);
    }

	public void setLeftMsg(String msg) {
		mLeftButton.setText(msg);
	}

	public void setRightMsg(String msg) {
		mRightButton.setText(msg);

	}

}
