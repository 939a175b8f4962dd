/*
 * Appends text to files in a log folder named after the app's package, under the external storage
 * root. Each call opens, writes and closes the file, so nothing stays open between calls; write
 * errors reach the caller as IOException.
 */
package com.jh.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把日志追加写入 SD 卡上应用的日志目录
 */
public class FileService {
	private static final String LOG_FILE = "socket_log.txt";
	private static final String SOCKET_INFO_FILE = "socket_infos.txt";

	private Context context;

	public FileService(Context context) {
		this.context = context;
	}

	/**
	 * 追加一行 socket 底层日志
	 */
	public void saveToSD(String content) throws IOException {
		append(LOG_FILE, content);
	}

	/**
	 * 追加收到的 socket 消息记录
	 */
	public void saveSocketInfosToSD(String content) throws IOException {
		append(SOCKET_INFO_FILE, content);
	}

	private void append(String fileName, String content) throws IOException {
		// The folder is created on first use. If it cannot be created, the open below throws.
		File dir = new File(Environment.getExternalStorageDirectory(), context.getPackageName() + "/log");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// true opens in append mode, so earlier content is kept.
		FileOutputStream os = new FileOutputStream(new File(dir, fileName), true);
		try {
			// No newline is added, so callers include their own separators.
			os.write(content.getBytes("UTF-8"));
		} finally {
			os.close();
		}
	}
}
