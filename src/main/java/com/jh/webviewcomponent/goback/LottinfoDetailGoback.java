/*
 * Handles back by casting the object to PublicClientWebView and stepping back one page. There is
 * no refresh, and no try block around the cast.
 */
package com.jh.webviewcomponent.goback;

import com.jh.publicwebviewcomponentinterface.interfaces.IDealBack;
import com.jh.webviewcomponent.view.PublicClientWebView;

public class LottinfoDetailGoback implements IDealBack{

	@Override
	public void dealBack(Object object) {
		((PublicClientWebView)object).justGoback();
	}

}
