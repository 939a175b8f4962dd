/*
 * Checks how picture and video messages posted to the public account behave on the chat screen,
 * and how the recorded-video preview returns its result. The first test signs in, opens the
 * account and publishes messages through PfcService. It waits for their rows to appear, then
 * clicks them and reads the intents Robolectric records. The second test builds the preview screen
 * straight from an intent and reads the result it sets. Both tests use the shared application
 * state, so the first test depends on sign-in and account opening running in order.
 */
package com.jh.pfc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.Menu;
import android.view.Window;

import com.jh.common.app.application.AppSystem;
import com.jh.common.login.FreshStartApplication;
import com.jh.common.login.LoginTest;
import com.jh.pfc.activity.MainActivity;
import com.jh.pfc.activity.PublishImgShowActivity;
import com.jh.pfc.activity.VideoPlayerActivity;
import com.jh.pfc.activity.VideoProgressActivity;
import com.jh.platformComponentInterface.model.MessageItemModel;
import com.pelmedor.commonlib.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowEnvironment;

import standin.server.PfcService;
import standin.server.State;
import standin.test.Robo;

/** Picture and video messages of the public account. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshStartApplication.class)
public class PfcMediaTest {

	/**
	 * Runs once before any test in the class, so every test here uses the same Robo.server()
	 * state.
	 */
	@BeforeClass
	public static void server() {
		Robo.server();
	}

	@Test
	public void picturesPageInTheViewerAndAVideoGoesToItsDownload() {
		// a phone with its storage mounted (media messages need it)
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Sign-in comes before openAccount, because the account screen is opened as the signed-in
		// user.
		LoginTest.signIn("13800138000", "123456");
		MainActivity main = PfcAccountTest.openAccount();
		String appId = AppSystem.getInstance().getAppId();
		String first = State.fileUrl("appicon.png");
		String second = State.fileUrl("gridbg.png");
		String video = State.fileUrl("clip.mp4");
		PfcService.publish(appId, "IMAGE", "{\"content\":{\"url\":\"" + first + "\",\"thumbnail\":\"" + first + "\"}}");
		// Waiting here makes the first picture's row exist before the second picture is published,
		// so the second is the later of the two pictures. The "2/2" title below relies on that
		// order.
		Robo.waitUntil(() -> PfcPushTest.find(main, first) >= 0);
		PfcService.publish(appId, "IMAGE", "{\"content\":{\"url\":\"" + second + "\",\"thumbnail\":\"" + second + "\"}}");
		// The duration is given in seconds, 45, and the totalsize as a plain number. The test
		// later expects the model to carry 45000.
		PfcService.publish(appId, "VIDEO", "{\"content\":{\"url\":\"" + video + "\",\"thumbnail\":\"" + first
				+ "\",\"duration\":45,\"totalsize\":204800}}");
		// Both remaining messages must be on screen before their rows are looked up by URL; find
		// returns a negative index for a missing row.
		Robo.waitUntil(() -> PfcPushTest.find(main, second) >= 0 && PfcPushTest.find(main, video) >= 0);
		// the second picture opens the viewer on it, paging through both
		PfcPushTest.row(main, PfcPushTest.find(main, second)).findViewById(R.id.media_view).performClick();
		// getNextStartedActivity removes the intent from Robolectric's queue, so the video click's
		// intent is the next one read below.
		Intent show = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PublishImgShowActivity.class.getName(), show.getComponent().getClassName());
		// The viewer is built from the exact intent the click produced, so its title reflects the
		// extras the chat row passed.
		PublishImgShowActivity viewer = Robolectric.buildActivity(PublishImgShowActivity.class, show).setup().get();
		// Two pictures and one video were published, and the title reads 2/2. So the viewer counts
		// only the two pictures and opens on the second.
		assertEquals("2/2", viewer.getSupportActionBar().getTitle().toString());
		// the video is fetched first (its progress screen), 45 s long
		PfcPushTest.row(main, PfcPushTest.find(main, video)).findViewById(R.id.video_view).performClick();
		Intent progress = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(VideoProgressActivity.class.getName(), progress.getComponent().getClassName());
		// The clicked message travels to the progress screen as a serializable MessageItemModel
		// under the "result" extra.
		MessageItemModel item = (MessageItemModel) progress.getSerializableExtra("result");
		assertEquals(video, item.getLocalpath());
		// 45 seconds in the published JSON becomes 45000 here: 45 × 1000.
		assertEquals(45000, item.getDuration());
	}

	/** Previewing a recorded video before sending it: the send button hands the video back to the chat. */
	@Test
	public void sendingThePreviewedVideoReturnsIt() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class);
		intent.putExtra("type", 1);
		intent.putExtra("videopath", "/sdcard/clip.mp4");
		intent.putExtra("thumbnail", "/sdcard/clip.jpg");
		intent.putExtra("duration", 45000);
		VideoPlayerActivity preview = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
		// the phone builds the screen's menu when it shows it
		Menu menu = new RoboMenu(preview);
		// Calling onCreatePanelMenu with a RoboMenu fills the menu, so the send button in the
		// action view can be reached.
		preview.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		// The send button is not a menu item itself. It sits inside the action view of the
		// menu_publish_notice item.
		menu.findItem(R.id.menu_publish_notice).getActionView().findViewById(R.id.menu_btn_send).performClick();
		assertEquals(2, shadowOf(preview).getResultCode());
		Intent result = shadowOf(preview).getResultIntent();
		assertEquals("/sdcard/clip.mp4", result.getStringExtra("videopath"));
		// The returned extras echo the path and the 45000 duration the intent supplied, so the
		// chat gets the same video back.
		assertEquals(45000, result.getIntExtra("duration", 0));
	}
}
