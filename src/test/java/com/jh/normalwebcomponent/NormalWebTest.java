package com.jh.normalwebcomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.Context;
import android.app.DownloadManager;
import android.os.Looper;
import android.location.Location;
import android.location.LocationManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ListView;
import android.util.Base64;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.jh.eventControler.EventControler;
import com.jh.publicwebviewcomponentinterface.event.WebViewUrlEvent;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.FreshStartApplication;
import com.jh.common.upload.UploadAndroidService;
import com.jh.ccp.activity.RecentContactsActivity;
import com.jh.ccp.bean.ChatEntity;
import com.jh.common.login.ILoginService;
import com.jh.common.share.SharePanelTest;
import com.jh.common.login.LoginActivity;
import com.jh.common.login.LoginTest;
import com.jh.paymentcomponentinterface.model.CusTomTable;
import com.jh.util.view.PublicClientWebView;
import com.pelmedor.commonlib.R;

import net.calrorex.fileexplorer.activity.FileCategoryActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import standin.example.WebViewExample;
import standin.example.WebViewExampleActivity;
import standin.server.StandinServer;
import standin.server.State;
import standin.test.Robo;

/** The in-app browser (NormalWebActivity): opening a page, and the page's jhoabrowser:// calls. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshStartApplication.class)
public class NormalWebTest {

	/**
	 * Organisation id the browser is expected to append as the changeOrg query value, both for
	 * signed-in and anonymous users.
	 */
	private static final String ORG_ID = "0b5f1a62-4c3d-4e8f-9a7b-6d2c1e0f3a45";

	/**
	 * Runs once before any test in the class, so every test shares what Robo.server() sets up.
	 */
	@BeforeClass
	public static void server() {
		Robo.server();
	}

	/** Opens the page as a column does, returns the started browser. */
	private static NormalWebActivity open(String url) {
		// A bare host activity is needed only so startNormalActivity has something to start from;
		// the started intent is read back from its shadow rather than run by the system.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		CusTomTable table = new CusTomTable();
		table.setName("商城");
		table.setHrefUrl(url);
		NormalWebActivity.startNormalActivity(host, table);
		Intent intent = shadowOf(host).getNextStartedActivity();
		// Fails fast when the entry point started some other screen, such as the login screen for
		// a page that needs a login, so callers wanting that case must build the host themselves.
		assertEquals(NormalWebActivity.class.getName(), intent.getComponent().getClassName());
		// setup() runs create, start and resume, so the page's first load has already happened
		// when the activity is returned.
		return Robolectric.buildActivity(NormalWebActivity.class, intent).setup().get();
	}

	private static WebView webView(NormalWebActivity web) {
		// The browser's view is the custom_webview widget; the cast to the browser's WebView
		// subclass checks that type, and the plain WebView return is all the shadow calls need.
		return (PublicClientWebView) web.findViewById(R.id.custom_webview);
	}

	private static String b64(String s) throws Exception {
		// NO_WRAP keeps the Base64 text on one line, and URL-encoding then escapes its '+', '/'
		// and '=' so it survives as a query value; for example the tag "7" becomes Base64 "Nw=="
		// and then "Nw%3D%3D".
		return URLEncoder.encode(Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP), "utf-8");
	}

	/** The page calls jhoabrowser://FUNC?x=b64(WVBusinessDTO)&y=b64(tag); returns what the page is sent back. */
	private static String call(WebView view, String func, int type, String businessJson, String tag) throws Exception {
		// The request body is a JSON object with businessType and businessJson, sent
		// Base64-encoded as x, while the tag goes as y and comes back as the last argument of the
		// page's callback, as in "},7)".
		JsonObject dto = new JsonObject();
		dto.addProperty("businessType", type);
		dto.addProperty("businessJson", businessJson);
		boolean handled = shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
				"jhoabrowser://" + func + "?x=" + b64(dto.toString()) + "&y=" + b64(tag));
		// A false return would mean the client let the WebView load the scheme itself, so each
		// intercepted call must report it was handled.
		assertTrue(handled);
		// Answers the browser posts to the main looper run here, so the last loaded URL already
		// holds the reply when a handler answers synchronously; asynchronous handlers are waited
		// for by the tests instead.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return shadowOf(view).getLastLoadedUrl();
	}

	@Test
	public void shopPageGetsTheSignedInUserSessionAndOrganisation() {
		LoginTest.signIn("13800138000", "123456");
		String userId = State.get().userByAccount("13800138000").get("UserId").getAsString();
		String page = AddressConfig.getInstance().getAddress("BTPAddress") + "Mobile/MyOrderList?title=orders";
		NormalWebActivity web = open(page);
		String loaded = shadowOf(webView(web)).getLastLoadedUrl();
		// The page already has a query, so the values are joined with '&': page, then userId,
		// sessionId and changeOrg in that order.
		assertEquals(page + "&userId=" + userId + "&sessionId=" + ContextDTO.getCurrentSessionId() + "&changeOrg=" + ORG_ID, loaded);
		// The session id put in the URL must be one the server side actually holds.
		assertTrue(State.get().sessions.containsKey(ContextDTO.getCurrentSessionId()));
		assertNotNull(shadowOf(webView(web)).getLastAdditionalHttpHeaders().get("ApplicationContext"));
	}

	@Test
	public void anonymousVisitorGetsOnlyTheOrganisation() {
		LoginTest.anonymousLoginDone();
		String page = AddressConfig.getInstance().getAddress("BTPAddress") + "Mobile/Index";
		NormalWebActivity web = open(page);
		// With no query on the page and no signed-in user, only changeOrg is added, and it starts
		// the query with '?'.
		assertEquals(page + "?changeOrg=" + ORG_ID, shadowOf(webView(web)).getLastLoadedUrl());
	}

	@Test
	public void pageKeepsAValueAndReadsBackTheLatest() throws Exception {
		LoginTest.anonymousLoginDone();
		NormalWebActivity web = open("http://news.example/page.html");
		WebView view = webView(web);
		// Two saves of the same domain and key with business type 1 and then a read with type 2:
		// the read must return the second value only, so a later save replaces an earlier one.
		call(view, "saveVauleFunction", 1, "{\"domain\":\"news.example\",\"key\":\"font\",\"value\":\"small\",\"cacheType\":1}", "7");
		call(view, "saveVauleFunction", 1, "{\"domain\":\"news.example\",\"key\":\"font\",\"value\":\"large\",\"cacheType\":1}", "7");
		String js = call(view, "saveVauleFunction", 2, "{\"domain\":\"news.example\",\"key\":\"font\"}", "7");
		assertTrue(js, js.startsWith("javascript:getMobleCookie({"));
		assertTrue(js, js.endsWith("},7)"));
		assertTrue(js, js.contains("large"));
		assertTrue(js, !js.contains("small"));
	}

	@Test
	public void unknownPageFunctionIsAnsweredWithAnError() throws Exception {
		LoginTest.anonymousLoginDone();
		NormalWebActivity web = open("http://news.example/page.html");
		String js = call(webView(web), "noSuchFunction", 1, "{}", "9");
		// An unrecognised function name is still handled, and the page is called back through
		// setCommonError with an error code and text rather than being left without an answer.
		assertTrue(js, js.startsWith("javascript:setCommonError(30003,功能不支持,"));
	}

	@Test
	public void jhWebViewPageGetsTheListedValuesOrAsksForLogin() {
		LoginTest.anonymousLoginDone();
		// Built by hand instead of through open(), because with needLogin=1 and no signed-in user
		// the entry point starts the login screen, which open() would reject.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		CusTomTable table = new CusTomTable();
		table.setHrefUrl("http://vip.example/card.html?jhWebView=1&needLogin=1&jhParams=userId,appId");
		NormalWebActivity.startNormalActivity(host, table);
		assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

		LoginTest.signIn("13800138000", "123456");
		// Without needLogin and with a user signed in, each name listed in jhParams becomes its
		// own query value, isLogin is added as "1", and jhParams itself is removed from the loaded
		// URL.
		NormalWebActivity web = open("http://vip.example/card.html?jhWebView=1&jhParams=userId,appId");
		Uri loaded = Uri.parse(shadowOf(webView(web)).getLastLoadedUrl());
		assertEquals(ContextDTO.getCurrentUserId(), loaded.getQueryParameter("userId"));
		assertEquals("6910809b-b43f-41dc-8ac9-712c2738b9a5", loaded.getQueryParameter("appId"));
		assertEquals("1", loaded.getQueryParameter("isLogin"));
		assertEquals(null, loaded.getQueryParameter("jhParams"));
	}

	/** A column whose table has no link still opens the browser. */
	@Test
	public void columnWithoutALinkOpensTheBrowser() {
		// A null link must not stop the browser from being created and set up.
		assertNotNull(open(null));
	}

	/** A page named by a state that no state.properties entry maps opens each time. */
	@Test
	public void pageWithAnUnmappedStateOpensAgain() {
		String page = "http://news.example/page.html?state=home";
		// The same page is opened twice, and the second browser must still load it, so an earlier
		// open of a state with no mapping does not suppress a later one.
		open(page);
		assertTrue(shadowOf(webView(open(page))).getLastLoadedUrl().startsWith(page));
	}

	@Test
	public void jhWebViewPageOpensAtItsPlaceInThePage() {
		LoginTest.anonymousLoginDone();
		LoginTest.signIn("13800138000", "123456");
		// The fragment after '#' is kept when the listed values are added to the query, so the
		// page still opens at its anchor.
		NormalWebActivity web = open("http://vip.example/card.html?jhWebView=1&jhParams=userId#rules");
		Uri loaded = Uri.parse(shadowOf(webView(web)).getLastLoadedUrl());
		assertEquals(ContextDTO.getCurrentUserId(), loaded.getQueryParameter("userId"));
		assertEquals("rules", loaded.getFragment());
	}

	@Test
	public void pageAsksTheLoginStateAndTheUser() throws Exception {
		LoginTest.anonymousLoginDone();
		NormalWebActivity web = open("http://news.example/page.html");
		// Business type 1 asks for the login state; for an anonymous user the reply holds objInfo
		// "0", escaped because the info sits as a JSON string inside the reply.
		String js = call(webView(web), "userLoginFunction", 1, "", "5");
		assertTrue(js, js.startsWith("javascript:setUserLoginInfo({") && js.endsWith("},5)"));
		assertTrue(js, js.contains("\\\"objInfo\\\":\\\"0\\\""));
		// Business type 3 starts the login screen from the browser instead of answering at once.
		call(webView(web), "userLoginFunction", 3, "", "5");
		assertEquals(LoginActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());

		LoginTest.signIn("13800138000", "123456");
		String userId = State.get().userByAccount("13800138000").get("UserId").getAsString();
		// After signing in, business type 2 returns the user, and the reply must include the
		// signed-in user's id.
		js = call(webView(web), "userLoginFunction", 2, "", "5");
		assertTrue(js, js.startsWith("javascript:setUserLoginInfo({") && js.endsWith("},5)"));
		assertTrue(js, js.contains(userId));
	}

	/** A page of the web component's view asked for the login and closed; a later page that sends the user to log in gets the login. */
	@Test
	public void laterPageGetsTheLoginAfterAnEarlierPageClosed() throws Exception {
		LoginTest.anonymousLoginDone();
		// An earlier page is opened in a different activity that also hosts the web component, so
		// its call goes to an instance that is then destroyed.
		ActivityController<WebViewExampleActivity> earlier = Robolectric.buildActivity(WebViewExampleActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WebViewExampleActivity.class)
						.putExtra(WebViewExampleActivity.URL, "http://news.example/page.html")).setup();
		// The earlier page's login request is made and its activity torn down through pause, stop
		// and destroy before the later page opens.
		call(WebViewExample.webView(earlier.get()), "userLoginFunction", 1, "", "4");
		earlier.pause().stop().destroy();
		NormalWebActivity web = open("http://news.example/page.html");
		// The later page's type-3 request opens the login; the sign-in after it must answer this
		// page with code 10000 and businessType 3 on the later tag "5", not on the destroyed
		// page's tag.
		call(webView(web), "userLoginFunction", 3, "", "5");
		LoginTest.signIn("13800138000", "123456");
		// The login answer is posted to the main looper, so it is run before the URL is read.
		shadowOf(Looper.getMainLooper()).idle();
		String js = shadowOf(webView(web)).getLastLoadedUrl();
		assertTrue(js, js.startsWith("javascript:setUserLoginInfo({\"code\":10000,") && js.contains("\"businessType\":3") && js.endsWith("},5)"));
	}

	@Test
	public void pageUploadsAPickedFile() throws Exception {
		LoginTest.anonymousLoginDone();
		// The PDF is written under external storage so the file picker's document category can
		// list it.
		File pdf = new File(Environment.getExternalStorageDirectory(), "Download/report.pdf");
		pdf.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(pdf)) {
			out.write("%PDF report".getBytes(StandardCharsets.UTF_8));
		}
		NormalWebActivity web = open("http://news.example/page.html");
		WebView view = webView(web);
		// The reply to the upload request itself is kept so the later wait can tell when the
		// upload's own answer has replaced it.
		String before = call(view, "uploadFile", 1, "{\"BrowseModule\":\"0\",\"CheckModule\":\"0\",\"SwitchModule\":\"doc\"}", "3");
		Intent intent = shadowOf(web).getNextStartedActivity();
		assertEquals(FileCategoryActivity.class.getName(), intent.getComponent().getClassName());
		FileCategoryActivity picker = Robolectric.buildActivity(FileCategoryActivity.class, intent).setup().get();
		// The picker's list is the first child of the fragment's root view in the fragment_id
		// container.
		ListView list = (ListView) ((ViewGroup) picker.getSupportFragmentManager().findFragmentById(net.calrorex.fileexplorer.R.id.fragment_id).getView()).getChildAt(0);
		// The first click on row 0 opens a category; the wait that follows lasts until that
		// category lists exactly one entry, the PDF, which the second click on row 0 selects.
		list.performItemClick(null, 0, 0);
		Robo.waitUntil(() -> list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		picker.findViewById(net.calrorex.fileexplorer.R.id.file_category_confirm).performClick();
		// the device starts the upload service the upload asked for
		Application app = RuntimeEnvironment.getApplication();
		Intent started;
		// Drains the started-service queue until the upload service's intent comes up or the queue
		// runs out; the empty loop body is deliberate, as the condition does the work.
		while ((started = shadowOf(app).getNextStartedService()) != null
				&& !UploadAndroidService.class.getName().equals(started.getComponent().getClassName())) {
		}
		assertNotNull(started);
		// Services are not run by Robolectric on their own, so the upload service is created and
		// given its start command here with flags 0 and start id 1.
		Robolectric.buildService(UploadAndroidService.class, started).create().startCommand(0, 1);
		Robo.waitUntil(() -> !before.equals(shadowOf(view).getLastLoadedUrl()));
		String js = shadowOf(view).getLastLoadedUrl();
		assertTrue(js, js.startsWith("javascript:uploadFilesInfo({") && js.endsWith("},3)"));
		assertTrue(js, js.contains(pdf.getAbsolutePath()));
		State s = State.get();
		synchronized (s) {
			String name = null;
			for (String key : s.files.keySet()) {
				// The server stores the file under a generated key ending in the file name, and
				// the page's reply carries that key URL-encoded, so the key found in both places
				// names the uploaded file.
				if (key.endsWith("/report.pdf") && js.contains(URLEncoder.encode(key, "utf-8"))) {
					name = key;
				}
			}
			assertNotNull(js, name);
			// The stored bytes must match what was written locally, showing the whole file was
			// sent.
			assertEquals("%PDF report", new String(s.files.get(name), StandardCharsets.UTF_8));
		}
	}

	private static void deviceFix(double latitude, double longitude) {
		// A network-provider fix stamped with the current time, so its age is measured from now
		// when the browser decides whether a kept fix is fresh enough.
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The simulated fix is delivered to any listener registered for the network provider and
		// becomes the provider's last known location.
		shadowOf(manager).simulateLocation(fix);
	}

	@Test
	public void pageGetsTheLocationFreshOrCached() throws Exception {
		LoginTest.anonymousLoginDone();
		// Both location permissions and an enabled network provider are needed before the browser
		// will request fixes at all.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		NormalWebActivity web = open("http://news.example/page.html");
		WebView view = webView(web);
		// nothing cached yet: the device is asked, the page answered when the fix comes
		String page = call(view, "locationFuction", 1, "", "1");
		deviceFix(39.9042, 116.4074);
		Robo.waitUntil(() -> !page.equals(shadowOf(view).getLastLoadedUrl()));
		String js = shadowOf(view).getLastLoadedUrl();
		assertTrue(js, js.startsWith("javascript:setLocationInfo({") && js.endsWith("},1)"));
		assertTrue(js, js.contains("39.9042") && js.contains("116.4074"));
		// a page that takes a fix of any age gets the one the device has, without waiting for a new one
		call(view, "locationFuction", 1, "{\"locationOutDate\":-1}", "2");
		Robo.waitUntil(() -> shadowOf(view).getLastLoadedUrl().endsWith("},2)"));
		js = shadowOf(view).getLastLoadedUrl();
		assertTrue(js, js.startsWith("javascript:setLocationInfo({") && js.contains("39.9042"));
		// one that takes a fix of at most 10 ms is not given the kept one: the device, moved since, is asked
		Thread.sleep(20);
		deviceFix(31.2304, 121.4737);
		call(view, "locationFuction", 1, "{\"locationOutDate\":10}", "3");
		Robo.waitUntil(() -> shadowOf(view).getLastLoadedUrl().endsWith("},3)"));
		js = shadowOf(view).getLastLoadedUrl();
		assertTrue(js, js.contains("31.2304"));
	}

	@Test
	public void shopPageLogsTheUserOut() {
		LoginTest.signIn("13800138000", "123456");
		String userId = ContextDTO.getCurrentUserId();
		NormalWebActivity web = open(AddressConfig.getInstance().getAddress("BTPAddress") + "Mobile/Index");
		WebView view = webView(web);
		// A URL carrying btploginout in its query is intercepted as a logout request and not
		// loaded as a page.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://btp.shop.example/mobile/?btploginout=btploginout");
		// The logout finishes asynchronously, so the test waits until the login screen has been
		// started before checking the rest.
		Robo.waitUntil(() -> shadowOf(web).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
		// The page is told to clear its own user data through clearUserInfo.
		assertEquals("javascript:clearUserInfo()", shadowOf(view).getLastLoadedUrl());
		assertTrue(!ILoginService.getIntance().isUserLogin());
		// the app goes on as an anonymous user
		Robo.waitUntil(() -> !ContextDTO.getCurrentUserId().isEmpty() && !userId.equals(ContextDTO.getCurrentUserId()));
		assertTrue(State.get().user(ContextDTO.getCurrentUserId()).get("Anonymous").getAsBoolean());
	}

	@Test
	public void pageKeepsTheOaLoginSettings() throws Exception {
		LoginTest.anonymousLoginDone();
		NormalWebActivity web = open("http://oa.example/login.html");
		WebView view = webView(web);
		// Business types 1, 3 and 7 save the address, the user name and a setting, and 4, 8 and 2
		// read back the name, the setting and the address, as the calls and checks below show.
		call(view, "oaLoginFunction", 1, "http://oa.example/", "4");
		call(view, "oaLoginFunction", 3, "zhangsan", "4");
		call(view, "oaLoginFunction", 7, "1", "4");
		String js = call(view, "oaLoginFunction", 4, "", "4");
		assertTrue(js, js.startsWith("javascript:setOALoginInfo({") && js.endsWith("},4)"));
		assertTrue(js, js.contains("zhangsan"));
		js = call(view, "oaLoginFunction", 8, "", "4");
		assertTrue(js, js.contains("\"businessJson\":\"1\""));
		// a page opened later reads the address back
		NormalWebActivity later = open("http://oa.example/home.html");
		js = call(webView(later), "oaLoginFunction", 2, "", "6");
		assertTrue(js, js.contains("http://oa.example/") && js.endsWith("},6)"));
		// an unknown request is answered with an error
		js = call(webView(later), "oaLoginFunction", 11, "", "6");
		assertTrue(js, js.startsWith("javascript:setOALoginInfo({\"code\":30002,"));
	}

	@Test
	public void pagePicksADate() throws Exception {
		LoginTest.anonymousLoginDone();
		NormalWebActivity web = open("http://news.example/booking.html");
		WebView view = webView(web);
		Calendar at = Calendar.getInstance();
		// clear() zeroes every field, so seconds and milliseconds are 0 and the expected time in
		// milliseconds compares exactly with what the page receives.
		at.clear();
		at.set(2026, Calendar.MAY, 20, 14, 30);
		// preTime gives the time the picker opens at, and the browser shows it as a dialog.
		String before = call(view, "showDatePickfunction", 1, "{\"preTime\":" + at.getTimeInMillis() + "}", "8");
		Dialog picker = ShadowDialog.getLatestDialog();
		assertTrue(picker.isShowing());
		// the next day
		((com.jh.common.wheel.widget.WheelView) picker.findViewById(R.id.day)).setCurrentItem(20);
		picker.findViewById(R.id.btn_datetime_sure).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		String js = shadowOf(view).getLastLoadedUrl();
		assertTrue(js, !js.equals(before) && js.startsWith("javascript:pickResult({") && js.endsWith("},8)"));
		at.add(Calendar.DAY_OF_MONTH, 1);
		assertTrue(js, js.contains(String.valueOf(at.getTimeInMillis())));
		// cancelled: the page gets no time
		call(view, "showDatePickfunction", 1, "{\"preTime\":" + at.getTimeInMillis() + "}", "9");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_datetime_cancel).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		js = shadowOf(view).getLastLoadedUrl();
		// Cancelling still calls pickResult on the tag, with -1 in place of a time.
		assertTrue(js, js.endsWith("},9)") && js.contains("-1"));
	}

	@Test
	public void pageAskingADateWithoutItsTimeIsAnsweredWithAnError() throws Exception {
		LoginTest.anonymousLoginDone();
		WebView view = webView(open("http://news.example/booking.html"));
		// An empty business body carries no preTime, and the browser answers with code 30006
		// instead of showing a picker.
		String js = call(view, "showDatePickfunction", 1, "", "8");
		assertTrue(js, js.startsWith("javascript:pickResult({\"code\":30006,") && js.endsWith("},8)"));
	}

	/** What a page gets calling window.NAME.METHOD() on a JavaScript object the browser set on the page. */
	private static Object js(WebView view, String name, String method) throws Exception {
		// Looks up the object registered under this name through addJavascriptInterface and calls
		// its public no-argument method by reflection, as the page's script would.
		Object o = shadowOf(view).getJavascriptInterface(name);
		assertNotNull(name, o);
		return o.getClass().getMethod(method).invoke(o);
	}

	@Test
	public void pageAsksTheUserIdAndSessionOrClosesItself() throws Exception {
		LoginTest.anonymousLoginDone();
		NormalWebActivity web = open("http://news.example/page.html");
		WebView view = webView(web);
		// no user signed in: the login screen opens
		assertEquals("", js(view, "getUserIdAndSessionId", "getUserIdAndSessionId"));
		assertEquals(LoginActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
		LoginTest.signIn("13800138000", "123456");
		// Once signed in the reply is the user id and the session id joined by a comma.
		assertEquals(ContextDTO.getCurrentUserId() + "," + ContextDTO.getCurrentSessionId(),
				js(view, "getUserIdAndSessionId", "getUserIdAndSessionId"));
		// the password-protection page is done: the browser closes
		js(view, "afterpwprotect", "gotoMyorderlist");
		// gotoMyorderlist on the afterpwprotect object finishes the browser.
		assertTrue(web.isFinishing());
	}

	/** A link followed to a page of another host: that page gets no user id and session. */
	@Test
	public void pageOfAnotherHostGetsNoUserIdAndSession() throws Exception {
		LoginTest.signIn("13800138000", "123456");
		WebView view = webView(open("http://news.example/page.html"));
		// The first page start sets the host the browser treats as the page's own, and the second
		// start, on another host, is what strips the user id and session.
		shadowOf(view).getWebViewClient().onPageStarted(view, "http://news.example/page.html", null);
		shadowOf(view).getWebViewClient().onPageStarted(view, "http://other.example/page.html", null);
		assertEquals("", js(view, "getUserIdAndSessionId", "getUserIdAndSessionId"));
	}

	/** A link followed to a page of another host: the browser's userLogin object gives that page no user id. */
	@Test
	public void pageOfAnotherHostGetsNoUserId() throws Exception {
		LoginTest.signIn("13800138000", "123456");
		WebView view = webView(open("http://news.example/page.html"));
		shadowOf(view).getWebViewClient().onPageStarted(view, "http://news.example/page.html", null);
		// On the page's own host the userLogin object gives the signed-in user's id; after a start
		// on another host it gives an empty string.
		assertEquals(ContextDTO.getCurrentUserId(), js(view, "userLogin", "getUserId"));
		shadowOf(view).getWebViewClient().onPageStarted(view, "http://other.example/page.html", null);
		assertEquals("", js(view, "userLogin", "getUserId"));
	}

	/** A page that gives its share content (appshare.getShareInfo) is shared from the title bar's share button. */
	@Test
	public void pageSharedFromTheTitleBar() throws Exception {
		// Installs an SMS app so the share panel has an entry for it to tap.
		SharePanelTest.install("com.android.mms", "com.android.mms.ui.ComposeMessageActivity");
		LoginTest.anonymousLoginDone();
		String page = "http://news.example/event.html";
		NormalWebActivity web = open(page);
		WebView view = webView(web);
		Object appshare = shadowOf(view).getJavascriptInterface("appshare");
		java.lang.reflect.Method getShareInfo = appshare.getClass().getMethod("getShareInfo", String.class, String.class,
				String.class, String.class, String.class, String.class, String.class, int.class);
		getShareInfo.setAccessible(true);
		// The share content must be given before the page finishes loading, since onPageFinished
		// is where the title bar's share button is shown.
		getShareInfo.invoke(appshare, page, page, "周末音乐节开票", "音乐节", "", "", "新闻", 0);
		shadowOf(view).getWebViewClient().onPageFinished(view, page);
		View share = web.findViewById(R.id.custom_share);
		assertEquals(View.VISIBLE, share.getVisibility());
		share.performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The share panel is held in the activity's private shareView field, read by reflection
		// because it has no id to look it up by.
		View panel = ReflectionHelpers.getField(web, "shareView");
		assertEquals(View.VISIBLE, panel.getVisibility());
		SharePanelTest.tap(panel, "信息");
		Robo.waitUntil(() -> shadowOf(web).peekNextStartedActivity() != null);
		// The started activity wraps the real send intent in EXTRA_INTENT, and that send intent
		// targets the installed SMS package.
		Intent send = shadowOf(web).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.android.mms", send.getPackage());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		// The shared text must hold the title and a link under the server's u/ path rather than
		// the page address itself.
		assertTrue(text, text.contains("周末音乐节开票") && text.contains(StandinServer.baseUrl() + "u/"));
	}

	/** The page's photo upload (uploadPicand.addPicand): a photo picked from the gallery is uploaded and handed to the page. */
	@Test
	public void pageUploadsAPhotoFromTheGallery() throws Exception {
		LoginTest.anonymousLoginDone();
		File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/party.jpg");
		photo.getParentFile().mkdirs();
		// A 400 by 300 bitmap saved as JPEG, so the upload can be checked for size reduction
		// against a known width.
		Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		NormalWebActivity web = open("http://news.example/profile.html");
		WebView view = webView(web);
		js(view, "uploadPicand", "addPicand");
		// The choice of photo source is a popup kept in the private mChooseImagePopWin field.
		PopupWindow choose = ReflectionHelpers.getField(web, "mChooseImagePopWin");
		assertTrue(choose.isShowing());
		choose.getContentView().findViewById(R.id.btn_pick_photo).performClick();
		Intent pick = shadowOf(web).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		String before = shadowOf(view).getLastLoadedUrl();
		// The gallery result hands back the file's URI as the intent data, which starts the
		// upload.
		shadowOf(web).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// the device starts the upload service the upload asked for
		Application app = RuntimeEnvironment.getApplication();
		Intent started;
		while ((started = shadowOf(app).getNextStartedService()) != null
				&& !UploadAndroidService.class.getName().equals(started.getComponent().getClassName())) {
		}
		assertNotNull(started);
		Robolectric.buildService(UploadAndroidService.class, started).create().startCommand(0, 1);
		Robo.waitUntil(() -> before != shadowOf(view).getLastLoadedUrl() && shadowOf(view).getLastLoadedUrl().startsWith("javascript:uploadPic("));
		String js = shadowOf(view).getLastLoadedUrl();
		assertTrue(js, js.endsWith("')"));
		// The reply is uploadPic('JSON'), so the prefix up to the opening quote and the closing
		// "')" are cut off before parsing.
		String url = com.google.gson.JsonParser.parseString(js.substring("javascript:uploadPic('".length(), js.length() - 2))
				.getAsJsonObject().get("url").getAsString();
		assertTrue(url, url.contains("/FileManage/GetFile?fileURL="));
		// The fileURL query value, URL-decoded, is the key the server stores the upload under.
		String name = java.net.URLDecoder.decode(url.substring(url.indexOf("fileURL=") + 8), "utf-8");
		byte[] uploaded;
		State s = State.get();
		synchronized (s) {
			uploaded = s.files.get(name);
		}
		assertNotNull(js, uploaded);
		// a JPEG, made smaller for the upload
		assertEquals((byte) 0xff, uploaded[0]);
		assertEquals((byte) 0xd8, uploaded[1]);
		android.graphics.BitmapFactory.Options size = new android.graphics.BitmapFactory.Options();
		// Only the image bounds are decoded, which is enough to read the width without building
		// the bitmap.
		size.inJustDecodeBounds = true;
		android.graphics.BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length, size);
		// The 400-pixel-wide photo arrives 200 pixels wide, so the upload halves it.
		assertEquals(200, size.outWidth);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void pageSendsADiaryToChatContacts() throws Exception {
		LoginTest.anonymousLoginDone();
		NormalWebActivity web = open("http://news.example/diary.html");
		// The diary fields arrive as the business body of transDiary, and the browser answers by
		// opening the recent-contacts screen rather than calling the page back.
		call(webView(web), "transDiary", 1,
				"{\"diaryUrl\":\"http://news.example/diary/7\",\"diaryTitle\":\"春游\",\"diaryContent\":\"去了植物园\",\"diaryPicUrl\":\"\"}", "2");
		Intent next = shadowOf(web).getNextStartedActivity();
		assertEquals(RecentContactsActivity.class.getName(), next.getComponent().getClassName());
		// Both the screen's type extra and the entity's file type are 5, and the entity's content
		// must carry the diary address and title.
		assertEquals(5, next.getIntExtra("type", 0));
		ChatEntity link = ((java.util.ArrayList<ChatEntity>) next.getSerializableExtra("LIST")).get(0);
		assertEquals(5, link.getFiletype());
		assertTrue(link.getContent(), link.getContent().contains("http://news.example/diary/7") && link.getContent().contains("春游"));
	}

	/** Recording needs the recorder components, which this app has not: the page is told so and stays open. */
	@Test
	public void recordingWithoutARecorderIsAnsweredWithAnError() throws Exception {
		LoginTest.anonymousLoginDone();
		NormalWebActivity web = open("http://news.example/voice.html");
		String js = call(webView(web), "audioFunction", 1, "", "3");
		// The reply is checked for code 30001 anywhere and for ending in ",3)", and the same holds
		// for the video call on its own tag.
		assertTrue(js, js.startsWith("javascript:setAudioInfo({") && js.contains("30001") && js.endsWith(",3)"));
		js = call(webView(web), "videoFunction", 1, "{}", "4");
		assertTrue(js, js.startsWith("javascript:setVideoInfo({") && js.contains("30001") && js.endsWith(",4)"));
		// No video dialog fragment is added and the browser is not finishing, so the failed
		// recording leaves the page usable.
		assertNull(web.getSupportFragmentManager().findFragmentByTag("dialog_tag_video"));
		assertTrue(!web.isFinishing());
	}

	private static void back(NormalWebActivity web) {
		// Sends the back key down event straight to the activity's key handler.
		web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backKeyGoesBackInThePageThenClosesTheBrowser() {
		LoginTest.anonymousLoginDone();
		// the payment result page hands back to the shop page's own script
		NormalWebActivity paid = open("http://shop.example/Pay/Success?orderId=7");
		back(paid);
		assertEquals("javascript:GotoBtp()", shadowOf(webView(paid)).getLastLoadedUrl());
		assertTrue(!paid.isFinishing());

		NormalWebActivity web = open("http://news.example/list.html");
		WebView view = webView(web);
		// a link followed in the page: back returns to the page before, then closes the browser
		shadowOf(view).setCanGoBack(true);
		back(web);
		assertEquals(1, shadowOf(view).getGoBackInvocations());
		assertTrue(!web.isFinishing());
		shadowOf(view).setCanGoBack(false);
		back(web);
		assertTrue(web.isFinishing());
	}

	/** The device runs the upload service that the upload queue asked Android to start. */
	private static void runUploadService() {
		Application app = RuntimeEnvironment.getApplication();
		Intent started;
		// Same drain as in the upload tests: skips other started services until the upload
		// service's intent, failing if none was started.
		while ((started = shadowOf(app).getNextStartedService()) != null
				&& !UploadAndroidService.class.getName().equals(started.getComponent().getClassName())) {
		}
		assertNotNull(started);
		Robolectric.buildService(UploadAndroidService.class, started).create().startCommand(0, 1);
	}

	/** The page asks for a photo from the camera (selectImgFuction 0): it is taken, uploaded, and the page gets its address. */
	@Test
	public void pageTakesAPhotoAndGetsItUploaded() throws Exception {
		LoginTest.anonymousLoginDone();
		// The camera path is taken only when external storage reports mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		NormalWebActivity web = open("http://news.example/report.html");
		WebView view = webView(web);
		String before = call(view, "selectImgFuction", 0, "{\"imgAttr\":{}}", "5");
		Intent camera = shadowOf(web).getNextStartedActivityForResult().intent;
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		Bitmap photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		// the camera app writes the photo where it was asked to: the file the address names, in the app's cache
		File file = new File(web.getCacheDir(), output.getPath().substring("/cache/".length()));
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The camera returns no data intent, so the browser must read the photo from the file it
		// asked the camera to write.
		shadowOf(web).receiveResult(camera, Activity.RESULT_OK, null);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		runUploadService();
		Robo.waitUntil(() -> !before.equals(shadowOf(view).getLastLoadedUrl()));
		String js = shadowOf(view).getLastLoadedUrl();
		assertTrue(js, js.startsWith("javascript:setLocalImgInfo({\"code\":10000,") && js.endsWith(",5)"));
		// The reply must hold both the server address of the upload and the local file path.
		assertTrue(js, js.contains("FileManage/GetFile?fileURL") && js.contains(file.getPath()));
	}

	/** The page's <input type=file>: the browser opens an image chooser (request 10023) and hands the pick to the page. */
	@Test
	public void pageFileInputGetsThePickedImage() {
		LoginTest.anonymousLoginDone();
		NormalWebActivity web = open("http://news.example/form.html");
		WebView view = webView(web);
		// A one-element array so the lambda, which can only assign to effectively final variables,
		// can store the URIs the chooser hands back.
		Uri[][] picked = new Uri[1][];
		assertTrue(shadowOf(view).getWebChromeClient().onShowFileChooser(view, value -> picked[0] = value, null));
		ShadowActivity.IntentForResult chooser = shadowOf(web).getNextStartedActivityForResult();
		// The chooser is started for result with request code 10023, and the intent it wraps in
		// EXTRA_INTENT asks for any image through GET_CONTENT.
		assertEquals(10023, chooser.requestCode);
		Intent get = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
		assertEquals("image/*", get.getType());
		Uri photo = Uri.parse("content://media/external/images/media/7");
		shadowOf(web).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(photo));
		// The picked URI reaches the page's callback as the first element of the value array.
		assertEquals(photo, picked[0][0]);
	}

	/** The page is told who is using the app after each load and when the user signs in; the app can send it elsewhere. */
	@Test
	public void pageKeptInStepWithTheLogin() {
		LoginTest.anonymousLoginDone();
		String page = "http://news.example/member.html";
		NormalWebActivity web = open(page);
		WebView view = webView(web);
		shadowOf(view).getWebViewClient().onPageFinished(view, page);
		// After each load the page is called with GetAppUserInfo, given the app id, the current
		// user id and "2" for an anonymous user.
		assertEquals("javascript:GetAppUserInfo(\"6910809b-b43f-41dc-8ac9-712c2738b9a5\",\"" + ContextDTO.getCurrentUserId() + "\",\"2\")",
				shadowOf(view).getLastLoadedUrl());
		LoginTest.signIn("13800138000", "123456");
		// Signing in while the page is open calls the page's LoginNotifyJS.
		assertEquals("javascript:LoginNotifyJS()", shadowOf(view).getLastLoadedUrl());
		WebViewUrlEvent go = new WebViewUrlEvent();
		go.setWebUrl("http://news.example/welcome.html");
		// A WebViewUrlEvent posted through EventControler makes the open browser load the event's
		// URL; delivery may be off the calling thread, hence the wait.
		EventControler.getDefault().post(go);
		Robo.waitUntil(() -> "http://news.example/welcome.html".equals(shadowOf(view).getLastLoadedUrl()));
	}

	/** A page links a file: an app package goes to the system downloader and is offered for install when done; other files are left. */
	@Test
	public void pageDownloadsAnAppAndInstallsIt() throws Exception {
		LoginTest.anonymousLoginDone();
		Application app = RuntimeEnvironment.getApplication();
		NormalWebActivity web = open("http://news.example/apps.html");
		WebView view = webView(web);
		DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		// A PDF link queues nothing with the system downloader; only the package type in the next
		// call does.
		shadowOf(view).getDownloadListener().onDownloadStart("http://news.example/report.pdf", "", "", "application/pdf", 10);
		assertEquals(0, shadowOf(dm).getRequestCount());
		String apk = "http://news.example/apps/reader.apk";
		shadowOf(view).getDownloadListener().onDownloadStart(apk, "", "", "application/vnd.android.package-archive", 10);
		assertEquals(1, shadowOf(dm).getRequestCount());
		// the download's id, as the app keeps it
		long id = (Long) app.getSharedPreferences("downurl", Context.MODE_PRIVATE).getAll().values().iterator().next();
		ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(id));
		assertEquals(apk, request.getUri().toString());
		// the system downloader fetches the package and says so
		try (FileOutputStream out = new FileOutputStream(request.getDestination().getPath())) {
			out.write("PK apk".getBytes(StandardCharsets.UTF_8));
		}
		request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
		// Drains earlier started activities so the next one read is the install screen the
		// completion broadcast starts.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		// The completion broadcast carries the download id, which the browser matches against the
		// one it kept before offering the install.
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		shadowOf(Looper.getMainLooper()).idle();
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent must point at the downloaded file, compared as files so differing URI
		// forms of the same path still match.
		assertEquals(new File(request.getDestination().getPath()), new File(install.getData().getPath()));
	}

	/** A link followed to a page of another host: an app package that page links is not downloaded. */
	@Test
	public void pageOfAnotherHostDownloadsNoApp() {
		LoginTest.anonymousLoginDone();
		WebView view = webView(open("http://news.example/apps.html"));
		shadowOf(view).getWebViewClient().onPageStarted(view, "http://news.example/apps.html", null);
		// After a start on another host, a package linked from that host queues no download.
		shadowOf(view).getWebViewClient().onPageStarted(view, "http://other.example/apps.html", null);
		shadowOf(view).getDownloadListener().onDownloadStart("http://other.example/reader.apk", "", "", "application/vnd.android.package-archive", 10);
		DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(0, shadowOf(dm).getRequestCount());
	}
}
