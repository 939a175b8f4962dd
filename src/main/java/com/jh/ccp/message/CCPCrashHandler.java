/*
 * Records crashes: once init installs it as the default uncaught-exception handler, each uncaught
 * throwable triggers collection of the app version and Build fields into a shared ordered map.
 * That map, a tag and the stack trace are then written to the log and to a new file under the
 * app's files directory. The previous default handler runs afterwards, so normal crash handling
 * still follows. saveCrashLogToFile can also be called directly for caught exceptions; it writes
 * whatever device info was gathered earlier and skips the file when no Context is known.
 */
package com.jh.ccp.message;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 收集设备信息，把异常记录写到日志文件(files/ccp_crash下)
 */
public class CCPCrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CCPCrashHandler";
	private static CCPCrashHandler instance = new CCPCrashHandler();
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;
	private Map<String, String> infos = new LinkedHashMap<String, String>();

	private CCPCrashHandler() {
	}

	public static CCPCrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		// Saved before being replaced, so the chain can continue to the prior handler.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		getDeviceInfo(mContext);
		saveCrashLogToFile(ex, "uncaughtException");
		if (mDefaultHandler != null) {
			// Runs after the file is written, since the default handler may end the process.
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * 收集设备参数信息
	 */
	public void getDeviceInfo(Context context) {
		if (context == null) {
			return;
		}
		mContext = context;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				infos.put("versionName", pi.versionName == null ? "null" : pi.versionName);
				infos.put("versionCode", String.valueOf(pi.versionCode));
			}
		} catch (Exception e) {
			Log.e(TAG, "getDeviceInfo", e);
		}
		// Copies every static field of Build by reflection; fields that fail to read are skipped
		// silently.
		for (Field field : Build.class.getDeclaredFields()) {
			try {
				field.setAccessible(true);
				infos.put(field.getName(), String.valueOf(field.get(null)));
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 把异常信息写入文件
	 * 
	 * @param ex 异常
	 * @param tag 出错的方法
	 */
	public void saveCrashLogToFile(Throwable ex, String tag) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : infos.entrySet()) {
			sb.append(entry.getKey()).append("=").append(entry.getValue()).append("\n");
		}
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		printWriter.close();
		sb.append(tag).append("\n").append(writer.toString());
		Log.e(TAG, sb.toString());
		if (mContext == null) {
			return;
		}
		try {
			String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA).format(new Date());
			File dir = new File(mContext.getFilesDir(), "ccp_crash");
			dir.mkdirs();
			// Both the formatted time and the millisecond suffix go into the name, so two logs
			// written in the same second get different files.
			FileWriter fw = new FileWriter(new File(dir, "crash-" + time + "-" + System.currentTimeMillis() + ".log"));
			fw.write(sb.toString());
			fw.close();
		} catch (Exception e) {
			Log.e(TAG, "saveCrashLogToFile", e);
		}
	}
}
