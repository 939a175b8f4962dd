/*
 * Callback pair that hides or shows a title bar on request.
 */
package com.jh.publicwebviewcomponentinterface.interfaces;

public interface IHideTitle {
	void hideTitle();
	void showTitle();
}
