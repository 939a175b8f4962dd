/*
 * Static helpers for copying, creating, reading and writing files, plus JPEG encoding of a Bitmap.
 * All streams go through one copy loop with an 8 KB buffer, and the private close helper is called
 * in finally blocks. IOExceptions are printed and turned into status codes, false or null rather
 * than thrown.
 */
package com.jh.persistence.file;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件读写工具
 */
public class FileUtil {
	private static final int BUFFER_SIZE = 8 * 1024;

	/**
	 * 复制文件
	 * @return 1 成功，0 失败，2 源文件不存在
	 */
	public static int copyFile(String oldPath, String newPath) {
		// A null target path also gives 2, the same code as a missing source.
		if (oldPath == null || newPath == null || !new File(oldPath).exists()) {
			return 2;
		}
		InputStream is = null;
		OutputStream os = null;
		try {
			// Makes missing parent directories so the FileOutputStream below can open; an existing
			// target is truncated, not appended to.
			File newFile = createSdcardFile(newPath);
			is = new FileInputStream(oldPath);
			os = new FileOutputStream(newFile);
			copyStream(is, os);
			return 1;
		} catch (IOException e) {
			e.printStackTrace();
			// Any read or write failure gives 0, even after part of the data has been written.
			return 0;
		} finally {
			// Both streams are closed whatever the outcome; close skips a stream that never got
			// opened.
			close(is);
			close(os);
		}
	}

	public static void copyStream(InputStream is, OutputStream os) throws IOException {
		byte[] buffer = new byte[BUFFER_SIZE];
		int len;
		// Copies until read returns -1; a source of zero bytes writes nothing and still counts as
		// success.
		while ((len = is.read(buffer)) != -1) {
			os.write(buffer, 0, len);
		}
		os.flush();
	}

	/**
	 * 创建文件（连同其目录）；已存在则直接返回
	 */
	public static File createSdcardFile(String path) {
		File file = new File(path);
		// An existing file is returned untouched, with its content kept.
		if (!file.exists()) {
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				// createNewFile does not create directories, so the parents must exist first.
				parent.mkdirs();
			}
			try {
				file.createNewFile();
			} catch (IOException e) {
				// The failure is only printed, and the File is returned even though it may not
				// exist; a later FileOutputStream on it then throws, so copyFile returns 0.
				e.printStackTrace();
			}
		}
		return file;
	}

	/**
	 * 读出文件内容（UTF-8）；读不到时返回 null
	 */
	public static String file2String(File file) {
		if (file == null || !file.exists()) {
			return null;
		}
		InputStream is = null;
		try {
			is = new FileInputStream(file);
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			copyStream(is, os);
			// Bytes are decoded as UTF-8, whatever encoding the file was written in.
			return os.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(is);
		}
	}

	/**
	 * 把字符串写入文件（UTF-8）
	 * @return 是否写成功
	 */
	public static boolean string2File(String content, File file) {
		if (content == null || file == null) {
			return false;
		}
		OutputStream os = null;
		try {
			createSdcardFile(file.getAbsolutePath());
			// Opens without append, so the old content is replaced.
			os = new FileOutputStream(file);
			os.write(content.getBytes("UTF-8"));
			os.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(os);
		}
	}

	/**
	 * 位图转成 JPEG 字节
	 */
	public static byte[] bitmap2Bytes(Bitmap bitmap) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// Quality 100 is the least lossy JPEG setting; any alpha channel is dropped by the format.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
		return os.toByteArray();
	}

	/**
	 * A failure while closing is printed and ignored, so it never hides the result already chosen.
	 */
	private static void close(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
