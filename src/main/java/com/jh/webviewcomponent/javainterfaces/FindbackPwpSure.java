/*
 * Bridge object for JavaScript in a PublicClientWebView, exposing gotoPayGold through
 * @JavascriptInterface and keeping the view it belongs to.
 */
package com.jh.webviewcomponent.javainterfaces;

import android.webkit.JavascriptInterface;

import com.jh.webviewcomponent.view.PublicClientWebView;

public class FindbackPwpSure {
	 private PublicClientWebView publicClientWebView;
	public FindbackPwpSure(PublicClientWebView mPublicClientWebView) {
		this.publicClientWebView = mPublicClientWebView;
	}
	@JavascriptInterface
	public void gotoPayGold() {
		
	}
}
