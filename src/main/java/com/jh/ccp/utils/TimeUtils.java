/*
 * Turns Date values and millisecond counts into display strings and back. The chat-style
 * formatDateTime and formatDate choose their wording by comparing the date with the current clock
 * and by whether the device language is Chinese. Both read year, month and day through the
 * deprecated Date getters and use the 0-based month to index the shared months table. The
 * dateToString, stringToDate and longToDate methods chain through one SimpleDateFormat pattern, so
 * a long is cut to that pattern's precision before it is formatted again.
 */
package com.jh.ccp.utils;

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
	 * Twelve month-name string resources in calendar order, indexed directly by Date.getMonth(),
	 * which runs 0 to 11.
	 */
	private static int[] months = { R.string.str_january, R.string.str_february,
            R.string.str_march, R.string.str_april, R.string.str_may,
            R.string.str_june, R.string.str_july, R.string.str_aguest,
            R.string.str_september, R.string.str_october,
            R.string.str_november, R.string.str_december };

	public static String formatDateTime(String dateTime, Context context) {
		Date date = DateUtils.dealString2Date(dateTime, "yyyy-MM-dd HH:mm");
		return formatDateTime(date, context);
	}
	
	public static String formatTime(Date date){
		// Yields a 17-digit stamp from year down to milliseconds with no separators, which sorts
		// in time order as plain text.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");// 可以方便地修改日期格式
		String time = dateFormat.format(date);
		return time;
	}
	
    /**
     * An earlier year gives a full date: Chinese resources with getYear()+1900, or "MM/dd/yy
     * HH:mm" otherwise. Another month, or a day more than one back, gives month, day and time.
     * Yesterday, today or a later day of this month gives the time wrapped in an hour-band
     * resource. Month and day are compared without the year, so a later year with the current
     * month follows the same-month rules.
     */
    @SuppressLint("SimpleDateFormat")
	public static String formatDateTime(Date date, Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        boolean isZh = isZh(context);
        Date today = new Date();
        String result;
        int year, month, thisMonth, day, thisYear, thisDay;
        int h, min;
        String str_h, str_min;
        year = date.getYear();
        month = date.getMonth();
        thisMonth = today.getMonth();
        day = date.getDate();
        thisYear = today.getYear();
        thisDay = today.getDate();
        h = date.getHours();
        min = date.getMinutes();
        // The shared builder is cleared after each piece because toString copies all of its
        // content. For 9:05 this gives "09" and "05", then result " 09:05", whose leading space
        // separates it from any prefix.
        if (h < 10) {
            str_h = stringBuilder.append("0").append(h).toString();
        } else {
            str_h = stringBuilder.append(h).toString();
        }
        stringBuilder.delete(0, stringBuilder.length());
        if (min < 10) {
            str_min = stringBuilder.append("0").append(min).toString();
        } else {
            str_min = stringBuilder.append(min).toString();
        }
        stringBuilder.delete(0, stringBuilder.length());
        result = stringBuilder.append(" ").append(str_h).append(":").append(str_min).toString();
        stringBuilder.delete(0, stringBuilder.length());
        if (year < thisYear) {
            LogUtil.println(date.compareTo(today) + "formatDateTime");
            if (isZh) {
                stringBuilder.append(year + 1900)
                    .append(context.getString(R.string.str_year))
                    .append(context.getString(months[month]))
                    .append(day)
                    .append(context.getString(R.string.str_day)).append(result);
            return  stringBuilder.toString();
            } else {
                return new SimpleDateFormat("MM/dd/yy HH:mm").format(date);
            }
        } else {
            if (thisMonth == month) {
                if ((thisDay - day > 1) || (thisMonth != month)) {
                    return stringBuilder.append(context.getString(months[month]))
                            .append(day)
                            .append(context.getString(R.string.str_day)).append(result)
                            .toString();
                } else {
                    // The bands are hours 0-7, 8-11, 12-17 and 18-23, and each resource is a
                    // format string whose placeholder receives the " HH:mm" text.
                    if (h >= 0 && h < 8) {
                        result = String.format(context.getString(R.string.str_zaoshang), result);
                    } else if (h >= 8 && h < 12) {
                        result = String.format(context.getString(R.string.str_shangwu), result);
                    } else if (h >= 12 && h < 18) {
                        result = String.format(context.getString(R.string.str_xiawu), result);
                    } else if (h >= 18 && h < 24) {
                        result = String.format(context.getString(R.string.str_wanshang), result);
                    }
                    // A day difference of exactly 1, such as day 11 seen on day 12, adds the
                    // yesterday resource in front. A difference of 0, or a negative one, returns
                    // the wrapped time alone.
                    if (thisDay - day == 1) {
                        return stringBuilder.append(context.getString(R.string.str_yesterday))
                        .append(result).toString();
                    }
                    return result;
                }
            } else {
                return stringBuilder.append(context.getString(months[month]))
                        .append(day)
                        .append(context.getString(R.string.str_day)).append(result)
                        .toString();
            }
        }
    }
    
    /**
     * Returns the month name with a zero-padded day, e.g. "07" for the 7th. For a Chinese locale
     * in the current month and year: a day more than one back gives that pair, one back gives only
     * the yesterday resource, today gives only the today resource, and a later day gives null.
     * Callers must therefore check both null and length.
     */
    public static String[] formatDate(Date date, Context context) {
        boolean isZh = isZh(context);
        Date today = new Date();
        int year, thisYear, month, thisMonth, day, thisDay;
        year = date.getYear();
        thisYear = today.getYear();
        month = date.getMonth();
        thisMonth = today.getMonth();
        day = date.getDate();
        thisDay = today.getDate();
        if (year == thisYear && thisMonth == month && isZh) {
            if (thisDay - day > 1) {
                if (day < 10) {
                    return new String[] {
                            context.getString(months[month]),
                            "0" + String.valueOf(day)
                    };
                } else {
                    return new String[] {
                            context.getString(months[month]), String.valueOf(day)
                    };
                }
            } else if (year == thisYear && thisDay - day == 1) {
                return new String[] {
                    context.getString(R.string.str_yesterday),
                };
            } else if (year == thisYear && thisDay - day == 0) {
                return new String[] {
                    context.getString(R.string.str_today),
                };
            } else {
                return null;
            }
        } else {
            if (day < 10) {
                return new String[] {
                        context.getString(months[month]), "0" + String.valueOf(day)
                };
            } else {
                return new String[] {
                        context.getString(months[month]), String.valueOf(day)
                };
            }
        }
    }

    /**
     * Compares year, month and day of month, so it returns true only for the same calendar day.
     */
    public static boolean compareDate(Date nowDate, Date date) {
        Date today = nowDate;
        int year, thisYear, day, thisDay;
        year = date.getYear();
        thisYear = today.getYear();
        day = date.getDate();
        thisDay = today.getDate();
        return year == thisYear && date.getMonth() == today.getMonth() && thisDay - day == 0;
    }
	
	/*** 
     * 时间格式化
     * @param date
     * @param formatType
     * @return
     */  
	public static String dateToString(Date date, String formatType){
		if(date != null){
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatType);
			return simpleDateFormat.format(date);
		}
		return "";
	}
    
    /*** 
     * 通过long值获取格式化的时间
     * @param currentTime
     * @param formatType
     * @return
     */  
    public static String longToString(long currentTime, String formatType){
    	// An empty string comes back when the longToDate round-trip yields null.
    	Date date = longToDate(currentTime, formatType);
    	String strTime = dateToString(date, formatType);
		return strTime;
    } 
	
	/*** 
     * 字符串转化为时间格式
     * @param strTime
     * @param formatType
     * @return
     */  
	public static Date stringToDate(String strTime, String formatType){
		// When the text does not match formatType, the stack trace is printed and null is
		// returned, so callers must handle a null Date.
		SimpleDateFormat formatter = new SimpleDateFormat(formatType);
		Date date = null;
		try {
		     date = formatter.parse(strTime);
		} catch (ParseException e) {
		     e.printStackTrace();
		}
		return date;
	}
    
    /*** 
     * 时间格式化
     * @param currentTime
     * @param formatType
     * @return
     */  
    public static Date longToDate(long currentTime, String formatType){
    	// Formatting and then parsing back drops every field the pattern lacks; with "yyyy-MM-dd"
    	// the result is midnight of that day in the default time zone.
    	Date dateOld = new Date(currentTime);
    	String sDateTime = dateToString(dateOld, formatType);
    	Date date = stringToDate(sDateTime, formatType);
    	return date;
    }
    
    /**
     * Treats time as milliseconds and prints whole minutes, a colon and two-digit seconds,
     * dropping leftover milliseconds. For example, 125000 gives "2:05" and 3725000 gives "62:05",
     * since minutes are never split into hours.
     */
    public static String formatTime(int time) {
        int ms = time;
        ms = ms / 1000;
        StringBuilder timeText = new StringBuilder();
        int sec = ms % 60;
        timeText
                .append((ms / 60))
                .append(":")
                .append(((sec > 9) ? "" + sec : "0" + sec));
        return timeText.toString();
    }

    /**
     * 获取时间差
     * 
     * @param date
     * @param predate
     * @return
     */
    public static long getTimeDifference(Date date, Date predate) {
        // Integer division truncates toward zero, so 119 seconds gives 1; the result is negative
        // when date is earlier than predate.
        long diff = (date.getTime() - predate.getTime()) / 1000 / 60;
        return diff;
    }

    private static boolean isZh(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.endsWith("zh")) {
            return true;
        } else {
            return false;
        }
    }
}
