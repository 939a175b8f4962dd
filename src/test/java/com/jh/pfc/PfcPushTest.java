/*
 * Tests pushes to the public account and what the user does with the messages. Helpers shared with
 * PfcMediaTest unwrap the list adapter, build row views by position, and find a message by its
 * first item. stored reads the signed-in user's rows straight from pfc.db. The tests publish
 * through PfcService and then poll either the open screen's list or the database, because delivery
 * is asynchronous. Rows built by row() are clicked or long-pressed, and the dialogs or intents
 * this starts are inspected.
 */
package com.jh.pfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.FreshStartApplication;
import com.jh.common.login.LoginTest;
import com.jh.pfc.activity.CommWebActivity;
import com.jh.pfc.activity.MainActivity;
import com.jh.pfc.database.DBHelper;
import com.jh.pfc.openInterface.InitInterface;
import com.jh.pfc.refresh.PullToRefreshListView;
import com.jh.platformComponentInterface.Interface.IMessageListener;
import com.jh.platformComponentInterface.model.MessageItemModel;
import com.jh.platformComponentInterface.model.MessageModel;
import com.pelmedor.commonlib.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.server.PfcService;
import standin.test.Robo;

/**
 * Pushes of the public account and what the user does with the messages: history, forwarding, deleting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshStartApplication.class)
public class PfcPushTest {

	@BeforeClass
	public static void server() {
		Robo.server();
	}

	/**
	 * The pull-to-refresh view wraps a ListView whose adapter becomes a HeaderViewListAdapter once
	 * a header or footer is added. Unwrapping it makes positions count messages only.
	 */
	static ListAdapter messages(MainActivity main) {
		ListView lv = ((PullToRefreshListView) main.findViewById(R.id.pfc_message_list)).getRefreshableView();
		ListAdapter a = lv.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/**
	 * Builds a new view for the position from the adapter instead of finding an on-screen child,
	 * so it works for rows that were never laid out.
	 */
	static View row(MainActivity main, int position) {
		ListView lv = ((PullToRefreshListView) main.findViewById(R.id.pfc_message_list)).getRefreshableView();
		return messages(main).getView(position, null, lv);
	}

	/** Titles or texts of the user's stored messages in pfc.db. */
	public static List<String> stored(String column) {
		List<String> out = new ArrayList<String>();
		// column is joined into the SQL as given, so callers pass a column name such as title or
		// content. The owner is bound as an argument and is the signed-in user's id.
		Cursor c = DBHelper.getInstance(RuntimeEnvironment.getApplication()).mDB.rawQuery(
				"select " + column + " from message where ownerId = ?", new String[] { ContextDTO.getCurrentUserId() });
		try {
			while (c.moveToNext()) {
				out.add(c.getString(0));
			}
		} finally {
			// The cursor is closed in finally, even when a read throws.
			c.close();
		}
		return out;
	}

	/**
	 * Builds a NEWS body with an Articles array of one article: the given title and url, a fixed
	 * description and an empty picture address.
	 */
	private static String news(String title, String url) {
		JsonObject article = new JsonObject();
		article.addProperty("Title", title);
		article.addProperty("Description", "本报讯");
		article.addProperty("PicUrl", "");
		article.addProperty("Url", url);
		JsonArray articles = new JsonArray();
		articles.add(article);
		JsonObject msg = new JsonObject();
		msg.add("Articles", articles);
		return msg.toString();
	}

	/** Position of the message whose first item has this title, text or address, -1 when the list has none. */
	static int find(MainActivity main, String text) {
		// Positions refer to the unwrapped adapter, the same ones row() takes.
		ListAdapter a = messages(main);
		for (int i = 0; i < a.getCount(); i++) {
			// Each item must be a MessageModel with at least one item model; only the first is
			// compared, and an empty list would throw.
			MessageItemModel item = ((MessageModel) a.getItem(i)).getItemModels().get(0);
			// Comparing four fields lets one helper find texts by content, news by title or url,
			// and media by local path.
			if (text.equals(item.getTitle()) || text.equals(item.getContent()) || text.equals(item.getUrl())
					|| text.equals(item.getLocalpath())) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void aNewsPushShowsOnTheOpenScreenAndOpens() {
		LoginTest.signIn("13800138000", "123456");
		MainActivity main = PfcAccountTest.openAccount();
		// Published while the screen is open, so the message should appear in its list.
		PfcService.publish(AppSystem.getInstance().getAppId(), "NEWS", news("人民路今日通车", "http://127.0.0.1:18080/pfc/road.html"));
		Robo.waitUntil(() -> find(main, "人民路今日通车") >= 0);
		// A message shown on the open screen is also saved in pfc.db.
		assertTrue(stored("title").contains("人民路今日通车"));
		View row = row(main, find(main, "人民路今日通车"));
		assertEquals("人民路今日通车", ((TextView) row.findViewById(R.id.message_title)).getText().toString());
		// a tap opens the article in the web screen
		row.findViewById(R.id.only_one_layout).performClick();
		// The tap starts the web screen at once, so the intent is read without polling.
		Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CommWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://127.0.0.1:18080/pfc/road.html", web.getStringExtra("news_url"));
	}

	/** A news push without an article array shows nothing; the screen goes on listing later pushes. */
	@Test
	public void aNewsPushWithoutArticlesIsLeftOut() {
		LoginTest.signIn("13800138000", "123456");
		MainActivity main = PfcAccountTest.openAccount();
		// An empty object has no Articles array. The valid news published right after it must
		// still appear, which shows the bad push did not stop later ones.
		PfcService.publish(AppSystem.getInstance().getAppId(), "NEWS", "{}");
		PfcService.publish(AppSystem.getInstance().getAppId(), "NEWS", news("滨江公园开放", "http://127.0.0.1:18080/pfc/park.html"));
		Robo.waitUntil(() -> find(main, "滨江公园开放") >= 0);
	}

	@Test
	public void aTextPushIsKeptForLaterThenForwardedAndDeleted() {
		LoginTest.signIn("13800138000", "123456");
		// pushed while the account screen is closed: stored in pfc.db
		PfcService.publish(AppSystem.getInstance().getAppId(), "TEXT", "明早八点全员例会");
		// Polls the database rather than a list, since nothing on screen receives this push.
		Robo.waitUntil(() -> stored("content").contains("明早八点全员例会"));
		List<MessageItemModel> forwarded = new ArrayList<MessageItemModel>();
		// The listener goes on the InitInterface singleton before the screen opens, and the
		// forward action hands the message item to it.
		InitInterface.getInstance().setOnMsgForwardListener(new IMessageListener.OnMsgForwardListener() {
			@Override
			public void onMsgForward(MessageItemModel item) {
				forwarded.add(item);
			}
		});
		// the screen shows it from the history
		MainActivity main = PfcAccountTest.openAccount();
		Robo.waitUntil(() -> find(main, "明早八点全员例会") >= 0);
		// The count is taken before deleting, so the check can show that exactly one row left.
		int count = messages(main).getCount();
		View row = row(main, find(main, "明早八点全员例会"));
		assertEquals("明早八点全员例会", ((TextView) row.findViewById(R.id.tv_text)).getText().toString());
		// long press, forward
		row.findViewById(R.id.tv_text).performLongClick();
		// The long press opens a dialog, and the latest dialog is the one just shown.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_forward).performClick();
		assertEquals("明早八点全员例会", forwarded.get(0).getContent());
		// long press, delete: gone from the list and from pfc.db
		row.findViewById(R.id.tv_text).performLongClick();
		// The same row view is pressed again; its listeners still refer to this message even
		// though it was built outside the list.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
		assertEquals(count - 1, messages(main).getCount());
		assertEquals(-1, find(main, "明早八点全员例会"));
		// Deletion removes the row from pfc.db as well as from the adapter.
		assertFalse(stored("content").contains("明早八点全员例会"));
	}
}
