/*
 * Checks the hot-topics screen from start to finish. After SquareFeedTest.login, MoreTopicActivity
 * is built and its list is polled until rows arrive. The first row's title is read from a freshly
 * built row view. A click on that row must start TopicDetailsActivity with the topic as a hashtag
 * keyword.
 */
package com.jh.ssquare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.common.login.FreshStartApplication;
import com.jh.ssquare.activity.MoreTopicActivity;
import com.jh.ssquare.activity.TopicDetailsActivity;
import com.pelmedor.commonlib.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.SquareService;
import standin.test.Robo;

/** The hot topics (MoreTopicActivity, the feed's "more topics"), a topic opening its posts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshStartApplication.class)
public class SquareTopicTest {

	@BeforeClass
	public static void server() {
		// Runs once for the whole class, so what Robo.server sets up is shared by every test here.
		Robo.server();
	}

	@Before
	public void freshState() {
		// Resets SquareService before each test so that no test sees data left behind by another.
		SquareService.reset();
	}

	@Test
	public void hotTopicsOpenTheirPosts() {
		SquareFeedTest.login();
		MoreTopicActivity topics = Robolectric.buildActivity(MoreTopicActivity.class).setup().get();
		ListView list = (ListView) topics.findViewById(R.id.moretopic_list_view);
		// The list fills after setup returns, so the test polls until at least one row exists
		// before it reads row 0.
		Robo.waitUntil(() -> list.getAdapter().getCount() > 0);
		ListAdapter a = list.getAdapter();
		TextView first = (TextView) a.getView(0, null, list).findViewById(R.id.more_topic_tv);
		assertEquals("户外运动", first.getText().toString());
		// The click needs a row view, its position and the adapter's id for that position; a
		// freshly built view is enough for the item click listener.
		list.performItemClick(a.getView(0, null, list), 0, a.getItemId(0));
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(TopicDetailsActivity.class.getName(), started.getComponent().getClassName());
		// The keyword extra is the topic name with a '#' on each side.
		assertEquals("#户外运动#", started.getStringExtra("keyword"));
	}
}
