/*
 * Opens a page for one CusTomTable_AD item from a Context; the string constant repeats the
 * interface's own name.
 */
package com.norradex.publicAdvertisementInterface.interfaces;

import android.content.Context;

import com.norradex.publicAdvertisementInterface.bean.CusTomTable_AD;

public interface IGoToCustomHtmlPage {
	public final static String IGoToCustomHtmlPage = "IGoToCustomHtmlPage";
	public void gotoCustomPage(Context context, CusTomTable_AD item);
}
