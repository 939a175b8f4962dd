package com.jh.utils;

import android.text.TextUtils;

import com.jh.common.app.application.AppSystem;
import com.jh.publicInterfaces.IPublicGetUser;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PublicGetUser {

	private static Properties pro;
	
	public static String getUserId(String state) {
		if (TextUtils.isEmpty(state)) {
			return "";
		}
		try {
			if (pro == null) {
				Properties loaded = new Properties();
				// The application context comes from AppSystem; the properties object is loaded
				// once and kept separately from the one in GetWebUrl, only once loaded, so a
				// failed load is tried again on the next call.
				InputStream is = AppSystem.getInstance().getContext().getAssets().open("state.properties");
				loaded.load(is);
				pro = loaded;
			}
			// The key is state with "User" appended, e.g. "homeUser"; a missing key
			// returns "".
			String clazzStr = pro.getProperty(state + "User", null);
			if (clazzStr == null) {
				return "";
			}
			@SuppressWarnings("unchecked")
			Class<IPublicGetUser> clazz = (Class<IPublicGetUser>) Class
					.forName(clazzStr);
			IPublicGetUser pWebGetUser = clazz.newInstance();
			return pWebGetUser.getUserId();
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		} catch (InstantiationException e3) {
			e3.printStackTrace();
		} catch (IllegalAccessException e4) {
			e4.printStackTrace();
		}
		// An empty state or any caught failure returns "".
		return "";
	}
}
