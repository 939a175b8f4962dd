/*
 * Callback pair that shows or hides a share button.
 */
package com.jh.publicwebviewcomponentinterface.interfaces;

public interface IShowShareBt {

	void showShareBt();
	
	void hideShareBt();
}
