/*
 * Opens the separate normal web activity through reflection, so this module holds no compile-time
 * reference to it. Both overloads look up the class by name, then find and run a start method with
 * the context and table. When the class lookup returns null, nothing happens. hasNormalWeb only
 * passes through to Components.
 */
package com.jh.common.share.common;

import android.content.Context;

import com.jh.component.Components;
import com.jh.brateBex.BrateBex;
import com.jh.paymentcomponentinterface.model.CusTomTable;

import java.lang.reflect.Method;

/**
 * 反射类
 */
public class NormalWebComponentReflection {
	@SuppressWarnings("rawtypes")
	public static void executeStartHtmlActivity(Context context, CusTomTable table){
		//根据类名获取class类
		Class cls = BrateBex.newInstance().getClass("com.jh.normalwebcomponent.NormalWebActivity");
		if (cls!=null) {
			//后面的参数是类方法的形参的类型
			Method method = BrateBex.newInstance().getMethod("com.jh.normalwebcomponent.NormalWebActivity",
					"startNormalActivity", Context.class, CusTomTable.class);
			
			BrateBex.newInstance().execute(cls, method, context, table);
		}
	}
	@SuppressWarnings("rawtypes")
	public static void executeStartHtmlActivity(Context context, CusTomTable table, boolean isOpenNewWindow){
		//根据类名获取class类
		Class cls = BrateBex.newInstance().getClass("com.jh.normalwebcomponent.NormalWebActivity");
		if (cls!=null) {
			//后面的参数是类方法的形参的类型
			Method method = BrateBex.newInstance().getMethod("com.jh.normalwebcomponent.NormalWebActivity",
					"startNormalActivityNew", Context.class, CusTomTable.class, boolean.class);
			
			// Runs startNormalActivityNew; its lookup above lists the primitive boolean.class, so
			// a method taking Boolean would not match.
			BrateBex.newInstance().execute(cls, method, context, table, isOpenNewWindow);
		}
	}
	public static boolean hasNormalWeb(){
		return Components.hasNormalWeb();
	}

}
