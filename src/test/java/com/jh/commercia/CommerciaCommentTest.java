/*
 * Tests a commerce article's comment list and comment box. The list is built with the article as
 * JSON in its "news" extra. Its write button and each comment's reply button start
 * CommerciaCommentActivity, and the test builds that screen from the recorded intent. Result codes
 * link the two screens: a sent comment closes the box with 100, the return button with 200 and the
 * draft, and leaving the list gives 290. Results are handed back by hand with receiveResult, since
 * Robolectric does not deliver them. stored looks up what reached NewsStore, and one test adds a
 * simulated location fix that sent comments must carry into the list.
 */
package com.jh.commercia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.jh.commercia.CommerciaApplication;
import com.jh.commercia.activity.CommerciaCommentActivity;
import com.jh.commercia.activity.CommerciaCommentListActivity;
import com.jh.commercia.bean.ReturnNewsDTO;
import com.jh.util.GsonUtil;
import com.jh.news.Screen;
import com.pelmedor.commonlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.NewsStore;
import standin.test.Robo;
import standin.test.SeededTest;

/** A commerce article's comment list (CommerciaCommentListActivity) and writing a comment (CommerciaCommentActivity). */
@RunWith(RobolectricTestRunner.class)
public class CommerciaCommentTest extends SeededTest {
	/**
	 * Id of the seeded first comment on the article; replies name it as their parent, and one test
	 * removes it from the store.
	 */
	static final String FIRST_COMMENT = "4b6d8f0a-2c4e-4f6a-9b1d-3e5f7a9c1d01";

	/** The comment list as the article's comment bar opens it (extra "news": the article as JSON). */
	static CommerciaCommentListActivity list(String newsId) {
		// Only the id and title are set, and the article travels as a JSON string made by
		// GsonUtil.format rather than as a serialized object.
		ReturnNewsDTO news = new ReturnNewsDTO();
		news.setNewsId(newsId);
		news.setTitle("老街面馆开业八折");
		Bundle extras = new Bundle();
		extras.putString("news", GsonUtil.format(news));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommerciaCommentListActivity.class).putExtras(extras);
		return Robolectric.buildActivity(CommerciaCommentListActivity.class, intent).setup().get();
	}

	@Test
	public void writeACommentAndSeeItInTheList() {
		String userId = CommerciaArticleTest.login();
		CommerciaCommentListActivity screen = list(CommerciaArticleTest.NOODLES);
		Robo.waitUntil(() -> Screen.text(screen).contains("面很筋道，汤头也好。"));
		// The seeded comment's author is shown beside it in the list.
		assertTrue(Screen.text(screen), Screen.text(screen).contains("张明"));
		// the title bar's write button opens the comment box
		screen.findViewById(R.id.include_nav_save_button_save).performClick();
		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(CommerciaCommentActivity.class.getName(), started.getComponent().getClassName());
		CommerciaCommentActivity box = Robolectric.buildActivity(CommerciaCommentActivity.class, started).setup().get();
		// an empty comment is refused
		box.findViewById(R.id.include_nav_comment_send_rl).performClick();
		assertEquals(box.getString(R.string.comment_content_enpty), ShadowToast.getTextOfLatestToast());
		((EditText) box.findViewById(R.id.activity_news_comment_edittext)).setText("排队的人真多");
		box.findViewById(R.id.include_nav_comment_send_rl).performClick();
		// The box finishes only after the send has completed, so the toast, result code and stored
		// record are all read after it.
		Robo.waitUntil(box::isFinishing);
		assertEquals(box.getString(R.string.send_success), ShadowToast.getTextOfLatestToast());
		assertEquals(100, shadowOf(box).getResultCode());
		assertNotNull(stored("排队的人真多", userId));
		// the list, opened again, shows it first; leaving it hands back the count
		CommerciaCommentListActivity again = list(CommerciaArticleTest.NOODLES);
		Robo.waitUntil(() -> Screen.text(again).contains("排队的人真多"));
		String text = Screen.text(again);
		// Order is checked by text position: the new comment must come before the seeded one, so
		// the list puts the newest first.
		assertTrue(text, text.indexOf("排队的人真多") < text.indexOf("面很筋道，汤头也好。"));
		again.finish();
		// Finishing the list sets result code 290.
		assertEquals(290, shadowOf(again).getResultCode());
	}

	@Test
	public void replyToAComment() {
		String userId = CommerciaArticleTest.login();
		CommerciaCommentListActivity screen = list(CommerciaArticleTest.NOODLES);
		Robo.waitUntil(() -> Screen.text(screen).contains("面很筋道，汤头也好。"));
		// the reply button of the first comment
		ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.elv_detail_news_comment_list);
		// The group view for comment 0 is built afresh from the adapter; its reply button starts
		// the box with the parent comment's id.
		View row = list.getExpandableListAdapter().getGroupView(0, true, null, list);
		row.findViewById(R.id.my_comment_list_reply).performClick();
		Intent started = shadowOf(screen).getNextStartedActivity();
		CommerciaCommentActivity box = Robolectric.buildActivity(CommerciaCommentActivity.class, started).setup().get();
		((EditText) box.findViewById(R.id.activity_news_comment_edittext)).setText("同意，值得再去");
		box.findViewById(R.id.include_nav_comment_send_rl).performClick();
		Robo.waitUntil(box::isFinishing);
		assertEquals(100, shadowOf(box).getResultCode());
		// The reply is stored with ParentId set to the first comment's id, taken from the intent
		// the reply button started.
		assertEquals(FIRST_COMMENT, stored("同意，值得再去", userId).get("ParentId").getAsString());
		// a reply to a comment deleted meanwhile is refused with its own message
		CommerciaCommentActivity late = Robolectric.buildActivity(CommerciaCommentActivity.class, started).setup().get();
		NewsStore n = NewsStore.get();
		synchronized (n) {
			n.comments.removeIf(c -> FIRST_COMMENT.equals(c.get("CommentId").getAsString()));
		}
		((EditText) late.findViewById(R.id.activity_news_comment_edittext)).setText("还有人去吗");
		late.findViewById(R.id.include_nav_comment_send_rl).performClick();
		// The refusal comes as its own toast, the box stays open so the text is not lost, and
		// nothing is stored.
		Robo.waitUntil(() -> late.getString(R.string.comment_has_deleted).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(late.isFinishing());
		assertNull(stored("还有人去吗", userId));
	}

	/** Writes the text in the comment box and sends it; returns the box, finished with its result. */
	private static CommerciaCommentActivity send(Intent started, String text) {
		CommerciaCommentActivity box = Robolectric.buildActivity(CommerciaCommentActivity.class, started).setup().get();
		// the box asks the location service, which hands it the device's fix
		Robo.waitUntil(() -> CommerciaApplication.getUser_2().getLocationInfo() != null);
		((EditText) box.findViewById(R.id.activity_news_comment_edittext)).setText(text);
		box.findViewById(R.id.include_nav_comment_send_rl).performClick();
		Robo.waitUntil(box::isFinishing);
		assertEquals(100, shadowOf(box).getResultCode());
		return box;
	}

	/** Signed in, on a device that knows where it is: the sent reply and comment come back to the list, which adds them with the user's location. */
	@Test
	public void aReplyAndACommentComeBackToTheListWithTheLocation() {
		CommerciaArticleTest.login();
		Application app = RuntimeEnvironment.getApplication();
		// Location permissions are granted, the network provider is turned on and a fix is
		// simulated before the list opens, so the box's location request is answered with this
		// fix.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(30.2741);
		fix.setLongitude(120.1551);
		fix.setTime(System.currentTimeMillis());
		shadowOf(manager).simulateLocation(fix);
		CommerciaCommentListActivity screen = list(CommerciaArticleTest.NOODLES);
		Robo.waitUntil(() -> Screen.text(screen).contains("面很筋道，汤头也好。"));
		ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.elv_detail_news_comment_list);
		list.getExpandableListAdapter().getGroupView(0, true, null, list).findViewById(R.id.my_comment_list_reply).performClick();
		Intent reply = shadowOf(screen).getNextStartedActivity();
		// Each send's result intent is passed to the list with code 100, which is how the list
		// adds the new entries without fetching the comments again.
		shadowOf(screen).receiveResult(reply, 100, shadowOf(send(reply, "同意，值得再去")).getResultIntent());
		// The stored latitude must match the simulated fix within 1e-9.
		assertEquals(30.2741, CommerciaApplication.getUser_2().getLocationInfo().getLatitude(), 1e-9);
		screen.findViewById(R.id.include_nav_save_button_save).performClick();
		Intent comment = shadowOf(screen).getNextStartedActivity();
		shadowOf(screen).receiveResult(comment, 100, shadowOf(send(comment, "排队的人真多")).getResultIntent());
		// the comment first, the reply under the comment it answers
		Screen.waitFor(screen, "排队的人真多");
		String text = Screen.text(screen);
		assertTrue(text, text.indexOf("排队的人真多") < text.indexOf("面很筋道，汤头也好。"));
		ExpandableListAdapter rows = list.getExpandableListAdapter();
		// With the new comment first, the seeded comment moves to group 1, so the reply to it is
		// that group's child 0.
		assertTrue(Screen.text(rows.getChildView(1, 0, true, null, list)).contains("同意，值得再去"));
	}

	@Test
	public void anUnsentCommentIsKeptAsADraft() {
		CommerciaCommentListActivity screen = list(CommerciaArticleTest.NOODLES);
		Robo.waitUntil(() -> Screen.text(screen).contains("面很筋道，汤头也好。"));
		screen.findViewById(R.id.include_nav_save_button_save).performClick();
		Intent started = shadowOf(screen).getNextStartedActivity();
		CommerciaCommentActivity box = Robolectric.buildActivity(CommerciaCommentActivity.class, started).setup().get();
		((EditText) box.findViewById(R.id.activity_news_comment_edittext)).setText("下次再写");
		// The return button finishes the box at once with code 200 and the typed text in its
		// result, which the list keeps as the draft.
		box.findViewById(R.id.include_nav_comment_return).performClick();
		assertTrue(box.isFinishing());
		assertEquals(200, shadowOf(box).getResultCode());
		shadowOf(screen).receiveResult(started, 200, shadowOf(box).getResultIntent());
		// the next comment box starts with the draft
		screen.findViewById(R.id.include_nav_save_button_save).performClick();
		CommerciaCommentActivity again = Robolectric.buildActivity(CommerciaCommentActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		// The next box opened from the list starts with the kept draft.
		assertEquals("下次再写", ((EditText) again.findViewById(R.id.activity_news_comment_edittext)).getText().toString());
		// With a zero-length userId the user check is skipped, so no comment with this text may
		// exist from any user.
		assertNull(stored("下次再写", ""));
	}

	/**
	 * Scans NewsStore.comments under the store's lock and returns the first comment whose Content
	 * equals the text exactly, whose NewsId is the seeded article and whose UserId matches
	 * case-insensitively, with that check skipped when userId is zero-length; it returns null when
	 * nothing matches.
	 */
	static com.google.gson.JsonObject stored(String content, String userId) {
		NewsStore n = NewsStore.get();
		synchronized (n) {
			for (com.google.gson.JsonObject c : n.comments) {
				if (content.equals(c.get("Content").getAsString()) && (userId.length() == 0 || userId.equalsIgnoreCase(c.get("UserId").getAsString()))
						&& CommerciaArticleTest.NOODLES.equals(c.get("NewsId").getAsString())) {
					return c;
				}
			}
		}
		return null;
	}
}
