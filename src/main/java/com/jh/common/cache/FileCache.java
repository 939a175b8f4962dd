/*
 * Maps URLs or names to files under the app cache directory, in subfolders created when first
 * needed. A file name is the MD5 of the full input plus a short extension, so the same input
 * always gets the same file. getInstance shares one instance built from the application context,
 * while the public constructor makes a separate one from AppSystem's context.
 */
package com.jh.common.cache;

import android.content.Context;

import com.jh.common.app.application.AppSystem;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件缓存：按类型分目录存放在应用的缓存目录下，
 * 地址或名称对应的文件名是它的 MD5 加上原来的扩展名。
 */
public class FileCache {
	private static final String OTHER_DIR = "other";
	private static final String FILE_DIR = "file";

	private static FileCache instance;

	private File cacheDir;

	/**
	 * 文件类型，对应缓存下的目录
	 */
	public enum FileEnum {
		IMAGE("image"), TEMP("temp");

		private String dir;

		private FileEnum(String dir) {
			this.dir = dir;
		}
	}

	public FileCache() {
		this(AppSystem.getInstance().getContext());
	}

	private FileCache(Context context) {
		cacheDir = context.getCacheDir();
	}

	public static synchronized FileCache getInstance(Context context) {
		if (instance == null) {
			instance = new FileCache(context.getApplicationContext());
		}
		return instance;
	}

	private File getDir(String name) {
		File dir = new File(cacheDir, name);
		// Creates the folder on first use, so the paths returned have a parent directory.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * 地址或名称对应的本地文件的绝对路径
	 */
	public String getLocalFileAbsoluteName(String urlOrName, FileEnum type) {
		return new File(getDir(type.dir), getFileName(urlOrName)).getAbsolutePath();
	}

	/**
	 * 地址对应的缓存文件（如网页内容、下载的图片）
	 */
	public File getFile(String url) {
		return new File(getDir(FILE_DIR), getFileName(url));
	}

	/**
	 * 其他文件（如安装包）的路径
	 */
	public String createOtherFile(String name) {
		return new File(getDir(OTHER_DIR), name).getAbsolutePath();
	}

	/**
	 * 删除地址对应的缓存文件
	 */
	public boolean delete(String url) {
		File file = getFile(url);
		// Returns false both when the file is missing and when deleting it fails.
		return file.exists() && file.delete();
	}

	/**
	 * 清空缓存
	 */
	public void clear() {
		// Deletes files recursively but leaves the directories themselves in place.
		deleteFiles(cacheDir);
	}

	/**
	 * 缓存文件总大小（字节）
	 */
	public long getFileCacheSize() {
		return getSize(cacheDir);
	}

	private void deleteFiles(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				deleteFiles(file);
			} else {
				file.delete();
			}
		}
	}

	private long getSize(File dir) {
		long size = 0;
		File[] files = dir.listFiles();
		// listFiles returns null for a directory that is missing or cannot be read, which counts
		// as 0.
		if (files == null) {
			return 0;
		}
		for (File file : files) {
			size += file.isDirectory() ? getSize(file) : file.length();
		}
		return size;
	}

	/**
	 * MD5 加上原来的扩展名，如 http://a/b.jpg -> 0cc1...e9.jpg
	 */
	static String getFileName(String urlOrName) {
		String name = urlOrName;
		int query = name.indexOf('?');
		if (query >= 0) {
			name = name.substring(0, query);
		}
		name = name.substring(name.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		String ext = "";
		if (dot >= 0 && name.length() - dot <= 5) {
			ext = name.substring(dot);
		}
		return md5(urlOrName) + ext;
	}

	private static String md5(String s) {
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Gives the same lowercase 32-character hex form as Md5Util.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
