/*
 * JavaScript bridge that finishes the activity hosting the WebView and ignores any arguments. It
 * requires the WebView's context to be an Activity, because that context is cast to one before
 * finish is called.
 */
package com.jh.webviewcomponent.basicaljavainterfaces;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.jh.webviewcomponent.view.PublicClientWebView;

public class MobileActionCloseall {

	public static String ACTION = "MobileActionCloseall";
	private PublicClientWebView publicClientWebView;

	public MobileActionCloseall(PublicClientWebView publicClientWebView) {

		this.publicClientWebView = publicClientWebView;
	}

	@JavascriptInterface
	public void start(Object... objects) {
		System.out.println("--结束页面：");
		((Activity) publicClientWebView.getContext()).finish();
	}
}
