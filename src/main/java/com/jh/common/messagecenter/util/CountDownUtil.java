/*
 * A single shared countdown. startTime replaces any running timer with a new daemon Timer whose
 * one task fires the callback after timeOut seconds, and stopTime cancels it. isAlive reports
 * whether a countdown is still pending.
 */
package com.jh.common.messagecenter.util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 等待消息中心回包的倒计时，超时（秒）后回调TimeOutCallBack
 */
public class CountDownUtil {
	private static CountDownUtil instance;
	private int timeOut = 10;
	private TimeOutCallBack timeOutCallBack;
	private Timer timer;

	public interface TimeOutCallBack {
		public void timeOut();
	}

	private CountDownUtil() {
	}

	public static synchronized CountDownUtil getInstance() {
		if (instance == null) {
			instance = new CountDownUtil();
		}
		return instance;
	}

	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}

	public void setTimeOutCallBack(TimeOutCallBack timeOutCallBack) {
		this.timeOutCallBack = timeOutCallBack;
	}

	/**
	 * 重新开始倒计时
	 */
	public synchronized void startTime() {
		stopTime();
		final Timer t = new Timer(true);
		timer = t;
		// The delay is timeOut seconds in milliseconds, so 10 gives 10000. timeOut is read at
		// scheduling time, so setTimeOut only affects later starts.
		t.schedule(new TimerTask() {
			@Override
			public void run() {
				synchronized (CountDownUtil.this) {
					// A task from a replaced or stopped timer sees a different timer and returns
					// without calling back.
					if (timer != t) {
						return;
					}
					timer = null;
				}
				if (timeOutCallBack != null) {
					// Runs on the Timer's own thread, outside the lock.
					timeOutCallBack.timeOut();
				}
			}
		}, timeOut * 1000L);
	}

	public synchronized void stopTime() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * 是否正在倒计时
	 */
	public synchronized boolean isAlive() {
		return timer != null;
	}
}
