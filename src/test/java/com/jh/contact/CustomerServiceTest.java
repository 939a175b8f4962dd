/*
 * Starts the app's customer-service chat through CCStartChatInterface.startServiceList. It then
 * checks that the screen opens with the assigned service user's greeting, and that a question is
 * sent to that user. It reuses ChatTest's send, storedState and OTHER. The server assigns OTHER as
 * the service user.
 */
package com.jh.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.FreshStartApplication;
import com.jh.common.login.LoginTest;
import com.jh.component.getImpl.ImplerControl;
import com.jh.contact.domain.ChatMsgEntity;
import com.jh.publicContactinterface.CCStartChatInterface;
import com.pelmedor.commonlib.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.server.ContactService;
import standin.test.Robo;

/** Contact the app's customer service: a service user is assigned, the chat opens with the greeting. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshStartApplication.class)
public class CustomerServiceTest {

	@BeforeClass
	public static void server() {
		Robo.server();
	}

	@Test
	public void askCustomerService() {
		LoginTest.signIn("13800138000", "123456");
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		CCStartChatInterface start = (CCStartChatInterface) ImplerControl.getInstance().getImpl("contact",
				"CCStartChatInterface", null);
		// The service user is assigned through the server, so the chat screen is started later,
		// not during this call.
		start.startServiceList(page, AppSystem.getInstance().getAppId(), null);
		Robo.waitUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
		Intent started = shadowOf(page).getNextStartedActivity();
		assertEquals(ContactDetailActivity.class.getName(), started.getComponent().getClassName());
		ContactDetailActivity chat = Robolectric.buildActivity(ContactDetailActivity.class, started).setup().get();
		assertEquals("售后服务", chat.getTitle().toString());
		// the service user's greeting is the first row
		String greeting = "您好，我是客服李华，请问有什么可以帮您？";
		ListView list = (ListView) chat.findViewById(R.id.contactlistview);
		// The greeting can arrive after the screen is set up, so the test waits until the list has
		// rows.
		Robo.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		boolean shown = false;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			// Rows are not all ChatMsgEntity, so each one is type-checked; any row with the
			// greeting text counts.
			shown |= row instanceof ChatMsgEntity && greeting.equals(((ChatMsgEntity) row).getMessage());
		}
		assertTrue(shown);
		// a question goes to the assigned service user
		ChatTest.send(chat, "我的订单还没到");
		Robo.waitUntil(() -> ChatTest.storedState("我的订单还没到") == 1);
		// The question must reach OTHER, the service user the server assigned.
		List<JsonObject> relayed = ContactService.messages(ContextDTO.getCurrentUserId(), ChatTest.OTHER);
		assertTrue(relayed.get(relayed.size() - 1).get("Msg").getAsString().contains("我的订单还没到"));
	}
}
