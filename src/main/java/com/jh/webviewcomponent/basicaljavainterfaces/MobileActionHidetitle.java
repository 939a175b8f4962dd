/*
 * JavaScript bridge that marks the hosting WebView's title as hidden. When built, it copies the
 * WebView's IHideTitle and exposes it through a getter and setter. start, however, only calls
 * setHideTitle(true) and never sets the flag back to false.
 */
package com.jh.webviewcomponent.basicaljavainterfaces;

import android.webkit.JavascriptInterface;

import com.jh.publicwebviewcomponentinterface.interfaces.IHideTitle;
import com.jh.webviewcomponent.view.PublicClientWebView;

public class MobileActionHidetitle {

	public static String ACTION = "MobileActionHidetitle";
	private PublicClientWebView publicClientWebView;
	private IHideTitle iHideTitle;

	public IHideTitle getiHideTitle() {
		return iHideTitle;
	}

	public void setiHideTitle(IHideTitle iHideTitle) {
		this.iHideTitle = iHideTitle;
	}

	public MobileActionHidetitle(PublicClientWebView publicClientWebView) {
		this.publicClientWebView = publicClientWebView;
		this.iHideTitle = publicClientWebView.getiHideTitle();
	}

	@JavascriptInterface
	public void start(Object... objects) {
		System.out.println("--隐藏标题：");
		publicClientWebView.setHideTitle(true);
	}
}
