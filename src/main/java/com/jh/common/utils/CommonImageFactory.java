/*
 * Shrinks an image for upload in two steps: a power-of-two sample size cuts the cost of decoding,
 * then a matrix scales the decoded bitmap down to the limit and rotates it by the picture's
 * recorded degrees. The result is written as JPEG at QUALITY to a temp path from FileCache. A
 * failed decode or a file that cannot be opened returns the original path, so callers get a path
 * either way.
 */
package com.jh.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.jh.common.cache.FileCache;
import com.jh.common.image.ImageProcessor;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传前压缩图片
 */
public class CommonImageFactory {
	// 压缩后的最大宽高
	private static final int MAX_WIDTH = 768;
	private static final int MAX_HEIGHT = 1024;
	// 缩略图的最大边长
	private static final int THUMB_SIZE = 200;
	/**
	 * JPEG quality on Bitmap.compress's 0 to 100 scale.
	 */
	private static final int QUALITY = 70;

	/**
	 * 按比例缩小、按拍摄方向转正后存为 JPEG
	 * @param isThumbnail 是否压成缩略图
	 * @return 压缩后的文件路径；图片解不出来时返回原路径
	 */
	public static String compressPic(String path, boolean isThumbnail) {
		int maxWidth = isThumbnail ? THUMB_SIZE : MAX_WIDTH;
		int maxHeight = isThumbnail ? THUMB_SIZE : MAX_HEIGHT;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// First pass reads only width and height, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample while one more halving still meets a limit, e.g. 4000x3000 against
		// 768x1024: 2000 and 1000 still meet it, 500x375 does not, so sample is 4. If the bounds
		// could not be read, the sizes are negative and the loop ends at 1.
		while (options.outWidth / (sample * 2) >= maxWidth
				|| options.outHeight / (sample * 2) >= maxHeight) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return path;
		}
		// Never enlarges; for the example above the sampled 1000x750 gets min(0.768, 1.365) =
		// 0.768, giving 768x576.
		float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(),
				(float) maxHeight / bitmap.getHeight()));
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		// Rotation is added after scaling so the saved image comes out upright; postRotate takes
		// the value in degrees.
		matrix.postRotate(ImageProcessor.readPictureDegree(path));
		Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
				matrix, true);
		// The name keeps the source path with a suffix, so a thumbnail and a full compression of
		// the same file do not overwrite each other.
		String newPath = new FileCache().getLocalFileAbsoluteName(
				path + (isThumbnail ? "_thumb" : "") + ".jpg", FileCache.FileEnum.TEMP);
		FileOutputStream os = null;
		try {
			os = new FileOutputStream(newPath);
			result.compress(Bitmap.CompressFormat.JPEG, QUALITY, os);
			return newPath;
		} catch (IOException e) {
			e.printStackTrace();
			// Falls back to the source path when the output file cannot be opened.
			return path;
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
