/*
 * Shows a dialog for a Context and hands it an IClickHeyDialogCallBack that exposes gotoLoginTask.
 */
package com.norradex.goldappInterface.interfaces;

import android.content.Context;

public interface IShowHeyDialog{

	public final static String IShowHeyDialog = "IShowHeyDialog";

	public void showHeyDialog(Context context, IClickHeyDialogCallBack clickTaskCallBack);

}
