/*
 * Tests that a MENU push updates the account screen that is already open. The first menu must be
 * shown before anything changes. The server's menu is then set to the new array and the same array
 * is pushed, so the button can only come from the push or from a matching fetch. The seeded menu
 * is restored in finally.
 */
package com.jh.pfc;

import android.view.View;
import android.widget.Button;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.jh.common.app.application.AppSystem;
import com.jh.common.login.FreshStartApplication;
import com.jh.common.login.LoginTest;
import com.jh.pfc.activity.MainActivity;
import com.pelmedor.commonlib.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.PfcService;
import standin.test.Robo;

/**
 * A MENU push replaces the open account screen's menu. Its own class: the push handler is
 * an application-wide singleton that keeps the context of the first application it served.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshStartApplication.class)
public class PfcMenuPushTest {

	@BeforeClass
	public static void server() {
		Robo.server();
	}

	@Test
	public void aMenuPushChangesTheOpenScreensMenu() {
		LoginTest.signIn("13800138000", "123456");
		String appId = AppSystem.getInstance().getAppId();
		JsonArray seeded = PfcService.menu(appId);
		MainActivity main = PfcAccountTest.openAccount();
		// Waiting for the first menu ensures that the label seen later replaces a menu that was
		// already shown.
		Robo.waitUntil(() -> main.findViewById(R.id.rl_menu_right).getVisibility() == View.VISIBLE);
		try {
			JsonArray menu = JsonParser.parseString(
					"[{\"Type\":\"view\",\"Name\":\"投稿\",\"Url\":\"http://127.0.0.1:18080/pfc/post.html\"}]").getAsJsonArray();
			// The server's list is set before the push, so a fresh fetch would return the same
			// single button.
			PfcService.setMenu(appId, menu);
			PfcService.publish(appId, "MENU", menu.toString());
			// Passes once btn_menu_one shows the pushed label in place of the seeded one.
			Robo.waitUntil(() -> "投稿".equals(((Button) main.findViewById(R.id.btn_menu_one)).getText().toString()));
		} finally {
			PfcService.setMenu(appId, seeded);
		}
	}
}
