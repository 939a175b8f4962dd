/*
 * Formats dates as Chinese display strings for chat and notification timestamps, choosing among
 * today, yesterday, same-year and other-year formats relative to the current time. It also wraps
 * SimpleDateFormat for plain formatting and parsing.
 */
package com.jh.utils;

import com.jh.common.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtil {
	/**
	 * One day in milliseconds, used to turn a time difference into a whole number of days.
	 */
	private static final long DAY = 86400000;  
	/**
	 * One minute in milliseconds; messages closer together than this share a single timestamp.
	 */
	private static final long time_1m=1000*60;
	private static final String patternMonth = "MM月dd日";
	private static final String patternYear = "yyyy年MM月dd日";
	
	private final static String WEEHOURS="凌晨";
	private final static String MORNING="早上";
	private final static String FORENOON="上午";
	private final static String MIDDAY="中午";
	private final static String AFTERNOON="下午";
	private final static String EVENING="晚上";
	private final static String YESTERDAY="昨天";
	
	/**
	 * 动态时间格式化
	 * @param pre 上一个时间
	 * @param date 要格式化的时间
	 * @return
	 */
	public static String getChatMsgDate(Date pre,Date date){
		String timerleString = "";
		Date creenDate = new Date();
		GregorianCalendar currentTime = new GregorianCalendar();
		currentTime.add(Calendar.DATE, -1);
		long timeCofigSet=0;
		if (pre!=null) {
			timeCofigSet=date.getTime()-pre.getTime();
		}
		// With pre given, a date less than a minute after pre, or earlier than pre, returns "", so
		// only the first message of a burst shows its time.
		if (pre==null||timeCofigSet>=time_1m) {
			//几天前
			int intervalDay =(int) ((creenDate.getTime() - date.getTime()) / DAY);
			// The deprecated Date getters use the default time zone; getYear is an offset from
			// 1900, which does not matter because it is only compared.
			if (creenDate.getYear()==date.getYear()) {
				if (creenDate.getMonth()==date.getMonth() ) {
					if (date.getDate()==creenDate.getDate()) {
						//当天
						timerleString=getHoursAndMinutes(date.getHours(), date.getMinutes());
					}
					else if(intervalDay>=0&& intervalDay<2 && date.getDate()==(currentTime.get(Calendar.DAY_OF_MONTH))){
						//昨天
						timerleString = YESTERDAY + getHoursAndMinutes(date.getHours(), date.getMinutes());
					}else{
						//月月日日
						timerleString = DateUtils.getDateToString(patternMonth, date) + getHoursAndMinutes(date.getHours(), date.getMinutes());
					}
				}else{
					//月月日日
					timerleString = DateUtils.getDateToString(patternMonth, date) + getHoursAndMinutes(date.getHours(), date.getMinutes());
				}
			}else{
				//年年年年月月日日
				timerleString = DateUtils.getDateToString(patternYear, date) + getHoursAndMinutes(date.getHours(), date.getMinutes());
			}
		}
		return timerleString;
	}

	private static String getDateTime(int time) {
		// Hour ranges: 1–5, 6–8, 9–10, 11–12 and 13–17 each have a label; every other hour,
		// including 0 and 18–23, gets the evening label.
		if (time>=1&&time<6) {
			//凌晨
			return WEEHOURS;
		}else if (time>=6&&time<9) {
			//早上
			return MORNING;
		}else if (time>=6&&time<9) {
			//凌晨
			return WEEHOURS;
		}else if (time>=9&&time<11) {
			//上午
			return FORENOON;
		}else if (time>=11&&time<13) {
			//中午
			return MIDDAY;
		}else if (time>=13&&time<18) {
			//下午
			return AFTERNOON;
		}else {
			return EVENING;
		}
	}
	
	private static String getHoursAndMinutes(int hours,int Minutes) {
		// Example: hours 7 and minutes 5 give the morning label followed by "07:05"; the hour
		// stays in 24-hour form.
		return getDateTime(hours) + getLessThan10(hours) + ":" + getLessThan10(Minutes);
		
	}
	
	/**
	 * 获取消息提醒时间
	 * @param date
	 * @return
	 */
	public static String getNotificationDate(Date date) {
		// A null pre skips the one-minute grouping, so a time string is always produced.
		return getChatMsgDate(null, date);
	}
	
	/**
	 * 数字小于10时前面补0
	 * @param time
	 * @return
	 */
	private static String getLessThan10(int time) {
		if (time<10) {
			return "0" + time;
		}else{
			return time + "";
		}	
	}
	
	/**
	 * A new formatter for each call, using the default locale and time zone.
	 */
	public static String SimpleDateFormat(String pattern, Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(date);
	}

	public static Date SimpleDateFormatToDate(String pattern, String string ) throws Exception {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		// Throws ParseException when the text does not match the pattern.
		return sdf.parse(string);
	}
	
	/**
	 * 转化时间格式
	 * @param date
	 * @return
	 */
	public static String formatDateTime(Date date) {
		String time = DateUtils.getDateToString("HH:mm", date);
		String monthTime = DateUtils.getDateToString(patternMonth, date);
		String yearTime = DateUtils.getDateToString(patternYear, date);
		Date d = new Date();
		String timerleString=time;
		// Today shows only "HH:mm"; another day of the same year shows the month-day pattern and
		// another year the full date, both without a time.
		if (date.getYear()==d.getYear()) {
			if (date.getMonth()!=d.getMonth() || date.getDate()!=d.getDate()) {
				timerleString =monthTime;
			}
		}else{
			timerleString =yearTime;
		}
		return timerleString;
	}

	/**
	 * 返回 "月-日 时:分" 格式的时间
	 * @param date
	 * @return
	 */
	public static String formatDateTimeM_T(Date date) {
		String time = DateUtils.getDateToString("HH:mm", date);
		String monthTime = DateUtils.getDateToString("MM-dd ", date);
			// "MM-dd " already ends in a space and another is added, giving for example "03-09
			// 23:30".
			return monthTime + " " + time;
	}
}
