/*
 * Checks login state on each call, then starts the intent held in AppEnvironment.settingActivity
 * for a logged-in user, or LoginActivity otherwise.
 */
package com.BrateBex;

import android.content.Context;
import android.content.Intent;

import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.jh.ssquareinterfacecomponent.dto.AppEnvironment;

/**
 * 个人主页设置项入口, 已经登录打开设置界面, 没有登录进入登录界面
 */
public class StartMyPersonalPager {

	public void viewActivity(Context context) {
		if (ILoginService.getIntance().isUserLogin()) {
			context.startActivity(AppEnvironment.settingActivity);
		} else {
			Intent intent = new Intent(context, LoginActivity.class);
			context.startActivity(intent);
		}
	}

}
