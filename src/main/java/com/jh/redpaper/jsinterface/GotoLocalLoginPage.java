/*
 * Lets page JavaScript start the login screen and then close the current one.
 */
package com.jh.redpaper.jsinterface;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.jh.common.login.LoginActivity;

public class GotoLocalLoginPage {
	private Context context;

	public GotoLocalLoginPage(Context context) {
		this.context = context;
	}

	@JavascriptInterface
	public void gotoLogin() {
		// The stored context must be an Activity, since finish is called on it.
		LoginActivity.startLogin(context);
		((Activity) context).finish();
	}


}
