/*
 * Reads a class name from the "activity" entry of the assets file appId.xml, creates that class
 * reflectively and returns the result of its startAfterStartpage; an empty name or a reflection
 * failure gives false.
 */
package com.jh.utils;

import android.content.Context;
import android.text.TextUtils;

import com.jh.common.app.application.AppSystem;
import com.jh.publicInterfaces.IAfterStartpageInterface;

public class AfterStartpageUtil {
	
	public static boolean checkIsHaveAfterStartpage(Context context) {
		boolean result = false;
		String appId = AppSystem.getInstance().readXMLFromAssets("appId.xml",
				"activity");
		if (TextUtils.isEmpty(appId)) {
			return false;
		}
		try {
			Class< ? extends IAfterStartpageInterface> cla = (Class< ? extends IAfterStartpageInterface>) Class
					.forName(appId);
			// The class needs a public no-argument constructor; a ClassCastException or any
			// exception thrown by the callback is not caught here and reaches the caller.
			IAfterStartpageInterface impl = cla.newInstance();
			result = impl.startAfterStartpage(context);
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}  catch (InstantiationException e3) {
			e3.printStackTrace();
		}  catch (IllegalAccessException e4) {
			e4.printStackTrace();
		}
		return result;
	}
	
}
