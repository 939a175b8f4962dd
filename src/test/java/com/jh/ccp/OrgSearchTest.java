/*
 * Drives the chat's search screens through the SearchView in their action bar and checks the rows
 * the lists show. searchBox finds that SearchView by walking the decor view. search types a key
 * and waits until the adapter holds the expected number of rows. openSearch reaches SearchActivity
 * the way a user does, from the synced address book's menu. Test data reaches the phone as another
 * user: OrgChatTest.sendAs delivers a text message or a CREATE_GROUP command. The tests then check
 * the search rows, the intents a tapped row starts, and the member pick handed back to
 * ContactsEditActivity.
 */
package com.jh.ccp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.actionbarsherlock.widget.SearchView;
import com.google.gson.JsonObject;
import com.jh.ccp.activity.ChatActivity;
import com.jh.ccp.activity.ContactsEditActivity;
import com.jh.ccp.activity.GroupDetailsActivity;
import com.jh.ccp.activity.GroupListActivity;
import com.jh.ccp.activity.SearchActivity;
import com.jh.ccp.activity.SearchUserInfoActivity;
import com.jh.ccp.dao.GroupDao;
import com.jh.chatcomponent.ChatHomePagerActivity;
import com.pelmedor.commonlib.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

import standin.test.Robo;

/** The chat home's search finds colleagues and groups by name and messages by their text; a search picks members. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CcpFreshApplication.class)
public class OrgSearchTest {

	@BeforeClass
	public static void server() {
		Robo.server();
	}

	/** The search box of the screen's action bar. */
	public static SearchView searchBox(View v) {
		if (v instanceof SearchView) {
			return (SearchView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				SearchView s = searchBox(((ViewGroup) v).getChildAt(i));
				if (s != null) {
					return s;
				}
			}
		}
		return null;
	}

	/** Types the key into the search box and waits for the rows it gives; returns the texts of the first. */
	private static String search(SearchView box, ListView list, String key, int rows) {
		// Passing false only changes the text without submitting it, so the list must update from
		// the text-change listener.
		box.setQuery(key, false);
		Robo.waitUntil(() -> list.getAdapter().getCount() == rows);
		// getView with a null convertView builds a new row for item 0 instead of reading a child
		// already on screen; texts then gathers all the text in that row.
		return OrgChatTest.texts(list.getAdapter().getView(0, null, list));
	}

	/** Opens the search from the chat home's menu, the address book synced. */
	private static SearchActivity openSearch() {
		ChatHomePagerActivity home = OrgContactsTest.openAddressBook();
		// Menu item 1 of the chat home starts the search; the started intent is taken and the
		// screen is built from it, since Robolectric does not launch it.
		shadowOf(home).clickMenuItem(1);
		Intent started = shadowOf(home).getNextStartedActivity();
		return Robolectric.buildActivity(SearchActivity.class, started).setup().get();
	}

	@Test
	public void searchFindsAColleagueAndAMessage() throws Exception {
		OrgLoginTest.signInOrg("13800138000", "123456");
		OrgChatTest.sendAs(OrgLoginTest.WANG, OrgChatTest.text(OrgLoginTest.WANG, OrgLoginTest.ZHANG, "稿子发你邮箱了"));
		// The search runs over locally stored messages, so the message must be stored on the phone
		// before the search opens.
		Robo.waitUntil(() -> OrgChatTest.stored(OrgLoginTest.WANG, "稿子发你邮箱了") != null);
		SearchActivity page = openSearch();
		// The SearchView lives in the action bar rather than the content view, so the search
		// starts from the window's decor view.
		SearchView box = searchBox(page.getWindow().getDecorView());
		ListView list = (ListView) page.findViewById(R.id.list_search);
		// names match by their pinyin initials too
		String row = search(box, list, "wf", 1);
		assertTrue(row, row.contains(page.getString(R.string.str_search_contact)) && row.contains("王芳"));
		// the message opens its chat at that message
		row = search(box, list, "邮箱", 1);
		assertTrue(row, row.contains(page.getString(R.string.str_search_single_chat)) && row.contains("稿子发你邮箱了"));
		// The click handler sits on the row's item_main_layout, so the click goes to that inner
		// view of a newly built row.
		list.getAdapter().getView(0, null, list).findViewById(R.id.item_main_layout).performClick();
		Intent chat = shadowOf(page).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(OrgLoginTest.WANG, chat.getStringExtra("chatId"));
		assertTrue(chat.getBooleanExtra("isSearch", false));
		// msgDate carries the message's date as milliseconds in a string; it is compared with the
		// stored message's getDate().getTime().
		assertEquals(String.valueOf(OrgChatTest.stored(OrgLoginTest.WANG, "稿子发你邮箱了").getDate().getTime()),
				chat.getStringExtra("msgDate"));
	}

	/**
	 * A group is found once, also after the group list screen fetched the list again (which keeps
	 * no members); opening it then fetches its members first (FETCH_GROUP_MEMBERS).
	 */
	@Test
	public void aGroupIsFoundOnceAndOpensWithItsMembers() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		OrgLoginTest.signInOrg("13800138000", "123456");
		// 王芳 makes a group with him
		JsonObject create = new JsonObject();
		// The command is built as the server delivers it: grpusers is a JSON array written as a
		// string inside a string property, naming the signed-in user as the only other member.
		create.addProperty("xns", "CCP_GROUP_MSG");
		create.addProperty("cmd", "CREATE_GROUP");
		create.addProperty("msgid", UUID.randomUUID().toString());
		create.addProperty("grpname", "周末选题组");
		create.addProperty("grpusers", "[\"" + OrgLoginTest.ZHANG + "\"]");
		OrgChatTest.sendAs(OrgLoginTest.WANG, create);
		// The group is looked up only after exactly one group is stored for the signed-in user, so
		// its id can be read from index 0.
		Robo.waitUntil(() -> GroupDao.getInstance(app).findGroups(OrgLoginTest.ZHANG).size() == 1);
		String groupId = GroupDao.getInstance(app).findGroups(OrgLoginTest.ZHANG).get(0).getGroupId();
		SearchActivity page = openSearch();
		SearchView box = searchBox(page.getWindow().getDecorView());
		ListView list = (ListView) page.findViewById(R.id.list_search);
		assertTrue(search(box, list, "选题", 1).contains("周末选题组"));
		// Building GroupListActivity makes it fetch the group list again, and the next line waits
		// until that fetch has emptied the stored members of the group.
		Robolectric.buildActivity(GroupListActivity.class).setup();
		Robo.waitUntil(() -> TextUtils.isEmpty(GroupDao.getInstance(app).findGroup(OrgLoginTest.ZHANG, groupId).getMembers()));
		// The box is emptied first, so the same key is typed again from an empty query after the
		// refetch and the list is rebuilt from the refetched group.
		box.setQuery("", false);
		String row = search(box, list, "选题", 1);
		assertTrue(row, row.contains(page.getString(R.string.str_search_group)) && row.contains("周末选题组"));
		list.getAdapter().getView(0, null, list).findViewById(R.id.item_main_layout).performClick();
		// The group opens only after its members have been fetched, so the details intent comes
		// later than the click and is waited for.
		Robo.waitUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
		Intent details = shadowOf(page).getNextStartedActivity();
		assertEquals(GroupDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(groupId, details.getStringExtra("group_details"));
		// Members read after the fetch must list both the creator and the signed-in user.
		String members = GroupDao.getInstance(app).findGroup(OrgLoginTest.ZHANG, groupId).getMembers();
		assertTrue(members, members.contains(OrgLoginTest.WANG) && members.contains(OrgLoginTest.ZHANG));
	}

	/** A group's members are added from the contact list (ChatSettingAdapter); its search picks one. */
	@Test
	public void aMemberIsPickedThroughTheSearch() {
		OrgLoginTest.signInOrg("13800138000", "123456");
		OrgContactsTest.openAddressBook();
		// Robo.started receives the launch from the settings context, with an empty preselected
		// list and 2, and returns the intent used to build the edit screen.
		ContactsEditActivity edit = Robolectric.buildActivity(ContactsEditActivity.class, Robo.started(
				settings -> ContactsEditActivity.startContactsEditActivity(settings, new ArrayList<String>(), 2))).setup().get();
		shadowOf(edit).clickMenuItem(2);
		Intent pick = shadowOf(edit).getNextStartedActivity();
		SearchUserInfoActivity page = Robolectric.buildActivity(SearchUserInfoActivity.class, pick).setup().get();
		ListView list = (ListView) page.findViewById(R.id.list_search_userinfo);
		assertTrue(search(searchBox(page.getWindow().getDecorView()), list, "王", 1).contains("王芳"));
		// The click goes to a newly built row, and the next line builds yet another row to read
		// the checkbox, so the check state must live in the adapter's data and not in one view.
		list.getAdapter().getView(0, null, list).performClick();
		assertTrue(((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.chb_select)).isChecked());
		page.onBackPressed();
		// Robolectric does not deliver results, so the pick screen's result code and intent are
		// handed to the edit screen by hand.
		shadowOf(edit).receiveResult(pick, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		shadowOf(edit).clickMenuItem(1);
		// Menu item 1 finishes the edit screen; contact_list must hold exactly the one picked id.
		assertEquals(Collections.singletonList(OrgLoginTest.WANG),
				shadowOf(edit).getResultIntent().getStringArrayListExtra("contact_list"));
	}
}
