/*
 * JavaScript bridge that returns the network type code from JHWebViewNetUtil. It also passes the
 * code to the page's getNetStatePage function as a bare number, so the page gets the value either
 * way.
 */
package com.jh.webviewcomponent.basicaljavainterfaces;

import android.webkit.JavascriptInterface;

import com.jh.webviewcomponent.utils.JHWebViewNetUtil;
import com.jh.webviewcomponent.view.PublicClientWebView;

public class MobileActionNetState {

	public static String ACTION = "MobileActionNetState";
	private PublicClientWebView publicClientWebView;

	public MobileActionNetState(PublicClientWebView publicClientWebView) {
		this.publicClientWebView = publicClientWebView;

	}

	@JavascriptInterface
	public int start(Object... objects) {
		int type = JHWebViewNetUtil.getNetWorkType(publicClientWebView
				.getContext());
		System.out.println("--返回网络状态：" + type);
		publicClientWebView.loadUrl("javascript:getNetStatePage(" + type + ")");
		return type;
	}
}
