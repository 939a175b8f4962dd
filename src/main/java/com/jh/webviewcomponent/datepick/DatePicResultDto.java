/*
 * Single-field result bean; time is in milliseconds, and -1 marks a cancelled pick, so callers
 * must check for it before formatting.
 */
package com.jh.webviewcomponent.datepick;

/**
 * 选择日期的结果：毫秒时间，取消为-1
 */
public class DatePicResultDto {
	private long time;

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
