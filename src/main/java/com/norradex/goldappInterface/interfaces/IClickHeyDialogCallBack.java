/*
 * Callback with one no-argument method, handed in through IShowHeyDialog.showHeyDialog.
 */
package com.norradex.goldappInterface.interfaces;

public interface IClickHeyDialogCallBack {
	public void gotoLoginTask();
}
