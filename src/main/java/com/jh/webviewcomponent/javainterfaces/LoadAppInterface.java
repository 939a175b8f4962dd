/*
 * Bridge object for page JavaScript that exposes loadApp, which takes an app id and only writes a
 * log line.
 */
package com.jh.webviewcomponent.javainterfaces;

import android.webkit.JavascriptInterface;

import com.jh.webviewcomponent.view.PublicClientWebView;

/**
 * 下载APP接口
 * 
 */
public class LoadAppInterface {
	private PublicClientWebView publicClientWebView;

	public LoadAppInterface(PublicClientWebView publicClientWebView) {
		this.publicClientWebView = publicClientWebView;
	}

	/**
	 * 下载app
	 * 
	 * @param appId
	 * 
	 */
	@JavascriptInterface
	public void loadApp(String appId) {
		System.out.println("--下载app");
	}
}
