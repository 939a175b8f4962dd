/*
 * JavaScript bridge that opens a discussion detail screen for a topic id and an app id, given as
 * the first two arguments. The detail activity class is built by name through BrateBex, and its
 * static-style startActivity method is found by name. That method is then run with the WebView's
 * context and both ids. If no instance can be made, a short toast says the chat component is not
 * integrated.
 */
package com.jh.webviewcomponent.basicaljavainterfaces;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.jh.app.util.BaseToastV;
import com.jh.brateBex.BrateBex;
import com.jh.webviewcomponent.view.PublicClientWebView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class MobileActionJointopic {

	public static String ACTION = "MobileActionJointopic";
	private PublicClientWebView publicClientWebView;

	public MobileActionJointopic(PublicClientWebView publicClientWebView) {
		this.publicClientWebView = publicClientWebView;

	}

	@JavascriptInterface
	public void start(Object... objects) {
		// With fewer than two arguments, nothing happens; both arguments must be Strings.
		if (objects != null && objects.length > 1) {
			String topicId = (String) objects[0];
			String appId = (String) objects[1];
			System.out.println("--加入讨论：");
			try {
				Constructor<?> constructor = BrateBex.newInstance()
						.getConstructor(
								"com.jh.contact.ContactDetailActivity");
				Object resultObject = BrateBex.newInstance()
						.getInstance(constructor);

				if (resultObject == null) {
					BaseToastV.getInstance(publicClientWebView.getContext())
							.showToastShort("未集成沟通组件");
					return;
				} else {
					Method startActivity = BrateBex
							.newInstance()
							.getMethod(
									"com.jh.contact.ContactDetailActivity",
									"startActivity", Context.class,
									String.class, String.class);
					BrateBex.newInstance().execute(resultObject,
							startActivity,
							publicClientWebView.getContext(), topicId, appId);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
