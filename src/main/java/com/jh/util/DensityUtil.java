/*
 * Converts dp to pixels with the display density, rounding to the nearest pixel.
 */
package com.jh.util;

import android.content.Context;

/**
 * dp与px的换算
 */
public class DensityUtil {

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dpValue * scale + 0.5f);
	}
}
