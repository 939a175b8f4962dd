/*
 * Robolectric tests for the share panel obtained through ImplerControl's "share"/"IGetView"
 * implementation, for the older ShareView_old, and for the share keys fetched at start. Helpers
 * register share-target activities in the shadow package manager, read the panel's channel labels
 * from its grid adapter, and tap a channel by its label. The tests then check the chooser Intent
 * the page started. They also check the shares and shortUrls collections in State, always read
 * while holding State's monitor, to confirm what was recorded and which short link went into the
 * text.
 */
package com.jh.common.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jh.common.login.FreshStartApplication;
import com.jh.common.share.Control.ShareAppIdController;
import com.jh.common.login.LoginTest;
import com.jh.component.getImpl.ImplerControl;
import com.jh.publicshareinterface.interfaces.IGetView;
import com.jh.publicshareinterface.interfaces.IshareView;
import com.BrateBex.ShareReflectionNormal;
import com.pelmedor.commonlib.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import standin.server.StandinServer;
import standin.server.State;
import standin.test.Robo;

/**
 * The share panel (getImpl("share","IGetView").getShareView, set up as NormalWebActivity sets it
 * up): it offers the share apps installed on the phone; sharing by message sends the text with the
 * short link the share service gave.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshStartApplication.class)
public class SharePanelTest {

	/**
	 * Runs once before all tests in the class, before any panel is built.
	 */
	@BeforeClass
	public static void server() {
		Robo.server();
	}

	/** An app on the phone that takes shared text and pictures. */
	public static void install(String pkg, String activity) {
		// addActivityIfNotPresent leaves an existing component alone, so repeated installs of the
		// same names do not add a second activity.
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ComponentName c = new ComponentName(pkg, activity);
		pm.addActivityIfNotPresent(c);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		try {
			filter.addDataType("image/*");
			filter.addDataType("text/plain");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			// addDataType's checked exception is rethrown unchecked, so callers of install need no
			// throws clause.
			throw new IllegalStateException(e);
		}
		pm.addIntentFilterForActivity(c, filter);
	}

	public static List<String> channels(View panel) {
		// The channel grid is taken as the first child of the shareview_addview container; any
		// other first child there would make this cast fail.
		GridView grid = (GridView) ((ViewGroup) panel.findViewById(R.id.shareview_addview)).getChildAt(0);
		ListAdapter adapter = grid.getAdapter();
		List<String> names = new ArrayList<String>();
		// A null adapter gives an empty list instead of a NullPointerException.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Each item view is built fresh from the adapter rather than read from the laid-out
			// grid, so labels are available before any layout pass.
			View item = adapter.getView(i, null, grid);
			names.add(((TextView) item.findViewById(R.id.shareviewitemtxt)).getText().toString());
		}
		return names;
	}

	/** The share panel as the pages get it, shown on the page. */
	private static IshareView panel(Activity page) {
		IGetView getView = (IGetView) ImplerControl.getInstance().getImpl("share", "IGetView", null);
		IshareView share = getView.getShareView(page);
		// Setting the panel as the page's content view shows it on the page, as a real page would.
		page.setContentView((View) share);
		return share;
	}

	private static int shares() {
		// The shares list is read under State's monitor, as every access to State in this class
		// is.
		State s = State.get();
		synchronized (s) {
			return s.shares.size();
		}
	}

	public static void tap(View panel, String channel) {
		GridView grid = (GridView) ((ViewGroup) panel.findViewById(R.id.shareview_addview)).getChildAt(0);
		// The label must be one that channels returns; an absent label gives index -1, and the
		// adapter would be asked for that position.
		View item = grid.getAdapter().getView(channels(panel).indexOf(channel), null, grid);
		item.findViewById(R.id.shareviewitembtn).performClick();
	}

	@Test
	public void shareByMessageWithShortLink() {
		install("com.android.mms", "com.android.mms.ui.ComposeMessageActivity");
		install("com.tencent.WBlog", "com.tencent.WBlog.activity.MicroblogInput");
		install("com.android.bluetooth", "com.android.bluetooth.opp.BluetoothOppLauncherActivity");
		LoginTest.anonymousLoginDone();
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		IshareView share = panel(page);
		View panel = (View) share;

		assertTrue(share.checkSupportShare());
		List<String> names = channels(panel);
		// the installed share apps but bluetooth, then the app's own QR-code channel
		assertEquals(Arrays.asList("信息", "腾讯微博", "二维码"), names);

		// as NormalWebActivity does on its share button
		share.setGetShortUrlContent(new IshareView.IShareShortUrlContent() {
			@Override
			public String getShareShortUrlContent(String shortUrl, String picUrl, String shareTitle, String shareContent,
					String shareMessage, String shareAppName, int sourceType) {
				return ShareReflectionNormal.getShareContentStrByShareIdForBtp("", shortUrl, shareTitle, shareContent,
						shareMessage, shareAppName, sourceType);
			}
		});
		String pageUrl = "http://127.0.0.1/news/detail?id=42";
		// Builds the per-channel text map for a news page; setShareContentMap then hands the panel
		// the url, title and texts to share.
		HashMap<Integer, String> contents = ShareReflectionNormal.executeGetShareContentForNews(pageUrl, "城市要闻",
				"地铁五号线今日通车", "", "新闻");
		share.setShareContentMap(pageUrl, "城市要闻", contents, null, "", "新闻", 0, 0);

		// Recording the count first lets the test find its own record at index sharesBefore, even
		// when earlier records exist.
		int sharesBefore = shares();
		tap(panel, "信息");

		// The message channel does not start its activity synchronously with the tap, so the test
		// polls until a started Intent appears.
		Robo.waitUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
		Intent chooser = shadowOf(page).getNextStartedActivity();
		// The started Intent is a chooser that wraps the actual ACTION_SEND Intent in
		// EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.android.mms", send.getPackage());
		JsonObject shared;
		State s = State.get();
		synchronized (s) {
			assertEquals(sharesBefore + 1, s.shares.size());
			shared = s.shares.get(sharesBefore);
		}
		assertEquals(pageUrl, shared.get("Url").getAsString());
		assertEquals("com.android.mms", shared.get("ShareTo").getAsString());
		// The expected text is the message body followed directly by a short link of the form
		// server base + "u/" + code.
		String shortLink = StandinServer.baseUrl() + "u/";
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith("地铁五号线今日通车" + shortLink));
		// Whatever follows that prefix is the code, which the server's shortUrls map must resolve
		// back to the page url.
		String code = text.substring(("地铁五号线今日通车" + shortLink).length());
		synchronized (s) {
			assertEquals(pageUrl, s.shortUrls.get(code));
		}
	}

	/** Nothing to share set on the panel: the tap is refused and nothing is sent anywhere. */
	@Test
	public void nothingToShareIsRefused() {
		install("com.android.mms", "com.android.mms.ui.ComposeMessageActivity");
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		View panel = (View) panel(page);
		// With no content set, the share count must be the same after the tap as this value.
		int sharesBefore = shares();
		tap(panel, "信息");
		Robo.waitUntil(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, shadowOf(page).getNextStartedActivity());
		assertEquals(sharesBefore, shares());
	}

	/** The old share view with its contents given per channel: a tap on an app shares the default text. */
	@Test
	public void oldViewSharesTheContentsGivenPerChannel() {
		install("com.android.mms", "com.android.mms.ui.ComposeMessageActivity");
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		// The old view is set up directly with a single entry in its per-channel content map; the
		// sent text must be that entry followed by the page url.
		ShareView_old share = new ShareView_old(page);
		page.setContentView(share);
		HashMap<Integer, String> contents = new HashMap<Integer, String>();
		contents.put(2004, "地铁五号线今日通车");
		share.setShareContent("http://127.0.0.1/news/detail?id=42", "城市要闻", contents, null, "", "新闻", null);
		GridView grid = (GridView) share.findViewById(R.id.shareview_apps);
		// Builds the first grid item from the adapter, as channels does, and clicks its button.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.shareviewitembtn).performClick();
		Intent send = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.android.mms", send.getPackage());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("地铁五号线今日通车http://127.0.0.1/news/detail?id=42"));
	}

	/** The share channels' app keys are fetched from the server when the app starts. */
	@Test
	public void shareKeysComeFromTheServerAtStart() {
		Context app = RuntimeEnvironment.getApplication();
		// These are the keys the server holds for the app; the client must store the same values
		// under qqAppId, wxAppId and sinaWBAppId.
		JsonObject keys = State.get().app.getAsJsonObject("ShareKeys");
		// Polling on the first key waits for the fetch made at start; the other two keys are then
		// expected to be in place as well.
		Robo.waitUntil(() -> keys.get("QQAppKey").getAsString().equals(ShareAppIdController.getShareAppId(app, "qqAppId")));
		assertEquals(keys.get("WeiXinAppKey").getAsString(), ShareAppIdController.getShareAppId(app, "wxAppId"));
		assertEquals(keys.get("SinaWeiboAppKey").getAsString(), ShareAppIdController.getShareAppId(app, "sinaWBAppId"));
	}
}
