/*
 * Forwards personal-info checks and setup to the settings component found in the ImplerControl
 * registry. The singleton resolves it once in its constructor, and each method guards on that
 * reference. When the component is absent, the info check answers true, so any flow gated on it
 * carries on instead of blocking.
 */
package com.norvinor;

import android.content.Context;

import com.jh.setingpersonalinfocomponentinterface.constants.SetingPersonalInfoConstants;
import com.jh.setingpersonalinfocomponentinterface.interfacs.IGetInfoStatus;
import com.jh.setingpersonalinfocomponentinterface.interfacs.ISetingPersonalInfoComponentInterface;
import com.jh.component.getImpl.ImplerControl;

/**
 * 个人信息设置组件的代理。没有该组件时视为个人信息已设置。
 * 实现在构造时从组件注册表中取得；组件未集成时各方法不做事并返回默认值。
 */
public class SettingPersonalInfoPlug_in {

	private ISetingPersonalInfoComponentInterface impl;
	private static SettingPersonalInfoPlug_in instance;

	public static SettingPersonalInfoPlug_in getInstance() {
		if (instance == null) {
			instance = new SettingPersonalInfoPlug_in();
		}
		return instance;
	}

	private SettingPersonalInfoPlug_in() {
		// The interface name constant used here is InterfaceName, unlike the other proxies'
		// naming.
		impl = (ISetingPersonalInfoComponentInterface) ImplerControl.getInstance().getImpl(SetingPersonalInfoConstants.COMPONENTNAME, ISetingPersonalInfoComponentInterface.InterfaceName, null);
	}

	public boolean isSetPersonalInfo(Context context, String memberId, boolean isShow) {
		if (impl != null) {
			return impl.isSetPersonalInfo(context, memberId, isShow);
		}
		// Defaulting to true means callers never prompt for personal info when the component is
		// absent.
		return true;
	}

	public void initPersonalInfo(Context context, String memberId) {
		if (impl != null) {
			impl.initPersonalInfo(context, memberId);
		}
	}

	public void setiGetInfoStatus(Context context, IGetInfoStatus iGetInfoStatus) {
		if (impl != null) {
			impl.setiGetInfoStatus(context, iGetInfoStatus);
		}
	}
}
