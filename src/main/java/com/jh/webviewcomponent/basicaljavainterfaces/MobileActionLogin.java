/*
 * JavaScript bridge that opens the login screen from the WebView's context, ignoring any
 * arguments.
 */
package com.jh.webviewcomponent.basicaljavainterfaces;

import android.webkit.JavascriptInterface;

import com.jh.common.login.LoginActivity;
import com.jh.webviewcomponent.view.PublicClientWebView;

public class MobileActionLogin {

	public static String ACTION = "MobileActionLogin";
	private PublicClientWebView publicClientWebView;

	public MobileActionLogin(PublicClientWebView publicClientWebView) {
		this.publicClientWebView = publicClientWebView;

	}

	@JavascriptInterface
	public void start(Object... objects) {
		try {

			System.out.println("--跳往登录：");
			LoginActivity.startLogin(publicClientWebView.getContext());
		} catch (IllegalArgumentException ee) {
			ee.printStackTrace();
		}
	}
}
