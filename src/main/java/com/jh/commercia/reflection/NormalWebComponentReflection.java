/*
 * Starts a web activity in another component by reflection. BrateBex resolves NormalWebActivity by
 * name, then its startNormalActivity(Context, CusTomTable) method is looked up and run with the
 * caller's arguments. hasNormalWeb lets callers check for the component beforehand.
 */
package com.jh.commercia.reflection;

import android.content.Context;

import com.jh.component.Components;
import com.jh.brateBex.BrateBex;
import com.jh.paymentcomponentinterface.model.CusTomTable;

import java.lang.reflect.Method;

public class NormalWebComponentReflection {
	
	public static void executeStartHtmlActivity(Context context,CusTomTable paramobj){
		Class normalWebClass = BrateBex.newInstance().getClass("com.jh.normalwebcomponent.NormalWebActivity");
		// When getClass returns null nothing happens, and unlike the gold wrappers no error line
		// is printed.
		if(normalWebClass != null){
			Method setCallBack = BrateBex.newInstance().getMethod("com.jh.normalwebcomponent.NormalWebActivity", "startNormalActivity", Context.class,CusTomTable.class);
			BrateBex.newInstance().execute(normalWebClass, setCallBack, context,paramobj);
		}
	}
	
	public static boolean hasNormalWeb(){
		return Components.hasNormalWeb();
	}

}
