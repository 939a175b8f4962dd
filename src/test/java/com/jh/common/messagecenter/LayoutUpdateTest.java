/*
 * Checks that a layout push for this app (appType 9 with the app's own id as BizId) makes the app
 * fetch its layout files, and that the next start builds its main screen from the served menu. The
 * test opens the push connection through PushMessageTest.connect and pushes a business packet. It
 * then waits for layoutUrl.xml in the files directory before it runs the template's initApp and
 * opens MainScreen, so the menu is read only after the download has finished.
 */
package com.jh.common.messagecenter;

import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;

import com.google.gson.JsonObject;
import com.jh.common.app.application.AppSystem;
import com.jh.placerTemplate.PlacerTemplateApp;
import com.jh.startpage.MainScreen;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import standin.server.StandinServer;
import standin.test.Robo;

/**
 * Layout and menu update from the back end. A class of its own (one application in its JVM): each
 * test's application registers the news template's handler on the process-wide event bus again,
 * and two handlers would download the same pair of files at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PushFreshApplication.class)
public class LayoutUpdateTest {

	@BeforeClass
	public static void server() {
		Robo.server();
	}

	/** A push for the app fetches its new menu and layout; the next start's main screen shows that menu. */
	@Test
	public void layoutPushGivesTheNextStartTheServedMenu() {
		Application app = RuntimeEnvironment.getApplication();
		String userId = PushMessageTest.connect();
		JsonObject layout = new JsonObject();
		layout.addProperty("appType", 9);
		layout.addProperty("BizId", AppSystem.getInstance().getAppId());
		StandinServer.push(userId, PushMessageTest.busiPacket("m-layout-1", layout));
		// The layout file's presence is the only signal that the download is done; initialising
		// the template before it appears would read the menu the app already had.
		Robo.waitUntil(() -> new File(app.getFilesDir(), "layoutUrl.xml").exists());
		// the next start: the template component reads its menu and layout, the main screen opens
		new PlacerTemplateApp().initApp(app, "placerTemplate");
		Activity screen = MainScreen.show();
		// The menu is built after the screen opens, so the label is polled for instead of being
		// looked up once.
		Robo.waitUntil(() -> MainScreen.find(screen.getWindow().getDecorView(), "图集") != null);
		// One label present and the other absent shows that the served menu replaced the old one
		// rather than being added to it.
		assertNull(MainScreen.find(screen.getWindow().getDecorView(), "消息"));
	}
}
