/*
 * Shows the same kind of two-button dialog, built from the news_push_dialog layout, with the left
 * button bound to btnIgnore and the right one to btnSee. Constructors chain to the three-argument
 * one, which sets the content before looking up views and then applies the message and the
 * cancelable flag.
 */
package com.jh.commercia.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelmedor.commonlib.R;

public class NewsPushDialog extends Dialog {

	private TextView mMessage;

	private Button mLeftButton;

	private Button mRightButton;

	private Context mContext;

	public NewsPushDialog(Context context) {
		this(context, "", false);
	}

	public NewsPushDialog(Context context, String message) {
		this(context, message, false);
	}

	public NewsPushDialog(Context context, boolean cancable) {
		this(context, "", cancable);
	}

	public NewsPushDialog(Context context, String message, boolean cancalble) {
		super(context, R.style.process_dialog);
		setContentView(R.layout.news_push_dialog);
		mContext = context;
		init(context);
		setMessage(message);
		setCancelable(cancalble);
	}
	

	private void init(Context context) {
		this.setCanceledOnTouchOutside(false);
		// The layout must contain a view with this id. Otherwise the field stays null, and the
		// constructor's setMessage call fails for a non-null message.
		mMessage = (TextView) this.findViewById(R.id.news_dialog_message);
		mLeftButton = (Button) this.findViewById(R.id.btnIgnore);
		mRightButton = (Button) this.findViewById(R.id.btnSee);
	}

	public void setProgressStyle(int styleSpinner) {
	}

	/**
	 * Null is ignored, so the previous text stays.
	 */
	public void setMessage(String string) {
		if (string != null) {
			mMessage.setText(string);
		}
	}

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
