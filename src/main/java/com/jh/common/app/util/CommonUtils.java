/*
 * Small shared helpers: the saved theme index, dp-to-pixel and screen size lookups, bitmap
 * recycling and corner rounding, and readable file sizes. Both theme helpers use the same private
 * preferences file and key, so getThemeIndex returns what saveThemeIndex last committed.
 */
package com.jh.common.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import com.jh.common.app.application.AppSystem;

import java.text.DecimalFormat;

/**
 * 通用工具：主题序号、尺寸换算、图片处理、文件大小显示
 */
public class CommonUtils {

	private static final String THEME_FILE = "theme";
	private static final String THEME_INDEX = "themeIndex";

	/**
	 * 屏幕的宽高（像素）
	 */
	public static class Screen {
		public int widthPixels;
		public int heightPixels;
	}

	/**
	 * 当前主题的序号（1红 2绿 3蓝 4黑 5白），没有保存过时取assets/appId.xml中的defaultThemeId
	 */
	public static int getThemeIndex(Context context) {
		SharedPreferences sp = context.getSharedPreferences(THEME_FILE, Context.MODE_PRIVATE);
		// The default is read from the asset and parsed on every call, even when a saved value
		// exists. A non-integer asset value makes parseInt throw NumberFormatException.
		return sp.getInt(THEME_INDEX, Integer.parseInt(AppSystem.getInstance().readXMLFromAssets("appId.xml", "defaultThemeId")));
	}

	/**
	 * 保存主题序号
	 */
	public static void saveThemeIndex(Context context, int themeIndex) {
		SharedPreferences sp = context.getSharedPreferences(THEME_FILE, Context.MODE_PRIVATE);
		// commit writes before it returns and reports success as a boolean, which is ignored here.
		sp.edit().putInt(THEME_INDEX, themeIndex).commit();
	}

	/**
	 * dp转为像素
	 */
	public static int dp2px(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive values to the nearest pixel. For example,
		// 3dp at density 2.75 gives 8.25 + 0.5 = 8.75, which becomes 8, and 5dp at density 1.5
		// gives 7.5 + 0.5 = 8.0, which becomes 8.
		return (int) (dp * density + 0.5f);
	}

	/**
	 * 屏幕的宽高
	 */
	public static Screen getScreenPix(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		Screen screen = new Screen();
		screen.widthPixels = dm.widthPixels;
		screen.heightPixels = dm.heightPixels;
		return screen;
	}

	/**
	 * 回收图片
	 */
	public static void recycleBitmap(Bitmap bitmap) {
		// Null and already recycled bitmaps are skipped, so a second call does nothing.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/**
	 * 生成圆角图片
	 * 
	 * @param pixels
	 *            圆角半径
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// Clears the new bitmap to fully transparent so that pixels outside the rounded shape stay
		// clear.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		// SRC_IN keeps source pixels only where the rounded rectangle already put alpha, which
		// cuts off the corners. The input bitmap is left as it is and is not recycled.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 文件大小的显示文字，如 512B、1.5K、2.3M
	 */
	public static String getFileSize(long size) {
		DecimalFormat format = new DecimalFormat("0.0");
		// 1023 gives "1023B", 1536 gives "1.5K" and 1048576 gives "1.0M". Sizes of 1024M and above
		// still use M.
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return format.format(size / 1024f) + "K";
		} else {
			return format.format(size / (1024f * 1024f)) + "M";
		}
	}
}
