/*
 * Base for contact-module screens: onCreate applies a theme before the window exists, hands the
 * activity to ActivityManager and sets up the action bar title and up button, and onDestroy hands
 * it back. Subclasses pick a fixed theme by overriding getThemeId.
 */
package com.jh.contact.ccp.activity;

import android.content.Context;
import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.jh.contact.ccp.util.ThemeUtils;
import com.pelmedor.commonlib.R;

/**
 * 联系人模块界面的基类：按用户选择的主题设置界面，初始化标题栏，在后台执行任务
 */
public abstract class BaseActivity extends com.jh.app.util.BaseActivity {
	public Context mContext;
	public ActionBar mActionBar;

	/**
	 * 界面自己指定主题时返回主题id，返回0则按用户选择的主题
	 */
	protected int getThemeId() {
		return 0;
	}

	@Override
	protected boolean isSetting() {
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 主题要在super.onCreate创建窗口之前设置
		int themeId = getThemeId();
		if (themeId != 0) {
			setTheme(themeId);
		} else {
			// Zero falls back to ThemeUtils.getTheme for this activity.
			ThemeUtils.getTheme(this);
		}
		super.onCreate(savedInstanceState);
		mContext = this;
		// Paired with delActivity in onDestroy; dropping either call leaves ActivityManager's
		// record out of step.
		ActivityManager.addActivity(this);
		initActionBar();
	}

	private void initActionBar() {
		mActionBar = getSupportActionBar();
		// A theme without an action bar yields null here, so setup is skipped then.
		if (mActionBar != null) {
			mActionBar.setDisplayShowTitleEnabled(true);
			mActionBar.setDisplayShowHomeEnabled(true);
			mActionBar.setDisplayHomeAsUpEnabled(true);
			mActionBar.setTitle(getString(R.string.app_name));
		}
	}

	@Override
	protected void onDestroy() {
		ActivityManager.delActivity(this);
		super.onDestroy();
	}
}
