/*
 * A two-button dialog on a fixed layout whose buttons get their captions and click listeners from
 * the caller. It has no message setter, so any text shown comes from the layout itself.
 */
package com.jh.news.news.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelmedor.commonlib.R;

public class NewsTTSDialog extends Dialog {
	private Context mContext;

	private Button mLeftButton;
	private Button mRightButton;
	private TextView mMessage;

	/**
	 * The layout is set before init so that its button lookups find views. Touching outside never
	 * dismisses the dialog, and the back key does so only when cancalble is true.
	 */
	public NewsTTSDialog(Context context, boolean cancalble) {
		super(context, R.style.process_dialog);
		setContentView(R.layout.news__tts_dialog);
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
	 * No listener is attached by default, so a tap does nothing until the caller sets one; any
	 * dismissal on tap is the listener's job.
	 */
	public void setLeftButtonOnClickListener(View.OnClickListener listener) {
		mLeftButton.setOnClickListener(listener);
	}

    public void setRightButtonOnClickListener(View.OnClickListener listener)
    {
        mRightButton.setOnClickListener(listener);
    }

    public void setLeftMsg(String msg)
    {
        mLeftButton.setText(msg);
    }

    public void setRightMsg(String msg)
    {
        mRightButton.setText(msg);
        
    }

}
