/*
 * Startup hook that deletes web database cache entries of cache type 2, using the app context
 * instead of the given arguments.
 */
package com.jh.normalwebcomponent;

import android.app.Application;

import com.jh.common.app.application.AppSystem;
import com.jh.component.AppInit;
import com.jh.webdb.WebDBHelper;

public class NormalWebApp implements AppInit {
	@Override
	public void initApp(Application app, String pathName) {
		WebDBHelper.getInstance(AppSystem.getInstance().getContext()).deleteByCacheType(2);
	}
	
}
