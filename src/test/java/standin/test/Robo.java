/*
 * Lets the tests drive Robolectric's main looper while real background threads run. waitUntil and
 * settle alternate idling the looper with 10 ms sleeps, and both fail through pause with
 * AssertionError after 60 seconds of wall time. refused builds on waitUntil to take the exit
 * request that a refused check starts. onTop fakes the running task, and started captures what
 * some code starts from a screen.
 */
package standin.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import standin.server.StandinServer;

/** What the tests share: the server stand-in, and waiting for background work while the main looper runs. */
public final class Robo {

	private Robo() {
	}

	public static void server() {
		StandinServer.start();
	}

	/** Idles the main looper until the condition holds (background tasks post their results there). */
	public static void waitUntil(BooleanSupplier done) {
		// The deadline is 60 seconds of wall time and is checked in pause, not here.
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			// Idles before testing the condition, so results that background tasks posted are
			// applied first. A condition that already holds returns after one idle.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			pause(end);
		}
	}

	/**
	 * Idles the main looper until nothing more is posted to it for a while: the background work that the test started
	 * (tasks that post their results) has ended, so none of it posts into the next test's setup.
	 */
	public static void settle() {
		long end = System.currentTimeMillis() + 60000;
		long quietSince = System.currentTimeMillis();
		// Returns only after 300 ms of wall time with nothing pending. Any pending work resets the
		// quiet clock; for example, work posted at 0 and 200 ms ends the wait at about 500 ms.
		while (System.currentTimeMillis() - quietSince < 300) {
			if (!shadowOf(Looper.getMainLooper()).isIdle()) {
				shadowOf(Looper.getMainLooper()).idle();
				quietSince = System.currentTimeMillis();
			}
			pause(end);
		}
	}

	/** A short pause between two looks at the main looper, failing once the deadline has passed. */
	private static void pause(long end) {
		// The deadline is checked before sleeping, so a wait can overrun it by at most one round.
		if (System.currentTimeMillis() > end) {
			throw new AssertionError("timed out waiting");
		}
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Waits for a check of the app's validity (the start's licence check, the update check's answer) to refuse the
	 * app, which then asks to exit (AppManager.exitApp opens the root or launcher screen with the exit flag). Returns
	 * that request; what a test does next begins behind the check.
	 */
	public static Intent refused() {
		Application app = RuntimeEnvironment.getApplication();
		Intent[] exit = new Intent[1];
		// The one-element array lets the lambda keep the intent it took. getNextStartedActivity
		// removes it from the queue, so callers must use the returned value.
		waitUntil(() -> (exit[0] = shadowOf(app).getNextStartedActivity()) != null);
		// One more idle runs whatever the app posted after starting the exit screen.
		shadowOf(Looper.getMainLooper()).idle();
		return exit[0];
	}

	/** The screen on top, as a phone reports the running task's top activity to this context's ActivityManager. */
	public static void onTop(Context context, ComponentName screen) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = screen;
		// Replaces the whole task list with this one task, so the screen given here is the only
		// task reported.
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
	}

	/** What the starter starts from a screen of the app. */
	public static Intent started(Consumer<Activity> starter) {
		// A plain Activity as caller; whatever the starter starts from it is recorded on its
		// shadow.
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		starter.accept(caller);
		// Null when the starter started nothing.
		return shadowOf(caller).getNextStartedActivity();
	}
}
