/*
 * Tests what the platform component offers its host app: opening the chat socket, counting the
 * account's unread messages, and opening an internal-office link with the user's code. Each test
 * signs in first. The socket test closes the socket in finally and then waits until the server
 * shows the user offline, so no live connection stays open for later tests.
 */
package com.jh.pfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.FreshStartApplication;
import com.jh.common.login.LoginTest;
import com.jh.normalwebcomponent.NormalWebActivity;
import com.jh.paymentcomponentinterface.model.CusTomTable;
import com.norvinor.PlatformPlug_in;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.server.PfcService;
import standin.server.StandinServer;
import standin.test.Robo;

/** What the platform component does for its host: the socket and unread count, the internal-office link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshStartApplication.class)
public class PfcHostTest {

	/**
	 * Starts the server once for the class, before any sign-in.
	 */
	@BeforeClass
	public static void server() {
		Robo.server();
	}

	@Test
	public void theHostOpensThePlatformSocketAndCountsUnreadMessages() {
		LoginTest.signIn("13800138000", "123456");
		Context app = RuntimeEnvironment.getApplication();
		String me = ContextDTO.getCurrentUserId();
		// The fully qualified name is needed because two PlatformPlug_in classes are used: this
		// one opens and closes the socket, while the imported one counts unread messages and opens
		// links.
		com.jh.ccp.plug_in.PlatformPlug_in chat = com.jh.ccp.plug_in.PlatformPlug_in.getInstance();
		// as the chat part does after an org login: the socket of the platform channel
		long objId = chat.initSocket(app, true, AppSystem.getInstance().getAppId(), me);
		try {
			assertNotEquals(0, objId);
			// The plug-in must keep this same id for its later calls.
			assertEquals(objId, chat.getObjId());
			// The test waits until the server lists this connection as online, so the publish
			// below has a receiver.
			Robo.waitUntil(() -> StandinServer.isOnline(me, objId));
			// the host's unread count of the account (news part's notifications)
			int unread = PlatformPlug_in.getInstance().findCompanyUnReadSummary(me);
			PfcService.publish(AppSystem.getInstance().getAppId(), "TEXT", "下午三点消防演练");
			Robo.waitUntil(() -> PlatformPlug_in.getInstance().findCompanyUnReadSummary(me) == unread + 1);
		} finally {
			chat.closeSocket();
		}
		// Reached only when the body passed; it proves that closeSocket ends the connection on the
		// server too.
		Robo.waitUntil(() -> !StandinServer.isOnline(me, objId));
	}

	@Test
	public void anInternalOfficeLinkOpensWithTheUsersCode() {
		LoginTest.signIn("13800138000", "123456");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The link carries a state and a JHChat_redirect fragment, but the expected address below
		// holds only appid and code.
		String link = "http://127.0.0.1:18080/pfc/office.html?state=STATE#JHChat_redirect&appid=" + AppSystem.getInstance().getAppId();
		PlatformPlug_in.getInstance().internalOffice(host, link, "移动办公", 3);
		Intent[] web = new Intent[1];
		// Polls the host activity's own queue, because internalOffice starts the page from the
		// activity it is given.
		Robo.waitUntil(() -> (web[0] = shadowOf(host).getNextStartedActivity()) != null);
		assertEquals(NormalWebActivity.class.getName(), web[0].getComponent().getClassName());
		List<JsonObject> codes = PfcService.codes();
		JsonObject code = codes.get(codes.size() - 1);
		assertEquals(ContextDTO.getCurrentUserId(), code.get("UserId").getAsString());
		String expected = "http://127.0.0.1:18080/pfc/office.html?appid=" + AppSystem.getInstance().getAppId() + "&code="
				+ code.get("Code").getAsString();
		// This page gets its address and name in a serialized CusTomTable under "custom", not in
		// string extras as CommWebActivity does.
		CusTomTable page = (CusTomTable) web[0].getSerializableExtra("custom");
		assertEquals(expected, page.getHrefUrl());
		assertEquals("移动办公", page.getName());
	}
}
