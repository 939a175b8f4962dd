/*
 * App start-up hook whose initApp ignores both the application and the config.
 */
package com.jh.zxing.utils;

import android.app.Application;

import com.jh.component.AppInit;

public class QRcodeApp implements AppInit
{

	@Override
	public void initApp(Application application, String config)
	{

	}

}
