/*
 * Startup hook for this component; initApp ignores both the application and config.
 */
package com.jh.webviewcomponent.interfaces;

import android.app.Application;

import com.jh.component.AppInit;

public class JHWebViewApp implements AppInit {

	@Override
	public void initApp(Application application, String config) {
	}

}
