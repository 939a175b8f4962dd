/*
 * Implements the AppInit startup hook with an initApp that ignores both of its arguments.
 */
package com.jh.common;

import android.app.Application;

import com.jh.component.AppInit;

public class ShareApp implements AppInit{
	@Override
	public void initApp(Application application, String configParams) {
		
	}

}
