/*
 * Drives ShareToContactActivity the way another app's share sheet would. A text share with a
 * subject lists the user's single group, and a tap on it starts the chat screen and finishes the
 * share screen. The chat then sends the subject and link to the group, and the other member's push
 * confirms the sender. A nine-photo share reaches the chat as one ChatMsgEntity in the
 * "shareMessage" extra, with its messages and local paths joined by "|". tap fires real touch
 * events on a row instead of calling a click listener.
 */
package com.jh.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.FreshStartApplication;
import com.jh.common.login.LoginTest;
import com.jh.contact.ChatTest;
import com.jh.contact.ContactDetailActivity;
import com.jh.contact.GroupTest;
import com.jh.contact.domain.ChatMsgEntity;
import com.jh.contact.group.database.GroupInfoHelper;
import com.jh.market.share.activity.ShareToContactActivity;
import com.pelmedor.commonlib.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import standin.test.Robo;

/** Share to a contact: text shared from another app goes to one of the user's groups. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshStartApplication.class)
public class ShareToContactTest {
	@BeforeClass
	public static void server() {
		Robo.server();
	}

	/**
	 * Sends a down and an up event at point (5,5) with the same down time t, the up event timed 50
	 * ms later, so the row's own touch handling runs as it would for a finger tap.
	 */
	static void tap(View row) {
		long t = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	@Test
	public void shareATextToAGroup() throws Exception {
		LoginTest.signIn("13800138000", "123456");
		// the groups the sign-in fetched are forgotten, so the screen fetches them itself
		GroupInfoHelper groups0 = GroupInfoHelper.getInstance(RuntimeEnvironment.getApplication());
		// Waiting until sign-in has stored groups makes the deletion come after them, so the share
		// screen can only list groups it fetches itself.
		Robo.waitUntil(() -> !groups0.getPassGroupList().isEmpty());
		groups0.deleteGroupInfos();
		// the share sheet starts the screen with the shared text
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_SUBJECT, "周末路线");
		share.putExtra(Intent.EXTRA_TEXT, "推荐一条路线 http://example.com/route");
		share.setClass(RuntimeEnvironment.getApplication(), ShareToContactActivity.class);
		ShareToContactActivity screen = Robolectric.buildActivity(ShareToContactActivity.class, share).setup().get();
		// the user's groups (QueryUserSquareList) are offered
		Robo.waitUntil(() -> screen.findViewById(R.id.group_list_view) != null
				&& ((ListView) screen.findViewById(R.id.group_list_view)).getAdapter().getCount() > 0);
		ListView groups = (ListView) screen.findViewById(R.id.group_list_view);
		// Exactly one group is expected, the one checked by name below.
		assertEquals(1, groups.getAdapter().getCount());
		// The row view is built straight from the adapter, not taken from a laid-out list, and
		// then receives the tap.
		View row = groups.getAdapter().getView(0, null, groups);
		assertEquals("登山爱好者", ((android.widget.TextView) row.findViewById(R.id.tv_name)).getText().toString());
		tap(row);
		Intent chat = shadowOf(screen).getNextStartedActivity();
		assertEquals(ContactDetailActivity.class.getName(), chat.getComponent().getClassName());
		// Starting the chat also finishes the share screen.
		assertTrue(screen.isFinishing());
		// the chat opens and sends the shared text to the group
		Robolectric.buildActivity(ContactDetailActivity.class, chat).setup();
		// The expected sent text is the subject, a space, and the link from EXTRA_TEXT. The words
		// before the link in EXTRA_TEXT are not part of it.
		String text = "周末路线 http://example.com/route";
		Robo.waitUntil(() -> ChatTest.storedState(text) == 1);
		// The push the other member receives for this group is found by the link. Its fromuid must
		// be the signed-in user, so the message went out as this user.
		JsonObject push = GroupTest.groupPushFor(ChatTest.OTHER, GroupTest.MOUNTAIN, "http://example.com/route");
		assertEquals(ContextDTO.getCurrentUserId(), push.get("fromuid").getAsString());
	}

	/** Nine photos, the most a share takes, go to the group together. */
	@Test
	public void shareNinePhotosToAGroup() {
		LoginTest.signIn("13800138000", "123456");
		Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE);
		share.setType("image/jpeg");
		ArrayList<Uri> photos = new ArrayList<Uri>();
		// i runs from 1 to 9 and yields p1.jpg through p9.jpg, each as a file URI.
		for (int i = 1; i <= 9; i++) {
			photos.add(Uri.parse("file:///sdcard/DCIM/p" + i + ".jpg"));
		}
		share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, photos);
		share.setClass(RuntimeEnvironment.getApplication(), ShareToContactActivity.class);
		ShareToContactActivity screen = Robolectric.buildActivity(ShareToContactActivity.class, share).setup().get();
		Robo.waitUntil(() -> screen.findViewById(R.id.group_list_view) != null
				&& ((ListView) screen.findViewById(R.id.group_list_view)).getAdapter().getCount() > 0);
		ListView groups = (ListView) screen.findViewById(R.id.group_list_view);
		tap(groups.getAdapter().getView(0, null, groups));
		Intent chat = shadowOf(screen).getNextStartedActivity();
		assertEquals(ContactDetailActivity.class.getName(), chat.getComponent().getClassName());
		// the chat gets the nine photos to send
		ChatMsgEntity shared = (ChatMsgEntity) chat.getSerializableExtra("shareMessage");
		assertTrue(shared != null);
		// split takes a regex, so "|" is escaped. Nine parts mean all nine photos travel in one
		// message. The first local path is the file URI's path without the scheme.
		assertEquals(9, shared.getMessage().split("\\|").length);
		assertEquals("/sdcard/DCIM/p1.jpg", shared.getLocalPath().split("\\|")[0]);
	}
}
