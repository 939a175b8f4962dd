/*
 * Screen helpers that read sizes from display metrics; the two-argument check does the work and
 * the one-argument form passes a bottom margin of 0.
 */
package com.jh.utils;

import android.content.Context;
import android.view.View;

/**
 * 视图与屏幕
 */
public class ViewUtils {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 视图的左上角是否在屏幕内
	 */
	public static boolean isViewInScreen(View view) {
		return isViewInScreen(view, 0);
	}

	/**
	 * 视图的左上角是否在屏幕内，且不低于屏幕底部 bottomHeight 高的区域
	 */
	public static boolean isViewInScreen(View view, int bottomHeight) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int width = view.getResources().getDisplayMetrics().widthPixels;
		int height = view.getResources().getDisplayMetrics().heightPixels;
		// Only the top-left corner is tested, and a negative y still passes; e.g. on a 1080x1920
		// screen with bottomHeight 200, a view at (10, 1750) fails because 1750 > 1720.
		return location[0] >= 0 && location[0] < width
				&& location[1] <= height - bottomHeight;
	}
}
