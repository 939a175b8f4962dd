package com.jh.utils;

import android.content.Context;
import android.text.TextUtils;

import com.jh.publicInterfaces.IPublicWebGetUrl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class GetWebUrl {

	private static Properties pro;

	public static String WEBURL = "WEBURL";
	
	/**
	 * 需要传过来的参数 1.从那个页面点击进来的 2.传过来的url可以为null，若传过来 的url是
	 * GetWebUrl.WEBURL,则会获取网址(如果没获取到配置文件或类,则用传过来的url)
	 * 
	 * @param context
	 * @param state
	 * @param url
	 * @return
	 */
	public static String getUrl(Context context, String state, String url) {
		if (TextUtils.isEmpty(state)) {
			return url;
		}
		try {
			// The properties are loaded once and shared with later calls; they are kept only once
			// loaded, so a failed load is tried again on the next call. The stream is not closed
			// here.
			if (pro == null) {
				Properties loaded = new Properties();
				InputStream is = context.getAssets().open("state.properties");
				loaded.load(is);
				pro = loaded;
			}
			// Maps state to an IPublicWebGetUrl class name. A missing key returns the url
			// unchanged.
			String clazzStr = pro.getProperty(state, null);
			if (clazzStr == null) {
				return url;
			}
			@SuppressWarnings("unchecked")
			Class<IPublicWebGetUrl> clazz = (Class<IPublicWebGetUrl>) Class
					.forName(clazzStr);
			IPublicWebGetUrl pWebGetUrl = clazz.newInstance();
			url = pWebGetUrl.getUrl(url);
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		} catch (InstantiationException e3) {
			e3.printStackTrace();
		} catch (IllegalAccessException e4) {
			e4.printStackTrace();
		}
		// On a caught failure the incoming url is returned unchanged.
		return url;
	}
	
}
