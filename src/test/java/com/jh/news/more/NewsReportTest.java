/*
 * Reports an article through NewsReportActivity, started with the same NewsID and NewsTitle extras
 * the article menu passes. An empty report is sent first; it ends in the send-failed toast and
 * leaves the screen open. A report with a reason then finishes the screen, and the server's
 * feedback list must hold it with the article id, type 1 and the reporting user.
 */
package com.jh.news.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.jh.news.SignIn;
import com.jh.news.news.activity.NewsReportActivity;
import com.pelmedor.commonlib.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.State;
import standin.test.Robo;

/** Reporting an article (NewsReportActivity, as the article menu's report starts it). */
@RunWith(RobolectricTestRunner.class)
public class NewsReportTest {
	static final String METRO = "a1c3e5f7-0b2d-4f6a-8c9e-1a2b3c4d5e01";

	@BeforeClass
	public static void server() {
		Robo.server();
	}

	/**
	 * A linear search of the server's feedbacks, under its lock, for the first one whose
	 * Description matches; it returns null if none does.
	 */
	static JsonObject reported(String text) {
		State s = State.get();
		synchronized (s) {
			for (JsonObject f : s.feedbacks) {
				if (text.equals(f.get("Description").getAsString())) {
					return f;
				}
			}
		}
		return null;
	}

	@Test
	public void reportAnArticleWithAReason() {
		String userId = SignIn.seededUser();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsReportActivity.class);
		intent.putExtra("NewsID", METRO);
		intent.putExtra("NewsTitle", "城市地铁三号线今日开通");
		NewsReportActivity screen = Robolectric.buildActivity(NewsReportActivity.class, intent).setup().get();
		// without a reason the server refuses it and the screen stays
		screen.findViewById(R.id.include_nav_save_button_save).performClick();
		Robo.waitUntil(() -> screen.getString(R.string.send_falied).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen.isFinishing());
		((EditText) screen.findViewById(R.id.report_content)).setText("标题与内容不符");
		screen.findViewById(R.id.include_nav_save_button_save).performClick();
		// Finishing is the screen's sign that the report was accepted.
		Robo.waitUntil(screen::isFinishing);
		assertEquals(screen.getString(R.string.report_success), ShadowToast.getTextOfLatestToast());
		JsonObject report = reported("标题与内容不符");
		assertEquals(METRO, report.get("NewsId").getAsString());
		// 1 is the OpinionInfoType this screen sends for a report.
		assertEquals(1, report.get("OpinionInfoType").getAsInt());
		assertEquals(userId, report.get("UserId").getAsString());
	}
}
