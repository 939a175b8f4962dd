package com.jh.app.util;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.jh.common.messagecenter.notification.unusedforlongtime.UnusedForLongTime;
import com.jh.dialog.DialogProcessor;
import com.jh.dialog.IDialog;
import com.jh.style.ThemeSetting;

/**
 * 界面基类：加载框、提示对话框，以及在后台执行任务。
 */
public class BaseActivity extends SherlockActivity implements IDialog {

	private boolean isDestory = false;
	private DialogProcessor dialogProcessor;

	public boolean isDestory() {
		return isDestory;
	}

	/**
	 * 自己设置主题的界面返回true，否则按用户选择的主题设置
	 */
	protected boolean isSetting() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 主题要在super.onCreate创建窗口之前设置
		if (!isSetting()) {
			ThemeSetting.setTheme(this);
		}
		super.onCreate(savedInstanceState);
		dialogProcessor = new DialogProcessor(this);
	}

	/**
	 * 初始化界面，子类在setContentView之后调用
	 */
	public void init() {
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int resId) {
		showToast(getString(resId));
	}

	private ConcurrenceExcutor excutor = ConcurrenceExcutor.getInstance();

	/**
	 * 本页面的任务改在最多maxThread个线程的队列中执行
	 */
	public void setMaxThread(int maxThread) {
		excutor = new ConcurrenceExcutor(maxThread);
	}

	/**
	 * 在任务队列执行任务
	 */
	public void excuteTask(BaseTask task) {
		excutor.appendTask(task);
	}

	/**
	 * 同一任务已在排队或执行时不再执行
	 */
	public void executeExclude(BaseTask task) {
		executeTaskIfNotExist(task);
	}

	public void executeTaskIfNotExist(BaseTask task) {
		excutor.executeTaskIfNotExist(task);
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
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = dialogProcessor.onCreateDialog(id, args);
		if (dialog == null) {
			dialog = super.onCreateDialog(id, args);
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		super.onPrepareDialog(id, dialog, args);
		dialogProcessor.onPrepareDialog(id, dialog, args);
	}

	/**
	 * 界面停止时记录时间（应用转到后台时），用于长时间未使用的提醒
	 */
	@Override
	protected void onStop() {
		super.onStop();
		UnusedForLongTime.record(this, false);
	}

	@Override
	protected void onDestroy() {
		isDestory = true;
		dialogProcessor.destory();
		super.onDestroy();
	}

	@Override
	public void finish() {
		isDestory = true;
		dialogProcessor.destory();
		super.finish();
	}
}
