/*
 * Collects the visible text of a view tree so tests can assert on what a screen shows. Both text
 * overloads fill one StringBuilder through the private recursive walk. waitFor polls the
 * activity's text while moving the main looper's clock forward.
 */
package com.jh.news;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.test.Robo;

/** What a screen shows: the texts of its visible views, one a line. */
public final class Screen {

	private Screen() {
	}

	public static String text(Activity activity) {
		StringBuilder out = new StringBuilder();
		text(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	/** Waits until the screen shows the text, frame by frame (lists lay out their rows on the next frames). */
	public static void waitFor(Activity activity, String shown) {
		Robo.waitUntil(() -> {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			return text(activity).contains(shown);
		});
	}

	public static String text(View view) {
		StringBuilder out = new StringBuilder();
		text(view, out);
		return out.toString();
	}

	/**
	 * The walk is pre-order. A view that isn't VISIBLE (INVISIBLE or GONE) is skipped together
	 * with all its children, and empty TextViews add nothing. For example, a visible layout
	 * holding a TextView "A" and a gone TextView "B" gives "A\n".
	 */
	private static void text(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) {
				out.append(text).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				text(group.getChildAt(i), out);
			}
		}
	}
}
