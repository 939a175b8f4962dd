/*
 * Forwards chat calls to the platform component found through ImplerControl: socket setup and
 * teardown, message handler registration, summary update listeners and platform screens. The
 * implementation is looked up once, when the singleton is built. If it is absent, every method
 * does nothing and returns null or 0, so callers must handle those defaults. The message handler,
 * by contrast, is looked up again on each call.
 */
package com.jh.ccp.plug_in;

import android.content.Context;
import android.view.View;

import com.jh.component.getImpl.ImplerControl;
import com.jh.platformComponentInterface.Interface.IInitDefaultSocket;
import com.jh.platformComponentInterface.Interface.IInterface;
import com.jh.platformComponentInterface.Interface.IMessageHandler;
import com.jh.platformComponentInterface.Interface.IMessageListener;
import com.jh.platformComponentInterface.Interface.ISummaryUpdate;
import com.jh.platformComponentInterface.constants.PlatformConstants;

/**
 * 聊天组件使用的云平台组件(platform)代理：消息通道(socket)、公众号界面等。
 * 实现从组件注册表中取得；组件未集成时各方法不做事并返回默认值。
 */
public class PlatformPlug_in {
	/**
	 * Created on the first getInstance; because impl is fixed then, a component registered later
	 * is not seen by this instance.
	 */
	private static PlatformPlug_in instance;
	private IInterface impl;

	private PlatformPlug_in() {
		// Null when the platform component is not registered; every method checks it.
		impl = (IInterface) ImplerControl.getInstance().getImpl(PlatformConstants.Platform_COMPONENT_NAME,
				IInterface.IInterface, null);
	}

	public synchronized static PlatformPlug_in getInstance() {
		if (instance == null) {
			instance = new PlatformPlug_in();
		}
		return instance;
	}

	/**
	 * 云平台组件的消息处理类
	 */
	public static IMessageHandler getMessageHandler() {
		// A fresh lookup on every call, not cached, and it may return null.
		return (IMessageHandler) ImplerControl.getInstance().getImpl(PlatformConstants.Platform_COMPONENT_NAME,
				IMessageHandler.IMessageHandler, null);
	}

	public void setmMsgNotifcationListener(IMessageListener.OnMsgNotifcationListener listener) {
		IMessageHandler handler = getMessageHandler();
		// The listener is silently dropped when no handler is available.
		if (handler != null) {
			handler.setmMsgNotifcationListener(listener);
		}
	}

	public void openSocket(Context context, boolean isCcp, String token) {
		if (impl != null) {
			impl.openSocket(context, isCcp, token);
		}
	}

	public void closeSocket() {
		if (impl != null) {
			impl.closeSocket();
		}
	}

	public void closeAllSocket() {
		if (impl != null) {
			impl.closeAllSocket();
		}
	}

	public IInitDefaultSocket getInitDefault() {
		if (impl != null) {
			return impl.getInitDefault();
		}
		return null;
	}

	public long initSocket(Context context, boolean isCcp, String appId, String userId) {
		if (impl != null) {
			return impl.initSocket(context, isCcp, appId, userId);
		}
		// Returns 0 when the component is absent.
		return 0;
	}

	public long getObjId() {
		if (impl != null) {
			return impl.getObjId();
		}
		return 0;
	}

	public void setCallBack(Context context, boolean isCcp, Object callBack) {
		if (impl != null) {
			impl.setCallBack(context, isCcp, callBack);
		}
	}

	public void setMessageCenterPort(Context context, boolean isCcp, int port) {
		if (impl != null) {
			impl.setMessageCenterPort(context, isCcp, port);
		}
	}

	public void addMessageHandler(Context context, boolean isCcp, IMessageHandler messageHandler) {
		// A null handler is ignored, just like a missing component.
		if (impl != null && messageHandler != null) {
			impl.addMessageHandler(context, isCcp, messageHandler);
		}
	}

	public void registerSummaryUpdateListener(ISummaryUpdate summaryUpdate) {
		if (impl != null) {
			impl.registerSummaryUpdateListener(summaryUpdate);
		}
	}

	public View getGifView(Context context) {
		if (impl != null) {
			return impl.getGifView(context);
		}
		return null;
	}

	public Class<?> getMainActivityClass() {
		if (impl != null) {
			return impl.getMainActivityClass();
		}
		// Null when the component is absent, so callers building an Intent from it must check
		// first.
		return null;
	}

	public void startMainActivity(Context context, String appid, String title, int type) {
		if (impl != null) {
			impl.startMainActivity(context, appid, title, type);
		}
	}
}
