/*
 * Tests the redpaper component's two entry points. Each test gets IStartRedPaperHtml through
 * ImplerControl and asks it for an Intent from a plain host activity. It then builds
 * RedpaperActivity from that Intent and checks the title and the address loaded into its WebView.
 * Signing in before every test keeps the user and session ids in the expected addresses current.
 */
package com.jh.redpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.FreshStartApplication;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginTest;
import com.jh.component.getImpl.ImplerControl;
import com.jh.redpaper.activity.RedpaperActivity;
import com.jh.redpaperinterface.interfaces.IStartRedPaperHtml;
import com.pelmedor.commonlib.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.test.Robo;

/** Red packets (component redpaper): my red packets opened from a notice, the crowd red envelopes list; each page lists the user's own. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshStartApplication.class)
public class RedPaperTest {

	@BeforeClass
	public static void server() {
		Robo.server();
	}

	/**
	 * Runs before each test, so ContextDTO and ILoginService hold this user's ids when the
	 * addresses are built.
	 */
	@Before
	public void signIn() {
		LoginTest.signIn("13800138000", "123456");
	}

	private static IStartRedPaperHtml redPaper() {
		// Looked up by component name and interface name as strings; the cast assumes the
		// registered object implements IStartRedPaperHtml.
		return (IStartRedPaperHtml) ImplerControl.getInstance().getImpl("redpaper", "IStartRedPaperHtml", null);
	}

	@Test
	public void myRedPacketsFromANotice() {
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		// "m1" must show up as the msgId parameter of the loaded address.
		Intent intent = redPaper().getStartRedPaperHtmlInstent(from, "m1", "notice");
		RedpaperActivity page = Robolectric.buildActivity(RedpaperActivity.class, intent).setup().get();
		assertEquals("红包", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
		// Reports the address the activity passed to loadUrl during setup.
		String url = shadowOf((WebView) page.findViewById(R.id.redpaper_webview)).getLastLoadedUrl();
		// Only this prefix and msgId are checked because more parameters follow. The & on both
		// sides of msgId=m1 makes it match a whole parameter, not the start of a longer value.
		String base = AddressConfig.getInstance().getAddress("Advertisement") + "Wallet/RemindWallet?userId="
				+ ILoginService.getIntance().getLoginUserId() + "&appId=" + AppSystem.getInstance().getAppId() + "&isAnnon=false&";
		// The address is passed as the failure message, so a mismatch shows the real URL.
		assertTrue(url, url.startsWith(base));
		assertTrue(url, url.contains("&msgId=m1&"));
	}

	@Test
	public void crowdRedEnvelopesList() {
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		Intent intent = redPaper().getStartRedCrowdfundingInstent(from, "square");
		RedpaperActivity page = Robolectric.buildActivity(RedpaperActivity.class, intent).setup().get();
		assertEquals("众筹红包", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
		// The crowd list address is compared whole: the BTPAddress base, then user, app, session
		// and os in that order.
		assertEquals(AddressConfig.getInstance().getAddress("BTPAddress") + "ShareRedEnvelope/CrowdRedEnvelopesList?userId="
				+ ContextDTO.getCurrentUserId() + "&appId=" + AppSystem.getInstance().getAppId() + "&sessionId="
				+ ContextDTO.getCurrentSessionId() + "&os=android",
				shadowOf((WebView) page.findViewById(R.id.redpaper_webview)).getLastLoadedUrl());
	}
}
