/*
 * Tests the forum column through one signed-in flow. The column opens through
 * ColumnKindsTest.open, and a post's row is checked for its text. Collecting and liking the post
 * are then checked both on screen and in NewsStore. Rows are rebuilt from the adapter each time,
 * so the screen's later state is read through fresh views.
 */
package com.jh.news.column;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jh.news.Screen;
import com.jh.news.SignIn;
import com.jh.news.forum.ui.ForumDataAdapter;
import com.jh.placerTemplate.activity.RectangleContentActivity;
import com.pelmedor.commonlib.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.NewsStore;
import standin.test.Robo;

/**
 * The forum column (ForumFragment, ForumDataAdapter): posts with their authors and tags
 * (GetUserInfoAndTags), and the post menu's collect and the like button.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumColumnTest {
	static final String RIDE = "a1c3e5f7-0b2d-4f6a-8c9e-1a2b3c4d5e15";

	@BeforeClass
	public static void server() {
		Robo.server();
	}

	static ListAdapter posts(RectangleContentActivity screen) {
		ListView list = (ListView) screen.findViewById(R.id.home_main_pager_newslistview);
		// Returns null unless the list exists with a ForumDataAdapter, so the wait below treats
		// any other adapter as not loaded.
		return list == null || !(list.getAdapter() instanceof ForumDataAdapter) ? null : list.getAdapter();
	}

	@Test
	public void browseTheForumCollectAndLikeAPost() throws Exception {
		String userId = SignIn.seededUser();
		RectangleContentActivity screen = open();
		ColumnKindsTest.settle(() -> posts(screen) != null && posts(screen).getCount() == 2 && !ColumnKindsTest.refreshing(screen)
				&& Screen.text(posts(screen).getView(0, null, null)).contains("李华"));
		View row = posts(screen).getView(0, null, null);
		String text = Screen.text(row);
		assertTrue(text, text.contains("车厢宽敞") && text.contains("来自:北京") && text.contains("出行"));
		// the post menu's collect
		row.findViewById(R.id.forum_item_pull_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.forum_pull_dialog_collection).performClick();
		Robo.waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		NewsStore n = NewsStore.get();
		int likes;
		synchronized (n) {
			assertTrue(n.favourite(userId, RIDE) != null);
			// Read after the collect and before the like, so the expected count on screen is
			// exactly one more.
			likes = n.praiseCount(RIDE, 1);
		}
		// like
		row.findViewById(R.id.forum_praise).performClick();
		// Rebuilds row 0 on each poll and waits for the previous count plus one to appear in its
		// text.
		Robo.waitUntil(() -> Screen.text(posts(screen).getView(0, null, null)).contains(String.valueOf(likes + 1)));
		synchronized (n) {
			assertTrue(n.praise(RIDE, userId, 1) != null);
		}
	}

	static RectangleContentActivity open() throws Exception {
		return ColumnKindsTest.open("论坛");
	}
}
