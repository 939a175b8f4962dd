/*
 * Tests the long-unused reminder through the time it stores. Leaving a screen while another task
 * is on top writes latestPauseTime to the UnusedForLongTime preferences, and
 * UnusedForLongTimeService posts a notice when that time is a notice span old. The tests imitate
 * the passing week by moving the stored time back by getNoticeTimeSpace, then create the service
 * and wait for its notification. The running tasks that the ActivityManager shadow reports decide
 * whether the app counts as left or closed.
 */
package com.jh.common.messagecenter.notification.unusedforlongtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.jh.common.login.FreshStartApplication;
import com.jh.news.more.activity.SettingActivity;
import com.jh.placerTemplate.activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Collections;

import standin.test.Robo;

/** The 7-day reminder: a screen stopped as the user leaves the app records the time; the reminder service finds it a week on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshStartApplication.class)
public class UnusedForLongTimeTest {

	@BeforeClass
	public static void server() {
		Robo.server();
	}

	@Test
	public void aWeekAfterTheAppWasLeftTheUserIsReminded() {
		Application app = RuntimeEnvironment.getApplication();
		// setup leaves the screen resumed, so the pause and stop below are the real steps of
		// leaving it.
		ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class).setup();
		// the user goes to the home screen, whose task is now on top, and the screen stops
		ActivityManager.RunningTaskInfo home = new ActivityManager.RunningTaskInfo();
		home.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(home));
		// Read before the stop, so a stored time at or after it proves that the write happened
		// during this stop.
		long left = System.currentTimeMillis();
		screen.pause().stop();
		SharedPreferences kept = app.getSharedPreferences("UnusedForLongTime", Context.MODE_PRIVATE);
		long paused = kept.getLong("latestPauseTime", 0);
		assertTrue(paused >= left);
		Intent started;
		// Skips the other started services until it reaches the reminder service's own intent,
		// which the stop requested.
		while ((started = shadowOf(app).getNextStartedService()) != null
				&& !UnusedForLongTimeService.class.getName().equals(started.getComponent().getClassName())) {
		}
		// a week later the reminder service, at its first check (10 s after it starts), reminds the user
		kept.edit().putLong("latestPauseTime", paused - UnusedForLongTime.getNoticeTimeSpace()).commit();
		Robolectric.buildService(UnusedForLongTimeService.class, started).create();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Robo.waitUntil(() -> !shadowOf(nm).getAllNotifications().isEmpty());
		Notification notice = shadowOf(nm).getAllNotifications().get(0);
		// The expected ticker is built from the app's own label, so the check holds whatever that
		// label is.
		String name = app.getApplicationInfo().loadLabel(app.getPackageManager()).toString();
		assertEquals("您已经很久没有使用过" + name + "了,快来看看新内容吧!", notice.tickerText.toString());
	}

	@Test
	public void aWeekAfterTheAppWasClosedTheUserIsReminded() {
		Application app = RuntimeEnvironment.getApplication();
		// the app was closed: no task of its own is left running
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.emptyList());
		app.getSharedPreferences("UnusedForLongTime", Context.MODE_PRIVATE).edit()
				.putLong("latestPauseTime", System.currentTimeMillis() - UnusedForLongTime.getNoticeTimeSpace()).commit();
		// Built without an intent, as when the service is started on its own; create alone is
		// enough to reach its check.
		Robolectric.buildService(UnusedForLongTimeService.class).create();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Robo.waitUntil(() -> !shadowOf(nm).getAllNotifications().isEmpty());
		String name = app.getApplicationInfo().loadLabel(app.getPackageManager()).toString();
		assertEquals("您已经很久没有使用过" + name + "了,快来看看新内容吧!", shadowOf(nm).getAllNotifications().get(0).tickerText.toString());
	}

	@Test
	public void leavingTheMainScreenRecordsTheTimeSoNoOldTimeReminds() {
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferences kept = app.getSharedPreferences("UnusedForLongTime", Context.MODE_PRIVATE);
		// A week-old time is planted first; if leaving the main screen recorded nothing, that old
		// value would stay and fail the final check.
		kept.edit().putLong("latestPauseTime", System.currentTimeMillis() - UnusedForLongTime.getNoticeTimeSpace()).commit();
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
		// The launcher is put on top so that the stop counts as the user leaving the app.
		Robo.onTop(app, new ComponentName("com.android.launcher", "com.android.launcher.Launcher"));
		long left = System.currentTimeMillis();
		screen.pause().stop();
		// the reminder service's check reads a time of now, not the week-old one
		assertTrue(kept.getLong("latestPauseTime", 0) >= left);
	}
}
