/*
 * Callback run once a web page has finished loading.
 */
package com.jh.publicwebviewcomponentinterface.interfaces;

public interface IPageFinishedBack {
	
	void onPageFinished();
}
