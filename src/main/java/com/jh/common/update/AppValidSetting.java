/*
 * Both queries delegate to SharedPreferencesUtil's singleton: hasValid tells whether a result was
 * stored and isValid returns it. The constructor does not keep its context.
 */
package com.jh.common.update;

import android.content.Context;

import com.jh.common.login.SharedPreferencesUtil;

/**
 * 应用有效性设置：最近一次检查得到的应用是否有效；没有保存时视为无效。
 * 与应用合法性校验（CheckAndBind）保存的是同一个校验结果（SharedPreferencesUtil），由AppManager.invalid()/revalid()写入
 */
public class AppValidSetting {

	public AppValidSetting(Context context) {
	}

	/**
	 * 是否保存过有效性设置
	 */
	public boolean hasValid() {
		return SharedPreferencesUtil.getInstance().hasValidFlag();
	}

	/**
	 * 保存的有效性设置，没有保存时为无效
	 */
	public boolean isValid() {
		return SharedPreferencesUtil.getInstance().isAppValidate();
	}
}
