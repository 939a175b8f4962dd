/*
 * Static helpers for images and files: bitmaps are turned into Base64 text and back, clipped to
 * rounded corners, thumbnailed from video or saved as JPEG; files are copied through buffered
 * streams, and byte counts become readable size strings; a thumbnail URL is built from a
 * configured file-server base. The methods share no state and can be called in any order.
 */
package com.jh.pfc.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import com.jh.common.app.application.AddressConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Date;

public class FileUtils {

	/**
	 * Unit thresholds for getFileLength: each constant is the first byte count shown in the next
	 * larger unit, so 1024 is where B switches to KB and SIZE_KB is where KB switches to MB.
	 */
	public static final long SIZE_BT = 1024L;
	public static final long SIZE_KB = 1048576L;
	public static final long SIZE_MB = 1073741824L;
	public static final long SIZE_GB = 1099511627776L;
	public static final long SIZE_TB = 1125899906842624L;
	public final static int SACLE = 2;

	/**
	 * 获取视频缩略图
	 */
	public static Bitmap getVideoThumbnail(String videoPath, int width,
			int height) {
		Bitmap bitmap = null;
		// 获取视频的缩略图
		bitmap = ThumbnailUtils.createVideoThumbnail(videoPath,
				MediaStore.Images.Thumbnails.MICRO_KIND);
		// The micro frame is center-cropped and scaled to width by height; OPTIONS_RECYCLE_INPUT
		// frees the intermediate bitmap once the scaled copy is made.
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}

	/**
	 * Base64字符串转换成Bitmap图片
	 * 
	 * @param string
	 * @return
	 */
	public static Bitmap string2Bitmap(String string) {
		// 将字符串转换成Bitmap类型
		Bitmap bitmap = null;
		try {
			byte[] bitmapArray;
			// Malformed Base64 throws IllegalArgumentException, which is caught below, and bytes
			// that aren't an image make decodeByteArray return null; either way the result is
			// null.
			bitmapArray = Base64.decode(string, Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
					bitmapArray.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 把Bitmap转换成Base64字符串
	 * 
	 * @param bitmap
	 * @return
	 */
	public static String bitmap2String(Bitmap bitmap) {
		// 将Bitmap转换成字符串
		String string = null;
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality of 100 is ignored; the DEFAULT flag matches
		// string2Bitmap, so the text decodes back there.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bStream);
		byte[] bytes = bStream.toByteArray();
		string = Base64.encodeToString(bytes, Base64.DEFAULT);
		return string;
	}

	/**
	 * 设置圆角图片
	 * 
	 * @param bitmap
	 * @return
	 */
	public static Bitmap getRoundCornerBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, width, height);
		final RectF rectF = new RectF(rect);
		final float roundPx = 6f;
		paint.setColor(color);
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		// The 6 px rounded rectangle drawn first acts as a mask, and only its alpha matters;
		// SRC_IN then keeps bitmap pixels only inside it, so the corners keep the transparency set
		// by drawARGB.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 文件拷贝
	 * 
	 * @param src
	 * @param dest
	 * @return
	 */
	public static boolean copyFile(File src, File dest) {
		// Returns true only after every byte is copied and flushed; a missing source, an
		// unwritable destination or an I/O error prints a trace and gives false. An existing dest
		// is truncated and overwritten.
		BufferedInputStream inBuff = null;
		BufferedOutputStream outBuff = null;
		try {
			// 新建文件输入流并对它进行缓冲
			inBuff = new BufferedInputStream(new FileInputStream(src));

			// 新建文件输出流并对它进行缓冲
			outBuff = new BufferedOutputStream(new FileOutputStream(dest));

			// 缓冲数组
			byte[] b = new byte[1024 * 5];
			int len;
			while ((len = inBuff.read(b)) != -1) {
				outBuff.write(b, 0, len);
			}
			// 刷新此缓冲的输出流
			outBuff.flush();
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Close failures are only printed, so a copy that has already returned true still
			// reports true.
			try {
				// 关闭流
				if (inBuff != null)
					inBuff.close();
				if (outBuff != null)
					outBuff.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public static String toFileSizeString(String file) {
		String result = "0B";
		File dest = new File(file);
		if (!dest.exists())
			return result;
		long size = dest.length();
		result = getFileLength(size);
		return result;
	}

	/**
	 * 得到文件大小的可读字符串
	 * 
	 * @param size
	 * @return
	 */
	public static String getFileLength(long size) {
		String sizeStr = null;
		// B, KB and MB use integer division, which truncates: 1536 gives 1536 / 1024 = "1KB". GB
		// and TB divide with BigDecimal to SACLE places, rounding half-up: 1610612736 / 1073741824
		// gives "1.50GB".
		if (size >= 0 && size < SIZE_BT) {
			sizeStr = size + "B";
		} else if (size >= SIZE_BT && size < SIZE_KB) {
			sizeStr = size / SIZE_BT + "KB";
		} else if (size >= SIZE_KB && size < SIZE_MB) {
			sizeStr = size / SIZE_KB + "MB";
		} else if (size >= SIZE_MB && size < SIZE_GB) {
			BigDecimal num1 = new BigDecimal(Double.valueOf("" + size)
					.toString());
			BigDecimal num2 = new BigDecimal(Double.valueOf("" + SIZE_MB)
					.toString());
			String result = num1.divide(num2, SACLE, BigDecimal.ROUND_HALF_UP)
					.toString();
			sizeStr = result + "GB";
		} else {
			// Reached from SIZE_GB upward, and also by any negative size, since every earlier
			// branch requires size >= 0.
			BigDecimal num1 = new BigDecimal(Double.valueOf("" + size)
					.toString());
			BigDecimal num2 = new BigDecimal(Double.valueOf("" + SIZE_GB)
					.toString());
			String result = num1.divide(num2, SACLE, BigDecimal.ROUND_HALF_UP)
					.toString();
			sizeStr = result + "TB";
		}
		return sizeStr;
	}

	/**
	 * 扫描图片放入相册
	 * 
	 * @param path
	 * @param context
	 */
	public static void scanImage(String path, Context context) {
		Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File image = new File(path);
		Uri uri = Uri.fromFile(image);
		scanIntent.setData(uri);
		context.sendBroadcast(scanIntent);
	}

	/*
	 * 检查SD卡是否存在
	 */
	public static boolean hasSD() {
		return Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

	/** 获取图片缩略getImageThumbnail */
	public static String getImageThumbnail(String url, int width, int height) {
		// Keeps the text after the GetFile?fileURL= marker, which the url must contain: without
		// it, indexOf gives -1 and the cut starts at index 15. The name is inserted without URL
		// encoding.
		String imgName = url.substring(url.indexOf("GetFile?fileURL=")
				+ "GetFile?fileURL=".length());

		String httpUrl = "/Pelmedor.JAP.BaseApp.FileServer.UI/FileManage/GetImageThumbnail?imgURL=%s&width=%s&height=%s";

		String thumbnail = AddressConfig.getInstance().getAddress("CCPFileServerAddress")
				+ String.format(httpUrl, imgName, width, height);

		return thumbnail;
	}

	/**
	 * 保存图片
	 * 
	 * @param path
	 * @param bitmap
	 * @param fileName
	 * @param isNeedScale
	 */
	public static String saveToSDCard(String path, Bitmap bitmap,
			String fileName, boolean isNeedScale) {

		String state = Environment.getExternalStorageState();

		if (TextUtils.isEmpty(fileName)) {
			fileName = TimeUtils.formatTime(new Date()) + ".jpg";
		}
		// path is joined without a separator, and the name is a timestamp plus the extension from
		// fileName's last '.'; a name with no '.' makes substring(-1) throw. An empty fileName is
		// replaced above, so it yields ".jpg".
		String filePath = path + TimeUtils.formatTime(new Date())
				+ fileName.substring(fileName.lastIndexOf("."));

		// filePath is returned even when storage isn't mounted or the write fails, so the result
		// doesn't prove that a file exists. The data is always JPEG at quality 70, whatever the
		// extension.
		if (state.equals(android.os.Environment.MEDIA_MOUNTED)) {
			// 需要时先压缩图片
			if (isNeedScale) {
				bitmap = ThumbnailUtils.extractThumbnail(bitmap,
						bitmap.getWidth(), bitmap.getHeight());

			}
			File foldPath = new File(path);
			if (!foldPath.exists()) {
				foldPath.mkdirs();
			}

			try {
				File thumbnailFile = new File(filePath);
				thumbnailFile.createNewFile();
				FileOutputStream fOut = new FileOutputStream(thumbnailFile);

				bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fOut);
				fOut.flush();
				fOut.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		return filePath;

	}

	public static String saveToSDCard(String filepath, String targetpath)
			throws Exception {
		// 文件名称
		int index = filepath.lastIndexOf("/");
		// The file name is the text after the last '/', or the whole filepath when there is none;
		// targetpath is joined without a separator, and an existing target is overwritten.
		String fileName = filepath.substring(index + 1);

		File target = new File(targetpath + fileName);

		BufferedInputStream inBuff = new BufferedInputStream(
				new FileInputStream(filepath));
		BufferedOutputStream outBuff = new BufferedOutputStream(
				new FileOutputStream(target));
		// 缓冲数组
		byte[] b = new byte[1024 * 1024 * 5];
		int len;
		while ((len = inBuff.read(b)) != -1) {
			outBuff.write(b, 0, len);
		}
		// 关闭流
		inBuff.close();
		// Closing the buffered stream flushes its last bytes. Exceptions propagate to the caller.
		outBuff.close();
		return targetpath + fileName;
	}

}
