/*
 * Forwards chat-platform calls to an implementation looked up by component name from the
 * ImplerControl registry, so callers never reference that component directly. The first
 * getInstance call creates the single instance, and its constructor does the lookup. Every method
 * then checks the stored reference and does nothing, or returns false, when no implementation was
 * registered.
 */
package com.norvinor;

import android.app.Application;
import android.content.Context;

import com.jh.chatPlatformInterface.constants.ChatPlatformConstants;
import com.jh.chatPlatformInterface.interfaces.IInterface;
import com.jh.component.getImpl.ImplerControl;

/**
 * 聊天平台组件的代理。
 * 实现在构造时从组件注册表中取得；组件未集成时各方法不做事并返回默认值。
 */
public class ChatPlatformPlug_in {

	private IInterface impl;
	private static ChatPlatformPlug_in instance;

	public static ChatPlatformPlug_in getInstance() {
		if (instance == null) {
			instance = new ChatPlatformPlug_in();
		}
		return instance;
	}

	private ChatPlatformPlug_in() {
		// The lookup runs only here, and impl is never reassigned. A component registered after
		// the first getInstance call is therefore never seen by this proxy.
		impl = (IInterface) ImplerControl.getInstance().getImpl(ChatPlatformConstants.ChatPlatform_COMPONENT_NAME, IInterface.IInterface, null);
	}

	public void mkAppDir(Context con) {
		if (impl != null) {
			impl.mkAppDir(con);
		}
	}

	public void initApp(Application con, String publicConfig) {
		if (impl != null) {
			impl.initApp(con, publicConfig);
		}
	}

	public void loginSuccessInitSocket(Context con) {
		if (impl != null) {
			impl.loginSuccessInitSocket(con);
		}
	}

	public void reAnonymousLogin(Context con) {
		if (impl != null) {
			impl.reAnonymousLogin(con);
		}
	}

	public void orgLoginFail(Context context, Object etity) {
		if (impl != null) {
			impl.orgLoginFail(context, etity);
		}
	}

	public boolean getCCPClickable(Context con) {
		if (impl != null) {
			return impl.getCCPClickable(con);
		}
		// Without the chat component the clickable state is reported as false.
		return false;
	}

	public void startHomePageActivityFilter(Context con, int appId, boolean isFilterRoomConversation) {
		if (impl != null) {
			impl.startHomePageActivityFilter(con, appId, isFilterRoomConversation);
		}
	}
}
