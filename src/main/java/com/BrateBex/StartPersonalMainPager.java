/*
 * Opens the personal main page for the logged-in user through MyPersonalPagerReflction, and
 * otherwise starts LoginActivity.
 */
package com.BrateBex;

import android.content.Context;
import android.content.Intent;

import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.usercenter.model.User;

/**
 * 个人主页入口, 已经登录进入个人主页, 没有登录进入登录界面
 */
public class StartPersonalMainPager {

	public void viewActivity(Context context) {
		if (ILoginService.getIntance().isUserLogin()) {
			User user = NewsApplication.getUser_2();
			// The user id comes from ContextDTO and the app id from AppSystem. Name, photo and the
			// personalized text come from the User returned by NewsApplication.getUser_2(), and
			// the personalized text fills the signature parameter.
			MyPersonalPagerReflction.gotoMyPager(context,ContextDTO.getCurrentUserId(),user.getReturnUserDTO().getUserName(),user.getReturnUserDTO().getPhoto(),user.getReturnUserDTO().getPersonalized(),
					AppSystem.getInstance().getAppId());
		} else {
			Intent intent = new Intent(context, LoginActivity.class);
			context.startActivity(intent);
		}
	}
}
