/*
 * Checks the read gate of gotoContentWithLimit using one ReturnNewsDTO that is changed between
 * calls. With state 3 and no authority group it opens NewsContentActivity. After a group is added
 * and no user is signed in, it opens LoginActivity. Once the article is marked read in the local
 * database, it opens the article again. The steps depend on their order because each builds on the
 * same news object.
 */
package com.jh.news.content;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.jh.common.login.LoginActivity;
import com.jh.news.news.activity.NewsContentActivity;
import com.jh.news.news.db.NewsPraiseStepDBHelper;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.news.mycommentandfavourite.ToNewsContentByNewsStatus;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.test.Robo;

/** LimitReadManager lets an open article through, sends a signed-out reader of a group-only one to log in, and lets an article already read through. */
@RunWith(RobolectricTestRunner.class)
public class LimitReadGateTest {

	@BeforeClass
	public static void server() {
		Robo.server();
	}

	static Intent open(ReturnNewsDTO news) {
		// A new caller per call means the intent read below can only come from this call.
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		ToNewsContentByNewsStatus.gotoContentWithLimit(caller, news, true);
		// Waits with peek and only then takes the intent, because the gate may start the screen
		// after returning.
		Robo.waitUntil(() -> shadowOf(caller).peekNextStartedActivity() != null);
		return shadowOf(caller).getNextStartedActivity();
	}

	@Test
	public void groupOnlyArticleNeedsLoginUnlessAlreadyRead() {
		ReturnNewsDTO news = new ReturnNewsDTO();
		news.setNewsId("a1c3e5f7-0b2d-4f6a-8c9e-1a2b3c4d5e03");
		news.setTitle("冬季供暖方案发布");
		news.setNewsState(3);
		assertEquals(NewsContentActivity.class.getName(), open(news).getComponent().getClassName());
		// A single authority group, in the JSON form setAuthorityGroup takes; with it set, a
		// signed-out reader is sent to log in.
		news.setAuthorityGroup("[{\"GroupId\":\"7d1e2f3a-4b5c-4d6e-8f7a-9b0c1d2e3f40\",\"Name\":\"会员\"}]");
		assertEquals(LoginActivity.class.getName(), open(news).getComponent().getClassName());
		NewsPraiseStepDBHelper.getInstance().updateNewsHasRead(news.getNewsId());
		// The read flag is awaited through isRead before opening, so the gate sees the stored flag
		// and not a write still pending.
		Robo.waitUntil(() -> NewsPraiseStepDBHelper.getInstance().isRead(news.getNewsId()));
		assertEquals(NewsContentActivity.class.getName(), open(news).getComponent().getClassName());
	}
}
