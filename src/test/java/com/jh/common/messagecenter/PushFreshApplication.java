/*
 * Before the inherited start-up runs, onCreate nulls the static instance fields of the message
 * center classes by reflection and empties SocketApi's instances list. Anything the start-up then
 * creates is bound to this application. The clearing has to come before super.onCreate, or the
 * start-up would pick up objects made with an earlier test's application.
 */
package com.jh.common.messagecenter;

import com.jh.common.login.FreshStartApplication;
import com.jh.common.messagecenter.protocal.DefaultGetMsgTask;
import com.jh.common.messagecenter.protocal.SocketApi;
import com.jh.component.Configuration;
import com.jh.news.more.db.NewsMessageDBHelper;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The application in a new process as far as the message center goes: its singletons (which
 * keep the application they were made with) are made afresh rather than left over from an
 * earlier test's application in this JVM.
 */
public class PushFreshApplication extends FreshStartApplication {

	@Override
	public void onCreate() {
		try {
			clear(SocketApi.class, "instance");
			((List<?>) field(SocketApi.class, "instances").get(null)).clear();
			clear(Configuration.class, "instance");
			clear(DefaultGetMsgTask.class, "instance");
			clear(NewsMessageDBHelper.class, "instance");
		} catch (Exception e) {
			// A missing or renamed field stops the application start at once, so a stale singleton
			// cannot slip into a test unnoticed.
			throw new IllegalStateException(e);
		}
		super.onCreate();
	}

	private static Field field(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		// setAccessible lets get and set reach fields that are not public.
		f.setAccessible(true);
		return f;
	}

	private static void clear(Class<?> c, String name) throws Exception {
		// For a static field the target object is ignored, so null is passed both as the target
		// and as the new value.
		field(c, name).set(null, null);
	}
}
