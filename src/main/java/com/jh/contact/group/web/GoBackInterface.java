/*
 * Lets a web page close its hosting screen: goBack finishes the Activity only when the context is
 * one and GroupWebActivity.isOwnPage approves the page.
 */
package com.jh.contact.group.web;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

public class GoBackInterface {

	private Context context;

	public GoBackInterface(Context context) {
		this.context = context;
	}

	@JavascriptInterface
	public void goBack() {
		if (context instanceof Activity && GroupWebActivity.isOwnPage(context)) {      //别的网站的页面不能调用本地类
			((Activity) context).finish();
		}
	}
}
