/*
 * Reports true when external storage has fewer free bytes than the requested size.
 */
package com.jh.common.cache;

import android.os.Environment;
import android.os.StatFs;

/**
 * 外部存储（SD卡）
 */
public class JHExternalStorage {

	/**
	 * 外部存储的可用空间是否不足 size 字节
	 */
	public static boolean isFull(long size) {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return stat.getAvailableBytes() < size;
	}
}
