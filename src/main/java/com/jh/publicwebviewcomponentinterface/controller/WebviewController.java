/*
 * Singleton that opens a normal web page by loading its activity class by name, so there is no
 * compile-time dependency on that class. startJHWebview packs the title and URL into a
 * CusTomTable. It then looks up the class and its static startNormalActivity(Context, CusTomTable)
 * through BrateBex and invokes it. If the class lookup yields null, nothing is launched.
 */
package com.jh.publicwebviewcomponentinterface.controller;

import android.content.Context;

import com.jh.brateBex.BrateBex;
import com.jh.paymentcomponentinterface.model.CusTomTable;

import java.lang.reflect.Method;

/**webviewController
 * 
 */
public class WebviewController {
	
	private static WebviewController webviewController;

	/**
	 * Lock object for getInstance; it is created eagerly so it exists before the first call.
	 */
	private static Object object = new Object();

	private WebviewController(){
		
	}
	
	public static WebviewController getInstance(){
		// Every call takes the lock, so the null check and creation happen together and at most
		// one instance is ever built.
		synchronized (object) {
			if (webviewController == null) {
				webviewController = new WebviewController();
			}
		}
		return webviewController;
	}
	
	/**启动jhwebview
	 * 
	 * @param title
	 * @param url
	 */
	public void startJHWebview(Context context, String title,String url,boolean isNew){
		CusTomTable cusTomTable = new CusTomTable();
		cusTomTable.setHrefUrl(url);
		cusTomTable.setName(title);
		// A null result means the class is not present at run time; the whole launch is then
		// skipped with no error.
		Class<?> normalWebActivity = BrateBex.newInstance().getClass("com.jh.normalwebcomponent.NormalWebActivity");
		if(normalWebActivity != null){
			// The parameter types must match the target method's signature exactly, or the lookup
			// finds nothing.
			Method startNormalActivity = BrateBex.newInstance().getMethod("com.jh.normalwebcomponent.NormalWebActivity", "startNormalActivity", Context.class,CusTomTable.class);
			// The first argument is the class itself, which fits invoking a static method; context
			// and cusTomTable are passed through in order.
			BrateBex.newInstance().execute(normalWebActivity, startNormalActivity, context, cusTomTable);
		}
	}
}
