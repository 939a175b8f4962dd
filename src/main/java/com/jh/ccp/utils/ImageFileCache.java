/*
 * Maps each image address to a file named by the address's hash code inside a cache-dir subfolder,
 * which is created on construction and emptied by clear.
 */
package com.jh.ccp.utils;

import android.content.Context;

import java.io.File;

/**
 * 图片的文件缓存：每个地址对应缓存目录中的一个文件
 */
public class ImageFileCache {
	private File cacheDir;

	public ImageFileCache(Context context) {
		cacheDir = new File(context.getCacheDir(), "ccp_images");
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	/**
	 * 地址对应的缓存文件(不一定已存在)
	 */
	public File getFile(String url) {
		String filename = String.valueOf(url.hashCode());
		return new File(cacheDir, filename);
	}

	/**
	 * 删除所有缓存文件
	 */
	public void clear() {
		File[] files = cacheDir.listFiles();
		if (files == null) {
			return;
		}
		// Only direct entries are deleted; a nested folder that is not empty remains.
		for (File f : files) {
			f.delete();
		}
	}
}
