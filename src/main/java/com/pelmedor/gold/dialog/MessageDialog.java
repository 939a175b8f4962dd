/*
 * A minimal dialog that inflates message_dialog_view; every constructor routes through initView.
 */
package com.pelmedor.gold.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.pelmedor.commonlib.R;

public class MessageDialog extends Dialog implements View.OnClickListener {

	public MessageDialog(Context context) {
		super(context);
		initView(context, "", false);
	}

	public MessageDialog(Context context, String strMessage, boolean cancelable) {
		super(context);
		initView(context, strMessage, cancelable);
	}

	public MessageDialog(Context context, String strMessage) {
		super(context);
		initView(context, strMessage, false);
	}

	private void initView(Context context, String strMessage, boolean cancelable) {
		setContentView(R.layout.message_dialog_view);
	}

	/**
	 * Any view that uses this dialog as its click listener closes the dialog.
	 */
	public void onClick(View v) {
		dismiss();
	}
}
