/*
 * Maps the current theme index from CommonUtils.getThemeIndex to resource ids in that theme's set.
 * Index 1 selects the Read set, 2 Green, 3 Blue and 4 Black. An unknown index falls back to Read
 * for drawables but to Green for colours. Each set returns 0 for a name it does not know.
 */
package com.jh.mypersonalpager.pagerslideview;

import android.content.Context;
import android.util.Log;

import com.jh.common.app.util.CommonUtils;
import com.pelmedor.commonlib.R;

public class ThemeUtil {

	private static ThemeUtil util;

	/**
	 * Lazily creates one shared instance; the class keeps no other state, so every lookup reads
	 * the theme index afresh.
	 */
	public static ThemeUtil getInstance() {
		if (util == null) {
			util = new ThemeUtil();
		}
		return util;
	}

	public int getDrawableResId(Context ctx, String drawableName) {
		int resId = 0;
		int index = CommonUtils.getThemeIndex(ctx);
		Log.e("PelmeDorNews", "index:" + index);
		switch (index) {
		case 3:
			resId = getDrawableResIdThemeBlue(ctx, drawableName);
			break;
		case 2:
			resId = getDrawableResIdThemeGreen(ctx, drawableName);
			break;
		case 4:
			resId = getDrawableResIdThemeBlack(ctx, drawableName);
			break;
		case 1:
			resId = getDrawableResIdThemeRead(ctx, drawableName);
			break;
		default:
			resId = getDrawableResIdThemeRead(ctx, drawableName);
		}
		return resId;
	}

	/**
	 * Example: index 4 with tab_button_nor gives R.color.tab_button_nor_orange, while index 7
	 * takes the default branch and gives R.color.tab_button_nor.
	 */
	public int getColorResId(Context ctx, String colorName) {
		int resId = 0;
		int index = CommonUtils.getThemeIndex(ctx);
		switch (index) {
		case 3:
			resId = getColorResIdThemeBlue(ctx, colorName);
			break;
		case 2:
			resId = getColorResIdThemeGreen(ctx, colorName);
			break;
		case 4:
			resId = getColorResIdThemeBlack(ctx, colorName);
			break;
		case 1:
			resId = getColorResIdThemeRead(ctx, colorName);
			break;
		default:
			resId = getColorResIdThemeGreen(ctx, colorName);
		}
		return resId;
	}

	// 以下方法是根据不同的主题加载对应的资源
	private int getDrawableResIdThemeRead(Context ctx, String drawableName) {
		int resID = 0;
		return resID;
	}

	private int getColorResIdThemeRead(Context ctx, String colorName) {
		int resID = 0;
		// Only tab_button_nor has an entry here; any other name returns 0.
		if (colorName.equals("tab_button_nor")) {
			resID = R.color.tab_button_nor_red;
		}

		return resID;
	}

	private int getDrawableResIdThemeBlack(Context ctx, String drawableName) {
		int resID = 0;
		return resID;
	}

	private int getColorResIdThemeBlack(Context ctx, String colorName) {
		int resID = 0;
		if (colorName.equals("tab_button_nor")) {
			resID = R.color.tab_button_nor_orange;
		}

		return resID;
	}

	private int getDrawableResIdThemeBlue(Context ctx, String drawableName) {
		int resID = 0;
		return resID;
	}

	private int getColorResIdThemeBlue(Context ctx, String colorName) {
		int resID = 0;

		if (colorName.equals("tab_button_nor")) {
			resID = R.color.tab_button_nor_blue;
		}

		return resID;
	}

	private int getDrawableResIdThemeGreen(Context ctx, String drawableName) {
		int resID = 0;
		return resID;
	}

	private int getColorResIdThemeGreen(Context ctx, String colorName) {
		int resID = 0;

		if (colorName.equals("tab_button_nor")) {
			resID = R.color.tab_button_nor;
		}

		return resID;
	}
}
