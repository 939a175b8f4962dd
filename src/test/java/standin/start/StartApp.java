/*
 * Launches InitAcitivity from the package manager's launch intent, then walks from screen to
 * screen. For each screen it advances the main looper in one-second steps, keeps the fullest text
 * dump, taps through the guide and follows the next started intent. The walk ends after five
 * screens, when nothing is started within fifteen steps, when an intent names the current screen's
 * class, or when an intent carries CancelProcessor.EXIT_APP. In that last case it prints the
 * latest toast and whether the relaunched screen closes. The app's executors get real time from
 * pause, while ShadowLooper only moves the looper's clock.
 */
package standin.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jh.common.appmanager.CancelProcessor;
import com.jh.startpage.activity.InitAcitivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;


import standin.server.StandinServer;
import standin.test.Robo;

/**
 * The start command (see README): runs the app as a phone would, on Robolectric. With the server stand-in up,
 * the app from the manifest is created and its launcher screen is started; what each screen shows is printed. The
 * launcher's licence check is refused before its countdown ends: the app shows its toast and exits (the launcher,
 * opened again with the exit flag, closes), so the start ends there. Past the countdown the launcher would open
 * the guide (on a first run) and the main screen; the tests start those behind the check.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@BeforeClass
	public static void server() {
		StandinServer.start();
	}

	@Test
	public void start() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// setup() runs the launcher through resume, which is where its background licence check
		// begins.
		Activity screen = Robolectric.buildActivity(InitAcitivity.class, launch).setup().get();
		// the launcher's licence check runs in the background; the server's refusal comes well inside the countdown
		Robo.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		// The wait above only peeks, so the refusal's intent stays queued for the first round
		// below. The loop follows at most five screens, and screen turns null when the chain ends.
		for (int i = 0; i < 5 && screen != null; i++) {
			Intent next = null;
			String shown = "";
			// Each screen gets up to fifteen rounds, each a 100 ms real sleep plus one second of
			// looper time: about fifteen seconds on the app's clock.
			for (int s = 0; s < 15 && next == null; s++) {
				pause();
				ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
				StringBuilder text = new StringBuilder();
				print(screen.getWindow().getDecorView(), text);
				// Keeps the longest dump, so a screen that clears or hides views just before
				// moving on still prints its fullest state.
				shown = text.length() > shown.length() ? text.toString() : shown;
				// Runs on every screen; on a screen without the guide both lookups find nothing
				// and nothing is tapped.
				pressEnter(screen);
				// getNextStartedActivity takes the intent off the queue, so each started intent is
				// handled once.
				next = shadowOf(screen).getNextStartedActivity();
			}
			System.out.print("=== " + screen.getClass().getName() + " ===\n" + shown);
			if (next != null && next.getBooleanExtra(CancelProcessor.EXIT_APP, false)) {
				screen.finish(); // the exit clears the task (FLAG_ACTIVITY_CLEAR_TASK), which Robolectric does not keep
				// start(next) builds the relaunched screen; isFinishing tells whether it finished
				// itself while handling the exit flag during setup.
				System.out.print("=== toast ===\n" + ShadowToast.getTextOfLatestToast() + "\n=== exit ===\n"
						+ next.getComponent().getClassName() + " opened with the exit flag: "
						+ (start(next).isFinishing() ? "it closes, the app has exited\n" : "it stays open\n"));
				break;
			}
			// A missing intent, or one naming the current screen's own class, ends the walk;
			// otherwise the walk would repeat that screen. Any other intent's class becomes the
			// next screen.
			screen = next == null || screen.getClass().getName().equals(next.getComponent().getClassName()) ? null : start(next);
		}
	}

	/** Background work (the app's executors) runs in real time while the looper's clock is advanced. */
	private static void pause() {
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			// An interrupt is turned into an unchecked exception, so the test fails instead of
			// running on with a shortened pause.
			throw new IllegalStateException(e);
		}
	}

	private static Activity start(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			// Two seconds of looper time let the new screen's posted work run before its texts are
			// read.
			ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
			return activity;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** On the guide, pages to its last page and taps the button that it shows. */
	private static void pressEnter(Activity screen) {
		View pager = screen.findViewById(com.pelmedor.commonlib.R.id.vp_guide);
		// A pager without an adapter is skipped. With one, it jumps straight to the last page,
		// getCount() - 1, e.g. page 2 of 3.
		if (pager instanceof ViewPager && ((ViewPager) pager).getAdapter() != null) {
			((ViewPager) pager).setCurrentItem(((ViewPager) pager).getAdapter().getCount() - 1);
			// Idling runs the work the page change posted, so the last page's button is visible
			// before the search.
			ShadowLooper.idleMainLooper();
		}
		// Searches only visible views, because every guide page holds a btn_guide and only the
		// last page's may be tapped.
		View enter = shown(screen.getWindow().getDecorView(), com.pelmedor.commonlib.R.id.btn_guide);
		if (enter != null) {
			enter.performClick();
		}
	}

	/** The visible view with this id (each guide page holds one; only the last page's is visible). */
	private static View shown(View view, int id) {
		// An invisible or gone view hides its whole subtree, so the search stops there.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view.getId() == id) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = shown(((ViewGroup) view).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The texts that the screen shows, one a line; buttons in brackets. */
	private static void print(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			// An EditText prints its hint instead of its text, so an empty field still shows its
			// prompt. The EditText test must come first, since EditText is a TextView.
			CharSequence text = view instanceof EditText ? ((EditText) view).getHint() : ((TextView) view).getText();
			if (text != null && text.length() > 0) {
				// Buttons are TextViews too, so they reach this point and are set apart by
				// brackets.
				out.append(view instanceof Button ? "[" + text + "]" : text).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), out);
			}
		}
	}
}
