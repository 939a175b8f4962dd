/*
 * Coordinates app exit and the invalid and forced-update states. exitApp relaunches the root page
 * with CancelProcessor.EXIT_APP so that the root finishes itself. invalid and revalid keep an
 * in-memory flag in step with a saved one, and checkforceUpdate reads that flag.
 */
package com.jh.common.appmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jh.common.app.application.AppSystem;
import com.jh.common.app.application.JHApplication;
import com.jh.common.login.SharedPreferencesUtil;
import com.jh.common.update.ForceUpdate;

/**
 * 应用管理：退出应用、应用失效、强制更新的检查
 */
public class AppManager {

	private static AppManager instance = new AppManager();

	/**
	 * 应用的根页面
	 */
	private Activity rootActivity;

	/**
	 * 应用是否有效
	 */
	private boolean valid = true;

	private AppManager() {
	}

	public static AppManager getInstance() {
		return instance;
	}

	public void setRootActivity(Activity rootActivity) {
		this.rootActivity = rootActivity;
	}

	/**
	 * 退出应用：带退出标记打开根页面（没有根页面时打开启动页面），其上的页面都被关闭，
	 * 根页面收到退出标记后关闭自己（见CancelProcessor）
	 */
	public static void exitApp(Context context) {
		Activity root = instance.rootActivity;
		Intent intent;
		// CLEAR_TOP with SINGLE_TOP finishes the pages above a live root and hands the intent to
		// its onNewIntent instead of creating a new instance.
		if (root != null && !root.isFinishing()) {
			intent = new Intent(context, root.getClass());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		} else {
			// With no live root, the launch page starts in a cleared task and gets the exit flag
			// in its first intent.
			intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		}
		// NEW_TASK lets a non-Activity context such as the Application start the page, and
		// CLEAR_TASK only takes effect together with it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(CancelProcessor.EXIT_APP, true);
		context.startActivity(intent);
	}

	/**
	 * 应用失效：保存校验结果（下次启动、检查失败时读取，见AppValidSetting），退出应用
	 */
	public void invalid() {
		// The in-memory flag is cleared before exiting, so every later checkforceUpdate call exits
		// again.
		valid = false;
		SharedPreferencesUtil.getInstance().invalidApp();
		exitApp(AppSystem.getInstance().getContext());
	}

	/**
	 * 应用重新有效：保存校验结果
	 */
	public void revalid() {
		valid = true;
		SharedPreferencesUtil.getInstance().validApp();
	}

	/**
	 * 页面回到前台时检查：应用已失效则退出；有未完成的强制更新则再次提示
	 */
	public static void checkforceUpdate() {
		if (!instance.valid) {
			exitApp(AppSystem.getInstance().getContext());
		} else if (JHApplication.UpdateFlag == 2) {
			ForceUpdate.getInstance().forceUpdate(JHApplication.UpdateResponse);
		}
	}
}
