/*
 * At app start, creates the CommerciaApplication singleton with the shared AppSystem context and
 * registers a TemplateInterfaceControler with the default EventControler.
 */
package com.jh.commercia;

import android.app.Application;

import com.jh.commercia.template.TemplateInterfaceControler;
import com.jh.common.app.application.AppSystem;
import com.jh.component.AppInit;
import com.jh.eventControler.EventControler;

public class CommerciaApp implements AppInit {

	@Override
	public void initApp(Application application, String msg) {
		// This sets the static context that later static lookups such as getUser_2 read.
		CommerciaApplication.getInstance(AppSystem.getInstance().getContext());
		EventControler.getDefault().register(new TemplateInterfaceControler());
	}
}
