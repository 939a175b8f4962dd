/*
 * Turns a Date into display strings: a label relative to the day, a compact digit stamp, an age
 * label for posts, and a later-than flag. Every call builds its own Calendar and SimpleDateFormat,
 * so calls and threads share no state.
 */
package com.jh.ssquare.common;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 广场的时间格式化工具
 */
public class TimeUtils {

	/**
	 * 列表刷新时间、评论时间：今天显示"今天 HH:mm"，昨天"昨天 HH:mm"，今年"MM-dd HH:mm"，更早带年份
	 */
	public static String formatDateTime(Date date, Context context) {
		if (date == null) {
			return "";
		}
		Calendar now = Calendar.getInstance();
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		String hm = new SimpleDateFormat("HH:mm").format(date);
		if (cal.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
		}
		// Only the day-of-year is compared within one year, so 23:59 yesterday reads 昨天 even one
		// minute later. A future date in the same year gives a negative value and falls to the
		// MM-dd form.
		int days = now.get(Calendar.DAY_OF_YEAR) - cal.get(Calendar.DAY_OF_YEAR);
		if (days == 0) {
			return "今天 " + hm;
		} else if (days == 1) {
			return "昨天 " + hm;
		}
		return new SimpleDateFormat("MM-dd HH:mm").format(date);
	}

	/**
	 * 用作文件名的时间串，如20140102150405123
	 */
	public static String formatTime(Date date) {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(date);
	}

	/**
	 * 发表时间距今：刚刚、N分钟前、N小时前、昨天 HH:mm，更早显示日期
	 */
	public static String getInterval(Date date) {
		if (date == null) {
			return "";
		}
		// A future date gives a negative diff and reads 刚刚. For 150 s, 150000 / 60000 = 2, which
		// reads 2分钟前.
		long diff = System.currentTimeMillis() - date.getTime();
		if (diff < 60 * 1000L) {
			return "刚刚";
		} else if (diff < 60 * 60 * 1000L) {
			return diff / (60 * 1000L) + "分钟前";
		}
		Calendar now = Calendar.getInstance();
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		boolean sameYear = cal.get(Calendar.YEAR) == now.get(Calendar.YEAR);
		int days = now.get(Calendar.DAY_OF_YEAR) - cal.get(Calendar.DAY_OF_YEAR);
		if (sameYear && days == 0) {
			// Hours are floored, so 2 h 59 min reads 2小时前.
			return diff / (60 * 60 * 1000L) + "小时前";
		} else if (sameYear && days == 1) {
			return "昨天 " + new SimpleDateFormat("HH:mm").format(date);
		} else if (sameYear) {
			return new SimpleDateFormat("MM-dd HH:mm").format(date);
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	/**
	 * 比较两个时间：date1晚于date2返回1，否则返回0（如活动结束时间与当前时间比，0为已结束）
	 */
	public static int compareData(Date date1, Date date2) {
		if (date1 == null || date2 == null) {
			return 0;
		}
		// Equal times also give 0.
		return date1.getTime() > date2.getTime() ? 1 : 0;
	}
}
