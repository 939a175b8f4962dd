/*
 * Robolectric tests that drive the account manager page end to end against the server Robo.server
 * starts. Each test signs in the seeded account, opens the page through the component lookup, acts
 * on one of its rows, and checks both the screen and the server's State. State.reset after every
 * test restores the seeded user, so each test may change its phone, password, mail or bindings.
 * openAccountPage waits for the bound phone to show before returning. shownDialog does by hand the
 * part of Android's showDialog path that Robolectric's shadow skips.
 */
package com.jh.accountmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.accountManagerInterface.IFetchAccountPage;
import com.jh.common.bean.ContextDTO;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.jh.common.login.LoginTest;
import com.jh.common.login.MailbindingActivity;
import com.jh.common.login.PhoneBindingActivity;
import com.jh.common.login.SharedPreferencesUtil;
import com.jh.component.getImpl.ImplerControl;
import com.jh.common.login.FreshStartApplication;
import com.pelmedor.commonlib.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import standin.server.State;
import standin.test.Robo;

/** The account page (component accountManager): bound accounts, bind phone, change password, log out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshStartApplication.class)
public class AccountPageTest {

	/**
	 * Runs once before all tests, ahead of the per-test sign-in that needs the server.
	 */
	@BeforeClass
	public static void server() {
		Robo.server();
	}

	@After
	public void seededUserBack() {
		// Runs after every test so the next one starts from the seeded account again; without it,
		// a bound phone or changed password would carry into later tests.
		State.reset();
	}

	/** Signed in with the seeded account. */
	@Before
	public void signIn() {
		LoginTest.signIn("13800138000", "123456");
	}

	private static AccountManagerActivity openAccountPage() {
		// The page is reached the way other modules reach it: the accountManager component's
		// IFetchAccountPage implementation is looked up by name and asked to start it, and
		// Robo.started returns the Intent that was started.
		Intent intent = Robo.started(from -> ((IFetchAccountPage) ImplerControl.getInstance()
				.getImpl("accountManager", "IFetchAccountPage", null)).fetchAccountPage(from));
		assertEquals(AccountManagerActivity.class.getName(), intent.getComponent().getClassName());
		// setup() takes the activity through create, start and resume before the test reads its
		// views.
		AccountManagerActivity page = Robolectric.buildActivity(AccountManagerActivity.class, intent).setup().get();
		TextView phone = (TextView) page.findViewById(R.id.cellphone_binding_tv_show);
		// Waiting for the seeded phone to appear means later reads see the loaded account, not the
		// bare layout.
		Robo.waitUntil(() -> "13800138000".equals(phone.getText().toString()));
		return page;
	}

	@Test
	public void bindAPhoneFromTheAccountPage() {
		AccountManagerActivity page = openAccountPage();
		page.findViewById(R.id.cellphone_binding_rl).performClick();
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(PhoneBindingActivity.class.getName(), intent.getComponent().getClassName());
		PhoneBindingActivity bind = Robolectric.buildActivity(PhoneBindingActivity.class, intent).setup().get();
		EditText phone = (EditText) bind.findViewById(R.id.load_account);
		// a phone that is another account is refused
		phone.setText("13800138000");
		// The seeded account's own number already belongs to an account, so the code request must
		// be refused with the already-used toast.
		bind.findViewById(R.id.getauth).performClick();
		Robo.waitUntil(() -> ShadowToast.showedToast("该手机号已被使用"));
		// A number no account uses is accepted; the code the server issued for it is then read
		// back from State rather than received.
		phone.setText("13700137000");
		bind.findViewById(R.id.getauth).performClick();
		Robo.waitUntil(() -> ShadowToast.showedToast(bind.getString(R.string.get_authcode_success)));
		((EditText) bind.findViewById(R.id.load_password)).setText(State.get().lastAuthCode("13700137000"));
		bind.findViewById(R.id.load_buttong).performClick();
		Robo.waitUntil(bind::isFinishing);
		assertTrue(ShadowToast.showedToast(bind.getString(R.string.bind_success)));
		// The binding is checked on the server: the seeded account, still found by its original
		// login, now carries the new Phone.
		assertEquals("13700137000", State.get().userByAccount("13800138000").get("Phone").getAsString());
	}

	/**
	 * Android's showDialog asks onCreateDialog(int, Bundle), which the page overrides; Robolectric's
	 * asks only onCreateDialog(int). Does Android's part for the dialog the page asked for.
	 */
	private static Dialog shownDialog(AccountManagerActivity page) {
		// The id of the dialog the page last asked to show, as the shadow recorded it.
		int id = shadowOf(page).getLastShownDialogId();
		Dialog dialog = page.onCreateDialog(id, null);
		// Puts the dialog into the shadow's private dialogForId map, where a dialog shown through
		// showDialog would be kept.
		ReflectionHelpers.<Map<Integer, Dialog>>getField(shadowOf(page), "dialogForId").put(id, dialog);
		// The first show() builds the dialog's content view, which the tests' findViewById calls
		// need.
		dialog.show();
		return dialog;
	}

	@Test
	public void changePasswordOnlyWithTheCurrentOne() {
		AccountManagerActivity page = openAccountPage();
		page.findViewById(R.id.change_longinpass_rl).performClick();
		Dialog dialog = shownDialog(page);
		((EditText) dialog.findViewById(R.id.et_password_old)).setText("111111");
		((EditText) dialog.findViewById(R.id.et_password_new)).setText("abcdef12");
		((EditText) dialog.findViewById(R.id.et_password_sure)).setText("abcdef12");
		// A wrong current password must be refused, and the server must keep the old one.
		dialog.findViewById(R.id.sure).performClick();
		Robo.waitUntil(() -> ShadowToast.showedToast(page.getString(R.string.current_pass_incorrect)));
		assertEquals("123456", State.get().userByAccount("13800138000").get("Password").getAsString());

		((EditText) dialog.findViewById(R.id.et_password_old)).setText("123456");
		// The same dialog is reused with only the old password corrected; the new and confirm
		// fields keep their values.
		dialog.findViewById(R.id.sure).performClick();
		Robo.waitUntil(() -> !dialog.isShowing());
		assertEquals("abcdef12", State.get().userByAccount("13800138000").get("Password").getAsString());
		// Besides the server, the locally saved password must follow the change.
		assertEquals("abcdef12", SharedPreferencesUtil.getInstance().getPassword());
	}

	@Test
	public void closingThePasswordDialogOutsideBringsTheBackButtonBack() {
		AccountManagerActivity page = openAccountPage();
		// The layout has two back views and shows one of them; the test takes whichever is
		// visible, so it holds for either.
		View back = page.findViewById(R.id.account_safe_back).getVisibility() == View.VISIBLE
				? page.findViewById(R.id.account_safe_back) : page.findViewById(R.id.account_safe_back_imagebutton);
		assertEquals(View.VISIBLE, back.getVisibility());
		page.findViewById(R.id.change_longinpass_rl).performClick();
		Dialog dialog = shownDialog(page);
		// Opening the password dialog hides the back view.
		assertEquals(View.INVISIBLE, back.getVisibility());
		// a touch outside the dialog cancels it
		dialog.cancel();
		// Dialog.cancel delivers its cancel through a message on the main looper, so the looper is
		// idled before the checks.
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		assertEquals(View.VISIBLE, back.getVisibility());
	}

	@Test
	public void logOut() {
		AccountManagerActivity page = openAccountPage();
		// The id before logout, kept so that the anonymous id that replaces it can be told apart.
		String userId = ContextDTO.getCurrentUserId();
		page.findViewById(R.id.logout).performClick();
		Robo.waitUntil(page::isFinishing);
		assertTrue(ShadowToast.showedToast(page.getString(R.string.logout_success)));
		assertFalse(ILoginService.getIntance().isUserLogin());
		// Logging out leads to the login screen as the page's next started activity.
		assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		// the app goes on as an anonymous user
		Robo.waitUntil(() -> !ContextDTO.getCurrentUserId().isEmpty() && !userId.equals(ContextDTO.getCurrentUserId()));
		// The new current id must belong to a user the server flags as Anonymous, not merely be
		// any other id.
		assertTrue(State.get().user(ContextDTO.getCurrentUserId()).get("Anonymous").getAsBoolean());
	}

	@Test
	public void bindAMailFromTheAccountPage() {
		AccountManagerActivity page = openAccountPage();
		page.findViewById(R.id.mail_binding_rl).performClick();
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(MailbindingActivity.class.getName(), intent.getComponent().getClassName());
		MailbindingActivity bind = Robolectric.buildActivity(MailbindingActivity.class, intent).setup().get();
		EditText mail = (EditText) bind.findViewById(R.id.find_new_password);
		// not a mail: refused on the screen
		mail.setText("reader.news.example");
		bind.findViewById(R.id.findback_password_send).performClick();
		// The format check runs on the screen without a server round trip, so the toast is
		// asserted at once rather than waited for.
		assertEquals(bind.getString(R.string.mail_account_format_incorrect), ShadowToast.getTextOfLatestToast());
		mail.setText("reader@news.example");
		bind.findViewById(R.id.findback_password_send).performClick();
		Robo.waitUntil(bind::isFinishing);
		assertTrue(ShadowToast.showedToast(bind.getString(R.string.goto_mailbox_bind_confirm)));
		// The mail is checked on the server record of the seeded account.
		assertEquals("reader@news.example", State.get().userByAccount("13800138000").get("Email").getAsString());
		// the account page shows it when opened again
		AccountManagerActivity again = openAccountPage();
		// A second page instance must read the new mail back from the server.
		TextView shown = (TextView) again.findViewById(R.id.mail_binding_tv_show);
		Robo.waitUntil(() -> "reader@news.example".equals(shown.getText().toString()));
	}

	/** The state text of the third-party row (QQ, from thirdpart.xml) as the list shows it. */
	private static TextView qqRow(AccountManagerActivity page) {
		// The third-party list sits inside the ThirdManagerView container; row 0 is built through
		// the adapter on every call, so each call sees the row's current state text.
		ListView list = (ListView) page.findViewById(R.id.ThirdManagerView).findViewById(R.id.thirdmanagerviewLV);
		return (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.boundstate);
	}

	@Test
	public void unbindAThirdPartyAccount() {
		// the user bound a QQ account earlier
		State s = State.get();
		// The record is edited while holding the State object's lock, so code that locks the same
		// object never sees it half changed.
		synchronized (s) {
			JsonObject qq = new JsonObject();
			qq.addProperty("AccountType", 3);
			qq.addProperty("ThirdKey", "qq-openid-42");
			qq.addProperty("Account", "qq_reader");
			JsonArray binds = new JsonArray();
			binds.add(qq);
			s.userByAccount("13800138000").add("ThirdBinds", binds);
		}
		AccountManagerActivity page = openAccountPage();
		String unbind = page.getString(R.string.login_thirdunbound);
		// A bound row offers the unbind text; seeing it shows the bindings were loaded before the
		// click.
		Robo.waitUntil(() -> unbind.equals(qqRow(page).getText().toString()));
		qqRow(page).performClick();
		Robo.waitUntil(() -> ShadowToast.showedToast(page.getString(R.string.unbound_success)));
		// After the unbind the server keeps the ThirdBinds array but leaves it empty, and the row
		// offers binding again.
		assertEquals(0, s.userByAccount("13800138000").getAsJsonArray("ThirdBinds").size());
		assertEquals(page.getString(R.string.login_thirdbound), qqRow(page).getText().toString());
		// still signed in: the QQ account was not the one signed in with
		assertTrue(ILoginService.getIntance().isUserLogin());
		// The page stays open, unlike after a logout.
		assertFalse(page.isFinishing());
	}

	/** Real-name check: the certification page opens in the phone's browser for the signed-in user. */
	@Test
	public void realNameCheckOpensTheCertificationPage() {
		AccountManagerActivity page = openAccountPage();
		page.findViewById(R.id.realname).performClick();
		Intent view = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		String url = view.getData().toString();
		// The expected URL is the CssAddress base, the certification path and then the encoded
		// user id.
		String start = AddressConfig.getInstance().getAddress("CssAddress") + "WapPersonalCertification/Wap_Start.htm?userId=";
		assertTrue(url, url.startsWith(start));
		// The id travels Base64 encoded; the MIME decoder also accepts line breaks inside the
		// encoded text.
		String userId = new String(java.util.Base64.getMimeDecoder().decode(url.substring(start.length())));
		assertEquals(ContextDTO.getCurrentUserId(), userId);
	}
}
