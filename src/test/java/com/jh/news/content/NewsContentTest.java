package com.jh.news.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.jh.common.login.LoginActivity;
import com.jh.news.SignIn;
import com.jh.news.news.activity.NewsContentActivity;
import com.jh.news.news.adapter.NewViewPagerAdapter;
import com.jh.news.v4.HttpRequestUtil;
import com.jh.news.v4.PartDTO;
import com.pelmedor.commonlib.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.server.NewsStore;
import standin.test.Robo;

/** Reading an article on NewsContentActivity, like/dislike, favourite/unfavourite. */
@RunWith(RobolectricTestRunner.class)
public class NewsContentTest {
	static final String NEWS_PART = "3f1a7c2e-5b8d-4e6f-9a0c-1d2e3f4a5b01";
	static final String METRO = "a1c3e5f7-0b2d-4f6a-8c9e-1a2b3c4d5e01";

	@BeforeClass
	public static void server() {
		Robo.server();
	}

	/** The column's articles as the app loads them, opened at the first one the way the list opens it. */
	static NewsContentActivity open() throws Exception {
		return Robolectric.buildActivity(NewsContentActivity.class, opening(0)).setup().get();
	}

	/** What the column's list sends to open its article at position. */
	static Intent opening(int position) throws Exception {
		// Fetches page 1 of the column synchronously and takes its first part; that part's default
		// news list is what the pager pages through, and position picks the item shown first.
		PartDTO part = HttpRequestUtil.getPartListDTO(NEWS_PART, 1, null).getPartList().get(0);
		return Robo.started(list -> NewsContentActivity.startNewsContentActivity(list, part.getDefaultNews(), position,
				part.getPartName(), "from_home_list", 5000));
	}

	/**
	 * Depth-first, returns the first WebView whose tag is a String; the tests read that tag as the
	 * page's HTML, so null means no page has been given its content yet.
	 */
	static WebView web(View view) {
		if (view instanceof WebView && view.getTag() instanceof String) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			// Children are searched in order, so with several loaded pages the earliest one in the
			// tree wins.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView w = web(((ViewGroup) view).getChildAt(i));
				if (w != null) {
					return w;
				}
			}
		}
		return null;
	}

	static int views(String newsId) {
		NewsStore n = NewsStore.get();
		synchronized (n) {
			// Read under the store's lock, as every store access in these tests is.
			return n.article(newsId).get("ViewCount").getAsInt();
		}
	}

	@Test
	public void readAnArticle() throws Exception {
		int before = views(METRO);
		NewsContentActivity screen = open();
		View root = screen.getWindow().getDecorView();
		Robo.waitUntil(() -> web(root) != null);
		String html = (String) web(root).getTag();
		assertTrue(html, html.contains("首班车六点发车"));
		// Opening the article adds exactly one view on the server.
		assertEquals(before + 1, views(METRO));
	}

	static int praises(String newsId, int type) {
		NewsStore n = NewsStore.get();
		synchronized (n) {
			// The like test expects type 1 to rise and type 2 to stay unchanged.
			return n.praiseCount(newsId, type);
		}
	}

	public static int favourites(String newsId) {
		// Opens the app's database read-only on each call, so every poll sees what the app has
		// committed so far.
		String path = RuntimeEnvironment.getApplication().getDatabasePath("newsfavor.db").getPath();
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
				Cursor c = db.rawQuery("select count(*) from newsfavor where newsId = ? and alreadyGood = 1", new String[] { newsId })) {
			// count(*) always yields one row, even when nothing matches, so moving to it succeeds
			// and no match comes back as 0.
			c.moveToFirst();
			return c.getInt(0);
		} catch (android.database.sqlite.SQLiteException e) {
			return 0; // the app has not created its database or table yet
		}
	}

	@Test
	public void favouriteNeedsASignedInUser() throws Exception {
		NewsContentActivity screen = open();
		View root = screen.getWindow().getDecorView();
		Robo.waitUntil(() -> web(root) != null);
		screen.findViewById(R.id.activity_news_content_menu_setting).performClick();
		// The favourite button sits in the settings menu, a popup window fetched from the
		// application's shadow.
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		View save = menu.findViewById(R.id.layoutBtnSave);
		// Signed out, the click only shows a toast and starts LoginActivity.
		save.performClick();
		assertEquals(screen.getString(R.string.please_login_first), ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		String userId = SignIn.seededUser();
		// The same button view is clicked again after signing in.
		save.performClick();
		// Saving is asynchronous; the success toast marks its end, and the menu label then offers
		// to take the favourite back.
		Robo.waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("取消收藏", ((TextView) menu.findViewById(R.id.tvCollect)).getText().toString());
		NewsStore n = NewsStore.get();
		synchronized (n) {
			assertTrue(n.favourite(userId, METRO) != null);
		}
		// kept on the phone in newsfavor.db
		Robo.waitUntil(() -> favourites(METRO) == 1);
		// A third click takes the favourite back: the server record goes, the label returns and
		// the local count drops to zero.
		save.performClick();
		Robo.waitUntil(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("收藏文章", ((TextView) menu.findViewById(R.id.tvCollect)).getText().toString());
		synchronized (n) {
			assertTrue(n.favourite(userId, METRO) == null);
		}
		Robo.waitUntil(() -> favourites(METRO) == 0);
	}

	@Test
	public void likeOnceThenBothAreRefused() throws Exception {
		int likes = praises(METRO, 1);
		int dislikes = praises(METRO, 2);
		NewsContentActivity screen = open();
		View root = screen.getWindow().getDecorView();
		Robo.waitUntil(() -> web(root) != null);
		WebView page = (WebView) screen.findViewById(R.id.activity_news_content_webview);
		// The page's script reaches the app through the interface registered as "tw"; calling it
		// directly acts as a tap in the page would.
		NewsContentActivity.JavascriptInterfacePraisesAndStep tw = (NewsContentActivity.JavascriptInterfacePraisesAndStep) shadowOf(page)
				.getJavascriptInterface("tw");
		tw.PraisesAndStepAndroid(1);
		// A successful like is answered by loading the page's callback with the type.
		Robo.waitUntil(() -> "javascript:PraisesAndStepCallBack(1)".equals(shadowOf(page).getLastLoadedUrl()));
		assertEquals(likes + 1, praises(METRO, 1));
		// the page's like and dislike are refused once the reader has liked it
		tw.PraisesAndStepAndroid(1);
		Robo.waitUntil(() -> "您已赞过".equals(ShadowToast.getTextOfLatestToast()));
		// Clearing the toasts makes the next wait need a fresh "您已赞过" toast instead of passing on
		// the previous one.
		ShadowToast.reset();
		tw.PraisesAndStepAndroid(2);
		Robo.waitUntil(() -> "您已赞过".equals(ShadowToast.getTextOfLatestToast()));
		// Neither refused call changed the server's counts.
		assertEquals(likes + 1, praises(METRO, 1));
		assertEquals(dislikes, praises(METRO, 2));
	}

	@Test
	public void anotherArticleSentToTheOpenScreenIsShown() throws Exception {
		ActivityController<NewsContentActivity> screen = Robolectric.buildActivity(NewsContentActivity.class, opening(0)).setup();
		screen.newIntent(opening(1));
		// Delivering a second opening intent to the live activity moves its pager to the new
		// position.
		assertEquals(1, ((ViewPager) screen.get().findViewById(R.id.newsContentViewPager)).getCurrentItem());
	}

	/** The page's tap on a picture of the article shown, as its script reports it; returns the pictures the gallery gets. */
	static List<String> openImage(NewsContentActivity screen, String image, String urls) {
		ViewPager pager = (ViewPager) screen.findViewById(R.id.newsContentViewPager);
		// A one-element array lets the polling lambda hand out the page it found, since a lambda
		// cannot assign a local.
		View[] page = new View[1];
		Robo.waitUntil(() -> {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // a swiped-to page loads half a second later
			// Polls until the adapter has a view for the current item and that view holds a loaded
			// page.
			return (page[0] = ((NewViewPagerAdapter) pager.getAdapter()).getView(pager.getCurrentItem())) != null
					&& web(page[0]) != null;
		});
		WebView web = (WebView) page[0].findViewById(R.id.activity_news_content_webview);
		((NewsContentActivity.JavascriptInterface) shadowOf(web).getJavascriptInterface("imagelistenerv1")).openImage(0, image, urls);
		return shadowOf(screen).getNextStartedActivity().getStringArrayListExtra("paths");
	}

	@Test
	public void theGalleryShowsThePicturesOfTheArticleShown() throws Exception {
		NewsContentActivity screen = open();
		assertEquals(Arrays.asList("a.png", "b.png"), openImage(screen, "a.png", "a.png,b.png"));
		((ViewPager) screen.findViewById(R.id.newsContentViewPager)).setCurrentItem(1);
		assertEquals(Arrays.asList("c.png"), openImage(screen, "c.png", "c.png"));
	}

	/** The page's script asks to call a number on the bridge's own thread: the call dialog shows. */
	@Test
	public void thePageAsksToCallANumber() throws Exception {
		NewsContentActivity screen = open();
		View root = screen.getWindow().getDecorView();
		Robo.waitUntil(() -> web(root) != null);
		WebView page = (WebView) screen.findViewById(R.id.activity_news_content_webview);
		NewsContentActivity.JavacriptInterfacePhone phone = (NewsContentActivity.JavacriptInterfacePhone) shadowOf(page)
				.getJavascriptInterface("phone");
		// A separate thread calls the interface in place of the page's bridge thread. Once it has
		// ended, idling the main looper runs whatever it posted, so the dialog can show.
		Thread bridge = new Thread(() -> phone.call("010-66668888"));
		bridge.start();
		bridge.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
