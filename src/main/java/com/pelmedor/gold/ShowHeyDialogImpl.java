/*
 * Shows a HeyDialog for the given context, after wiring the caller's click callback into it.
 */
package com.pelmedor.gold;

import android.content.Context;

import com.norradex.goldappInterface.interfaces.IClickHeyDialogCallBack;
import com.norradex.goldappInterface.interfaces.IShowHeyDialog;
import com.pelmedor.gold.hey.HeyDialog;

public class ShowHeyDialogImpl implements IShowHeyDialog {

	/* (non-Javadoc)
	 * @see com.norradex.goldappInterface.interfaces.IShowHeyDialog#showHeyDialog(android.content.Context, com.norradex.goldappInterface.interfaces.IClickHeyDialogCallBack)
	 */
	@Override
	public void showHeyDialog(Context context, IClickHeyDialogCallBack iClickHeyDialogCallBack) {

		HeyDialog myHeyDialog = new HeyDialog(context);
		// The callback is attached before showHeyDialog is called, so the dialog already holds it
		// when it becomes visible.
		myHeyDialog.setCallBack(iClickHeyDialogCallBack);
		
		myHeyDialog.showHeyDialog();
	}

	

}
