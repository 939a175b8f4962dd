/*
 * Drives the commerce article screen under Robolectric against a seeded server store (NewsStore)
 * and checks what the screen, its toasts and that store show afterwards. open() builds the screen
 * from a ReturnNewsDTO extra, fires the web view's page-finished callback by hand and waits for
 * the hot comments, while login() signs in and favourite() opens the article and taps its star.
 * Tests that act as a user call login() before opening, since favouring and voting are checked
 * against that user's id. favouriteNeedsASignIn skips login() to see the refusal.
 */
package com.jh.commercia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.jh.commercia.activity.CommerciaActivity;
import com.jh.commercia.activity.MapActivity;
import com.jh.commercia.bean.RetrunFavoritesDTO;
import com.jh.commercia.bean.ReturnNewsDTO;
import com.jh.commercia.task.RemoveFavoriteTask;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginTask;
import com.jh.news.Screen;
import com.jh.news.content.NewsContentTest;
import com.pelmedor.commonlib.R;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import standin.server.NewsStore;
import standin.test.Robo;
import standin.test.SeededTest;

/** A commerce article (CommerciaActivity): its hot comments, praise or step, favourite. */
@RunWith(RobolectricTestRunner.class)
public class CommerciaArticleTest extends SeededTest {
	/**
	 * News id of the seeded article that every test here opens, votes on or favours.
	 */
	static final String NOODLES = "9d1f3b5c-7e0a-4b2c-8d4e-6a8c0e2b4d01";

	/** The article screen as a list tap opens it (extra ReturnNewsDTO), its page and its hot comments loaded. */
	static CommerciaActivity open(String newsId, String title) {
		ReturnNewsDTO news = new ReturnNewsDTO();
		news.setNewsId(newsId);
		news.setTitle(title);
		news.setDetailUrl(NewsStore.detailUrl(newsId));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommerciaActivity.class);
		intent.putExtra("ReturnNewsDTO", news);
		CommerciaActivity screen = Robolectric.buildActivity(CommerciaActivity.class, intent).setup().get();
		WebView web = (WebView) screen.findViewById(R.id.webview_commercia);
		assertEquals(NewsStore.detailUrl(newsId), web.getUrl());
		// Robolectric's WebView loads no page, so the client's onPageFinished is invoked directly;
		// the wait below then needs the hot-comment header to show up.
		shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
		// Only the header's prefix is awaited, not its count, so a test that checks the count
		// waits again, as readTheArticleAndItsHotComments does for "热门评论(1)".
		Robo.waitUntil(() -> Screen.text(screen).contains("热门评论("));
		return screen;
	}

	/** Signs in with the seeded account as the login screen does. */
	static String login() {
		new LoginTask(RuntimeEnvironment.getApplication()).defaultAsyncLogin("13800138000", "123456");
		// The login runs asynchronously; this polls until the login service reports a signed-in
		// user and then returns that user's id for server lookups.
		Robo.waitUntil(() -> ILoginService.getIntance().isUserLogin());
		return ILoginService.getIntance().getLoginUserId();
	}

	/** The article opened and favoured from its title bar's star. */
	static CommerciaActivity favourite() {
		CommerciaActivity screen = open(NOODLES, "老街面馆开业八折");
		View collect = screen.findViewById(R.id.title_commercia_collect);
		// Waits for the star to show as not favoured before clicking, so the click is a favouring
		// one and the "收藏成功" toast can follow.
		Robo.waitUntil(() -> !collect.isSelected());
		collect.performClick();
		Robo.waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		return screen;
	}

	static ShadowWebView web(CommerciaActivity screen) {
		return shadowOf((WebView) screen.findViewById(R.id.webview_commercia));
	}

	@Test
	public void readTheArticleAndItsHotComments() {
		CommerciaActivity screen = open(NOODLES, "老街面馆开业八折");
		Robo.waitUntil(() -> Screen.text(screen).contains("热门评论(1)"));
		String text = Screen.text(screen);
		assertTrue(text, text.contains("老街面馆开业八折"));
		assertTrue(text, text.contains("面很筋道，汤头也好。"));
	}

	@Test
	public void praiseThenStepIsRefused() {
		String userId = login();
		// The praise count (type 1) is read before voting so the check is relative: with 3 praises
		// seeded, 4 are expected afterwards.
		int before = NewsStore.get().praiseCount(NOODLES, 1);
		CommerciaActivity screen = open(NOODLES, "老街面馆开业八折");
		// the page's praise button calls the "tw" bridge
		CommerciaActivity.JavascriptInterfacePraisesAndStep tw = (CommerciaActivity.JavascriptInterfacePraisesAndStep) web(screen).getJavascriptInterface("tw");
		tw.PraisesAndStepAndroid(1);
		Robo.waitUntil(() -> web(screen).getLastLoadedUrl().equals("javascript:PraisesAndStepCallBack(1)"));
		assertNotNull(NewsStore.get().praise(NOODLES, userId, 1));
		assertEquals(before + 1, NewsStore.get().praiseCount(NOODLES, 1));
		// a second vote (step) on the same article is refused on the phone
		tw.PraisesAndStepAndroid(2);
		Robo.waitUntil(() -> web(screen).getLastLoadedUrl().equals("javascript:PraisesAndStepError()"));
		assertEquals("您已赞过", ShadowToast.getTextOfLatestToast());
		assertEquals(0, NewsStore.get().praiseCount(NOODLES, 2));
	}

	@Test
	public void favouriteTheArticle() {
		String userId = login();
		favourite();
		assertNotNull(NewsStore.get().favourite(userId, NOODLES));
		// opened again, the article shows as favoured
		CommerciaActivity again = open(NOODLES, "老街面馆开业八折");
		View star = again.findViewById(R.id.title_commercia_collect);
		// Reopening proves the favoured state is read back, since the star turns selected only
		// after the screen loads it.
		Robo.waitUntil(star::isSelected);
	}

	@Test
	public void theFavouriteIsKeptOnThePhone() {
		login();
		favourite();
		Robo.waitUntil(() -> NewsContentTest.favourites(NOODLES) == 1);
	}

	/** Taking back the favourite of an article of today lowers my favourites' total and today's count by one each. */
	@Test
	public void unfavouritingAnArticleOfTodayLowersTheTotalAndTodaysCount() {
		login();
		CommerciaActivity screen = favourite();
		// The user's favourite counts are forced to 5 in total and 2 today; with a created date of
		// now, removing the favourite should give 4 and 1.
		RetrunFavoritesDTO counts = CommerciaApplication.getUser_2().getRetrunFavoritesDTO();
		counts.setTotalCount(5);
		counts.setTodayCount(2);
		ReturnNewsDTO news = new ReturnNewsDTO();
		news.setNewsId(NOODLES);
		news.setCreatedDate(new Date());
		screen.excuteTask(new RemoveFavoriteTask(screen, news, null));
		// isResult turns true on the DTO once the task has finished, so the counts are read only
		// after it.
		Robo.waitUntil(news::isResult);
		assertEquals(4, counts.getTotalCount());
		assertEquals(1, counts.getTodayCount());
	}

	@Test
	public void favouriteNeedsASignIn() {
		CommerciaActivity screen = open(NOODLES, "老街面馆开业八折");
		screen.findViewById(R.id.title_commercia_collect).performClick();
		assertEquals(screen.getString(R.string.please_login_first), ShadowToast.getTextOfLatestToast());
		// Without a sign-in the click only shows the toast, and the server gets no favourite.
		assertEquals(0, NewsStore.get().favourites.size());
	}

	@Test
	public void theMapKeepsTheFavouriteState() {
		String userId = login();
		CommerciaActivity screen = open(NOODLES, "老街面馆开业八折");
		// the page's address link opens the map
		WebView page = (WebView) screen.findViewById(R.id.webview_commercia);
		// Passing an amap navigation link to shouldOverrideUrlLoading stands for the page's
		// address tap, which should start MapActivity.
		web(screen).getWebViewClient().shouldOverrideUrlLoading(page, "http://m.amap.com/navi/?dest=116.3975,39.9087&destName=老街面馆");
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), next.getComponent().getClassName());
		MapActivity map = Robolectric.buildActivity(MapActivity.class, next).setup().get();
		assertTrue(Screen.text(map).contains("老街面馆开业八折"));
		map.findViewById(R.id.title_commercia_collect).performClick();
		Robo.waitUntil(() -> NewsStore.get().favourite(userId, NOODLES) != null);
		Robo.waitUntil(() -> map.findViewById(R.id.title_commercia_collect).isSelected());
		// back: the article is told the new state
		map.findViewById(R.id.include_nav_save_button_return).performClick();
		// The map's return button finishes with result code 256; receiveResult hands that code and
		// the result intent to the article screen, whose star must then be selected.
		assertEquals(256, shadowOf(map).getResultCode());
		shadowOf(screen).receiveResult(next, 256, shadowOf(map).getResultIntent());
		assertTrue(screen.findViewById(R.id.title_commercia_collect).isSelected());
	}
}
