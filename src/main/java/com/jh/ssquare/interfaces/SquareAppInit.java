/*
 * Singleton setup entry for the square component, called by the host app. It copies host settings
 * into shared static holders: the theme into SquareConstants, and the user id, name and avatar
 * into CircleUserInfoManager. It also resets list refresh status through ListRefreshManager and
 * initialises Fresco. Nothing is kept on the instance itself.
 */
package com.jh.ssquare.interfaces;

import android.content.Context;
import android.content.Intent;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.jh.ssquare.common.CircleUserInfoManager;
import com.jh.ssquare.common.ListRefreshManager;
import com.jh.ssquare.common.SquareConstants;
import com.jh.ssquareinterfacecomponent.callback.IGetTheme;
import com.jh.ssquareinterfacecomponent.callback.IGotoChat;
import com.jh.ssquareinterfacecomponent.dto.AppEnvironment;
import com.jh.ssquareinterfacecomponent.interfaces.ISquareAppInit;

public class SquareAppInit implements ISquareAppInit {

	private static SquareAppInit instance;

	public static SquareAppInit getInstance() {
		if (instance == null) {
			instance = new SquareAppInit();
		}
		return instance;
	}

	@Override
	public void clearListFreshStatus(Context context) {
		ListRefreshManager.getInstance().clearRefreshStatus();
	}

	@Override
	public void setThemeSet(IGetTheme iThemeSet) {
		SquareConstants.themeSet = iThemeSet;
		
	}

	@Override
	public void setGotoChat(IGotoChat iGotoChat) {
		// The iGotoChat argument is not stored; the value comes from AppEnvironment.chat.
		SquareConstants.gotoChat = AppEnvironment.chat;
		
	}

	@Override
	public void setSettingActivity(Intent settingActivity) {
		// The Intent argument is not stored; AppEnvironment.settingActivity is copied instead.
		SquareConstants.settingActivity = AppEnvironment.settingActivity;
		
	}

	@Override
	public void setUserInfo(String userId, String userName, String userHeader) {
		CircleUserInfoManager.getInstance().saveUserId(userId);//设置用户id
		CircleUserInfoManager.getInstance().saveUserName(userName);//设置用户名称
		CircleUserInfoManager.getInstance().saveUserHeader(userHeader);//设置用户头像
		
	}

	@Override
	public void initializeFresco(Context context) {
		// Fresco needs this initialisation before its image views or pipeline are used.
		Fresco.initialize(context);
		
	}

}
