/*
 * Three independent static helpers: a storage-mounted check, a Uri-to-path lookup, and
 * dealWithImage, which shrinks a picture to fit a size box and rewrites it as JPEG. dealWithImage
 * decodes twice: first for the bounds only, to choose a power-of-two sample size, then for real.
 */
package com.jh.webviewcomponent.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理：SD卡是否可用、由Uri取文件路径、按尺寸压缩
 */
public class ImgHandleUtils {

	/**
	 * SD卡是否可用
	 */
	public static boolean isSDCarkEnable() {
		// True only in the fully mounted state; read-only media reports a different state and
		// returns false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 由Uri取图片文件路径，file://直接取路径，content://查媒体库
	 */
	public static String getImagePathFromUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		return path;
	}

	/**
	 * 把图片缩到不超过 height*width（比例不变）后存为JPEG，srcPath 和 destPath 可以相同
	 */
	public static void dealWithImage(String srcPath, String destPath, int height, int width)
			throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		// A bounds-only decode allocates no pixels; a file that cannot be decoded as an image
		// leaves outWidth or outHeight at or below 0 and is rejected here.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			throw new IOException("not an image: " + srcPath);
		}
		// 横图按长边对应 height，竖图同样，缩放比取两边中较大的
		int longSide = Math.max(options.outWidth, options.outHeight);
		int shortSide = Math.min(options.outWidth, options.outHeight);
		int maxLong = Math.max(height, width);
		int maxShort = Math.min(height, width);
		// e.g. a 4000x3000 photo into a 1280x720 box: 4000/1280 = 3.125 and 3000/720 ≈ 4.17, so
		// scale ≈ 4.17, with the short side as the tighter limit.
		float scale = Math.max((float) longSide / maxLong, (float) shortSide / maxShort);
		int sample = 1;
		// Largest power of two not above scale: for 4.17, 4.17/2 ≥ 1 gives 2, 4.17/4 ≥ 1 gives 4,
		// and 4.17/8 < 1 stops, so the decode is taken at one quarter in each direction.
		while (scale / (sample * 2) >= 1) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		if (bitmap == null) {
			throw new IOException("decode failed: " + srcPath);
		}
		// A picture already inside the box (scale ≤ 1) is decoded at sample 1 and written without
		// resizing, so it is never enlarged.
		if (scale > 1) {
			int w = Math.round(options.outWidth / scale);
			int h = Math.round(options.outHeight / scale);
			if (w > 0 && h > 0 && (w != bitmap.getWidth() || h != bitmap.getHeight())) {
				Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
				// createScaledBitmap can return the same object; only a distinct source is
				// recycled, so the bitmap about to be written stays alive.
				if (scaled != bitmap) {
					bitmap.recycle();
					bitmap = scaled;
				}
			}
		}
		// The output is opened only after the source is fully decoded into memory, which is why
		// destPath may equal srcPath; the finally block closes the stream and frees the bitmap
		// even if compress throws.
		FileOutputStream out = new FileOutputStream(destPath);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} finally {
			out.close();
			bitmap.recycle();
		}
	}
}
