/*
 * Signs the seeded account in for a test and returns its user id. It first lets the app's own
 * background sign-in at start-up settle, so that sign-in cannot undo the test's.
 */
package com.jh.news;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginTest;

import org.robolectric.RuntimeEnvironment;

import standin.test.Robo;

/** Signs in the seeded account once the app has started (its start signs in anonymously in the background). */
public final class SignIn {

	private SignIn() {
	}

	public static String seededUser() {
		// the anonymous sign-in announces itself (login_content 3, which the news receiver takes as a
		// failed sign-in and so clears the signed-in mark): let that through first
		Robo.waitUntil(() -> ContextDTO.hasContextString() && !LoginTest.loginQueueRunning());
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		// Runs what the anonymous sign-in left queued on the main thread, so its clearing of the
		// signed-in mark lands before the login below rather than after it.
		shadowOf(Looper.getMainLooper()).idle();
		ILoginService.getIntance().login(RuntimeEnvironment.getApplication(), "13800138000", "123456");
		assertTrue(ILoginService.getIntance().isUserLogin());
		return ILoginService.getIntance().getLoginUserId();
	}
}
