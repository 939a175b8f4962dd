/*
 * Drives the cash-out flow through Robolectric activities for a user signed in by the superclass,
 * with one withdrawal account bound before each test, and checks the outcome against GoldService.
 * Each page is built from the intent the previous page started. getNextStartedActivity removes
 * that intent from the queue, so each started page is taken exactly once and in order: gold page,
 * account list, form, confirmation, then the password page or, for a user without a withdrawal
 * password, the set-password page. The balances asserted show 100 yuan taking 100000 off the
 * balance: 123456 drops to 23456, and 150000 to 50000.
 */
package com.pelmedor.gold.cash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jh.common.login.FreshStartApplication;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginTest;
import com.pelmedor.commonlib.R;
import com.pelmedor.gold.GoldMainActivity;
import com.pelmedor.gold.GoldPageTest;
import com.pelmedor.gold.ResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.server.GoldService;
import standin.server.State;
import standin.test.Robo;
import standin.test.SignedInTest;

/** Cash-out from the gold page to a bound account: amount, payee and phone, then the withdrawal password. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshStartApplication.class)
public class CashOutTest extends SignedInTest {
	/**
	 * Id of the signed-in user, read afresh per test; every GoldService assertion looks up the
	 * balance, withdrawals or accounts by it.
	 */
	private String me;

	@Before
	public void bindAccount() {
		// JUnit runs any @Before of the superclass before this one, so the user signed in by that
		// setup can be read here.
		me = ILoginService.getIntance().getLoginUserId();
		// The card number ends in 5678, the tail the account list shows in
		// unbindAWithdrawalAccount. This single bound account is why the list must hold exactly
		// one row.
		GoldService.bindWithdrawAccount(me, "工商银行", "62220012345678", "张明", 0);
	}

	/** Gold page, "提现", the bound account chosen: the cash-out form with balance and rate loaded. */
	private static CashActivityNew openCashForm(String shownBalance) {
		AcountSelectActivityNew select = openAccountSelect(shownBalance);
		ListView accounts = (ListView) select.findViewById(R.id.acount_select_lv);
		// Exactly one row: the account bound in bindAccount.
		assertEquals(1, accounts.getAdapter().getCount());
		// performItemClick needs the row view, so getView builds it with no recycled view.
		accounts.performItemClick(accounts.getAdapter().getView(0, null, accounts), 0, 0);
		Intent intent = shadowOf(select).getNextStartedActivity();
		assertEquals(CashActivityNew.class.getName(), intent.getComponent().getClassName());
		CashActivityNew cash = Robolectric.buildActivity(CashActivityNew.class, intent).setup().get();
		// Polled until the amount field is enabled; tests type into the form only after this
		// returns.
		Robo.waitUntil(() -> cash.findViewById(R.id.et_enter_gold).isEnabled());
		return cash;
	}

	/** Gold page, "提现": the user's bound accounts to choose from. */
	private static AcountSelectActivityNew openAccountSelect(String shownBalance) {
		GoldMainActivity page = GoldPageTest.openGoldPage(shownBalance);
		// waitForStarted polls rather than reading once, since the start need not happen within
		// the click.
		page.findViewById(R.id.bt_tixian).performClick();
		Intent intent = waitForStarted(page);
		assertEquals(AcountSelectActivityNew.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(AcountSelectActivityNew.class, intent).setup().get();
	}

	/**
	 * Overwrites all three fields each time, so every attempt in cashOutInputIsChecked is judged
	 * on the values given, not on left-overs.
	 */
	private static void fill(Activity form, String yuan, String name, String phone) {
		((EditText) form.findViewById(R.id.et_enter_gold)).setText(yuan);
		((EditText) form.findViewById(R.id.et_contact)).setText(name);
		((EditText) form.findViewById(R.id.et_phone)).setText(phone);
	}

	/** From the confirmation page to the password page: the next page the confirmation opens. */
	private static Intent confirm(CashActivityNew cash) {
		// Read once without waiting: the next-step click itself started the confirmation page.
		Intent intent = shadowOf(cash).getNextStartedActivity();
		assertEquals(ApplyCashActivityNew.class.getName(), intent.getComponent().getClassName());
		ApplyCashActivityNew apply = Robolectric.buildActivity(ApplyCashActivityNew.class, intent).setup().get();
		// The 100 typed in the form arrives here.
		assertEquals("100", ((TextView) apply.findViewById(R.id.tv_money_amont)).getText().toString());
		// nextStep is called directly with a null view instead of a click. The page it starts
		// depends on the user: submitApplyActivity when a withdrawal password exists,
		// setCashPwdActivity otherwise (see firstCashOutSetsTheWithdrawalPassword).
		apply.nextStep(null);
		return waitForStarted(apply);
	}

	private static submitApplyActivity passwordPage(CashActivityNew cash) {
		Intent intent = confirm(cash);
		// Only the user from bindAccount comes this way, and it has a withdrawal password:
		// cashOutToABoundAccount gets through with 666666.
		assertEquals(submitApplyActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(submitApplyActivity.class, intent).setup().get();
	}

	/** 100 yuan to the bound account, confirmed with this withdrawal password: the page the password page opens. */
	private static Intent cashOut100(String withdrawalPassword) {
		// 12万+ is handed through to GoldPageTest.openGoldPage as the balance the gold page shows.
		CashActivityNew cash = openCashForm("12万+");
		fill(cash, "100", "张明", "13800138000");
		cash.findViewById(R.id.bt_next_step).performClick();
		submitApplyActivity password = passwordPage(cash);
		((EditText) password.findViewById(R.id.cash_code_et)).setText(withdrawalPassword);
		// Right or wrong, the password page starts one next page; callers read its result extra.
		password.findViewById(R.id.cash_code_bt_sure).performClick();
		return waitForStarted(password);
	}

	@Test
	public void cashOutToABoundAccount() {
		Intent result = cashOut100("666666");
		assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
		// -1 as the default, so a missing extra cannot pass as either result constant.
		assertEquals(ResultActivity.CASH_SUCCESS, result.getIntExtra("result", -1));
		// 123456 before, minus 100000 for the 100 yuan.
		assertEquals(23456, GoldService.balance(me));
		// Exactly one withdrawal record, holding the payee and phone typed in the form.
		List<JsonObject> applied = GoldService.withdrawalsOf(me);
		assertEquals(1, applied.size());
		assertEquals("张明", applied.get(0).get("drawer").getAsString());
		assertEquals("13800138000", applied.get(0).get("phone").getAsString());
		assertEquals(1, applied.get(0).get("type").getAsInt());
	}

	@Test
	public void cashOutInputIsChecked() {
		CashActivityNew cash = openCashForm("12万+");
		EditText amount = (EditText) cash.findViewById(R.id.et_enter_gold);
		amount.setText("200");
		// Typing 200 is not refused but rewritten: the field now holds 111.11 and the low-balance
		// toast was shown.
		assertEquals("111.11", amount.getText().toString());
		assertEquals(cash.getString(R.string.your_balance_unenough), ShadowToast.getTextOfLatestToast());

		// 99 yuan, with otherwise valid input, falls below the 100 minimum.
		fill(cash, "99", "张明", "13800138000");
		cash.findViewById(R.id.bt_next_step).performClick();
		assertEquals("最少100元起提", ShadowToast.getTextOfLatestToast());

		// A six-digit phone number is refused.
		fill(cash, "100", "张明", "138001");
		cash.findViewById(R.id.bt_next_step).performClick();
		assertEquals(cash.getString(R.string.please_enter_valid_num), ShadowToast.getTextOfLatestToast());

		// A digit in the payee name is refused.
		fill(cash, "100", "张明2", "13800138000");
		cash.findViewById(R.id.bt_next_step).performClick();
		assertEquals(cash.getString(R.string.please_enter_valid_name), ShadowToast.getTextOfLatestToast());

		EditText name = (EditText) cash.findViewById(R.id.et_contact);
		// 16 characters typed, 15 kept: the name field caps its length.
		name.setText("张明张明张明张明张明张明张明张明");
		assertEquals(15, name.getText().length());
		// None of the refused attempts started the confirmation page.
		assertEquals(null, shadowOf(cash).getNextStartedActivity());
	}

	@Test
	public void wrongWithdrawalPasswordIsRefused() {
		Intent result = cashOut100("123456");
		assertEquals(ResultActivity.CASH_FAILED, result.getIntExtra("result", -1));
		assertEquals("提现密码错误", result.getStringExtra("message"));
		// Balance unchanged and no withdrawal recorded: a wrong password leaves the account as it
		// was.
		assertEquals(123456, GoldService.balance(me));
		assertTrue(GoldService.withdrawalsOf(me).isEmpty());
	}

	@Test
	public void firstCashOutSetsTheWithdrawalPassword() {
		// A second user gets its own balance and bound card and is signed in. No withdrawal
		// password is set for it here, so the flow takes the set-password branch.
		String friend = State.get().addUser("13700137000", "123456", "王芳", false).get("UserId").getAsString();
		GoldService.openAccount(friend, 150000, 4);
		GoldService.bindWithdrawAccount(friend, "建设银行", "62170012345678", "王芳", 0);
		LoginTest.signIn("13700137000", "123456");
		CashActivityNew cash = openCashForm("15万+");
		fill(cash, "100", "王芳", "13700137000");
		cash.findViewById(R.id.bt_next_step).performClick();
		// confirm still checks the confirmation page, then returns the set-password intent instead
		// of the password page.
		Intent intent = confirm(cash);
		assertEquals(setCashPwdActivity.class.getName(), intent.getComponent().getClassName());
		setCashPwdActivity setPassword = Robolectric.buildActivity(setCashPwdActivity.class, intent).setup().get();
		EditText code = (EditText) setPassword.findViewById(R.id.setting_code_et_new);
		EditText again = (EditText) setPassword.findViewById(R.id.setting_code_et_sure);

		// Five digits: refused as shorter than six.
		code.setText("24681");
		again.setText("24681");
		setPassword.findViewById(R.id.setting_code_bt_sure).performClick();
		assertEquals(setPassword.getString(R.string.passlenth_less_6), ShadowToast.getTextOfLatestToast());
		code.setText("246810");
		again.setText("246811");
		setPassword.findViewById(R.id.setting_code_bt_sure).performClick();
		assertEquals(setPassword.getString(R.string.input_not_as_befor), ShadowToast.getTextOfLatestToast());
		// Neither refused attempt withdrew anything.
		assertEquals(150000, GoldService.balance(friend));

		again.setText("246810");
		// Matching six-digit entries both store the password and complete the withdrawal: 150000
		// minus 100000 leaves 50000.
		setPassword.findViewById(R.id.setting_code_bt_sure).performClick();
		Intent result = waitForStarted(setPassword);
		assertEquals(ResultActivity.CASH_SUCCESS, result.getIntExtra("result", -1));
		assertTrue(GoldService.tradePasswordIs(friend, "246810"));
		assertEquals(50000, GoldService.balance(friend));
	}

	@Test
	public void unbindAWithdrawalAccount() {
		AcountSelectActivityNew select = openAccountSelect("12万+");
		ListView accounts = (ListView) select.findViewById(R.id.acount_select_lv);
		View row = accounts.getAdapter().getView(0, null, accounts);
		assertEquals("工商银行尾号5678", ((TextView) row.findViewById(R.id.acount_item_name)).getText().toString());
		// The long-click listener is called directly; it asks for confirmation before unbinding.
		accounts.getOnItemLongClickListener().onItemLongClick(accounts, row, 0, 0);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定解绑 工商银行尾号5678 吗？", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Polled: the success toast is not shown within the button click. Afterwards both the list
		// and GoldService hold no account.
		Robo.waitUntil(() -> "解绑成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, accounts.getAdapter().getCount());
		assertTrue(GoldService.withdrawAccountsOf(me).isEmpty());
	}

	private static Intent waitForStarted(Activity activity) {
		// A one-element array lets the lambda keep the intent it took. getNextStartedActivity
		// removes it from the queue, so it must be kept from the very call that saw it non-null.
		Intent[] next = new Intent[1];
		Robo.waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}
}
