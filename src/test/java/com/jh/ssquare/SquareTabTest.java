/*
 * Covers the square as reached from the main screen: its tab with the feed and hot-topic row, the
 * publish entry in the menu, and the activities list, detail and join screens. `homeSelected`
 * restores the menu's default tab before each case, because the menu singleton keeps the last
 * selected tab. `squareTab` taps 广场 and checks that the tab's fragment is the one shown in the
 * container. Server-side state is read under the `SquareService.class` lock, as in the other
 * square cases.
 */
package com.jh.ssquare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jh.common.about.view.PullToRefreshView;
import com.jh.common.login.FreshStartApplication;
import com.jh.news.Screen;
import com.jh.placerTemplate.analytical.menu.MenuControllerImpl;
import com.jh.ssquare.activity.ActivityDetailActvity;
import com.jh.ssquare.activity.ActivityPartakeActivity;
import com.jh.ssquare.activity.ActivitysActivity;
import com.jh.ssquare.activity.MoreTopicActivity;
import com.jh.ssquare.activity.SquarePublishActivity;
import com.jh.ssquare.activity.TopicDetailsActivity;
import com.jh.ssquare.fragment.ActivityDetailHotestFragment;
import com.jh.ssquare.fragment.SquareFragment;
import com.jh.startpage.MainScreen;
import com.jh.templateinterface.menu.clickbinder.JHMenuItem;
import com.pelmedor.commonlib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.SquareService;
import standin.test.Robo;

/**
 * The square from the main screen: its tab (the feed and its hot topics, SquareComponent's
 * IShowFragment), publishing and the activities from the menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshStartApplication.class)
public class SquareTabTest extends FreshSquareTest {
	/**
	 * Id of the seeded open activity "城市骑行". Its posts carry it as their topic's TopicId.
	 */
	static final String RIDE = "c5d6e7f8-1a2b-4c3d-9e4f-5a6b7c8d9e01";

	/** The main screen opens on 首页, as shipped (a tab tapped in an earlier case stays selected in the process's menu). */
	@Before
	public void homeSelected() {
		// The menu controller is null until a main screen has built it. In that case there is
		// nothing to reset.
		MenuControllerImpl menu = MenuControllerImpl.getInstance();
		if (menu != null) {
			for (JHMenuItem item : menu.getMenuItems()) {
				// Only the item whose business is "home" loads by default, which undoes a tab
				// tapped in an earlier case.
				item.setDefaultLoad("home".equals(item.getBusiness()));
			}
		}
	}

	/** The square's tab, shown by a tap on 广场 in the bottom bar. */
	static SquareFragment squareTab(FragmentActivity screen) {
		MainScreen.tap(screen, "广场");
		SquareFragment tab = null;
		// The last `SquareFragment` in the manager is taken. It must be visible and attached
		// directly to `fragment_container`.
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			if (f instanceof SquareFragment) {
				tab = (SquareFragment) f;
			}
		}
		assertNotNull(tab);
		assertTrue(tab.isVisible());
		assertEquals(screen.findViewById(R.id.fragment_container), tab.getView().getParent());
		return tab;
	}

	static ListView feed(SquareFragment tab) {
		// This does not wait; it expects `squareTab` to have returned a tab whose square view
		// already exists.
		return (ListView) tab.getSquareView().findViewById(R.id.list_view);
	}

	@Test
	public void theTabShowsTheFeedWithItsHotTopics() {
		ListView feed = feed(squareTab((FragmentActivity) MainScreen.show()));
		assertTrue(Screen.text(SquareFeedTest.rowShown(feed, "周末去爬山了")).contains("李华"));
		// the hot row after the newest post: the topic most posted, and the way to the others
		View hot = SquareFeedTest.rowShown(feed, "热门话题");
		assertTrue(Screen.text(hot), Screen.text(hot).contains("#户外运动#"));
		assertTrue(Screen.text(hot), Screen.text(hot).contains("1条动态"));
		// `MainScreen.started` runs the tap and returns the intent it started, here for the
		// more-topics screen.
		Intent more = MainScreen.started(() -> hot.findViewById(R.id.hot_tv_more).performClick());
		assertEquals(MoreTopicActivity.class.getName(), more.getComponent().getClassName());
		MoreTopicActivity topics = Robolectric.buildActivity(MoreTopicActivity.class, more).setup().get();
		Robo.waitUntil(() -> SquarePublishTest.shown(topics).contains("户外运动"));
	}

	@Test
	public void theHotTopicsOfTheCachedFeedOpenTheirPosts() {
		// The first feed loads from the server and fills jhcircledb. The list-fresh flags are
		// cleared only before the case, so the second feed reads the cache.
		SquareFeedTest.rowShown(SquareFeedTest.feed(), "热门话题");
		// the square shown again comes from the cache (jhcircledb)
		View hot = SquareFeedTest.rowShown(SquareFeedTest.feed(), "热门话题");
		Intent topic = MainScreen.started(() -> hot.findViewById(R.id.hot_tv_title).performClick());
		assertEquals(TopicDetailsActivity.class.getName(), topic.getComponent().getClassName());
		// The topic screen receives the keyword with its hashes, exactly as the hot row shows it.
		assertEquals("#户外运动#", topic.getStringExtra("keyword"));
	}

	@Test
	public void publishFromTheMainScreen() {
		SquareFeedTest.login();
		FragmentActivity screen = (FragmentActivity) MainScreen.show();
		// `opened` follows the main screen's "发表动态" menu entry and returns the intent it starts.
		Intent start = MainScreen.opened(screen, "发表动态");
		SquarePublishActivity publish = Robolectric.buildActivity(SquarePublishActivity.class, start).setup().get();
		((EditText) publish.findViewById(R.id.et_publish_content)).setText(SquarePublishTest.TEXT);
		publish.findViewById(R.id.btn_publish_send).performClick();
		Robo.waitUntil(publish::isFinishing);
		assertNotNull(SquarePublishTest.posted(SquarePublishTest.TEXT));
		// a pull on the square's tab shows it
		SquareFragment tab = squareTab(screen);
		((PullToRefreshView) tab.getSquareView().findViewById(R.id.refresh_view)).headerRefreshing();
		assertNotNull(SquareFeedTest.rowShown(feed(tab), "新开的咖啡馆"));
	}

	static JsonObject joiner(String activityId, String userId) {
		synchronized (SquareService.class) {
			// Finds the activity by Id, then the joiner with this UserId in its "Joiners" array,
			// or returns null.
			for (JsonObject a : SquareService.activities()) {
				if (activityId.equals(a.get("Id").getAsString())) {
					for (JsonElement j : a.getAsJsonArray("Joiners")) {
						if (userId.equals(j.getAsJsonObject().get("UserId").getAsString())) {
							return j.getAsJsonObject();
						}
					}
				}
			}
		}
		return null;
	}

	@Test
	public void joinAnActivityFromItsList() {
		String me = SquareFeedTest.login();
		ActivitysActivity list = Robolectric.buildActivity(ActivitysActivity.class, MainScreen.opened(MainScreen.show(), "广场活动")).setup().get();
		Robo.waitUntil(() -> SquarePublishTest.shown(list).contains("城市骑行"));
		String shown = SquarePublishTest.shown(list);
		// The ended activity shows "已结束" and its 2 participants. The open one shows a deadline
		// ("截止"), and the user has not joined anything yet.
		assertTrue(shown, shown.contains("夏日美食") && shown.contains("已结束") && shown.contains("2人参与"));
		assertTrue(shown, shown.contains("截止") && !shown.contains("已参与"));
		// the open activity: its detail, then join it there
		ListView rows = (ListView) list.findViewById(R.id.activity_list_view);
		// Row 0 is the open ride activity; its intent must carry RIDE as "activityId".
		Intent open = MainScreen.started(() -> rows.performItemClick(rows.getChildAt(0), 0, 0));
		assertEquals(RIDE, open.getStringExtra("activityId"));
		ActivityDetailActvity detail = Robolectric.buildActivity(ActivityDetailActvity.class, open).setup().get();
		assertTrue(SquarePublishTest.shown(detail).contains("晒出你的骑行路线"));
		ActivityPartakeActivity partake = Robolectric.buildActivity(ActivityPartakeActivity.class,
				MainScreen.started(() -> detail.findViewById(R.id.activitydetail_join).performClick())).setup().get();
		((EditText) partake.findViewById(R.id.et_publish_content)).setText("沿江骑了二十公里");
		// Sending starts an intent as well, kept as `back`, which later builds the detail screen
		// the user returns to.
		Intent back = MainScreen.started(() -> partake.findViewById(R.id.btn_publish_send).performClick());
		Robo.waitUntil(partake::isFinishing);
		// a post with the activity's topic, and the user among its joiners
		JsonObject post = SquarePublishTest.posted("#城市骑行#沿江骑了二十公里");
		JsonObject topic = post.getAsJsonArray("Topic").get(0).getAsJsonObject();
		assertEquals("城市骑行", topic.get("Topic").getAsString());
		assertEquals(RIDE, topic.get("TopicId").getAsString());
		Robo.waitUntil(() -> joiner(RIDE, me) != null);
		// the list shows the join, as the server has it after a pull; the detail it returns to shows the post
		Robo.waitUntil(() -> SquarePublishTest.shown(list).contains("已参与"));
		((PullToRefreshView) list.findViewById(R.id.activity_refresh_view)).headerRefreshing();
		// The header's "下拉刷新" label is awaited, so the check after it reads the list after the
		// refresh.
		Robo.waitUntil(() -> SquarePublishTest.shown(list).contains("下拉刷新"));
		assertTrue(SquarePublishTest.shown(list).contains("已参与"));
		ActivityDetailActvity again = Robolectric.buildActivity(ActivityDetailActvity.class, back).setup().get();
		Robo.waitUntil(() -> SquarePublishTest.shown(again).contains("沿江骑了二十公里"));
	}

	@Test
	public void anActivitysEmptyHottestTabLoadsMore() {
		// The detail is opened straight from an intent carrying only the activity id, with no one
		// signed in.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ActivityDetailActvity.class).putExtra("activityId", RIDE);
		ActivityDetailActvity detail = Robolectric.buildActivity(ActivityDetailActvity.class, open).setup().get();
		ActivityDetailHotestFragment hottest = null;
		for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
			if (f instanceof ActivityDetailHotestFragment) {
				hottest = (ActivityDetailHotestFragment) f;
			}
		}
		View tab = hottest.getView();
		// The visible no-data icon shows that the hottest tab has loaded and found no post for the
		// activity.
		Robo.waitUntil(() -> tab.findViewById(R.id.iv_no_data_icon).getVisibility() == View.VISIBLE);
		// a post on the activity's topic comes after the tab found none; a pull up there brings it
		JsonObject post = SquareService.post(SquareFeedTest.HIKE).deepCopy();
		post.addProperty("Id", "c5d6e7f8-1a2b-4c3d-9e4f-5a6b7c8d9f01");
		post.addProperty("Content", "#城市骑行#绕湖一圈");
		post.getAsJsonArray("Topic").get(0).getAsJsonObject().addProperty("TopicId", RIDE);
		synchronized (SquareService.class) {
			SquareService.posts().add(post);
		}
		// `onFooterRefresh` is called directly, as a pull-up at the list's end would call it, and
		// it loads the next page.
		hottest.onFooterRefresh((PullToRefreshView) tab.findViewById(R.id.refresh_view));
		// `shown(detail)` lays out the detail's window, so the tab's list has rows before its text
		// is read.
		Robo.waitUntil(() -> SquarePublishTest.shown(detail) != null && Screen.text(tab).contains("绕湖一圈"));
	}
}
