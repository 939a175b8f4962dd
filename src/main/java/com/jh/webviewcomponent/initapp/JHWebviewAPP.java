/*
 * Startup hook for this component; initApp leaves the application and config untouched.
 */
package com.jh.webviewcomponent.initapp;

import android.app.Application;

import com.jh.component.AppInit;

public class JHWebviewAPP implements AppInit{
	@Override
	public void initApp(Application application, String config) {

	}

}
