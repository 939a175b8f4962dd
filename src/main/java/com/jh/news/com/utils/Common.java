/*
 * Holds shared constants for encoding, storage paths, sizes and timing, and maps a drawable name
 * to a resource id for the current theme. getDrawableResId reads the theme index and passes the
 * name to one of four per-theme lookups. Each lookup recognises the same four names and returns
 * that theme's variant.
 */
package com.jh.news.com.utils;

import android.content.Context;

import com.jh.common.app.util.CommonUtils;
import com.pelmedor.commonlib.R;

public class Common {
	/**
	 * 字符集编码
	 */
	public final static String ENCODEFORMAT = "UTF-8";
	/**
	 * 程序文件存放目录
	 */
	public final static String PROGRAMME_DIR = "/mnt/sdcard/news/";

	/**
	 * 默认转字节的数值
	 */
	public final static int BYTE_SWITCH = 1024;

	/**
	 * 睡眠的时间
	 */
	public final static int SLEEP_TIME = 3000;

	// 获取图片的存放路径
	public static String photoNativePath = "/sdcard/news/photo/";
	
	public final static int LIST_COUNT = 20;
		
	/**
	 * 根据主题获取资源
	 */
	public static int getDrawableResId(Context context, String drawableName) {
		// The result stays 0 when the theme index is not 1 to 4 or the name is unknown, so callers
		// must treat 0 as no resource.
		int resId = 0;
		int themeIndex = CommonUtils.getThemeIndex(context);
		switch (themeIndex) {
		case 1:// 默认
			resId = getResIdThemeRead(drawableName);
			break;
		case 2:// 绿色
			resId = getResIdThemeGreen(drawableName);
			break;
		case 3:// 蓝色
			resId = getResIdThemeBlue(drawableName);
			break;
		case 4:// 黑色
			resId = getResIdThemeBlack(drawableName);
			break;
		}
		return resId;
	}

	/**
	 * Default theme lookup: for example, columntitlebg returns R.drawable.columntitlebg, and an
	 * unrecognised name returns 0.
	 */
	private static int getResIdThemeRead(String drawableName) {
		int resId = 0;
		// A null drawableName throws NullPointerException here and in the other three theme
		// lookups.
		if (drawableName.equals("selector_activity_about_havemsg")) {
			resId =  R.drawable.selector_activity_about_havemsg;
		} else if (drawableName.equals("columntitlebg")) {
			resId =  R.drawable.columntitlebg;
		} else if (drawableName.equals("logout_selector")) {
			resId =  R.drawable.logout_selector;
		} else if (drawableName.equals("search_btn_normal")) {
			// search_btn_normal maps to the search button selector, not to a drawable of that
			// name, and the same holds in all four themes.
			resId =  R.drawable.search_btn_selector;
		}
		return resId;
	}

	/**
	 * The black theme accepts the same names as the default lookup and maps each to its _black
	 * variant.
	 */
	private static int getResIdThemeBlack(String drawableName) {
		int resId = 0;
		if (drawableName.equals("selector_activity_about_havemsg")) {
			resId =  R.drawable.selector_activity_about_havemsg_black;
		} else if (drawableName.equals("columntitlebg")) {
			resId =  R.drawable.columntitlebg_black;
		} else if (drawableName.equals("logout_selector")) {
			resId =  R.drawable.logout_selector_black;
		} else if (drawableName.equals("search_btn_normal")) {
			resId =  R.drawable.search_btn_selector_black;
		}
		return resId;
	}

	private static int getResIdThemeBlue(String drawableName) {
		int resId = 0;
		if (drawableName.equals("selector_activity_about_havemsg")) {
			resId =  R.drawable.selector_activity_about_havemsg_blue;
		} else if (drawableName.equals("columntitlebg")) {
			resId =  R.drawable.columntitlebg_blue;
		} else if (drawableName.equals("logout_selector")) {
			resId =  R.drawable.logout_selector_blue;
		} else if (drawableName.equals("search_btn_normal")) {
			resId =  R.drawable.search_btn_selector_blue;
		}
		return resId;
	}

	private static int getResIdThemeGreen(String drawableName) {
		int resId = 0;
		if (drawableName.equals("selector_activity_about_havemsg")) {
			resId =  R.drawable.selector_activity_about_havemsg_green;
		} else if (drawableName.equals("columntitlebg")) {
			resId =  R.drawable.columntitlebg_green;
		} else if (drawableName.equals("logout_selector")) {
			resId =  R.drawable.logout_selector_green;
		} else if (drawableName.equals("search_btn_normal")) {
			resId =  R.drawable.search_btn_selector_green;
		}
		return resId;
	}
	
}
