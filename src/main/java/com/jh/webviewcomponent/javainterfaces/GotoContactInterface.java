/*
 * Lets page JavaScript open a contact detail screen found by class name through BrateBex
 * reflection, so the contact screen is reached without a compile-time dependency.
 */
package com.jh.webviewcomponent.javainterfaces;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.jh.app.util.BaseToastV;
import com.jh.brateBex.BrateBex;
import com.jh.webviewcomponent.view.PublicClientWebView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class GotoContactInterface {
	private PublicClientWebView publicClientWebView;

	public GotoContactInterface(PublicClientWebView mPublicClientWebView) {
		this.publicClientWebView = mPublicClientWebView;
	}

	@JavascriptInterface
	public void startContact(String personID, String userId) {
		try {
			// Looks up the constructor and builds an instance; a null instance shows a short toast
			// instead.
			Constructor<?> construct = BrateBex.newInstance().getConstructor("com.jh.contact.ContactDetailActivity");
			Object object = BrateBex.newInstance().getInstance(construct);
			if (object == null) {
				BaseToastV.getInstance(publicClientWebView.getContext()).showToastShort("未集成沟通组件");
			} else {
				// The method is matched by name and by the Context, String, String parameter list,
				// so the arguments passed below must keep that order.
				Method method = BrateBex.newInstance().getMethod("com.jh.contact.ContactDetailActivity", "startActivity", Context.class,String.class,String.class);
				BrateBex.newInstance().execute(object, method,publicClientWebView.getContext(), personID,userId);
			}
		} catch (Exception e) {
			// Any reflection failure is only printed; the page gets no result either way.
			e.printStackTrace();
		}
	}
}
