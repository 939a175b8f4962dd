/*
 * Shows a two-button message dialog built from the news_dialog layout with the process_dialog
 * style. All constructors chain to the three-argument one, which inflates the layout, binds the
 * message and button views, and then applies the message and the cancelable flag. The setters act
 * on the views bound in init.
 */
package com.jh.commercia.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelmedor.commonlib.R;

public class NewsDialog extends Dialog {

	private TextView mMessage;

	private Button mLeftButton;

	private Button mRightButton;

	private Context mContext;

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
	 * The content must be set before init, because findViewById searches the inflated layout. The
	 * flag controls back-key cancel only, since init turns off cancel on outside touches.
	 */
	public NewsDialog(Context context, String message, boolean cancalble) {
		super(context, R.style.process_dialog);
		setContentView(R.layout.news_dialog);
		mContext = context.getApplicationContext();
		init(context);
		setMessage(message);
		setCancelable(cancalble);
	}

	private void init(Context context) {
		this.setCanceledOnTouchOutside(false);
		mMessage = (TextView) this.findViewById(R.id.news_dialog_message);
		mLeftButton = (Button) this.findViewById(R.id.news_dialog_conform);
		mRightButton = (Button) this.findViewById(R.id.news_dialog_cancel);
	}

	public void setProgressStyle(int styleSpinner) {
	}

	/**
	 * A null message leaves the current text unchanged.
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
