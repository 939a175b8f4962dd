/*
 * Scales a bitmap to exact dimensions with filtering, and returns the input unchanged for null or
 * non-positive sizes.
 */
package com.jh.ccp.utils;

import android.graphics.Bitmap;

/**
 * 图片缩放
 */
public class NativeImageLoader {

	/**
	 * 把图片缩放到指定宽高
	 */
	public static Bitmap getNewBitmap(Bitmap bitmap, int width, int height) {
		if (bitmap == null || width <= 0 || height <= 0) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
