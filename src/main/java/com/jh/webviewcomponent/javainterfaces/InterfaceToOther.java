/*
 * Lets page JavaScript open a merchant's service list through a chat helper found by class name,
 * so nothing happens when that class is absent.
 */
package com.jh.webviewcomponent.javainterfaces;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.jh.brateBex.BrateBex;
import com.jh.publicContactinterface.CCStartChatInterface;
import com.jh.webviewcomponent.view.PublicClientWebView;

import java.lang.reflect.Method;

public class InterfaceToOther {
	private PublicClientWebView publicClientWebView;

	public InterfaceToOther(PublicClientWebView mPublicClientWebView) {
		this.publicClientWebView = mPublicClientWebView;
	}

	@JavascriptInterface
	public void startServiceList(String appid) {
		System.out.println("--联系商家。appId" + appid);
		Class<?> cl = BrateBex.newInstance().getClass(
				"com.jh.contact.util.StartActivityUtils");
		// A null class means the helper is missing, and the call ends silently.
		if (cl != null) {
			Method method = BrateBex.newInstance().getMethod(
					"com.jh.contact.util.StartActivityUtils", "getInstance");
			// The no-argument getInstance method is run with the class as its target, and the
			// result is cast to CCStartChatInterface.
			com.jh.publicContactinterface.CCStartChatInterface inte = (CCStartChatInterface) BrateBex
					.newInstance().execute(cl, method);
			// The web view's context is cast to Activity, and the page's appid goes through with
			// null as the last argument.
			inte.startServiceList((Activity) publicClientWebView.getContext(),
					appid, null);
		}
	}

}
