/*
 * Static bitmap helpers that scale and optionally rotate through a Matrix, and clip to rounded
 * corners with a PorterDuff mask. readPictureDegree turns EXIF orientation into degrees, and the
 * result can be passed as zoomImage's degree argument to turn a photo upright.
 */
package com.jh.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * 图片处理：缩放、圆角、读取旋转角度
 */
public class ImageProcessor {

	/**
	 * 缩放到指定宽高
	 */
	public static Bitmap zoomImage(Bitmap bitmap, int newWidth, int newHeight) {
		// With degree 0 the rotation does nothing, so this is a plain scale.
		return zoomImage(bitmap, newWidth, newHeight, 0);
	}

	/**
	 * 缩放并按degree旋转图片
	 */
	public static Bitmap zoomImage(Bitmap bitmap, int newWidth, int newHeight, int degree) {
		Matrix matrix = new Matrix();
		// Each scale factor is target over source for its axis; for example, 200x100 to 100x100
		// gives 0.5 and 1.0. The float cast avoids integer division, which would turn 0.5 into 0.
		matrix.postScale((float) newWidth / bitmap.getWidth(),
				(float) newHeight / bitmap.getHeight());
		// The rotation comes after the scale, so newWidth and newHeight are the size before
		// rotating. createBitmap sizes its result by the rotated bounds; for example, a 100x50
		// target at 90 degrees comes out 50x100.
		matrix.postRotate(degree);
		// Passing true filters the pixels while resampling, giving a smoother scaled image; a new
		// bitmap is returned.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
				matrix, true);
	}

	/**
	 * 圆角图片
	 * @param roundDp 圆角半径（dp）
	 */
	public static Bitmap toRoundCorner(Context context, Bitmap bitmap, int roundDp) {
		// Converts dp to pixels; for example, 8 dp at density 2.0 gives a 16 px radius.
		float round = roundDp * context.getResources().getDisplayMetrics().density;
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		// Clears the new bitmap to fully transparent, so the corners outside the mask stay
		// see-through.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(new RectF(rect), round, round, paint);
		// SRC_IN keeps the source pixels only where the black rounded rectangle was drawn, which
		// cuts away the corners. The mask must therefore be drawn before this mode is set.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 读取照片的旋转角度（0、90、180、270）
	 */
	public static int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				// A missing tag and the flip or transpose orientations also fall through to 0.
				return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			// An unreadable file is treated as upright.
			return 0;
		}
	}
}
