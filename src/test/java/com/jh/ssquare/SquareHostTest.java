package com.jh.ssquare;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import com.jh.common.login.FreshStartApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.test.Robo;

/** The host hands the signed-in user to the square (GetUserInfoTask → ISquareAppInit.setUserInfo). */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshStartApplication.class)
public class SquareHostTest {

	@BeforeClass
	public static void server() {
		Robo.server();
	}

	@Test
	public void theSignedInUserIsKeptForTheSquare() {
		// the login broadcast's receiver loads the user (GetUserInfoTask), then tells the square
		String me = SquareFeedTest.login();
		SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("cache_circle_userInfo", Context.MODE_PRIVATE);
		// The user info arrives through an asynchronous chain after the login broadcast, so the
		// stored id is polled for before the name is read.
		Robo.waitUntil(() -> me.equals(sp.getString("key_userId", "")));
		assertEquals("张明", sp.getString("key_userName", ""));
	}
}
