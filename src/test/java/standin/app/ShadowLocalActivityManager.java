// Stands in for the activity embedding of android.app.LocalActivityManager (a screen hosted inside
// another screen's layout, as NormalWebFragment hosts NormalWebActivity). The framework's one starts
// and moves the hosted activities through ActivityThread.startActivityNow / performResumeActivity /
// performPauseActivity, which Robolectric does not support. A Robolectric shadow: each hosted
// activity is built and driven with Robolectric's own ActivityController (created, started and
// post-created when started, resumed while the manager is resumed), and startActivity returns its
// Window as the framework's does. The id -> activity map serves getActivity, getCurrentActivity,
// getCurrentId and destroyActivity. Single mode pauses the current activity when another id starts.
// Not done: the hosted activity has no parent (getParent() is null), the finishing flag of
// dispatchPause is not passed on, FLAG_ACTIVITY_CLEAR_TOP / single-top new intents are not
// delivered (another intent under the same id replaces the activity), saved states are not kept.
package standin.app;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {

	/**
	 * The states are ordered CREATED < STARTED < RESUMED, and moveTo relies on these comparisons.
	 * The manager and each hosted activity each hold one of them.
	 */
	private static final int CREATED = 1;
	private static final int STARTED = 2;
	private static final int RESUMED = 3;

	/** A hosted activity, its intent and how far it has come. */
	private static final class Hosted {
		ActivityController<? extends Activity> controller;
		Intent intent;
		int state;
	}

	/**
	 * The real manager, read only for its private mSingleMode field.
	 */
	@RealObject
	private LocalActivityManager real;

	/**
	 * Insertion order: moveAll and dispatchDestroy handle activities in the order their ids were
	 * first started.
	 */
	private final Map<String, Hosted> activities = new LinkedHashMap<>();
	/**
	 * Null when nothing was started or the current activity was destroyed. getCurrentActivity then
	 * returns null, since a lookup of the null key finds nothing.
	 */
	private String currentId;
	/**
	 * The manager counts as created until dispatchResume, so activities started before that are
	 * left started, not resumed.
	 */
	private int state = CREATED;

	private boolean singleMode() {
		return ReflectionHelpers.getField(real, "mSingleMode");
	}

	/** Moves a hosted activity to the state, as the framework's moveToState does. */
	private static void moveTo(Hosted r, int desired) {
		// The steps run in order, so one call can cross several states: RESUMED to CREATED pauses
		// then stops, and CREATED to RESUMED restarts then resumes. A move to the state already
		// held does nothing.
		if (r.state == RESUMED && desired < RESUMED) {
			r.controller.pause();
			r.state = STARTED;
		}
		if (r.state == STARTED && desired == CREATED) {
			r.controller.stop();
			r.state = CREATED;
		}
		if (r.state == CREATED && desired > CREATED) {
			// An activity in CREATED here was started once and then stopped, so restart is the
			// matching call; the first start is made in startActivity.
			r.controller.restart();
			r.state = STARTED;
		}
		if (r.state == STARTED && desired == RESUMED) {
			r.controller.resume();
			r.state = RESUMED;
		}
	}

	@Implementation
	protected Window startActivity(String id, Intent intent) {
		Hosted r = activities.get(id);
		Hosted current = activities.get(currentId);
		// The outgoing activity is paused only while the manager is resumed; otherwise it is not
		// resumed either.
		if (singleMode() && current != null && current != r && state == RESUMED) {
			moveTo(current, STARTED);
		}
		// filterEquals compares action, data, type, class, package and categories but not extras,
		// so the same screen started with other extras keeps its activity.
		if (r != null && (!r.intent.filterEquals(intent) || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0)) {
			// another activity under this id: the one there goes
			destroy(id);
			r = null;
		}
		if (r == null) {
			r = new Hosted();
			r.intent = intent;
			// Driven only as far as post-create here; resuming follows from the manager's state
			// just below.
			r.controller = Robolectric.buildActivity(activityClass(intent), intent).create().start().postCreate(null);
			r.state = STARTED;
			activities.put(id, r);
			if (state == RESUMED) {
				moveTo(r, RESUMED);
			}
		} else {
			// An existing activity is brought to the manager's state. In single mode this can
			// resume one that was paused when another id took over.
			moveTo(r, state);
		}
		currentId = id;
		return r.controller.get().getWindow();
	}

	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			// An intent naming a class that cannot be loaded fails here, with the intent in the
			// message.
			throw new IllegalArgumentException(intent.toString(), e);
		}
	}

	private Window destroy(String id) {
		Hosted r = activities.remove(id);
		if (r == null) {
			return null;
		}
		// Stopped first, so the controller is destroyed from the stopped state whatever state the
		// activity was in.
		moveTo(r, CREATED);
		r.controller.destroy();
		// The current id is cleared only when the destroyed activity was the current one.
		if (Objects.equals(id, currentId)) {
			currentId = null;
		}
		// The destroyed activity's window; null was returned above for an unknown id.
		return r.controller.get().getWindow();
	}

	@Implementation
	protected Window destroyActivity(String id, boolean finish) {
		return destroy(id);
	}

	@Implementation
	protected Activity getActivity(String id) {
		Hosted r = activities.get(id);
		return r == null ? null : r.controller.get();
	}

	@Implementation
	protected Activity getCurrentActivity() {
		return getActivity(currentId);
	}

	@Implementation
	protected String getCurrentId() {
		return currentId;
	}

	/** Moves the activities to the manager's state: in single mode only the current one, except when stopping. */
	private void moveAll() {
		for (Map.Entry<String, Hosted> e : activities.entrySet()) {
			// In single mode only the current activity follows a resume or pause, but a stop takes
			// every activity to CREATED.
			if (state == CREATED || !singleMode() || Objects.equals(e.getKey(), currentId)) {
				moveTo(e.getValue(), state);
			}
		}
	}

	@Implementation
	protected void dispatchResume() {
		state = RESUMED;
		moveAll();
	}

	@Implementation
	protected void dispatchPause(boolean finishing) {
		state = STARTED;
		moveAll();
	}

	@Implementation
	protected void dispatchStop() {
		state = CREATED;
		moveAll();
	}

	@Implementation
	protected void dispatchDestroy(boolean finishing) {
		// Iterates over a copy of the ids, because destroy removes entries from the map.
		for (String id : new ArrayList<>(activities.keySet())) {
			destroy(id);
		}
	}
}
