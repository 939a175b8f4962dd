package com.jh.news;

import static org.junit.Assert.assertTrue;

import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;

import org.robolectric.RuntimeEnvironment;

import standin.test.Robo;

/** Signs in the seeded account once the app has started (its start signs in anonymously in the background). */
public final class SignIn {

	private SignIn() {
	}

	public static String seededUser() {
		Robo.waitUntil(ContextDTO::hasContextString);
		ILoginService.getIntance().login(RuntimeEnvironment.getApplication(), "13800138000", "123456");
		assertTrue(ILoginService.getIntance().isUserLogin());
		return ILoginService.getIntance().getLoginUserId();
	}
}
