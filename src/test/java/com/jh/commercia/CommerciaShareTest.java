package com.jh.commercia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.jh.commercia.activity.CommerciaActivity;
import com.jh.common.login.FreshStartApplication;
import com.jh.common.login.LoginTest;
import com.jh.common.share.SharePanelTest;
import com.jh.commercia.bean.ReturnNewsDTO;
import com.pelmedor.commonlib.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import standin.server.NewsStore;
import standin.server.SquareService;
import standin.server.State;
import standin.test.Robo;

/** Sharing a commerce article from its screen (the share panel of the share component). */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshStartApplication.class)
public class CommerciaShareTest {

	@BeforeClass
	public static void server() {
		// Runs once for the class, before any test builds an activity.
		Robo.server();
	}

	/**
	 * Counts the shares recorded so far, holding the State monitor as every other read of the list
	 * does.
	 */
	private static int shares() {
		State s = State.get();
		synchronized (s) {
			return s.shares.size();
		}
	}

	/** Opens the article as a list tap does and shares it by message; returns the share the app reported. */
	private static JsonObject shareByMessage() {
		// Registers a messaging app so that the share panel offers the message channel asserted
		// below.
		SharePanelTest.install("com.android.mms", "com.android.mms.ui.ComposeMessageActivity");
		// as a list tap opens it: the article as the list gave it
		ReturnNewsDTO news = new ReturnNewsDTO();
		news.setNewsId(CommerciaArticleTest.NOODLES);
		news.setTitle("老街面馆开业八折");
		news.setContent("老街面馆本周开业，全场八折");
		news.setDetailUrl(NewsStore.detailUrl(CommerciaArticleTest.NOODLES));
		// The share URL is the detail URL, which the last assertion of this method expects as the
		// recorded Url.
		news.setShareUrl(NewsStore.detailUrl(CommerciaArticleTest.NOODLES));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommerciaActivity.class);
		intent.putExtra("ReturnNewsDTO", news);
		// setup() runs create, start and resume, so the screen is fully shown when get() returns.
		CommerciaActivity screen = Robolectric.buildActivity(CommerciaActivity.class, intent).setup().get();
		WebView web = (WebView) screen.findViewById(R.id.webview_commercia);
		// The shadow WebView loads nothing, so the page-finished callback is called by hand with
		// the view's current URL.
		shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());

		screen.findViewById(R.id.title_commercia_share).performClick();
		View page = screen.findViewById(android.R.id.content);
		// The panel is the parent of the share view's container; that it is shown proves the share
		// button opened it.
		View panel = (View) screen.findViewById(R.id.shareview_addview).getParent();
		assertTrue(panel.isShown());
		assertEquals(Arrays.asList("信息", "二维码"), SharePanelTest.channels(page));
		// Taken before the tap, so the one new share is at index before.
		int before = shares();
		SharePanelTest.tap(page, "信息");
		// The send activity starts after the tap is handled, so this polls; peek leaves the intent
		// for the get call below.
		Robo.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
		// The started intent wraps the real send intent in EXTRA_INTENT, as a chooser does.
		Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.android.mms", send.getPackage());
		State s = State.get();
		JsonObject shared;
		synchronized (s) {
			// Exactly one share was added; with before = 3, it is read from index 3.
			assertEquals(before + 1, s.shares.size());
			shared = s.shares.get(before);
		}
		assertEquals(NewsStore.detailUrl(CommerciaArticleTest.NOODLES), shared.get("Url").getAsString());
		return shared;
	}

	@Test
	public void shareAnArticleByMessage() {
		// Waits for the start-up anonymous login, so the share is made as the anonymous user.
		LoginTest.anonymousLoginDone();
		shareByMessage();
	}

	/** Signed in, the article is also shared to the square (SquareShareController, which the commerce screen gives no short-link callback): a post of the user. */
	@Test
	public void shareAnArticleByMessageWhileSignedIn() {
		String userId = CommerciaArticleTest.login();
		JsonObject shared = shareByMessage();
		// The share carries the signed-in user's id and is not marked anonymous.
		assertEquals(userId, shared.get("UserId").getAsString());
		assertFalse(shared.get("Anonymous").getAsBoolean());
		// The square post arrives after the share, so this polls the square's posts for one by
		// this user whose Data holds the article title; posts without Data are passed over.
		Robo.waitUntil(() -> {
			synchronized (SquareService.class) {
				return SquareService.posts().stream().anyMatch(p -> p.has("Data") && userId.equals(p.get("UserId").getAsString())
						&& p.get("Data").getAsString().contains("老街面馆开业八折"));
			}
		});
	}
}
