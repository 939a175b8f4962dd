/*
 * Robolectric test that the start screen still hands over when a splash ad slot is configured but
 * no ad network answers. Preferences name the slot, the ad component "tcad" must be registered,
 * and the splash layout's child count is compared before and after the countdown.
 */
package com.jh.tccomponentinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.jh.component.getImpl.ImplerControl;
import com.jh.startpage.activity.InitAcitivity;
import com.jh.tccomponentinterface.interfaces.IShowAd;
import com.pelmedor.commonlib.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.test.Robo;

/** SDK ads (component tcad): a configured splash slot goes through the ad component; with no ad network the start goes on (behind its refused licence check). */
@RunWith(RobolectricTestRunner.class)
public class SdkAdTest {

	@BeforeClass
	public static void server() {
		Robo.server();
	}

	@Test
	public void configuredSplashSlotShowsNoAdAndTheStartGoesOn() {
		// Writes a splash slot id and an app id into the "txad" preferences that the start screen
		// reads when it decides whether to ask for an ad.
		RuntimeEnvironment.getApplication().getSharedPreferences("txad", Context.MODE_PRIVATE).edit()
				.putString("StartAD", "8060713489871054").putString("GDTAppId", "1105302123").commit();
		// Fails early if no "tcad" implementation of IShowAd is registered, because the test would
		// then not exercise the ad path at all.
		assertNotNull(ImplerControl.getInstance().getImpl("tcad", IShowAd.IShowAd, null));
		Activity init = Robolectric.buildActivity(InitAcitivity.class).setup().get();
		Robo.refused();
		ViewGroup splash = (ViewGroup) init.findViewById(R.id.init_layout);
		// This count is taken after the licence answer, so an equal count later means no ad view
		// was added to the splash layout.
		int shown = splash.getChildCount();
		Intent next = null;
		// Same bounded wait as in the start screen tests: at most eight one-second steps, ending
		// at the first started screen.
		for (int s = 0; s < 8 && next == null; s++) {
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			next = shadowOf(init).getNextStartedActivity();
		}
		assertNotNull(next);
		assertTrue(init.isFinishing());
		assertEquals(shown, splash.getChildCount());
	}
}
