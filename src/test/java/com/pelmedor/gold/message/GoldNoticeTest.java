/*
 * Calls DefaultGoldMesHandler.handleMessage directly with a message type and content, then reads
 * the notifications recorded by Robolectric's NotificationManager shadow. Notices are found by
 * their full ticker text, built from string resources with the amount or sender inserted. A
 * notice's tap target is the saved intent of its PendingIntent. One test also builds the gold page
 * from a refused cash-out notice and checks the alert it shows.
 */
package com.pelmedor.gold.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.login.FreshStartApplication;
import com.pelmedor.commonlib.R;
import com.pelmedor.gold.BaseWebContentActivity;
import com.pelmedor.gold.GoldMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import standin.test.Robo;
import standin.test.SignedInTest;

/** Gold notices from pushed messages (DefaultGoldMesHandler): transfer in, cash-out passed or refused, a new game. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshStartApplication.class)
public class GoldNoticeTest extends SignedInTest {

	private static List<Notification> notices() {
		Context app = RuntimeEnvironment.getApplication();
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/** The notice showing this text. */
	private static Notification noticeSaying(String text) {
		for (Notification n : notices()) {
			// String.valueOf turns a null ticker into "null", so a notice without a ticker is
			// skipped instead of throwing.
			if (text.equals(String.valueOf(n.tickerText))) {
				return n;
			}
		}
		// Fails the test, naming the text no notice showed.
		throw new AssertionError("no notice: " + text);
	}

	private static Intent opens(Notification notice) {
		return shadowOf(notice.contentIntent).getSavedIntent();
	}

	@Test
	public void refusedCashOutOpensTheGoldPageWithItsAmount() {
		Context app = RuntimeEnvironment.getApplication();
		DefaultGoldMesHandler handler = new DefaultGoldMesHandler();
		// The TF, WDP and WDR notices are looked up right after each call, without waiting.
		handler.handleMessage("TF", "gold:1000;from:王芳");
		noticeSaying(app.getString(R.string.you_get_a_couple_of) + "王芳" + app.getString(R.string.de_zhuan_zhang) + "1000"
				+ app.getString(R.string.ge_jin_bi));
		handler.handleMessage("WDP", "gold:100000");
		noticeSaying(app.getString(R.string.yours) + "100000" + app.getString(R.string.get_money_success_check_please));
		handler.handleMessage("WDR", "gold:120000");
		// The refused notice's text holds no amount; 120000 shows only in the alert of the page
		// the notice opens.
		Intent intent = opens(noticeSaying(app.getString(R.string.your_applcation_fail_please_contact)));
		assertEquals(GoldMainActivity.class.getName(), intent.getComponent().getClassName());
		GoldMainActivity page = Robolectric.buildActivity(GoldMainActivity.class, intent).setup().get();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(page.getString(R.string.nin_tixian) + "120000" + page.getString(R.string.jinbideshenqing_beituihui),
				((TextView) alert.findViewById(R.id.tv_message)).getText().toString());

		// Cancels every notice posted so far, including the three above.
		handler.cancelNotification();
		assertEquals(0, notices().size());
	}

	@Test
	public void newGameNoticeOpensTheGamePage() {
		new DefaultGoldMesHandler().handleMessage("GuaGuale", "刮刮乐上新了，快来玩");
		// Polled, unlike the messages above; exactly one, as only this message was handled in this
		// test.
		Robo.waitUntil(() -> notices().size() == 1);
		Intent intent = opens(noticeSaying("刮刮乐上新了，快来玩"));
		assertEquals(BaseWebContentActivity.class.getName(), intent.getComponent().getClassName());
		// The game URL is the configured GameAddress plus the game path and the app id.
		assertEquals(AddressConfig.getInstance().getAddress("GameAddress") + "Game/GuaGuale?appId=" + AppSystem.getInstance().getAppId(),
				intent.getStringExtra("url"));
		// The notify extra marks the page as opened from a notice.
		assertEquals(true, intent.getBooleanExtra("notify", false));
	}
}
