/*
 * Forwards login-related calls (message-notify callback, local user-info restore, login and logout
 * hooks) to the MVP public component found in the ImplerControl registry. The singleton does the
 * lookup once in its constructor. Each method is a no-op when no implementation was registered.
 */
package com.norvinor;

import android.content.Context;

import com.pelmedor.mvpPublicComponentInterface.constants.MVPPublicComponentConstants;
import com.pelmedor.mvpPublicComponentInterface.interfaces.IMVPMessageNotify;
import com.pelmedor.mvpPublicComponentInterface.interfaces.IOpenInterface;
import com.jh.component.getImpl.ImplerControl;

/**
 * MVP公共组件（登录相关）的代理。
 * 实现在构造时从组件注册表中取得；组件未集成时各方法不做事并返回默认值。
 */
public class MVPPublicComponentPlug_in {

	private IOpenInterface impl;
	private static MVPPublicComponentPlug_in instance;

	public static MVPPublicComponentPlug_in getInstance() {
		if (instance == null) {
			instance = new MVPPublicComponentPlug_in();
		}
		return instance;
	}

	private MVPPublicComponentPlug_in() {
		// The lookup happens only here, so impl keeps the same value for all later calls.
		impl = (IOpenInterface) ImplerControl.getInstance().getImpl(MVPPublicComponentConstants.COMPONENT_NAME, IOpenInterface.IOpenInterface, null);
	}

	public void setMVPMessageNotify(IMVPMessageNotify iMVPMessageNotify) {
		if (impl != null) {
			impl.setMVPMessageNotify(iMVPMessageNotify);
		}
	}

	public void initUserInfoFromLocal() {
		if (impl != null) {
			impl.initUserInfoFromLocal();
		}
	}

	public void onLogin(Context context) {
		if (impl != null) {
			impl.onLogin(context);
		}
	}

	public void onLoginOut(Context context) {
		if (impl != null) {
			impl.onLoginOut(context);
		}
	}
}
