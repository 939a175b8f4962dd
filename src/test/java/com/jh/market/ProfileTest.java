/*
 * Checks another user's profile details and the per-field visibility setting. A field set so that
 * only its owner sees it is kept by the back end, reaches other users blank, and still shows to
 * its owner. profileRows opens a profile through FriendsTest and collects its key/value rows.
 * visibilityRows opens the visibility screen from the Intent the settings action starts, and maps
 * each field label to its value view. Users are switched by signing in again, so each profileRows
 * call reflects whoever is signed in at that point.
 */
package com.jh.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.BrateBex.ContactReflection;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.FreshStartApplication;
import com.jh.common.login.LoginTest;
import com.jh.contact.ChatTest;
import com.jh.contact.friend.model.UserInfo;
import com.jh.market.friends.activity.UserDetailActivity;
import com.jh.market.friends.activity.VisibleSettingActivity;
import com.pelmedor.commonlib.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.test.Robo;

/** Profiles and who can see my info (VisibleSettingActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshStartApplication.class)
public class ProfileTest {

	@BeforeClass
	public static void server() {
		Robo.server();
	}

	/** The rows of the profile's detail list (name -> value) once GetUserInfo has filled them. */
	static Map<String, String> profileRows(String userId, String name) {
		UserDetailActivity profile = FriendsTest.openProfile(userId, name);
		ListView list = (ListView) profile.findViewById(R.id.user_detail_list);
		Map<String, String> rows = new LinkedHashMap<String, String>();
		// The map is cleared at the start of every check, so rows from an earlier partial adapter
		// state never linger. The check holds once at least one UserInfo row is present. It
		// assumes the adapter is already set.
		Robo.waitUntil(() -> {
			rows.clear();
			ListAdapter a = list.getAdapter();
			for (int i = 0; i < a.getCount(); i++) {
				if (a.getItem(i) instanceof UserInfo) {
					// LinkedHashMap keeps the list's order; if a key appears twice, the later
					// value wins.
					rows.put(((UserInfo) a.getItem(i)).getKey(), ((UserInfo) a.getItem(i)).getValue());
				}
			}
			return !rows.isEmpty();
		});
		return rows;
	}

	/** The visibility setting screen as the settings page opens it; its rows (field -> shown value). */
	static Map<String, TextView> visibilityRows() {
		// The started Intent is first asserted to target VisibleSettingActivity, then used to
		// build that screen, so the screen gets whatever extras the settings action put in it.
		Intent started = Robo.started(ContactReflection::setMyselfInfoVisible);
		assertEquals(VisibleSettingActivity.class.getName(), started.getComponent().getClassName());
		VisibleSettingActivity screen = Robolectric.buildActivity(VisibleSettingActivity.class, started).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.lv_visible);
		Robo.waitUntil(() -> list.getAdapter().getCount() > 1);
		list.measure(0, 0);
		// A 1600-pixel height gives every row room to become a child view. A row left outside the
		// laid-out area would get no child and would be missing from the map, which is expected to
		// hold 4 fields.
		list.layout(0, 0, 480, 1600);
		Map<String, TextView> rows = new LinkedHashMap<String, TextView>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView key = (TextView) list.getChildAt(i).findViewById(R.id.tv_visible_key);
			// Children without a key view are skipped, so only field rows go into the map.
			if (key != null) {
				rows.put(key.getText().toString(), (TextView) list.getChildAt(i).findViewById(R.id.tv_visible_value));
			}
		}
		return rows;
	}

	@Test
	public void viewAnotherUsersProfile() {
		LoginTest.signIn("13800138000", "123456");
		Map<String, String> rows = profileRows(ChatTest.OTHER, "李华");
		assertEquals("13900139000", rows.get("电话"));
		assertEquals("lihua@example.com", rows.get("邮箱"));
		assertEquals("登山", rows.get("爱好"));
	}

	/** A field set to "only me" is kept, shown so on the screen again, and left out of the profile others see. */
	@Test
	public void aFieldVisibleOnlyToMeIsHiddenFromOthers() {
		LoginTest.signIn("13800138000", "123456");
		String me = ContextDTO.getCurrentUserId();
		Map<String, TextView> rows = visibilityRows();
		assertEquals(4, rows.size());
		assertEquals("所有人可见", rows.get("电话").getText().toString());
		// Clicking the phone value opens a popup. Its self-only option is then clicked, and that
		// click must also dismiss the popup.
		rows.get("电话").performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.tv_visible_self).performClick();
		assertFalse(pop.isShowing());
		// kept by the back end: the screen opened again shows it
		Robo.waitUntil(() -> "仅自己可见".equals(visibilityRows().get("电话").getText().toString()));
		// another user no longer sees the phone, but still the rest
		LoginTest.signIn("13900139000", "123456");
		Map<String, String> seen = profileRows(me, "张明");
		// The hidden phone reaches the other user as an empty string, not as a missing key.
		assertEquals("", seen.get("电话"));
		assertEquals("zhangming@example.com", seen.get("邮箱"));
		assertEquals("摄影", seen.get("爱好"));
		// the user himself still sees it
		LoginTest.signIn("13800138000", "123456");
		assertEquals("13800138000", profileRows(me, "张明").get("电话"));
	}
}
