/*
 * Pushes a transfer message to a connected user through StandinServer and waits for the
 * notification it yields. This covers the route from the push connection to the gold handler, not
 * the handler alone. The ticker is built from string resources around the sender and the amount
 * carried in the Content field.
 */
package com.pelmedor.gold.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.gson.JsonObject;
import com.jh.common.messagecenter.PushFreshApplication;
import com.jh.common.messagecenter.PushMessageTest;
import com.pelmedor.commonlib.R;
import com.pelmedor.gold.GoldMainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.StandinServer;
import standin.test.Robo;

/** A gold message pushed to the app reaches the gold component's handler (components_app.xml) and becomes its notice. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PushFreshApplication.class)
public class GoldMessageTest {

	@BeforeClass
	public static void server() {
		// Started once for the class, before any test connects.
		Robo.server();
	}

	@Test
	public void pushedTransferIsNotified() {
		Context app = RuntimeEnvironment.getApplication();
		String userId = PushMessageTest.connect();
		JsonObject message = new JsonObject();
		message.addProperty("Type", "TF");
		message.addProperty("Content", "gold:1000;from:王芳");
		StandinServer.push(userId, PushMessageTest.busiPacket("gold-1", message));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Polled: the notice appears only after the push has been received and handled.
		Robo.waitUntil(() -> !shadowOf(nm).getAllNotifications().isEmpty());
		Notification notice = shadowOf(nm).getAllNotifications().get(0);
		assertEquals(app.getString(R.string.you_get_a_couple_of) + "王芳" + app.getString(R.string.de_zhuan_zhang) + "1000"
				+ app.getString(R.string.ge_jin_bi), notice.tickerText.toString());
		// Tapping the notice opens the gold page.
		assertEquals(GoldMainActivity.class.getName(), shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
