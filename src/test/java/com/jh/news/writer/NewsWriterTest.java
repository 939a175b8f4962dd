/*
 * Tests the author page, opened with an author id and an organisation id as extras, as the
 * article's menu opens it. open builds that intent and runs the activity through setup; articlesOf
 * counts the author's live articles in NewsStore, which gives the number of article rows the list
 * must show once its header and footer rows are left out. The second test adds a copy of a seeded
 * writer under a new id and name, with no articles, and removes it in finally.
 */
package com.jh.news.writer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.jh.news.Screen;
import com.jh.news.news.activity.NewsWriterActivity;
import com.pelmedor.commonlib.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.server.NewsStore;
import standin.test.Robo;

/** The author page, with the extras the article's menu gives after GetAuthorsByNewsId. */
@RunWith(RobolectricTestRunner.class)
public class NewsWriterTest {

	@BeforeClass
	public static void server() {
		Robo.server();
	}

	static NewsWriterActivity open(String authorId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsWriterActivity.class)
				.putExtra("NewsWriterID", authorId)
				.putExtra("NewsOrgID", "0b5f1a62-4c3d-4e8f-9a7b-6d2c1e0f3a45");
		// setup() runs create, start and resume, which starts the page's author and article
		// loading.
		return Robolectric.buildActivity(NewsWriterActivity.class, intent).setup().get();
	}

	@Test
	public void authorPageShowsWhatTheAuthorShares() {
		NewsWriterActivity screen = open("c2d4e6f8-1a3b-4c5d-8e7f-9a0b1c2d3e01");
		ListView list = (ListView) screen.findViewById(R.id.author_released_news);
		// The list counts header and footer views too; waiting for more rows than those means at
		// least one article row has arrived.
		Robo.waitUntil(() -> Screen.text(screen).contains("李华") && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		String text = Screen.text(screen);
		// Fields the author shares are shown: a job title and a phone number from the writer's
		// record.
		assertTrue(text, text.contains("城市日报记者") && text.contains("13900139000"));
		// what the author does not share (EmailVisibility 1) is not shown
		assertEquals(View.GONE, screen.findViewById(R.id.author_email_ll).getVisibility());
		// Article rows alone, compared with the author's live articles on the server: every one
		// loaded and none extra.
		assertEquals(articlesOf("c2d4e6f8-1a3b-4c5d-8e7f-9a0b1c2d3e01"), list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}

	@Test
	public void anAuthorWithNoArticlesHasHisPage() {
		NewsStore n = NewsStore.get();
		JsonObject author;
		synchronized (n) {
			// deepCopy keeps the seeded writer untouched while the copy gets its own id and name.
			author = n.writer("c2d4e6f8-1a3b-4c5d-8e7f-9a0b1c2d3e01").deepCopy();
			author.addProperty("UserId", "c2d4e6f8-1a3b-4c5d-8e7f-9a0b1c2d3e02");
			author.addProperty("Name", "王强");
			n.writers.add(author);
		}
		try {
			NewsWriterActivity screen = open("c2d4e6f8-1a3b-4c5d-8e7f-9a0b1c2d3e02");
			// The loading view going away marks the end of the page's first load, whether it found
			// articles or not.
			Robo.waitUntil(() -> screen.findViewById(R.id.author_content_loading).getVisibility() == View.GONE);
			// his page, not the tap-to-retry view
			assertEquals(View.GONE, screen.findViewById(R.id.author_content_loading_faild).getVisibility());
			assertTrue(Screen.text(screen).contains("王强"));
			// pulling up for more tells there is no more
			ReflectionHelpers.callInstanceMethod(screen.findViewById(R.id.main_pull_refresh_view), "footerRefreshing");
			assertEquals(screen.getString(R.string.nomoredata), ShadowToast.getTextOfLatestToast());
		} finally {
			synchronized (n) {
				n.writers.remove(author);
			}
		}
	}

	static int articlesOf(String authorId) {
		NewsStore n = NewsStore.get();
		int count = 0;
		synchronized (n) {
			for (JsonObject a : n.news) {
				// Only articles with an AuthorId that matches and that NewsStore.live accepts
				// count, read under the store's lock.
				if (a.has("AuthorId") && authorId.equals(a.get("AuthorId").getAsString()) && NewsStore.live(a)) {
					count++;
				}
			}
		}
		return count;
	}
}
