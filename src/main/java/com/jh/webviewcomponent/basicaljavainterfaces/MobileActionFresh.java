/*
 * JavaScript bridge that asks the hosting WebView to reload its content through its fresh method,
 * ignoring any arguments.
 */
package com.jh.webviewcomponent.basicaljavainterfaces;

import android.webkit.JavascriptInterface;

import com.jh.webviewcomponent.view.PublicClientWebView;

public class MobileActionFresh {

	public static String ACTION = "MobileActionFresh";
	private PublicClientWebView publicClientWebView;

	public MobileActionFresh(PublicClientWebView publicClientWebView) {
		this.publicClientWebView = publicClientWebView;
	}

	@JavascriptInterface
	public void start(Object... objects) {
		System.out.println("--页面刷新：");
		publicClientWebView.fresh();
	}

}
