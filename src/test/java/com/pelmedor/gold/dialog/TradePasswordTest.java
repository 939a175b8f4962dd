/*
 * Changes and sets the withdrawal password through PasswordReviseDialog, opened the way the
 * account page opens it, for a user signed in by the superclass. When the account has a password,
 * the dialog shows its form and saves the new one only after the old one is accepted. When the
 * account has none, it hands over to BaseSettingCodeActivity and finishes. Each outcome is checked
 * by its toast text and by asking GoldService which password is stored.
 */
package com.pelmedor.gold.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.jh.common.login.FreshStartApplication;
import com.jh.common.login.ILoginService;
import com.jh.component.getImpl.ImplerControl;
import com.norradex.goldappInterface.interfaces.IActivity;
import com.pelmedor.commonlib.R;
import com.pelmedor.gold.BaseSettingCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.server.GoldService;
import standin.test.Robo;
import standin.test.SignedInTest;

/** Changing the withdrawal (trade) password from the account page: PasswordReviseDialog. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshStartApplication.class)
public class TradePasswordTest extends SignedInTest {

	/** Opens the dialog the way the account page does (component gold, IActivity). */
	private static PasswordReviseDialog openDialog() {
		// The gold component's IActivity implementation is looked up and asked to open the dialog;
		// the dialog is built from the intent that call starts.
		Intent intent = Robo.started(from -> ((IActivity) ImplerControl.getInstance()
				.getImpl("gold", "IActivity", null)).showPasswordReviseDialog(from, 0));
		assertEquals(PasswordReviseDialog.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(PasswordReviseDialog.class, intent).setup().get();
	}

	@Test
	public void changeTradePasswordNeedsTheOldOne() {
		String me = ILoginService.getIntance().getLoginUserId();
		PasswordReviseDialog dialog = openDialog();
		View form = dialog.findViewById(R.id.passwordlayout);
		// Polled until the form is visible; typing starts only after that.
		Robo.waitUntil(() -> form.getVisibility() == View.VISIBLE);
		((EditText) dialog.findViewById(R.id.et_password_new)).setText("888888");
		((EditText) dialog.findViewById(R.id.et_password_sure)).setText("888888");

		((EditText) dialog.findViewById(R.id.et_password_old)).setText("111111");
		dialog.findViewById(R.id.sure).performClick();
		// A wrong old password gives a toast, leaves 666666 stored and keeps the dialog open for
		// another try.
		Robo.waitUntil(() -> dialog.getString(R.string.old_pass_incorrect).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(GoldService.tradePasswordIs(me, "666666"));
		assertFalse(dialog.isFinishing());

		((EditText) dialog.findViewById(R.id.et_password_old)).setText("666666");
		dialog.findViewById(R.id.sure).performClick();
		// With the right old password the new one is stored and the dialog finishes.
		Robo.waitUntil(() -> dialog.getString(R.string.change_pass_success).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(dialog.isFinishing());
		assertTrue(GoldService.tradePasswordIs(me, "888888"));
	}

	@Test
	public void withoutATradePasswordOneIsSetInstead() {
		String me = ILoginService.getIntance().getLoginUserId();
		// The account opened here leads the dialog to the set-password page instead of showing its
		// form.
		GoldService.openAccount(me, 123456, 4);
		PasswordReviseDialog dialog = openDialog();
		Intent[] next = new Intent[1];
		// The redirect is polled, since it follows the dialog's start rather than coming within
		// it.
		Robo.waitUntil(() -> (next[0] = shadowOf(dialog).getNextStartedActivity()) != null);
		assertEquals(BaseSettingCodeActivity.class.getName(), next[0].getComponent().getClassName());
		assertTrue(dialog.isFinishing());
		BaseSettingCodeActivity setting = Robolectric.buildActivity(BaseSettingCodeActivity.class, next[0]).setup().get();
		((EditText) setting.findViewById(R.id.setting_code_et_new)).setText("135790");
		((EditText) setting.findViewById(R.id.setting_code_et_sure)).setText("135790");
		setting.findViewById(R.id.setting_code_bt_sure).performClick();
		// Polled: the success toast comes after the click.
		Robo.waitUntil(() -> "交易密码设置成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(setting.isFinishing());
		assertTrue(GoldService.tradePasswordIs(me, "135790"));
	}
}
