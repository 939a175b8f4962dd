/*
 * Follows an ad message from a shop's socket through to a reply. The test pushes a
 * Business_Send_Msg packet and finds the resulting row in the message list by AD_SCENE. It then
 * clicks through the shop list into AdvertisiterChatActivity, sends a question and checks that the
 * server relayed it. find and index locate adapter rows by predicate and by identity, since a
 * click needs a position. ShadowDialogsActivity replaces Robolectric's dialog handling so that
 * showDialog reaches the two-argument onCreateDialog, and each screen is built from the intent the
 * previous click started.
 */
package com.jh.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.FreshStartApplication;
import com.jh.common.login.LoginTest;
import com.jh.contact.ChatTest;
import com.jh.contact.domain.ContactDTO;
import com.jh.contact.domain.NewlyContactsDto;
import com.jh.market.adapter.AdChatAdapter;
import com.jh.market.contact.activity.AdvertisiterChatActivity;
import com.jh.market.contact.activity.AdvertisiterListActivity;
import com.pelmedor.commonlib.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.net.Socket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import standin.server.ContactService;
import standin.test.Robo;

/**
 * Ad (red-packet) messages: a shop's message arrives, shows under "红包" on the
 * message list, the list of shops opens the shop's chat, and the user asks the shop there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshStartApplication.class)
public class AdChatTest {
	/**
	 * Scene type carried by the red-packet row of the message list; the test picks that row by it.
	 */
	static final String AD_SCENE = "20e19515-81a9-4e43-9c62-5fb3dd4e3895";
	/**
	 * Shop id sent as id in the message body and expected back as the shop row's other-side user
	 * id.
	 */
	static final String SHOP = "c3d4e5f6-a7b8-4c9d-8e0f-1a2b3c4d5e6f";

	@BeforeClass
	public static void server() {
		Robo.server();
	}

	/**
	 * Returns the first item matching p, or null when there is none or the adapter is not set yet,
	 * so it can sit inside a wait.
	 */
	static Object find(ListView list, java.util.function.Predicate<Object> p) {
		ListAdapter a = list.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			if (p.test(a.getItem(i))) {
				return a.getItem(i);
			}
		}
		return null;
	}

	/**
	 * Compares by reference, so the item must come from the same adapter; an equal but distinct
	 * object gives -1.
	 */
	static int index(ListView list, Object item) {
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			if (a.getItem(i) == item) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The dialog shadow is installed for this test only.
	 */
	@Test
	@Config(shadows = ShadowDialogsActivity.class)
	public void aShopsMessageShowsUnderRedPackets() throws Exception {
		LoginTest.signIn("13800138000", "123456");
		String me = ContextDTO.getCurrentUserId();
		String appId = AppSystem.getInstance().getAppId();
		FragmentActivity host = SessionListTest.messageScreen();
		ListView messages = (ListView) host.findViewById(R.id.lv_news);
		// the list is the screen on top
		Robo.onTop(host, host.getComponentName());
		try (Socket shop = ChatTest.online(ChatTest.OTHER)) {
			// the shop's service user (李华) sends an ad message for the shop
			String msgId = UUID.randomUUID().toString();
			JsonObject body = new JsonObject();
			body.addProperty("msgId", msgId);
			body.addProperty("fromid", ChatTest.OTHER);
			body.addProperty("id", SHOP);
			body.addProperty("userName", "山野户外店");
			body.addProperty("type", 1);
			body.addProperty("message", "新品冲锋衣八折");
			body.addProperty("source", 0);
			JsonObject packet = new JsonObject();
			packet.addProperty("xns", "XNS_CHAT_MSG");
			packet.addProperty("cmd", "Business_Send_Msg");
			packet.addProperty("fromuid", ChatTest.OTHER);
			packet.addProperty("touid", me);
			packet.addProperty("msgid", msgId);
			// appid and fromAppid both come from AppSystem, so they match the app under test.
			packet.addProperty("appid", appId);
			packet.addProperty("fromAppid", appId);
			packet.addProperty("ProductType", "4");
			packet.addProperty("ProductSecondType", "2");
			packet.addProperty("msg", body.toString());
			ChatTest.sendPacket(shop, me, packet);
			// the message list shows the red-packet row; it opens the list of shops
			Robo.waitUntil(() -> find(messages, o -> o instanceof NewlyContactsDto
					&& AD_SCENE.equals(((NewlyContactsDto) o).getSceneType())) != null);
			// The row is looked up again after the wait, because the wait's lambda does not hand
			// it back.
			Object adRow = find(messages, o -> o instanceof NewlyContactsDto && AD_SCENE.equals(((NewlyContactsDto) o).getSceneType()));
			int pos = index(messages, adRow);
			// Position and id are both the row's index, so the list's listener sees the position a
			// tap would give.
			messages.performItemClick(null, pos, pos);
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(AdvertisiterListActivity.class.getName(), started.getComponent().getClassName());
			AdvertisiterListActivity shops = Robolectric.buildActivity(AdvertisiterListActivity.class, started).setup().get();
			ListView shopList = (ListView) shops.findViewById(R.id.lv_contacts);
			Robo.waitUntil(() -> find(shopList, o -> o instanceof NewlyContactsDto
					&& SHOP.equals(((NewlyContactsDto) o).getOthersideuserid())) != null);
			NewlyContactsDto shopRow = (NewlyContactsDto) find(shopList, o -> o instanceof NewlyContactsDto
					&& SHOP.equals(((NewlyContactsDto) o).getOthersideuserid()));
			assertEquals("新品冲锋衣八折", shopRow.getMsgContent());
			int shopPos = index(shopList, shopRow);
			shopList.performItemClick(null, shopPos, shopPos);
			// Taken from the shop list activity's shadow rather than the application's, because
			// that activity started it.
			started = shadowOf(shops).getNextStartedActivity();
			assertEquals(AdvertisiterChatActivity.class.getName(), started.getComponent().getClassName());
			// ... with the shop and its service user for the chat
			ContactDTO shopContact = (ContactDTO) started.getSerializableExtra("ContactDTO");
			// The chat's contact names the service user who sent the message through
			// getToADUserId, so the question goes to that user and not to the shop id.
			assertEquals(ChatTest.OTHER, shopContact.getToADUserId());
			// the chat shows the shop's message; a question goes to the shop's service user
			AdvertisiterChatActivity chat = Robolectric.buildActivity(AdvertisiterChatActivity.class, started).setup().get();
			assertEquals("山野户外店", chat.getSupportActionBar().getTitle().toString());
			ListView rows = (ListView) chat.findViewById(R.id.lv_ad_chat);
			// The adapter is cast to AdChatAdapter to reach its backing list; the wait holds until
			// the shop's message is among the rows.
			Robo.waitUntil(() -> ((AdChatAdapter) rows.getAdapter()).getList().stream()
					.anyMatch(e -> "新品冲锋衣八折".equals(e.getMessage())));
			ChatTest.send(chat, "有XL码吗");
			Robo.waitUntil(() -> ChatTest.storedState("有XL码吗") == 1);
			List<JsonObject> relayed = ContactService.messages(me, ChatTest.OTHER);
			// The last message the server kept between the two users must contain the question.
			assertTrue(relayed.get(relayed.size() - 1).get("Msg").getAsString().contains("有XL码吗"));
		}
	}

	/** As on a phone, showDialog(int) makes the dialog with onCreateDialog(int, Bundle) (Robolectric's: onCreateDialog(int)). */
	@Implements(Activity.class)
	public static class ShadowDialogsActivity extends ShadowActivity {
		@RealObject
		private Activity real;
		private final Map<Integer, Dialog> dialogs = new HashMap<Integer, Dialog>();

		@Implementation
		protected boolean showDialog(int id, Bundle args) {
			// An id seen before reuses its cached dialog without calling onCreateDialog again.
			Dialog dialog = dialogs.get(id);
			if (dialog == null) {
				// Calls the activity's real onCreateDialog(int, Bundle) by reflection; a null
				// result means no dialog was made, so nothing is cached and false is returned.
				dialog = ReflectionHelpers.callInstanceMethod(real, "onCreateDialog", ClassParameter.from(int.class, id),
						ClassParameter.from(Bundle.class, args));
				if (dialog == null) {
					return false;
				}
				dialogs.put(id, dialog);
			}
			dialog.show();
			return true;
		}

		@Implementation
		protected void dismissDialog(int id) {
			// Requires that showDialog has cached a dialog for this id; the dialog is dismissed
			// but kept, so a later show reuses it.
			dialogs.get(id).dismiss();
		}
	}
}
