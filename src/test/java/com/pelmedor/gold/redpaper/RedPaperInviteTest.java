/*
 * Drives the gold component's IstartRedPaperView with a plain host activity that the
 * ActivityManager shadow reports as the front task. On a user's first start it opens
 * ShowRedPaperEveryday and stores true under the user id in the REDPAPER_USERID preferences. On
 * later starts it opens LotteryDialogNew with the next ad-quiz lottery from the seeded data. Every
 * started intent is taken with getNextStartedActivity, which removes it, so the helpers take each
 * one exactly once.
 */
package com.pelmedor.gold.redpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.jh.common.app.application.AddressConfig;
import com.jh.common.login.FreshStartApplication;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.jh.common.login.LoginTest;
import com.jh.component.getImpl.ImplerControl;
import com.norradex.goldappInterface.interfaces.IstartRedPaperView;
import com.pelmedor.commonlib.R;
import com.pelmedor.gold.BaseWebContentActivity;
import com.pelmedor.gold.lottery.adlottery.LotteryDialogNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import standin.test.Robo;
import standin.test.SeededTest;

/** The red-packet invite (IstartRedPaperView): first a login invite, on later starts an ad-quiz lottery offer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshStartApplication.class)
public class RedPaperInviteTest extends SeededTest {
	/**
	 * Id of the second lottery offered; after the first offer is dismissed, the quiz URL must
	 * carry it as ADId.
	 */
	private static final String SECOND_AD = "c1d2e3f4-5a6b-4c7d-8e9f-0a1b2c3d4e02";

	/** The activity in front, as the task list shows it (the lottery offer waits for the app to be in front). */
	private static Activity inFront() {
		// Any activity serves as host; only its component goes into the task.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = new ComponentName(host, host.getClass());
		// Base and top are the same component, so the host is both the root and the visible
		// activity of the only task.
		task.topActivity = task.baseActivity;
		// This one-task list replaces whatever the shadow held before.
		shadowOf((ActivityManager) host.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		return host;
	}

	private static void start(Activity host) {
		((IstartRedPaperView) ImplerControl.getInstance().getImpl("gold", "IstartRedPaperView", null))
				.startRedPaperView(host, ILoginService.getIntance().getLoginUserId());
	}

	private static LotteryDialogNew waitForOffer(Activity host) {
		Intent[] next = new Intent[1];
		Robo.waitUntil(() -> (next[0] = shadowOf(host).getNextStartedActivity()) != null);
		assertEquals(LotteryDialogNew.class.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(LotteryDialogNew.class, next[0]).setup().get();
	}

	@Test
	public void firstStartInvitesTheGuestToLogIn() {
		LoginTest.anonymousLoginDone();
		Activity host = inFront();
		start(host);
		// Read without waiting: the invite is started within the call.
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(ShowRedPaperEveryday.class.getName(), intent.getComponent().getClassName());
		// The user id is stored as true when the invite is shown, so this user gets no second
		// invite.
		assertTrue(host.getSharedPreferences("REDPAPER_USERID", Context.MODE_PRIVATE)
				.getBoolean(ILoginService.getIntance().getLoginUserId(), false));
		ShowRedPaperEveryday invite = Robolectric.buildActivity(ShowRedPaperEveryday.class, intent).setup().get();
		invite.findViewById(R.id.bt_redpapergotologin).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(invite).getNextStartedActivity().getComponent().getClassName());
		// The invite closes itself when it sends the guest to log in.
		assertTrue(invite.isFinishing());
	}

	/** Starts past the invite (shown once per user; the manager remembers users already invited). */
	private static void startPastInvite(Activity host) {
		start(host);
		Intent invite = shadowOf(host).getNextStartedActivity();
		// With no intent, this user had already been invited and the first call goes on to the
		// lottery offer. Otherwise the invite is taken off the queue and a second start reaches
		// the offer.
		if (invite != null) {
			assertEquals(ShowRedPaperEveryday.class.getName(), invite.getComponent().getClassName());
			start(host);
		}
	}

	@Test
	public void laterStartsOfferTheAdQuizLotteryUntilDismissed() {
		LoginTest.signIn("13800138000", "123456");
		String me = ILoginService.getIntance().getLoginUserId();
		Activity host = inFront();
		startPastInvite(host);
		LotteryDialogNew offer = waitForOffer(host);
		// The first lottery from the seeded data.
		assertEquals("答题抽奖：城市书店购书卡", ((TextView) offer.findViewById(R.id.adlottery_name)).getText().toString());
		offer.findViewById(R.id.lottery_return_iv).performClick();
		// Dismissing closes the offer; the next start offers the following lottery, not the same
		// one again.
		assertTrue(offer.isFinishing());

		start(host);
		offer = waitForOffer(host);
		assertEquals("答题抽奖：电影票两张", ((TextView) offer.findViewById(R.id.adlottery_name)).getText().toString());
		offer.findViewById(R.id.lottery_join_tv).performClick();
		// Joining opens the quiz page at once, without waiting.
		Intent quiz = shadowOf(offer).getNextStartedActivity();
		assertEquals(BaseWebContentActivity.class.getName(), quiz.getComponent().getClassName());
		String url = quiz.getStringExtra("url");
		// The URL is the assertion message, so a failure shows it. Only the session id's key is
		// checked, not its value.
		assertTrue(url, url.startsWith(AddressConfig.getInstance().getAddress("Advertisement") + "catechism/index?userId=" + me + "&sessionId="));
		assertTrue(url, url.contains("&ADId=" + SECOND_AD + "&"));
	}
}
