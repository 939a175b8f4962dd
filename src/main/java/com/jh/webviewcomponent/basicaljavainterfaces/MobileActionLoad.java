/*
 * JavaScript bridge that registers further bridges on demand. The page passes a comma-separated
 * list of action names, and each name is looked up in the map given at construction. The matching
 * class is created by name, with the WebView as its constructor argument. The new instance is then
 * added to the WebView as a JavaScript interface under that same name.
 */
package com.jh.webviewcomponent.basicaljavainterfaces;

import android.webkit.JavascriptInterface;

import com.jh.brateBex.BrateBex;
import com.jh.publicwebviewcomponentinterface.dto.ActionClass;
import com.jh.webviewcomponent.view.PublicClientWebView;

import java.lang.reflect.Constructor;
import java.util.HashMap;

public class MobileActionLoad {

	public static final String ACTION = "MobileActionLoad";
	private PublicClientWebView clientWebView;
	/**
	 * Maps each action name to the class that implements it; names missing from the map are
	 * skipped without notice.
	 */
	HashMap<String, ActionClass> actions_class;

	public MobileActionLoad(PublicClientWebView clientWebView,
			HashMap<String, ActionClass> actions_class) {
		this.clientWebView = clientWebView;
		this.actions_class = actions_class;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@JavascriptInterface
	public void start(String actions) {
		System.out.println("--初始页面action：" + actions);
		if (actions == null) {
			return;
		}
		// For example, "MobileActionFresh,MobileActionGoback" yields two names. Spaces are not
		// trimmed, so " MobileActionGoback" would not match a key.
		String[] actiontypes = actions.split(",");
		for (String actiontype : actiontypes) {
			ActionClass actionClass = actions_class.get(actiontype);
			if (actionClass == null) {
				continue;
			}
			String cs = actionClass.getClassName();
			Constructor<?> constructor = BrateBex.newInstance()
					.getConstructor(cs, PublicClientWebView.class);
			Object resultObject = BrateBex.newInstance().getInstance(
					constructor, clientWebView);
			if (constructor != null) {
				System.out.println("--add javainter~ " + actiontype);
				clientWebView.addJavascriptInterface(resultObject, actiontype);
			}
		}

	}
}
