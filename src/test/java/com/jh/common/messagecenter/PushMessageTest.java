/*
 * Drives push messages end to end under Robolectric. connect brings the app to an open push
 * connection for the anonymous user, and pushPacket builds the JSON frame the message center
 * sends. Each test pushes a frame through StandinServer and waits for its effect in the news
 * database or the notification manager. connect and busiPacket are public static so that other
 * test classes in the package can reuse them, and they rely on the server that Robo.server starts
 * in @BeforeClass. phoneStartOpensThePushConnection repeats connect's steps but reaches the
 * message service through the boot broadcast instead of through the application's own start
 * request.
 */
package com.jh.common.messagecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.LoginTest;
import com.jh.common.messagecenter.notification.unusedforlongtime.UnusedForLongTimeService;
import com.jh.common.messagecenter.protocal.SocketApi;
import com.jh.news.more.db.NewsMessageDBHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import standin.server.StandinServer;
import standin.test.Robo;

/**
 * Push messages: the message service NewsApplication starts opens the push connection for the
 * signed-in (anonymous) user; a business message the server pushes reaches NewsApplication's
 * handler, which stores it (news) or shows it in the notification bar (system message).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PushFreshApplication.class)
public class PushMessageTest {

	@BeforeClass
	public static void server() {
		Robo.server();
	}

	/**
	 * The app started the way a phone starts it: the anonymous login done and its push connection
	 * open, then the message service NewsApplication asked for running (it opens the connection
	 * anew). Returns the user the server pushes to.
	 */
	public static String connect() {
		Application app = RuntimeEnvironment.getApplication();
		LoginTest.anonymousLoginDone();
		SocketApi api = SocketApi.getInstance(app);
		String userId = ContextDTO.getCurrentUserId();
		// Both conditions are needed: a socket that is initialised but bound to another user id
		// would not receive pushes for this user.
		Robo.waitUntil(() -> api.isHasInit() && userId.equals(api.getSocketUserId()));
		// Robolectric only records service starts, so the test checks that the first one is the
		// message service and then creates and starts that service itself.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(MessageReceiverService.class.getName(), started.getComponent().getClassName());
		// startCommand(0, 1) passes flags 0 and start id 1, as the first start of a service would.
		Robolectric.buildService(MessageReceiverService.class, started).create().startCommand(0, 1);
		// the connection the app uses (its own background work may have opened it anew)
		Robo.waitUntil(() -> StandinServer.isOnline(userId, api.getObjId()));
		return userId;
	}

	/** The packet the message center sends for one business message with this body. */
	public static byte[] busiPacket(String msgId, JsonObject body) {
		// Business messages always go out with reback "1"; update packets pass their own value
		// through pushPacket.
		return pushPacket("BUSI_MSG", msgId, body, "1");
	}

	/** The packet the message center sends for one message of this type (BUSI_MSG, UP_MSG) with this body. */
	static byte[] pushPacket(String msgType, String msgId, JsonObject body, String reback) {
		Gson gson = new Gson();
		JsonObject p = new JsonObject();
		p.addProperty("xns", "XNS_MSG");
		p.addProperty("cmd", "PUSH_MSG");
		p.addProperty("msgtype", msgType);
		p.addProperty("appid", AppSystem.getInstance().getAppId());
		// none of the merged notices that NewsApplication tells apart by product type
		p.addProperty("ProductType", "0");
		p.addProperty("ProductSecondType", "0");
		// msgid and msg hold JSON text as string values, not nested arrays: a body {"a":1} gives
		// msg the string [["{\"a\":1}"]], which is escaped once more when the frame is serialised.
		p.addProperty("msgid", gson.toJson(Collections.singletonList(msgId)));
		p.addProperty("msg", gson.toJson(Collections.singletonList(Collections.singletonList(body.toString()))));
		p.addProperty("reback", reback);
		// The frame is encoded as UTF-8 so the Chinese titles and texts in bodies arrive intact.
		return p.toString().getBytes(StandardCharsets.UTF_8);
	}

	private static int storedMessages(String msgId) {
		Context app = RuntimeEnvironment.getApplication();
		// Counts the rows in newsmessage for this message id; try-with-resources closes the cursor
		// on every path.
		try (Cursor c = NewsMessageDBHelper.getInstance(app).getReadableDatabase()
				.rawQuery("select content from newsmessage where messageid = ?", new String[] { msgId })) {
			return c.getCount();
		}
	}

	@Test
	public void pushedNewsIsStored() {
		String userId = connect();
		JsonObject news = new JsonObject();
		news.addProperty("appType", 1);
		news.addProperty("BizId", "news-push-1");
		news.addProperty("Title", "突发新闻");
		news.addProperty("FirstPartId", "no-such-column");
		news.addProperty("PartId", "no-such-column");
		news.addProperty("IsShow", true);
		StandinServer.push(userId, busiPacket("m-news-1", news));
		// kept with the news messages, and marked as not yet seen
		Robo.waitUntil(() -> NewsMessageDBHelper.getUserPreferences(RuntimeEnvironment.getApplication()) == 1);
		assertEquals(1, storedMessages("m-news-1"));
	}

	@Test
	public void pushedSystemMessageIsNotified() {
		String userId = connect();
		JsonObject sys = new JsonObject();
		sys.addProperty("appType", 4);
		sys.addProperty("childType", 0);
		sys.addProperty("Title", "系统通知");
		sys.addProperty("summary", "今晚系统维护");
		sys.addProperty("content", "今晚22点系统维护");
		StandinServer.push(userId, busiPacket("m-sys-1", sys));
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Robo.waitUntil(() -> !shadowOf(nm).getAllNotifications().isEmpty());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("系统通知", shadowOf(n).getContentTitle().toString());
		assertEquals("今晚系统维护", shadowOf(n).getContentText().toString());
		// a system message is only notified, not kept with the news messages
		assertTrue(storedMessages("m-sys-1") == 0);
	}

	/** The phone started: the boot broadcast starts the message service, which opens the push connection. */
	@Test
	public void phoneStartOpensThePushConnection() {
		Application app = RuntimeEnvironment.getApplication();
		LoginTest.anonymousLoginDone();
		SocketApi api = SocketApi.getInstance(app);
		String userId = ContextDTO.getCurrentUserId();
		Robo.waitUntil(() -> api.isHasInit() && userId.equals(api.getSocketUserId()));
		// what the application itself started
		while (shadowOf(app).getNextStartedService() != null) {
		}
		// the phone has just started: its home screen is on top
		Robo.onTop(app, new ComponentName("com.android.launcher", "com.android.launcher.Launcher"));
		// Idling the main looper lets the broadcast's receivers run before the started services
		// are collected.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		// Started services are keyed by class name, so the order in which they were started does
		// not matter; a second start of the same class overwrites the first.
		Map<String, Intent> started = new HashMap<String, Intent>();
		Intent next;
		while ((next = shadowOf(app).getNextStartedService()) != null) {
			started.put(next.getComponent().getClassName(), next);
		}
		// The key set is the failure message, so a failing run lists every service that was
		// actually started.
		assertTrue(started.keySet().toString(), started.containsKey(UnusedForLongTimeService.class.getName()));
		Intent message = started.get(MessageReceiverService.class.getName());
		assertTrue(started.keySet().toString(), message != null);
		Robolectric.buildService(MessageReceiverService.class, message).create().startCommand(0, 1);
		// the connection the app uses (its own background work may have opened it anew)
		Robo.waitUntil(() -> StandinServer.isOnline(userId, api.getObjId()));
	}
}
