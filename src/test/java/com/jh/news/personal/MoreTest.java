/*
 * Drives the More page (SettingActivity), reached the way the main screen does it: the 更多 menu,
 * then its 设置 item. It checks the shown user name when signed out and signed in, and the screens
 * the page's buttons start. These are app settings, about, the contribute web page, and my orders.
 * Most checks read the next started intent from an activity's shadow, and next then creates that
 * screen from it. The app settings screens are checked by the values they store.
 */
package com.jh.news.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.jh.common.about.activity.FeedBackActivityNew;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.LoginActivity;
import com.jh.news.more.activity.AppAboutActivity;
import com.jh.news.more.activity.AppSettingActivity;
import com.jh.news.more.activity.PhotoLoadManagerActivity;
import com.jh.news.more.activity.SettingActivity;
import com.jh.news.more.activity.UploadChromeClient;
import com.jh.news.news.activity.SettingNotificationActivity;
import com.jh.news.usercenter.model.UserSettingHelper;
import com.jh.paymentcomponentinterface.model.CusTomTable;
import com.jh.startpage.MainScreen;
import com.pelmedor.commonlib.R;
import com.pelmedor.moremenu.MoreMenuActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.test.Robo;

/** The More page (SettingActivity), contributing an article, app settings, about. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	@BeforeClass
	public static void server() {
		Robo.server();
	}

	/** The screen the last click started, created. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		// Consumes the next started intent, so each call sees only the screen started after the
		// previous call.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// The screen is created from the real intent, so its extras reach it.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The More page as the main screen's 更多 menu opens it (its item 设置). */
	static SettingActivity more() {
		// MainScreen.opened gives the intent that the named item starts from the given screen; the
		// menu is built from the main screen's intent, and the More page from the menu's.
		Activity menu = Robolectric.buildActivity(MoreMenuActivity.class, MainScreen.opened(MainScreen.open(), "更多")).setup().get();
		return Robolectric.buildActivity(SettingActivity.class, MainScreen.opened(menu, "设置")).setup().get();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void moreShowsTheUserAndOpensSettingsAndAbout() {
		SettingActivity signedOut = more();
		// A More page created before sign-in shows the signed-out placeholder.
		assertEquals("未登录", text(signedOut, R.id.userName));
		PersonalTest.signIn();
		SettingActivity screen = more();
		// A new page is needed after sign-in, and the name fills in asynchronously, hence the
		// wait.
		Robo.waitUntil(() -> "张明".equals(text(screen, R.id.userName)));
		screen.findViewById(R.id.btnGoAppSetting).performClick();
		next(screen, AppSettingActivity.class);
		screen.findViewById(R.id.btnGoAppAbout).performClick();
		AppAboutActivity about = next(screen, AppAboutActivity.class);
		// The version line starts with the current-version label string; the rest of the line is
		// not checked.
		assertTrue(text(about, R.id.activity_about_version).startsWith(about.getString(R.string.current_version_code)));
	}

	@Test
	public void contributeOpensTheSignedInUsersPage() {
		// signed out the login screen opens instead
		SettingActivity signedOut = more();
		// The contribute entry needs a user: signed out it starts LoginActivity.
		signedOut.findViewById(R.id.setting_manager_info).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());
		String userId = PersonalTest.signIn();
		SettingActivity screen = more();
		screen.findViewById(R.id.setting_manager_info).performClick();
		UploadChromeClient page = next(screen, UploadChromeClient.class);
		String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
		// The contribute page loads a URL carrying the org, the signed-in user, the current
		// session and fm=1.
		assertTrue(url, url.contains("NewsAddress/MApp/FromApp?orgId="));
		assertTrue(url, url.contains("&userId=" + userId + "&sessionId=" + ContextDTO.getCurrentSessionId() + "&fm=1"));
	}

	@Test
	public void myOrdersOpenFromTheMorePage() {
		String userId = PersonalTest.signIn();
		SettingActivity screen = more();
		// The orders entry must be visible for a signed-in user before it can be clicked.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.btnOrderform).getVisibility());
		screen.findViewById(R.id.btnOrderform).performClick();
		// The order list is passed as a CusTomTable under the "custom" extra, with its name and
		// URL.
		CusTomTable orders = (CusTomTable) shadowOf(screen).getNextStartedActivity().getSerializableExtra("custom");
		assertEquals("我的订单", orders.getName());
		assertTrue(orders.getHrefUrl(), orders.getHrefUrl().contains("Mobile/MyOrderList?user=" + userId));
	}

	@Test
	public void appSettingsKeepImageModeAndNotifications() {
		AppSettingActivity settings = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
		// nothing cached yet
		settings.findViewById(R.id.setting_clear_cache).performClick();
		// Before anything is cached, clearing shows the no_cache toast.
		assertEquals(settings.getString(R.string.no_cache), ShadowToast.getTextOfLatestToast());
		// image mode: no pictures
		settings.findViewById(R.id.setting_photo_load_manage).performClick();
		PhotoLoadManagerActivity photos = next(settings, PhotoLoadManagerActivity.class);
		photos.findViewById(R.id.alwaysnoimage_rl).performClick();
		// Choosing never-load-images stores 3 for the no-always setting and 0 for the always
		// setting.
		assertEquals(3, UserSettingHelper.getLoadImageType_noAlways(photos));
		assertEquals(0, UserSettingHelper.getLoadImageType_always(photos));
		// notifications: pushes off
		settings.findViewById(R.id.setting_notification).performClick();
		SettingNotificationActivity notifications = next(settings, SettingNotificationActivity.class);
		notifications.findViewById(R.id.push_message_enable).performClick();
		// Read with default true, so false proves that the switch wrote the preference.
		assertFalse(notifications.getSharedPreferences(SettingNotificationActivity.SP_TABLE_NAME, Context.MODE_PRIVATE)
				.getBoolean(SettingNotificationActivity.PUSH_KEY, true));
	}

	@Test
	public void feedbackFromAboutNeedsASignedInUser() {
		AppAboutActivity signedOut = Robolectric.buildActivity(AppAboutActivity.class).setup().get();
		// Feedback from About also needs a user: signed out it starts LoginActivity, signed in it
		// starts FeedBackActivityNew.
		signedOut.findViewById(R.id.feedback_ll).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());
		PersonalTest.signIn();
		AppAboutActivity about = Robolectric.buildActivity(AppAboutActivity.class).setup().get();
		about.findViewById(R.id.feedback_ll).performClick();
		assertEquals(FeedBackActivityNew.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
	}
}
