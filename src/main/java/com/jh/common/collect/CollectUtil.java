/*
 * Decides when a screen should ask for a location fix. beginRecord asks the listener only when
 * more than 30 minutes have passed since the upload time in CollectConfig. resetRecord calls
 * beginRecord only when the screen was stopped for more than 30 minutes. Without a listener
 * nothing happens.
 */
package com.jh.common.collect;

import android.app.Activity;

/**
 * 界面进入时记录采集：距上次上报位置够久就让界面注册定位，离开界面够久再回来时重新记录
 */
public class CollectUtil {

	// 离开界面超过这个时间（毫秒）再回来，重新记录
	private static final long RECORD_INTERVAL = 30 * 60 * 1000;
	// 两次上报位置的最短间隔（毫秒）
	private static final long LOCATION_INTERVAL = 30 * 60 * 1000;

	/**
	 * 需要上报位置时，由界面注册定位监听
	 */
	public interface IRegisterLocationListener {
		void registerListener();
	}

	private IRegisterLocationListener listener;

	private CollectUtil() {
	}

	/**
	 * 界面自己实现了IRegisterLocationListener时，默认由它注册定位
	 */
	public static CollectUtil newInstanceFromActivity(Activity activity) {
		CollectUtil util = new CollectUtil();
		if (activity instanceof IRegisterLocationListener) {
			util.listener = (IRegisterLocationListener) activity;
		}
		return util;
	}

	public void setListener(IRegisterLocationListener listener) {
		this.listener = listener;
	}

	public void beginRecord() {
		if (listener != null
				&& System.currentTimeMillis() - CollectConfig.getLastUploadLocation() > LOCATION_INTERVAL) {
			listener.registerListener();
		}
	}

	/**
	 * @param stopTime 界面上次停止的时间，传0表示立即重新记录
	 */
	public void resetRecord(long stopTime) {
		// Example: stopped at t and resumed at t+31 min gives 31 > 30, so beginRecord runs; a
		// stopTime of 0 always passes.
		if (System.currentTimeMillis() - stopTime > RECORD_INTERVAL) {
			beginRecord();
		}
	}
}
