package com.jh.ssquare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jh.common.login.ILoginService;
import com.jh.common.login.FreshStartApplication;
import com.jh.common.login.LoginTest;
import com.jh.news.Screen;
import com.jh.ssquare.adapter.SquareMessageAdapter;
import com.jh.ssquare.cache.CircleSQLiteOpenHelper;
import com.jh.ssquare.fragment.SquareFragment;
import com.pelmedor.commonlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.SquareService;
import standin.test.Robo;

/** The feed (SquareFragment / SquareView), praising, commenting and deleting a post from it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshStartApplication.class)
public class SquareFeedTest extends FreshSquareTest {
	/**
	 * Ids of the two seeded posts. HIKE shows "周末去爬山了" by 李华, and METRO shows "今天的地铁很挤", which
	 * belongs to the account that `login()` signs in.
	 */
	static final String HIKE = "b1a2c3d4-0e1f-4a2b-9c3d-5e6f7a8b9c01";
	static final String METRO = "b1a2c3d4-0e1f-4a2b-9c3d-5e6f7a8b9c02";

	/** The square screen as a host shows it: a SquareFragment in an activity. */
	static ListView feed() {
		// `setup()` runs the host through its lifecycle so it can take the fragment. The commit
		// runs later, so the square view is polled until it exists.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		SquareFragment fragment = new SquareFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		Robo.waitUntil(() -> fragment.getSquareView() != null);
		return (ListView) fragment.getSquareView().findViewById(R.id.list_view);
	}

	/** The laid-out row of the feed that shows this text (null while there is none). */
	static View row(ListView list, String text) {
		// A ListView creates child rows only during layout; without this measure and layout pass,
		// `getChildCount()` stays 0. Only rows that fit within the 720×4000 box exist as children,
		// so a row further down is reported as null.
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 4000);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (Screen.text(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	static View rowShown(ListView list, String text) {
		// `row` is evaluated again after the wait because each call lays the list out anew and
		// returns the current child view.
		Robo.waitUntil(() -> row(list, text) != null);
		return row(list, text);
	}

	/** Opens the praise/comment popup of a row and returns its content. */
	static View popup(ListView list, View row) {
		// The feed has a header, so its adapter comes wrapped in a `HeaderViewListAdapter`. The
		// popup is held by the wrapped `SquareMessageAdapter`.
		SquareMessageAdapter adapter = (SquareMessageAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		row.findViewById(R.id.iv_comment_notice).performClick();
		if (adapter.getPopupWindow() == null) {
			// a tap soon after the last popup closed only closes it; the next tap opens it
			row.findViewById(R.id.iv_comment_notice).performClick();
		}
		// After both taps the popup must be open. A null here fails the case instead of returning
		// a stale view.
		PopupWindow popup = adapter.getPopupWindow();
		assertNotNull(popup);
		return popup.getContentView();
	}

	/** Types into the feed's comment box (opened by the popup's comment button) and sends. */
	static void send(ListView list, String text) {
		// Climbs from the list to the first ancestor that holds the send button, which also holds
		// the comment box.
		View square = (View) list.getParent();
		while (square.findViewById(R.id.btn_send) == null) {
			square = (View) square.getParent();
		}
		EditText box = (EditText) square.findViewById(R.id.et_content);
		// Robolectric's Activity.getCurrentFocus() does not follow requestFocus(); report the box the user types in
		box.requestFocus();
		shadowOf((Activity) list.getContext()).setCurrentFocus(box);
		box.setText(text);
		square.findViewById(R.id.btn_send).performClick();
	}

	/**
	 * Searches the post's named array ("Support" or "Comment") for the entry with this UserId, or
	 * returns null. It locks `SquareService.class` because the server thread changes these arrays
	 * while the case reads them.
	 */
	static JsonObject byUser(String list, String postId, String userId) {
		synchronized (SquareService.class) {
			for (JsonElement e : SquareService.post(postId).getAsJsonArray(list)) {
				if (userId.equals(e.getAsJsonObject().get("UserId").getAsString())) {
					return e.getAsJsonObject();
				}
			}
		}
		return null;
	}

	/** Rows of the app's square cache (jhcircledb). */
	static int rows(String sql, String... args) {
		// Opens jhcircledb through the app's own helper singleton and returns the row count of the
		// query. The try-with-resources closes the cursor.
		SQLiteDatabase db = CircleSQLiteOpenHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase();
		try (Cursor c = db.rawQuery(sql, args)) {
			return c.getCount();
		}
	}

	static String login() {
		// Signs in the fixed account that owns METRO and returns its user id, as the login service
		// reports it.
		LoginTest.signIn("13800138000", "123456");
		return ILoginService.getIntance().getLoginUserId();
	}

	@Test
	public void browseTheFeed() {
		ListView list = feed();
		// The row appears only after the server load, and it carries the writer, the topic and the
		// seeded comment.
		View hike = rowShown(list, "周末去爬山了");
		String text = Screen.text(hike);
		assertTrue(text, text.contains("李华"));
		assertTrue(text, text.contains("户外运动"));
		assertTrue(text, text.contains("风景不错"));
		assertNotNull(rowShown(list, "今天的地铁很挤"));
		// the feed is kept in jhcircledb for the next start
		assertTrue(rows("select * from Circles where noticeId in (?,?)", HIKE, METRO) >= 2);
	}

	@Test
	public void praiseThenCommentAPost() {
		String me = login();
		ListView list = feed();
		View praise = popup(list, rowShown(list, "周末去爬山了")).findViewById(R.id.bt_notice_praise);
		praise.performClick();
		// The praise must land in three places, each checked in turn: the server's Support list, a
		// single cached Praises row, and the row's praiser names, where 张明 is the signed-in
		// account's name.
		Robo.waitUntil(() -> byUser("Support", HIKE, me) != null);
		Robo.waitUntil(() -> rows("select * from Praises where noticeId=? and userId=?", HIKE, me) == 1);
		Robo.waitUntil(() -> Screen.text(row(list, "周末去爬山了")).contains("张明"));
		// a comment through the popup's comment button and the edit box under the feed
		popup(list, row(list, "周末去爬山了")).findViewById(R.id.bt_notice_comment).performClick();
		send(list, "下次带上我");
		// HIKE is seeded with one comment, so a size of 2 means the new one was stored. It is then
		// at index 1.
		Robo.waitUntil(() -> SquareService.post(HIKE).getAsJsonArray("Comment").size() == 2);
		JsonObject sent = SquareService.post(HIKE).getAsJsonArray("Comment").get(1).getAsJsonObject();
		// "CometContent" is the field name the server stores the comment text under.
		assertEquals("下次带上我", sent.get("CometContent").getAsString());
		assertEquals(me, sent.get("UserId").getAsString());
		Robo.waitUntil(() -> rows("select * from Comments where commentContent=?", "下次带上我") == 1);
		Robo.waitUntil(() -> Screen.text(row(list, "周末去爬山了")).contains("下次带上我"));
	}

	@Test
	public void touchingTheFeedClosesTheCommentBox() {
		login();
		ListView list = feed();
		// Tapping the popup's comment button shows the comment box under the feed.
		popup(list, rowShown(list, "周末去爬山了")).findViewById(R.id.bt_notice_comment).performClick();
		View square = (View) list.getParent();
		// Climbs to the ancestor that holds the comment box, as `send` does for the send button.
		while (square.findViewById(R.id.edietext) == null) {
			square = (View) square.getParent();
		}
		View box = square.findViewById(R.id.edietext);
		assertEquals(View.VISIBLE, box.getVisibility());
		// A single ACTION_DOWN at (10,10) on the list must hide the box at once, without any
		// further step.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(View.GONE, box.getVisibility());
	}

	@Test
	public void praiseAgainTakesItBack() {
		String me = login();
		ListView list = feed();
		popup(list, rowShown(list, "今天的地铁很挤")).findViewById(R.id.bt_notice_praise).performClick();
		Robo.waitUntil(() -> byUser("Support", METRO, me) != null);
		Robo.waitUntil(() -> rows("select * from Praises where noticeId=? and userId=?", METRO, me) == 1);
		// With the praise stored, the reopened popup's label starts with "取消". The same button now
		// withdraws the praise.
		View again = popup(list, row(list, "今天的地铁很挤"));
		assertEquals("取消", ((TextView) again.findViewById(R.id.tv_notice_praise)).getText().toString().substring(0, 2));
		again.findViewById(R.id.bt_notice_praise).performClick();
		// The second tap must remove the entry from both the server and the cache.
		Robo.waitUntil(() -> byUser("Support", METRO, me) == null);
		Robo.waitUntil(() -> rows("select * from Praises where noticeId=? and userId=?", METRO, me) == 0);
	}

	@Test
	public void deleteOwnPost() {
		login();
		ListView list = feed();
		View mine = rowShown(list, "今天的地铁很挤");
		// only one's own post offers delete
		assertFalse(rowShown(list, "周末去爬山了").findViewById(R.id.btn_delete_notice).getVisibility() == View.VISIBLE);
		// The delete tap opens a confirmation dialog, and `click` presses its "确定" button.
		mine.findViewById(R.id.btn_delete_notice).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		click(confirm.getWindow().getDecorView(), "确定");
		Robo.waitUntil(() -> SquareService.post(METRO) == null);
		// The server must drop METRO first, and then the row must leave the list.
		Robo.waitUntil(() -> row(list, "今天的地铁很挤") == null);
		assertNull(SquareService.post(METRO));
	}

	@Test
	public void aPostGoneMeanwhileTakesNoCommentOrPraise() {
		String me = login();
		ListView list = feed();
		View row = rowShown(list, "周末去爬山了");
		// The post is removed from the server while its row is still on screen, so both requests
		// reach a post that no longer exists.
		synchronized (SquareService.class) {
			SquareService.posts().remove(SquareService.post(HIKE));
		}
		popup(list, row).findViewById(R.id.bt_notice_comment).performClick();
		send(list, "还在吗");
		// then a praise; the feed's requests run one after another, so its answer comes last
		popup(list, row(list, "周末去爬山了")).findViewById(R.id.bt_notice_praise).performClick();
		// The server's refusal surfaces as the toast "动态已删除".
		Robo.waitUntil(() -> "动态已删除".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, rows("select * from Praises where noticeId=? and userId=?", HIKE, me));
		// the comment is kept only once the server took it
		assertEquals(0, rows("select * from Comments where commentContent=?", "还在吗"));
		assertFalse(Screen.text(row(list, "周末去爬山了")).contains("还在吗"));
	}

	/**
	 * Walks the view tree depth first and clicks every TextView whose text is exactly `text`. It
	 * keeps walking after a match, so two equal labels would both be clicked.
	 */
	static void click(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			v.performClick();
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				click(((ViewGroup) v).getChildAt(i), text);
			}
		}
	}
}
