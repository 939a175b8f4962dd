/*
 * Drives the news search screen through three paths: a search by typed keyword, a footer pull-up
 * before any search, and a search started from a "tag" extra. Each test builds the activity and
 * starts a search. Results arrive asynchronously, so each test then waits on the screen's text or
 * on a toast. Two tests then click the first row and check which content activity the recorded
 * intent names. The rows helper counts the result list's adapter items and is shared by two tests.
 */
package com.jh.news.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.jh.common.about.view.PullToRefreshView;
import com.jh.news.Screen;
import com.jh.news.imageandtest.activity.AtlasContentActivity;
import com.jh.news.more.activity.NewsSearchActivity;
import com.jh.news.news.activity.NewsContentActivity;
import com.pelmedor.commonlib.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.test.Robo;

/** Search by keyword (from the "more" page) or by tag (an article's tag), and open a result. */
@RunWith(RobolectricTestRunner.class)
public class NewsSearchTest {

	@BeforeClass
	public static void server() {
		Robo.server();
	}

	/**
	 * Counts the result list's adapter items. A list with no adapter yet, as before any search has
	 * answered, counts as zero instead of throwing.
	 */
	static int rows(NewsSearchActivity screen) {
		ListView list = (ListView) screen.findViewById(R.id.activity_news_search_list);
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	@Test
	public void searchByKeywordAndOpenAResult() {
		NewsSearchActivity screen = Robolectric.buildActivity(NewsSearchActivity.class).setup().get();
		// an empty keyword is refused
		screen.findViewById(R.id.activity_news_search_save).performClick();
		// Read straight after the click with no wait, so the refusal has to be raised before any
		// request is made.
		assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.activity_news_search_text)).setText("马拉松");
		screen.findViewById(R.id.activity_news_search_save).performClick();
		Robo.waitUntil(() -> Screen.text(screen).contains("秋季马拉松报名开始"));
		ListView list = (ListView) screen.findViewById(R.id.activity_news_search_list);
		// Row 0 is clicked, and Robolectric only records the intent it starts. The next started
		// activity therefore tells which screen a keyword result opens.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(NewsContentActivity.class.getName(), next.getComponent().getClassName());
		// a keyword nothing holds
		((EditText) screen.findViewById(R.id.activity_news_search_text)).setText("火星");
		screen.findViewById(R.id.activity_news_search_save).performClick();
		// A keyword with no matches ends in the no_news toast instead of rows. The answer comes
		// back asynchronously, hence the wait rather than a direct assertion.
		Robo.waitUntil(() -> screen.getString(R.string.no_news).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void pullingUpBeforeAnySearchLeavesTheListEmpty() {
		NewsSearchActivity screen = Robolectric.buildActivity(NewsSearchActivity.class).setup().get();
		// the list's footer pulled up before anything was searched
		PullToRefreshView pull = (PullToRefreshView) screen.findViewById(R.id.addmore);
		// The footer listener is a private field. It is read by reflection and invoked directly,
		// so the pull happens without any touch events.
		ReflectionHelpers.<PullToRefreshView.OnFooterRefreshListener>getField(pull, "onFooterRefreshListener").onFooterRefresh(pull);
		// Any toast marks the end of the pull's handling. After it, the list must still hold no
		// rows.
		Robo.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(0, rows(screen));
	}

	@Test
	public void searchByTagOpensAPhotoSet() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsSearchActivity.class).putExtra("tag", "摄影");
		NewsSearchActivity screen = Robolectric.buildActivity(NewsSearchActivity.class, intent).setup().get();
		Robo.waitUntil(() -> Screen.text(screen).contains("冬日湿地"));
		// Exactly two rows for this tag. The screen's full text is the failure message, so a
		// mismatch shows what was listed.
		assertEquals(Screen.text(screen), 2, rows(screen));
		ListView list = (ListView) screen.findViewById(R.id.activity_news_search_list);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent next = shadowOf(screen).getNextStartedActivity();
		// A photo-set result opens AtlasContentActivity, where the keyword result above opened
		// NewsContentActivity.
		assertEquals(AtlasContentActivity.class.getName(), next.getComponent().getClassName());
		// the photo set opens
		AtlasContentActivity atlas = Robolectric.buildActivity(AtlasContentActivity.class, next).setup().get();
		// The recorded intent is replayed to build the atlas screen, which loads its content on
		// its own, hence the wait for the caption.
		Robo.waitUntil(() -> Screen.text(atlas).contains("成群的候鸟落在湖面上。"));
		assertTrue(Screen.text(atlas), Screen.text(atlas).contains("冬日湿地"));
	}
}
