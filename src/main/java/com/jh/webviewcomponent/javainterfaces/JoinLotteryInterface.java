/*
 * Bridge object for the lottery page, exposing notifyJoin to JavaScript and keeping its web view.
 */
package com.jh.webviewcomponent.javainterfaces;

import android.webkit.JavascriptInterface;

import com.jh.webviewcomponent.view.PublicClientWebView;

/**
 * 我去摇一摇
 * 
 * 
 */
public class JoinLotteryInterface {

	PublicClientWebView publicClientWebView;

	public JoinLotteryInterface(PublicClientWebView publicClientWebView) {
		this.publicClientWebView = publicClientWebView;
	}

	/**
	 * js代理的方法要添加此注解
	 */
	@JavascriptInterface
	public void notifyJoin(String pageUrl) {
	}
}
