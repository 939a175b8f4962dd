/*
 * Prepares a local image either by keeping it as it is, when its byte length fits a megabyte
 * limit, or by re-encoding it as JPEG at the given quality into a new sibling file. Both routes
 * return a CompressImageBean. compressImage picks the route, and compressImage_Size decodes,
 * encodes and writes. deleteTempImg removes a produced file afterwards.
 */
package com.jh.news.more.activity.compress;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jh.util.GUID;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CompressImageUtill2 {

	public CompressImageBean compressImage(String path, int quality, int compressImage_Count) {
		
		File chacheFile = new File(path);
		CompressImageBean compressImageBean = new CompressImageBean();
		// The limit is compressImage_Count megabytes. With 2 it is 2*1024*1024 = 2,097,152 bytes,
		// so a 1.5 MB file is kept and a 3 MB file is re-encoded.
		if (chacheFile.length() <= (compressImage_Count)*1024*1024) {
			compressImageBean.setLocalPath(path);
			compressImageBean.setLocalPath_temp(path);
			compressImageBean.setLocalPath_guid(GUID.getGUID()
					+ path.substring(path.lastIndexOf("."), path.length()));
			// Only the bounds are read, so the kept image is never loaded into memory.
			int[] wh = getImageWH(path);
			compressImageBean.setWidth(wh[0]);
			compressImageBean.setHeight(wh[1]);
		} else {
			compressImageBean = compressImage_Size(path, quality, compressImage_Count);
		}

		return compressImageBean;
	}

	public CompressImageBean compressImage_Size(String pathName,
			int quality, int compressImage_Count) {
		String guid = GUID.getGUID();
		// The path must contain a dot, or substring gets index -1. For example, /a/b.png at
		// quality 80 becomes /a/b_80_<guid>.png, although the bytes written are JPEG.
		String s1 = pathName.substring(0, pathName.lastIndexOf("."));
		String newPath = s1
				+ "_"
				+ quality
				+"_"
				+guid
				+pathName.substring(pathName.lastIndexOf("."),
						pathName.length());
		CompressImageBean compressImageBean = new CompressImageBean();
		compressImageBean.setLocalPath(pathName);
		compressImageBean.setLocalPath_temp(newPath);
		compressImageBean.setLocalPath_guid(guid
				+ pathName.substring(pathName.lastIndexOf("."),
						pathName.length()));
		Bitmap image = null;
		try {
			image = BitmapFactory.decodeFile(pathName);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			// After an out-of-memory error the decode is retried at half width and half height,
			// and the recorded size is then the reduced one.
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inSampleSize = 2;

			image = BitmapFactory.decodeFile(pathName, opt);
		}
		if (image != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			compressImageBean.setWidth(image.getWidth());
			compressImageBean.setHeight(image.getHeight());
			File chacheFile = new File(newPath);
			if (chacheFile.exists()) {
				chacheFile.delete();
			}
			try {
				FileOutputStream fileOutputStream = new FileOutputStream(
						chacheFile);
				baos.writeTo(fileOutputStream);
				baos.flush();
				fileOutputStream.flush();
				fileOutputStream.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				compressImageBean.setIsfailed(true);
			} catch (IOException e) {
				e.printStackTrace();
				compressImageBean.setIsfailed(true);
			}
			image.recycle();
		} else {
			compressImageBean.setIsfailed(true);
		}
		return compressImageBean;
	}

	public int[] getImageWH(String pathName) {

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		opts.inSampleSize = 1;
		BitmapFactory.decodeFile(pathName, opts);
		int p[] = new int[2];
		p[0] = opts.outWidth;
		p[1] = opts.outHeight;
		return p;
	}

	/**
	 * When compressImage kept the original, localPath_temp is the source path itself, so passing
	 * it here removes the source.
	 */
	public static void deleteTempImg(String url)
	{
		File file = new File(url);
		if(file.exists())
		{
			file.delete();
		}
	}
}
