/*
 * Base screen that starts collection in onCreate, records again after a long absence, and reports
 * its pause state and focus to the application. It implements IRegisterLocationListener, so
 * CollectUtil can make it request a one-shot location fix through LocationRegesiter.
 */
package com.jh.common.collect;

import android.os.Bundle;

import com.jh.app.util.BaseActivity;
import com.jh.common.application.PublicApplication;

/**
 * 带采集的界面基类：进入界面时记录（按需上报位置），并告诉应用自己是否暂停
 */
public class BaseCollectActivity extends BaseActivity implements IActivityPause,
		CollectUtil.IRegisterLocationListener {

	private CollectUtil collectUtil;
	private boolean isPause = false;
	/**
	 * Starts at construction time, so the first onResume, which comes right after onCreate, falls
	 * inside the interval and does not record twice.
	 */
	private long stopTime = System.currentTimeMillis();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		collectUtil = CollectUtil.newInstanceFromActivity(this);
		collectUtil.beginRecord();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPause = false;
		// Records again only if more than CollectUtil's interval has passed since the last onStop.
		collectUtil.resetRecord(stopTime);
	}

	@Override
	protected void onPause() {
		super.onPause();
		isPause = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		stopTime = System.currentTimeMillis();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The application must be a PublicApplication, or this cast throws.
		if (hasFocus) {
			((PublicApplication) getApplication()).setCurrentActivity(this);
		}
	}

	@Override
	public boolean isPause() {
		return isPause;
	}

	@Override
	public void registerListener() {
		LocationRegesiter.regesiterListener(this);
	}
}
