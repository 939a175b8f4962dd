/*
 * JavaScript bridge that reports whether a user is logged in. It calls the page's isUserLoginPage
 * with a bare true or false literal and also returns the same boolean.
 */
package com.jh.webviewcomponent.basicaljavainterfaces;

import android.webkit.JavascriptInterface;

import com.jh.common.login.ILoginService;
import com.jh.webviewcomponent.view.PublicClientWebView;

public class MobileActionIsuserlogin {

	public static String ACTION = "MobileActionIsuserlogin";
	private PublicClientWebView publicClientWebView;

	public MobileActionIsuserlogin(PublicClientWebView publicClientWebView) {
		this.publicClientWebView = publicClientWebView;

	}

	@JavascriptInterface
	public boolean start(Object... objects) {
		System.out.println("--用户是否登录");
		boolean bol = ILoginService.getIntance().isUserLogin();
		publicClientWebView.loadUrl("javascript:isUserLoginPage(" + bol + ")");
		return bol;
	}

}
