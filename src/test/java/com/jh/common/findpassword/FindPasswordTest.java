/*
 * Drives the app's password-reset screens under Robolectric against the local server that
 * Robo.server starts, then checks both what the screens show and what the server's State recorded.
 * Each test starts on LoginActivity and walks through the screens with next(), which builds each
 * activity from the intent the previous one started. The phone test reads the auth code the server
 * issued and types it back, and its password change is undone by State.reset after the class. The
 * mail tests share askByMail and lock on State while they edit or read it.
 */
package com.jh.common.findpassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.jh.common.login.FindPasswordActivity;
import com.jh.common.login.LoginActivity;
import com.jh.common.login.LoginTest;
import com.jh.common.login.MailFindPasswordActivity;
import com.jh.common.regisiter.RegisterTest;
import com.jh.common.regisiter.view.CaptchaView;
import com.jh.common.login.FreshStartApplication;
import com.jh.utils.PublicUrls;
import com.pelmedor.commonlib.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandinServer;
import standin.server.State;
import standin.test.Robo;

/** Find the password by phone: login screen → FindPasswordActivity → PhoneFindPasswordActivityNew. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshStartApplication.class)
public class FindPasswordTest {

	@BeforeClass
	public static void server() {
		// Starts the server once for the whole class; every test reads and changes its shared
		// State.
		Robo.server();
	}

	@AfterClass
	public static void seededPasswordBack() {
		// Runs after all tests, because the phone test leaves the account's password at 654321.
		State.reset();
	}

	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity takes the intent off the queue, so a second call on the same
		// activity sees the activity started after it.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Building from the started intent carries its extras over, and setup runs the activity up
		// to resumed.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void resetThePasswordByPhone() {
		// A static field keeps its value across tests in one run, so it is set to 0 to give every
		// run the same start.
		PhoneFindPasswordActivityNew.lastAuthCodeTime = 0;
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.forget_password).performClick();
		FindPasswordActivity choose = next(login, FindPasswordActivity.class);
		choose.findViewById(R.id.findback_password_phone).performClick();
		PhoneFindPasswordActivityNew screen = next(choose, PhoneFindPasswordActivityNew.class);

		((EditText) screen.findViewById(R.id.search_phonenum_et)).setText("13800138000");
		((EditText) screen.findViewById(R.id.findback_captcha_et))
				.setText(RegisterTest.captchaShown((CaptchaView) screen.findViewById(R.id.findback_layout)));
		screen.findViewById(R.id.searchpassword_security_code_bt).performClick();
		// The code is sent in the background, so the test waits until the server has stored one
		// for this number.
		Robo.waitUntil(() -> State.get().lastAuthCode("13800138000") != null);
		((EditText) screen.findViewById(R.id.search_securitycode_et)).setText(State.get().lastAuthCode("13800138000"));
		((EditText) screen.findViewById(R.id.search_new_password_et)).setText("654321");
		screen.findViewById(R.id.findback_password_send).performClick();
		// The screen finishes only on success; the asserts after this then check the toast, the
		// new password and the login screen started.
		Robo.waitUntil(screen::isFinishing);
		assertTrue(ShadowToast.showedToast(screen.getString(R.string.phone_findpassword_success)));
		assertEquals("654321", State.get().userByAccount("13800138000").get("Password").getAsString());
		assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	/** Opens the mail screen from the login screen, asks a reset for the mail; returns the screen. */
	private static MailFindPasswordActivity askByMail(String mail) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.forget_password).performClick();
		FindPasswordActivity choose = next(login, FindPasswordActivity.class);
		choose.findViewById(R.id.findback_password_mail).performClick();
		MailFindPasswordActivity screen = next(choose, MailFindPasswordActivity.class);
		((EditText) screen.findViewById(R.id.find_new_password)).setText(mail);
		screen.findViewById(R.id.findback_password_send).performClick();
		return screen;
	}

	@Test
	public void resetByMailSendsTheCodeToTheMailbox() {
		LoginTest.anonymousLoginDone();
		State s = State.get();
		// The server's threads use State too, so edits and reads hold its lock.
		synchronized (s) {
			s.userByAccount("13800138000").addProperty("Email", "reader@news.example");
		}
		MailFindPasswordActivity screen = askByMail("reader@news.example");
		Robo.waitUntil(screen::isFinishing);
		assertTrue(ShadowToast.showedToast(screen.getString(R.string.goto_mailbox_reset)));
		String code;
		synchronized (s) {
			String mails = s.mails.toString();
			code = s.lastAuthCode("reader@news.example");
			// Passing the mails as the message shows what was sent when the check fails.
			assertTrue(mails, mails.contains("reader@news.example") && mails.contains(code));
		}
		// a mail that is no account is refused; a malformed one is refused on the screen
		MailFindPasswordActivity unknown = askByMail("nobody@news.example");
		Robo.waitUntil(() -> ShadowToast.showedToast("该邮箱未注册"));
		// An unknown mail gets the server's refusal toast, and the screen stays open for another
		// try.
		assertTrue(!unknown.isFinishing());
		((EditText) unknown.findViewById(R.id.find_new_password)).setText("nobody.news.example");
		unknown.findViewById(R.id.findback_password_send).performClick();
		// A malformed address is refused before any request goes out, so the latest toast is read
		// right away with no wait.
		assertEquals(unknown.getString(R.string.input_mail_account_format_incorrect), ShadowToast.getTextOfLatestToast());
	}

	/** A mail reset that fails with a message (the server out of reach) shows it and hides the loading. */
	@Test
	public void aFailedResetByMailHidesTheLoading() {
		LoginTest.anonymousLoginDone();
		// With the server stopped the request fails, and the expected toast carries the request's
		// URL.
		StandinServer.stop();
		try {
			askByMail("reader@news.example");
			Robo.waitUntil(() -> ShadowToast.showedToast(PublicUrls.EmailResetPwdGenAuth()));
		} finally {
			// Restarts in finally so that later tests still have a server even when the wait
			// fails.
			StandinServer.start();
		}
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
