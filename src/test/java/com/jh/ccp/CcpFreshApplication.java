/*
 * Before the base application starts, clears the chat module's static state by reflection so that
 * each test's application builds it again. All sockets are closed, SocketApi's instances list is
 * emptied, and in every listed class each static, non-final field whose type is that class or
 * SocketApi is set to null. The CCPAppinit lists and handlers are cleared as well. Any reflection
 * failure stops startup with an IllegalStateException.
 */
package com.jh.ccp;

import com.jh.common.login.FreshStartApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The app started afresh for the chat: the chat's singletons (which keep the context of the
 * application that made them, and its sockets and databases) are made again for this application,
 * as in a new process.
 */
public class CcpFreshApplication extends FreshStartApplication {
	private static final String[] SINGLETONS = { "com.jh.ccp.CCPAppinit", "com.jh.ccp.message.CCPMessageHandler",
			"com.jh.ccp.message.protocol.CCPSocketApi", "com.jh.ccp.utils.NotifcationUtils",
			"com.jh.ccp.database.DBHelper", "com.jh.ccp.dao.SummaryDao", "com.jh.ccp.dao.ChatContentDao",
			"com.jh.ccp.dao.GroupDao", "com.jh.ccp.dao.UserInfoDao", "com.jh.ccp.plug_in.PlatformPlug_in",
			"com.jh.pfc.handler.SocketDefaultWraper", "com.jh.ccp.bean.OrgUserInfoDTO", "com.jh.component.Configuration",
			"com.jh.common.messagecenter.protocal.SocketApi" };

	@Override
	public void onCreate() {
		try {
			// the sockets of the application before end with its process
			com.jh.socketc.jni_socket_api.CloseAllSocket();
			Field instances = Class.forName("com.jh.common.messagecenter.protocal.SocketApi").getDeclaredField("instances");
			instances.setAccessible(true);
			((java.util.List<?>) instances.get(null)).clear();
			// Each listed class must exist, or Class.forName throws and startup fails.
			for (String name : SINGLETONS) {
				Class<?> c = Class.forName(name);
				for (Field f : c.getDeclaredFields()) {
					int m = f.getModifiers();
					// Static final fields cannot be reset this way and are skipped; static fields
					// of any other type keep their values.
					if (Modifier.isStatic(m) && !Modifier.isFinal(m) && (f.getType() == c
							|| f.getType().getName().equals("com.jh.common.messagecenter.protocal.SocketApi"))) {
						f.setAccessible(true);
						f.set(null, null);
					}
				}
			}
			CCPAppinit.mGroupList.clear();
			CCPAppinit.mUserList.clear();
			CCPAppinit.mMarkUserList.clear();
			CCPAppinit.mChatEntities.clear();
			CCPAppinit.notifyHandler.clear();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		// super.onCreate runs last, so the base application starts on the cleared state.
		super.onCreate();
	}
}
