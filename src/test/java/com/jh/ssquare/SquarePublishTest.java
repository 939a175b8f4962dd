/*
 * Covers publishing, the topic and user pages a post leads to, and the publish screen's
 * rejections. `shown` lays out a screen's window before reading its text, because list rows exist
 * only after layout. `posted` finds a post in the server store by exact content. The server starts
 * with two seeded posts, and the failure cases check that this count stays at 2.
 */
package com.jh.ssquare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.jh.common.app.application.AppSystem;
import com.jh.common.login.ILoginService;
import com.jh.common.login.FreshStartApplication;
import com.jh.common.login.LoginTest;
import com.jh.component.getImpl.ImplerControl;
import com.jh.common.login.LoginActivity;
import com.jh.news.Screen;
import com.jh.ssquare.activity.PersonalShareActivity;
import com.jh.ssquare.activity.SquarePublishActivity;
import com.jh.ssquare.activity.TopicDetailsActivity;
import com.jh.ssquareinterfacecomponent.callback.IGotoHome;
import com.pelmedor.commonlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import standin.server.SquareService;
import standin.test.Robo;

/** Publishing a post with a #topic# (SquarePublishActivity), then its topic and the user's posts (also as other components open them, IGotoHome). */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshStartApplication.class)
public class SquarePublishTest extends FreshSquareTest {
	/**
	 * The text holds one #…# topic. The stored post carries "城市生活" without the hashes.
	 */
	static final String TEXT = "新开的咖啡馆 #城市生活# 值得一去";

	/** What the screen shows once laid out (lists make their rows only then). */
	static String shown(Activity a) {
		// Measures and lays out the whole window at 720×4000 so its lists create their rows;
		// without this, list content is missing from the text.
		View decor = a.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 720, 4000);
		return Screen.text(a);
	}

	static JsonObject posted(String content) {
		// Returns the first post whose Content equals `content` exactly, or null. It locks like
		// the other readers of the server store.
		synchronized (SquareService.class) {
			for (JsonObject p : SquareService.posts()) {
				if (content.equals(p.get("Content").getAsString())) {
					return p;
				}
			}
		}
		return null;
	}

	@Test
	public void publishAPostWithATopic() {
		LoginTest.signIn("13800138000", "123456");
		String me = ILoginService.getIntance().getLoginUserId();
		SquarePublishActivity screen = Robolectric.buildActivity(SquarePublishActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.et_publish_content)).setText(TEXT);
		screen.findViewById(R.id.btn_publish_send).performClick();
		// The screen finishes only after the server accepts the post, so the toast and the stored
		// post are checked after this wait.
		Robo.waitUntil(screen::isFinishing);
		assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
		JsonObject post = posted(TEXT);
		assertEquals(me, post.get("UserId").getAsString());
		assertEquals("城市生活", post.getAsJsonArray("Topic").get(0).getAsJsonObject().get("Topic").getAsString());
		// the feed shows it
		ListView feed = SquareFeedTest.feed();
		View row = SquareFeedTest.rowShown(feed, "新开的咖啡馆");
		// its #topic# (a tap on the topic in the text)
		Spanned text = (Spanned) ((TextView) row.findViewById(R.id.tv_notice_text_content)).getText();
		// The topic in the row's text is a ClickableSpan. Exactly one is expected for the one
		// topic, and calling `onClick` stands in for a tap.
		ClickableSpan[] topics = text.getSpans(0, text.length(), ClickableSpan.class);
		assertEquals(1, topics.length);
		topics[0].onClick(row);
		TopicDetailsActivity topic = Robolectric.buildActivity(TopicDetailsActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		Robo.waitUntil(() -> shown(topic).contains("新开的咖啡馆"));
		// The topic page lists only posts with that topic, so HIKE, which has another topic, is
		// absent.
		assertFalse(shown(topic).contains("周末去爬山了"));
		// the user's posts (a tap on the writer's name)
		row.findViewById(R.id.tv_notice_writer).performClick();
		PersonalShareActivity personal = Robolectric.buildActivity(PersonalShareActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		// The writer's page lists both of the signed-in user's posts, the new one and METRO, and
		// not 李华's HIKE. Both are polled together because they load asynchronously.
		Robo.waitUntil(() -> shown(personal).contains("新开的咖啡馆") && shown(personal).contains("今天的地铁很挤"));
		assertFalse(shown(personal).contains("周末去爬山了"));
	}

	@Test
	public void anotherComponentOpensAUsersPosts() {
		// as news comments and commerce lists open a writer's page: the square's IGotoHome
		IGotoHome home = (IGotoHome) ImplerControl.getInstance().getImpl("SquareComponent", "IGotoHome", null);
		// `startHome` takes the user id, the name, an empty icon, a signature line and the app id.
		// The signature "爱爬山" must appear on the page.
		Intent start = Robo.started(caller -> home.startHome(caller, "a7c3e9f1-2b4d-4e6a-9c8b-1d3f5a7e9b20", "李华", "", "爱爬山",
				AppSystem.getInstance().getAppId()));
		PersonalShareActivity personal = Robolectric.buildActivity(PersonalShareActivity.class, start).setup().get();
		Robo.waitUntil(() -> shown(personal).contains("周末去爬山了"));
		assertTrue(shown(personal).contains("爱爬山"));
		assertFalse(shown(personal).contains("今天的地铁很挤"));
	}

	@Test
	public void aPictureGoneBeforeSendingIsTold() {
		LoginTest.signIn("13800138000", "123456");
		SquarePublishActivity screen = Robolectric.buildActivity(SquarePublishActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.et_publish_content)).setText(TEXT);
		// a picture picked, then removed from the phone before the post is sent
		((GridView) screen.findViewById(R.id.gv_publish_pics)).performItemClick(null, 0, 0);
		ArrayList<String> paths = new ArrayList<String>();
		// The returned path points to a file in the cache directory that is never created, so
		// compressing it fails.
		paths.add(new File(screen.getCacheDir(), "gone.jpg").getPath());
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("path", paths));
		screen.findViewById(R.id.btn_publish_send).performClick();
		Robo.waitUntil(() -> "图片压缩失败".equals(ShadowToast.getTextOfLatestToast()));
		// The server still holds only the two seeded posts, so nothing was sent.
		assertEquals(2, SquareService.posts().size());
	}

	@Test
	public void aCommentGoneMeanwhileLeavesTheCachedPostsOfAUser() {
		IGotoHome home = (IGotoHome) ImplerControl.getInstance().getImpl("SquareComponent", "IGotoHome", null);
		Intent start = Robo.started(caller -> home.startHome(caller, "a7c3e9f1-2b4d-4e6a-9c8b-1d3f5a7e9b20", "李华", "", "爱爬山",
				AppSystem.getInstance().getAppId()));
		// The first visit loads 李华's posts and caches HIKE with its one seeded comment.
		Robolectric.buildActivity(PersonalShareActivity.class, start).setup();
		Robo.waitUntil(() -> SquareFeedTest.rows("select * from Comments where commentContent=?", "风景不错") == 1);
		synchronized (SquareService.class) {
			// The comment is removed on the server only; jhcircledb still holds it until the page
			// reloads.
			SquareService.post(SquareFeedTest.HIKE).getAsJsonArray("Comment").remove(0);
		}
		// the page opened again loads the posts afresh and replaces the cached ones
		Robolectric.buildActivity(PersonalShareActivity.class, start).setup();
		Robo.waitUntil(() -> SquareFeedTest.rows("select * from Comments where commentContent=?", "风景不错") == 0);
	}

	@Test
	public void publishNeedsAUserAndSomethingToSay() {
		SquarePublishActivity screen = Robolectric.buildActivity(SquarePublishActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.et_publish_content)).setText(TEXT);
		// With no one signed in, sending starts the login screen instead of publishing.
		screen.findViewById(R.id.btn_publish_send).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		LoginTest.signIn("13800138000", "123456");
		((EditText) screen.findViewById(R.id.et_publish_content)).setText("   ");
		screen.findViewById(R.id.btn_publish_send).performClick();
		assertEquals(screen.getString(R.string.square_str_content_cannot_be_empty), ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		assertEquals(2, SquareService.posts().size());
	}
}
