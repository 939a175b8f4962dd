/*
 * Base for square screens. onCreate keeps the context and the support action bar in protected
 * fields and turns on the up arrow. The home item closes the screen, and excuteTask queues work on
 * the shared ConcurrenceExcutor instance.
 */
package com.jh.ssquare.activity;

import android.content.Context;
import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;

/**
 * 承载Fragment的广场界面基类
 */
public class SquareBaseFragmentActivity extends SherlockFragmentActivity {

	protected Context mContext;
	protected ActionBar mActionBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// May be null; subclasses check mActionBar before using it.
		mActionBar = getSupportActionBar();
		if (mActionBar != null) {
			mActionBar.setDisplayHomeAsUpEnabled(true);
		}
	}

	/**
	 * 在全局任务队列执行任务
	 */
	public void excuteTask(BaseTask task) {
		ConcurrenceExcutor.getInstance().appendTask(task);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
