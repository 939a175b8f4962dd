/*
 * Test helpers that open MainActivity the way a new process would and then drive its views. show()
 * clears three static singletons by reflection before it builds the activity, and open() also
 * waits for a seeded carousel title. tap() and opened() find an entry by its text with find(), a
 * depth-first search of the view tree. They click the nearest clickable ancestor and idle the main
 * looper. started() removes the starts already queued on the application before a tap, so the
 * intent it returns belongs to that tap.
 */
package com.jh.startpage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jh.placerTemplate.activity.MainActivity;
import com.jh.placerTemplate.placer.WidgetControler;
import com.jh.templateinterface.menu.clickbinder.MenuBinder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import standin.test.Robo;

/** The main screen as a newly started app shows it, with its carousel loaded; started behind the start's licence check. */
public final class MainScreen {

	private MainScreen() {
	}

	/**
	 * Opens the main screen. The widget pool and the menu binders (the main screen's, the More
	 * menu's) keep the first screen that used them for the whole process; they are dropped first so
	 * that they belong to this screen and the ones it opens, as in a new process.
	 */
	public static Activity open() {
		Activity screen = show();
		Robo.waitUntil(() -> find(screen.getWindow().getDecorView(), "城市地铁三号线今日开通") != null);
		return screen;
	}

	/** Opens the main screen without waiting for its carousel. */
	public static Activity show() {
		try {
			// The three fields are statics, so each set(null, null) call clears the singleton for
			// the whole process.
			for (Field f : new Field[] { WidgetControler.class.getDeclaredField("instance"),
					MenuBinder.class.getDeclaredField("binder"), com.pelmedor.moremenu.MenuBinder.class.getDeclaredField("binder") }) {
				// The fields are not public, so access has to be granted before they can be set.
				f.setAccessible(true);
				f.set(null, null);
			}
		} catch (Exception e) {
			// Reflection failures, such as a renamed field, become unchecked exceptions, so
			// callers need no throws clause.
			throw new IllegalStateException(e);
		}
		// setup() runs the activity through create, start and resume, with an empty Intent as its
		// launch intent.
		return Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
	}

	/** Waits for the main screen's start to have read the first-level columns, which columns wait for before they load. */
	public static void columnsRead() {
		// Polls the startinitactivity preferences until finish_firstParts is true; a flag that was
		// never written counts as false.
		Robo.waitUntil(() -> RuntimeEnvironment.getApplication().getSharedPreferences("startinitactivity", Context.MODE_PRIVATE)
				.getBoolean("finish_firstParts", false));
	}

	/** Taps the entry showing the text (its title sits in the clickable item view). */
	public static void tap(Activity screen, String text) {
		// The wait only proves the entry exists; the view is looked up again because the lambda's
		// result is not kept.
		Robo.waitUntil(() -> find(screen.getWindow().getDecorView(), text) != null);
		View v = find(screen.getWindow().getDecorView(), text);
		// Climbs from the text view to the first ancestor with a click listener, since that
		// ancestor handles the tap.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
		// the page opens after a short delay on the main looper
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	/** Taps the entry showing the text and returns the screen that it starts. */
	public static Intent opened(Activity screen, String text) {
		return started(() -> tap(screen, text));
	}

	/**
	 * The screen that the tap starts. Each test's application registers the news template's click
	 * handler again on the process-wide event bus, so a tap may start its screen more than once:
	 * starts left from earlier taps are dropped first.
	 */
	public static Intent started(Runnable tap) {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// Each call removes one queued start, so this empty loop drains every earlier start. A
		// duplicate from the event bus handlers cannot then be taken as this tap's start.
		while (app.getNextStartedActivity() != null) {
		}
		tap.run();
		// peek leaves the intent queued, so the get that follows returns the first start caused by
		// the tap; any duplicates stay queued until the next call.
		Robo.waitUntil(() -> app.peekNextStartedActivity() != null);
		return app.getNextStartedActivity();
	}

	/**
	 * Pre-order search that returns the first TextView whose text equals the string, in child
	 * order, or null when none matches. contentEquals compares characters, so styled text also
	 * matches.
	 */
	public static View find(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
