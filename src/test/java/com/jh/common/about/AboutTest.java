package com.jh.common.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.common.appmanager.CancelProcessor;
import com.jh.common.org.GetOrgInfoActivity;
import com.jh.news.more.activity.AppAboutActivity;
import com.jh.news.more.activity.NewsFeedBackActivity;
import com.jh.common.login.FreshStartApplication;
import com.pelmedor.commonlib.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import standin.server.StandinServer;
import standin.test.Robo;

/** The about page (AppAboutActivity): check for update, publisher information. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshStartApplication.class)
public class AboutTest {

	@BeforeClass
	public static void server() {
		Robo.server();
	}

	/**
	 * The update check's app-validity answer refuses: the app is made invalid and asked to exit. The verdict is kept:
	 * when a later check fails (the server out of reach), the app is refused again.
	 */
	@Test
	public void checkForUpdateIsRefusedAndTheAppExitsAgainWhenALaterCheckFails() {
		AppAboutActivity about = Robolectric.buildActivity(AppAboutActivity.class).setup().get();
		about.findViewById(R.id.ll_common_about_checkupdate_view).performClick();
		assertTrue(Robo.refused().getBooleanExtra(CancelProcessor.EXIT_APP, false));
		assertFalse(ShadowToast.showedToast(about.getString(R.string.current_is_newest)));

		StandinServer.stop();
		try {
			about.findViewById(R.id.ll_common_about_checkupdate_view).performClick();
			assertTrue(Robo.refused().getBooleanExtra(CancelProcessor.EXIT_APP, false));
		} finally {
			StandinServer.start();
		}
		assertTrue(ShadowToast.showedToast(about.getString(R.string.get_version_fail_try_again)));
	}

	@Test
	public void publisherInformation() {
		AppAboutActivity about = Robolectric.buildActivity(AppAboutActivity.class).setup().get();
		about.findViewById(R.id.setting_orginfo).performClick();
		Intent intent = shadowOf(about).getNextStartedActivity();
		assertEquals(GetOrgInfoActivity.class.getName(), intent.getComponent().getClassName());
		GetOrgInfoActivity info = Robolectric.buildActivity(GetOrgInfoActivity.class, intent).setup().get();
		Robo.waitUntil(() -> "城市日报社".equals(((TextView) info.findViewById(R.id.org_name)).getText().toString()));
		assertEquals("010-66668888", ((TextView) info.findViewById(R.id.org_phone)).getText().toString());
		assertEquals("人民路1号", ((TextView) info.findViewById(R.id.org_address)).getText().toString());
	}

	/** A photo taken for the feedback with the camera app, on Android 7 or later, is added to the feedback. */
	@Test
	public void aPhotoTakenForTheFeedbackIsAdded() throws Exception {
		// as Android 7 or later does for an app that targets it: a file:// address handed to another app is refused
		StrictMode.class.getMethod("enableDeathOnFileUriExposure").invoke(null);
		try {
			NewsFeedBackActivity screen = Robolectric.buildActivity(NewsFeedBackActivity.class).setup().get();
			LinearLayout pictures = (LinearLayout) screen.findViewById(R.id.common_ll_feedback_img1);
			int shown = pictures.getChildCount();
			screen.showPictureSelectView();
			shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
			Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
			// the camera app writes the photo where it was asked to: the file the address names, in the external cache
			Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			try (OutputStream out = new FileOutputStream(new File(screen.getExternalCacheDir(), output.getLastPathSegment()))) {
				Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
			assertEquals(shown + 1, pictures.getChildCount());
		} finally {
			StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
		}
	}
}
