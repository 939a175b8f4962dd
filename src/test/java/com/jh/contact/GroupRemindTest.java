/*
 * Checks notification-bar announcements for incoming group and direct messages. sendAs has OTHER
 * send over his own push connection, the same way his app would, and returns only once the
 * signed-in user's app has stored the message. That lets the test count notifications without a
 * race. The test puts another app's screen on top, clears the first notification, and turns the
 * group's reminder off on RemindSettingActivity. It then expects a single notification, for the
 * direct message.
 */
package com.jh.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.FreshStartApplication;
import com.jh.common.login.LoginTest;
import com.jh.contact.util.NotificationUtilAdviews;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.Socket;
import java.util.List;
import java.util.UUID;

import standin.test.Robo;

/**
 * Group messages arrive and are announced in the notification bar unless the user turned the
 * group's reminder off (RemindSettingActivity as the group's settings open it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshStartApplication.class)
public class GroupRemindTest {

	@BeforeClass
	public static void server() {
		Robo.server();
	}

	/** Sends a text as the user from his own push connection, as his app does (to a group, or to a user). */
	public static void sendAs(String from, String groupId, String toUser, String text) throws Exception {
		// Uses the scene that sendAs below marks with source 0.
		sendAs(from, groupId, toUser, text, "1920af7d-2aae-416c-a5e7-bcd108f91455");
	}

	/** The same in another scene: a customer's question to a service user of the scene (source 1). */
	public static void sendAs(String from, String groupId, String toUser, String text, String sceneType) throws Exception {
		String msgId = UUID.randomUUID().toString();
		JsonObject body = new JsonObject();
		body.addProperty("msgId", msgId);
		body.addProperty("fromid", from);
		body.addProperty("userName", "李华");
		body.addProperty("type", 1);
		body.addProperty("message", text);
		body.addProperty("sceneType", sceneType);
		// Source is 0 only for that one scene and 1 for any other scene passed in.
		body.addProperty("source", "1920af7d-2aae-416c-a5e7-bcd108f91455".equals(sceneType) ? 0 : 1);
		JsonObject packet = new JsonObject();
		packet.addProperty("xns", groupId != null ? "XNS_GROUP_MSG" : "XNS_CHAT_MSG");
		packet.addProperty("cmd", "SEND_MSG");
		packet.addProperty("fromuid", from);
		// A group message names its group, and the data frame's to is then empty. A direct message
		// names its receiver both in the body's id and in the packet's touid.
		if (groupId != null) {
			packet.addProperty("groupid", groupId);
		} else {
			body.addProperty("id", toUser);
			packet.addProperty("touid", toUser);
		}
		packet.addProperty("msgid", msgId);
		packet.addProperty("appid", AppSystem.getInstance().getAppId());
		packet.addProperty("msg", body.toString());
		try (Socket s = ChatTest.online(from)) {
			ChatTest.sendPacket(s, groupId != null ? "" : toUser, packet);
			// The socket is kept open until the receiver has stored the text, so closing it cannot
			// cut the send short. The texts must be unique for the wait to mean anything.
			Robo.waitUntil(() -> ChatTest.storedRead(text) != -1);
		}
	}

	static List<Notification> shown() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getAllNotifications();
	}

	@Test
	public void aGroupWithItsReminderOffIsNotAnnounced() throws Exception {
		LoginTest.signIn("13800138000", "123456");
		String me = ContextDTO.getCurrentUserId();
		// another app's screen is on top
		Activity other = Robolectric.buildActivity(Activity.class).setup().get();
		// With another screen on top, the app announces incoming messages in the notification bar.
		Robo.onTop(other, other.getComponentName());
		// a group message is stored and announced
		sendAs(ChatTest.OTHER, GroupTest.MOUNTAIN, null, "周六早上八点出发");
		Robo.waitUntil(() -> !shown().isEmpty());
		assertTrue(shown().get(0).tickerText.toString().contains("周六早上八点出发"));
		// Clearing the first notification lets the last check count only those that come after.
		NotificationUtilAdviews.getInstance().cancelNotification();
		// the user turns the group's reminder off on its settings
		Intent intent = new Intent(other, RemindSettingActivity.class);
		intent.putExtra("squareId", GroupTest.MOUNTAIN);
		intent.putExtra("groupType", "group_self_build_message");
		RemindSettingActivity remind = Robolectric.buildActivity(RemindSettingActivity.class, intent).setup().get();
		// The reminder switch is taken to be the first child of the content view and to start
		// checked, which means reminders are on.
		CheckBox box = (CheckBox) ((ViewGroup) remind.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(box.isChecked());
		box.performClick();
		// the next group message is stored but not announced; a direct message after it is, alone
		sendAs(ChatTest.OTHER, GroupTest.MOUNTAIN, null, "记得带水");
		sendAs(ChatTest.OTHER, null, me, "到了给我打电话");
		// The group message was stored before the direct one was sent, so one notification after
		// both means the group message was not announced.
		Robo.waitUntil(() -> !shown().isEmpty());
		assertEquals(1, shown().size());
		assertTrue(shown().get(0).tickerText.toString().contains("到了给我打电话"));
	}
}
