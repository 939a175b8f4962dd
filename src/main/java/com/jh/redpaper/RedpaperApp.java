/*
 * Start-up hook for this module; its constructor and initApp both do nothing.
 */
package com.jh.redpaper;

import android.app.Application;

import com.jh.component.AppInit;

public class RedpaperApp implements AppInit{

	public RedpaperApp() {
		
	}

	@Override
	public void initApp(Application application, String config) {
		
		
	}

	
}
