/*
 * One log line, timestamped when it is built; toString gives "time action:msg".
 */
package com.jh.collect.test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 一条日志：时间、动作、内容
 */
public class TestEntity {

	private String time;
	private String action;
	private String msg;

	public TestEntity(String action, String msg) {
		// The time is captured in the constructor using the default locale.
		this.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
		this.action = action;
		this.msg = msg;
	}

	@Override
	public String toString() {
		return time + " " + action + ":" + msg;
	}
}
