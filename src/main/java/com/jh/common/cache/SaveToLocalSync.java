/*
 * Returns a local file for a remote URL and downloads on the calling thread only when no recorded
 * file still exists. getFile first asks FileCacheDB through getLocalPath. On a miss it gets a
 * target path from FileCache, downloads over HttpURLConnection, and records url to path only after
 * the copy succeeds. A download is kept only for HTTP 200 and an allowed content type; any other
 * outcome deletes the file and yields null.
 */
package com.jh.common.cache;

import android.content.Context;

import com.jh.persistence.file.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 把网络文件同步保存到本地缓存：已下载过的直接用本地文件，否则在当前线程下载。
 * 下载的内容类型须是 contentTypes 之一（如 "image/*"）。
 */
public class SaveToLocalSync {
	/**
	 * Used as both the connect and the read timeout, so each single wait is capped at 30,000 ms.
	 */
	private static final int TIME_OUT = 30 * 1000;

	private String url;
	private String fileName;
	private Context context;
	private String[] contentTypes;

	/**
	 * @param fileName 保存的文件名，为 null 时按地址命名
	 */
	public SaveToLocalSync(String url, String fileName, Context context, String[] contentTypes) {
		this.url = url;
		this.fileName = fileName;
		this.context = context.getApplicationContext();
		this.contentTypes = contentTypes;
	}

	/**
	 * 已下载过的本地文件路径，没有时为 null
	 */
	public String getLocalPath() {
		String path = FileCacheDB.getInstance(context).getPic(url);
		// A row whose file is gone from disk counts as a miss, so getFile downloads again and
		// replace overwrites the stale row.
		if (path != null && new File(path).exists()) {
			return path;
		}
		return null;
	}

	/**
	 * 本地文件路径，没有时先下载；下载失败返回 null
	 */
	public String getFile() {
		String path = getLocalPath();
		if (path != null) {
			return path;
		}
		// With no fileName the URL itself is passed as the name; FileCache turns it into a path in
		// its IMAGE category.
		path = FileCache.getInstance(context).getLocalFileAbsoluteName(
				fileName == null ? url : fileName, FileCache.FileEnum.IMAGE);
		if (download(path)) {
			// The mapping is saved only after a full copy, so a failed download never leaves a row
			// behind.
			FileCacheDB.getInstance(context).insertPic(context, url, path);
			return path;
		}
		return null;
	}

	private boolean download(String path) {
		HttpURLConnection conn = null;
		InputStream is = null;
		OutputStream os = null;
		File file = new File(path);
		boolean success = false;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			conn.setInstanceFollowRedirects(true);
			// Returning here still runs finally: success is false, so the file is deleted and the
			// connection closed.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK
					|| !acceptType(conn.getContentType())) {
				return false;
			}
			is = conn.getInputStream();
			os = new FileOutputStream(FileUtil.createSdcardFile(path));
			FileUtil.copyStream(is, os);
			success = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null)
					is.close();
				if (os != null)
					os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (conn != null)
				conn.disconnect();
			// Runs on every failure path: a bad status, a rejected type, or an IOException during
			// the copy.
			if (!success)
				file.delete();
		}
		return success;
	}

	/**
	 * 没有内容类型时按 application/octet-stream 处理
	 */
	private boolean acceptType(String contentType) {
		if (contentTypes == null) {
			return true;
		}
		String type = contentType == null ? "application/octet-stream"
				: contentType.split(";")[0].trim().toLowerCase();
		for (String accept : contentTypes) {
			if (accept.endsWith("/*")) {
				if (type.startsWith(accept.substring(0, accept.length() - 1))) {
					return true;
				}
			} else if (accept.equalsIgnoreCase(type)) {
				return true;
			}
		}
		return false;
	}
}
