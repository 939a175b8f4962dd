/*
 * Tests of the personal page and the app market, both reached by clicking rows on SettingActivity.
 * openMyPage picks up the intent that the settings click started and builds
 * MyPersonalPagerActivity from that same intent. Menu checks then go through rows, which flattens
 * the menu's groups into their TextViews, and click, which taps a row by its text and hands back
 * the next intent the page started. Where a row opens a web page, fetch loads its URL from the
 * server and the test checks the content. Every test except the last two signs in with the same
 * account; the market and the signed-out case use an anonymous login.
 */
package com.jh.mypersonalpager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.login.FreshStartApplication;
import com.jh.common.login.LoginActivity;
import com.jh.common.login.LoginTest;
import com.jh.jhmarketcomponent.activity.JHMarketActivity;
import com.jh.mypersonalpager.activity.FavouriteTabActivity;
import com.jh.mypersonalpager.activity.MyPersonalPagerActivity;
import com.jh.mypersonalpager.pagerslideview.PagerSlideData;
import com.jh.mypersonalpager.pagerslideview.PagerSlideView;
import com.jh.mypersonalpager.pagerslideview.PagerSlidingTabStrip;
import com.jh.news.more.activity.SettingActivity;
import com.jh.normalwebcomponent.NormalWebActivity;
import com.jh.paymentcomponentinterface.model.CusTomTable;
import com.jh.redpaper.activity.RedpaperActivity;
import com.pelmedor.commonlib.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.test.Robo;

/**
 * My personal page (opened from the settings screen) with its favourites, orders, coupons,
 * points and red packets; the app market, also opened from the settings screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshStartApplication.class)
public class MyPersonalPagerTest {

	/**
	 * The user id that the order and red-packet URLs are expected to carry once the test account
	 * has signed in.
	 */
	private static final String USER = "5e2d8c41-7a3b-4c9e-b1f2-0d6a9e3b7c58";

	@BeforeClass
	public static void server() {
		Robo.server();
	}

	/**
	 * Callers must already be signed in: signed out, the same click starts LoginActivity instead
	 * (see the last test), and the class-name assertion fails.
	 */
	private static MyPersonalPagerActivity openMyPage() {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.mycomment_rl).performClick();
		Intent intent = shadowOf(settings).getNextStartedActivity();
		assertEquals(MyPersonalPagerActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(MyPersonalPagerActivity.class, intent).setup().get();
	}

	/** The menu rows of the page, by their text. */
	private static List<TextView> rows(MyPersonalPagerActivity page) {
		// Rows come out group by group in child order, which is the order openMyPersonalPage
		// asserts; every child of mypager_menu must be a ViewGroup, and every child of those a
		// TextView, or the casts throw.
		List<TextView> rows = new ArrayList<TextView>();
		LinearLayout menu = (LinearLayout) page.findViewById(R.id.mypager_menu);
		for (int g = 0; g < menu.getChildCount(); g++) {
			ViewGroup group = (ViewGroup) menu.getChildAt(g);
			for (int i = 0; i < group.getChildCount(); i++) {
				rows.add((TextView) group.getChildAt(i));
			}
		}
		return rows;
	}

	/**
	 * Taps the first row whose text matches. getNextStartedActivity removes the intent from the
	 * shadow's queue, so each click's intent is read exactly once, and it is null if the tap
	 * started nothing. A missing row fails the test through AssertionError.
	 */
	private static Intent click(MyPersonalPagerActivity page, String row) {
		for (TextView v : rows(page)) {
			if (row.equals(v.getText().toString())) {
				v.performClick();
				return shadowOf(page).getNextStartedActivity();
			}
		}
		throw new AssertionError("no row " + row);
	}

	/**
	 * Reads the whole response body as UTF-8 and closes the stream; getInputStream throws on an
	 * error status, so a failing page fails the test. readAllBytes needs Java 9 or later.
	 */
	private static String fetch(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void openMyPersonalPage() {
		LoginTest.signIn("13800138000", "123456");
		MyPersonalPagerActivity page = openMyPage();
		// The name loads asynchronously, so the test waits for it before reading the rows that
		// fill in alongside it.
		Robo.waitUntil(() -> "张明".equals(((TextView) page.findViewById(R.id.mypager_name)).getText().toString()));
		List<String> texts = new ArrayList<String>();
		for (TextView v : rows(page)) {
			texts.add(v.getText().toString());
		}
		assertEquals("[我的收藏, 我的订单, 我的优惠券, 我的积分, 我的红包, 众销红包, 众筹红包, 我的账户]", texts.toString());
	}

	@Test
	public void myFavouritesShowTheNewsTab() {
		LoginTest.signIn("13800138000", "123456");
		Intent intent = click(openMyPage(), "我的收藏");
		assertEquals(FavouriteTabActivity.class.getName(), intent.getComponent().getClassName());
		FavouriteTabActivity favourites = Robolectric.buildActivity(FavouriteTabActivity.class, intent).setup().get();
		// The tab strip sits somewhere below viewPager, so collectTabs searches for it, and
		// exactly one tab, the news favourite title, is expected.
		View strip = favourites.findViewById(R.id.viewPager);
		List<String> tabs = new ArrayList<String>();
		collectTabs(strip, tabs);
		assertEquals("[" + favourites.getString(R.string.news_favourite_title) + "]", tabs.toString());
	}

	/** Tabs set again with another page show that page. */
	@Test
	public void favouriteTabsSetAgainShowTheNewPage() {
		LoginTest.signIn("13800138000", "123456");
		FavouriteTabActivity favourites = Robolectric.buildActivity(FavouriteTabActivity.class, click(openMyPage(), "我的收藏")).setup().get();
		PagerSlideData data = new PagerSlideData();
		data.setPagerTitle("新页");
		data.setPager(new Fragment());
		((PagerSlideView) favourites.findViewById(R.id.viewPager)).setData(Collections.singletonList(data), favourites.getSupportFragmentManager());
		// setData's fragment work is queued on the main looper; idling that looper runs it, and
		// only then can isAdded report the new page as attached.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(data.getPager().isAdded());
	}

	/**
	 * Depth-first walk. On reaching a PagerSlidingTabStrip, it treats the strip's first child as
	 * the tab container and reads each of that container's children as a TextView, without looking
	 * deeper. Other ViewGroups are searched child by child, and leaf views are ignored.
	 */
	private static void collectTabs(View v, List<String> tabs) {
		if (v instanceof PagerSlidingTabStrip) {
			ViewGroup container = (ViewGroup) ((ViewGroup) v).getChildAt(0);
			for (int i = 0; i < container.getChildCount(); i++) {
				tabs.add(((TextView) container.getChildAt(i)).getText().toString());
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectTabs(((ViewGroup) v).getChildAt(i), tabs);
			}
		}
	}

	@Test
	public void myOrdersCouponsAndPointsOpenTheirPages() throws Exception {
		LoginTest.signIn("13800138000", "123456");
		MyPersonalPagerActivity page = openMyPage();
		// The orders, coupons and points rows all pass a CusTomTable as the "custom" extra; for
		// each one the test checks its name, its URL prefix built from AddressConfig, and that the
		// fetched page holds that user's data.
		CusTomTable orders = (CusTomTable) click(page, "我的订单").getSerializableExtra("custom");
		assertEquals("我的订单", orders.getName());
		assertTrue(orders.getHrefUrl(), orders.getHrefUrl().startsWith(
				AddressConfig.getInstance().getAddress("BTPAddress") + "Mobile/MyOrderList?user=" + USER + "&userId=" + USER));
		String list = fetch(orders.getHrefUrl());
		assertTrue(list, list.contains("城市日报年度订阅 ￥2.50 待付款"));
		CusTomTable coupons = (CusTomTable) click(page, "我的优惠券").getSerializableExtra("custom");
		assertEquals("我的优惠券", coupons.getName());
		assertTrue(coupons.getHrefUrl(), coupons.getHrefUrl().startsWith(AddressConfig.getInstance().getAddress("COUPONAddress") + "CouponList/Index?"));
		String couponList = fetch(coupons.getHrefUrl());
		assertTrue(couponList, couponList.contains("城市优品满50减10 有效期至2027-03-31"));
		CusTomTable points = (CusTomTable) click(page, "我的积分").getSerializableExtra("custom");
		assertEquals("我的积分", points.getName());
		assertTrue(points.getHrefUrl(), points.getHrefUrl().startsWith(AddressConfig.getInstance().getAddress("SignAddress") + "MApp/MyScore?"));
		String score = fetch(points.getHrefUrl());
		assertTrue(score, score.contains("积分 320"));
	}

	@Test
	public void myRedPacketsOpenTheWalletAndTheCrowdLists() {
		LoginTest.signIn("13800138000", "123456");
		MyPersonalPagerActivity page = openMyPage();
		// The main red-packet row is checked only through its "url" extra. The two crowd rows
		// below are actually built, to check the title and the URL their WebView loads.
		Intent intent = click(page, "我的红包");
		assertEquals(RedpaperActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getStringExtra("url"), intent.getStringExtra("url").startsWith(
				AddressConfig.getInstance().getAddress("Advertisement") + "Wallet/WalletList?"));
		// 众销 and 众筹 red envelopes: each row opens its list
		for (String[] row : new String[][] { { "众销红包", "ShareRedEnvelopesList" }, { "众筹红包", "CrowdRedEnvelopesList" } }) {
			RedpaperActivity list = Robolectric.buildActivity(RedpaperActivity.class, click(page, row[0])).setup().get();
			assertEquals(row[0], ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
			String url = shadowOf((WebView) list.findViewById(R.id.redpaper_webview)).getLastLoadedUrl();
			// The URL must name that row's list and carry USER, for example BTPAddress +
			// "ShareRedEnvelope/ShareRedEnvelopesList?userId=" + USER for 众销红包.
			assertTrue(url, url.startsWith(AddressConfig.getInstance().getAddress("BTPAddress") + "ShareRedEnvelope/" + row[1] + "?userId=" + USER));
		}
	}

	@Test
	public void browseTheAppMarket() throws Exception {
		LoginTest.anonymousLoginDone();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.jinhMarket_rl).performClick();
		Intent intent = shadowOf(settings).getNextStartedActivity();
		assertEquals(JHMarketActivity.class.getName(), intent.getComponent().getClassName());
		JHMarketActivity market = Robolectric.buildActivity(JHMarketActivity.class, intent).setup().get();
		WebView web = (WebView) market.findViewById(R.id.custom_webview);
		// The expected market address is read from the ipfile.xml asset under JHMarketAddress, the
		// same key the screen's loaded URL is compared against.
		String url = AppSystem.getInstance().readXMLFromAssets("ipfile.xml", "JHMarketAddress");
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		String html = fetch(url);
		assertTrue(html, html.contains("城市优品商城") && html.contains("youpin.apk"));
		// the page, loaded, tells the app it handles the back key, then finishes loading
		((JHMarketActivity.IBackPage) shadowOf(web).getJavascriptInterface("backAndroid")).backDealed();
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		// Once the page has finished, neither the loading view nor the failure view may show.
		assertEquals(View.GONE, market.findViewById(R.id.custom_content_loading).getVisibility());
		assertEquals(View.GONE, market.findViewById(R.id.custom_content_loading_faild).getVisibility());
	}

	@Test
	public void myPageAsksForLoginWhenSignedOut() {
		LoginTest.anonymousLoginDone();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.mycomment_rl).performClick();
		// Signed out, the same row that opens the personal page starts LoginActivity instead.
		assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}
}
