/*
 * Robolectric tests of the start screen InitAcitivity. Each test builds the screen, answers its
 * licence request with Robo.refused(), and, where the countdown matters, advances the main looper
 * until the screen starts its successor. State.get().licenceChecks counts licence requests across
 * the whole class, so the first test compares against the count it reads on entry. The "txad"
 * shared preferences decide the route: without the "ISFirst" entry the countdown leads to the
 * guide, and that first run itself records it.
 */
package com.jh.startpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jh.common.appmanager.CancelProcessor;
import com.jh.common.login.FreshStartApplication;
import com.jh.placerTemplate.activity.MainActivity;
import com.jh.startpage.activity.GuideActivity;
import com.jh.startpage.activity.InitAcitivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import standin.server.State;
import standin.test.Robo;

/**
 * The start screen asks the licence server whether the app may run; refused, it shows so and the app exits. Behind
 * that check the start screen counts down to the guide (first run) or the main screen, which shows the menu of the
 * assets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshStartApplication.class)
public class StartScreensTest {

	/**
	 * Runs once, before any test in the class, so every screen built below meets the same
	 * Robo.server() setup.
	 */
	@BeforeClass
	public static void server() {
		Robo.server();
	}

	/** Runs the start screen behind its licence check (refused) and its countdown; returns the screen it opens. */
	private static Intent countDown() {
		// The screen must exist before Robo.refused() can answer the licence request it sends
		// while starting.
		Activity init = Robolectric.buildActivity(InitAcitivity.class).setup().get();
		Robo.refused();
		Intent next = null;
		// Advances the clock one second at a time and stops at the first started screen. After
		// eight seconds with nothing started, null is returned.
		for (int s = 0; s < 8 && next == null; s++) {
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			next = shadowOf(init).getNextStartedActivity();
		}
		// The start screen closes itself once it hands over, so back cannot return to it.
		assertTrue(init.isFinishing());
		return next;
	}

	@Test
	public void theLicenceCheckIsRefusedAndTheAppExitsAgainOnTheNextStartWithoutAsking() {
		// Taking the count here keeps the later checks independent of requests made by other tests
		// in the class.
		int asked = State.get().licenceChecks.size();
		Robolectric.buildActivity(InitAcitivity.class).setup();
		// Robo.refused() hands back the intent the screen starts after the refusal. That intent
		// carries the CancelProcessor.EXIT_APP flag.
		Intent exit = Robo.refused();
		assertEquals("应用未授权，即将退出", ShadowToast.getTextOfLatestToast());
		assertEquals(asked + 1, State.get().licenceChecks.size());
		assertTrue(exit.getBooleanExtra(CancelProcessor.EXIT_APP, false));
		// A start screen launched with that exit intent finishes at once rather than showing
		// itself.
		assertTrue(Robolectric.buildActivity(InitAcitivity.class, exit).setup().get().isFinishing());

		// Clearing the toasts makes the later toast check prove that a second toast was shown, not
		// that the first one is still there.
		ShadowToast.reset();
		Robolectric.buildActivity(InitAcitivity.class).setup();
		assertTrue(Robo.refused().getBooleanExtra(CancelProcessor.EXIT_APP, false));
		assertEquals("应用未授权，即将退出", ShadowToast.getTextOfLatestToast());
		// The count is still one above the entry value, so the second start refused without
		// sending another licence request.
		assertEquals(asked + 1, State.get().licenceChecks.size());
	}

	@Test
	public void firstRunShowsTheGuideOnceThenTheMainScreen() {
		// The first countdown records the first run, so the second countdown in the same test
		// skips the guide.
		assertEquals(GuideActivity.class.getName(), countDown().getComponent().getClassName());
		assertEquals(MainActivity.class.getName(), countDown().getComponent().getClassName());
	}

	@Test
	public void laterRunsGoStraightToTheMainScreenWithTheMenu() {
		// With "ISFirst" already present, the countdown below takes the later-run branch straight
		// to MainActivity.
		RuntimeEnvironment.getApplication().getSharedPreferences("txad", Context.MODE_PRIVATE).edit()
				.putString("ISFirst", "1.0").commit();
		Intent main = countDown();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		// The menu arrives asynchronously, so the test waits for one label before checking that
		// the others are present.
		Robo.waitUntil(() -> MainScreen.find(screen.getWindow().getDecorView(), "便民服务") != null);
		assertNotNull(MainScreen.find(screen.getWindow().getDecorView(), "要闻"));
		assertNotNull(MainScreen.find(screen.getWindow().getDecorView(), "首页"));
	}
}
