/*
 * Exercises topic (square) chat end to end between the app under test and a second user's raw
 * socket. asLi builds that user's packets and ChatTest.sendPacket puts them on his connection,
 * while the ContactService queries read what the server recorded. topicRow finds the topic in the
 * message list, and squareChat opens ContactDetailActivity through its own startActivity so the
 * test gets the intent the app itself builds. Tests that need the other user inside the topic send
 * JOIN_SQUARE and wait for the server to record it first, since a message into a topic not joined
 * is refused, as the last test shows.
 */
package com.jh.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.FreshStartApplication;
import com.jh.common.login.LoginTest;
import com.jh.contact.domain.ChatMsgEntity;
import com.jh.contact.domain.NewlyContactsDto;
import com.jh.contact.util.AdvertiseSetting;
import com.jh.contact.view.ContactDetailView;
import com.jh.market.SessionListTest;
import com.pelmedor.commonlib.R;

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

import standin.server.ContactService;
import standin.test.Robo;

/** Square (topic) chat: the message list joins the app's topics; a text sent in one reaches the others who joined. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshStartApplication.class)
public class SquareChatTest {
	/**
	 * Topic id the server offers as the app's topic; the last test uses a different id to get a
	 * topic nobody joined.
	 */
	static final String TOPIC = "f7a8b9c0-d1e2-4f3a-8b4c-5d6e7f8a9b01";

	@BeforeClass
	public static void server() {
		Robo.server();
	}

	/**
	 * Returns the adapter position of the TOPIC row, or -1 when the adapter is null or holds no
	 * such row; rows of other types fail the instanceof check and are skipped, so they never stop
	 * the scan.
	 */
	static int topicRow(ListView list) {
		ListAdapter a = list.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			Object o = a.getItem(i);
			if (o instanceof NewlyContactsDto && TOPIC.equals(((NewlyContactsDto) o).getSquareId())) {
				return i;
			}
		}
		return -1;
	}

	/** A square's chat, opened as the contact component opens one (ContactDetailActivity.startActivity). */
	static ContactDetailActivity squareChat(String squareId, String name) {
		// Under Robolectric startActivity only records the intent, so the next started activity is
		// taken from the application's shadow and built with setup(), which runs it through
		// create, start and resume.
		ContactDetailActivity.startActivity(RuntimeEnvironment.getApplication(), squareId, name);
		return Robolectric.buildActivity(ContactDetailActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
	}

	/** 李华's app sends a packet of the topic (JOIN_SQUARE, or SEND_MSG with the text) on his connection. */
	static void asLi(Socket li, String cmd, String text) throws Exception {
		// The body gets a fresh random msgId, and the outer packet repeats it as msgid so both
		// levels name the same message; the body travels as a JSON string in msg, not as a nested
		// object.
		JsonObject body = new JsonObject();
		body.addProperty("msgId", UUID.randomUUID().toString());
		body.addProperty("fromid", ChatTest.OTHER);
		body.addProperty("userName", "李华");
		body.addProperty("type", 1);
		body.addProperty("message", text);
		JsonObject p = new JsonObject();
		p.addProperty("xns", "XNS_SQUARE_MSG");
		p.addProperty("cmd", cmd);
		p.addProperty("userid", ChatTest.OTHER);
		p.addProperty("squareid", TOPIC);
		p.addProperty("msgid", body.get("msgId").getAsString());
		p.addProperty("msg", body.toString());
		// Where the ad test passes the recipient's id, this passes an empty string, since the
		// packet names its topic through squareid.
		ChatTest.sendPacket(li, "", p);
	}

	@Test
	public void chatInATopic() throws Exception {
		LoginTest.signIn("13800138000", "123456");
		String me = ContextDTO.getCurrentUserId();
		try (Socket li = ChatTest.online(ChatTest.OTHER)) {
			// another user is in the topic (his app joined it)
			asLi(li, "JOIN_SQUARE", "");
			// Waits until the server lists the other user as joined; without that, the push to his
			// socket checked later need not come.
			Robo.waitUntil(() -> ContactService.joinedSquare(ChatTest.OTHER, TOPIC));
			// my message list shows the app's topics and joins them
			ListView list = SessionListTest.messageList();
			Robo.waitUntil(() -> topicRow(list) >= 0);
			assertEquals("户外话题", ((NewlyContactsDto) list.getAdapter().getItem(topicRow(list))).getSquareName());
			// Both sides must agree before going on: the server lists the user as joined and
			// AdvertiseSetting has stored the join locally.
			Robo.waitUntil(() -> ContactService.joinedSquare(me, TOPIC) && AdvertiseSetting.getInstance().isJoinedSquare(me, TOPIC));
			// the topic's row opens its chat
			int row = topicRow(list);
			// performItemClick with a null view still calls the list's item-click listener, with
			// the row index used as both position and id.
			list.performItemClick(null, row, row);
			Application app = RuntimeEnvironment.getApplication();
			Intent started = shadowOf(app).getNextStartedActivity();
			assertEquals(TOPIC, started.getStringExtra("squareid"));
			// The chat is built from the exact intent the row click produced, so its extras,
			// squareid among them, are the ones the list set.
			ContactDetailActivity chat = Robolectric.buildActivity(ContactDetailActivity.class, started).setup().get();
			assertEquals("户外话题", chat.getTitle().toString());
			ChatTest.send(chat, "有人周末去香山吗");
			// State 1 is the state awaited for an accepted message; the refused case at the end
			// waits for 2 instead.
			Robo.waitUntil(() -> ChatTest.storedState("有人周末去香山吗") == 1);
			List<JsonObject> kept = ContactService.squareMessages(TOPIC);
			// The topic's last kept message must carry the signed-in user's id in From, so the
			// server stored it under the sender.
			assertEquals(me, kept.get(kept.size() - 1).get("From").getAsString());
			// Packets on the socket are skipped until a PUSH_MSG arrives whose msg text contains
			// the words just sent.
			JsonObject push = ChatTest.receive(li, p -> "PUSH_MSG".equals(p.get("cmd").getAsString())
					&& p.get("msg").getAsString().contains("有人周末去香山吗"));
			assertEquals(TOPIC, push.get("squareid").getAsString());
			assertEquals(me, push.get("fromuid").getAsString());
			// his answer in the topic reaches me and is kept with the topic's chat
			asLi(li, "SEND_MSG", "我去，八点出发");
			// storedRead gives -1 while the text is not stored, so any other value means the reply
			// reached the local store.
			Robo.waitUntil(() -> ChatTest.storedRead("我去，八点出发") != -1);
		}
	}

	/** In a topic's chat, "@" offers the topic's hosts (GetTopicUsers); the one picked goes into the text. */
	@Test
	public void mentionAHostOfTheTopic() {
		LoginTest.signIn("13800138000", "123456");
		ContactDetailActivity chat = squareChat(TOPIC, "户外话题");
		// Waits for the host list to be loaded, so the @ typed next has hosts to offer.
		Robo.waitUntil(() -> chat.getCompereDTOs() != null);
		EditText text = (EditText) chat.findViewById(R.id.relative_message);
		text.append("@");
		// Typing @ starts the host picker for a result; the same intent builds CompereListActivity
		// and later carries the result back.
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		CompereListActivity hosts = Robolectric.buildActivity(CompereListActivity.class, pick).setup().get();
		// The picker's list has no id to look it up by, so it is taken as the first child of the
		// content view.
		ListView list = (ListView) ((ViewGroup) hosts.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		// Robolectric does not pass results between activities by itself, so the picker's result
		// intent is handed to the chat by hand.
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, shadowOf(hosts).getResultIntent());
		// The picked name follows the typed @ and ends with a space.
		assertEquals("@李华 ", text.getText().toString());
	}

	/** Pulling down in a topic's chat loads what others said there before (GetSquareHistoryChat). */
	@Test
	public void earlierMessagesOfATopic() throws Exception {
		LoginTest.signIn("13800138000", "123456");
		// The socket is closed before the chat opens, so the earlier message can only come from
		// the server's history, not from a live push.
		try (Socket li = ChatTest.online(ChatTest.OTHER)) {
			asLi(li, "JOIN_SQUARE", "");
			Robo.waitUntil(() -> ContactService.joinedSquare(ChatTest.OTHER, TOPIC));
			asLi(li, "SEND_MSG", "山顶风很大");
			Robo.waitUntil(() -> !ContactService.squareMessages(TOPIC).isEmpty());
		}
		ContactDetailActivity chat = squareChat(TOPIC, "户外话题");
		ListView list = (ListView) chat.findViewById(R.id.contactlistview);
		// Measuring and laying out the list at 480 by 800 gives it real dimensions before the
		// refresh runs.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		// the pull-to-refresh header asks for the earlier messages
		ContactDetailView view = (ContactDetailView) ((ViewGroup) chat.findViewById(android.R.id.content)).getChildAt(0);
		// Calls the pull-to-refresh handler directly with a null view instead of simulating a
		// drag.
		view.onHeaderRefresh(null);
		Robo.waitUntil(() -> {
			ListAdapter a = list.getAdapter();
			for (int i = 0; a != null && i < a.getCount(); i++) {
				if (a.getItem(i) instanceof ChatMsgEntity && "山顶风很大".equals(((ChatMsgEntity) a.getItem(i)).getMessage())) {
					return true;
				}
			}
			return false;
		});
	}

	/** A square the user has not joined refuses his message: it is marked failed and reaches no one. */
	@Test
	public void aSquareNotJoinedRefusesMessages() {
		LoginTest.signIn("13800138000", "123456");
		// An id other than TOPIC, which neither user joined.
		String square = "f7a8b9c0-d1e2-4f3a-8b4c-5d6e7f8a9b99";
		ContactDetailActivity chat = squareChat(square, "别的广场");
		ChatTest.send(chat, "大家好");
		Robo.waitUntil(() -> ChatTest.storedState("大家好") == 2);
		// An empty list shows the server kept nothing for this topic, not only that the app marked
		// the message failed.
		assertTrue(ContactService.squareMessages(square).isEmpty());
	}
}
