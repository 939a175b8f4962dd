/*
 * Keeps message-receiving preferences in a private SharedPreferences file behind one process-wide
 * instance. Every setter writes synchronously with commit, so a getter called right afterwards
 * sees the new value. isInNotificationTime compares the stored "start-end" window with the current
 * minute as text.
 */
package com.jh.common.messagecenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 消息接收设置：是否接收推送、反馈消息，以及允许提醒的时间段（HH:mm-HH:mm）
 */
public class MesReceiveControlPre {
	private static final String NAME = "mesReceiveControl";
	private static final String PUSH_ENABLE = "pushMessageEnable";
	private static final String FEEDBACK_ENABLE = "feedbackMessageEnable";
	private static final String NOTIFICATION_TIME = "notificationTime";

	private static MesReceiveControlPre instance;
	private SharedPreferences sp;

	private MesReceiveControlPre(Context context) {
		// Holding the application context means the singleton never keeps an Activity alive.
		sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static synchronized MesReceiveControlPre getInstance(Context context) {
		if (instance == null) {
			instance = new MesReceiveControlPre(context);
		}
		return instance;
	}

	public void setPushMessageEnable(boolean enable) {
		sp.edit().putBoolean(PUSH_ENABLE, enable).commit();
	}

	public void setFeedbackMessageEnable(boolean enable) {
		sp.edit().putBoolean(FEEDBACK_ENABLE, enable).commit();
	}

	public boolean isFeedbackMessageEnable() {
		// Defaults to true, so feedback messages are received until they are explicitly turned
		// off.
		return sp.getBoolean(FEEDBACK_ENABLE, true);
	}

	public String getNotificationTime() {
		return sp.getString(NOTIFICATION_TIME, "");
	}

	public void setNotificationTime(String time) {
		sp.edit().putString(NOTIFICATION_TIME, time).commit();
	}

	/**
	 * 当前时间是否在提醒时间段内；未设置时段时总是提醒
	 */
	public boolean isInNotificationTime() {
		String time = getNotificationTime();
		if (TextUtils.isEmpty(time)) {
			return true;
		}
		String[] times = time.split("-");
		// A value without exactly one dash, such as "08:00" or "a-b-c", counts as no restriction.
		if (times.length != 2) {
			return true;
		}
		// Uses the default time zone; both stored ends must be zero-padded like "08:00" for text
		// order to match clock order.
		String now = new SimpleDateFormat("HH:mm").format(new Date());
		// "HH:mm"格式的字符串可以直接按字典序比较
		if (times[0].compareTo(times[1]) <= 0) {
			// Both ends are inclusive: with "08:00-22:00", "23:10" gives false and "22:00" gives
			// true.
			return now.compareTo(times[0]) >= 0 && now.compareTo(times[1]) <= 0;
		}
		// 跨零点的时段，如22:00-07:00
		return now.compareTo(times[0]) >= 0 || now.compareTo(times[1]) <= 0;
	}
}
