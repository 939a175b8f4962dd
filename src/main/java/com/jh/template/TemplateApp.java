/*
 * Startup hook through AppInit. It registers the GridBackground singleton with the default
 * EventControler, then parses menuitem.xml using the AppSystem context.
 */
package com.jh.template;

import android.app.Application;

import com.jh.common.app.application.AppSystem;
import com.jh.component.AppInit;
import com.jh.eventControler.EventControler;
import com.jh.template.menu.MenuConfigLoader;
import com.jh.template.utils.GridBackground;

public class TemplateApp implements AppInit {

	@Override
	public void initApp(Application application, String appId) {
		 EventControler.getDefault().register(GridBackground.getInstance()); 
		 // This uses AppSystem's context, not the application passed in.
		 MenuConfigLoader.newInstance().pase(AppSystem.getInstance().getContext(),"menuitem.xml");
	}

}
