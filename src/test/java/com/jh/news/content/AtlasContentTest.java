/*
 * Tests one photo set on AtlasContentActivity for a signed-in user. open fetches the photo
 * column's first set and starts the screen as the column's tap does. The test then waits for the
 * caption, like count and collected state, and goes on to swipe, like and collect. Each change is
 * checked on screen and then in NewsStore under its lock.
 */
package com.jh.news.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.jh.news.SignIn;
import com.jh.news.imageandtest.activity.AtlasContentActivity;
import com.jh.news.imageandtest.db.NewsCacheDb;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.v4.HttpRequestUtil;
import com.pelmedor.commonlib.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.server.NewsStore;
import standin.test.Robo;

/** A photo set on AtlasContentActivity: its photos (QueryRecommends), counts, swipe, like and collect. */
@RunWith(RobolectricTestRunner.class)
public class AtlasContentTest {
	static final String PHOTO_PART = "3f1a7c2e-5b8d-4e6f-9a0c-1d2e3f4a5b04";
	static final String OLD_TOWN = "a1c3e5f7-0b2d-4f6a-8c9e-1a2b3c4d5e13";

	@BeforeClass
	public static void server() {
		Robo.server();
	}

	/** The set as the photo column's tap opens it. */
	static AtlasContentActivity open() throws Exception {
		// Fetches page 1 of the photo column and takes the first set of its first part. The list
		// handed on holds only that set.
		ReturnNewsDTO set = HttpRequestUtil.getPartListDTO(PHOTO_PART, 1, null).getPartList().get(0).getDefaultNews().get(0);
		List<ReturnNewsDTO> sets = new ArrayList<ReturnNewsDTO>();
		sets.add(set);
		Intent intent = Robo.started(column -> AtlasContentActivity.ShowAtlasContentActivity(column, 0, sets, false, 0,
				AtlasContentActivity.AtlasType.Image, 0, null, -1, set.getNewsPhoto()));
		return Robolectric.buildActivity(AtlasContentActivity.class, intent).setup().get();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void swipeThroughASetLikeAndCollectIt() throws Exception {
		String userId = SignIn.seededUser();
		NewsStore n = NewsStore.get();
		int likes;
		synchronized (n) {
			// Read before the screen opens, so both the shown count and the count after the like
			// can be checked against it.
			likes = n.praiseCount(OLD_TOWN, 1);
		}
		AtlasContentActivity screen = open();
		// shown, with its counts and (for the signed-in user) whether it is collected
		Robo.waitUntil(() -> text(screen, R.id.text_view).contains("雪中的城楼。") && text(screen, R.id.praiseCount).length() > 0
				&& NewsCacheDb.getInstance().select(userId, OLD_TOWN));
		// The caption starts with the photo's place in the set, here 1/2 for the first of two.
		assertTrue(text(screen, R.id.text_view), text(screen, R.id.text_view).startsWith("1/2"));
		assertEquals(String.valueOf(likes), text(screen, R.id.praiseCount));
		// swipe to the next photo
		((ViewPager) screen.findViewById(R.id.layout_vp)).setCurrentItem(1);
		Robo.waitUntil(() -> text(screen, R.id.text_view).startsWith("2/2"));
		assertTrue(text(screen, R.id.text_view).contains("积雪覆盖的城墙。"));
		// like
		screen.findViewById(R.id.Praise).performClick();
		Robo.waitUntil(() -> String.valueOf(likes + 1).equals(text(screen, R.id.praiseCount)));
		synchronized (n) {
			// The store must hold the raised count too, not just the screen.
			assertEquals(likes + 1, n.praiseCount(OLD_TOWN, 1));
		}
		// collect
		screen.findViewById(R.id.btn_collect).performClick();
		Robo.waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(screen.findViewById(R.id.btn_collect).isSelected());
		synchronized (n) {
			assertTrue(n.favourite(userId, OLD_TOWN) != null);
		}
	}
}
