/*
 * Reads screen size and density from the resources' DisplayMetrics: getScreenPix copies width and
 * height into a new Screen, and dp2Px converts density-independent pixels to pixels.
 */
package com.jh.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 手机屏幕属性
 */
public class CellphonePropertiesUtils {

	/**
	 * 屏幕宽高（像素）
	 */
	public static class Screen {
		public int widthPixels;
		public int heightPixels;
	}

	public static Screen getScreenPix(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		Screen screen = new Screen();
		screen.widthPixels = dm.widthPixels;
		screen.heightPixels = dm.heightPixels;
		return screen;
	}

	public static int dp2Px(Context context, float dp) {
		// Adding 0.5 before the cast rounds positive results to the nearest pixel, e.g. 3 dp at
		// density 1.5 gives 4.5 + 0.5 = 5 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
