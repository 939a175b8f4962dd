/*
 * Gives AppSystem the application context before the base onCreate runs, so setup there can use
 * it.
 */
package com.jh.turnview;

import com.jh.common.app.application.AppSystem;
import com.jh.common.application.PublicApplication;

public class TurnViewApplication extends PublicApplication{
	@Override
	public void onCreate() {
		AppSystem.getInstance().setContext(this);
		super.onCreate();
	}
}
