/*
 * Lifecycle of a web business handler: onStart with token and tag, then onBack and onDestory.
 */
package com.jh.webviewcomponent.common;

import android.app.Activity;

public interface IBusinessDeal {
	
	void onStart(Activity context,String dToken,String dTag);
	
	void onBack();
	
	void onDestory();

}
