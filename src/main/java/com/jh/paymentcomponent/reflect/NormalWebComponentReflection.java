/*
 * Builds the intent for the web page by reflection through BrateBex. It looks up NormalWebActivity
 * by class name and, if found, invokes its getPayIntent(Context, CusTomTable) method. If the class
 * is missing, it returns null.
 */
package com.jh.paymentcomponent.reflect;

import android.content.Context;
import android.content.Intent;

import com.jh.component.Components;
import com.jh.brateBex.BrateBex;
import com.jh.paymentcomponentinterface.model.CusTomTable;

import java.lang.reflect.Method;

public class NormalWebComponentReflection {

	public static Intent executeStartHtmlActivity(Context context, CusTomTable ctt) {

		Intent intent = null;
		Class<?> webActivityClass = BrateBex.newInstance().getClass("com.jh.normalwebcomponent.NormalWebActivity");

		if (webActivityClass != null) {
			Method startNormalActivity = BrateBex.newInstance().getMethod("com.jh.normalwebcomponent.NormalWebActivity", "getPayIntent", Context.class, CusTomTable.class);
			intent = (Intent) BrateBex.newInstance().execute(webActivityClass, startNormalActivity, context, ctt);

		}
		return intent;
	}

	/**
	 * Delegates the presence check to Components, without reflection.
	 */
	public static boolean hasNormalWeb() {
		return Components.hasNormalWeb();
	}

}
