/*
 * Lets page JavaScript report an expired login: re-login starts, then the hosting screen closes.
 */
package com.jh.webviewcomponent.javainterfaces;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.jh.common.login.ILoginService;
import com.jh.webviewcomponent.view.PublicClientWebView;

/**
 * 用于通知Android客户端当前用户身份过期请求重新登录的通知
 * 
 * 
 */
public class HttpAuthRequestFailInterfaceExt {
	private PublicClientWebView publicClientWebView;

	public HttpAuthRequestFailInterfaceExt(PublicClientWebView mPublicClientWebView) {
		this.publicClientWebView = mPublicClientWebView;
	}

	/**
	 * 重新登陆
	 */
	@JavascriptInterface
	public void onReceivedHttpAuthRequestFail() {
		httpAuthRequestFail();
	}

	private void httpAuthRequestFail() {
		// Re-login gets the application context, so it does not depend on the screen closed next.
		ILoginService.getIntance().reLogin(publicClientWebView.getContext()
				.getApplicationContext());
		// If the web view's context is not an Activity, the failed cast is caught and logged and
		// the screen stays open.
		try {
			((Activity) publicClientWebView.getContext()).finish();
		} catch (Exception e) {
			System.out.println("--httpAuthRequestFail error");
			e.printStackTrace();
		}
	}

}
