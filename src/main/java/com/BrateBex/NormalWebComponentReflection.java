/*
 * Opens the normal web activity by resolving its class and its startNormalActivity(Context,
 * CusTomTable) method by name through BrateBex. The SonMenuItem overload converts a menu item into
 * a CusTomTable and feeds it into the same path.
 */
package com.BrateBex;

import android.content.Context;

import com.jh.common.app.application.AppSystem;
import com.jh.component.Components;
import com.jh.brateBex.BrateBex;
import com.jh.paymentcomponentinterface.model.CusTomTable;
import com.jh.templateinterface.model.SonMenuItem;

import java.lang.reflect.Method;

public class NormalWebComponentReflection {

	public static void executeStartHtmlActivity(Context context, CusTomTable cusTomTable){
		Class<?> mInterface = BrateBex.newInstance().getClass("com.jh.normalwebcomponent.NormalWebActivity");
		// When the class cannot be resolved, the call returns without starting anything and
		// without reporting it.
		if(mInterface != null){
			Method mMethod = BrateBex.newInstance().getMethod("com.jh.normalwebcomponent.NormalWebActivity", "startNormalActivity", Context.class, CusTomTable.class);
			// The resolved Class object is passed as the target, not an instance.
			BrateBex.newInstance().execute(mInterface, mMethod, context, cusTomTable);
		}
	}
	
	public static Class<?> executeStartHtmlActivityNew(){
		return BrateBex.newInstance().getClass("com.jh.normalwebcomponent.NormalWebActivity");
	}
	
	public static boolean hasNormalWeb(){
		return Components.hasNormalWeb();
	}
	
	public static void executeStartHtmlActivity(Context context, SonMenuItem sonMenuItem){
		CusTomTable cusTomTable = new CusTomTable();
		// Field mapping: the event becomes the link, the name stays the name, the method becomes
		// the class name, and the relation id is always the current app id.
		cusTomTable.setHrefUrl(sonMenuItem.getEvent());
		cusTomTable.setName(sonMenuItem.getName());
		cusTomTable.setRelationId(AppSystem.getInstance().getAppId());
		cusTomTable.setClassName(sonMenuItem.getMethod());
		executeStartHtmlActivity(context, cusTomTable);
	}
	
	
}
