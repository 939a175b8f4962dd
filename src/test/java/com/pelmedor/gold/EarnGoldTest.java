/*
 * Robolectric tests of the earning side of the gold page. openGoldPage() reaches GoldMainActivity
 * through the "gold" component's IStartGoldPage, and earnTab() waits until the earn grid holds the
 * two items these tests expect. GoldReflection drives the new-earn task and the red-dot manager
 * directly and clears earn records after every test. The tests cover opening an earn item's web
 * page, the red dot for a game not yet played, the login nudge shown to a guest, and a
 * notice-opened page while signed out.
 */
package com.pelmedor.gold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.BrateBex.GoldReflection;
import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.login.FreshStartApplication;
import com.jh.common.login.LoginActivity;
import com.jh.common.login.LoginTest;
import com.jh.component.getImpl.ImplerControl;
import com.norradex.goldappInterface.interfaces.IStartGoldPage;
import com.pelmedor.commonlib.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.test.Robo;
import standin.test.SeededTest;

/** Earning gold: the earn list of the gold page, an earn page, the new-earn red dot, the login nudge for guests. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshStartApplication.class)
public class EarnGoldTest extends SeededTest {

	/**
	 * Earn records survive between tests, so they are cleared after each one to keep the red-dot
	 * checks from seeing an earlier test's plays.
	 */
	@After
	public void clearEarns() {
		GoldReflection.executeClearEarns(RuntimeEnvironment.getApplication());
	}

	/**
	 * Robo.started captures the intent that startGoldPage starts, and the page is then built from
	 * that intent.
	 */
	private static GoldMainActivity openGoldPage() {
		return Robolectric.buildActivity(GoldMainActivity.class, Robo.started(from -> ((IStartGoldPage) ImplerControl
				.getInstance().getImpl("gold", "IStartGoldPage", null)).startGoldPage(from))).setup().get();
	}

	/** The "赚金币" tab, once its grid is filled from GetGames. */
	private static GridView earnTab(GoldMainActivity page) {
		// The grid is filled only after the earn tab is chosen and GetGames answers, so the wait
		// checks for exactly two items.
		page.findViewById(R.id.tip_layout_earn).performClick();
		GridView grid = (GridView) page.findViewById(R.id.earn_methods_gold_gv);
		Robo.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		return grid;
	}

	private static String name(View item) {
		return ((TextView) item.findViewById(R.id.earn_item_name)).getText().toString();
	}

	@Test
	public void earnItemOpensItsPage() {
		LoginTest.signIn("13800138000", "123456");
		GoldMainActivity page = openGoldPage();
		GridView grid = earnTab(page);
		// getView with a null convertView builds a fresh item, so it shows the adapter's current
		// state.
		View item = grid.getAdapter().getView(0, null, grid);
		assertEquals("刮刮乐", name(item));
		assertEquals("每日签到", name(grid.getAdapter().getView(1, null, grid)));

		item.performClick();
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(BaseWebContentActivity.class.getName(), intent.getComponent().getClassName());
		// The game page's address is GameAddress plus "Game/GuaGuale" with the app id as a query
		// parameter.
		String url = AddressConfig.getInstance().getAddress("GameAddress") + "Game/GuaGuale?appId=" + AppSystem.getInstance().getAppId();
		assertEquals(url, intent.getStringExtra("url"));
		// The earn page is built from the captured intent. Its title and the URL its WebView loads
		// must both match the item.
		BaseWebContentActivity game = Robolectric.buildActivity(BaseWebContentActivity.class, intent).setup().get();
		assertEquals("刮刮乐", ((TextView) game.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(url, shadowOf((WebView) game.findViewById(R.id.gold_webview)).getLastLoadedUrl());
	}

	@Test
	public void newEarnDotForGamesNotPlayed() {
		LoginTest.signIn("13800138000", "123456");
		Activity news = Robolectric.buildActivity(Activity.class).setup().get();
		// A one-element array lets the callback lambda hand its result back to the test thread.
		List<?>[] got = new List<?>[1];
		BaseTask task = GoldReflection.newInstanceGetNoUserEarnTask(news, datas -> got[0] = datas);
		GoldReflection.executeExecGetNoUserEarnTask(news, true, task);
		Robo.waitUntil(() -> got[0] != null);
		// Only the scratch game is reported as not yet played.
		assertEquals(Arrays.asList("GuaGuale"), got[0]);
		assertTrue(GoldReflection.executeGetManagerAndShowNewEarnSpot(news));

		GoldMainActivity page = openGoldPage();
		// The red dot on the earn tab follows the manager's answer.
		assertEquals(View.VISIBLE, page.findViewById(R.id.tip_iv).getVisibility());
		GridView grid = earnTab(page);
		View scratch = grid.getAdapter().getView(0, null, grid);
		// Inside the grid, only the unplayed game carries the dot.
		assertEquals(View.VISIBLE, scratch.findViewById(R.id.earn_item_spot).getVisibility());
		assertEquals(View.GONE, grid.getAdapter().getView(1, null, grid).findViewById(R.id.earn_item_spot).getVisibility());

		// Clicking the item counts as playing it, so the manager stops asking for the dot and a
		// freshly built item hides it.
		scratch.performClick();
		assertFalse(GoldReflection.executeGetManagerAndShowNewEarnSpot(news));
		assertEquals(View.GONE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.earn_item_spot).getVisibility());
	}

	@Test
	public void guestSeesAnonymousGoldAndIsNudgedToLogIn() {
		LoginTest.anonymousLoginDone();
		GoldMainActivity page = openGoldPage();
		TextView marquee = (TextView) page.findViewById(R.id.tv_marquee);
		// The marquee text arrives from the server. The wait ends when it names one user earning.
		Robo.waitUntil(() -> marquee.getText().toString().contains("1位用户正在赚金币"));
		assertEquals("0", ((TextView) page.findViewById(R.id.tv_user_golds)).getText().toString());

		GridView grid = earnTab(page);
		// The nudge dialog appears only after a delay, so one second of main-looper time is run
		// first.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		AlertDialog nudge = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("注册账号并登录，立即领取您累积的金币，还有更多金币玩法等您来！", shadowOf(nudge).getMessage().toString());
		nudge.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the posted work of the button click before the started screen is read.
		ShadowLooper.idleMainLooper();
		assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		// As a guest, an earn item leads to the login screen rather than to its page.
		grid.getAdapter().getView(0, null, grid).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	/** An earn page opened from a notice while signed out asks for a login; back then closes it. */
	@Test
	public void noticePageSignedOutClosesOnBack() {
		// The "notify" extra marks the page as opened from a notice. No sign-in is done first, so
		// the page meets a signed-out user.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseWebContentActivity.class).putExtra("notify", true)
				.putExtra("url", AddressConfig.getInstance().getAddress("GameAddress") + "Game/GuaGuale?appId=" + AppSystem.getInstance().getAppId());
		ActivityController<BaseWebContentActivity> game = Robolectric.buildActivity(BaseWebContentActivity.class, intent).setup();
		assertEquals(LoginActivity.class.getName(), shadowOf(game.get()).getNextStartedActivity().getComponent().getClassName());
		// Both key-down and key-up are sent, so the test holds whichever of the two the page
		// reacts to.
		game.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(game.get().isFinishing());
		// Destroying the controller ends the activity's lifecycle before the next test.
		game.destroy();
	}
}
