/*
 * Robolectric test of a pushed work notice from arrival to opened page. PushMessageTest.connect()
 * supplies a connected user. StandinServer.push() delivers a business packet whose JSON body
 * carries msgType, title and url. The test waits for a notification, then fires its content intent
 * and checks that the started screen is NormalWebActivity with the url inside its "custom"
 * CusTomTable extra.
 */
package com.jh.webviewcomponent.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.jh.common.messagecenter.PushFreshApplication;
import com.jh.common.messagecenter.PushMessageTest;
import com.jh.normalwebcomponent.NormalWebActivity;
import com.jh.paymentcomponentinterface.model.CusTomTable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.StandinServer;
import standin.test.Robo;

/** Work (OA) notices pushed to the app: OAMessageHandler notifies, OAMessageReceiver opens the page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PushFreshApplication.class)
public class OAMessageTest {

	@BeforeClass
	public static void server() {
		Robo.server();
	}

	/** A work notice pushed to the app (msgType approve) is shown in the notification bar; tapping it opens its page. */
	@Test
	public void pushedWorkNoticeOpensItsPage() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Connects the push channel and returns the user id the push below is addressed to.
		String userId = PushMessageTest.connect();
		JsonObject notice = new JsonObject();
		notice.addProperty("msgType", "approve");
		notice.addProperty("title", "请假单待审批");
		notice.addProperty("url", "http://oa.example/approve/12");
		// "oa-1" is the packet's id. The notice JSON travels as its business payload.
		StandinServer.push(userId, PushMessageTest.busiPacket("oa-1", notice));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Delivery and handling run asynchronously, so the test waits until the notification
		// manager holds something.
		Robo.waitUntil(() -> !shadowOf(nm).getAllNotifications().isEmpty());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("请假单待审批", n.tickerText.toString());
		// Empties the queue of already started screens, so the next read returns only the screen
		// the notification opens.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		n.contentIntent.send();
		// Sending the PendingIntent only posts work. Idling the main looper lets the receiver run
		// and start the page.
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(NormalWebActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("http://oa.example/approve/12", ((CusTomTable) opened.getSerializableExtra("custom")).getHrefUrl());
	}
}
