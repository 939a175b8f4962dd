package com.jh.news.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.jh.common.app.application.AppSystem;
import com.jh.common.share.SharePanelTest;
import com.jh.contact.ContactDetailActivity;
import com.jh.contact.domain.ContactDTO;
import com.jh.news.SignIn;
import com.jh.news.news.activity.NewsContentActivity;
import com.pelmedor.commonlib.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.NewsStore;
import standin.server.StandinServer;
import standin.server.State;
import standin.test.Robo;

/** Sharing an article from its page, and the page's "contact the author". */
@RunWith(RobolectricTestRunner.class)
public class ShareAndContactTest {
	/**
	 * The user id that contacting opens a chat with.
	 */
	static final String AUTHOR = "c2d4e6f8-1a3b-4c5d-8e7f-9a0b1c2d3e01";

	@BeforeClass
	public static void server() {
		Robo.server();
	}

	static NewsContentActivity opened() throws Exception {
		NewsContentActivity screen = NewsContentTest.open();
		View root = screen.getWindow().getDecorView();
		Robo.waitUntil(() -> NewsContentTest.web(root) != null);
		return screen;
	}

	@Test
	public void shareAnArticleByMessageWithAShortLink() throws Exception {
		// Installs a messaging app so that the share panel offers it.
		SharePanelTest.install("com.android.mms", "com.android.mms.ui.ComposeMessageActivity");
		NewsContentActivity screen = opened();
		screen.findViewById(R.id.activity_news_content_menu_publish).performClick();
		// The panel's root view is what gets searched for the "信息" entry.
		View panel = screen.findViewById(R.id.shareview_addview).getRootView();
		SharePanelTest.tap(panel, "信息");
		Robo.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
		// The started intent carries the message intent in EXTRA_INTENT, as a chooser does; its
		// EXTRA_TEXT is the message.
		Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		String shortLink = StandinServer.baseUrl() + "u/";
		assertTrue(text, text.contains(shortLink));
		// The code is everything after the short-link prefix, trimmed, so the link must end the
		// text: text ending "u/ab12 " gives "ab12".
		String code = text.substring(text.indexOf(shortLink) + shortLink.length()).trim();
		State s = State.get();
		synchronized (s) {
			// Read under State's lock; the code must map to the article's detail URL tagged with
			// source=share.
			assertEquals(NewsStore.detailUrl(NewsContentTest.METRO) + "&source=share", s.shortUrls.get(code));
		}
	}

	@Test
	public void contactTheAuthorOpensAChat() throws Exception {
		String me = SignIn.seededUser();
		NewsContentActivity screen = opened();
		WebView page = (WebView) screen.findViewById(R.id.activity_news_content_webview);
		NewsContentActivity.JavacriptInterfaceContact contact = (NewsContentActivity.JavacriptInterfaceContact) shadowOf(page)
				.getJavascriptInterface("contact");
		String appId = AppSystem.getInstance().getAppId();
		// Contacting one's own id is refused with a toast that is checked without waiting, so the
		// refusal happens within the call.
		contact.contactToAuthor(me, appId, "张明", "");
		assertEquals("不能和自己聊天", ShadowToast.getTextOfLatestToast());
		// the author is no member of the app's organisation (CheckOrgUser): a contact chat opens
		contact.contactToAuthor(AUTHOR, appId, "李华", "");
		// The chat opens only after an asynchronous step, so the test waits for a started
		// activity.
		Robo.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent chat = shadowOf(screen).getNextStartedActivity();
		assertEquals(ContactDetailActivity.class.getName(), chat.getComponent().getClassName());
		// The contact arrives as a Serializable extra keyed by ContactDTO's simple class name,
		// carrying the id and name given.
		ContactDTO with = (ContactDTO) chat.getSerializableExtra(ContactDTO.class.getSimpleName());
		assertEquals(AUTHOR, with.getUserid());
		assertEquals("李华", with.getName());
	}

	/** The page's script asks to contact the author on the bridge's own thread: the chat opens. */
	@Test
	public void contactTheAuthorFromThePageScript() throws Exception {
		SignIn.seededUser();
		NewsContentActivity screen = opened();
		WebView page = (WebView) screen.findViewById(R.id.activity_news_content_webview);
		NewsContentActivity.JavacriptInterfaceContact contact = (NewsContentActivity.JavacriptInterfaceContact) shadowOf(page)
				.getJavascriptInterface("contact");
		// The chat must still open when the interface is called from a thread other than the main
		// one.
		Thread bridge = new Thread(() -> contact.contactToAuthor(AUTHOR, AppSystem.getInstance().getAppId(), "李华", ""));
		bridge.start();
		bridge.join();
		Robo.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
		assertEquals(ContactDetailActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
