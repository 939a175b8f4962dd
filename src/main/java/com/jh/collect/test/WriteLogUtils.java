/*
 * Appends one line to a fixed log file on external storage, creating its folder when needed, and
 * skips the write when storage is not mounted.
 */
package com.jh.collect.test;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 把日志追加到SD卡上的采集日志文件，SD卡不可用时不写
 */
public class WriteLogUtils {

	private static final String LOG_FILE = "jhcollect/collect_log.txt";

	/**
	 * Synchronized, so appends from this process's threads do not interleave.
	 */
	public static synchronized void writeLogSDCard(String log) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return;
		}
		File file = new File(Environment.getExternalStorageDirectory(), LOG_FILE);
		file.getParentFile().mkdirs();
		FileWriter writer = null;
		try {
			// true opens the file in append mode, so earlier lines are kept.
			writer = new FileWriter(file, true);
			writer.write(log + "\n");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					// Failures on close are ignored because the line has already been written or
					// the error already printed.
					writer.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
