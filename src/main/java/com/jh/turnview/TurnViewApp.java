/*
 * Component init hook whose initApp does nothing.
 */
package com.jh.turnview;

import android.app.Application;

import com.jh.component.AppInit;

public class TurnViewApp implements AppInit {
	@Override
	public void initApp(Application application, String clsName) {
	}
}
