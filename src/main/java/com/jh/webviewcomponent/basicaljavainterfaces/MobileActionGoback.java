/*
 * JavaScript bridge that sends the hosting WebView back one page through justGoback, ignoring any
 * arguments.
 */
package com.jh.webviewcomponent.basicaljavainterfaces;

import android.webkit.JavascriptInterface;

import com.jh.webviewcomponent.view.PublicClientWebView;

public class MobileActionGoback {

	public static String ACTION = "MobileActionGoback";
	private PublicClientWebView publicClientWebView;

	public MobileActionGoback(PublicClientWebView publicClientWebView) {
		this.publicClientWebView = publicClientWebView;

	}

	@JavascriptInterface
	public void start(Object... objects) {
		System.out.println("--页面返回上一页：");
		publicClientWebView.justGoback();
	}

}
