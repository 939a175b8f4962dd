/*
 * Eagerly created singleton implementing IOpenInterface that names InitAcitivity as the start
 * activity; the private constructor makes getInstance the only way to obtain it.
 */
package com.jh.startpage.openInterface;

import com.jh.startpage.activity.InitAcitivity;
import com.jh.startpageInterface.interfaces.IOpenInterface;

public class OpenInterface implements IOpenInterface {
	private String TAG = OpenInterface.class.getSimpleName();
	private static OpenInterface instance = new OpenInterface();

	private OpenInterface() {

	};

	public static OpenInterface getInstance() {
		return instance;
	}

	@Override
	public Class<?> getStartActivity() {
		return InitAcitivity.class;
	}
}
