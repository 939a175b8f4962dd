/*
 * Root activity base that finishes itself when an intent with the exit flag arrives, whether at a
 * cold start or when AppManager.exitApp brings it forward.
 */
package com.jh.common.appmanager;

import android.content.Intent;
import android.os.Bundle;

import com.jh.app.util.BaseActivity;

/**
 * 可作为应用根页面的Activity基类：收到退出应用的intent时关闭自己
 */
public class BaseRootActivity extends BaseActivity implements IRootCancel {

	private CancelProcessor processor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before the first process call; onNewIntent relies on it, which holds because
		// onCreate always runs first.
		processor = new CancelProcessor(this);
		processor.process(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		processor.process(intent);
	}

	@Override
	public void cancel() {
		processor.cancel();
	}
}
