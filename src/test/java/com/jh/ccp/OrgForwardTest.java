/*
 * Drives three forwarding flows under Robolectric: a page shared through the chat platform's
 * IChooseCCPUser implementation, a link forwarded from ShareLinkActivity's menu, and a plain-text
 * ACTION_SEND resolved to UserInfoListActivity. Each flow signs in through OrgLoginTest.signInOrg
 * and opens the address book. It then builds the picker activity from the intent the previous
 * screen started, and taps the colleague's row. sentLink polls the local chat store for the
 * resulting link row, and assertSent compares that row with the last message CcpService holds, so
 * the stored and sent content strings must match exactly.
 */
package com.jh.ccp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jh.ccp.activity.ChatActivity;
import com.jh.ccp.activity.RecentContactsActivity;
import com.jh.ccp.activity.ShareLinkActivity;
import com.jh.ccp.activity.UserInfoListActivity;
import com.jh.ccp.bean.ChatEntity;
import com.jh.ccp.bean.NoticeLinkTypeDTO;
import com.jh.ccp.dao.ChatContentDao;
import com.jh.chatPlatformInterface.interfaces.IChooseCCPUser;
import com.jh.component.getImpl.ImplerControl;
import com.jh.util.GsonUtil;
import com.pelmedor.commonlib.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.server.CcpService;
import standin.test.Robo;

/** A page or a link is forwarded to a recent chat or a colleague, sent as a link message. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CcpFreshApplication.class)
public class OrgForwardTest {

	/**
	 * Runs once for the whole class, so later tests see messages left by earlier ones; this is why
	 * sentLink matches rows by address instead of taking the newest row.
	 */
	@BeforeClass
	public static void server() {
		Robo.server();
	}

	/** The link message to 王芳 with this address once the message center took it, null before. */
	private static ChatEntity sentLink(String url) {
		// Reads the whole conversation between ZHANG and WANG and returns the first row with
		// filetype 5, isfail 2 and a content string that, parsed as NoticeLinkTypeDTO, carries
		// exactly this url. Rows from other tests with other addresses are skipped, and callers
		// poll it through Robo.waitUntil because the row appears asynchronously.
		for (ChatEntity e : ChatContentDao.getInstance(RuntimeEnvironment.getApplication()).findChatContents(
				OrgLoginTest.ZHANG, OrgLoginTest.WANG, 0)) {
			if (e.getFiletype() == 5 && e.getIsfail() == 2
					&& url.equals(GsonUtil.parseMessage(e.getContent(), NoticeLinkTypeDTO.class).getUrl())) {
				return e;
			}
		}
		// Null when no row matches yet, which the waitUntil conditions treat as not done.
		return null;
	}

	/**
	 * Takes the last message in CcpService.messages(), which must be addressed To WANG. Its Msg
	 * field is a JSON string that is parsed a second time, and it must hold filetype 5 and the
	 * same content text as the local row. The check assumes nothing else reached CcpService
	 * between the send and this call.
	 */
	private static void assertSent(ChatEntity link) {
		JsonObject kept = CcpService.messages().get(CcpService.messages().size() - 1);
		assertEquals(OrgLoginTest.WANG, kept.get("To").getAsString());
		JsonObject body = JsonParser.parseString(kept.get("Msg").getAsString()).getAsJsonObject();
		assertEquals(5, body.get("filetype").getAsInt());
		assertEquals(link.getContent(), body.get("content").getAsString());
	}

	/** Taps 王芳, the second of the list's two rows. */
	private static void pickWang(ListView list) {
		// Waits for exactly two rows and checks that row 1 renders the colleague's name via
		// OrgChatTest.texts before clicking it. performItemClick with a null view, position 1 and
		// id 0 fires the list's item click listener without a real touch.
		Robo.waitUntil(() -> list.getAdapter().getCount() == 2);
		assertTrue(OrgChatTest.texts(list.getAdapter().getView(1, null, list)).contains("王芳"));
		list.performItemClick(null, 1, 0);
	}

	/** A web page's share (ChooseCCPUserController) lets the user pick a recent chat. */
	@Test
	public void aPageIsSharedToARecentChat() throws Exception {
		// Signing in and then receiving one message from WANG makes him a recent chat, and the
		// wait on OrgChatTest.stored ensures his row exists before the picker loads.
		OrgLoginTest.signInOrg("13800138000", "123456");
		OrgContactsTest.openAddressBook();
		OrgChatTest.sendAs(OrgLoginTest.WANG, OrgChatTest.text(OrgLoginTest.WANG, OrgLoginTest.ZHANG, "春游的稿子写好了吗"));
		Robo.waitUntil(() -> OrgChatTest.stored(OrgLoginTest.WANG, "春游的稿子写好了吗") != null);
		// A bare, fully set-up Activity acts as the sharing page; transDiary starts the picker
		// from it, so the next started intent is read from this activity's shadow.
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		// Looked up through ImplerControl under the chatPlatform key, so the test reaches the
		// controller through the same registry as the app.
		IChooseCCPUser choose = (IChooseCCPUser) ImplerControl.getInstance().getImpl("chatPlatform", IChooseCCPUser.InterfaceName, null);
		String url = "http://127.0.0.1:18080/diary/spring.html";
		// The title passed here is what the stored link's getTitle must return below; the last
		// argument is an empty string.
		choose.transDiary(page, url, "春游日记", "周末去了西湖", "");
		RecentContactsActivity recent = Robolectric.buildActivity(RecentContactsActivity.class,
				shadowOf(page).getNextStartedActivity()).setup().get();
		ListView list = (ListView) recent.findViewById(R.id.list_view);
		// the "start a chat" row, then the recent chat
		pickWang(list);
		// The tap both opens ChatActivity for WANG and sends the link, so the intent is checked
		// before waiting for the message.
		Intent chat = shadowOf(recent).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(OrgLoginTest.WANG, chat.getStringExtra("chatId"));
		Robo.waitUntil(() -> sentLink(url) != null);
		assertEquals("春游日记", GsonUtil.parseMessage(sentLink(url).getContent(), NoticeLinkTypeDTO.class).getTitle());
		assertSent(sentLink(url));
	}

	/** A link opened from a chat (LinkView) is forwarded from its page's menu to a colleague of the address book. */
	@Test
	public void aLinkIsForwardedFromItsPageToAColleague() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		OrgLoginTest.signInOrg("13800138000", "123456");
		OrgContactsTest.openAddressBook();
		NoticeLinkTypeDTO link = new NoticeLinkTypeDTO();
		link.setTitle("人民路今日通车");
		String url = "http://127.0.0.1:18080/pfc/road.html";
		link.setUrl(url);
		Intent open = new Intent(app, ShareLinkActivity.class);
		// putExtra accepts the DTO only because NoticeLinkTypeDTO is Serializable or Parcelable;
		// ShareLinkActivity reads it back under the noticeLink key.
		open.putExtra("noticeLink", link);
		ShareLinkActivity page = Robolectric.buildActivity(ShareLinkActivity.class, open).setup().get();
		assertEquals("人民路今日通车", page.getSupportActionBar().getTitle().toString());
		// The forward menu item starts UserInfoListActivity, and that same intent builds the
		// picker, so any extras ShareLinkActivity added reach it unchanged.
		shadowOf(page).clickMenuItem(R.id.menu_link_forward);
		Intent pick = shadowOf(page).getNextStartedActivity();
		assertEquals(UserInfoListActivity.class.getName(), pick.getComponent().getClassName());
		UserInfoListActivity users = Robolectric.buildActivity(UserInfoListActivity.class, pick).setup().get();
		ListView list = (ListView) users.findViewById(R.id.list_view);
		// the groups row, then the colleagues but oneself
		pickWang(list);
		// Only the chat intent's chatId is checked here; the link itself is found by its address
		// in sentLink.
		assertEquals(OrgLoginTest.WANG, shadowOf(users).getNextStartedActivity().getStringExtra("chatId"));
		Robo.waitUntil(() -> sentLink(url) != null);
		assertSent(sentLink(url));
	}

	/** Another app shares a text with an address: the system offers the colleague list, which sends it as a link. */
	@Test
	public void aTextSharedFromAnotherAppGoesToAColleague() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		OrgLoginTest.signInOrg("13800138000", "123456");
		OrgContactsTest.openAddressBook();
		String url = "http://127.0.0.1:18080/pfc/fair.html";
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT, "周末书市 " + url);
		// The first activity that accepts a text/plain ACTION_SEND must be UserInfoListActivity,
		// which depends on the manifest's intent filter.
		List<ResolveInfo> targets = app.getPackageManager().queryIntentActivities(share, 0);
		assertEquals(UserInfoListActivity.class.getName(), targets.get(0).activityInfo.name);
		// Makes the implicit share explicit, so Robolectric can build the activity while the
		// action, type and text extra stay as another app would send them.
		share.setClassName(app, targets.get(0).activityInfo.name);
		UserInfoListActivity users = Robolectric.buildActivity(UserInfoListActivity.class, share).setup().get();
		ListView list = (ListView) users.findViewById(R.id.list_view);
		// The same two-row wait and tap as pickWang, without its name check.
		Robo.waitUntil(() -> list.getAdapter().getCount() == 2);
		list.performItemClick(null, 1, 0);
		assertEquals(OrgLoginTest.WANG, shadowOf(users).getNextStartedActivity().getStringExtra("chatId"));
		Robo.waitUntil(() -> sentLink(url) != null);
		// The text before the address, trailing space included, comes back as webContent, so the
		// shared text is split at the address and the prefix is kept unchanged.
		assertEquals("周末书市 ", GsonUtil.parseMessage(sentLink(url).getContent(), NoticeLinkTypeDTO.class).getWebContent());
		assertSent(sentLink(url));
	}
}
