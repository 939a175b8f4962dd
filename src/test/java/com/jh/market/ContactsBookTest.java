/*
 * Checks the contacts book screens against server data. Opening ContactsActivity stores the
 * signed-in user's group in SquareDBHelper, which SquareListActivity then shows, and one header
 * row of the book opens that group list. Item 1 of FriendsNoticeListActivity's menu opens
 * SearchActivity, where an account query yields one user or the empty text. The group tests wait
 * for the store to hold exactly one group before reading any view, since the fetch runs in the
 * background.
 */
package com.jh.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.ccp.OrgSearchTest;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.FreshStartApplication;
import com.jh.common.login.LoginTest;
import com.jh.contact.SquareListActivity;
import com.jh.contact.domain.ContactDTO;
import com.jh.contact.model.db.SquareDBHelper;
import com.jh.market.contact.activity.ContactsActivity;
import com.jh.market.contact.activity.SearchActivity;
import com.jh.market.friends.activity.FriendsNoticeListActivity;
import com.pelmedor.commonlib.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.test.Robo;

/** The contacts book: the user's groups; finding a user by account from "添加好友". */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshStartApplication.class)
public class ContactsBookTest {

	@BeforeClass
	public static void server() {
		Robo.server();
	}

	/** The contacts book keeps the user's groups (GetAllFromContact); the group list shows them. */
	@Test
	public void myGroupsInTheContactsBook() {
		LoginTest.signIn("13800138000", "123456");
		String me = ContextDTO.getCurrentUserId();
		// Building and setting up the activity starts the group fetch; the activity itself is not
		// kept.
		Robolectric.buildActivity(ContactsActivity.class, new Intent(RuntimeEnvironment.getApplication(), ContactsActivity.class))
				.setup();
		Robo.waitUntil(() -> SquareDBHelper.getInstance().getAllSquare(me).size() == 1);
		// The group list is the first child of the content view, and its items are the group names
		// as plain strings.
		ListView groups = (ListView) ((ViewGroup) Robolectric.buildActivity(SquareListActivity.class).setup().get()
				.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(1, groups.getAdapter().getCount());
		assertEquals("登山爱好者", groups.getAdapter().getItem(0));
	}

	/** The contacts book has a header row for the user's group chats; it opens the group list. */
	@Test
	public void groupChatsRowOpensTheGroupList() {
		LoginTest.signIn("13800138000", "123456");
		String me = ContextDTO.getCurrentUserId();
		ContactsActivity book = Robolectric.buildActivity(ContactsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ContactsActivity.class)).setup().get();
		Robo.waitUntil(() -> SquareDBHelper.getInstance().getAllSquare(me).size() == 1);
		ListView list = (ListView) book.findViewById(R.id.list_view);
		// one of the rows above the contacts opens the list of the user's group chats
		Robo.waitUntil(() -> {
			for (int i = 0; i < list.getHeaderViewsCount(); i++) {
				// With headers present, the adapter ListView returns puts the header views first,
				// so positions below getHeaderViewsCount give the header rows.
				list.getAdapter().getView(i, null, list).performClick();
				// getNextStartedActivity consumes the intent, so each click is checked on its own;
				// null means that row started nothing.
				Intent started = shadowOf(book).getNextStartedActivity();
				if (started != null && SquareListActivity.class.getName().equals(started.getComponent().getClassName())) {
					return true;
				}
			}
			return false;
		});
	}

	@Test
	public void findAUserByAccount() {
		LoginTest.signIn("13800138000", "123456");
		FriendsNoticeListActivity notices = Robolectric.buildActivity(FriendsNoticeListActivity.class).setup().get();
		// Item id 1 of the notices screen's menu must start the search screen.
		FriendsTest.pick(notices, 1);
		Intent started = shadowOf(notices).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), started.getComponent().getClassName());
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, started).setup().get();
		// Passing true submits the query as if the user had entered it.
		OrgSearchTest.searchBox(search.getWindow().getDecorView()).setQuery("13700137000", true);
		ListView list = (ListView) search.findViewById(R.id.list_search);
		// Waits for the list to be both visible and holding exactly one row.
		Robo.waitUntil(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 1);
		assertEquals("王芳", ((ContactDTO) list.getAdapter().getItem(0)).getName());
		// an account nobody has
		OrgSearchTest.searchBox(search.getWindow().getDecorView()).setQuery("13500135000", true);
		TextView empty = (TextView) search.findViewById(android.R.id.empty);
		// A second query on the same screen replaces the result; the empty view shows its text and
		// the list is no longer visible.
		Robo.waitUntil(() -> "暂无数据".equals(empty.getText().toString()));
		assertTrue(list.getVisibility() != View.VISIBLE);
	}
}
