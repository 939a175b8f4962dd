package com.jh.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jh.app.util.BaseExcutor;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.FreshStartApplication;
import com.jh.common.login.LoginTest;
import com.jh.component.getImpl.ImplerControl;
import com.jh.contact.domain.ChatMsgEntity;
import com.jh.contact.domain.ContactDTO;
import com.jh.contact.model.db.ContactDetailHelper;
import com.jh.contact.model.db.MultiMediaLocalMappingHelper;
import com.jh.contact.task.ICallBack;
import com.jh.contact.task.LoadMoreTask;
import com.jh.contact.util.AdvertiseSetting;
import com.jh.publicContactinterface.CCStartChatInterface;
import com.pelmedor.commonlib.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;

import standin.server.ContactService;
import standin.server.StandinServer;
import standin.test.Robo;

/** One-to-one chat: open a chat with another user from the contact component and send a text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshStartApplication.class)
public class ChatTest {
	public static final String OTHER = "a7c3e9f1-2b4d-4e6a-9c8b-1d3f5a7e9b20";

	@BeforeClass
	public static void server() {
		Robo.server();
	}

	/** Opens the chat with the other user as the contact component's CCStartChatInterface does. */
	public static ContactDetailActivity openChat() {
		Application app = RuntimeEnvironment.getApplication();
		CCStartChatInterface chat = (CCStartChatInterface) ImplerControl.getInstance().getImpl("contact",
				"CCStartChatInterface", null);
		chat.startSingleChat(app, OTHER, AppSystem.getInstance().getAppId(), "李华", null);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(ContactDetailActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(ContactDetailActivity.class, started).setup().get();
	}

	public static void send(Activity chat, String text) {
		((EditText) chat.findViewById(R.id.relative_message)).setText(text);
		chat.findViewById(R.id.relative_send).performClick();
	}

	/** is_commeg of the stored row with this text (0 sending, 1 sent, 2 failed), -1 when there is none. */
	public static int storedState(String text) {
		return stored("is_commeg", text);
	}

	/** is_read of the stored row with this text, -1 when there is none. */
	public static int storedRead(String text) {
		return stored("is_read", text);
	}

	private static int stored(String column, String text) {
		Cursor c = ContactDetailHelper.getInstance().getReadableDatabase().rawQuery(
				"select " + column + " from contactdetail where message = ? and logined_userid = ?",
				new String[] { text, ContextDTO.getCurrentUserId() });
		try {
			return c.moveToFirst() ? c.getInt(0) : -1;
		} finally {
			c.close();
		}
	}

	@Test
	public void sendATextToAnotherUser() throws Exception {
		LoginTest.signIn("13800138000", "123456");
		String me = ContextDTO.getCurrentUserId();
		// the contact component has fetched the user's own name (GetUserNameIconDTO) to sign messages with
		Robo.waitUntil(() -> "张明".equals(AdvertiseSetting.getInstance().getVisitorName(me)));
		ContactDetailActivity chat = openChat();
		assertEquals("李华", chat.getTitle().toString());
		send(chat, "你好，周末见");
		// stored, and marked sent when the message center's SEND_MSG answer (ret 1) came back
		Robo.waitUntil(() -> storedState("你好，周末见") == 1);
		List<JsonObject> relayed = ContactService.messages(me, OTHER);
		assertEquals("你好，周末见", JsonParser.parseString(relayed.get(relayed.size() - 1).get("Msg").getAsString()).getAsJsonObject()
				.get("message").getAsString());
		// the other user gets it pushed when they connect
		JsonObject push = receiveAs(OTHER, "PUSH_MSG");
		assertEquals(me, push.get("fromuid").getAsString());
		assertTrue(push.get("msg").getAsString().contains("你好，周末见"));
		assertTrue(push.get("msg").getAsString().contains("\"userName\":\"张明\""));
	}

	/** The message center refuses a message to no known user (ret 0): the message is marked failed, not sent. */
	@Test
	public void aRefusedMessageIsMarkedFailed() {
		LoginTest.signIn("13800138000", "123456");
		Application app = RuntimeEnvironment.getApplication();
		CCStartChatInterface start = (CCStartChatInterface) ImplerControl.getInstance().getImpl("contact",
				"CCStartChatInterface", null);
		start.startSingleChat(app, "0f0f0f0f-0000-4000-8000-000000000000", AppSystem.getInstance().getAppId(), "无此人", null);
		ContactDetailActivity chat = Robolectric.buildActivity(ContactDetailActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		send(chat, "有人吗");
		Robo.waitUntil(() -> storedState("有人吗") == 2);
		assertTrue(ContactService.messages(ContextDTO.getCurrentUserId(), "0f0f0f0f-0000-4000-8000-000000000000").isEmpty());
	}

	/** A pushed batch that holds a message of a type the app does not know still stores the others. */
	@Test
	public void aBatchWithAnUnknownTypeStoresTheOthers() {
		LoginTest.signIn("13800138000", "123456");
		String me = ContextDTO.getCurrentUserId();
		JsonArray bodies = new JsonArray();
		for (int type : new int[] { 999, 1 }) {
			JsonObject body = new JsonObject();
			body.addProperty("msgId", UUID.randomUUID().toString());
			body.addProperty("fromid", OTHER);
			body.addProperty("id", me);
			body.addProperty("userName", "李华");
			body.addProperty("type", type);
			body.addProperty("message", "新版消息" + type);
			body.addProperty("sceneType", "1920af7d-2aae-416c-a5e7-bcd108f91455");
			bodies.add(body);
		}
		JsonArray msgs = new JsonArray();
		msgs.add(bodies);
		JsonArray ids = new JsonArray();
		ids.add(UUID.randomUUID().toString());
		JsonObject push = new JsonObject();
		push.addProperty("xns", "XNS_CHAT_MSG");
		push.addProperty("cmd", "PUSH_MSG");
		push.addProperty("msgid", ids.toString());
		push.addProperty("msg", msgs.toString());
		push.addProperty("fromuid", OTHER);
		push.addProperty("touid", me);
		push.addProperty("appid", AppSystem.getInstance().getAppId());
		push.addProperty("fromAppid", AppSystem.getInstance().getAppId());
		StandinServer.deliverPacket(OTHER, me, push.toString().getBytes(StandardCharsets.UTF_8));
		// the text message after it is stored
		Robo.waitUntil(() -> storedRead("新版消息1") != -1);
	}

	/** A lookup of a message's media file leaves the shared database open for the other thread's insert that holds it. */
	@Test
	public void aMediaLookupLeavesTheSharedDatabaseOpen() {
		MultiMediaLocalMappingHelper helper = MultiMediaLocalMappingHelper.getInstance(RuntimeEnvironment.getApplication());
		SQLiteDatabase held = helper.getWritableDatabase();
		assertNull(helper.getLocalMapping(UUID.randomUUID().toString()));
		assertTrue(held.isOpen());
	}

	/** Loading older messages when one of them has no text tells the chat that the load failed. */
	@Test
	public void aLoadOfAMessageWithoutTextIsReportedFailed() {
		LoginTest.signIn("13800138000", "123456");
		String appId = AppSystem.getInstance().getAppId();
		ContactDTO from = new ContactDTO();
		from.setUserid(OTHER);
		from.setUserAppId(appId);
		ChatMsgEntity noText = new ChatMsgEntity();
		noText.setUserid(ContextDTO.getCurrentUserId());
		noText.setContactDTO(from);
		noText.setDate(new Date());
		noText.setMsgid(UUID.randomUUID().toString());
		noText.setSceneType("");
		ContactDetailHelper.getInstance().insert(noText);
		AtomicBoolean failed = new AtomicBoolean();
		new BaseExcutor(new LoadMoreTask(appId, OTHER, null, 0, "", null, 10, new ICallBack<List<ChatMsgEntity>>() {
			@Override
			public void success(List<ChatMsgEntity> t) {
			}

			@Override
			public void fail(List<ChatMsgEntity> t) {
				failed.set(true);
			}
		})).execute();
		Robo.waitUntil(failed::get);
	}

	/** Connects to the push socket as the user and returns the first packet with this cmd it is given. */
	public static JsonObject receiveAs(String userId, String cmd) throws Exception {
		return receiveAs(userId, packet -> cmd.equals(packet.get("cmd").getAsString()));
	}

	/** Connects to the push socket as the user and returns the first packet it is given that the test wants. */
	public static JsonObject receiveAs(String userId, Predicate<JsonObject> wanted) throws Exception {
		try (Socket s = online(userId)) {
			return receive(s, wanted);
		}
	}

	/** Connects to the push socket as the user, as the user's app does (closing it goes offline). */
	public static Socket online(String userId) throws Exception {
		Socket s = new Socket("127.0.0.1", Integer.getInteger("standin.socketPort", 4888));
		s.setSoTimeout(10000);
		JsonObject login = new JsonObject();
		login.addProperty("op", "login");
		login.addProperty("userId", userId);
		write(new DataOutputStream(s.getOutputStream()), login);
		return s;
	}

	/** Sends a packet on the user's connection, to a user ("" for a group or a square). */
	public static void sendPacket(Socket s, String to, JsonObject packet) throws Exception {
		JsonObject send = new JsonObject();
		send.addProperty("op", "send");
		send.addProperty("to", to);
		send.addProperty("data", Base64.getEncoder().encodeToString(packet.toString().getBytes(StandardCharsets.UTF_8)));
		write(new DataOutputStream(s.getOutputStream()), send);
	}

	/** Reads the packets given on the connection until one the test wants. */
	public static JsonObject receive(Socket s, Predicate<JsonObject> wanted) throws Exception {
		DataInputStream in = new DataInputStream(s.getInputStream());
		while (true) {
			byte[] buf = new byte[in.readInt()];
			in.readFully(buf);
			JsonObject frame = JsonParser.parseString(new String(buf, StandardCharsets.UTF_8)).getAsJsonObject();
			if ("packet".equals(frame.get("op").getAsString())) {
				JsonObject packet = JsonParser.parseString(new String(Base64.getDecoder().decode(
						frame.get("data").getAsString()), StandardCharsets.UTF_8)).getAsJsonObject();
				if (wanted.test(packet)) {
					return packet;
				}
			}
		}
	}

	public static void write(DataOutputStream out, JsonObject frame) throws Exception {
		byte[] b = frame.toString().getBytes(StandardCharsets.UTF_8);
		out.writeInt(b.length);
		out.write(b);
		out.flush();
	}
}
