/*
 * Shrinks an image file to given bounds and writes it as a JPEG into a thumbnail cache under the
 * app directory, returning the new path. compressPic decodes the file through ImageFactory and
 * returns the input path unchanged when no bitmap comes back. Otherwise saveToSDCard names the
 * output after the current time, checks external storage, creates the directory and compresses at
 * quality 70.
 */
package com.jh.news.com.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.jh.app.util.ImageFactory;
import com.jh.common.app.application.AppSystem;
import com.jh.news.company.util.TimeUtils;
import com.pelmedor.commonlib.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

@SuppressLint("NewApi")
@TargetApi(8)
public class FileUtils {

	public static final int SACLE = 2;
	 /** 单位转换因子参数，1024 */
	public static final long SIZE_BT = 1024L;
	/** 1024的2次方 */
	public static final long SIZE_KB = SIZE_BT * SIZE_BT;
	/** 1024的3次方 */
	public static final long SIZE_MB = SIZE_KB * SIZE_BT;
	/** 1024的4次方 */
	public static final long SIZE_GB = SIZE_MB * SIZE_BT;
	/** 1024的5次方 */
	public static final long SIZE_TB = SIZE_GB * SIZE_BT;
	
	
	/** 缓存路径 */
	public static final String STORAGE_PATH = AppSystem.getInstance().getAppDirPath();
	/**
	 * Cache paths derive from the app directory, which is read once when the class is first
	 * loaded.
	 */
	public static final String STORAGE_PATH_CACHE = STORAGE_PATH + ".Cache/";
	public static final String STORAGE_PATH_CACHE_THUMBNAIL = STORAGE_PATH_CACHE + "Thumbnail/";
	
	public static String compressPic(String filepath) {
		// The default bounds are 768 by 1024, with no thumbnail step.
		return compressPic(filepath, 768, 1024);
	}

	public static String compressPic(String filepath, int width, int height) {
		return compressPic(filepath, width, height, false);
	}

	/**
	 * 按指定尺寸压缩图片并保存到缓存目录，解码失败时返回原路径
	 */
	public static String compressPic(String filepath, int width, int height, boolean isThumbnail) {
		Bitmap bitmap = ImageFactory.getFileBitmap(filepath, height, width, AppSystem.getInstance().getContext());
		return bitmap != null ? saveToSDCard(STORAGE_PATH_CACHE_THUMBNAIL, bitmap, filepath, isThumbnail) 
				: filepath;
	}

	public static String saveToSDCard(String path, Bitmap mBitmap, String imageUrl, boolean isThumbnail) {
		String sdStatus = Environment.getExternalStorageState();
		String fileName = null;
		if (TextUtils.isEmpty(imageUrl)) {
			imageUrl = TimeUtils.formatTime(new Date()) + ".jpg";
		}
		// The extension comes from the last dot in imageUrl, or .jpg if there is none; for
		// example, /a/b.png gives .png even though the data is written as JPEG.
		fileName = path + TimeUtils.formatTime(new Date()) // 文件名以当前日期名称
				+ (imageUrl.lastIndexOf(".") >= 0 ? imageUrl.substring(imageUrl.lastIndexOf(".")) : ".jpg");
		// When storage is not mounted, a toast is shown and the computed name is returned although
		// no file was written.
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {						// 检测sd是否可用
			showToast(R.string.news_str_toast_no_storage_hide);
			return fileName;
		}
		
		if(isThumbnail) {
			// extractThumbnail is given the bitmap's own width and height, so the size stays the
			// same.
			mBitmap = ThumbnailUtils.extractThumbnail(mBitmap, mBitmap.getWidth(), mBitmap.getHeight());		
		}
		File dir = new File(path);
		if (!dir.exists()){
			dir.mkdirs();
		}	
		try {
			File file = new File(fileName);
			file.createNewFile();
			FileOutputStream fout = new FileOutputStream(file);
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 70, fout);
			fout.flush();
			fout.close();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return fileName;
	}
    
	
private static void showToast(int res) {
		Context con=AppSystem.getInstance().getContext();
		Toast.makeText(con, con.getString(res), Toast.LENGTH_SHORT).show();
	}
}
