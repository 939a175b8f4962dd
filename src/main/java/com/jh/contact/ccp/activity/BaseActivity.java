package com.jh.contact.ccp.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.contact.ccp.util.ThemeUtils;
import com.jh.dialog.DialogProcessor;
import com.jh.dialog.IDialog;
import com.pelmedor.commonlib.R;

import android.widget.Toast;

/**
 * 联系人模块界面的基类：按用户选择的主题设置界面，初始化标题栏，在后台执行任务
 */
public abstract class BaseActivity extends SherlockActivity implements IDialog {
	public Context mContext;
	public ActionBar mActionBar;
	private DialogProcessor dialogProcessor;

	/**
	 * 界面自己指定主题时返回主题id，返回0则按用户选择的主题
	 */
	protected int getThemeId() {
		return 0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 主题要在super.onCreate创建窗口之前设置
		int themeId = getThemeId();
		if (themeId != 0) {
			setTheme(themeId);
		} else {
			ThemeUtils.getTheme(this);
		}
		super.onCreate(savedInstanceState);
		mContext = this;
		dialogProcessor = new DialogProcessor(this);
		ActivityManager.addActivity(this);
		initActionBar();
	}

	private void initActionBar() {
		mActionBar = getSupportActionBar();
		if (mActionBar != null) {
			mActionBar.setDisplayShowTitleEnabled(true);
			mActionBar.setDisplayShowHomeEnabled(true);
			mActionBar.setDisplayHomeAsUpEnabled(true);
			mActionBar.setTitle(getString(R.string.app_name));
		}
	}

	/**
	 * 在全局任务队列执行任务
	 */
	public void excuteTask(BaseTask task) {
		ConcurrenceExcutor.getInstance().appendTask(task);
	}

	public void showToast(int resId) {
		Toast.makeText(this, getString(resId), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void showLoading() {
		dialogProcessor.showLoading();
	}

	@Override
	public void showLoading(int resId) {
		dialogProcessor.showLoading(resId);
	}

	@Override
	public void showLoading(String loadingString) {
		dialogProcessor.showLoading(loadingString);
	}

	@Override
	public void showLoading(String loadingString, boolean cancelable) {
		dialogProcessor.showLoading(loadingString, cancelable);
	}

	@Override
	public void showLoading(String title, String loadingString) {
		dialogProcessor.showLoading(title, loadingString);
	}

	@Override
	public void showLoading(String title, String loadingString, boolean cancelable) {
		dialogProcessor.showLoading(title, loadingString, cancelable);
	}

	@Override
	public void hideLoading() {
		dialogProcessor.hideLoading();
	}

	@Override
	public void showDialog(int dialogCode, String title, String message,
			DialogInterface.OnClickListener oklistener) {
		dialogProcessor.showDialog(dialogCode, title, message, oklistener);
	}

	@Override
	public void dismissDialog1(int id) {
		dialogProcessor.dismissDialog1(id);
	}

	@Override
	protected void onDestroy() {
		ActivityManager.delActivity(this);
		super.onDestroy();
	}
}
