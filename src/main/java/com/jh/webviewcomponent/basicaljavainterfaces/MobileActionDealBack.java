/*
 * JavaScript bridge that stores a back-handling mode on the WebView, parsed as an integer from the
 * first argument.
 */
package com.jh.webviewcomponent.basicaljavainterfaces;

import android.webkit.JavascriptInterface;

import com.jh.webviewcomponent.view.PublicClientWebView;

public class MobileActionDealBack {

	public static String ACTION = "MobileActionAppType";
	private PublicClientWebView publicClientWebView;

	public MobileActionDealBack(PublicClientWebView publicClientWebView) {
		this.publicClientWebView = publicClientWebView;
	}

	@JavascriptInterface
	public void start(Object... objects) {
		if (objects != null && objects.length > 0) {
			// The argument must be a String of decimal digits, so "2" gives 2; any other text
			// makes parseInt throw.
			int dealBackType = Integer.parseInt((String) objects[0]);
			System.out.println("--处理返回" + dealBackType);
			publicClientWebView.setDealBackType(dealBackType);
		}

	}
}
