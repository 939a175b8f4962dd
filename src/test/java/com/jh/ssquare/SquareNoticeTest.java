package com.jh.ssquare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.google.gson.JsonObject;
import com.jh.common.app.application.AppSystem;
import com.jh.common.login.FreshStartApplication;
import com.jh.ssquare.cache.MyMessagesDAO;
import com.jh.ssquare.interfaces.RedPointManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.server.StandinServer;
import standin.server.State;
import standin.test.Robo;

/** A comment of another user on the user's post arrives as a notice: stored, red dot, "N条新消息". */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshStartApplication.class)
public class SquareNoticeTest extends FreshSquareTest {

	/** Another user, on another phone: comments on a post as the square's comment box posts it. */
	static void commentAs(JsonObject user, String postId, String toUserId, String text) throws Exception {
		// The dto mirrors what the square's comment box sends. "ComentUserId" carries the user
		// being answered, here the post's author.
		JsonObject dto = new JsonObject();
		dto.addProperty("IUSInfoId", postId);
		dto.addProperty("UserId", user.get("UserId").getAsString());
		dto.addProperty("UserName", user.get("UserName").getAsString());
		dto.addProperty("UserIcon", "");
		dto.addProperty("CometContent", text);
		dto.addProperty("ComentUserId", toUserId);
		dto.addProperty("AppId", AppSystem.getInstance().getAppId());
		JsonObject body = new JsonObject();
		body.add("dto", dto);
		HttpURLConnection c = (HttpURLConnection) new URL(StandinServer.baseUrl()
				+ "IUSAddress/Pelmedor.AMP.IUS.SV.IUSAddDataSV.svc/AddComment").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		// The response body is read to the end after the 200 check, so the connection finishes
		// cleanly before the case goes on.
		assertEquals(200, c.getResponseCode());
		c.getInputStream().readAllBytes();
	}

	@Test
	public void anotherUsersCommentOnMyPostIsANewMessage() throws Exception {
		String me = SquareFeedTest.login();
		ListView list = SquareFeedTest.feed();
		SquareFeedTest.rowShown(list, "今天的地铁很挤");
		// The second account may already exist from an earlier case in this process, so it is
		// added only when the lookup finds none.
		JsonObject other = State.get().userByAccount("13900139000");
		if (other == null) {
			other = State.get().addUser("13900139000", "123456", "李雷", false);
		}
		// `RedPointManager` is a process-wide singleton whose count can carry over from earlier
		// cases, so the case checks for one more than this baseline and not for an absolute value.
		int before = RedPointManager.getInstance().getMessageCount();
		commentAs(other, SquareFeedTest.METRO, me, "早高峰一直这样");
		// Exactly one new message must be stored for the signed-in user before the header and red
		// dot are checked.
		Robo.waitUntil(() -> new MyMessagesDAO(RuntimeEnvironment.getApplication()).getNewMessageCount(me) == 1);
		// the feed's header tells of it, and the host's red dot is on
		Robo.waitUntil(() -> SquareFeedTest.row(list, "1条新消息") != null);
		assertTrue(RedPointManager.getInstance().hasMessage());
		assertEquals(before + 1, RedPointManager.getInstance().getMessageCount());
	}
}
