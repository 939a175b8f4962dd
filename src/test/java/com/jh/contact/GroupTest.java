package com.jh.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ToggleButton;

import com.google.gson.JsonObject;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.FreshStartApplication;
import com.jh.common.login.LoginTest;
import com.jh.contact.group.database.GroupInfoHelper;
import com.jh.contact.group.model.QueryUserGroupDTO;
import com.jh.contact.group.setting.ContactGroupSettingActivity;
import com.jh.contact.group.web.ChoosePhotoInterface;
import com.jh.contact.group.web.GoBackInterface;
import com.jh.contact.group.web.GroupWebActivity;
import com.jh.contact.util.Constants;
import com.jh.contact.util.HttpUtils;
import com.jh.fragment.JHFragmentActivity;
import com.jh.templateinterface.menu.clickbinder.DefaultMenuClickHandler;
import com.jh.templateinterface.menu.clickbinder.JHMenuItem;
import com.pelmedor.commonlib.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import standin.server.ContactService;
import standin.test.Robo;

/**
 * Groups: open a group from the home menu and chat in it; a user who is no
 * member is shown the group's page instead, and cannot post to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshStartApplication.class)
public class GroupTest {
	public static final String MOUNTAIN = "e4f5a6b7-c8d9-4e0f-a1b2-c3d4e5f6a701";
	static final String BOOKS = "e4f5a6b7-c8d9-4e0f-a1b2-c3d4e5f6a702";

	@BeforeClass
	public static void server() {
		Robo.server();
	}

	/** Clicks the home menu's group item (business "contact", the group in "extended") and returns the screen started. */
	static Intent openFromMenu(String groupId, String name) {
		JHFragmentActivity home = Robolectric.buildActivity(JHFragmentActivity.class).setup().get();
		JHMenuItem item = new JHMenuItem();
		item.setId("menu-group");
		item.setName(name);
		item.setType("function");
		item.setBusiness("contact");
		item.setMoreentry("0");
		item.setInvokeClassName("");
		item.setConstructor("");
		item.setInvokeActivity("");
		item.setURL("");
		item.setExtended("{\"SquareId\":\"" + groupId + "\",\"SquareName\":\"" + name + "\",\"SquareIco\":\"\"}");
		assertTrue(new DefaultMenuClickHandler().click(home, item));
		Robo.waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void chatInAGroupOpenedFromTheMenu() throws Exception {
		LoginTest.signIn("13800138000", "123456");
		String me = ContextDTO.getCurrentUserId();
		Intent started = openFromMenu(MOUNTAIN, "登山爱好者");
		assertEquals(ContactDetailActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(MOUNTAIN, started.getStringExtra("squareid"));
		ContactDetailActivity chat = Robolectric.buildActivity(ContactDetailActivity.class, started).setup().get();
		assertEquals("登山爱好者", chat.getTitle().toString());
		ChatTest.send(chat, "明天几点集合？");
		Robo.waitUntil(() -> ChatTest.storedState("明天几点集合？") == 1);
		List<JsonObject> kept = ContactService.groupMessages(MOUNTAIN);
		assertEquals(me, kept.get(kept.size() - 1).get("From").getAsString());
		// the other member gets it
		JsonObject push = groupPushFor(ChatTest.OTHER, MOUNTAIN, "明天几点集合？");
		assertEquals(me, push.get("fromuid").getAsString());
		assertTrue(push.get("msg").getAsString().contains("明天几点集合？"));
		// the app's receipt of the group's answer mutes nothing: one-to-one messages still go
		ContactDetailActivity single = ChatTest.openChat();
		ChatTest.send(single, "我带水");
		Robo.waitUntil(() -> ChatTest.storedState("我带水") == 1);
		ChatTest.send(single, "你带伞");
		Robo.waitUntil(() -> ChatTest.storedState("你带伞") == 1);
	}

	/** Not a member: the menu opens the group's page, and a message to the group is refused (marked failed). */
	@Test
	public void aNonMemberIsShownTheGroupPageAndCannotPost() {
		LoginTest.signIn("13800138000", "123456");
		Intent started = openFromMenu(BOOKS, "读书会");
		assertEquals(GroupWebActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(started.getStringExtra("url").contains("AppSquare/Info"));
		assertTrue(started.getStringExtra("url").contains("squareId=" + BOOKS));
		ContactDetailActivity.startActivity(RuntimeEnvironment.getApplication(), BOOKS, "读书会", true,
				Constants.SCENE_TYPE_GROUP_SELF_BUILD_MESSAGE);
		ContactDetailActivity chat = Robolectric.buildActivity(ContactDetailActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		ChatTest.send(chat, "可以加入吗？");
		Robo.waitUntil(() -> ChatTest.storedState("可以加入吗？") == 2);
		assertTrue(ContactService.groupMessages(BOOKS).isEmpty());
	}

	/** The owner turns on join verification and the server does not take it: the toggle goes back, the kept setting stays. */
	@Test
	public void aJoinVerificationChangeTheServerDoesNotTakeIsNotKept() {
		LoginTest.signIn("13800138000", "123456");
		QueryUserGroupDTO info = new QueryUserGroupDTO();
		info.setId(MOUNTAIN);
		info.setName("登山爱好者");
		info.setAutoCheck(true);
		info.setTalking(true);
		GroupInfoHelper.getInstance(RuntimeEnvironment.getApplication()).insertGroupInfo(info);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ContactGroupSettingActivity.class);
		open.putExtra("groupId", MOUNTAIN);
		ContactGroupSettingActivity setting = Robolectric.buildActivity(ContactGroupSettingActivity.class, open).setup().get();
		ToggleButton approve = (ToggleButton) setting.findViewById(R.id.cc_contact_group_setting_approve_fuc_iv);
		Robo.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		approve.performClick();
		Robo.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(approve.isChecked());
		assertTrue(GroupInfoHelper.getInstance(RuntimeEnvironment.getApplication()).getGroupInfo(MOUNTAIN).isAutoCheck());
	}

	/** The group page asks to choose a photo (choosePhoto.clickOnPic, on the bridge's own thread): the chooser shows. */
	@Test
	public void groupPageShowsThePhotoChooser() throws Exception {
		GroupWebActivity page = Robolectric.buildActivity(GroupWebActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				GroupWebActivity.class).putExtra("url", HttpUtils.getUserSquaresURL())).setup().get();
		WebView view = ReflectionHelpers.getField(page, "webView");
		ChoosePhotoInterface choose = (ChoosePhotoInterface) shadowOf(view).getJavascriptInterface("choosePhoto");
		Thread bridge = new Thread(() -> choose.clickOnPic("jpg"));
		bridge.start();
		bridge.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	/** A link followed from the group page to a page of another host: that page's goBack does not close the group page. */
	@Test
	public void pageOfAnotherHostCannotCloseTheGroupPage() {
		GroupWebActivity page = Robolectric.buildActivity(GroupWebActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				GroupWebActivity.class).putExtra("url", HttpUtils.getUserSquaresURL())).setup().get();
		WebView view = ReflectionHelpers.getField(page, "webView");
		shadowOf(view).getWebViewClient().onPageStarted(view, "http://other.example/page.html", null);
		((GoBackInterface) shadowOf(view).getJavascriptInterface("goBack")).goBack();
		assertFalse(page.isFinishing());
	}

	/** Connects to the push socket as the user and returns the group's message with this text that it is given. */
	public static JsonObject groupPushFor(String userId, String groupId, String text) throws Exception {
		return ChatTest.receiveAs(userId, p -> "XNS_GROUP_MSG".equals(p.get("xns").getAsString())
				&& "PUSH_MSG".equals(p.get("cmd").getAsString()) && groupId.equals(p.get("groupid").getAsString())
				&& p.get("msg").getAsString().contains(text));
	}
}
