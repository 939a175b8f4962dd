/*
 * JavaScript bridge that opens a chat service list for a user id given as the first argument. The
 * contact helper class is found by name through BrateBex, and its getInstance method is run. The
 * result is then used as a CCStartChatInterface. When the class cannot be found, nothing happens.
 */
package com.jh.webviewcomponent.basicaljavainterfaces;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.jh.brateBex.BrateBex;
import com.jh.publicContactinterface.CCStartChatInterface;
import com.jh.webviewcomponent.view.PublicClientWebView;

import java.lang.reflect.Method;

public class MobileActionContactSeller {

	public static String ACTION = "MobileActionContactSeller";
	private PublicClientWebView publicClientWebView;

	public MobileActionContactSeller(PublicClientWebView publicClientWebView) {

		this.publicClientWebView = publicClientWebView;
	}

	@JavascriptInterface
	public void start(Object... objects) {
		// With no arguments the call does nothing; when arguments are given, the first must be a
		// String.
		if (objects != null && objects.length > 0) {
			String userId = (String) objects[0];
			System.out.println("--联系应用主：");

			Class<?> cl = BrateBex.newInstance().getClass(
					"com.jh.contact.util.StartActivityUtils");
			if (cl != null) {
				Method getinstance = BrateBex.newInstance().getMethod(
						"com.jh.contact.util.StartActivityUtils", "getInstance");
				Object object = BrateBex.newInstance().execute(cl,
						getinstance);
				CCStartChatInterface ccStartChatInterface = (CCStartChatInterface) object;
				// The WebView's context is cast to Activity, and null is passed as the third
				// argument.
				ccStartChatInterface.startServiceList(
						(Activity)publicClientWebView.getContext(), userId, null);
			}
		}

	}
}
