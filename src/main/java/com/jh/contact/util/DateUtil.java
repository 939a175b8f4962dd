/*
 * Turns Date values into short Chinese labels for chat lists and notifications. getChatMsgDate
 * picks a time-only, yesterday, month-day or full-date label, and each label carries a time-of-day
 * word plus zero-padded hours and minutes built by getHoursAndMinutes. formatDateTime is a simpler
 * variant that adds no time. The two SimpleDateFormat wrappers create a new formatter on every
 * call.
 */
package com.jh.contact.util;

import com.jh.common.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtil {
	/**
	 * Milliseconds in one day; used to count whole days between now and the message time.
	 */
	private final static long DAY = 86400000;
	/**
	 * One minute in milliseconds, the smallest gap between messages that still gets a label.
	 */
	private final static long time_1m = 60000;
	private final static String WEEHOURS = "凌晨";
	private final static String MORNING = "早上";
	private final static String FORENOON = "上午";
	private final static String MIDDAY = "中午";
	private final static String AFTERNOON = "下午";
	private final static String EVENING = "晚上";
	private final static String patternYear = "yyyy年MM月dd日";
	private final static String patternMonth = "MM月dd日";
	private final static String YESTERDAY = "昨天";

	public static String getChatMsgDate(Date pre, Date date) {
		String r = "";

		Date creenDate = new Date();
		Calendar calendar = new GregorianCalendar();
		// calendar is moved back one day so its day of month is yesterday's day.
		calendar.add(Calendar.DATE, -1);
		long timeCofigSet = 0;

		if (pre != null) {
			timeCofigSet = date.getTime() - pre.getTime();// 毫秒
		}

		// A message less than a minute after the previous one gets an empty label. A negative gap
		// also lands here.
		if (pre != null && timeCofigSet < time_1m) {
			r = "";
		} else {
			int intervalDay = (int) ((creenDate.getTime() - date.getTime()) / DAY);
			if (creenDate.getYear() == date.getYear()) {
				if (creenDate.getMonth() == date.getMonth()) {
					if (date.getDate() == creenDate.getDate()) {
						return getHoursAndMinutes(date.getHours(), date
								.getMinutes());
					} else if (intervalDay >= 0 && intervalDay < 2
							&& date.getDate() == calendar.get(Calendar.DATE)) {
						return YESTERDAY
								+ getHoursAndMinutes(date.getHours(),
										date.getMinutes());
					}
				}
				r = DateUtils.getDateToString(patternMonth, date)
						+ getHoursAndMinutes(date.getHours(), date.getMinutes());
			} else {
				r = DateUtils.getDateToString(patternYear, date)
						+ getHoursAndMinutes(date.getHours(), date.getMinutes());
			}
		}
		return r;
	}

	private static String getDateTime(int i) {
		// Hours 1–5 map to WEEHOURS, 6–8 to MORNING, 9–10 to FORENOON, 11–12 to MIDDAY, 13–17 to
		// AFTERNOON, and every other value, including 0, to EVENING.
		return i >= 1 && i < 6 ? WEEHOURS : i >= 6 && i < 9 ? MORNING
				: i >= 6 && i < 9 ? WEEHOURS : i >= 9 && i < 11 ? FORENOON
						: i >= 11 && i < 13 ? MIDDAY : i >= 13 && i < 18 ? AFTERNOON
								: EVENING;
	}

	private static String getHoursAndMinutes(int Hours, int Minutes) {
		return getDateTime(Hours) + getLessThan10(Hours) + ":"
				+ getLessThan10(Minutes);
	}

	public static String getNotificationDate(Date date) {
		// A null pre skips the one-minute gap check, so a label is always built.
		return getChatMsgDate(null, date);
	}

	private static String getLessThan10(int value) {
		// Pads to two digits, so 7 becomes "07" and 12 stays "12".
		return value < 10 ? "0" + value : value + "";
	}

	public static String SimpleDateFormat(String pattern, Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(date);
	}

	public static Date SimpleDateFormatToDate(String pattern, String string)
			throws Exception {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.parse(string);
	}
	
	/**
	 * 根据日期格式化时间
	 * @param date
	 * @return 时间格式
	 */
	public static String formatDateTime(Date date){
		// All three candidate strings are formatted first, then one is chosen: today gives HH:mm,
		// the same year gives month and day, and any other year gives the full date.
		String todaTime = DateUtils.getDateToString("HH:mm", date);
		String thisYear = DateUtils.getDateToString("MM月dd日", date);
		String otherYear = DateUtils.getDateToString("yyyy年MM月dd日", date);
		
		String out  = "";
		Date now = new Date();
		if(date.getYear() == now.getYear())
		{
			if((date.getMonth() == now.getMonth()) && (date.getDate() == now.getDate())) {
				out = todaTime;								
			}else{
				out = thisYear;
			}						
		}else{
			out = otherYear;
		}
		return out;
	}
}
