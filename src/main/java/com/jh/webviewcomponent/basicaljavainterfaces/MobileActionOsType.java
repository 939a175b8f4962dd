/*
 * JavaScript bridge that always reports the fixed string "Android". It passes the string in single
 * quotes to the page's getOSTypePage function and also returns it; any arguments are ignored.
 */
package com.jh.webviewcomponent.basicaljavainterfaces;

import android.webkit.JavascriptInterface;

import com.jh.webviewcomponent.view.PublicClientWebView;

public class MobileActionOsType {

	public static String ACTION = "MobileActionOsType";
	private PublicClientWebView publicClientWebView;

	public MobileActionOsType(PublicClientWebView publicClientWebView) {
		this.publicClientWebView = publicClientWebView;

	}

	@JavascriptInterface
	public String start(Object... objects) {
		System.out.println("--获取操作系统类型");
		String ostype = "Android";
		publicClientWebView.loadUrl("javascript:getOSTypePage('" + ostype
				+ "')");
		return ostype;
	}
}
