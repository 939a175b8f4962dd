package com.jh.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.common.bean.ContextDTO;
import com.jh.common.login.FreshStartApplication;
import com.jh.common.login.LoginTest;
import com.jh.contact.ChatTest;
import com.jh.contact.GroupRemindTest;
import com.jh.contact.domain.NewlyContactsDto;
import com.jh.contact.model.db.SceneDBHelper;
import com.jh.market.contact.fragment.MessageListFragment;
import com.pelmedor.commonlib.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.test.Robo;

/** My message list: a message from another user shows as a session. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshStartApplication.class)
public class MessageListTest {

	@BeforeClass
	public static void server() {
		Robo.server();
	}

	static NewlyContactsDto session(ListView list, String userId, String text) {
		ListAdapter a = list.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			Object o = a.getItem(i);
			if (o instanceof NewlyContactsDto && userId.equals(((NewlyContactsDto) o).getOthersideuserid())
					&& text.equals(((NewlyContactsDto) o).getMsgContent())) {
				return (NewlyContactsDto) o;
			}
		}
		return null;
	}

	@Test
	public void aMessageFromAnotherUserShowsInTheList() throws Exception {
		LoginTest.signIn("13800138000", "123456");
		String me = ContextDTO.getCurrentUserId();
		FragmentActivity host = SessionListTest.messageScreen();
		ListView list = (ListView) host.findViewById(R.id.lv_news);
		// the list is the screen on top
		Robo.onTop(host, host.getComponentName());
		// the other user sends a text over the push socket, as their app does
		GroupRemindTest.sendAs(ChatTest.OTHER, null, me, "晚上一起吃饭？");
		Robo.waitUntil(() -> session(list, ChatTest.OTHER, "晚上一起吃饭？") != null);
		NewlyContactsDto row = session(list, ChatTest.OTHER, "晚上一起吃饭？");
		assertEquals("李华", row.getName());
		assertEquals("晚上一起吃饭？", row.getMsgContent());
		assertTrue(!row.isRead());
		// the row is on screen with the text and the unread mark
		View shown = null;
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv_name);
			if (name != null && "李华".equals(name.getText().toString())) {
				shown = list.getChildAt(i);
			}
		}
		assertEquals("晚上一起吃饭？", ((TextView) shown.findViewById(R.id.tv_content)).getText().toString());
		assertEquals(View.VISIBLE, shown.findViewById(R.id.tv_mes_num).getVisibility());
		// stored unread in the chat's history
		assertEquals(0, ChatTest.storedRead("晚上一起吃饭？"));
		// the list fetched the app's customer-service scenes (GetScenes) into contact_scene
		Robo.waitUntil(() -> "售后服务".equals(SceneDBHelper.getInstance().querySceneName("3c9d1e7a-5f2b-4a8c-b6e4-9a1f3d5c7e80")));
	}

	/** A share count set on my message list shows as its badge. */
	@Test
	public void aShareCountShowsOnTheList() {
		LoginTest.signIn("13800138000", "123456");
		FragmentActivity host = SessionListTest.messageScreen();
		((MessageListFragment) host.getSupportFragmentManager().findFragmentById(android.R.id.content)).setShareTag(5);
		TextView badge = (TextView) host.findViewById(R.id.tv_remind_num);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("5", badge.getText().toString());
	}
}
