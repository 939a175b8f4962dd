/*
 * Application base class. On start it registers itself with AppSystem, initializes the
 * notification manager, creates each initializer that Components lists and, unless disabled,
 * queues an update check. It also holds app-wide references that other code sets and reads:
 * login-related callbacks and the current activity.
 */
package com.jh.common.application;

import android.app.Activity;
import android.app.Application;

import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AppSystem;
import com.jh.common.appmanager.AppManager;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginSuccessNotifyCCP;
import com.jh.common.login.ILogoutReAnonymousLogin;
import com.jh.common.login.IdealLogin;
import com.jh.common.messagecenter.notification.NotifyManager;
import com.jh.common.update.ClickUpdateTask;
import com.jh.component.AppInit;
import com.jh.component.Components;

import java.util.Map;

/**
 * 应用的Application基类：设置AppSystem的Context，初始化组件配置中的各组件，检查更新
 */
public class PublicApplication extends Application {

	/**
	 * 启动时是否检查更新
	 */
	private boolean autoUpdate = true;

	private IdealLogin idealLogin;

	private ILoginSuccessNotifyCCP notifyCCP;

	private ILogoutReAnonymousLogin reAnonyousLogin;

	private Activity rootActivity;

	private Activity currentActivity;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the components and the update task run, so they start with AppSystem's
		// context already in place.
		AppSystem.getInstance().setContext(this);
		NotifyManager.getManager().init(this);
		// 初始化各组件
		for (Map.Entry<String, String> init : Components.getInitClasses().entrySet()) {
			try {
				// Each map value is a class name, created by reflection through its no-argument
				// constructor; the key is passed to initApp. If one fails, its stack trace is
				// printed and the loop goes on to the next.
				AppInit appInit = (AppInit) Class.forName(init.getValue()).newInstance();
				appInit.initApp(this, init.getKey());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The flag is read only here, so a subclass must call setAutoUpdate(false) before
		// super.onCreate() for it to take effect.
		if (autoUpdate) {
			ConcurrenceExcutor.getInstance().appendTask(new ClickUpdateTask(this));
		}
	}

	public void setAutoUpdate(boolean autoUpdate) {
		this.autoUpdate = autoUpdate;
	}

	/**
	 * 登录验证的处理，没有时为null
	 */
	public IdealLogin getIdealLogin() {
		return idealLogin;
	}

	/**
	 * 有登录验证处理时，返回键由它处理
	 */
	public boolean isDealBack() {
		// True exactly when an IdealLogin is held, matching whether getIdealLogin returns
		// non-null.
		return idealLogin != null;
	}

	/**
	 * 退出应用
	 */
	public void makeExitException() {
		// Delegates to AppManager.exitApp, which reopens the root page with the exit flag.
		AppManager.exitApp(this);
	}

	public ILoginSuccessNotifyCCP getNotifyCCP() {
		return notifyCCP;
	}

	public void setNotifyCCP(ILoginSuccessNotifyCCP notifyCCP) {
		this.notifyCCP = notifyCCP;
	}

	public ILogoutReAnonymousLogin getReAnonyousLogin() {
		return reAnonyousLogin;
	}

	public void setReAnonyousLogin(ILogoutReAnonymousLogin reAnonyousLogin) {
		this.reAnonyousLogin = reAnonyousLogin;
	}

	public void setRootActivity(Activity rootActivity) {
		this.rootActivity = rootActivity;
	}

	public Activity getCurrentActivity() {
		return currentActivity;
	}

	public void setCurrentActivity(Activity currentActivity) {
		this.currentActivity = currentActivity;
	}

	/**
	 * 取当前登录用户的信息，子类可按自己的用户数据重写
	 */
	public void getUserInfo(IUserInfo callback) {
		if (callback != null) {
			// Passes an empty id when no user is logged in, a name that may be null, and always
			// null for the photo.
			callback.userInfo(ContextDTO.getCurrentUserId(), ContextDTO.getUserName(), null);
		}
	}
}
