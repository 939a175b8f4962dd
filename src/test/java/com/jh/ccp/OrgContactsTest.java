/*
 * Robolectric tests of the org address book and chat history under CcpFreshApplication.
 * openAddressBook opens ChatHomePagerActivity on the address book tab and waits first for a synced
 * department to be listed, then for WANG's user record to be stored. listed collects the row texts
 * of every list under the content view except the first one found. The history test feeds 20
 * messages through OrgChatTest.sendAs and checks how ChatHistoryActivity pages them.
 */
package com.jh.ccp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.jh.ccp.activity.ChatHistoryActivity;
import com.jh.ccp.bean.UserInfoDTO;
import com.jh.ccp.dao.UserInfoDao;
import com.jh.common.about.view.PullToRefreshView;
import com.jh.chatcomponent.ChatHomePagerActivity;
import com.pelmedor.commonlib.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.test.Robo;

/** The org address book is synced into the chat's database; a chat's history pages 15 at a time. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CcpFreshApplication.class)
public class OrgContactsTest {

	@BeforeClass
	public static void server() {
		Robo.server();
	}

	/** Opens the chat home on the address book (as its tab does) and waits for the sync. */
	public static ChatHomePagerActivity openAddressBook() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, ChatHomePagerActivity.class);
		intent.putExtra("selectIndex", 1);
		ChatHomePagerActivity home = Robolectric.buildActivity(ChatHomePagerActivity.class, intent).setup().get();
		// the departments are listed once the synced users are stored
		Robo.waitUntil(() -> listed(home).contains("记者部"));
		// and the synced users are stored after their departments
		Robo.waitUntil(() -> UserInfoDao.getInstance(app).getUserInfo(OrgLoginTest.WANG) != null);
		return home;
	}

	@Test
	public void addressBookIsSynced() {
		Application app = RuntimeEnvironment.getApplication();
		OrgLoginTest.signInOrg("13800138000", "123456");
		ChatHomePagerActivity home = openAddressBook();
		UserInfoDTO wang = UserInfoDao.getInstance(app).getUserInfo(OrgLoginTest.WANG);
		assertEquals("王芳", wang.getName());
		assertEquals("记者部", wang.getDeptName());
		assertEquals("13700137000", wang.getTelPhone());
		assertTrue(listed(home).contains("编辑部"));
	}

	@Test
	public void historyPagesFifteenAtATime() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		OrgLoginTest.signInOrg("13800138000", "123456");
		openAddressBook();
		// Twenty messages make one full page of 15, with five older ones left for the pull.
		for (int i = 1; i <= 20; i++) {
			JsonObject p = OrgChatTest.text(OrgLoginTest.WANG, OrgLoginTest.ZHANG, "第" + i + "条");
			OrgChatTest.sendAs(OrgLoginTest.WANG, p);
		}
		// Storing happens on the client after the server took each packet, so the test waits for
		// the last text.
		Robo.waitUntil(() -> OrgChatTest.stored(OrgLoginTest.WANG, "第20条") != null);
		Intent intent = new Intent(app, ChatHistoryActivity.class);
		intent.putExtra("chatId", OrgLoginTest.WANG);
		intent.putExtra("chatType", 1);
		intent.putExtra("isSearch", false);
		ChatHistoryActivity history = Robolectric.buildActivity(ChatHistoryActivity.class, intent).setup().get();
		assertEquals("王芳", history.getSupportActionBar().getTitle().toString());
		ListView list = (ListView) history.findViewById(R.id.lv_chat_message);
		Robo.waitUntil(() -> list.getAdapter().getCount() > 0);
		// The first page holds the newest 15, messages 6 to 20, oldest first, so its last row
		// (index 14) is message 20.
		assertEquals(15, list.getAdapter().getCount());
		assertTrue(OrgChatTest.texts(list.getAdapter().getView(14, null, list)).contains("第20条"));
		// pulling down loads the older ones
		history.onHeaderRefresh((PullToRefreshView) history.findViewById(R.id.pull_refresh_view));
		// The pull grows the list from 15 to 20 by adding the five older messages before the first
		// page, so row 0 becomes message 1.
		Robo.waitUntil(() -> list.getAdapter().getCount() > 15);
		assertEquals(20, list.getAdapter().getCount());
		assertTrue(OrgChatTest.texts(list.getAdapter().getView(0, null, list)).contains("第1条"));
	}

	/** The history with someone whose user record is not stored yet opens, untitled. */
	@Test
	public void historyWithAnUnstoredUserOpens() {
		Application app = RuntimeEnvironment.getApplication();
		OrgLoginTest.signInOrg("13800138000", "123456");
		Intent intent = new Intent(app, ChatHistoryActivity.class);
		// A chat id with no stored user record.
		intent.putExtra("chatId", "7c1e5a90-3b2d-4e8f-9a6c-5d4b3a2f1e0d");
		intent.putExtra("chatType", 1);
		intent.putExtra("isSearch", false);
		ChatHistoryActivity history = Robolectric.buildActivity(ChatHistoryActivity.class, intent).setup().get();
		// Without a user record the title falls back to the str_empty_name string.
		assertEquals(app.getString(R.string.str_empty_name), history.getSupportActionBar().getTitle().toString());
	}

	/** The texts of the rows of the address book's lists. */
	static String listed(ChatHomePagerActivity home) {
		StringBuilder b = new StringBuilder();
		java.util.List<ListView> lists = new java.util.ArrayList<ListView>();
		lists(home.findViewById(android.R.id.content), lists);
		// The first ListView in depth-first order is left out; only the ones after it are read.
		for (ListView l : lists.subList(1, lists.size())) {
			if (l.getAdapter() != null) {
				for (int i = 0; i < l.getAdapter().getCount(); i++) {
					// Rows are built through the adapter, so rows that are off screen are counted
					// too.
					b.append(OrgChatTest.texts(l.getAdapter().getView(i, null, l)));
				}
			}
		}
		return b.toString();
	}

	/**
	 * Collects ListViews depth-first in child order; a ListView's own children are not searched.
	 */
	static void lists(android.view.View v, java.util.List<ListView> out) {
		if (v instanceof ListView) {
			out.add((ListView) v);
		} else if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				lists(((android.view.ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
