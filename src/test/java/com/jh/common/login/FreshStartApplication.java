package com.jh.common.login;

import com.jh.common.bean.ContextDTO;
import com.jh.news.com.utils.NewsApplication;

import java.lang.reflect.Field;

/**
 * NewsApplication started as a phone starts it, in a new process: the login service, the licence
 * check (which keeps the application it was made with) and the session are created afresh rather
 * than left over from an earlier test's application in this JVM (a login task still running when
 * that test ended would otherwise hold the login queue).
 */
public class FreshStartApplication extends NewsApplication {

	@Override
	public void onCreate() {
		try {
			for (Field f : new Field[] { ILoginService.class.getDeclaredField("service"),
					CheckAndBind.class.getDeclaredField("instance") }) {
				f.setAccessible(true);
				f.set(null, null);
			}
			ContextDTO.setContext(null);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		super.onCreate();
	}
}
