/*
 * Robolectric tests of the gold page for a signed-in user. openGoldPage() reaches GoldMainActivity
 * through the "gold" component and waits until the header balance reads as expected. The tests
 * then act on the page's transfer, recharge, cash-out and history views and check both the screen
 * and GoldService's balances and withdrawal accounts. waitForStarted() polls for the next started
 * screen, because most actions start it only after a server reply.
 */
package com.pelmedor.gold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.FreshStartApplication;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginTest;
import com.jh.component.getImpl.ImplerControl;
import com.norradex.goldappInterface.interfaces.IStartGoldPage;
import com.norradex.publicAdvertisementInterface.bean.AdsSubmitRequestDTO;
import com.norradex.publicAdvertisementInterface.interfaces.ISubmitAdvertise;
import com.pelmedor.commonlib.R;
import com.pelmedor.gold.cash.AccountDTO;
import com.pelmedor.gold.cash.BundBankAccountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;

import standin.server.GoldService;
import standin.server.State;
import standin.test.Robo;
import standin.test.SignedInTest;

/** The gold page (GoldMainActivity): balance, transfer with the trade password, cash-out to a new withdrawal account. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshStartApplication.class)
public class GoldPageTest extends SignedInTest {

	/** Opens the gold page the way other modules do (component gold, IStartGoldPage) and waits for the balance. */
	private static GoldMainActivity openGoldPage() {
		// The signed-in user starts with 123456 gold, which the header shortens to "12万+".
		return openGoldPage("12万+");
	}

	/**
	 * Public so that a test can wait for a different header text, such as "0" for a user without
	 * gold.
	 */
	public static GoldMainActivity openGoldPage(String shownBalance) {
		Intent intent = Robo.started(from -> ((IStartGoldPage) ImplerControl.getInstance()
				.getImpl("gold", "IStartGoldPage", null)).startGoldPage(from));
		// Fails early if the component starts anything other than the gold page.
		assertEquals(GoldMainActivity.class.getName(), intent.getComponent().getClassName());
		GoldMainActivity page = Robolectric.buildActivity(GoldMainActivity.class, intent).setup().get();
		TextView balance = (TextView) page.findViewById(R.id.tv_user_golds);
		// The balance is loaded asynchronously. Waiting for the exact text also proves the page is
		// filled before a test acts on it.
		Robo.waitUntil(() -> shownBalance.equals(balance.getText().toString()));
		return page;
	}

	@Test
	public void myBalanceAndFrozenGold() {
		GoldMainActivity page = openGoldPage();
		// 2,000 gold is shown as frozen for cash-out, with thousands grouped.
		assertEquals("提现冻结:2,000 金币", ((TextView) page.findViewById(R.id.tv_cash_freeze)).getText().toString());
		assertEquals("0", ((TextView) page.findViewById(R.id.tv_todayincome)).getText().toString());
	}

	/** The recharge page opens the user's charging options. */
	@Test
	public void rechargeOpensTheChargingOptions() {
		GoldMainActivity page = openGoldPage();
		page.findViewById(R.id.bt_chongzhi).performClick();
		// Recharge is started for a result with request code 1.
		ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(RechargeActivityNew.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(1, started.requestCode);
		RechargeActivityNew recharge = Robolectric.buildActivity(RechargeActivityNew.class, started.intent).setup().get();
		assertEquals("充值", ((TextView) recharge.findViewById(R.id.tv_title)).getText().toString());
		WebView web = (WebView) recharge.findViewById(R.id.webView);
		// The recharge WebView loads the charging options from PayAddress for the signed-in user's
		// id.
		assertEquals(AddressConfig.getInstance().getAddress("PayAddress") + "alipay/chargingoptions?userId="
				+ ILoginService.getIntance().getLoginUserId(), shadowOf(web).getLastLoadedUrl());
		// The request also sends the encoded context in an "ApplicationContext" header.
		assertEquals(ContextDTO.getEncodedString(), shadowOf(web).getLastAdditionalHttpHeaders().get("ApplicationContext"));
	}

	@Test
	public void transferNeedsTheRightTradePassword() {
		// The friend is a new account, so any gold it holds afterwards came from this transfer.
		JsonObject friend = State.get().addUser("13700137000", "123456", "王芳", false);
		String me = ILoginService.getIntance().getLoginUserId();
		GoldMainActivity page = openGoldPage();
		TextView balance = (TextView) page.findViewById(R.id.transfer_tv_balance);
		// The transfer view shows the full balance with grouping, 123,456, unlike the shortened
		// header.
		Robo.waitUntil(() -> "123,456".equals(balance.getText().toString()));
		((EditText) page.findViewById(R.id.transfer_et_account)).setText("13700137000");
		((EditText) page.findViewById(R.id.transfer_et_gold)).setText("1000");

		((EditText) page.findViewById(R.id.transfer_et_password)).setText("111111");
		// First submit with the wrong trade password.
		page.findViewById(R.id.transfer_bt_submit).performClick();
		Intent result = waitForStarted(page);
		assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
		// A rejected transfer still opens ResultActivity, with TRANS_FAILED in "result", and the
		// balance stays at 123456.
		assertEquals(ResultActivity.TRANS_FAILED, result.getIntExtra("result", 0));
		assertEquals("交易密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals(123456, GoldService.balance(me));

		((EditText) page.findViewById(R.id.transfer_et_password)).setText("666666");
		// Second submit with the right trade password.
		page.findViewById(R.id.transfer_bt_submit).performClick();
		result = waitForStarted(page);
		assertEquals(ResultActivity.TRANS_SUCCESS, result.getIntExtra("result", 0));
		// 123456 - 1000 = 122456 on the sender's side, and the friend now holds exactly the 1000
		// sent.
		assertEquals(122456, GoldService.balance(me));
		assertEquals(1000, GoldService.balance(friend.get("UserId").getAsString()));
	}

	@Test
	public void cashOutWithoutAccountBindsOne() {
		String me = ILoginService.getIntance().getLoginUserId();
		GoldMainActivity page = openGoldPage();
		page.findViewById(R.id.bt_tixian).performClick();
		// A user with no withdrawal account is sent to the binding page instead of the cash-out
		// form.
		Intent intent = waitForStarted(page);
		assertEquals(BundBankAccountActivity.class.getName(), intent.getComponent().getClassName());
		BundBankAccountActivity bind = Robolectric.buildActivity(BundBankAccountActivity.class, intent).setup().get();
		((EditText) bind.findViewById(R.id.bund_et_enter_gold_username)).setText("张明");
		((EditText) bind.findViewById(R.id.bund_et_enter_gold_bankname)).setText("工商银行");
		EditText number = (EditText) bind.findViewById(R.id.bund_et_enter_gold_number);

		// Seven digits are refused locally, with a toast asking for 11 to 22 digits, and nothing
		// is saved.
		number.setText("6222001");
		bind.findViewById(R.id.bund_bt_next).performClick();
		assertEquals("请输入11位到22位数字账号", ShadowToast.getTextOfLatestToast());
		assertTrue(GoldService.withdrawAccountsOf(me).isEmpty());

		number.setText("62220012345678");
		// The field groups digits in fours as they are typed. The 14 digits are stored without the
		// spaces.
		assertEquals("6222 0012 3456 78", number.getText().toString());
		bind.findViewById(R.id.bund_bt_next).performClick();
		// A successful binding starts the account selection screen with the list in its "bankinfo"
		// extra.
		Intent select = waitForStarted(bind);
		List<JsonObject> accounts = GoldService.withdrawAccountsOf(me);
		assertEquals(1, accounts.size());
		assertEquals("62220012345678", accounts.get(0).get("AcntNumber").getAsString());
		assertEquals(0, accounts.get(0).get("Type").getAsInt());
		assertEquals("添加账户成功", ShadowToast.getTextOfLatestToast());
		AccountDTO shown = ((com.pelmedor.gold.cash.AccountsListInfoDTO) select.getSerializableExtra("bankinfo")).getData().get(0);
		// The listed account is labelled with the bank name and the last four digits, 5678. Its id
		// is the saved account's Id.
		assertEquals("工商银行尾号5678", shown.getM_Item2());
		assertEquals(accounts.get(0).get("Id").getAsString(), shown.getM_Item1());
	}

	@Test
	public void cashOutNeedsRealName() {
		// A second user is created and signed in, so the page shows a balance of "0" and the
		// cash-out check applies to this account.
		State.get().addUser("13700137000", "123456", "王芳", false);
		LoginTest.signIn("13700137000", "123456");
		GoldMainActivity page = openGoldPage("0");
		page.findViewById(R.id.bt_tixian).performClick();
		Robo.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("您当前的操作需要先进行实名认证", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The real-name notice replaces the cash-out screen, so nothing is started.
		assertEquals(null, shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void tradeHistoryShowsThisMonthsTrades() {
		String me = ILoginService.getIntance().getLoginUserId();
		List<AdsSubmitRequestDTO> click = new ArrayList<AdsSubmitRequestDTO>();
		// Submitting one ad click credits the user, which puts an income entry into this month's
		// history.
		click.add(new AdsSubmitRequestDTO("d7e8f9a0-1b2c-4d3e-9f4a-5b6c7d8e9f01", AppSystem.getInstance().getAppId(), 1, me, false, null, 1));
		((ISubmitAdvertise) ImplerControl.getInstance().getImpl("advertisement", "ISubmitAdvertise", null))
				.submitAdvertise(RuntimeEnvironment.getApplication(), click);
		// The balance rises from 123456 to 123461, a gain of 5 gold.
		Robo.waitUntil(() -> GoldService.balance(me) == 123461);

		GoldMainActivity page = openGoldPage();
		page.findViewById(R.id.rl_acount).performClick();
		ExpandableListView list = (ExpandableListView) page.findViewById(R.id.goldlist);
		// The history lists four month groups. Group 0 is the current month.
		Robo.waitUntil(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 4);
		ExpandableListAdapter months = list.getExpandableListAdapter();
		View thisMonth = months.getGroupView(0, false, null, list);
		// This month shows 5 in and 0 out, and the month before shows 0 in.
		assertEquals("5", ((TextView) thisMonth.findViewById(R.id.tv_parent_out_acount_in)).getText().toString());
		assertEquals("0", ((TextView) thisMonth.findViewById(R.id.tv_parent_out_acount_out)).getText().toString());
		assertEquals("0", ((TextView) months.getGroupView(1, false, null, list).findViewById(R.id.tv_parent_out_acount_in)).getText().toString());

		// Clicking the month group loads its trades, so the test waits until it holds one child.
		list.performItemClick(thisMonth, 0, 0);
		Robo.waitUntil(() -> months.getChildrenCount(0) == 1);
		View trade = months.getChildView(0, 0, true, null, list);
		// The single trade is the +5 from the ad click, labelled as ad income.
		assertEquals("+5", ((TextView) trade.findViewById(R.id.tv_child_acount)).getText().toString());
		assertEquals("广告收益", ((TextView) trade.findViewById(R.id.tv_child_dosome)).getText().toString());
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so the polling lambda keeps it in a
	 * one-element array instead of reading it a second time.
	 */
	private static Intent waitForStarted(Activity activity) {
		Intent[] next = new Intent[1];
		Robo.waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}
}
