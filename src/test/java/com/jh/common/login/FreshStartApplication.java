/*
 * Clears the app's static singletons and shared context by reflection, then runs NewsApplication's
 * start-up, so each Robolectric test starts as a new process would.
 */
package com.jh.common.login;

import android.support.v4.content.LocalBroadcastManager;

import com.jh.common.bean.ContextDTO;
import com.jh.common.login.callback.LoginReceiver;
import com.jh.common.messagecenter.notification.unusedforlongtime.UnusedForLongTime;
import com.jh.news.com.utils.NewsApplication;
import com.jh.ssquare.cache.CircleSQLiteOpenHelper;

import java.lang.reflect.Field;

/**
 * NewsApplication started as a phone starts it, in a new process: the login service, the licence
 * check (which keeps the application it was made with), the session, the 7-day reminder's store
 * (which keeps the first application's preferences), the square's cache (whose
 * helper keeps the database of the application it was first opened with) and the local broadcast
 * manager (which keeps that application and every receiver registered since), with the login
 * receiver registered on it once, are created afresh rather than left over from an earlier test's
 * application in this JVM (a login task still running when that test ended would otherwise hold the
 * login queue; the square would show that test's posts, praises and comments before its own feed is
 * loaded; a sign-in would also reach the earlier applications' receivers, each syncing the user
 * again after the test has ended).
 */
public class FreshStartApplication extends NewsApplication {

	@Override
	public void onCreate() {
		try {
			// Every listed field is static, so set(null, null) clears it; setAccessible allows
			// writing fields that are not public.
			for (Field f : new Field[] { ILoginService.class.getDeclaredField("service"),
					CheckAndBind.class.getDeclaredField("instance"),
					UnusedForLongTime.class.getDeclaredField("unusedForLongTime"),
					CircleSQLiteOpenHelper.class.getDeclaredField("helper"),
					LocalBroadcastManager.class.getDeclaredField("mInstance"),
					LoginReceiver.class.getDeclaredField("receiver") }) {
				f.setAccessible(true);
				f.set(null, null);
			}
			ContextDTO.setContext(null);
		} catch (Exception e) {
			// A renamed or missing field fails the application's start-up, and so every test,
			// instead of leaving old state in place.
			throw new IllegalStateException(e);
		}
		// Runs last, so the start-up rebuilds the cleared singletons against this application.
		super.onCreate();
	}
}
