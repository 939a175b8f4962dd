/*
 * Lets page JavaScript flag that the user's login has lapsed by marking the page invalid in shared
 * preferences, without starting re-login or closing the screen.
 */
package com.jh.webviewcomponent.javainterfaces;

import android.webkit.JavascriptInterface;

import com.jh.webviewcomponent.utils.WebviewSharepreferencesUtil;
import com.jh.webviewcomponent.view.PublicClientWebView;

/**
 * 用于主客通信请求重新登录的通知的本地化扩展
 * 
 * 
 */
public class NotifyHttpAuthRequestFailInterfaceExt {
	private PublicClientWebView publicClientWebView;

	public NotifyHttpAuthRequestFailInterfaceExt(PublicClientWebView mPublicClientWebView) {
		this.publicClientWebView = mPublicClientWebView;
	}

	/**
	 * 通知页面用户【登录】状态异常失效
	 */
	@JavascriptInterface
	public void notifyAuthStatus() {
		WebviewSharepreferencesUtil.getInstace().setPageInvalid();
	}

}
