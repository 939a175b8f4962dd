/*
 * Feeds business message packets into NewsApplication.handleMessage and checks the notifications
 * it posts. It checks which screen each notification opens and the per-user red-dot flag that an
 * appType 5 reply sets. It also checks that sending a logout broadcast empties the saved publish
 * draft and its owner. The notifications are read from NotificationManager's shadow while the main
 * looper is idled, because the app posts them later.
 */
package com.jh.news.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.common.messagecenter.JHMessage;
import com.jh.common.messagecenter.MessagePacket;
import com.jh.news.Screen;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.news.activity.MyCommentActivity;
import com.jh.news.news.activity.MyCommentAndFavouriteActivity_new;
import com.jh.news.news.activity.NewsContentActivity;
import com.jh.news.v4.newui.CustomShared;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.test.Robo;

/** Pushes NewsApplication handles, the login/logout receiver. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
	static final String METRO = "a1c3e5f7-0b2d-4f6a-8c9e-1a2b3c4d5e01";

	@BeforeClass
	public static void server() {
		Robo.server();
	}

	/** A business packet of one message as the message center hands it to the app (Configuration.dispatch). */
	static void push(String productType, String secondType, JsonObject body) {
		// One packet carries the app id and the "BUSI_MSG" kind; the product type pair chosen by
		// the caller selects how the app handles it.
		MessagePacket packet = new MessagePacket(1, AppSystem.getInstance().getAppId(), "BUSI_MSG");
		packet.setProductType(productType);
		packet.setProductSecondType(secondType);
		// A nanoTime-based id gives each pushed message its own id, even for pushes made in quick
		// succession.
		packet.getMessages().add(new JHMessage("m-" + System.nanoTime(), body.toString()));
		NewsApplication.getInstance().handleMessage(packet);
	}

	/** The notification whose title is this, once the app's notification throttle let it through. */
	static Notification notified(String title) {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification[] found = new Notification[1];
		// Each poll idles the main looper for up to a second, so notifications posted with a delay
		// come due. The array carries the match out of the lambda.
		Robo.waitUntil(() -> {
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			for (Notification n : shadowOf(nm).getAllNotifications()) {
				CharSequence t = shadowOf(n).getContentTitle();
				if (t != null && title.contentEquals(t)) {
					found[0] = n;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	static String opens(Notification n) {
		// The class the notification's PendingIntent would start, taken from the intent it saved.
		return shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName();
	}

	@Test
	public void pushesAboutMyCommentsAreNotified() {
		String userId = PersonalTest.signIn();
		// appType 5: a reply to me, with the red dot of the More page
		JsonObject recommend = new JsonObject();
		// appType in the body chooses the kind of notification; 5 also sets the More page's red
		// dot.
		recommend.addProperty("appType", 5);
		recommend.addProperty("content", "李华回复了你的评论");
		recommend.addProperty("summary", "新回复");
		push("0", "0", recommend);
		Notification reply = notified("李华回复了你的评论");
		assertEquals(MyCommentAndFavouriteActivity_new.class.getName(), opens(reply));
		// The red-dot flag is kept per user, under "recommentsreddot" followed by the user id.
		assertTrue(CustomShared.getIntance(RuntimeEnvironment.getApplication()).getBoolean("recommentsreddot" + userId));
		// tapped: my comments with the replies to them
		MyCommentAndFavouriteActivity_new mine = Robolectric.buildActivity(MyCommentAndFavouriteActivity_new.class,
				shadowOf(reply.contentIntent).getSavedIntent()).setup().get();
		Screen.waitFor(mine, "感谢关注，早晚高峰会加密班次。");
		// appType 6: a comment on an article, opening it
		JsonObject comment = new JsonObject();
		comment.addProperty("appType", 6);
		comment.addProperty("content", "有人评论了城市地铁三号线今日开通");
		comment.addProperty("BizId", METRO);
		comment.addProperty("Title", "城市地铁三号线今日开通");
		push("0", "0", comment);
		assertEquals(NewsContentActivity.class.getName(), opens(notified("有人评论了城市地铁三号线今日开通")));
		// merged replies (product 5/5): my comments
		JsonObject merged = new JsonObject();
		merged.addProperty("Num", 3);
		// Product type 5/5 builds its title from Num, so Num 3 must give "有3条新评论啦,赶快点击查看!".
		push("5", "5", merged);
		assertEquals(MyCommentActivity.class.getName(), opens(notified("有3条新评论啦,赶快点击查看!")));
	}

	@Test
	public void logoutClearsTheDrafts() {
		Context app = RuntimeEnvironment.getApplication();
		PersonalTest.signIn();
		SharedPreferences drafts = app.getSharedPreferences("publishcontent", Context.MODE_PRIVATE);
		// The draft and its owner id are committed synchronously, so they exist before the logout
		// is sent.
		drafts.edit().putString("publishcontent", "未发完的稿子").putString("ownerid", ContextDTO.getCurrentUserId()).commit();
		ILoginService.getIntance().sendLogout(app);
		// Logout leaves both keys as empty strings, not removed, so the wait checks for "" and not
		// for null.
		Robo.waitUntil(() -> "".equals(drafts.getString("publishcontent", null)));
		assertEquals("", drafts.getString("ownerid", null));
	}
}
