package com.jh.normalwebcomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ListView;
import android.util.Base64;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.FreshStartApplication;
import com.jh.common.upload.UploadAndroidService;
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
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import standin.server.State;
import standin.test.Robo;

/** The in-app browser (NormalWebActivity): opening a page, and the page's jhoabrowser:// calls. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshStartApplication.class)
public class NormalWebTest {

	private static final String ORG_ID = "0b5f1a62-4c3d-4e8f-9a7b-6d2c1e0f3a45";

	@BeforeClass
	public static void server() {
		Robo.server();
	}

	/** Opens the page as a column does, returns the started browser. */
	private static NormalWebActivity open(String url) {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		CusTomTable table = new CusTomTable();
		table.setName("商城");
		table.setHrefUrl(url);
		NormalWebActivity.startNormalActivity(host, table);
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(NormalWebActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(NormalWebActivity.class, intent).setup().get();
	}

	private static WebView webView(NormalWebActivity web) {
		return (PublicClientWebView) web.findViewById(R.id.custom_webview);
	}

	private static String b64(String s) throws Exception {
		return URLEncoder.encode(Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP), "utf-8");
	}

	/** The page calls jhoabrowser://FUNC?x=b64(WVBusinessDTO)&y=b64(tag); returns what the page is sent back. */
	private static String call(WebView view, String func, int type, String businessJson, String tag) throws Exception {
		JsonObject dto = new JsonObject();
		dto.addProperty("businessType", type);
		dto.addProperty("businessJson", businessJson);
		boolean handled = shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
				"jhoabrowser://" + func + "?x=" + b64(dto.toString()) + "&y=" + b64(tag));
		assertTrue(handled);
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
		assertEquals(page + "&userId=" + userId + "&sessionId=" + ContextDTO.getCurrentSessionId() + "&changeOrg=" + ORG_ID, loaded);
		assertTrue(State.get().sessions.containsKey(ContextDTO.getCurrentSessionId()));
		assertNotNull(shadowOf(webView(web)).getLastAdditionalHttpHeaders().get("ApplicationContext"));
	}

	@Test
	public void anonymousVisitorGetsOnlyTheOrganisation() {
		LoginTest.anonymousLoginDone();
		String page = AddressConfig.getInstance().getAddress("BTPAddress") + "Mobile/Index";
		NormalWebActivity web = open(page);
		assertEquals(page + "?changeOrg=" + ORG_ID, shadowOf(webView(web)).getLastLoadedUrl());
	}

	@Test
	public void pageKeepsAValueAndReadsBackTheLatest() throws Exception {
		LoginTest.anonymousLoginDone();
		NormalWebActivity web = open("http://news.example/page.html");
		WebView view = webView(web);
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
		assertTrue(js, js.startsWith("javascript:setCommonError(30003,功能不支持,"));
	}

	@Test
	public void jhWebViewPageGetsTheListedValuesOrAsksForLogin() {
		LoginTest.anonymousLoginDone();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		CusTomTable table = new CusTomTable();
		table.setHrefUrl("http://vip.example/card.html?jhWebView=1&needLogin=1&jhParams=userId,appId");
		NormalWebActivity.startNormalActivity(host, table);
		assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

		LoginTest.signIn("13800138000", "123456");
		NormalWebActivity web = open("http://vip.example/card.html?jhWebView=1&jhParams=userId,appId");
		Uri loaded = Uri.parse(shadowOf(webView(web)).getLastLoadedUrl());
		assertEquals(ContextDTO.getCurrentUserId(), loaded.getQueryParameter("userId"));
		assertEquals("6910809b-b43f-41dc-8ac9-712c2738b9a5", loaded.getQueryParameter("appId"));
		assertEquals("1", loaded.getQueryParameter("isLogin"));
		assertEquals(null, loaded.getQueryParameter("jhParams"));
	}

	@Test
	public void pageAsksTheLoginStateAndTheUser() throws Exception {
		LoginTest.anonymousLoginDone();
		NormalWebActivity web = open("http://news.example/page.html");
		String js = call(webView(web), "userLoginFunction", 1, "", "5");
		assertTrue(js, js.startsWith("javascript:setUserLoginInfo({") && js.endsWith("},5)"));
		assertTrue(js, js.contains("\\\"objInfo\\\":\\\"0\\\""));
		call(webView(web), "userLoginFunction", 3, "", "5");
		assertEquals(LoginActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());

		LoginTest.signIn("13800138000", "123456");
		String userId = State.get().userByAccount("13800138000").get("UserId").getAsString();
		js = call(webView(web), "userLoginFunction", 2, "", "5");
		assertTrue(js, js.startsWith("javascript:setUserLoginInfo({") && js.endsWith("},5)"));
		assertTrue(js, js.contains(userId));
	}

	@Test
	public void pageUploadsAPickedFile() throws Exception {
		LoginTest.anonymousLoginDone();
		File pdf = new File(Environment.getExternalStorageDirectory(), "Download/report.pdf");
		pdf.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(pdf)) {
			out.write("%PDF report".getBytes(StandardCharsets.UTF_8));
		}
		NormalWebActivity web = open("http://news.example/page.html");
		WebView view = webView(web);
		String before = call(view, "uploadFile", 1, "{\"BrowseModule\":\"0\",\"CheckModule\":\"0\",\"SwitchModule\":\"doc\"}", "3");
		Intent intent = shadowOf(web).getNextStartedActivity();
		assertEquals(FileCategoryActivity.class.getName(), intent.getComponent().getClassName());
		FileCategoryActivity picker = Robolectric.buildActivity(FileCategoryActivity.class, intent).setup().get();
		ListView list = (ListView) ((ViewGroup) picker.getSupportFragmentManager().findFragmentById(net.calrorex.fileexplorer.R.id.fragment_id).getView()).getChildAt(0);
		list.performItemClick(null, 0, 0);
		Robo.waitUntil(() -> list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		picker.findViewById(net.calrorex.fileexplorer.R.id.file_category_confirm).performClick();
		// the device starts the upload service the upload asked for
		Application app = RuntimeEnvironment.getApplication();
		Intent started;
		while ((started = shadowOf(app).getNextStartedService()) != null
				&& !UploadAndroidService.class.getName().equals(started.getComponent().getClassName())) {
		}
		assertNotNull(started);
		Robolectric.buildService(UploadAndroidService.class, started).create().startCommand(0, 1);
		Robo.waitUntil(() -> !before.equals(shadowOf(view).getLastLoadedUrl()));
		String js = shadowOf(view).getLastLoadedUrl();
		assertTrue(js, js.startsWith("javascript:uploadFilesInfo({") && js.endsWith("},3)"));
		assertTrue(js, js.contains(pdf.getAbsolutePath()));
		State s = State.get();
		synchronized (s) {
			String name = null;
			for (String key : s.files.keySet()) {
				if (key.endsWith("/report.pdf") && js.contains(URLEncoder.encode(key, "utf-8"))) {
					name = key;
				}
			}
			assertNotNull(js, name);
			assertEquals("%PDF report", new String(s.files.get(name), StandardCharsets.UTF_8));
		}
	}

	private static void deviceFix(double latitude, double longitude) {
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).simulateLocation(fix);
	}

	@Test
	public void pageGetsTheLocationFreshOrCached() throws Exception {
		LoginTest.anonymousLoginDone();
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
		// a page that takes a fix of any age gets the cached one at once
		Thread.sleep(20);
		js = call(view, "locationFuction", 1, "{\"locationOutDate\":-1}", "2");
		assertTrue(js, js.startsWith("javascript:setLocationInfo({") && js.endsWith("},2)"));
		assertTrue(js, js.contains("39.9042"));
		// one that takes a fix of at most 10 ms waits for a new one
		String cached = call(view, "locationFuction", 1, "{\"locationOutDate\":10}", "3");
		assertEquals(js, cached);
		deviceFix(31.2304, 121.4737);
		Robo.waitUntil(() -> !cached.equals(shadowOf(view).getLastLoadedUrl()));
		js = shadowOf(view).getLastLoadedUrl();
		assertTrue(js, js.endsWith("},3)") && js.contains("31.2304"));
	}
}
