package com.pelmedor.gold.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.jh.common.login.FreshStartApplication;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginTest;
import com.jh.component.getImpl.ImplerControl;
import com.norradex.goldappInterface.interfaces.IActivity;
import com.pelmedor.commonlib.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.server.GoldService;
import standin.server.State;
import standin.test.Robo;

/** Changing the withdrawal (trade) password from the account page: PasswordReviseDialog. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshStartApplication.class)
public class TradePasswordTest {

	@BeforeClass
	public static void server() {
		Robo.server();
	}

	@Before
	public void signIn() {
		State.reset();
		LoginTest.signIn("13800138000", "123456");
	}

	@After
	public void seedBack() {
		State.reset();
	}

	@Test
	public void changeTradePasswordNeedsTheOldOne() {
		String me = ILoginService.getIntance().getLoginUserId();
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		((IActivity) ImplerControl.getInstance().getImpl("gold", "IActivity", null)).showPasswordReviseDialog(from, 0);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(PasswordReviseDialog.class.getName(), intent.getComponent().getClassName());
		PasswordReviseDialog dialog = Robolectric.buildActivity(PasswordReviseDialog.class, intent).setup().get();
		View form = dialog.findViewById(R.id.passwordlayout);
		Robo.waitUntil(() -> form.getVisibility() == View.VISIBLE);
		((EditText) dialog.findViewById(R.id.et_password_new)).setText("888888");
		((EditText) dialog.findViewById(R.id.et_password_sure)).setText("888888");

		((EditText) dialog.findViewById(R.id.et_password_old)).setText("111111");
		dialog.findViewById(R.id.sure).performClick();
		Robo.waitUntil(() -> dialog.getString(R.string.old_pass_incorrect).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(GoldService.tradePasswordIs(me, "666666"));
		assertFalse(dialog.isFinishing());

		((EditText) dialog.findViewById(R.id.et_password_old)).setText("666666");
		dialog.findViewById(R.id.sure).performClick();
		Robo.waitUntil(() -> dialog.getString(R.string.change_pass_success).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(dialog.isFinishing());
		assertTrue(GoldService.tradePasswordIs(me, "888888"));
	}
}
