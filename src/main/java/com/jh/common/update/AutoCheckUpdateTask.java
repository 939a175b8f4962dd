/*
 * Records in a private preferences file the local date and version of the last new-version prompt,
 * and exceedTime compares that stored date with today's. saveVersionToday has to run after a
 * prompt for exceedTime to return true later that day.
 */
package com.jh.common.update;

import android.content.Context;
import android.content.SharedPreferences;

import com.jh.common.app.application.AppSystem;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 自动检查更新：记录当天已提示过的新版本，同一天再次提示时不再响铃
 */
public class AutoCheckUpdateTask {
	private static final String NAME = "autoCheckUpdate";
	private static final String DATE = "date";
	private static final String VERSION = "version";

	/**
	 * Date-only string in the default time zone, so the comparison switches at local midnight.
	 */
	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/**
	 * 今天是否已经提示过新版本
	 */
	public static boolean exceedTime() {
		SharedPreferences sp = AppSystem.getInstance().getContext()
				.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		// True only when the saved date equals today; with nothing saved the default never matches
		// a formatted date. Only the date is compared; the saved version is not read here.
		return today().equals(sp.getString(DATE, ""));
	}

	/**
	 * 记下今天提示过的版本
	 */
	public static void saveVersionToday(Context context, String versionCode) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit()
				.putString(DATE, today()).putString(VERSION, versionCode).commit();
	}
}
