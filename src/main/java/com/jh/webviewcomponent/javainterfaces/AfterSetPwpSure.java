/*
 * Bridge object for JavaScript in a PublicClientWebView, exposing gotoMyorderlist through
 * @JavascriptInterface and keeping the view it belongs to.
 */
package com.jh.webviewcomponent.javainterfaces;

import android.webkit.JavascriptInterface;

import com.jh.webviewcomponent.view.PublicClientWebView;

public class AfterSetPwpSure {
	 private PublicClientWebView publicClientWebView;
	public AfterSetPwpSure(PublicClientWebView mPublicClientWebView) {
		this.publicClientWebView = mPublicClientWebView;
	}
	@JavascriptInterface
	public void gotoMyorderlist() {
	}
}
