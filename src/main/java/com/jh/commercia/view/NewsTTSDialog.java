/*
 * Shows a two-button dialog with no message view, built from the news__tts_dialog layout. The only
 * constructor takes the cancelable flag and binds the left and right buttons to
 * news_dialog_conform and news_dialog_cancel, so callers can set their labels and click listeners.
 */
package com.jh.commercia.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelmedor.commonlib.R;

public class NewsTTSDialog extends Dialog {

	private TextView mMessage;

	private Button mLeftButton;

	private Button mRightButton;

	private Context mContext;

	public NewsTTSDialog(Context context,boolean cancalble) {
		super(context, R.style.process_dialog);
		setContentView(R.layout.news__tts_dialog);
		mContext = context.getApplicationContext();
		init(context);
		setCancelable(cancalble);
	}

	private void init(Context context) {
		// Outside touches never dismiss the dialog. Only the back key can, and only when the
		// constructor flag is true.
		this.setCanceledOnTouchOutside(false);
		mLeftButton = (Button) this.findViewById(R.id.news_dialog_conform);
		mRightButton = (Button) this.findViewById(R.id.news_dialog_cancel);
	}

	public void setProgressStyle(int styleSpinner) {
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
