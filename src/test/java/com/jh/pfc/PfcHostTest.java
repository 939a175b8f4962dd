package com.jh.pfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.FreshStartApplication;
import com.jh.common.login.LoginTest;
import com.jh.news.company.util.NotifcationUtils;
import com.jh.normalwebcomponent.NormalWebActivity;
import com.jh.paymentcomponentinterface.model.CusTomTable;
import com.jh.pfc.dao.MessageDao;
import com.jh.platformComponentInterface.model.MessageItemModel;
import com.pelmedor.commonlib.R;
import com.norvinor.PlatformPlug_in;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import standin.server.PfcService;
import standin.server.StandinServer;
import standin.test.Robo;

/** What the platform component does for its host: the socket and unread count, the internal-office link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshStartApplication.class)
public class PfcHostTest {

	@BeforeClass
	public static void server() {
		Robo.server();
	}

	@Test
	public void theHostOpensThePlatformSocketAndCountsUnreadMessages() {
		LoginTest.signIn("13800138000", "123456");
		Context app = RuntimeEnvironment.getApplication();
		String me = ContextDTO.getCurrentUserId();
		com.jh.ccp.plug_in.PlatformPlug_in chat = com.jh.ccp.plug_in.PlatformPlug_in.getInstance();
		// as the chat part does after an org login: the socket of the platform channel
		long objId = chat.initSocket(app, true, AppSystem.getInstance().getAppId(), me);
		try {
			assertNotEquals(0, objId);
			assertEquals(objId, chat.getObjId());
			Robo.waitUntil(() -> StandinServer.isOnline(me, objId));
			// the host's unread count of the account (news part's notifications)
			int unread = PlatformPlug_in.getInstance().findCompanyUnReadSummary(me);
			PfcService.publish(AppSystem.getInstance().getAppId(), "TEXT", "下午三点消防演练");
			Robo.waitUntil(() -> PlatformPlug_in.getInstance().findCompanyUnReadSummary(me) == unread + 1);
		} finally {
			chat.closeSocket();
		}
		Robo.waitUntil(() -> !StandinServer.isOnline(me, objId));
	}

	@Test
	public void anInternalOfficeLinkOpensWithTheUsersCode() {
		LoginTest.signIn("13800138000", "123456");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		String link = "http://127.0.0.1:18080/pfc/office.html?state=STATE#JHChat_redirect&appid=" + AppSystem.getInstance().getAppId();
		PlatformPlug_in.getInstance().internalOffice(host, link, "移动办公", 3);
		Intent[] web = new Intent[1];
		Robo.waitUntil(() -> (web[0] = shadowOf(host).getNextStartedActivity()) != null);
		assertEquals(NormalWebActivity.class.getName(), web[0].getComponent().getClassName());
		List<JsonObject> codes = PfcService.codes();
		JsonObject code = codes.get(codes.size() - 1);
		assertEquals(ContextDTO.getCurrentUserId(), code.get("UserId").getAsString());
		String expected = "http://127.0.0.1:18080/pfc/office.html?appid=" + AppSystem.getInstance().getAppId() + "&code="
				+ code.get("Code").getAsString();
		CusTomTable page = (CusTomTable) web[0].getSerializableExtra("custom");
		assertEquals(expected, page.getHrefUrl());
		assertEquals("移动办公", page.getName());
	}

	/** The news part's notification of two messages kept unread, each told as it arrives, counts each of them once. */
	@Test
	public void theNewsNotificationCountsEachUnreadMessageOnce() {
		LoginTest.signIn("13800138000", "123456");
		Context app = RuntimeEnvironment.getApplication();
		String me = ContextDTO.getCurrentUserId();
		NotifcationUtils.count = 0; // as opening the account's screen leaves it
		for (String text : new String[] { "上午九点开会", "下午两点培训" }) {
			MessageItemModel item = new MessageItemModel();
			item.setMsgId("n-" + System.nanoTime());
			item.setParentId(item.getMsgId());
			item.setCreatetime(new Date());
			item.setSendtime(new Date());
			item.setMsgType(2);
			item.setContent(text);
			MessageDao.getInstance(app).updateOrInsertMessageItems(Collections.singletonList(item));
			NotifcationUtils.getInstance(app).showNotifcation(item);
		}
		int unread = PlatformPlug_in.getInstance().findCompanyUnReadSummary(me);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(app.getString(R.string.news_str_recive_n_message, unread),
				shadowOf(shadowOf(nm).getNotification(R.layout.view_message_layout)).getBigText().toString());
	}
}
