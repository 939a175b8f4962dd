package com.jh.common.about.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.google.gson.JsonObject;
import com.jh.common.image.imageswitch.ImageShowTest;
import com.jh.common.login.FreshStartApplication;
import com.jh.common.login.LoginTest;
import com.jh.common.share.SharePanelTest;
import com.jh.news.more.activity.SettingActivity;
import com.pelmedor.commonlib.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.server.StandinServer;
import standin.server.State;
import standin.test.Robo;

/** Share the app: the settings page's "share to friends" opens ShareToFriendActivity (its channels and its QR image). */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshStartApplication.class)
public class ShareAppTest {

	@BeforeClass
	public static void server() {
		Robo.server();
	}

	/**
	 * Builds the share screen the way a user reaches it; the class-name assertion fails if the
	 * settings entry started another screen.
	 */
	private static ShareToFriendActivity openFromSettings() {
		LoginTest.anonymousLoginDone();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.ll_common_about_sharetoOther_view).performClick();
		Intent next = shadowOf(settings).getNextStartedActivity();
		assertEquals(ShareToFriendActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(ShareToFriendActivity.class, next).setup().get();
	}

	@Test
	public void shareTheAppByMessage() {
		// Installed before the screen is built, so its panel lists the message channel.
		SharePanelTest.install("com.android.mms", "com.android.mms.ui.ComposeMessageActivity");
		ShareToFriendActivity screen = openFromSettings();
		View panel = screen.findViewById(R.id.qrcode_shareview);
		int sharesBefore;
		State s = State.get();
		synchronized (s) {
			// Counted before the tap, so the new share is found at index sharesBefore.
			sharesBefore = s.shares.size();
		}
		SharePanelTest.tap(panel, "信息");
		Robo.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
		// EXTRA_INTENT holds the real send intent inside the started one.
		Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.android.mms", send.getPackage());
		// the app's share content from the server, with a short link to its download address
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		String description = s.app.get("Description").getAsString();
		// A short link has the form base URL, then "u/", then its code.
		String shortLink = StandinServer.baseUrl() + "u/";
		assertTrue(text, text.contains(description) && text.contains(shortLink));
		// The code runs from the end of the prefix to the next whitespace; for text ending
		// "<base>u/ab12 more" it is "ab12".
		String code = text.substring(text.indexOf(shortLink) + shortLink.length()).split("\\s")[0];
		JsonObject shared;
		synchronized (s) {
			// The server's short-URL table must map that code to the download file's URL, and one
			// share must have been added.
			assertEquals(State.fileUrl(s.app.get("DownLoadUrl").getAsString()), s.shortUrls.get(code));
			assertEquals(sharesBefore + 1, s.shares.size());
			shared = s.shares.get(sharesBefore);
		}
		// The share is recorded against the messaging package that received it.
		assertEquals("com.android.mms", shared.get("ShareTo").getAsString());
	}

	@Test
	public void saveTheQrImageToTheAlbum() {
		// A mounted card with 50000 free and available blocks, so the save has room.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File sd = Environment.getExternalStorageDirectory();
		ShadowStatFs.registerStats(sd, 100000, 50000, 50000);
		// Replaces the media store provider, so the gallery insert is recorded for the last
		// assertion.
		ImageShowTest.Gallery gallery = ImageShowTest.Gallery.install();
		ShareToFriendActivity screen = openFromSettings();
		// Tapping the QR image opens the enlarged dialog whose save button is pressed next.
		screen.findViewById(R.id.qrcode_qrcode).performClick();
		Dialog big = ShadowDialog.getLatestDialog();
		assertTrue(big.isShowing());
		big.findViewById(R.id.savephotoBT).performClick();
		// Saving finishes after the click returns, so this polls for the success toast.
		Robo.waitUntil(() -> "保存图片成功".equals(ShadowToast.getTextOfLatestToast()));
		File saved = new File(sd, "DCIM/Camera/qrcode.jpg");
		assertTrue(saved.length() > 0);
		// The gallery received the saved file's absolute path in its DATA column.
		assertEquals(saved.getAbsolutePath(), gallery.added.get(0).getAsString(android.provider.MediaStore.Images.Media.DATA));
	}

	@Test
	public void qrImageIsNotSavedWithoutRoomOrCard() {
		File sd = Environment.getExternalStorageDirectory();
		File saved = new File(sd, "DCIM/Camera/qrcode.jpg");
		// Removes a file an earlier test may have left, so the final check shows this test wrote
		// nothing.
		saved.delete();
		ShareToFriendActivity screen = openFromSettings();
		// less than 1 MB free
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Only 100 free blocks are registered: the low-room case that the save refuses with a
		// toast.
		ShadowStatFs.registerStats(sd, 100000, 100, 100);
		screen.findViewById(R.id.qrcode_qrcode).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.savephotoBT).performClick();
		assertEquals("SD卡空间不足，保存图片失败", ShadowToast.getTextOfLatestToast());
		// no card
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		screen.findViewById(R.id.qrcode_qrcode).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.savephotoBT).performClick();
		assertEquals("无SD卡，保存图片失败", ShadowToast.getTextOfLatestToast());
		// Neither refusal wrote the file.
		assertTrue(!saved.exists());
	}
}
