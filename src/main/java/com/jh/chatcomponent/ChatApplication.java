/*
 * Application subclass that registers itself as the AppSystem context before the parent onCreate
 * runs.
 */
package com.jh.chatcomponent;

import com.jh.common.app.application.AppSystem;
import com.jh.common.application.PublicApplication;

public class ChatApplication extends PublicApplication {
	@Override
	public void onCreate() {
		AppSystem.getInstance().setContext(this);
		super.onCreate();
	}

	
}
