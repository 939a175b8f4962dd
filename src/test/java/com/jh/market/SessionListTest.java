/*
 * Robolectric tests of the recent-session list in two forms: my own message list and a service
 * user's customer sessions on CSMessageActivity. messageScreen hosts the "chatMessage" fragment
 * from ShowFragment on a bare FragmentActivity, and messageList hands back that fragment's lv_news
 * list. position and MessageListTest.session find rows by scanning the adapter's NewlyContactsDto
 * items, so the tests depend on the adapter and not on laid-out views. Each test signs in first,
 * and the server is started once for the class before any test runs.
 */
package com.jh.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.BrateBex.ContactReflection;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.FreshStartApplication;
import com.jh.common.login.LoginTest;
import com.jh.contact.ChatTest;
import com.jh.contact.GroupRemindTest;
import com.jh.contact.SceneUserTest;
import com.jh.contact.domain.NewlyContactsDto;
import com.jh.contact.model.db.NewlyContactsHelper;
import com.jh.contact.util.AdvertiseSetting;
import com.jh.market.contact.activity.CSMessageActivity;
import com.jh.market.template.ShowFragment;
import com.pelmedor.commonlib.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.test.Robo;

/** Recent sessions: a session on my message list is deleted with its history; a service user's customer sessions. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshStartApplication.class)
public class SessionListTest {

	/**
	 * Runs once, before any test in the class, so the sign-ins and sends inside the tests have a
	 * server to reach.
	 */
	@BeforeClass
	public static void server() {
		Robo.server();
	}

	/** My message list (the "chatMessage" part), on a screen of its own. */
	public static ListView messageList() {
		return (ListView) messageScreen().findViewById(R.id.lv_news);
	}

	/** A screen that shows my message list (the "chatMessage" part). */
	static FragmentActivity messageScreen() {
		// setup() takes the host through create, start and resume, so the fragment is added to an
		// activity that is already running.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, ShowFragment.getInstance().getFragment("chatMessage")).commit();
		// commit() only schedules the transaction, so lv_news does not exist when it returns; the
		// wait is what lets callers use findViewById on the list right away.
		Robo.waitUntil(() -> host.findViewById(R.id.lv_news) != null);
		return host;
	}

	/**
	 * Returns the adapter index of the first session with that other-side user id, or -1 when
	 * there is no adapter or no match; deleteASession relies on the -1 to show that a row is gone.
	 */
	static int position(ListView list, String userId) {
		ListAdapter a = list.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			Object o = a.getItem(i);
			if (o instanceof NewlyContactsDto && userId.equals(((NewlyContactsDto) o).getOthersideuserid())) {
				return i;
			}
		}
		return -1;
	}

	/** A service user's customers: a customer's question shows on the service assistant. */
	@Test
	public void aCustomersQuestionOnTheServiceAssistant() throws Exception {
		LoginTest.signIn("13900139000", "123456");
		String me = ContextDTO.getCurrentUserId();
		ContactReflection.executeUpdateUserStatus();
		// The customer's message is sent only once my scene type has become SceneUserTest.SCENE
		// after the status update, so it reaches an account that is already in the service scene.
		Robo.waitUntil(() -> SceneUserTest.SCENE.equals(AdvertiseSetting.getInstance().getUserSceneType(me)));
		// a customer (张明) asks in the service scene
		GroupRemindTest.sendAs("5e2d8c41-7a3b-4c9e-b1f2-0d6a9e3b7c58", null, me, "发票怎么开", SceneUserTest.SCENE);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), CSMessageActivity.class);
		open.putExtra("scene_type", "8239b3e5-1875-e97d-718e-f148cb510b58");
		ListView list = (ListView) Robolectric.buildActivity(CSMessageActivity.class, open).setup().get()
				.findViewById(R.id.lv_news);
		Robo.waitUntil(() -> MessageListTest.session(list, "5e2d8c41-7a3b-4c9e-b1f2-0d6a9e3b7c58", "发票怎么开") != null);
	}

	/** Two messages of a new customer come before the main thread takes the first: the assistant shows one session. */
	@Test
	public void twoQuickMessagesOfANewCustomerMakeOneSession() throws Exception {
		LoginTest.signIn("13900139000", "123456");
		String me = ContextDTO.getCurrentUserId();
		ContactReflection.executeUpdateUserStatus();
		Robo.waitUntil(() -> SceneUserTest.SCENE.equals(AdvertiseSetting.getInstance().getUserSceneType(me)));
		GroupRemindTest.sendAs("5e2d8c41-7a3b-4c9e-b1f2-0d6a9e3b7c58", null, me, "发票怎么开", SceneUserTest.SCENE);
		// Unlike the previous test, this one opens the assistant without a scene_type extra.
		CSMessageActivity assistant = Robolectric.buildActivity(CSMessageActivity.class).setup().get();
		ListView list = (ListView) assistant.findViewById(R.id.lv_news);
		Robo.waitUntil(() -> MessageListTest.session(list, "5e2d8c41-7a3b-4c9e-b1f2-0d6a9e3b7c58", "发票怎么开") != null);
		String customer = "d2b8f4a6-1c3e-4f5a-8b7d-6e9c0a2f4b13";
		// Both sessions for the same new customer go to refreshSessionList one right after the
		// other, with no wait between them, so the second arrives before anything can act on the
		// first.
		for (String text : new String[] { "在吗", "想退货" }) {
			NewlyContactsDto session = new NewlyContactsDto();
			session.setOthersideuserid(customer);
			session.setSceneType(SceneUserTest.SCENE);
			session.setUserAppId(AppSystem.getInstance().getAppId());
			session.setMsgContent(text);
			assistant.refreshSessionList(session);
		}
		// The test waits for the second text because the row it checks is expected to show the
		// latest message.
		Robo.waitUntil(() -> MessageListTest.session(list, customer, "想退货") != null);
		int rows = 0;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			rows += o instanceof NewlyContactsDto && customer.equals(((NewlyContactsDto) o).getOthersideuserid()) ? 1 : 0;
		}
		// If each refresh had added its own row, the count would be 2 rather than 1.
		assertEquals(1, rows);
	}

	@Test
	public void deleteASession() throws Exception {
		LoginTest.signIn("13800138000", "123456");
		String me = ContextDTO.getCurrentUserId();
		GroupRemindTest.sendAs(ChatTest.OTHER, null, me, "下午三点开会");
		ListView list = messageList();
		Robo.waitUntil(() -> MessageListTest.session(list, ChatTest.OTHER, "下午三点开会") != null);
		// long press the row, then "delete" on the menu that opens
		int pos = position(list, ChatTest.OTHER);
		// The long-click listener is called directly with a null view, and pos passed as both
		// position and id; it must return true, meaning it handled the press and opened the menu.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, pos, pos));
		Dialog menu = ShadowDialog.getLatestDialog();
		assertTrue(menu.isShowing());
		menu.findViewById(R.id.tv_delete).performClick();
		assertEquals("已删除", ShadowToast.getTextOfLatestToast());
		// The row is checked right after the click and not waited for, so the adapter must already
		// have lost the row when the delete handler returns.
		assertEquals(-1, position(list, ChatTest.OTHER));
		// the session and its history are gone from the phone: the list opened again does not show it
		Robo.waitUntil(() -> ChatTest.storedRead("下午三点开会") == -1);
		for (NewlyContactsDto s : NewlyContactsHelper.getInstance().query(me, "1920af7d-2aae-416c-a5e7-bcd108f91455", 0)) {
			assertTrue(!ChatTest.OTHER.equals(s.getOthersideuserid()));
		}
		// messageList() builds a new screen, so this proves the deletion was stored and not only
		// dropped from the first adapter.
		assertNull(MessageListTest.session(messageList(), ChatTest.OTHER, "下午三点开会"));
	}
}
