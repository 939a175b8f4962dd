/*
 * Tests account registration through RegistWithCaptchaActivity and MailRegistActivity against
 * State, which records captchas, issued SMS codes, accounts and sent mails. askForCode fills in
 * the phone number and the captcha read by captchaShown, then requests a code; register fills in
 * the code, password and agreement and submits. The tests wait on State for the issued code before
 * they use it. lastAuthCodeTimeRegist is static, so it is zeroed before each test and again before
 * a second request within one test, and State.reset drops the accounts made here once the class is
 * done.
 */
package com.jh.common.regisiter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jh.accountmanager.AccountManagerActivity;
import com.jh.accountManagerInterface.IFetchAccountPage;
import com.jh.common.about.activity.UserLicenseAgreementActivity;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.jh.common.login.LoginTest;
import com.jh.common.login.MailRegistActivity;
import com.jh.common.login.SharedPreferencesUtil;
import com.jh.common.regisiter.view.CaptchaView;
import com.jh.common.login.FreshStartApplication;
import com.jh.component.getImpl.ImplerControl;
import com.pelmedor.commonlib.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.State;
import standin.test.Robo;

/** Register with phone, picture captcha and SMS code (RegistWithCaptchaActivity, opened from the login screen). */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshStartApplication.class)
public class RegisterTest {

	@BeforeClass
	public static void server() {
		Robo.server();
	}

	@AfterClass
	public static void forgetAccounts() {
		State.reset();
	}

	/** No SMS countdown left over from an earlier screen (the time of the last request is kept statically). */
	@Before
	public void noCountdown() {
		RegistWithCaptchaActivity.lastAuthCodeTimeRegist = 0;
	}

	/** The digits the captcha image shows: the stand-in keeps them under the cookie the image came with. */
	public static String captchaShown(CaptchaView captcha) {
		// getResCookie stays null until the captcha image has loaded, so the lookup below waits
		// for it.
		Robo.waitUntil(() -> captcha.getResCookie() != null);
		String cookie = captcha.getResCookie()[0].getValue();
		// The cookie value has the form name=value, and the key is what follows the first '=', so
		// "sid=ab12" gives "ab12"; with no '=' indexOf returns -1 and the whole value is used.
		return State.get().captchas.get(cookie.substring(cookie.indexOf('=') + 1));
	}

	private static RegistWithCaptchaActivity askForCode(String phone) {
		RegistWithCaptchaActivity screen = Robolectric.buildActivity(RegistWithCaptchaActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.register_phonenum_et)).setText(phone);
		((EditText) screen.findViewById(R.id.register_captcha_et))
				.setText(captchaShown((CaptchaView) screen.findViewById(R.id.captcha_layout)));
		// The code request completes in the background, so callers poll State for the issued code
		// instead of reading it at once.
		screen.findViewById(R.id.security_code_bt).performClick();
		return screen;
	}

	private static void register(RegistWithCaptchaActivity screen, String code) {
		((EditText) screen.findViewById(R.id.register_securitycode_et)).setText(code);
		((EditText) screen.findViewById(R.id.register_password_et)).setText("abc12345");
		((CheckBox) screen.findViewById(R.id.agreement)).setChecked(true);
		// The password set here, abc12345, is the one registerWithPhoneAndCaptcha later checks on
		// the server and signs in with.
		screen.findViewById(R.id.register_send).performClick();
	}

	/** The new account signs in; after its log-out the app signs in again with its own anonymous account. */
	@Test
	public void registerWithPhoneAndCaptcha() {
		LoginTest.anonymousLoginDone();
		// Saved so the end of the test can show that the app fell back to this same anonymous
		// user.
		String anonymous = SharedPreferencesUtil.getInstance().getAnonymousUserId();
		RegistWithCaptchaActivity screen = askForCode("13600136000");
		Robo.waitUntil(() -> State.get().lastAuthCode("13600136000") != null);
		register(screen, State.get().lastAuthCode("13600136000"));
		// The screen finishes only after a successful registration, and the next activity it
		// starts is expected to be the login screen.
		Robo.waitUntil(screen::isFinishing);
		assertTrue(ShadowToast.showedToast(screen.getString(R.string.register_success)));
		JsonObject user = State.get().userByAccount("13600136000");
		assertEquals("abc12345", user.get("Password").getAsString());
		assertFalse(user.get("Anonymous").getAsBoolean());
		assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		LoginTest.signIn("13600136000", "abc12345");
		// The account page is reached through the accountManager component's IFetchAccountPage
		// implementation, and the intent it starts is then built into the page.
		Intent intent = Robo.started(from -> ((IFetchAccountPage) ImplerControl.getInstance()
				.getImpl("accountManager", "IFetchAccountPage", null)).fetchAccountPage(from));
		AccountManagerActivity page = Robolectric.buildActivity(AccountManagerActivity.class, intent).setup().get();
		page.findViewById(R.id.logout).performClick();
		Robo.waitUntil(page::isFinishing);
		// Log-out completes asynchronously, so the test waits for the current user id to return to
		// the saved anonymous id before it checks the login state.
		Robo.waitUntil(() -> anonymous.equals(ContextDTO.getCurrentUserId()));
		assertFalse(ILoginService.getIntance().isUserLogin());
	}

	@Test
	public void alreadyRegisteredPhoneAndWrongSmsCodeAreRefused() {
		askForCode("13800138000");
		// This phone number is expected to be registered already, so the request is refused in a
		// dialog and no code is issued.
		Robo.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("该手机号已注册", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(State.get().lastAuthCode("13800138000"));

		// The first request set the static countdown time; zeroing it lets the second request go
		// out at once.
		RegistWithCaptchaActivity.lastAuthCodeTimeRegist = 0;
		RegistWithCaptchaActivity screen = askForCode("13900139001");
		Robo.waitUntil(() -> State.get().lastAuthCode("13900139001") != null);
		String issued = State.get().lastAuthCode("13900139001");
		// Only the first digit is changed, so the code keeps its length but is wrong: a leading 1
		// becomes 2 and anything else becomes 1, so 123456 gives 223456 and 456789 gives 156789.
		register(screen, issued.charAt(0) == '1' ? "2" + issued.substring(1) : "1" + issued.substring(1));
		Robo.waitUntil(() -> ShadowToast.showedToast("验证码错误"));
		// A refused code leaves the screen open and creates no account.
		assertFalse(screen.isFinishing());
		assertNull(State.get().userByAccount("13900139001"));
	}

	@Test
	public void agreementShowsTheDeclaration() {
		RegistWithCaptchaActivity screen = Robolectric.buildActivity(RegistWithCaptchaActivity.class).setup().get();
		screen.findViewById(R.id.account_regg).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(UserLicenseAgreementActivity.class.getName(), next.getComponent().getClassName());
		UserLicenseAgreementActivity agreement = Robolectric.buildActivity(UserLicenseAgreementActivity.class, next).setup().get();
		TextView text = (TextView) agreement.findViewById(R.id.use_exp);
		// The agreement text arrives after setup, so it is polled until it begins with the
		// expected heading.
		Robo.waitUntil(() -> text.getText().toString().startsWith("用户协议与隐私声明"));
	}

	@Test
	public void registerByMailThenSignIn() {
		LoginTest.anonymousLoginDone();
		RegistWithCaptchaActivity screen = Robolectric.buildActivity(RegistWithCaptchaActivity.class).setup().get();
		screen.findViewById(R.id.mailregister_tv).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(MailRegistActivity.class.getName(), next.getComponent().getClassName());
		MailRegistActivity mail = Robolectric.buildActivity(MailRegistActivity.class, next).setup().get();
		((EditText) mail.findViewById(R.id.load_account)).setText("reader@news.example");
		((EditText) mail.findViewById(R.id.load_password)).setText("mail1234");
		// the agreement unticked: refused on the screen
		((CheckBox) mail.findViewById(R.id.agreement)).setChecked(false);
		mail.findViewById(R.id.register_send).performClick();
		// Read without waiting: the unticked agreement is refused within the click, before any
		// request is sent.
		assertEquals(mail.getString(R.string.read_agree_deal), ShadowToast.getTextOfLatestToast());
		((CheckBox) mail.findViewById(R.id.agreement)).setChecked(true);
		mail.findViewById(R.id.register_send).performClick();
		Robo.waitUntil(mail::isFinishing);
		assertTrue(ShadowToast.showedToast(mail.getString(R.string.goto_mailbox_regist_confirm)));
		JsonObject user = State.get().userByAccount("reader@news.example");
		assertEquals("mail1234", user.get("Password").getAsString());
		// The server's record of sent mails must name the address, which shows that a confirmation
		// mail went out.
		assertTrue(State.get().mails.toString().contains("reader@news.example"));
		// the new account signs in
		LoginTest.signIn("reader@news.example", "mail1234");
		assertTrue(ILoginService.getIntance().isUserLogin());
		// The signed-in user id must equal the UserId the server stored for the new account.
		assertEquals(user.get("UserId").getAsString(), ILoginService.getIntance().getLoginUserId());
	}
}
