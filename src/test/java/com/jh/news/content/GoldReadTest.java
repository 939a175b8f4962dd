/*
 * Covers the gold-payment path for a priced article. A signed-in reader with no gold opens it
 * through gotoContentWithLimit and confirms the price dialog. Because no trade password exists
 * yet, a password dialog follows, and after it a recharge dialog whose confirm starts
 * RechargeActivityNew. Each step waits on the newest showing dialog, so the dialogs must appear in
 * exactly this order. The test ends on the server side, checking that the balance stayed at zero
 * and that no paid read was recorded.
 */
package com.jh.news.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.jh.common.bean.ContextDTO;
import com.jh.common.login.FreshStartApplication;
import com.jh.common.login.LoginTest;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.news.mycommentandfavourite.ToNewsContentByNewsStatus;
import com.jh.util.GsonUtil;
import com.pelmedor.commonlib.R;
import com.pelmedor.gold.RechargeActivityNew;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.GoldService;
import standin.server.NewsStore;
import standin.test.Robo;

/** A gold-priced article: a reader of its paying group without enough gold is asked to recharge. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshStartApplication.class)
public class GoldReadTest {
	/**
	 * Id of the priced article in NewsStore; the same id builds the DTO below and is checked with
	 * paidToRead at the end.
	 */
	private static final String LIBRARY = "a1c3e5f7-0b2d-4f6a-8c9e-1a2b3c4d5e04";

	@BeforeClass
	public static void server() {
		Robo.server();
	}

	/** The dialog on top once it shows the view with this id. */
	private static Dialog dialogWith(int viewId) {
		// Polls because the dialogs are raised asynchronously. Requiring the view id keeps an
		// earlier dialog that is still the latest from being returned too soon.
		Robo.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(viewId) != null);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void aReaderWithoutEnoughGoldIsAskedToRecharge() {
		LoginTest.signIn("13900139000", "123456");
		String me = ContextDTO.getCurrentUserId();
		NewsStore n = NewsStore.get();
		// The DTO is parsed from the store's own JSON for the article, so it carries the same
		// fields the app would get from the server.
		ReturnNewsDTO news = GsonUtil.parseMessage(n.newsDto(n.article(LIBRARY)).toString(), ReturnNewsDTO.class);
		// A plain created Activity is enough as the caller; the screens it starts are read back
		// from its shadow.
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		ToNewsContentByNewsStatus.gotoContentWithLimit(caller, news, true);

		// The price dialog and the later recharge dialog share gold_pay_count_tv, so only their
		// text tells them apart.
		Dialog pay = dialogWith(R.id.gold_pay_count_tv);
		assertEquals("此文章为收费内容，将扣除您500金币\n折合0.5元人民币", ((TextView) pay.findViewById(R.id.gold_pay_count_tv)).getText().toString());
		pay.findViewById(R.id.gold_pay_confirm).performClick();
		// no trade password yet: the reader sets one
		Dialog set = dialogWith(R.id.set_password_et);
		((EditText) set.findViewById(R.id.set_password_et)).setText("135790");
		((EditText) set.findViewById(R.id.set_confirm_pass_et)).setText("135790");
		set.findViewById(R.id.set_goldpay).performClick();

		Dialog recharge = dialogWith(R.id.gold_pay_count_tv);
		// The recharge prompt is asserted by text, since it is found by the same view id as the
		// price dialog.
		assertEquals("余额不足，请充值", ((TextView) recharge.findViewById(R.id.gold_pay_count_tv)).getText().toString());
		// The password toast is still the latest toast when the recharge dialog shows, so the
		// password was saved before the reader was asked to recharge.
		assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());
		recharge.findViewById(R.id.gold_pay_confirm).performClick();
		Intent started = shadowOf(caller).getNextStartedActivity();
		assertEquals(RechargeActivityNew.class.getName(), started.getComponent().getClassName());
		// A zero balance and no paid-read entry show that choosing recharge charged nothing and
		// did not unlock the article.
		assertEquals(0, GoldService.balance(me));
		assertFalse(n.paidToRead(me, LIBRARY));
	}
}
