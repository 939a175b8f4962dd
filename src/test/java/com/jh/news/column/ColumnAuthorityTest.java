/*
 * Tests the news component's IGetAuthority gate for menu items. Each test fetches the gate through
 * ImplerControl and reads the outcome from its boolean (true: refused and handled, false: the
 * caller goes on) and from the latest toast and dialog. The signed-out case needs no sign-in; the
 * signed-in cases sign in first. Two tests share firstTapAfterFirstSignIn, which rebuilds a
 * singleton so the sign-in runs as on a fresh install. Robo.server() runs once before the whole
 * class.
 */
package com.jh.news.column;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.jh.common.login.FreshStartApplication;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginAPPTypeManager;
import com.jh.common.login.LoginTest;
import com.jh.common.login.SharedPreferencesUtil;
import com.jh.component.getImpl.ImplerControl;
import com.jh.news.Screen;
import com.jh.news.SignIn;
import com.jh.placerTemplate.activity.MainActivity;
import com.jh.placerTemplate.placer.WidgetControler;
import com.jh.startpage.MainScreen;
import com.jh.templateinterface.menu.clickbinder.MenuBinder;
import com.jh.newsinterface.interfaces.IGetAuthority;
import com.jh.templateinterface.menu.clickbinder.JHMenuItem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import standin.test.Robo;

/**
 * The permission check that the more-menu and the main screen ask of the news component
 * (getImpl("NewsColumn", "IGetAuthority")) before opening a menu item; signed in, it goes by the
 * user's app groups (AppGroupUserQuerySV), fetched first on the screen in front when none are kept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshStartApplication.class)
public class ColumnAuthorityTest {

	@BeforeClass
	public static void server() {
		Robo.server();
	}

	@Test
	public void groupItemsAreRefusedWhenSignedOut() {
		IGetAuthority authority = (IGetAuthority) ImplerControl.getInstance().getImpl("NewsColumn", "IGetAuthority", null);
		JHMenuItem open = new JHMenuItem();
		// With an empty authority string the item is not gated.
		open.setAuthority("");
		JHMenuItem members = new JHMenuItem();
		members.setAuthority("[{\"GroupId\":\"7d1e2f3a-4b5c-4d6e-8f7a-9b0c1d2e3f40\",\"Name\":\"会员\"}]");
		// A note of a single space counts as blank, so the refusal shows the default text rather
		// than the space.
		members.setNavigateNote(" ");
		// an item for everyone opens (false: the caller goes on)
		assertFalse(authority.getAuthority(open));
		assertNull(ShadowToast.getTextOfLatestToast());
		// a group item is refused (true: handled here) with the default note when its own is blank
		assertTrue(authority.getAuthority(members));
		assertEquals("您无权限查看此栏目", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void signedInAnItemWithNoGroupsAndNoNoteIsRefusedWithTheDefaultNote() {
		SignIn.seededUser();
		IGetAuthority authority = (IGetAuthority) ImplerControl.getInstance().getImpl("NewsColumn", "IGetAuthority", null);
		JHMenuItem item = new JHMenuItem();
		item.setAuthority("[]");
		// Cleared so the assertion below sees only this check's toast and not one left by the
		// sign-in.
		ShadowToast.reset();
		assertTrue(authority.getAuthority(item));
		assertEquals("您无权限查看此栏目", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Builds a gated item naming one group, with an empty note so any refusal shows the default
	 * text. The group id is spliced into the JSON exactly as given.
	 */
	static JHMenuItem item(String groupId) {
		JHMenuItem item = new JHMenuItem();
		item.setAuthority("[{\"GroupId\":\"" + groupId + "\"}]");
		item.setNavigateNote("");
		return item;
	}

	@Test
	public void signedInTheGroupsAreFetchedOnTheMainScreenFirst() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		SignIn.seededUser();
		// as the login screen does on success: ask the user's identity in the app
		LoginAPPTypeManager.getInstance().getUserIdentity(null);
		// the main screen as a new process shows it (the widget pool and menu binder keep their first screen)
		for (Field f : new Field[] { WidgetControler.class.getDeclaredField("instance"), MenuBinder.class.getDeclaredField("binder") }) {
			// Both fields are private statics, hence setAccessible. Nulling them makes the next
			// MainActivity build its widgets and menu binder anew.
			f.setAccessible(true);
			f.set(null, null);
		}
		Activity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().windowFocusChanged(true).get();
		// Waits for a headline in the list and for the user's identity to be stored. The -1 is the
		// default passed to getInt, so any stored value ends the wait.
		Robo.waitUntil(() -> Screen.text(main).contains("城市地铁三号线今日开通")
				&& app.getSharedPreferences(SharedPreferencesUtil.IDENTITY, Context.MODE_PRIVATE).getInt("identity", -1) != -1);
		// no groups kept (as when the fetch at sign-in failed)
		app.getSharedPreferences("orgAuth", Context.MODE_PRIVATE).edit().clear().commit();
		IGetAuthority authority = (IGetAuthority) ImplerControl.getInstance().getImpl("NewsColumn", "IGetAuthority", null);
		ShadowToast.reset();
		// Not refused at once: with no groups kept, the gate answers false and starts a fetch
		// behind a loading dialog.
		assertFalse(authority.getAuthority(item("7d1e2f3a-4b5c-4d6e-8f7a-9b0c1d2e3f40")));
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		Robo.waitUntil(() -> !loading.isShowing());
		// a member of the item's group: nothing refused
		assertNull(ShadowToast.getTextOfLatestToast());
		// kept now: an item of a group the user is not in is refused at once
		assertTrue(authority.getAuthority(item("7d1e2f3a-4b5c-4d6e-8f7a-9b0c1d2e3f41")));
		assertEquals("您无权限查看此栏目", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aMemberIsLetInOnHisFirstSignIn() throws Exception {
		// his groups are kept by the sign-in: let in at once, with no fetch
		assertFalse(firstTapAfterFirstSignIn("13800138000"));
		// No loading dialog was shown, since ShadowDialog was reset just before the tap.
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aNonMemberIsRefusedOnHisFirstSignIn() throws Exception {
		// refused at once: the column does not open, the note shows
		assertTrue(firstTapAfterFirstSignIn("13900139000"));
		assertEquals("您无权限查看此栏目", ShadowToast.getTextOfLatestToast());
	}

	/** A user signs in for the first time from the open main screen and taps the 会员 group's column. */
	static boolean firstTapAfterFirstSignIn(String account) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// a fresh install: the user's identity, which the groups' request waits for, is not kept yet
		// (its manager, which keeps the application it was made with, made afresh as in a new process)
		Field manager = LoginAPPTypeManager.class.getDeclaredField("loginAPPTypeManager");
		manager.setAccessible(true);
		manager.set(null, null);
		Activity main = MainScreen.show();
		main.onWindowFocusChanged(true);
		MainScreen.columnsRead();
		// Signs in with the given account and a fixed password; the account decides whether the
		// user belongs to the item's group.
		LoginTest.signIn(account, "123456");
		// the sign-in's fetch of his groups has ended (its mark is kept last)
		Robo.waitUntil(() -> app.getSharedPreferences("orgAuth", Context.MODE_PRIVATE).contains("orgAuthObtain" + ILoginService.getIntance().getLoginUserId()));
		IGetAuthority authority = (IGetAuthority) ImplerControl.getInstance().getImpl("NewsColumn", "IGetAuthority", null);
		// Both are reset so the caller's assertions see only what the tap itself shows.
		ShadowToast.reset();
		ShadowDialog.reset();
		// Returns the gate's answer for the group item: true if refused, false if let in.
		return authority.getAuthority(item("7d1e2f3a-4b5c-4d6e-8f7a-9b0c1d2e3f40"));
	}
}
