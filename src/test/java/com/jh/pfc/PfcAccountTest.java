/*
 * Robolectric tests of the organisation's account screen, run against the local server that
 * Robo.server() starts once per class. openAccount starts MainActivity through the platform
 * component, so each test sees the screen as the chat views open it, and the other pfc test
 * classes reuse it. Each test signs a user in, waits for the menu that is fetched asynchronously,
 * then checks the button labels, the office-link code flow and the per-user menu cache. A menu
 * changed on PfcService is put back in a finally block, so every test starts from the seeded menu.
 */
package com.jh.pfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.FreshStartApplication;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginTest;
import com.jh.component.getImpl.ImplerControl;
import com.jh.pfc.activity.CommWebActivity;
import com.jh.pfc.activity.MainActivity;
import com.jh.pfc.util.StoreUtils;
import com.jh.platformComponentInterface.Interface.IInterface;
import com.pelmedor.commonlib.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.server.PfcService;
import standin.test.Robo;

/** The public account of the app's organisation: its screen and bottom menu. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshStartApplication.class)
public class PfcAccountTest {

	/**
	 * Runs once before the first test, so the server answers the first sign-in request.
	 */
	@BeforeClass
	public static void server() {
		Robo.server();
	}

	/** Opens the account screen as the chat views do (from their screen), through the platform component. */
	public static MainActivity openAccount() {
		// The implementation is looked up by component name and interface name; the cast assumes
		// that the registered object implements IInterface.
		IInterface platform = (IInterface) ImplerControl.getInstance().getImpl("platform", IInterface.IInterface, null);
		// Robo.started runs the lambda with a host and returns the Intent it started, so the
		// target class can be checked before the activity is built.
		Intent started = Robo.started(host -> platform.startMainActivity(host, "城市日报社", "appicon.png", 0));
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		// setup() drives create, start and resume, so the screen has already begun its menu
		// request when the caller gets it.
		return Robolectric.buildActivity(MainActivity.class, started).setup().get();
	}

	/**
	 * Reads the label of a menu button; the cast fails if the id does not belong to a Button.
	 */
	private static String text(MainActivity main, int id) {
		return ((Button) main.findViewById(id)).getText().toString();
	}

	@Test
	public void openTheAccountAndUseItsMenu() {
		LoginTest.signIn("13800138000", "123456");
		MainActivity main = openAccount();
		// the menu of the app's account, fetched from MenuSV GetListButton
		Robo.waitUntil(() -> main.findViewById(R.id.rl_menu_right).getVisibility() == View.VISIBLE);
		// The three labels are the seeded menu in server order, which holds in any test order
		// because the other tests restore that menu.
		assertEquals("服务", text(main, R.id.btn_menu_one));
		assertEquals("移动办公", text(main, R.id.btn_menu_two));
		assertEquals("联系我们", text(main, R.id.btn_menu_three));
		// the office link first gets the user's code (AuthSV GetCode), then opens in the web screen
		main.findViewById(R.id.btn_menu_two).performClick();
		Application app = RuntimeEnvironment.getApplication();
		// A one-element array lets the lambda store the polled intent, because a lambda can
		// capture only effectively final locals.
		Intent[] web = new Intent[1];
		// getNextStartedActivity takes the intent off the queue, so polling continues until the
		// launch that follows the code request appears.
		Robo.waitUntil(() -> (web[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(CommWebActivity.class.getName(), web[0].getComponent().getClassName());
		List<JsonObject> codes = PfcService.codes();
		// codes() grows across the tests of one server, so the newest entry is the one made by
		// this click.
		JsonObject code = codes.get(codes.size() - 1);
		assertEquals(ContextDTO.getCurrentUserId(), code.get("UserId").getAsString());
		// The web screen must get the office address with the app id and the code the server just
		// issued for this user.
		assertEquals("http://127.0.0.1:18080/pfc/office.html?appid=" + AppSystem.getInstance().getAppId() + "&code="
				+ code.get("Code").getAsString(), web[0].getStringExtra("news_url"));
		assertEquals("移动办公", web[0].getStringExtra("button_name"));
		// The false default makes a missing from_where extra fail this check.
		assertTrue(web[0].getBooleanExtra("from_where", false));
	}

	/**
	 * The menu is kept 24 hours per user: within them a changed menu on the server is not fetched,
	 * after them it is. A user who is not an employee gets no code for the office link: the
	 * server's message is shown and no page opens.
	 */
	@Test
	public void theMenuIsCachedADayAndOnlyEmployeesGetCodes() {
		// The anonymous user has no employee number, so the server answers the code request with a
		// message instead of a code.
		LoginTest.anonymousLoginDone();
		String appId = AppSystem.getInstance().getAppId();
		// The seeded menu is saved here so the finally block can restore it for the other tests.
		JsonArray seeded = PfcService.menu(appId);
		MainActivity main = openAccount();
		Robo.waitUntil(() -> main.findViewById(R.id.rl_menu_right).getVisibility() == View.VISIBLE);
		// the guest (anonymous user) is no employee
		main.findViewById(R.id.btn_menu_two).performClick();
		// Waiting on the toast also waits for the whole GetCode round trip to finish.
		Robo.waitUntil(() -> "您的账号没有员工编号".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		try {
			// From here the server's menu differs, but a screen opened within the cache period
			// must still show the old one.
			PfcService.setMenu(appId, JsonParser.parseString(
					"[{\"Type\":\"view\",\"Name\":\"投稿\",\"Url\":\"http://127.0.0.1:18080/pfc/post.html\"}]").getAsJsonArray());
			MainActivity again = openAccount();
			// No wait is needed, because the cached menu is shown without a request and is already
			// in place after setup.
			assertEquals("服务", text(again, R.id.btn_menu_one));
			// a day later the menu is asked for again
			StoreUtils.getInstance().setMenuButtonTime(again, ILoginService.getIntance().getLastUserId(),
					System.currentTimeMillis() - 25 * 60 * 60 * 1000L);
			// The stored fetch time was moved back 25 hours (now minus 90,000,000 ms), which is
			// past the 24-hour limit, so this screen requests the menu again.
			MainActivity later = openAccount();
			Robo.waitUntil(() -> "投稿".equals(text(later, R.id.btn_menu_one)));
			// The new menu has one button only, so the centre slot is hidden.
			assertEquals(View.GONE, later.findViewById(R.id.rl_menu_center).getVisibility());
		} finally {
			// Always runs, so a failed assertion still leaves the seeded menu on the server.
			PfcService.setMenu(appId, seeded);
		}
	}
}
