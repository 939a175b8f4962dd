/*
 * Formats a millisecond time with a SimpleDateFormat pattern in the default locale and time zone.
 */
package com.jh.common.wheel.widget.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	/**
	 * 毫秒时间按format格式化
	 */
	public static String longToString(long time, String format) throws ParseException {
		return new SimpleDateFormat(format).format(new Date(time));
	}
}
