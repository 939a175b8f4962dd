/*
 * Starts the normal web activity by loading its class and its startNormalActivity(Context,
 * CusTomTable) method by name through BrateBex, then running them with the caller's context and
 * page model.
 */
package com.jh.mypersonalpager.BrateBex;

import android.content.Context;

import com.jh.component.Components;
import com.jh.brateBex.BrateBex;
import com.jh.paymentcomponentinterface.model.CusTomTable;

import java.lang.reflect.Method;

public class NormalWebComponentReflection {
	
	public static void executeStartHtmlActivity(Context context, CusTomTable model) {
		Class<?> cls = null;
		// A null class means the web component is not present, and the whole call then does
		// nothing; each step creates a separate BrateBex instance.
		cls = BrateBex.newInstance().getClass("com.jh.normalwebcomponent.NormalWebActivity");
		if (null != cls) {
			// 获取启动方法
			Method method = BrateBex.newInstance().getMethod("com.jh.normalwebcomponent.NormalWebActivity", "startNormalActivity",
							Context.class, CusTomTable.class);
			// 执行相应的Execute
			BrateBex.newInstance().execute(cls, method, context, model);
		}
	}
	/**
	 * 判断是否有WebComponent
	 * @return true 有 false 没有
	 */
	public static boolean hasNormalWeb() {
		
		return Components.hasNormalWeb();
	}
}
