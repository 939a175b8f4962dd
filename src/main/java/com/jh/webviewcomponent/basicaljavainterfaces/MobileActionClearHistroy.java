/*
 * JavaScript bridge that clears the hosting WebView's back/forward history, so back navigation
 * cannot return to pages loaded before the call; any arguments are ignored.
 */
package com.jh.webviewcomponent.basicaljavainterfaces;

import android.webkit.JavascriptInterface;

import com.jh.webviewcomponent.view.PublicClientWebView;

public class MobileActionClearHistroy {

	public static String ACTION = "MobileActionAppType";
	private PublicClientWebView publicClientWebView;

	public MobileActionClearHistroy(PublicClientWebView publicClientWebView) {
		this.publicClientWebView = publicClientWebView;
	}

	/**
	 * 清除历史页面
	 * 
	 * @param objects
	 */
	@JavascriptInterface
	public void start(Object... objects) {
		publicClientWebView.clearHistory();

	}
}
