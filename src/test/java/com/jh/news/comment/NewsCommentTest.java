package com.jh.news.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.google.gson.JsonObject;
import com.jh.common.about.view.PullToRefreshView;
import com.jh.news.Screen;
import com.jh.news.SignIn;
import com.jh.news.news.activity.NewsCommentActivity;
import com.jh.news.news.activity.NewsCommentListActivity;
import com.jh.news.news.model.PostCommentDTO;
import com.jh.news.news.model.ReturnNewsDTO;
import com.pelmedor.commonlib.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.NewsStore;
import standin.server.StandinServer;
import standin.test.Robo;

/** An article's comments (NewsCommentListActivity), writing a comment and a reply (NewsCommentActivity). */
@RunWith(RobolectricTestRunner.class)
public class NewsCommentTest {
	static final String ZERO = "00000000-0000-0000-0000-000000000000";
	static final String METRO = "a1c3e5f7-0b2d-4f6a-8c9e-1a2b3c4d5e01";
	/**
	 * The comment that the reply test answers, used as both its comment id and its parent id.
	 */
	static final String FIRST_COMMENT = "e5f6a7b8-9c0d-4e1f-8a2b-3c4d5e6f7a01";

	@BeforeClass
	public static void server() {
		Robo.server();
	}

	/** Starts a screen the way a caller's static starter does, from a plain activity. */
	static JsonObject comment(String content) {
		// Scans the stored comments in order under the store's lock and returns the first whose
		// Content equals the text, so a duplicate text yields the earliest one. It returns null
		// when none matches, and callers dereference the result at once, so a missing comment
		// shows up as a NullPointerException.
		NewsStore n = NewsStore.get();
		synchronized (n) {
			for (JsonObject c : n.comments) {
				if (content.equals(c.get("Content").getAsString())) {
					return c;
				}
			}
		}
		return null;
	}

	@Test
	public void readTheComments() {
		ReturnNewsDTO news = new ReturnNewsDTO();
		news.setNewsId(METRO);
		news.setTitle("城市地铁三号线今日开通");
		// The lambda runs the list's static starter against a context, and Robo.started returns
		// the Intent it produced, so the activity is built with the extras the app would send.
		Intent intent = Robo.started(c -> NewsCommentListActivity.startActivityWithName(c, news));
		NewsCommentListActivity screen = Robolectric.buildActivity(NewsCommentListActivity.class, intent).setup().get();
		// Comments arrive asynchronously from the server, so the test polls until a known comment
		// text is on screen before reading the rest.
		Robo.waitUntil(() -> Screen.text(screen).contains("终于等到了，上班方便多了！"));
		String text = Screen.text(screen);
		assertTrue(text, text.contains("张明"));
		// the author's reply is kept under it
		ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.elv_detail_news_comment);
		// Group 0 is the first comment; exactly one child means the author's reply is nested under
		// it.
		assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
	}

	/** A pull-down refresh that fails (the server out of reach) ends the refresh. */
	@Test
	public void aFailedPullDownEndsTheRefresh() {
		ReturnNewsDTO news = new ReturnNewsDTO();
		news.setNewsId(METRO);
		NewsCommentListActivity screen = Robolectric.buildActivity(NewsCommentListActivity.class,
				Robo.started(c -> NewsCommentListActivity.startActivityWithName(c, news))).setup().get();
		ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.elv_detail_news_comment);
		// Waiting for the first load means the refresh below is the request that fails, not the
		// initial one.
		Robo.waitUntil(() -> list.getExpandableListAdapter().getGroupCount() > 0);
		// With the server down, the refresh request cannot succeed.
		StandinServer.stop();
		try {
			((PullToRefreshView) screen.findViewById(R.id.activity_news_comment_list_pull_refresh_list)).headerRefreshing();
			// The header shows its refreshing text as soon as the refresh starts, before any
			// answer.
			assertTrue(Screen.text(screen).contains("正在刷新..."));
			// Passes only once the failed request has ended the refresh and cleared that text.
			Robo.waitUntil(() -> !Screen.text(screen).contains("正在刷新..."));
		} finally {
			StandinServer.start();
		}
	}

	@Test
	public void writeACommentThenAReply() {
		// The returned id is what the server must record as the new comment's author.
		String userId = SignIn.seededUser();
		// from the article's comment box (NewsContentActivity)
		PostCommentDTO dto = new PostCommentDTO();
		dto.setNewId(METRO);
		dto.setToUserId(userId);
		dto.setParentId(ZERO);
		NewsCommentActivity screen = Robolectric.buildActivity(NewsCommentActivity.class,
				Robo.started(c -> NewsCommentActivity.startActivityWithNameFromComment(c, dto, ""))).setup().get();
		// an empty comment is refused on the screen
		screen.findViewById(R.id.include_nav_comment_send_rl).performClick();
		assertEquals(screen.getString(R.string.comment_content_enpty), ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.activity_news_comment_edittext)).setText("三号线的站台很宽敞");
		screen.findViewById(R.id.include_nav_comment_send_rl).performClick();
		// A successful send finishes the screen, so finishing marks the end of the round trip.
		Robo.waitUntil(screen::isFinishing);
		assertEquals(screen.getString(R.string.send_success), ShadowToast.getTextOfLatestToast());
		// 100 is the result code this screen hands back to its starter after a sent comment.
		assertEquals(100, shadowOf(screen).getResultCode());
		JsonObject sent = comment("三号线的站台很宽敞");
		assertEquals(userId, sent.get("UserId").getAsString());
		// a reply to the first comment (the comment list's reply button)
		PostCommentDTO reply = new PostCommentDTO();
		reply.setNewId(METRO);
		reply.setCommentId(FIRST_COMMENT);
		reply.setParentId(FIRST_COMMENT);
		reply.setToUserId("5e2d8c41-7a3b-4c9e-b1f2-0d6a9e3b7c58");
		NewsCommentActivity replyScreen = Robolectric.buildActivity(NewsCommentActivity.class,
				Robo.started(c -> NewsCommentActivity.startActivityWithNameFromReply(c, reply, 0, -1, "", true))).setup().get();
		((EditText) replyScreen.findViewById(R.id.activity_news_comment_edittext)).setText("同感");
		replyScreen.findViewById(R.id.include_nav_comment_send_rl).performClick();
		Robo.waitUntil(replyScreen::isFinishing);
		// The server stores the reply with GrandpaId set to the answered comment's id.
		assertEquals(FIRST_COMMENT, comment("同感").get("GrandpaId").getAsString());
		// A reference comparison: the reply found by its text is a different stored object from
		// the comment sent first.
		assertFalse(comment("同感") == sent);
	}
}
