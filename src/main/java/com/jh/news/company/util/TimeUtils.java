/*
 * Converts dates to display strings and back. formatDateTime and formatDate compare a date with
 * the current time using the deprecated Date getters, where the year counts from 1900 and the
 * month runs from 0 to 11. They pick a relative or month-day form, and use Chinese-style output
 * when the device language is Chinese. The remaining methods are pattern conversions between Date,
 * String and milliseconds, plus minute differences and m:ss durations.
 */
package com.jh.news.company.util;

import android.annotation.SuppressLint;
import android.content.Context;

import com.jh.common.utils.DateUtils;
import com.jh.util.LogUtil;
import com.pelmedor.commonlib.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

	/**
	 * Month-name resources indexed by Date.getMonth(), with January at 0.
	 */
	private static int[] months = { R.string.news_str_january,
			R.string.news_str_february, R.string.news_str_march,
			R.string.news_str_april, R.string.news_str_may,
			R.string.news_str_june, R.string.news_str_july,
			R.string.news_str_aguest, R.string.news_str_september,
			R.string.news_str_october, R.string.news_str_november,
			R.string.news_str_december };

	/**
	 * 将表示时间的字符串转化为指定时间格式并输出
	 * 
	 * @param date
	 *            源字符串
	 * @param context
	 *            上下文
	 * @return 输出时间
	 */
	public static String formatDateTime(String date, Context context) {
		Date dateD = DateUtils.dealString2Date(date, "yyyy-MM-dd HH:mm");
		return formatDateTime(dateD, context);
	}
	public static String formatTime(Date date) {
		// Year, month, day, hours, minutes, seconds and milliseconds run together without
		// separators, 17 digits in all.
		SimpleDateFormat simpleDateFormat= new SimpleDateFormat("yyyyMMddHHmmssSSS");
		return simpleDateFormat.format(date);
	}

	/**
	 * 将时间对象转化为指定时间格式并输出
	 * 
	 * @param date
	 *            时间对象
	 * @param context
	 *            上下文
	 * @return 输出时间
	 */
	@SuppressLint("SimpleDateFormat")
	public static String formatDateTime(Date date, Context context) {
		boolean isZh = isZh(context);
		String result = "";
		Date today = new Date();
		int year = date.getYear();
		int month = date.getMonth();
		int m = today.getMonth();
		int day = date.getDate();
		int mYear = today.getYear();
		int mDay = today.getDate();
		int h = date.getHours();
		int mi = date.getMinutes();
		// Hour and minute are zero-padded and the time text starts with a space, e.g. 9:05 becomes
		// " 09:05".
		String str_h = h < 10 ? ("0" + h) : (h + "");
		String str_mi = mi < 10 ? ("0" + mi) : (mi + "");
		result += (" " + str_h + ":" + str_mi);
		String dateSample = "";
		// 日期早于今年
		if (year < mYear) {
			LogUtil.println(date.compareTo(today)+"formatDateTime");
			// Chinese form: the full year (getYear plus 1900), the year suffix, the month name,
			// the day and the day suffix, then the time. Other languages use MM/dd/yy HH:mm.
			if (isZh) {
				dateSample = (1900 + year) + context.getString(R.string.news_str_year)
						+ context.getString(months[month]) + day
						+ context.getString(R.string.news_str_day) + result;
			} else {
				SimpleDateFormat format = new SimpleDateFormat(
						"MM/dd/yy HH:mm");
				dateSample = format.format(date);
			}
		}
		else {
			// 若日期处于本月
			if (m == month) {
				// Because m already equals month, this holds when the date is at most one day
				// before today, and also for later days of this month.
				if (!((mDay - day > 1) && m == month)) {
					// The hour picks one of four period-of-day format strings (0–7, 8–11, 12–17,
					// 18–23), each filled with the time text.
					if (h >= 0 && h < 8) {
						result = String.format(
								context.getString(R.string.news_str_zaoshang), result);
					} else if (h >= 8 && h < 12) {
						result = String.format(
								context.getString(R.string.news_str_shangwu), result);
					} else if (h >= 12 && h < 18) {
						result = String.format(
								context.getString(R.string.news_str_xiawu), result);
					} else if (h >= 18 && h < 24) {
						result = String.format(
								context.getString(R.string.news_str_wanshang), result);
					}
					// Example: today is the 15th and the date is the 14th at 09:05. The result is
					// the yesterday string followed by the 8–11 period string filled with "
					// 09:05".
					if (mDay - day == 1) {
						result = context.getString(R.string.news_str_yesterday)
								+ result;
					}
				} else {
					// Two or more days earlier in this month gives the month name, day and day
					// suffix, then the time.
					result = context.getString(months[month]) + day
							+ context.getString(R.string.news_str_day) + result;
				}
			} else {
				// Another month of this or a later year uses the same month-day form.
				result = context.getString(months[month]) + day
						+ context.getString(R.string.news_str_day) + result;
			}
			dateSample = result;

		}

		return dateSample;
	}

	/**
	 * Returns either a single element (today or yesterday) or two (the month name and a two-digit
	 * day). Only in Chinese does the same month and year get the relative forms, and there a later
	 * day of the month matches no branch and yields null. Otherwise the result is always month and
	 * day, e.g. day 5 becomes "05".
	 */
	public static String[] formatDate(Date date, Context context) {
		boolean isZh = isZh(context);
		Date today = new Date();
		int year = date.getYear();
		int mY = today.getYear();
		int month = date.getMonth();
		int mm = today.getMonth();
		int day = date.getDate();
		int mday = today.getDate();
		if (year == mY && mm == month && isZh) {
			if (mday - day > 1) {
				if (day < 10) {
					String day0 = "0" + String.valueOf(day);
					return new String[] { context.getString(months[month]),
							day0 };
				} else {
					return new String[] { context.getString(months[month]),
							String.valueOf(day) };
				}

			} else if (year == mY && mday - day == 1) {

				return new String[] { context
						.getString(R.string.news_str_yesterday) };
			} else if (year == mY && mday - day == 0) {

				return new String[] { context.getString(R.string.news_str_today) };
			}
		} else {
			if (day < 10) {
				String day0 = "0" + String.valueOf(day);
				return new String[] { context.getString(months[month]), day0 };
			} else {
				return new String[] { context.getString(months[month]),
						String.valueOf(day) };
			}
		}
		return null;
	}

	/**
	 * Compares only the year and the day of month of the two dates.
	 */
	public static boolean compareDate(Date todayDate, Date date) {
		Date today = todayDate;
		int year = date.getYear();
		int mY = today.getYear();
		int day = date.getDate();
		int mday = today.getDate();
		if (year == mY && mday - day == 0) {
			return true;
		}
		return false;
	}

	/**
	 * 将时间对象格式化为字符串
	 *
	 * @param date
	 *            时间对象
	 * @param formatType
	 *            时间格式化格式(如："yyyy-MM-dd HH:mm:ss")
	 * @return 返回时间字符串，时间对象为空时返回空字符串
	 */
	public static String dateToString(Date date, String formatType) {
		if (date != null) {
			SimpleDateFormat df = new SimpleDateFormat(formatType);
			return df.format(date);
		}
		return "";
	}

	/**
	 * 将毫秒数转换成时间字符串
	 *
	 * @param currentTime
	 *            毫秒数
	 * @param formatType
	 *            时间格式化格式(如："yyyy-MM-dd HH:mm:ss")
	 * @return 时间字符串
	 */
	public static String longToString(long currentTime, String formatType){
		String strTime = null;
		// Goes through longToDate first, so any fields the pattern lacks are already dropped
		// before formatting.
		Date date = longToDate(currentTime, formatType);
		strTime = dateToString(date, formatType);
		return strTime;
	}

	/**
	 * 将字符串转换为时间对象
	 *
	 * @param strTime
	 *            字符串类型的日期
	 * @param formatType
	 *            时间格式化格式(如：yyyy-MM-dd HH:mm:ss)
	 * @return 时间对象，解析失败时为null
	 */
	public static Date stringToDate(String strTime, String formatType) {
		SimpleDateFormat formatter = new SimpleDateFormat(formatType);
		Date date = null;
		try {
			date = formatter.parse(strTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * 将毫秒数转换并格式化为Data对像
	 *
	 * @param currentTime
	 *            毫秒数
	 * @param formatType
	 *            格式化格式(如："yyyy-MM-dd HH:mm:ss")
	 * @return 格式化后的Data对像
	 */
	public static Date longToDate(long currentTime, String formatType){
		// Formatting and then parsing with one pattern drops every field the pattern lacks, e.g.
		// with yyyy-MM-dd an afternoon time comes back as midnight of that day. A pattern that
		// cannot be parsed back gives null.
		Date dateOld = new Date(currentTime);
		String sDateTime = dateToString(dateOld, formatType);
		Date date = stringToDate(sDateTime, formatType);
		return date;
	}

	/**
	 * 将毫秒数输出为mm:ss格式
	 */
	public static String formatTime(int time) {
		// Example: 125000 ms becomes 125 s, printed as 2:05. Minutes are neither padded nor
		// wrapped into hours.
		time /= 1000;
		return new StringBuilder().append(time / 60).append(":")
				.append(time % 60 > 9 ? time % 60 + "" : "0" + time % 60)
				.toString();
	}

	/***
	 * 获取两个时间的时间差
	 *
	 * @param newDate
	 * @param oldDate
	 * @return 返回相差多少分钟
	 */
	public static long getTimeDifference(Date newDate, Date oldDate){
		long min = 0; //分钟数
		// Integer division truncates, e.g. 119 seconds apart gives 1, and a newDate earlier than
		// oldDate gives a negative count.
		min = (newDate.getTime() - oldDate.getTime()) / 1000 / 60;
		return min;
	}

	/**
	 * 判断手机所设置的语言是中文还是英文
	 */
	private static boolean isZh(Context context) {
		// Matches on the end of the language code, e.g. zh gives true and en gives false.
		Locale locale = context.getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		return language.endsWith("zh");
	}

}
