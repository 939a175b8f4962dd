package com.jh.common.login;

import com.jh.common.bean.ContextDTO;
import com.jh.news.com.utils.NewsApplication;
import com.jh.ssquare.cache.CircleSQLiteOpenHelper;

import java.lang.reflect.Field;

/**
 * NewsApplication started as a phone starts it, in a new process: the login service, the licence
 * check (which keeps the application it was made with), the session and the square's cache (whose
 * helper keeps the database of the application it was first opened with) are created afresh rather
 * than left over from an earlier test's application in this JVM (a login task still running when
 * that test ended would otherwise hold the login queue; the square would show that test's posts,
 * praises and comments before its own feed is loaded).
 */
public class FreshStartApplication extends NewsApplication {

	@Override
	public void onCreate() {
		try {
			for (Field f : new Field[] { ILoginService.class.getDeclaredField("service"),
					CheckAndBind.class.getDeclaredField("instance"),
					CircleSQLiteOpenHelper.class.getDeclaredField("helper") }) {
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
