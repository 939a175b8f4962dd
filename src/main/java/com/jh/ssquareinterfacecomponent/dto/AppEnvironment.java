/*
 * Process-wide static slots for injected theme, chat, user-info and message callbacks, plus login
 * and settings intents; each is public, mutable and null until assigned.
 */
package com.jh.ssquareinterfacecomponent.dto;

import android.content.Intent;

import com.jh.ssquareinterfacecomponent.callback.IGetTheme;
import com.jh.ssquareinterfacecomponent.callback.IGetUserInfo;
import com.jh.ssquareinterfacecomponent.callback.IGotoChat;
import com.jh.ssquareinterfacecomponent.callback.IMessageArrive;

public class AppEnvironment
{
	static public IGetTheme themeSet;
	
	/**
	 * Starts at 0, which IGetTheme's doc treats like 1 as the default template.
	 */
	public static int ThemeId = 0;
	// 聊天
	static public IGotoChat chat;
	//登录
	static public Intent loginActivity;
	static public Intent settingActivity;
	static public IGetUserInfo userInfo;
	// 消息推送接口
	static public IMessageArrive messageCallback;
}
