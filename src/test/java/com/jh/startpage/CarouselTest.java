/*
 * Exercises the home-page carousel against the server's carousel list in State. It covers the
 * items showing, a tap opening the news screen, a refresh on tapping 首页 again, and the carousel
 * hiding when the list is empty. A final test drives TurnViewNetTaskImpler directly and listens
 * for the event it posts. Tests that change State.get().carousel do so under a lock on the state
 * object and put the list back in a finally block, so the seeded items stay the same for the other
 * tests.
 */
package com.jh.startpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jh.common.app.application.AppSystem;
import com.jh.eventControler.EventControler;
import com.jh.news.news.activity.NewsContentActivity;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.placerTemplate.placer.WidgetControler;
import com.jh.templateinterface.event.CarouselFigureRepEvent;
import com.jh.turnview.dto.RequestTurnViewDto;
import com.jh.turnview.net.TurnViewNetTaskImpler;
import com.pelmedor.commonlib.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.State;
import standin.test.Robo;

/** The main screen's carousel shows the items the server holds for the app's home page; a tap opens the news. */
@RunWith(RobolectricTestRunner.class)
public class CarouselTest {

	@BeforeClass
	public static void server() {
		Robo.server();
	}

	@Test
	public void homePageCarouselShowsTheSeededItems() {
		View root = MainScreen.open().getWindow().getDecorView();
		assertNotNull(MainScreen.find(root, "城市地铁三号线今日开通"));
		assertNotNull(MainScreen.find(root, "秋季马拉松报名开始"));
	}

	@Test
	public void tappingACarouselItemOpensItsNews() {
		View root = MainScreen.open().getWindow().getDecorView();
		// The image and the title text share a page view two levels above the title. The cast and
		// the two getParent calls depend on that layout nesting.
		View page = (View) MainScreen.find(root, "城市地铁三号线今日开通").getParent().getParent();
		page.findViewById(R.id.turn_view_iv).performClick();
		// The news screen starts only after the click's work completes, so the test polls with
		// peek, which does not remove the intent. getNextStartedActivity then takes it.
		Robo.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent news = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(NewsContentActivity.class.getName(), news.getComponent().getClassName());
		// The news screen receives the whole item list as "allnews". The tapped item is expected
		// first, with the seeded news id and title.
		List<?> all = (List<?>) news.getSerializableExtra("allnews");
		ReturnNewsDTO item = (ReturnNewsDTO) all.get(0);
		assertEquals("a1c3e5f7-0b2d-4f6a-8c9e-1a2b3c4d5e01", item.getNewsId());
		assertEquals("城市地铁三号线今日开通", item.getTitle());
	}

	/** Tapping 首页 again on the home page fetches the carousel afresh: an item added on the server shows. */
	@Test
	public void tappingHomeAgainShowsNewItemsFromTheServer() {
		Activity screen = MainScreen.open();
		View root = screen.getWindow().getDecorView();
		// This item has the same shape as a seeded carousel entry, and its Biz block gives the
		// news id and title the tap would open.
		JsonObject item = JsonParser.parseString("{\"PosType\":0,\"PosBizId\":\"\",\"BizType\":1,"
				+ "\"Title\":\"新闻发布会今日举行\",\"ImageUrl\":\"turn1.png\",\"LinkUrl\":\"\",\"Biz\":{"
				+ "\"NewsId\":\"a1c3e5f7-0b2d-4f6a-8c9e-1a2b3c4d5e03\",\"NewsTitle\":\"新闻发布会今日举行\","
				+ "\"HotSpotPhoto\":\"turn1.png\",\"PublishMethod\":0}}").getAsJsonObject();
		// Every change to the shared carousel list happens while holding the state object's lock,
		// the same object the other tests lock.
		synchronized (State.get()) {
			State.get().carousel.add(item);
		}
		try {
			// The new item must not show yet. This proves the later refresh, not the first load,
			// brought it in.
			assertNull(MainScreen.find(root, "新闻发布会今日举行"));
			View home = MainScreen.find(root, "首页");
			// The 首页 label itself has no click listener. The loop climbs the ancestors until it
			// reaches the first view that has one, the tab that handles the tap.
			while (!home.hasOnClickListeners()) {
				home = (View) home.getParent();
			}
			home.performClick();
			Robo.waitUntil(() -> MainScreen.find(root, "新闻发布会今日举行") != null);
			// The older seeded item still shows after the refresh, so the new fetch added to the
			// carousel rather than replacing it with one item.
			assertNotNull(MainScreen.find(root, "城市地铁三号线今日开通"));
		} finally {
			synchronized (State.get()) {
				// Removing the added item in finally restores the seeded list even when an
				// assertion above fails.
				State.get().carousel.remove(item);
			}
		}
	}

	/** With no items for the home page on the server the carousel is hidden. */
	@Test
	public void homePageWithoutItemsHidesTheCarousel() {
		List<JsonObject> seeded;
		synchronized (State.get()) {
			// A copy is taken before clearing, so the finally block can restore exactly the seeded
			// items.
			seeded = new ArrayList<JsonObject>(State.get().carousel);
			State.get().carousel.clear();
		}
		try {
			Activity screen = MainScreen.show();
			// The test takes the first view the widget controller holds as the carousel.
			View carousel = (View) WidgetControler.getInstance(screen).getViews().get(0);
			// Hiding happens only after the fetch returns an empty list, so the test waits for
			// GONE instead of checking at once.
			Robo.waitUntil(() -> carousel.getVisibility() == View.GONE);
			assertNull(MainScreen.find(screen.getWindow().getDecorView(), "城市地铁三号线今日开通"));
		} finally {
			synchronized (State.get()) {
				State.get().carousel.addAll(seeded);
			}
		}
	}

	/** A carousel request through the turn view's task runner hands the server's items to the listeners and to getHots. */
	@Test
	public void carouselRequestHandsTheItemsOn() {
		AtomicReference<CarouselFigureRepEvent> got = new AtomicReference<CarouselFigureRepEvent>();
		// This anonymous listener has a public onEvent(CarouselFigureRepEvent). The test relies on
		// EventControler delivering the carousel response there once it is registered.
		Object listener = new Object() {
			public void onEvent(CarouselFigureRepEvent event) {
				got.set(event);
			}
		};
		RequestTurnViewDto dto = new RequestTurnViewDto();
		// ReqDto is an inner class of RequestTurnViewDto, so it must be created through the dto
		// instance.
		RequestTurnViewDto.ReqDto arg = dto.new ReqDto();
		arg.setAppId(AppSystem.getInstance().getAppId());
		arg.setCount(5);
		dto.setArg(arg);
		TurnViewNetTaskImpler impler = new TurnViewNetTaskImpler();
		EventControler.getDefault().register(listener);
		try {
			// The request completes asynchronously. The AtomicReference makes the event posted by
			// the request visible to the polling loop below.
			impler.executeCarouselFigureReqEvent(dto);
			Robo.waitUntil(() -> got.get() != null);
			assertEquals("城市地铁三号线今日开通", got.get().getCarouselFigureDto().get(0).getTitle());
			// Along with the event, the impler keeps the same items itself, readable through
			// getHots.
			assertEquals("城市地铁三号线今日开通", impler.getHots().get(0).getTitle());
		} finally {
			// Unregistering in finally keeps this listener from receiving events in later tests,
			// even if the wait times out.
			EventControler.getDefault().unregister(listener);
		}
	}
}
