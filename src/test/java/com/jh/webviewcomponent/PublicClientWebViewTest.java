package com.jh.webviewcomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.example.WebViewExample.open;
import static standin.example.WebViewExample.webView;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.jh.common.app.application.AddressConfig;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.FreshStartApplication;
import com.jh.common.login.LoginTest;
import com.jh.webviewcomponent.basicaljavainterfaces.MobileActionGetids;
import com.jh.webviewcomponent.basicaljavainterfaces.MobileActionLoad;
import com.jh.webviewcomponent.basicaljavainterfaces.MobileActionLoadapp;
import com.jh.webviewcomponent.basicaljavainterfaces.MobileActionShowdialog;
import com.jh.webviewcomponent.javainterfaces.GetUserIdAndSessionId;
import com.jh.webviewcomponent.javainterfaces.NotifyHttpAuthRequestFailInterfaceExt;
import com.jh.webviewcomponent.javainterfaces.ShareJSInterface;
import com.jh.webviewcomponent.view.PublicClientWebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.example.WebViewExampleActivity;
import standin.server.State;
import standin.test.Robo;

/** The web component's view as the example hosts it: jhbrowser:// actions, and the objects and back handler of a page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshStartApplication.class)
public class PublicClientWebViewTest {

	@BeforeClass
	public static void server() {
		Robo.server();
	}

	private static void back(WebViewExampleActivity screen) {
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** A link jhbrowser://MobileActionToast shows its text; MobileActionLoad gives the page the ids action, which sends it the user's ids. */
	@Test
	public void pageRunsAnActionLinkAndLoadsAnAction() throws Exception {
		LoginTest.signIn("13800138000", "123456");
		String userId = State.get().userByAccount("13800138000").get("UserId").getAsString();
		WebView view = webView(open("http://news.example/page.html"));
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
				"jhbrowser://MobileActionToast?content=" + URLEncoder.encode("已加入购物车", "utf-8")));
		assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());

		((MobileActionLoad) shadowOf(view).getJavascriptInterface("MobileActionLoad")).start("MobileActionGetids");
		((MobileActionGetids) shadowOf(view).getJavascriptInterface("MobileActionGetids")).start();
		assertEquals("javascript:getSessionIdAndUserIdPage('" + userId + "," + ContextDTO.getCurrentSessionId() + "')",
				shadowOf(view).getLastLoadedUrl());
	}

	/** A link followed to a page of another host: that page's jhbrowser:// link runs no action. */
	@Test
	public void pageOfAnotherHostRunsNoActionLink() throws Exception {
		LoginTest.anonymousLoginDone();
		WebView view = webView(open("http://news.example/page.html"));
		shadowOf(view).getWebViewClient().onPageStarted(view, "http://news.example/page.html", null);
		shadowOf(view).getWebViewClient().onPageStarted(view, "http://other.example/page.html", null);
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "jhbrowser://MobileActionToast?content=hello");
		assertFalse("hello".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** MobileActionLoad skips an action name that actionclass.xml lacks and still gives the page the ones after it. */
	@Test
	public void pageLoadsTheActionsAfterAnUnknownOne() {
		LoginTest.anonymousLoginDone();
		WebView view = webView(open("http://news.example/page.html"));
		((MobileActionLoad) shadowOf(view).getJavascriptInterface("MobileActionLoad")).start("MobileActionNone,MobileActionGetids");
		assertTrue(shadowOf(view).getJavascriptInterface("MobileActionGetids") instanceof MobileActionGetids);
	}

	/** A link jhbrowser://MobileActionLoadapp downloads the app that the update check names for the id. */
	@Test
	public void pageDownloadsAnAppByItsId() {
		LoginTest.anonymousLoginDone();
		WebView view = webView(open("http://news.example/page.html"));
		String appId = State.get().app.get("Id").getAsString();
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "jhbrowser://MobileActionLoadapp?appId=" + appId));
		SharedPreferences ids = RuntimeEnvironment.getApplication().getSharedPreferences("downurl", Context.MODE_PRIVATE);
		Robo.waitUntil(() -> !ids.getAll().isEmpty());
		DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(State.fileUrl(State.get().app.get("DownLoadUrl").getAsString()),
				shadowOf(shadowOf(dm).getRequest((Long) ids.getAll().values().iterator().next())).getUri().toString());
	}

	/** A page's MobileActionLoadapp object that has begun downloading the app of this id. */
	static MobileActionLoadapp pageDownloading(String appId) {
		LoginTest.anonymousLoginDone();
		WebView view = webView(open("http://news.example/page.html"));
		((MobileActionLoad) shadowOf(view).getJavascriptInterface("MobileActionLoad")).start("MobileActionLoadapp");
		MobileActionLoadapp loadapp = (MobileActionLoadapp) shadowOf(view).getJavascriptInterface("MobileActionLoadapp");
		SharedPreferences ids = RuntimeEnvironment.getApplication().getSharedPreferences("downurl", Context.MODE_PRIVATE);
		loadapp.start(appId);
		Robo.waitUntil(() -> !ids.getAll().isEmpty());
		return loadapp;
	}

	/** The page's MobileActionLoadapp object downloads again once its download before has completed. */
	@Test
	public void pageDownloadsAgainAfterItsDownloadCompleted() {
		String appId = State.get().app.get("Id").getAsString();
		MobileActionLoadapp loadapp = pageDownloading(appId);
		SharedPreferences ids = RuntimeEnvironment.getApplication().getSharedPreferences("downurl", Context.MODE_PRIVATE);
		Long first = (Long) ids.getAll().values().iterator().next();
		DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
		shadowOf(shadowOf(dm).getRequest(first)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, (long) first));
		shadowOf(Looper.getMainLooper()).idle();
		loadapp.start(appId);
		Robo.waitUntil(() -> ids.getAll().values().stream().anyMatch(id -> !first.equals(id)));
	}

	/** The page's MobileActionLoadapp object, asked again on the bridge's own thread while its download runs, says so. */
	@Test
	public void pageIsToldItsDownloadIsUnderWay() throws Exception {
		String appId = State.get().app.get("Id").getAsString();
		MobileActionLoadapp loadapp = pageDownloading(appId);
		Thread bridge = new Thread(() -> loadapp.start(appId));
		bridge.start();
		bridge.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("正在下载", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
	}

	/** The page's MobileActionShowdialog object, called on the bridge's own thread, shows its dialog. */
	@Test
	public void pageShowsItsDialog() throws Exception {
		LoginTest.anonymousLoginDone();
		WebView view = webView(open("http://news.example/page.html"));
		((MobileActionLoad) shadowOf(view).getJavascriptInterface("MobileActionLoad")).start("MobileActionShowdialog");
		MobileActionShowdialog dialog = (MobileActionShowdialog) shadowOf(view).getJavascriptInterface("MobileActionShowdialog");
		Thread bridge = new Thread(() -> dialog.start("提示", "离开本页？", "确定", "取消", "1"));
		bridge.start();
		bridge.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	/** The scratch card page's share (shareJS) hands the share panel the link that the server gives, in the texts as well. */
	@Test
	public void scratchCardShareCarriesTheServersLink() {
		LoginTest.anonymousLoginDone();
		WebViewExampleActivity screen = open(AddressConfig.getInstance().getAddress("GameAddress") + "LottInfo/Details");
		Map<String, HashMap<Integer, String>> shown = new ConcurrentHashMap<String, HashMap<Integer, String>>();
		((PublicClientWebView) ReflectionHelpers.getField(screen, "webView")).setiShowShareView(
				(url, title, texts, msg, picUrl, imagePath, type, shareType, shortUrl) -> shown.put(url, texts));
		((ShareJSInterface) shadowOf(webView(screen)).getJavascriptInterface("shareJS")).shareGame();
		Robo.waitUntil(() -> !shown.isEmpty());
		String link = State.fileUrl(State.get().app.get("DownLoadUrl").getAsString());
		assertTrue(shown.get(link).get(2003).endsWith(link));
	}

	/** The lottery list gets the user's ids and the session-failed notice (res/raw/jsconfig); back goes back in the page until that notice, then closes the screen. */
	@Test
	public void lotteryPageObjectsAndItsBackHandler() {
		LoginTest.signIn("13800138000", "123456");
		String userId = State.get().userByAccount("13800138000").get("UserId").getAsString();
		WebViewExampleActivity screen = open(AddressConfig.getInstance().getAddress("GameAddress") + "LottInfo/Index");
		WebView view = webView(screen);
		shadowOf(view).setCanGoBack(true);
		assertEquals(userId + "," + ContextDTO.getCurrentSessionId(),
				((GetUserIdAndSessionId) shadowOf(view).getJavascriptInterface("userLogin")).getUserIdAndSessionId());
		back(screen);
		assertEquals(1, shadowOf(view).getGoBackInvocations());
		assertFalse(screen.isFinishing());

		((NotifyHttpAuthRequestFailInterfaceExt) shadowOf(view).getJavascriptInterface("authFailStatus")).notifyAuthStatus();
		back(screen);
		assertTrue(screen.isFinishing());
		assertEquals(1, shadowOf(view).getGoBackInvocations());
		// a link followed to a page of another host: the object gives that page no ids
		shadowOf(view).getWebViewClient().onPageStarted(view, "http://other.example/page.html", null);
		assertEquals("", ((GetUserIdAndSessionId) shadowOf(view).getJavascriptInterface("userLogin")).getUserIdAndSessionId());
	}
}
