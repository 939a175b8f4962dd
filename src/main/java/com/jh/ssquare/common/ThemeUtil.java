/*
 * Maps a resource name to a resource id for the app's current theme, kept behind a lazily made
 * singleton. CommonUtils gives the theme index, and each index has its own lookup pair for
 * drawables and colors. Every drawable lookup returns 0, so getDrawableResId always yields 0. The
 * only color name recognised is "tab_button_nor"; any other name yields 0.
 */
package com.jh.ssquare.common;

import android.content.Context;
import android.util.Log;

import com.jh.common.app.util.CommonUtils;
import com.pelmedor.commonlib.R;

/**
 * 主题工具包
 * 
 */
public class ThemeUtil {
	private static ThemeUtil util;

	public static ThemeUtil getInstance() {
		if (util == null) {
			util = new ThemeUtil();
		}
		return util;
	}

	/**
	 * Logs the theme index on each call, then picks a lookup by that index.
	 */
	public int getDrawableResId(Context context, String drawableName) {
		int drawableResId;
		int index = CommonUtils.getThemeIndex(context);
		Log.e("PelmeDorNews", "index:" + index);
		// 1红 2绿 3蓝 4黑
		switch (index) {
		case 1:
			drawableResId = getDrawableResIdThemeRead(context, drawableName);
			break;

		case 2:
			drawableResId = getDrawableResIdThemeGreen(context, drawableName);
			break;

		case 3:
			drawableResId = getDrawableResIdThemeBlue(context, drawableName);
			break;

		case 4:
			drawableResId = getDrawableResIdThemeBlack(context, drawableName);
			break;

		// Unknown drawable indexes fall back to the red lookup.
		default:
			drawableResId = getDrawableResIdThemeRead(context, drawableName);
			break;
		}

		return drawableResId;
	}

	public int getColorResId(Context context, String colorName) {
		int colorResId;
		int index = CommonUtils.getThemeIndex(context);
		switch (index) {
		case 1:
			colorResId = getColorResIdThemeRead(context, colorName);
			break;

		case 2:
			colorResId = getColorResIdThemeGreen(context, colorName);
			break;

		case 3:
			colorResId = getColorResIdThemeBlue(context, colorName);
			break;

		case 4:
			colorResId = getColorResIdThemeBlack(context, colorName);
			break;

		// Unknown color indexes fall back to green, unlike drawables, which fall back to red.
		default:
			colorResId = getColorResIdThemeGreen(context, colorName);
			break;
		}

		return colorResId;
	}

	private int getDrawableResIdThemeRead(Context context, String drawableName) {
		int id = 0;
		return id;
	}

	private int getColorResIdThemeRead(Context context, String colorName) {
		int id = 0;
		// A null colorName throws; names other than "tab_button_nor" return 0.
		if (colorName.equals("tab_button_nor")) {
			id = R.color.tab_button_nor_red;
		}
		return id;
	}

	private int getDrawableResIdThemeBlack(Context context, String drawableName) {
		int id = 0;
		return id;
	}

	private int getColorResIdThemeBlack(Context context, String colorName) {
		int id = 0;
		if (colorName.equals("tab_button_nor")) {
			// Theme 4 uses the orange variant of the tab color.
			id = R.color.tab_button_nor_orange;
		}
		return id;
	}

	private int getDrawableResIdThemeBlue(Context context, String drawableName) {
		int id = 0;
		return id;
	}

	private int getColorResIdThemeBlue(Context context, String colorName) {
		int id = 0;
		if (colorName.equals("tab_button_nor")) {
			id = R.color.tab_button_nor_blue;
		}
		return id;
	}

	private int getDrawableResIdThemeGreen(Context context, String drawableName) {
		int id = 0;
		return id;
	}

	private int getColorResIdThemeGreen(Context context, String colorName) {
		int id = 0;
		if (colorName.equals("tab_button_nor")) {
			// Green uses the base tab_button_nor color with no suffix.
			id = R.color.tab_button_nor;
		}
		return id;
	}

}
