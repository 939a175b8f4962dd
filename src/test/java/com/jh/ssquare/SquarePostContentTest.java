/*
 * Checks what a post's content does in the feed: picture posts open the picture viewer, which can
 * save a picture to storage, and shared-page posts open the web screen. `postedByAnother` writes a
 * post straight into the server store at the top of the list. The feed opened afterwards then
 * loads it as another user's newest post.
 */
package com.jh.ssquare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jh.common.app.application.AppSystem;
import com.jh.common.login.FreshStartApplication;
import com.jh.news.Screen;
import com.jh.normalwebcomponent.NormalWebActivity;
import com.jh.paymentcomponentinterface.model.CusTomTable;
import com.jh.ssquare.activity.PublishImgShowActivity;
import com.jh.ssquare.common.SquareConstants;
import com.pelmedor.commonlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.UUID;

import standin.server.NewsStore;
import standin.server.SquareService;
import standin.server.State;
import standin.test.Robo;

/** What a post in the feed carries: its pictures (viewed, saved) and a shared page (opened). */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshStartApplication.class)
public class SquarePostContentTest extends FreshSquareTest {

	/** A post of another user: source 9 (written on the square, with pictures) or a shared page (data). */
	private static void postedByAnother(String text, String pictures, int source, String data) {
		// The post is shaped like the server's stored posts. It gets a random Id, so two calls
		// never clash.
		JsonObject p = new JsonObject();
		p.addProperty("Id", UUID.randomUUID().toString());
		p.addProperty("UserId", "a7c3e9f1-2b4d-4e6a-9c8b-1d3f5a7e9b20");
		p.addProperty("UserName", "李华");
		p.addProperty("UserIcon", "");
		p.addProperty("Content", text);
		// `PhotoUrl` and `SmPhotoUrl` get the same comma-separated list, so the thumbnails and
		// full pictures are the same files.
		p.addProperty("PhotoUrl", pictures);
		p.addProperty("SmPhotoUrl", pictures);
		p.addProperty("Source", source);
		p.addProperty("Data", data);
		p.addProperty("AppId", AppSystem.getInstance().getAppId());
		p.addProperty("SubTime", NewsStore.iso(NewsStore.now()));
		p.add("Topic", new JsonArray());
		p.add("Support", new JsonArray());
		p.add("Comment", new JsonArray());
		synchronized (SquareService.class) {
			// Index 0 makes it the newest post, which the feed shows first. The lock keeps the
			// server thread from reading the list mid-change.
			SquareService.posts().add(0, p);
		}
	}

	@Test
	public void viewAPostsPicturesAndSaveOne() {
		// a phone with its storage mounted
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SquareFeedTest.login();
		// Two pictures are posted, so the viewer's index for the second picture is "2/2".
		postedByAnother("湖边的冬天", State.fileUrl("photo1.png") + "," + State.fileUrl("photo2.png"), 9, null);
		ListView list = SquareFeedTest.feed();
		View row = SquareFeedTest.rowShown(list, "湖边的冬天");
		GridView grid = (GridView) row.findViewById(R.id.gv_shai_pic);
		// Position 1 is the second picture in the grid.
		grid.performItemClick(null, 1, 1);
		// Robolectric records the start instead of launching anything, so the viewer is built by
		// hand from the captured intent.
		Intent show = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PublishImgShowActivity.class.getName(), show.getComponent().getClassName());
		PublishImgShowActivity viewer = Robolectric.buildActivity(PublishImgShowActivity.class, show).setup().get();
		assertEquals("2/2", ((TextView) viewer.findViewById(R.id.tv_img_show_index)).getText().toString());
		viewer.findViewById(R.id.btn_img_show_save).performClick();
		// The save runs in the background and is reported by a toast that includes the saved path.
		Robo.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null
				&& ShadowToast.getTextOfLatestToast().contains(SquareConstants.STORAGE_PATH_IMG));
		String toast = ShadowToast.getTextOfLatestToast();
		// The path runs from the storage prefix to the end of the toast. The file must exist and
		// be non-empty.
		String path = toast.substring(toast.indexOf(SquareConstants.STORAGE_PATH_IMG)).trim();
		assertTrue(path, new File(path).length() > 0);
	}

	@Test
	public void aSharedPageOpensInTheWebScreen() {
		SquareFeedTest.login();
		// Source 1 and a JSON `Data` object with Title, Content, PhotoUrl and ShareUrl make this a
		// shared-page post, with no pictures.
		String page = NewsStore.detailUrl("9d1f3b5c-7e0a-4b2c-8d4e-6a8c0e2b4d01");
		JsonObject data = new JsonObject();
		data.addProperty("Title", "老街面馆开业八折");
		data.addProperty("Content", "全场八折");
		data.addProperty("PhotoUrl", "");
		data.addProperty("ShareUrl", page);
		postedByAnother("推荐一家面馆", "", 1, data.toString());
		ListView list = SquareFeedTest.feed();
		// the row shows the shared page: its title and text
		View row = SquareFeedTest.rowShown(list, "老街面馆开业八折");
		assertTrue(Screen.text(row).contains("全场八折"));
		assertEquals("老街面馆开业八折", ((TextView) row.findViewById(R.id.tv_link_title)).getText().toString());
		row.findViewById(R.id.rl_notice_link).performClick();
		Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(NormalWebActivity.class.getName(), web.getComponent().getClassName());
		// The web screen receives the page as a serialized `CusTomTable` under "custom", with the
		// share URL as its href and the title as its name.
		CusTomTable opened = (CusTomTable) web.getSerializableExtra("custom");
		assertEquals(page, opened.getHrefUrl());
		assertEquals("老街面馆开业八折", opened.getName());
	}
}
