package com.jh.ccp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jh.ccp.activity.ChatActivity;
import com.jh.ccp.bean.ChatEntity;
import com.jh.ccp.dao.ChatContentDao;
import com.jh.ccp.dao.UserInfoDao;
import com.jh.ccp.openInterface.InitInterface;
import com.jh.ccp.utils.KeywordClickablieSpan;
import com.jh.chatcomponent.ChatHomePagerActivity;
import com.jh.chatcomponentInterface.IStartChatHomePagerActivity;
import com.jh.ccp.view.EmojiEditText;
import com.jh.chatPlatformInterface.interfaces.IChatWithAuthor;
import com.jh.component.getImpl.ImplerControl;
import com.jh.contact.ChatTest;
import com.jh.ssquare.activity.TopicDetailsActivity;
import com.pelmedor.commonlib.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.DataOutputStream;
import java.net.Socket;
import java.util.List;
import java.util.UUID;

import standin.server.CcpService;
import standin.test.Robo;

/** An org user chats with a colleague; the message goes through the message center. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CcpFreshApplication.class)
public class OrgChatTest {

	@BeforeClass
	public static void server() {
		Robo.server();
	}

	/** Opens the chat with the colleague as a news page's "chat with the author" does. */
	public static ChatActivity openChat(String userId, String name) {
		Application app = RuntimeEnvironment.getApplication();
		IChatWithAuthor chat = (IChatWithAuthor) ImplerControl.getInstance().getImpl("chatPlatform", "chatWithAuthor", null);
		chat.chatWithAuthor(app, 1, userId, null, name, null, null);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(ChatActivity.class, started).setup().get();
	}

	public static void send(ChatActivity chat, String text) {
		((EmojiEditText) chat.findViewById(R.id.et_content)).setText(text);
		chat.findViewById(R.id.btn_send).performClick();
	}

	/** The stored message of the chat with this text, null when there is none. */
	public static ChatEntity stored(String chatId, String text) {
		List<ChatEntity> list = ChatContentDao.getInstance(RuntimeEnvironment.getApplication())
				.findChatContents(OrgLoginTest.ZHANG, chatId, 0);
		for (ChatEntity e : list) {
			if (text.equals(e.getContent())) {
				return e;
			}
		}
		return null;
	}

	@Test
	public void sendATextToAColleague() throws Exception {
		OrgLoginTest.signInOrg("13800138000", "123456");
		ChatActivity chat = openChat(OrgLoginTest.WANG, "王芳");
		send(chat, "明天的选题会改到十点");
		// stored at once, then marked sent (2) when the message center's answer came back
		Robo.waitUntil(() -> stored(OrgLoginTest.WANG, "明天的选题会改到十点") != null
				&& stored(OrgLoginTest.WANG, "明天的选题会改到十点").getIsfail() == 2);
		assertEquals(1, ((ListView) chat.findViewById(R.id.lv_chat_message)).getAdapter().getCount());
		JsonObject kept = CcpService.messages().get(CcpService.messages().size() - 1);
		assertEquals(OrgLoginTest.ZHANG, kept.get("From").getAsString());
		assertEquals(OrgLoginTest.WANG, kept.get("To").getAsString());
		// the colleague gets it pushed when she connects
		JsonObject push = ChatTest.receiveAs(OrgLoginTest.WANG, "PUSH_MSG");
		assertEquals("CCP_CHAT_MSG", push.get("xns").getAsString());
		assertEquals(OrgLoginTest.ZHANG, push.get("fromuid").getAsString());
		assertEquals("明天的选题会改到十点", JsonParser.parseString(push.get("msg").getAsString()).getAsJsonObject()
				.get("content").getAsString());
		assertNotNull(push.get("msgid"));
		assertTrue(push.get("sendtime").getAsString().length() > 0);
	}

	/** The user "from" sends a packet on the push socket, as the colleague's phone does. */
	public static void sendAs(String from, JsonObject packet) throws Exception {
		try (Socket s = ChatTest.online(from)) {
			ChatTest.sendPacket(s, packet.has("touid") ? packet.get("touid").getAsString() : "", packet);
			JsonObject logout = new JsonObject();
			logout.addProperty("op", "logout");
			ChatTest.write(new DataOutputStream(s.getOutputStream()), logout);
			// read what the server sends until it closes the connection (at the logout)
			java.io.InputStream in = s.getInputStream();
			while (in.read() != -1) {
				// skip
			}
		}
	}

	/** A text chat packet from one user to another, as CCPSocketApi.sendSingleMessage builds it. */
	public static JsonObject text(String from, String to, String text) {
		JsonObject p = new JsonObject();
		p.addProperty("xns", "CCP_CHAT_MSG");
		p.addProperty("cmd", "SEND_MSG");
		p.addProperty("fromuid", from);
		p.addProperty("touid", to);
		p.addProperty("msgid", UUID.randomUUID().toString());
		JsonObject body = new JsonObject();
		body.addProperty("content", text);
		body.addProperty("filetype", 0);
		p.addProperty("msg", body.toString());
		return p;
	}

	@Test
	public void aColleaguesMessageArrivesAndIsCountedUnread() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		OrgLoginTest.signInOrg("13800138000", "123456");
		sendAs(OrgLoginTest.WANG, text(OrgLoginTest.WANG, OrgLoginTest.ZHANG, "稿子发你邮箱了"));
		Robo.waitUntil(() -> stored(OrgLoginTest.WANG, "稿子发你邮箱了") != null && InitInterface.getInstance().getNoReadCount() == 1);
		// acknowledged to the message center
		Robo.waitUntil(() -> CcpService.messages().get(CcpService.messages().size() - 1).getAsJsonArray("Delivered").toString()
				.contains(OrgLoginTest.ZHANG));
		// the chat home lists the conversation
		IStartChatHomePagerActivity home = (IStartChatHomePagerActivity) ImplerControl.getInstance().getImpl("ChatComponent",
				"IStartChatHomePagerActivity", null);
		home.startChatHomePagerActivity(app);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(ChatHomePagerActivity.class.getName(), started.getComponent().getClassName());
		ChatHomePagerActivity homePage = Robolectric.buildActivity(ChatHomePagerActivity.class, started).setup().get();
		ListView list = firstList(homePage.findViewById(android.R.id.content));
		Robo.waitUntil(() -> list.getAdapter().getCount() == 1);
		assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("稿子发你邮箱了"));
		// opening it shows the message and clears the unread count
		list.performItemClick(null, 0, 0);
		Intent chat = shadowOf(homePage).getNextStartedActivity();
		assertEquals(OrgLoginTest.WANG, chat.getStringExtra("chatId"));
		ChatActivity chatPage = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
		ListView messages = (ListView) chatPage.findViewById(R.id.lv_chat_message);
		Robo.waitUntil(() -> messages.getAdapter().getCount() > 0);
		assertEquals(1, messages.getAdapter().getCount());
		assertTrue(texts(messages.getAdapter().getView(0, null, messages)).contains("稿子发你邮箱了"));
		assertEquals(0, InitInterface.getInstance().getNoReadCount());
	}

	/** The chat home that is open lists a message as it arrives, with the unread count on its tab. */
	@Test
	public void aMessageArrivingAtTheOpenHomeShowsThere() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		OrgLoginTest.signInOrg("13800138000", "123456");
		sendAs(OrgLoginTest.WANG, text(OrgLoginTest.WANG, OrgLoginTest.ZHANG, "版面排好了"));
		Robo.waitUntil(() -> InitInterface.getInstance().getNoReadCount() == 1);
		((IStartChatHomePagerActivity) ImplerControl.getInstance().getImpl("ChatComponent", "IStartChatHomePagerActivity", null))
				.startChatHomePagerActivity(app);
		ChatHomePagerActivity home = Robolectric.buildActivity(ChatHomePagerActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		ListView list = firstList(home.findViewById(android.R.id.content));
		Robo.waitUntil(() -> texts(home.findViewById(android.R.id.content)).contains("消息(1)"));
		sendAs(OrgLoginTest.WANG, text(OrgLoginTest.WANG, OrgLoginTest.ZHANG, "标题再改一下"));
		Robo.waitUntil(() -> texts(home.findViewById(android.R.id.content)).contains("消息(2)"));
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("标题再改一下"));
		// the home's refresh of the colleagues has stored them, so it writes into no later test's database
		Robo.waitUntil(() -> UserInfoDao.getInstance(app).getUserInfo(OrgLoginTest.WANG) != null);
	}

	/** A tap on a #topic# keyword opens the topic's details with the keyword. */
	@Test
	public void aTappedKeywordOpensItsTopic() {
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		new KeywordClickablieSpan("#选题会#", page).onClick(null);
		Intent started = shadowOf(page).getNextStartedActivity();
		assertEquals(TopicDetailsActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("#选题会#", started.getStringExtra("keyword"));
	}

	/** A field with no emoji listener takes a tap on its emoji icon at the right edge. */
	@Test
	public void aTapOnTheEmojiIconOfAFieldWithoutListenerIsTaken() {
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		EmojiEditText field = new EmojiEditText(page, Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.drawableRight, "@drawable/icon").build());
		field.layout(0, 0, 400, 80);
		float edge = field.getWidth() - field.getPaddingRight() - 1;
		assertTrue(field.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, edge, 40, 0)));
	}

	/** A field whose layout gives no icon shows the emoji icon that it takes taps on. */
	@Test
	public void aFieldWithoutIconShowsTheEmojiIcon() {
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		assertNotNull(new EmojiEditText(page).getCompoundDrawables()[2]);
	}

	/** A paste over selected text replaces it. */
	@Test
	public void aPasteReplacesTheSelectedText() {
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		EmojiEditText field = new EmojiEditText(page);
		field.setText("明天开会");
		field.setSelection(0, 2);
		((ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE)).setText("后天");
		field.onTextContextMenuItem(android.R.id.paste);
		assertEquals("后天开会", field.getText().toString());
	}

	static ListView firstList(android.view.View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				ListView l = firstList(g.getChildAt(i));
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}

	/** All the texts a row shows. */
	static String texts(android.view.View v) {
		if (v instanceof android.widget.TextView) {
			return ((android.widget.TextView) v).getText().toString() + "|";
		}
		StringBuilder b = new StringBuilder();
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				b.append(texts(g.getChildAt(i)));
			}
		}
		return b.toString();
	}
}
