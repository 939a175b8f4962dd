/*
 * Callback that handles the back action for a web view passed as an untyped Object.
 */
package com.jh.publicwebviewcomponentinterface.interfaces;

public interface IDealBack {
	void dealBack(Object webview);
}
