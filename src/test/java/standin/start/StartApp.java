package standin.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jh.startpage.activity.InitAcitivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;


import standin.server.StandinServer;

/**
 * The start command (see README): runs the app as a phone would, on Robolectric. With the server stand-in up,
 * the app from the manifest is created, its launcher screen is started and driven past its countdown (and the
 * guide, on a first run) to the main screen; what each screen shows is printed.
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
		Activity screen = Robolectric.buildActivity(InitAcitivity.class, launch).setup().get();
		for (int i = 0; i < 5 && screen != null; i++) {
			print(screen);
			Intent next = null;
			for (int s = 0; s < 15 && next == null; s++) {
				ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
				pressEnter(screen);
				next = shadowOf(screen).getNextStartedActivity();
			}
			screen = next == null ? null : start(next);
		}
	}

	private static Activity start(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
			return activity;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** On the guide, taps the button that its last page shows. */
	private static void pressEnter(Activity screen) {
		View enter = screen.findViewById(com.pelmedor.commonlib.R.id.btn_guide);
		if (enter != null && enter.getVisibility() == View.VISIBLE && enter.isShown()) {
			enter.performClick();
		}
	}

	private static void print(Activity screen) {
		System.out.println("=== " + screen.getClass().getName() + " ===");
		print(screen.getWindow().getDecorView(), "");
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = view instanceof EditText ? ((EditText) view).getHint() : ((TextView) view).getText();
			if (text != null && text.length() > 0) {
				System.out.println(indent + (view instanceof Button ? "[" + text + "]" : text));
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent);
			}
		}
	}
}
