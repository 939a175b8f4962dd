/*
 * Drives the shop's in-app web page through each way of paying an order under Robolectric, and
 * checks both the screens the app opens and the server's record of the order and the gold
 * balances. Each test signs in, opens the shop with shop(), and calls a JavaScript interface
 * registered on the page's web view the way the page script would. It then follows each started
 * activity with next(), building it from the intent it was given. The server is started once for
 * the class, and its state and the static Alipay result are reset after every test, so tests do
 * not depend on their order.
 */
package com.jh.paymentcomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;
import com.google.gson.JsonObject;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.LoginTest;
import com.jh.common.login.PhoneBindingActivity;
import com.jh.common.messagecenter.MessageReceiverService;
import com.jh.common.messagecenter.PushFreshApplication;
import com.jh.common.messagecenter.PushMessageTest;
import com.jh.common.messagecenter.protocal.SocketApi;
import com.jh.normalwebcomponent.NormalWebActivity;
import com.jh.paymentcomponent.web.ali.guarantee.AliPayGuarantee;
import com.jh.paymentcomponent.webpay.ModifyServiceOrderActivity;
import com.jh.paymentcomponentinterface.model.CusTomTable;
import com.jh.util.util.WebViewManager;
import com.jh.util.view.PublicClientWebView;
import com.pelmedor.commonlib.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import standin.server.GoldService;
import standin.server.PayService;
import standin.server.State;
import standin.server.StandinServer;
import standin.test.Robo;

/**
 * Paying a shop order from the shop's web page (NormalWebActivity and the payment component's
 * WebJsFactory): with gold, setting the pay password first, with the Alipay app, online (Alipay
 * WAP / bank), cash on delivery; the order notice; cookies cleared on login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PushFreshApplication.class)
public class PayTest {

	/**
	 * App id of the shop, sent in every order and used to look up the store's Alipay key.
	 */
	private static final String STORE = "c3f1a2b4-5d6e-4f70-8a91-b2c3d4e5f607";
	/**
	 * Account credited by a gold payment; payAnOrderWithGold expects its balance to equal exactly
	 * the amount paid, so the reset state must leave it at zero.
	 */
	private static final String PAYEE = "7a1b2c3d-4e5f-4a6b-8c7d-9e0f1a2b3c4d";
	/**
	 * Id of the account signed in as 13800138000: its balance falls by the gold paid, and it
	 * appears in the order-list and order-detail addresses.
	 */
	private static final String USER = "5e2d8c41-7a3b-4c9e-b1f2-0d6a9e3b7c58";

	@BeforeClass
	public static void server() {
		// Started once for the whole class, before any test runs.
		Robo.server();
	}

	@After
	public void seedBack() {
		// The canned Alipay result is static, so it would otherwise reach the next test; clearing
		// it to null makes a test that sets none see no payment.
		AliPay.setPayResult(null);
		// Restores the server's users, orders and balances, so orders paid or refused here start
		// unpaid in the next test.
		State.reset();
	}

	/** The shop page open in the in-app browser, as a column opens it. */
	private static NormalWebActivity shop() {
		// A plain activity stands in as the launcher, so the intent startNormalActivity builds can
		// be captured from its shadow.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		CusTomTable table = new CusTomTable();
		table.setName("商城");
		table.setHrefUrl(AddressConfig.getInstance().getAddress("BTPAddress") + "Mobile/Index");
		NormalWebActivity.startNormalActivity(host, table);
		// Building the page from the captured intent gives it the same extras it gets in the app,
		// rather than a hand-made intent.
		return Robolectric.buildActivity(NormalWebActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
	}

	private static WebView web(NormalWebActivity page) {
		// The cast checks that the page's view really is the client web view; callers only need
		// the WebView shadow and its registered JavaScript interfaces.
		return (PublicClientWebView) page.findViewById(R.id.custom_webview);
	}

	/** Waits for the next activity the screen starts and returns its intent. */
	private static Intent next(Activity from, Class<?> expected) {
		// Peeking waits without consuming; getNextStartedActivity then removes the intent, so a
		// second call on the same screen waits for the following start.
		Robo.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * Builds the JSON the page passes to GoldPay.goldPay; payNumber is the amount in gold, not in
	 * yuan.
	 */
	private static String goldOrder(String orderId, long gold) {
		JsonObject o = new JsonObject();
		o.addProperty("appId", STORE);
		o.addProperty("outTradeId", orderId);
		o.addProperty("payNumber", gold);
		o.addProperty("payeeInfo", "订单 " + orderId);
		o.addProperty("payorInfoDefault", "请尽快发货");
		return o.toString();
	}

	/** From the cashier (PaymentInfoActivity) with this password to the result (PayEndActivity). */
	private static PayEndActivity payWithPassword(Intent cashier, String password) {
		// A fresh cashier is built from the intent on every call, so the same intent can be shown
		// once for checking and again for paying.
		PaymentInfoActivity info = Robolectric.buildActivity(PaymentInfoActivity.class, cashier).setup().get();
		((EditText) info.findViewById(R.id.payment_paypwd)).setText(password);
		info.findViewById(R.id.payment_topay).performClick();
		Intent confirmIntent = next(info, PaymentInfoConfirmActivity.class);
		PaymentInfoConfirmActivity confirm = Robolectric.buildActivity(PaymentInfoConfirmActivity.class, confirmIntent).setup().get();
		confirm.findViewById(R.id.payment_topay).performClick();
		return Robolectric.buildActivity(PayEndActivity.class, next(confirm, PayEndActivity.class)).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void payAnOrderWithGold() throws Exception {
		LoginTest.signIn("13800138000", "123456");
		long before = GoldService.balance(USER);
		NormalWebActivity page = shop();
		// Marks the order paid at the provider first; payRefusedOrNotMadeShowsAFailure shows that
		// a gold pay for an order without this stays unfinished.
		PayService.payerPays("B20261214001");
		((WebViewManager.GoldPayInterface) shadowOf(web(page)).getJavascriptInterface("GoldPay")).goldPay(goldOrder("B20261214001", 2500));
		Intent cashier = next(page, PaymentInfoActivity.class);
		PaymentInfoActivity info = Robolectric.buildActivity(PaymentInfoActivity.class, cashier).setup().get();
		assertEquals("城市优品商城", text(info, R.id.payment_payee_name));
		// 2500 gold is shown as 2.5 yuan, so the displayed rate is 1000 gold to one yuan.
		assertEquals("2500 金币       ￥2.5 元", text(info, R.id.payment_paynumber));

		// Reuses the cashier intent with a second cashier instance, this time entering the
		// password and confirming.
		PayEndActivity end = payWithPassword(cashier, "666666");
		assertEquals("付款成功", text(end, R.id.tv_title));
		assertEquals((before - 2500) + " 金币", text(end, R.id.tv_success_yue));
		assertEquals(before - 2500, GoldService.balance(USER));
		assertEquals(2500, GoldService.balance(PAYEE));
		assertEquals("已付款", PayService.order("B20261214001").get("State").getAsString());

		// two seconds on it asks for the security questions the user has not set; "later" goes back to the shop's orders
		// (Robolectric's showDialog asks only onCreateDialog(int): the dialog the page asked for is made as Android makes it)
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// The result screen asks for dialog id 10 through showDialog after the two seconds, and
		// Robolectric only records the id.
		Robo.waitUntil(() -> Integer.valueOf(10).equals(shadowOf(end).getLastShownDialogId()));
		AlertDialog ask = (AlertDialog) end.onCreateDialog(10, null);
		ask.show();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent back = next(end, ModifyServiceOrderActivity.class);
		// A paycode of 0 means success; the default of -1 makes a missing extra fail this check.
		assertEquals(0, back.getIntExtra("paycode", -1));
		ModifyServiceOrderActivity modify = Robolectric.buildActivity(ModifyServiceOrderActivity.class, back).setup().get();
		CusTomTable list = (CusTomTable) next(modify, NormalWebActivity.class).getSerializableExtra("custom");
		// The address is passed as the message so a failing check prints what was actually opened.
		assertTrue(list.getHrefUrl(), list.getHrefUrl().contains("Mobile/MyOrderList?user=" + USER));
		// The order list is fetched over HTTP, since the test web view loads no page, and its text
		// must show the order as paid.
		String orders = fetch(list.getHrefUrl());
		assertTrue(orders, orders.contains("城市日报年度订阅 ￥2.50 已付款"));
	}

	/** The page at this address, as a web view is given it. */
	public static String fetch(String url) throws Exception {
		// getInputStream throws for an error status, so a missing page fails the test instead of
		// returning an error body.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void setThePayPasswordBeforeTheFirstGoldPay() {
		// Adds a new account whose pay password has not been set yet, so goldPay sends it to the
		// set-password screen instead of the cashier.
		State.get().addUser("13900139000", "123456", "李华", false);
		LoginTest.signIn("13900139000", "123456");
		String userId = ContextDTO.getCurrentUserId();
		NormalWebActivity page = shop();
		((WebViewManager.GoldPayInterface) shadowOf(web(page)).getJavascriptInterface("GoldPay")).goldPay(goldOrder("B20261214001", 2500));
		SetPayPwdActivity set = Robolectric.buildActivity(SetPayPwdActivity.class, next(page, SetPayPwdActivity.class)).setup().get();
		((EditText) set.findViewById(R.id.setpassword_password)).setText("135790");
		((EditText) set.findViewById(R.id.setpassword_confirm)).setText("135799");
		// The two entries differ in the last digit, so the screen must refuse, show the mismatch
		// toast and stay open.
		set.findViewById(R.id.setpassword_pay).performClick();
		assertEquals("两次输入不一样", ShadowToast.getTextOfLatestToast());
		((EditText) set.findViewById(R.id.setpassword_confirm)).setText("135790");
		set.findViewById(R.id.setpassword_pay).performClick();
		// After a match the screen saves the password on the server and finishes; waiting for that
		// keeps the toast check from reading the earlier toast.
		Robo.waitUntil(set::isFinishing);
		assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());
		assertTrue(GoldService.tradePasswordIs(userId, "135790"));
	}

	@Test
	public void forgotPayPasswordOpensTheSecurityQuestions() {
		LoginTest.signIn("13800138000", "123456");
		NormalWebActivity page = shop();
		((WebViewManager.GoldPayInterface) shadowOf(web(page)).getJavascriptInterface("GoldPay")).goldPay(goldOrder("B20261214001", 2500));
		PaymentInfoActivity info = Robolectric.buildActivity(PaymentInfoActivity.class, next(page, PaymentInfoActivity.class)).setup().get();
		info.findViewById(R.id.forgetchargepw).performClick();
		CusTomTable questions = (CusTomTable) next(info, NormalWebActivity.class).getSerializableExtra("custom");
		assertEquals("回答密保问题", questions.getName());
		// The question page is addressed with the signed-in user's id and current session id, so
		// it opens for this user without asking for a login.
		assertTrue(questions.getHrefUrl(), questions.getHrefUrl().startsWith(AddressConfig.getInstance().getAddress("GoldAddress")
				+ "PasswordProtect/GetPassQuestion?userId=" + USER + "&sessionId=" + ContextDTO.getCurrentSessionId()));
	}

	/** The cashier and its confirmation, opened without a payee, say so and close. */
	@Test
	public void cashierWithoutAPayeeCloses() {
		// An empty intent carries no payee; both screens must finish while being created rather
		// than show an empty cashier.
		assertTrue(Robolectric.buildActivity(PaymentInfoActivity.class, new Intent()).setup().get().isFinishing());
		assertTrue(Robolectric.buildActivity(PaymentInfoConfirmActivity.class, new Intent()).setup().get().isFinishing());
	}

	@Test
	public void payWithTheAlipayApp() throws Exception {
		LoginTest.signIn("13800138000", "123456");
		NormalWebActivity page = shop();
		// The result the Alipay SDK returns for this test; status 9000 is what the app treats as
		// paid.
		AliPay.setPayResult("resultStatus={9000};memo={};result={partner=\"2088102146220035\"&success=\"true\"&sign_type=\"RSA\"}");
		JsonObject order = new JsonObject();
		order.addProperty("appId", STORE);
		order.addProperty("orderId", "B20261214002");
		order.addProperty("subject", "新闻门户纪念帆布袋");
		order.addProperty("body", "帆布袋一个");
		order.addProperty("price", "39.00");
		((WebViewManager.AliPayInterface) shadowOf(web(page)).getJavascriptInterface("Alipay")).storeAlipay(order.toString());
		Intent end = next(page, ModifyServiceOrderActivity.class);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, end.getIntExtra("paycode", -1));
		// payType 2 marks the Alipay app; cash on delivery uses 1 and the online cashier uses 3.
		assertEquals(2, end.getIntExtra("payType", 0));
		assertEquals("B20261214002", end.getStringExtra("outTradeId"));
		// the order sent to Alipay: the store's partner and seller, signed with the store's key
		String info = AliPay.getLastOrderInfo();
		assertTrue(info, info.startsWith("partner=\"2088102146220035\"&out_trade_no=\"B20261214002\""));
		assertTrue(info, info.contains("&seller_id=\"pay@youpin.example\""));
		// The signature is the last field: "&sign=\"" is 7 characters long, so the value runs from
		// at + 7 to the next quote, and everything before at is the signed text.
		int at = info.indexOf("&sign=\"");
		String sign = URLDecoder.decode(info.substring(at + 7, info.indexOf('"', at + 7)), "UTF-8");
		Signature verify = Signature.getInstance("SHA1WithRSA");
		verify.initVerify(PayService.alipayPublicKey(STORE));
		verify.update(info.substring(0, at).getBytes(StandardCharsets.UTF_8));
		// Verifies with the store's public key, proving the app signed the order with the store's
		// private key as SHA1 with RSA.
		assertTrue(verify.verify(Base64.getDecoder().decode(sign)));
	}

	@Test
	public void payOnlineAtTheCashierPage() {
		LoginTest.signIn("13800138000", "123456");
		NormalWebActivity page = shop();
		WebView view = web(page);
		JsonObject order = new JsonObject();
		order.addProperty("storeAppId", STORE);
		order.addProperty("outTradeId", "B20261214003");
		((AliPayGuarantee) shadowOf(view).getJavascriptInterface("aliGuarantee")).aliPayGuarantee(order.toString());
		String cashier = StandinServer.baseUrl() + "PayAddress/Pelmedor.AMP.Pay.UI/Alipay/Pay?outTradeId=B20261214003";
		// aliGuarantee only loads the cashier address into the web view; waiting for it shows the
		// order was handed to the online cashier.
		Robo.waitUntil(() -> cashier.equals(shadowOf(view).getLastLoadedUrl()));
		// the payer pays at the cashier, which then sends the browser to the pay callback
		PayService.payerPays("B20261214003");
		// No real page loads in the test, so the client's onPageFinished is called directly with
		// the callback address the cashier would redirect to; the app reads the trade number from
		// it.
		shadowOf(view).getWebViewClient().onPageFinished(view,
				AddressConfig.getInstance().getAddress("PayAddress") + "Pelmedor.AMP.Pay.UI/Alipay/Callback?out_trade_no=B20261214003");
		Intent end = next(page, ModifyServiceOrderActivity.class);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, end.getIntExtra("paycode", -1));
		assertEquals(3, end.getIntExtra("payType", 0));
		// The server updates the order apart from the screen change, so the state is polled until
		// it reads paid.
		Robo.waitUntil(() -> "已付款".equals(PayService.order("B20261214003").get("State").getAsString()));
		assertEquals("online", PayService.order("B20261214003").get("PaidBy").getAsString());
	}

	@Test
	public void chooseCashOnDelivery() {
		LoginTest.signIn("13800138000", "123456");
		NormalWebActivity page = shop();
		((WebViewManager.CashPayInterface) shadowOf(web(page)).getJavascriptInterface("CashPay")).cashPay("B20261214002", STORE);
		Intent end = next(page, ModifyServiceOrderActivity.class);
		assertEquals(0, end.getIntExtra("paycode", -1));
		assertEquals(1, end.getIntExtra("payType", 0));
		// Choosing cash on delivery sets the order's own state on the server, not a paid state.
		assertEquals("货到付款", PayService.order("B20261214002").get("State").getAsString());
		ModifyServiceOrderActivity modify = Robolectric.buildActivity(ModifyServiceOrderActivity.class, end).setup().get();
		assertEquals("我的订单", ((CusTomTable) next(modify, NormalWebActivity.class).getSerializableExtra("custom")).getName());
	}

	@Test
	public void orderNoticeOpensTheOrder() {
		LoginTest.signIn("13800138000", "123456");
		Context app = RuntimeEnvironment.getApplication();
		SocketApi api = SocketApi.getInstance(app);
		Intent started;
		// Other services started at sign-in are discarded until the message receiver's start
		// intent is found, so the service is built with that exact intent.
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
				&& !MessageReceiverService.class.getName().equals(started.getComponent().getClassName())) {
		}
		Robolectric.buildService(MessageReceiverService.class, started).create().startCommand(0, 1);
		// The push is sent only after the socket has initialised and the server lists this client
		// as online; an earlier push would be lost.
		Robo.waitUntil(() -> api.isHasInit() && api.getSocketUserId() != null
				&& StandinServer.isOnline(api.getSocketUserId(), api.getObjId()));
		JsonObject notice = new JsonObject();
		notice.addProperty("Code", "BTP003");
		notice.addProperty("Id", "B20261214001");
		notice.addProperty("Content", "您的订单已发货");
		// Code BTP003 is an order notice; its Id is the order the notification's intent should
		// open.
		StandinServer.push(api.getSocketUserId(), PushMessageTest.busiPacket("m-order-1", notice));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Robo.waitUntil(() -> !shadowOf(nm).getAllNotifications().isEmpty());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("您的订单已发货", shadowOf(n).getContentText().toString());
		// The notification's pending intent must open the in-app browser on the order detail, for
		// the user this notice was pushed to.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(NormalWebActivity.class.getName(), open.getComponent().getClassName());
		CusTomTable detail = (CusTomTable) open.getSerializableExtra("custom");
		assertEquals("订单详情", detail.getName());
		assertTrue(detail.getHrefUrl(), detail.getHrefUrl().startsWith(AddressConfig.getInstance().getAddress("BTPAddress")
				+ "Mobile/MyOrderDetail?orderId=B20261214001&userId=" + USER));
	}

	@Test
	public void loginClearsTheWebCookies() {
		// Starts from the anonymous session, so a cookie left by it can be seen being cleared by
		// the real sign-in.
		LoginTest.anonymousLoginDone();
		String btp = AddressConfig.getInstance().getAddress("BTPAddress");
		CookieManager.getInstance().setCookie(btp, "btpsession=anonymous");
		LoginTest.signIn("13800138000", "123456");
		assertNull(CookieManager.getInstance().getCookie(btp));
	}

	@Test
	public void goldPayAsksAnAccountWithoutPhoneToBindOne() {
		// An account name that is not a phone number, so the account has no bound phone and gold
		// pay must ask for one first.
		State.get().addUser("lihua2026", "123456", "李华", false);
		LoginTest.signIn("lihua2026", "123456");
		NormalWebActivity page = shop();
		((WebViewManager.GoldPayInterface) shadowOf(web(page)).getJavascriptInterface("GoldPay")).goldPay(goldOrder("B20261214001", 2500));
		Robo.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("您的账户还没有绑定手机号，为了您的账户安全，先去绑定吧", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent bind = next(page, PhoneBindingActivity.class);
		// The binding screen is told which account to bind through the IUAccount extra.
		assertEquals("lihua2026", bind.getStringExtra("IUAccount"));
	}

	@Test
	public void payRefusedOrNotMadeShowsAFailure() {
		LoginTest.signIn("13800138000", "123456");
		long before = GoldService.balance(USER);
		NormalWebActivity page = shop();
		WebViewManager.GoldPayInterface gold = (WebViewManager.GoldPayInterface) shadowOf(web(page)).getJavascriptInterface("GoldPay");
		// a wrong pay password is refused, even for an order paid at the provider
		PayService.payerPays("B20261214001");
		gold.goldPay(goldOrder("B20261214001", 2500));
		// A wrong password is refused by the server even though the provider reports the order
		// paid, and the failure text comes back with a trailing newline.
		PayEndActivity end = payWithPassword(next(page, PaymentInfoActivity.class), "111111");
		assertEquals("付款失败", text(end, R.id.tv_title));
		assertEquals("交易密码错误\n", text(end, R.id.tv_fail_message));
		// an order not paid at the provider stays unpaid
		gold.goldPay(goldOrder("B20261214002", 39000));
		end = payWithPassword(next(page, PaymentInfoActivity.class), "666666");
		assertEquals("付款未完成\n", text(end, R.id.tv_fail_message));
		// Neither failed pay may take any gold.
		assertEquals(before, GoldService.balance(USER));
		assertEquals("待付款", PayService.order("B20261214002").get("State").getAsString());
		// the Alipay app answers unpaid
		JsonObject order = new JsonObject();
		order.addProperty("appId", STORE);
		order.addProperty("orderId", "B20261214002");
		order.addProperty("price", "39.00");
		((WebViewManager.AliPayInterface) shadowOf(web(page)).getJavascriptInterface("Alipay")).storeAlipay(order.toString());
		Intent failed = next(page, ModifyServiceOrderActivity.class);
		// A failed pay still returns to the orders with a paycode of -1; the default of 0 makes a
		// missing extra fail this check.
		assertEquals(-1, failed.getIntExtra("paycode", 0));
		assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
	}
}
