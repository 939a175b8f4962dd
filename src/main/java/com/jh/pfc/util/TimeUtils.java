/*
 * Formats Date values into display strings built from month-name and day-part string resources,
 * and converts between long, String and Date with SimpleDateFormat. isZh chooses between a
 * year/month/day layout from resources and a numeric MM/dd/yy layout for dates from earlier years.
 * Calendar fields come from the Date getters, so years count from 1900 and months from zero, and
 * months are used directly as indexes into the months array.
 */
package com.jh.pfc.util;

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
	 * Index 0 to 11 lines up with Date.getMonth(), so months[0] is the January resource.
	 */
	private static int[] months = { R.string.str_january,
			R.string.str_february, R.string.str_march, R.string.str_april,
			R.string.str_may, R.string.str_june, R.string.str_july,
			R.string.str_aguest, R.string.str_september,
			R.string.str_october, R.string.str_november, R.string.str_december };

	public static String formatDateTime(String time, Context context) {
		// Expects text in the "yyyy-MM-dd HH:mm" pattern and then uses the Date overload below.
		Date date = DateUtils.dealString2Date(time, "yyyy-MM-dd HH:mm");
		return formatDateTime(date, context);
	}

	/**
	 * 格式化时间
	 * 
	 * @param d
	 * @return
	 */
	public static String formatTime(Date d) {
		// Produces 17 digits, year through milliseconds, with no separators.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		return sdf.format(d);
	}

	/**
	 * 格式化时间（日期）
	 * 
	 * @param date
	 * @param context
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String formatMsgDateTime(Date date, Context context) {
		// Dates in the current year, or in any later year, show month name, day and day suffix
		// with no year; earlier years add the year in Chinese or fall back to MM/dd/yy.
		String time = "";
		boolean isZHCN = isZh(context);
		Date dnow = new Date();
		int year, month, day;
		year = date.getYear();
		month = date.getMonth();
		day = date.getDate();
		int yearnow = dnow.getYear();
		if (year < yearnow) {
			// 不同年份
			int comp = date.compareTo(dnow);
			LogUtil.println(comp + "formatDateTime");
			if (isZHCN) {
				time = (year + 1900) + context.getString(R.string.str_year)
						+ context.getString(months[month]) + day
						+ context.getString(R.string.str_day);
			} else {
				// 外文时间
				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy");
				time = sdf.format(date);
			}
		} else {
			time = context.getString(months[month]) + day
					+ context.getString(R.string.str_day);

		}
		return time;
	}

	/**
	 * 格式化时间（日期）
	 * 
	 * @param date
	 * @param context
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String formatDateTime(Date date, Context context) {
		String time = "";
		boolean isZHCN = isZh(context);
		Date dnow = new Date();
		int year, month, day, monthnow, daynow, yearnow, h, mi;
		year = date.getYear();
		month = date.getMonth();
		monthnow = dnow.getMonth();
		day = date.getDate();
		yearnow = dnow.getYear();
		daynow = dnow.getDate();
		h = date.getHours();
		mi = date.getMinutes();
		String h_s = "";
		;
		String mi_s = "";
		// Hours and minutes are zero-padded and appended with a leading space, so hour 7 and
		// minute 5 give " 07:05".
		if (h < 10) {
			h_s = "0" + h;
		} else {
			h_s = "" + h;
		}
		if (mi < 10) {
			mi_s = "0" + mi;
		} else {
			mi_s = "" + mi;
		}
		time = time + " " + h_s + ":" + mi_s;
		if (year < yearnow) {
			// 不同年份
			int comp = date.compareTo(dnow);
			LogUtil.println(comp + "formatDateTime");
			if (isZHCN) {
				// year + 1900 turns the Date offset back into the calendar year.
				time = (year + 1900) + context.getString(R.string.str_year)
						+ context.getString(months[month]) + day
						+ context.getString(R.string.str_day) + time;
			} else {
				// 外文时间
				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy HH:mm");
				time = sdf.format(date);
			}
		} else {
			if (monthnow == month) {
				// A difference of 0 or 1 covers today and yesterday, and a negative difference, a
				// later day in the same month, also lands here.
				if ( daynow - day <=1 && monthnow == month) {
					// 同年 同月 今天或昨天
					if (h >= 0 && h < 8) {
						time = String.format(
								context.getString(R.string.str_zaoshang), time);
					} else if (h >= 8 && h < 12) {
						time = String.format(
								context.getString(R.string.str_shangwu), time);
					} else if (h >= 12 && h < 18) {
						time = String.format(
								context.getString(R.string.str_xiawu), time);
					} else if (h >= 18 && h < 24) {
						time = String.format(
								context.getString(R.string.str_wanshang), time);
					}
					// Only an exact one-day gap gets the yesterday prefix, so the last day of the
					// previous month shows month and day instead.
					if ((daynow - day) == 1) {
						time = context.getString(R.string.str_yesterday) + time;
					}
				} else {
					time = context.getString(months[month]) + day
							+ context.getString(R.string.str_day) + time;
				}
			} else {
				// 同年 不同月
				time = context.getString(months[month]) + day
						+ context.getString(R.string.str_day) + time;
			}
		}
		return time;
	}

	/**
	 * <pre>
	 * 日期格式化 
	 * 历史日期：x月xx日
	 * 当月日期：日期
	 * 今天：今天
	 * 昨天：昨天
	 * </pre>
	 * 
	 * @param date
	 * @param context
	 * @return
	 */
	public static String[] formatDate(Date date, Context context) {
		// The result has two elements (month name, padded day) or one (yesterday or today), so
		// callers must check its length.
		String[] temp = null;
		boolean isZHCN = isZh(context);
		Date dnow = new Date();
		int year;
		int yearnow;
		int month;
		int monthnow;
		int day;
		int daynow;
		year = date.getYear();
		yearnow = dnow.getYear();
		month = date.getMonth();
		monthnow = dnow.getMonth();
		day = date.getDate();
		daynow = dnow.getDate();
		// Only the Chinese locale gets the today/yesterday words; other locales always get month
		// and day.
		if (year == yearnow && monthnow == month && isZHCN) {
			// 当月日期-显示格式：月：日期(日期小于10时补0)
			if (daynow - day > 1) {
				if (day < 10) {
					temp = new String[] { context.getString(months[month]),
							"0" + String.valueOf(day) };
				} else {
					temp = new String[] { context.getString(months[month]),
							String.valueOf(day) };
				}

			} else if (year == yearnow && (daynow - day) == 1) {
				temp = new String[] { context.getString(R.string.str_yesterday) };
			} else if (year == yearnow && (daynow - day) == 0) {
				temp = new String[] { context.getString(R.string.str_today) };
			}
		} else {
			// 其他日期-显示格式：月:日期
			if (day < 10) {
				temp = new String[] { context.getString(months[month]),
						"0" + String.valueOf(day) };
			} else {
				temp = new String[] { context.getString(months[month]),
						String.valueOf(day) };
			}
		}
		return temp;
	}

	/**
	 * 比较时间是否为同一天
	 * 
	 * @param nowDate
	 *            当前时间的date对象
	 * @param date
	 *            other时间的date对象
	 * @return 是否为同一天
	 */
	public static boolean compareDate(Date nowDate, Date date) {
		// Compares year, month and day-of-month only, so two times on the same calendar day in the
		// default time zone give true.
		Date dnow = nowDate;
		int year;
		int yearnow;
		int month;
		int monthnow;
		int day;
		int daynow;
		year = date.getYear();
		yearnow = dnow.getYear();
		month = date.getMonth();
		monthnow = dnow.getMonth();
		day = date.getDate();
		daynow = dnow.getDate();
		if (year == yearnow && month == monthnow && (daynow - day) == 0) {
			return true;
		}
		return false;
	}

	/**
	 * 将Date类型转换为String
	 * 
	 * @param date
	 *            需要转换的Date类型值
	 * @param formatType
	 *            日期类型
	 * @return
	 */
	public static String dateToString(Date date, String formatType) {
		if (null != date) {
			SimpleDateFormat sdf = new SimpleDateFormat(formatType);
			return sdf.format(date);
		} else {
			return "";
		}
	}

	/**
	 * 将long类型转换为String
	 * 
	 * @param currentTime
	 *            需要转换的long类型的值
	 * @param formatType
	 *            日期类型
	 * @return
	 */
	public static String longToString(long currentTime, String formatType) {
		Date date = longToDate(currentTime, formatType); // long类型转成Date类型
		// If the round trip in longToDate fails and gives null, dateToString returns "".
		String strTime = dateToString(date, formatType); // date类型转成String
		return strTime;
	}

	/**
	 * 将String类型转换为Date
	 * 
	 * @param strTime
	 *            需要转换的String类型的值
	 * @param formatType
	 *            日期类型
	 * @return
	 */
	public static Date stringToDate(String strTime, String formatType) {
		SimpleDateFormat formatter = new SimpleDateFormat(formatType);
		Date date = null;
		try {
			// A ParseException is printed and null is returned.
			date = formatter.parse(strTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return date;
	}

	/**
	 * 将long类型转换为Date
	 * 
	 * @param currentTime
	 *            需要转换的long类型的值
	 * @param formatType
	 *            日期类型
	 * @return
	 */
	public static Date longToDate(long currentTime, String formatType) {
		// The round trip through formatType drops the fields the pattern lacks; with "yyyy-MM-dd"
		// the time of day becomes midnight.
		Date dateOld = new Date(currentTime); // 根据long类型的毫秒数生命一个date类型的时间
		String sDateTime = dateToString(dateOld, formatType); // 把date类型的时间转换为string
		Date date = stringToDate(sDateTime, formatType); // 把String类型转换为Date类型
		return date;
	}

	/**
	 * 将毫秒格式化为 分:秒
	 * 
	 * @param time
	 * @return
	 */
	public static String formatTime(int time) {
		// Minutes are neither padded nor capped: 125000 ms gives 125 s and "2:05", and 3725000 ms
		// gives "62:05".
		time = time / 1000;
		int second = time % 60;
		StringBuilder sb = new StringBuilder();
		sb.append(time / 60).append(":");
		sb.append(second > 9 ? "" + second : "0" + second);
		return sb.toString();
	}

	/**
	 * 计算两个Date之间相差的分钟
	 * 
	 * @param now
	 * @param before
	 * @return
	 */
	public static long getTimeDifference(Date now, Date before) {
		// Integer division truncates, so a gap of 119 seconds gives 1, and the result is negative
		// when before is later than now.
		return (now.getTime() - before.getTime()) / 1000 / 60;
	}

	/**
	 * 判断当前语言是否为中文
	 * 
	 * @param context
	 * @return 为中文时返回true
	 */
	private static boolean isZh(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		// Compares the locale's language code with "zh".
		if (language.endsWith("zh"))
			return true;
		else
			return false;
	}
}
