/*
 * JavaScript bridge that reads the "apptype" value from appId.xml in the app assets and gives it
 * to the page in two ways. It passes the value to the page's getAppTypePage function and also
 * returns it to the calling script. Any arguments are ignored.
 */
package com.jh.webviewcomponent.basicaljavainterfaces;

import android.webkit.JavascriptInterface;

import com.jh.common.app.application.AppSystem;
import com.jh.webviewcomponent.view.PublicClientWebView;

public class MobileActionAppType {

	public static String ACTION = "MobileActionAppType";
	private PublicClientWebView publicClientWebView;

	public MobileActionAppType(PublicClientWebView publicClientWebView) {
		this.publicClientWebView = publicClientWebView;
	}

	@JavascriptInterface
	public String start(Object... objects) {
		// The asset is read twice, once for this log line and once for the value that is sent.
		System.out.println("--手机端APP类型："
				+ AppSystem.getInstance().readXMLFromAssets("appId.xml",
						"apptype"));
		String type = AppSystem.getInstance().readXMLFromAssets("appId.xml",
				"apptype");
		// The page must define getAppTypePage for this call to have any effect.
		publicClientWebView.loadUrl("javascript:getAppTypePage('" + type + "')");

		return type;
	}
}
