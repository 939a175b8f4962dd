package com.jh.webviewcomponent.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.LoginTest;
import com.jh.common.messagecenter.MessageReceiverService;
import com.jh.common.messagecenter.PushFreshApplication;
import com.jh.common.messagecenter.protocal.SocketApi;
import com.jh.normalwebcomponent.NormalWebActivity;
import com.jh.paymentcomponentinterface.model.CusTomTable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import standin.server.StandinServer;
import standin.test.Robo;

/** Work (OA) notices pushed to the app: OAMessageHandler notifies, OAMessageReceiver opens the page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PushFreshApplication.class)
public class OAMessageTest {

	@BeforeClass
	public static void server() {
		Robo.server();
	}

	/** A work notice pushed to the app (msgType approve) is shown in the notification bar; tapping it opens its page. */
	@Test
	public void pushedWorkNoticeOpensItsPage() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		LoginTest.anonymousLoginDone();
		SocketApi api = SocketApi.getInstance(app);
		String userId = ContextDTO.getCurrentUserId();
		Robo.waitUntil(() -> api.isHasInit() && userId.equals(api.getSocketUserId()));
		Intent service = shadowOf(app).getNextStartedService();
		Robolectric.buildService(MessageReceiverService.class, service).create().startCommand(0, 1);
		long connection = api.getObjId();
		Robo.waitUntil(() -> StandinServer.isOnline(userId, connection));
		JsonObject notice = new JsonObject();
		notice.addProperty("msgType", "approve");
		notice.addProperty("title", "请假单待审批");
		notice.addProperty("url", "http://oa.example/approve/12");
		JsonObject p = new JsonObject();
		p.addProperty("xns", "XNS_MSG");
		p.addProperty("cmd", "PUSH_MSG");
		p.addProperty("msgtype", "BUSI_MSG");
		p.addProperty("appid", AppSystem.getInstance().getAppId());
		p.addProperty("msgid", new Gson().toJson(Collections.singletonList("oa-1")));
		p.addProperty("msg", new Gson().toJson(Collections.singletonList(Collections.singletonList(notice.toString()))));
		p.addProperty("reback", "1");
		StandinServer.push(userId, p.toString().getBytes(StandardCharsets.UTF_8));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Robo.waitUntil(() -> !shadowOf(nm).getAllNotifications().isEmpty());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("请假单待审批", n.tickerText.toString());
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		n.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(NormalWebActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("http://oa.example/approve/12", ((CusTomTable) opened.getSerializableExtra("custom")).getHrefUrl());
	}
}
