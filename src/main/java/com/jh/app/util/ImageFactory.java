package com.jh.app.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jh.net.JHFileNotFoundException;
import com.jh.net.JHIOException;

/**
 * 从文件读取图片，按需要的大小取样以节省内存
 */
public class ImageFactory {

	/**
	 * 读出的图片和取样倍数
	 */
	public static class BitmapInfo {
		private Bitmap bitmap;
		private int inSampleSize;

		public Bitmap getBitmap() {
			return bitmap;
		}

		public void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		public int getInSampleSize() {
			return inSampleSize;
		}

		public void setInSampleSize(int inSampleSize) {
			this.inSampleSize = inSampleSize;
		}
	}

	/**
	 * 读图片，取样后的宽高不小于给定的宽高；文件不存在时抛出JHFileNotFoundException
	 */
	public static BitmapInfo getFileBitmapInfo(String fileName, int height, int width,
			Context context) {
		if (fileName == null || !new File(fileName).exists()) {
			throw new JHFileNotFoundException(fileName);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(fileName, options);
		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= width
				&& options.outHeight / (sampleSize * 2) >= height) {
			sampleSize *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		BitmapInfo info = new BitmapInfo();
		info.setInSampleSize(sampleSize);
		info.setBitmap(BitmapFactory.decodeFile(fileName, options));
		return info;
	}

	public static Bitmap getFileBitmap(String fileName, int height, int width, Context context) {
		return getFileBitmapInfo(fileName, height, width, context).getBitmap();
	}

	/**
	 * 同getFileBitmap，出错时返回null
	 */
	public static Bitmap getFileBitmapNoException(String fileName, int height, int width,
			Context context) {
		try {
			return getFileBitmap(fileName, height, width, context);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 按原大小读图片
	 */
	public static Bitmap getImageBitmap(String fileName, Context context) {
		if (fileName == null || !new File(fileName).exists()) {
			throw new JHFileNotFoundException(fileName);
		}
		return BitmapFactory.decodeFile(fileName);
	}

	public static byte[] Bitmap2Bytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/**
	 * 把图片缩到给定宽高以内，存到缓存目录，返回新文件的路径
	 */
	public static String compressPicPath(int height, int width, String fileName, Context context) {
		Bitmap bitmap = getFileBitmap(fileName, height, width, context);
		if (bitmap == null) {
			throw new JHFileNotFoundException(fileName);
		}
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		if (scale < 1) {
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
					Math.max(1, (int) (bitmap.getHeight() * scale)), true);
		}
		File file = new File(context.getCacheDir(), "compress_" + new File(fileName).getName() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new JHIOException(e);
		}
		return file.getAbsolutePath();
	}
}
