/*
 * Tests the update flow. newerVersionPushedIsNotified pushes update frames built by
 * PushMessageTest.pushPacket and follows the resulting notice through its dialog to a
 * DownloadManager request. The other two tests open UpdateActivity directly, with an UpdateMessage
 * that Gson makes from the same JSON, and check the install intent or the redownload intent.
 * update builds the body that both paths use, and updateScreen turns it into an activity that has
 * been through setup. The download tests put files into State and hand the screen the address that
 * State.fileUrl gives for them.
 */
package com.jh.common.messagecenter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelmedor.commonlib.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.nio.file.Files;

import standin.server.StandinServer;
import standin.server.State;
import standin.test.Robo;

/**
 * Update by push: an update message (UP_MSG) for a newer version than the installed one is
 * announced in the notification bar, one for the installed version is not; the tapped notice offers
 * it and hands the package to the system downloader; the update screen
 * downloads the new package and hands it to the installer, or offers to download again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PushFreshApplication.class)
public class UpdateTest {

	@BeforeClass
	public static void server() {
		Robo.server();
	}

	/**
	 * The keys are the ones Gson reads into UpdateMessage in updateScreen; VersionCode is sent as
	 * a string, and VersionName is derived from it, so 2 gives "2.0".
	 */
	private static JsonObject update(int versionCode, String url) {
		JsonObject u = new JsonObject();
		u.addProperty("PackageCode", RuntimeEnvironment.getApplication().getPackageName());
		u.addProperty("PackageName", "城市新闻");
		u.addProperty("VersionCode", String.valueOf(versionCode));
		u.addProperty("VersionName", versionCode + ".0");
		u.addProperty("Url", url);
		u.addProperty("Message", "修复了一些问题");
		return u;
	}

	@Test
	public void newerVersionPushedIsNotified() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String userId = PushMessageTest.connect();

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// the installed version (1): nothing to offer; then version 2
		StandinServer.push(userId, PushMessageTest.pushPacket("UP_MSG", "up-1", update(1, "http://127.0.0.1/v1.apk"), "0"));
		StandinServer.push(userId, PushMessageTest.pushPacket("UP_MSG", "up-2", update(2, "http://127.0.0.1/v2.apk"), "0"));
		Robo.waitUntil(() -> shadowOf(nm).getNotification(1005) != null);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		Notification n = shadowOf(nm).getNotification(1005);
		assertEquals(app.getString(R.string.find_new_version), n.tickerText.toString());

		// the tapped notice offers the update; "立即安装" hands the package to the system downloader
		n.contentIntent.send();
		Robo.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
		DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(dm).getRequestCount());
		// The download id is read back from the downurl preferences and assumed to be their only
		// entry, so the first value is the id of the request checked below.
		long id = (Long) app.getSharedPreferences("downurl", Context.MODE_PRIVATE).getAll().values().iterator().next();
		ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(id));
		assertEquals("http://127.0.0.1/v2.apk", request.getUri().toString());
		// The destination path doubles as the failure message, so a mismatch shows where the
		// package would have gone.
		assertTrue(request.getDestination().getPath(), request.getDestination().getPath().endsWith("_notice.apk"));
	}

	private static UpdateActivity updateScreen(String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateActivity.class);
		intent.putExtra(UpdateActivity.Message, new Gson().fromJson(update(2, url), UpdateMessage.class));
		// setup takes the activity through create, start and resume and makes it visible, so its
		// views can be clicked straight away.
		return Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
	}

	@Test
	public void updateScreenDownloadsAndInstalls() throws Exception {
		// Fills 150 KiB with bytes cycling through 0 to 250 (i % 251, so byte 251 is 0 again), so
		// any dropped, repeated or reordered chunk changes the bytes compared at the end.
		byte[] apk = new byte[150 * 1024];
		for (int i = 0; i < apk.length; i++) {
			apk[i] = (byte) (i % 251);
		}
		State s = State.get();
		// The file is added under the state object's lock, before the screen asks for it.
		synchronized (s) {
			s.files.put("news-2.0.apk", apk);
		}
		UpdateActivity screen = updateScreen(State.fileUrl("news-2.0.apk"));
		screen.findViewById(R.id.ok).performClick();
		// peekNextStartedActivity only looks, without taking the intent; getNextStartedActivity
		// then takes it.
		Robo.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent install = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File saved = new File(install.getData().getPath());
		assertTrue(saved.getPath(), saved.getPath().endsWith("JHDownLoad/1.apk"));
		assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void failedDownloadOffersToDownloadAgain() {
		// No file under this name is put into State, so fetching this address fails and the screen
		// restarts itself with the retry extras.
		String url = State.fileUrl("no-such-2.0.apk");
		UpdateActivity screen = updateScreen(url);
		screen.findViewById(R.id.ok).performClick();
		Robo.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent again = shadowOf(screen).getNextStartedActivity();
		assertEquals(UpdateActivity.class.getName(), again.getComponent().getClassName());
		assertTrue(again.getBooleanExtra(UpdateActivity.REDOWNLOAD, false));
		assertEquals(url, again.getStringExtra(UpdateActivity.URL));
		// The screen built from the retry intent shows the redownload button text and the
		// reloadupdate description instead of the first offer.
		UpdateActivity retry = Robolectric.buildActivity(UpdateActivity.class, again).setup().get();
		assertEquals(retry.getString(R.string.redownload),
				((android.widget.Button) retry.findViewById(R.id.ok)).getText().toString());
		assertEquals(retry.getString(R.string.reloadupdate),
				((android.widget.TextView) retry.findViewById(R.id.description)).getText().toString());
	}
}
