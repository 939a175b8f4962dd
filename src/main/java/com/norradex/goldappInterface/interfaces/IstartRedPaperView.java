/*
 * Opens a view for one red paper id from a Context; the string constant repeats the interface's
 * own name.
 */
package com.norradex.goldappInterface.interfaces;

import android.content.Context;

public interface IstartRedPaperView {
	public final static String IstartRedPaperView = "IstartRedPaperView";
	/**
	 * @param redPaperId 红包id
	 */
	public void startRedPaperView(Context context, String redPaperId);
	
}
