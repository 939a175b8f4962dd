/*
 * Helpers for turning Date values and millisecond timestamps into display strings and back.
 * SimpleDateFormat wrappers format and parse with a caller pattern or a default. The relative-time
 * methods measure the gap from System.currentTimeMillis and map it onto fixed bands from 10
 * minutes up to 24 hours, each shown by a string resource, falling back to a yyyy-MM-dd date.
 * Resources come from the passed Context in getTime and from AppSystem's context elsewhere. Today
 * and yesterday labels are measured from local midnight, and the _NoYear variants post-process
 * those results by cutting off the leading year.
 */
package com.jh.common.utils;

import android.content.Context;
import android.text.format.Time;

import com.jh.common.app.application.AppSystem;
import com.pelmedor.commonlib.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    /**
     * Offset added to Date.getYear(), which counts years from 1900, to get the full calendar year
     * in getTimeWithSecond.
     */
    public static final double YEAR_BASE = 1900;
    private static final int onenum = 1;
    private static final int threenum = 3;// 三
    private static final int fivenum = 5;// 五
    private static final int tennum = 10;// 十
    private static final int twentynum = 20;// 二十
    private static final int thirtynum = 30;// 三十
    private static final int fortynum = 40;// 四十
    private static final int fiftynum = 50;// 五十
    private static final int sixtynum = 60;// 六十
    public static final int SLEEP_TIME = 3000;
    public static final int CONNECION_TIMEOUT = 30000;

    /**
     * Band limits in milliseconds for the relative-time methods, built from sixtynum (60):
     * time_10m = 10 × 60 × 1000 = 600,000, time_1h = 60 × 60 × 1000 = 3,600,000, and time_24h =
     * 86,400,000.
     */
    public static final long time_10m = 10 * sixtynum * 1000;
    public static final long time_1h = sixtynum * sixtynum * 1000;
    public static final long time_3h = 2 * time_1h;
    public static final long time_5h = 5 * time_1h;
    public static final long time_10h = 10 * time_1h;
    public static final long time_20m = 20 * sixtynum * 1000;
    public static final long time_30m = 30 * sixtynum * 1000;
    public static final long time_40m = 40 * sixtynum * 1000;
    public static final long time_50m = 50 * sixtynum * 1000;
    public static final long time_20h = 20 * sixtynum * sixtynum * 1000;
    public static final long time_24h = 24 * sixtynum * sixtynum * 1000;
    /**
     * One day in milliseconds, the width of the today and yesterday windows on either side of
     * local midnight.
     */
    private static long DAY_IN_MILLIS = 86400000;


    /**
     * Builds a new SimpleDateFormat on each call, using the default locale and time zone; an
     * invalid pattern throws IllegalArgumentException.
     */
    public static String getDateToString(String pattern, Date date) {
        SimpleDateFormat sf = new SimpleDateFormat(pattern);
        return sf.format(date);
    }

    /**
     * Returns the gap as end minus the first date in whole minutes, truncated. For example, 90,500
     * ms gives 90,500 / 1000 = 90 seconds, then 90 / 60 = 1. A start after the end gives zero or a
     * negative value.
     */
    public static long getDateInterval(Date frist, Date end) {
        long l = end.getTime() - frist.getTime();
        long day = l / 1000 / 60;
        return day;
    }

    /**
     *
     * @param time
     * @param activity
     * @return 相对时间描述（刚刚、若干分钟前、若干小时前），不是今天的返回 yyyy-MM-dd 日期
     */
    public static String getTime(Date time, Context activity) {
        String timeOfcomment = "";
        if (!"".equals(time)) {
            java.text.SimpleDateFormat dateform = new SimpleDateFormat(
                    "yyyy-MM-dd");
            long timeNow = System.currentTimeMillis();
            long cfg_time = time.getTime();
            long timeCofigSet = timeNow - cfg_time;
            Date currentTime = new Date();
            // A time whose calendar year, month or day of month is earlier than now is shown as
            // yyyy-MM-dd at once. Only a time none of whose fields is earlier reaches the
            // elapsed-time bands.
            if (time.getYear() < currentTime.getYear()) {
                timeOfcomment = dateform.format(time);
                return timeOfcomment;
            }
            if (time.getMonth() < currentTime.getMonth()) {
                timeOfcomment = dateform.format(time);
                return timeOfcomment;
            }
            if (time.getDate() < currentTime.getDate()) {
                timeOfcomment = dateform.format(time);
                return timeOfcomment;
            }
            // Under 10 minutes uses ganggang, then one fz resource per 10-minute band up to an
            // hour, then xs resources for the hour bands. A future time gives a negative gap and
            // also lands in the first band. Example: 25 minutes elapsed is 1,500,000 ms, above
            // time_20m (1,200,000) and below time_30m (1,800,000), so fz20 is chosen.
            if (timeCofigSet < time_10m) {
                timeOfcomment = activity.getString(R.string.ganggang);
            } else if (timeCofigSet < time_20m && timeCofigSet > time_10m) {
                timeOfcomment = activity.getString(R.string.fz10);
            } else if (timeCofigSet < time_30m && timeCofigSet > time_20m) {
                timeOfcomment = activity.getString(R.string.fz20);
            } else if (timeCofigSet < time_40m && timeCofigSet > time_30m) {
                timeOfcomment = activity.getString(R.string.fz30);
            } else if (timeCofigSet < time_50m && timeCofigSet > time_40m) {
                timeOfcomment = activity.getString(R.string.fz40);
            } else if (timeCofigSet < time_1h && timeCofigSet > time_50m) {
                timeOfcomment = activity.getString(R.string.fz50);
            } else if (timeCofigSet < time_3h && timeCofigSet > time_1h) {
                timeOfcomment = activity.getString(R.string.xs1);
            } else if (timeCofigSet < time_5h && timeCofigSet > time_3h) {
                timeOfcomment = activity.getString(R.string.xs3);
            } else if (timeCofigSet < time_10h && timeCofigSet > time_5h) {
                timeOfcomment = activity.getString(R.string.xs5);
            } else if (timeCofigSet < time_20h && timeCofigSet > time_10h) {
                timeOfcomment = activity.getString(R.string.xs10);
            } else if (timeCofigSet < time_24h && timeCofigSet > time_20h) {
                timeOfcomment = activity.getString(R.string.xs20);
            } else if (timeCofigSet > time_24h) {
                timeOfcomment = dateform.format(time);
                return timeOfcomment;
            }
        }
        return timeOfcomment;
    }

    /**
     * Uses the same bands as getTime, but the input is an epoch-millisecond string and there is no
     * calendar check, so the label depends only on elapsed time. A time five hours back across
     * midnight still gets an hour-band label, while 30 hours back gives the yyyy-MM-dd date.
     * Long.parseLong throws NumberFormatException for non-numeric text; an empty string returns an
     * empty result.
     */
    public static String setCommentReplyTime(String time) {
        String timeOfcomment = "";
        if (!"".equals(time)) {
            java.text.SimpleDateFormat dateform = new SimpleDateFormat(
                    "yyyy-MM-dd");
            long timeNow = System.currentTimeMillis();
            long cfg_time = Long.parseLong(time);
            long timeCofigSet = timeNow - cfg_time;
            if (timeCofigSet < time_10m) {
                timeOfcomment = AppSystem.getInstance().getContext().
                        getString(R.string.ganggang);
            } else if (timeCofigSet < time_20m && timeCofigSet > time_10m) {
                timeOfcomment = AppSystem.getInstance().getContext().
                        getString(R.string.fz10);
            } else if (timeCofigSet < time_30m && timeCofigSet > time_20m) {
                timeOfcomment = AppSystem.getInstance().getContext().
                        getString(R.string.fz20);
            } else if (timeCofigSet < time_40m && timeCofigSet > time_30m) {
                timeOfcomment = AppSystem.getInstance().getContext().
                        getString(R.string.fz30);
            } else if (timeCofigSet < time_50m && timeCofigSet > time_40m) {
                timeOfcomment = AppSystem.getInstance().getContext().
                        getString(R.string.fz40);
            } else if (timeCofigSet < time_1h && timeCofigSet > time_50m) {
                timeOfcomment = AppSystem.getInstance().getContext().
                        getString(R.string.fz50);
            } else if (timeCofigSet < time_3h && timeCofigSet > time_1h) {
                timeOfcomment = AppSystem.getInstance().getContext().
                        getString(R.string.xs1);
            } else if (timeCofigSet < time_5h && timeCofigSet > time_3h) {
                timeOfcomment = AppSystem.getInstance().getContext().
                        getString(R.string.xs3);
            } else if (timeCofigSet < time_10h && timeCofigSet > time_5h) {
                timeOfcomment = AppSystem.getInstance().getContext().
                        getString(R.string.xs5);
            } else if (timeCofigSet < time_20h && timeCofigSet > time_10h) {
                timeOfcomment = AppSystem.getInstance().getContext().
                        getString(R.string.xs10);
            } else if (timeCofigSet < time_24h && timeCofigSet > time_20h) {
                timeOfcomment = AppSystem.getInstance().getContext().
                        getString(R.string.xs20);
            } else if (timeCofigSet > time_24h) {
                Date date = new Date(cfg_time);
                timeOfcomment = dateform.format(date);
            }
        }
        return timeOfcomment;
    }

    /**
     * Same checks and bands as getTime, with labels read from AppSystem's context instead of a
     * passed one. setCommentReplyTime_NoYear builds on this result.
     */
    public static String setCommentReplyTime(Date time) {
        String timeOfcomment = "";
        if (!"".equals(time)) {
            java.text.SimpleDateFormat dateform = new SimpleDateFormat(
                    "yyyy-MM-dd");
            long timeNow = System.currentTimeMillis();
            long cfg_time = time.getTime();
            long timeCofigSet = timeNow - cfg_time;
            Date currentTime = new Date();
            if (time.getYear() < currentTime.getYear()) {
                timeOfcomment = dateform.format(time);
                return timeOfcomment;
            }
            if (time.getMonth() < currentTime.getMonth()) {
                timeOfcomment = dateform.format(time);
                return timeOfcomment;
            }
            if (time.getDate() < currentTime.getDate()) {
                timeOfcomment = dateform.format(time);
                return timeOfcomment;
            }
            if (timeCofigSet < time_10m) {
                timeOfcomment = AppSystem.getInstance().getContext().
                        getString(R.string.ganggang);
            } else if (timeCofigSet < time_20m && timeCofigSet > time_10m) {
                timeOfcomment = AppSystem.getInstance().getContext().
                        getString(R.string.fz10);
            } else if (timeCofigSet < time_30m && timeCofigSet > time_20m) {
                timeOfcomment = AppSystem.getInstance().getContext().
                        getString(R.string.fz20);
            } else if (timeCofigSet < time_40m && timeCofigSet > time_30m) {
                timeOfcomment = AppSystem.getInstance().getContext().
                        getString(R.string.fz30);
            } else if (timeCofigSet < time_50m && timeCofigSet > time_40m) {
                timeOfcomment = AppSystem.getInstance().getContext().
                        getString(R.string.fz40);
            } else if (timeCofigSet < time_1h && timeCofigSet > time_50m) {
                timeOfcomment = AppSystem.getInstance().getContext().
                        getString(R.string.fz50);
            } else if (timeCofigSet < time_3h && timeCofigSet > time_1h) {
                timeOfcomment = AppSystem.getInstance().getContext().
                        getString(R.string.xs1);
            } else if (timeCofigSet < time_5h && timeCofigSet > time_3h) {
                timeOfcomment = AppSystem.getInstance().getContext().
                        getString(R.string.xs3);
            } else if (timeCofigSet < time_10h && timeCofigSet > time_5h) {
                timeOfcomment = AppSystem.getInstance().getContext().
                        getString(R.string.xs5);
            } else if (timeCofigSet < time_20h && timeCofigSet > time_10h) {
                timeOfcomment = AppSystem.getInstance().getContext().
                        getString(R.string.xs10);
            } else if (timeCofigSet < time_24h && timeCofigSet > time_20h) {
                timeOfcomment = AppSystem.getInstance().getContext().
                        getString(R.string.xs20);
            } else if (timeCofigSet > time_24h) {
                timeOfcomment = dateform.format(time);
                return timeOfcomment;
            }
        }
        return timeOfcomment;
    }

    /**
     * Within 1 second gives ganggang, within an hour rounded minutes, within 12 hours rounded
     * hours, and otherwise an absolute timestamp. A null or future time gives an empty string.
     */
    public static String getTimeWithSecond(Date time) {
        String timeOfCoupon = "";
        Date currentTime = new Date();
        if (time == null || time.after(currentTime)) {
            return "";
        }

        if (time.getTime() + 1 * 1000 >= currentTime.getTime()) {
            timeOfCoupon = AppSystem.getInstance().getContext().
                    getString(R.string.ganggang);
        } else if (time.getTime() + 1 * 60 * 60 * 1000
                >= currentTime.getTime()) {
            // Minutes are rounded, not truncated: 90 seconds is 1.5 minutes and Math.round gives
            // 2, so the text is 2 followed by the beforefz resource.
            double div = (currentTime.getTime() - time.getTime()) / (60 * 1000.0);
            timeOfCoupon = String.format("%d" + com.jh.common.app.application.
                            AppSystem.getInstance().getContext().
                            getString(R.string.beforefz), Math.round(div));
        } else if (time.getTime() + 12 * 60 * 60 * 1000
                >= currentTime.getTime()) {
            // Hours are rounded the same way: 2 h 40 min is about 2.67 and becomes 3.
            double div = (currentTime.getTime() - time.getTime()) / (60 * 60 * 1000.0);
            timeOfCoupon = String.format("%d" + com.jh.common.app.application.
                            AppSystem.getInstance().getContext().
                            getString(R.string.beforexs),
                    Math.round(div));
        } else {
            // Older than 12 hours: within the same year the text is MM-dd  HH:mm with two spaces;
            // for another year the four-digit year is added in front. getMonth counts from 0,
            // hence the +1.
            if (time.getYear() == currentTime.getYear()) {
                timeOfCoupon = String.format("%02d-%02d  %02d:%02d",
                        time.getMonth() + 1, time.getDate(),
                        time.getHours(), time.getMinutes());
            } else {
                timeOfCoupon = String.format("%04d-%02d-%02d  %02d:%02d",
                        (int) (time.getYear() + YEAR_BASE),
                        time.getMonth() + 1, time.getDate(),
                        time.getHours(), time.getMinutes());
            }
        }

        return timeOfCoupon;
    }

    /**
     * A null pattern falls back to yyyy-MM-dd HH:mm:ss, which uses a 24-hour clock.
     */
    public static String dealDate2String(Date date, String patten) {
        if (null == patten) {
            patten = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat bartDateFormat = new SimpleDateFormat(patten);
        return bartDateFormat.format(date);
    }

    /**
     * Returns null both for a null string and when parsing fails (after printing the
     * ParseException), so callers cannot tell the two cases apart.
     */
    public static Date dealString2Date(String dateStr, String patten) {
        if (null == patten) {
            patten = "yyyy-MM-dd HH:mm:ss";
        }
        Date date = null;
        if (dateStr == null) {
            return date;
        }
        SimpleDateFormat bartDateFormat = new SimpleDateFormat(patten);
        try {
            date = bartDateFormat.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /** 转换日期格式 */
    public static String SimpleDateFormat(String patten, Date date) {
        SimpleDateFormat bartDateFormat = new SimpleDateFormat(
                patten);// 格式
        return bartDateFormat.format(date);
    }

    /**
     * Unlike dealString2Date, a parse failure propagates as ParseException instead of becoming
     * null.
     */
    public static Date SimpleDateFormatToDate(String patten, String string) throws
            Exception {
        SimpleDateFormat bartDateFormat = new SimpleDateFormat(patten);
        return bartDateFormat.parse(string);
    }

    /**
     * The deprecated Date(year, month, day) constructor adds 1900 to the year and counts months
     * from 0, so this fixed value lies far in the future. A new instance is built on each call.
     */
    public static Date getUpdateDate() {
        Date updateData = new Date(1000, 1, 1);
        return updateData;
    }

    /** 判断是否是今天 */
    public static boolean isToday(Date date) {
        if (date != null) {
            Date currentDate = new Date();
            if (date.getYear() == currentDate.getYear()) {
                if (date.getMonth() == currentDate.getMonth()) {
                    if (date.getDate() == currentDate.getDate()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * A timestamp strictly within the 24 hours after local midnight gets the today resource, one
     * strictly within the 24 hours before gets yesterday, and any other is shown as yyyy.MM.dd.
     * Example: midnight plus 3 hours is 10,800,000 ms past temp, between 0 and DAY_IN_MILLIS, so
     * the result is today.
     */
    public static String getStringTime(long cc_time) {
        long temp = getFirstSecondOfToday();
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");

        // Long.valueOf boxes the millis, and SimpleDateFormat.format accepts a Number, so the
        // timestamp is formatted without building a Date.
        String time = format.format(Long.valueOf(cc_time));
        if (cc_time - temp > 0 && cc_time - temp < DAY_IN_MILLIS) {
            time = AppSystem.getInstance().getContext().
                    getString(R.string.today);
        }
        if (cc_time < temp && cc_time > temp - DAY_IN_MILLIS) {
            time = AppSystem.getInstance().getContext().
                    getString(R.string.yesterday);
        }
        return time;
    }

    /**
     * Returns local midnight of today in epoch milliseconds: an android.text.format.Time is set to
     * now and its hour, minute and second fields are zeroed before conversion.
     */
    private static long getFirstSecondOfToday() {
        Time now = new Time();
        now.setToNow();
        now.hour = 0;
        now.minute = 0;
        now.second = 0;
        return now.toMillis(false);
    }

    /**
     * Current date in compact yyyyMMdd form.
     */
    public static String GetCreenDate() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        Date curDate = new Date();
        return formatter.format(curDate);
    }
    /**
     * The default pattern uses hh, a 12-hour clock with no AM/PM marker, unlike the HH default in
     * dealDate2String.
     */
    public static String GetCreenDate(String patten) {
        if(null==patten){
            patten="yyyy-MM-dd hh:mm:ss";
        }
        SimpleDateFormat formatter = new SimpleDateFormat(patten);
        Date curDate = new Date();
        return formatter.format(curDate);
    }
    /**
     * Cuts the year from setCommentReplyTime's output. A result containing either checked
     * character is returned unchanged. Any other result is yyyy-MM-dd, and substring(5) drops the
     * five characters of yyyy- to leave MM-dd.
     */
    public static String setCommentReplyTime_NoYear(Date time,boolean isShowLastYear) {
        String timeOfcomment = "";
        timeOfcomment = setCommentReplyTime(time);
        if(timeOfcomment.contains("刚")||timeOfcomment.contains("前")){//是否别除年份
            return timeOfcomment;
        }
        
        // With isShowLastYear set, the year is cut only when the date's calendar year is not
        // before the current one, so earlier years keep the full yyyy-MM-dd. Without it, the year
        // is always cut.
        if(isShowLastYear){//去年显示
            Calendar c = Calendar.getInstance();
            int curyears = c.get(Calendar.YEAR);// 当前的年份值

            c.setTime(time);
            int dateyears = c.get(Calendar.YEAR);// 数据的年份值

            if (curyears <= dateyears) {
                timeOfcomment = timeOfcomment.substring(5, timeOfcomment.length());
            }
        }else{//去年不显示
            timeOfcomment = timeOfcomment.substring(5, timeOfcomment.length());
        }
        return timeOfcomment;
    }
    
    /**
     * Labels the timestamp as getStringTime does, then returns any result containing the checked
     * character unchanged. Otherwise the result is yyyy.MM.dd, and substring(5) removes yyyy. to
     * leave MM.dd, following the same isShowLastYear rule as setCommentReplyTime_NoYear.
     */
    public static String getStringTime_NoYear(long cc_time,boolean isShowLastYear) {
    	long temp = getFirstSecondOfToday();
    	SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
    	
    	String time = format.format(Long.valueOf(cc_time));
    	if (cc_time - temp > 0 && cc_time - temp < DAY_IN_MILLIS) {
    		time = AppSystem.getInstance().getContext().
    				getString(R.string.today);
    	}
    	if (cc_time < temp && cc_time > temp - DAY_IN_MILLIS) {
    		time = AppSystem.getInstance().getContext().
    				getString(R.string.yesterday);
    	}
        if(time.contains("天")){//是否别除年份
            return time;
        }
        
        if(isShowLastYear){//去年显示
            Calendar c = Calendar.getInstance();
            int curyears = c.get(Calendar.YEAR);// 当前的年份值

            c.setTimeInMillis(cc_time);
            int dateyears = c.get(Calendar.YEAR);// 数据的年份值

            if (curyears <= dateyears) {
                time = time.substring(5, time.length());
            }
        }else{//去年不显示
            time = time.substring(5, time.length());
        }
    	return time;
    }
    
}
