/*
 * Robolectric tests that open card, photo and web-link columns in RectangleContentActivity the way
 * the main screen does: they fetch the first-level column list and pass the matching column as the
 * "fragment" extra. Columns load asynchronously, and the pager loads only after a delay, so tests
 * poll with settle, which advances the main looper in 100 ms steps until a condition holds. Card
 * and photo contents are read from the list adapters. Tests that change an article or part in
 * NewsStore do so under its lock and restore it in finally, so later tests see the original data.
 */
package com.jh.news.column;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.jh.common.about.view.PullToRefreshView;
import com.jh.common.app.application.AppSystem;
import com.jh.news.Screen;
import com.jh.news.AtlastView.MultiColumnListView;
import com.jh.news.imageandtest.activity.AtlasContentActivity;
import com.jh.news.imageandtest.activity.SlidiTemType_CardFragment;
import com.jh.news.imageandtest.bean.PaperDto;
import com.jh.news.news.activity.NewsContentActivity;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.v4.HomeCardDataAdapter;
import com.jh.news.v4.HttpRequestUtil;
import com.jh.placerTemplate.activity.RectangleContentActivity;
import com.jh.templateinterface.model.SideiItemDto;
import com.pelmedor.commonlib.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.server.NewsStore;
import standin.server.State;
import standin.test.Robo;

/**
 * The column kinds with code of their own (card, photo, web link), each a
 * first-level column as the app reads them (QueryFirstPartsAllV1), opened as the main screen's
 * click on its menu item opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class ColumnKindsTest {

	/**
	 * Runs once before all tests, before any column list is fetched.
	 */
	@BeforeClass
	public static void server() {
		Robo.server();
	}

	/** The main screen's click on the first-level column of that name. */
	static Intent column(String name) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("startinitactivity", Context.MODE_PRIVATE).edit().putBoolean("finish_firstParts", true).commit();
		PaperDto paper = new PaperDto();
		paper.setPaperId(AppSystem.getInstance().getAppId());
		SideiItemDto column = null;
		// Keeps the last column with a matching name; if none matches, column stays null and the
		// next line throws NullPointerException, which fails the test.
		for (SideiItemDto d : HttpRequestUtil.GetOneLevelPartDto(paper)) {
			if (name.equals(d.getPartName())) {
				column = d;
			}
		}
		column.setComponentName("NewsColumn");
		return new Intent(app, RectangleContentActivity.class).putExtra("fragment", column);
	}

	static RectangleContentActivity open(String name) throws Exception {
		return Robolectric.buildActivity(RectangleContentActivity.class, column(name)).setup().get();
	}

	/** Waits while time passes (a column loads the page the pager settles on half a second later). */
	static void settle(BooleanSupplier done) {
		Robo.waitUntil(() -> {
			// Each poll advances the main looper's clock by 100 ms, so the half-second pager delay
			// has passed after about five polls.
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			return done.getAsBoolean();
		});
	}

	/** Whether the column's list still shows its refresh running (it refreshes once loaded). */
	static boolean refreshing(RectangleContentActivity screen) {
		// Looks for the refresh header's text anywhere in the screen's text.
		return Screen.text(screen).contains("正在刷新...");
	}

	static List<ReturnNewsDTO> cards(RectangleContentActivity screen) {
		ListView list = (ListView) screen.findViewById(R.id.home_main_pager_newslistview);
		// Returns null both when the list is missing and when its adapter is not yet a
		// HomeCardDataAdapter, so settle conditions check for null first.
		return list == null || !(list.getAdapter() instanceof HomeCardDataAdapter) ? null : ((HomeCardDataAdapter) list.getAdapter()).getList();
	}

	@Test
	public void browseACardColumnAndOpenAnArticle() throws Exception {
		RectangleContentActivity screen = open("专题");
		// Waits until both cards are shown and the refresh that follows loading has finished
		// before reading the screen.
		settle(() -> cards(screen) != null && cards(screen).size() == 2 && !refreshing(screen));
		assertTrue(Screen.text(screen), Screen.text(screen).contains("冬季旅游指南"));
		ListView list = (ListView) screen.findViewById(R.id.home_main_pager_newslistview);
		list.performItemClick(list.getChildAt(0), 1, 1);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(NewsContentActivity.class.getName(), next.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		List<ReturnNewsDTO> news = (List<ReturnNewsDTO>) next.getSerializableExtra("allnews");
		// The started activity receives the whole news list plus a position; the title is checked
		// at that position.
		assertEquals("新年音乐会开票", news.get(next.getIntExtra("position", -1)).getTitle());
	}

	/** A card column as Android brings it back (the no-argument constructor and its saved state) shows its news again. */
	@Test
	public void aCardColumnBroughtBackShowsItsNews() throws Exception {
		RectangleContentActivity screen = open("专题");
		settle(() -> cards(screen) != null && cards(screen).size() == 2 && !refreshing(screen));
		FragmentManager fm = screen.getSupportFragmentManager();
		// Saves the shown fragment's state, then gives it to a fresh fragment built with the
		// no-argument constructor, as when Android brings the column back.
		Fragment.SavedState state = fm.saveFragmentInstanceState(fm.findFragmentById(R.id.content_frame));
		RectangleContentActivity.fragment = new SlidiTemType_CardFragment();
		RectangleContentActivity.fragment.setInitialSavedState(state);
		try {
			// Built without the column Intent, so the restored state through the static fragment
			// field is the only source of the column.
			RectangleContentActivity back = Robolectric.buildActivity(RectangleContentActivity.class).setup().get();
			settle(() -> cards(back) != null && cards(back).size() == 2 && !refreshing(back));
		} finally {
			// The static fragment field would otherwise carry into later tests, so it is cleared
			// even when the wait fails.
			RectangleContentActivity.fragment = null;
		}
	}

	/** The live timer threads (java.util.Timer names them so). */
	static Set<Thread> timers() {
		Set<Thread> timers = new HashSet<Thread>();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Threads with other names, including Timer threads given explicit names, are not
			// counted.
			if (t.getName().startsWith("Timer-") && t.isAlive()) {
				timers.add(t);
			}
		}
		return timers;
	}

	/** A card column left (paused) before its refresh answers keeps no carousel timer (a thread each) running. */
	@Test
	public void aCardColumnLeftWhileRefreshingKeepsNoTimer() throws Exception {
		ActivityController<RectangleContentActivity> column = Robolectric.buildActivity(RectangleContentActivity.class, column("专题")).setup();
		RectangleContentActivity screen = column.get();
		settle(() -> cards(screen) != null && cards(screen).size() == 2 && !refreshing(screen));
		// Snapshot of the timer threads running after the normal load; afterwards, only these may
		// still be alive.
		Set<Thread> before = timers();
		// pulled down, then left before the answer
		((PullToRefreshView) screen.findViewById(R.id.home_main_pull_refresh_view)).headerRefreshing();
		// Pausing right after starting the refresh leaves the refresh unanswered while the column
		// is no longer in front.
		column.pause();
		settle(() -> !refreshing(screen));
		// Passes once every live timer thread was already present before the refresh, so any timer
		// started in the meantime must have ended.
		Robo.waitUntil(() -> before.containsAll(timers()));
	}

	static MultiColumnListView photos(RectangleContentActivity screen) {
		MultiColumnListView grid = (MultiColumnListView) screen.findViewById(R.id.atlast_multi_listview);
		// Returns null until the grid exists and has an adapter, matching how cards is used in
		// settle conditions.
		return grid == null || grid.getAdapter() == null ? null : grid;
	}

	@Test
	public void browseThePhotoColumnAndOpenASet() throws Exception {
		RectangleContentActivity screen = open("图集");
		settle(() -> photos(screen) != null && photos(screen).getAdapter().getCount() == 2 && !refreshing(screen));
		MultiColumnListView grid = photos(screen);
		String first = Screen.text(grid.getAdapter().getView(0, null, grid));
		assertTrue(first, first.contains("雪后古城"));
		// a tap on a set opens it
		grid.getAdapter().getView(1, null, grid).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(AtlasContentActivity.class.getName(), next.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		List<ReturnNewsDTO> sets = (List<ReturnNewsDTO>) next.getSerializableExtra("imageParentNewsDTOs");
		assertEquals("元宵灯会", sets.get(0).getTitle());
	}

	@Test
	public void aPhotoSizedByItsUrlShowsInThePhotoColumn() throws Exception {
		NewsStore n = NewsStore.get();
		JsonObject set;
		String photo;
		synchronized (n) {
			// The article is changed under NewsStore's lock and restored in finally, so later
			// tests see the original photo url.
			set = n.article("a1c3e5f7-0b2d-4f6a-8c9e-1a2b3c4d5e13");
			photo = set.get("NewsPhoto").getAsString();
			// the file server's size hints, then the file and one more parameter
			set.addProperty("NewsPhoto", State.fileUrl(photo).replace("?", "?width=800&height=600&") + "&v=2");
		}
		try {
			RectangleContentActivity screen = open("图集");
			settle(() -> photos(screen) != null && photos(screen).getAdapter().getCount() == 2 && !refreshing(screen));
			MultiColumnListView grid = photos(screen);
			String first = Screen.text(grid.getAdapter().getView(0, null, grid));
			assertTrue(first, first.contains("雪后古城"));
		} finally {
			synchronized (n) {
				set.addProperty("NewsPhoto", photo);
			}
		}
	}

	@Test
	public void aWebLinkColumnShowsItsPage() throws Exception {
		String link;
		NewsStore n = NewsStore.get();
		synchronized (n) {
			// The link is read from the column's stored part, so the assertion follows whatever
			// NewsStore holds for it.
			link = n.part("3f1a7c2e-5b8d-4e6f-9a0c-1d2e3f4a5b06").get("LinkUrl").getAsString();
		}
		RectangleContentActivity screen = open("服务");
		WebView page = (WebView) screen.findViewById(R.id.webView);
		assertEquals(link, shadowOf(page).getLastLoadedUrl());
		// "..." on the bar, then "open in the browser", hands the page to the phone's browser
		ViewGroup bar = (ViewGroup) screen.findViewById(R.id.activityView);
		// The last child of the bar is taken as the "..." button; the popup it opens is reached as
		// the application's latest popup window.
		bar.getChildAt(bar.getChildCount() - 1).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnExternalWeb).performClick();
		Intent browser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(link, browser.getDataString());
	}
}
