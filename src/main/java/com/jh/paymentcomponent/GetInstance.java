/*
 * Hands out a new WebJsFactory, built on the given context, each time a web-view callback is
 * requested.
 */
package com.jh.paymentcomponent;

import android.content.Context;

import com.jh.paymentcomponent.webcomonent.manager.WebJsFactory;
import com.jh.paymentcomponentinterface.callback.IGetInstance;
import com.jh.paymentcomponentinterface.callback.IWebViewCallback;

public class GetInstance implements IGetInstance {

	@Override
	public IWebViewCallback getIWebViewCallback(Context context) {
		return new WebJsFactory(context);
	}

}
