/*
 * Contract to start a page from a Context; interfaces are implicitly abstract, so that keyword
 * changes nothing.
 */
package com.norradex.goldappInterface.interfaces;

import android.content.Context;

public abstract interface IStartGoldPage {
	public final static String IStartGoldPage = "IStartGoldPage";
	
	public void startGoldPage(Context context);
}
