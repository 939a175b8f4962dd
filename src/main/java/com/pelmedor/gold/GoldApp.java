/*
 * Init hook for the application whose initApp ignores both the application and the configuration
 * string.
 */
package com.pelmedor.gold;

import android.app.Application;

import com.jh.component.AppInit;

public class GoldApp implements AppInit {
	@Override
	public void initApp(Application app, String fastJson) {
	}
}
