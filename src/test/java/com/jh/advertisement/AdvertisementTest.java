/*
 * Robolectric tests for the in-house ad module, run signed in through SignedInTest, with
 * activations and balances read from GoldService. An AdsCommonView is placed in a bare Activity,
 * and its exist callback signals that an ad arrived from the server. showAdvertise then reports a
 * view, and a click opens CustomHtmlUrlActivity, whose finished page load reports the click and
 * pays gold. The last test reports a click through the ISubmitAdvertise component lookup instead,
 * as another module would, and checks that repeating it pays nothing more.
 */
package com.jh.advertisement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jh.advertisement.activity.CustomHtmlUrlActivity;
import com.jh.advertisement.view.AdsCommonView;
import com.jh.common.app.application.AppSystem;
import com.jh.common.login.FreshStartApplication;
import com.jh.common.login.ILoginService;
import com.jh.component.getImpl.ImplerControl;
import com.norradex.publicAdvertisementInterface.bean.AdsSubmitRequestDTO;
import com.norradex.publicAdvertisementInterface.interfaces.ISubmitAdvertise;
import com.pelmedor.commonlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.server.GoldService;
import standin.test.Robo;
import standin.test.SignedInTest;

/** In-house ads: an ad slot filled from the ad server with its view reported, and clicks reported for other modules. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshStartApplication.class)
public class AdvertisementTest extends SignedInTest {
	/**
	 * The id of the ad the server serves; every activation must carry it.
	 */
	private static final String AD_ID = "d7e8f9a0-1b2c-4d3e-9f4a-5b6c7d8e9f01";

	@Test
	public void adSlotShowsTheAdAndReportsTheView() {
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		AdsCommonView slot = new AdsCommonView(page);
		page.setContentView(slot);
		// A one-element array lets the callback lambda set a flag that the waiting test thread
		// reads.
		boolean[] exists = new boolean[1];
		slot.setAdsExistCallBack(flag -> exists[0] = true);
		slot.setAdsTitleVisibility(android.view.View.VISIBLE);
		slot.setAdsProType(1);
		// The slot's content is read only after the exist callback fired, so the ad's text is
		// already bound.
		Robo.waitUntil(() -> exists[0]);
		assertEquals("城市书店周年庆，全场八折", ((TextView) slot.findViewById(R.id.adscontentTV)).getText().toString());

		slot.showAdvertise();
		assertNotNull(slot.getBackground());
		// The view report must be the only activation so far, made for this ad by the signed-in
		// user.
		Robo.waitUntil(() -> GoldService.activations().size() == 1);
		JsonObject view = GoldService.activations().get(0);
		assertEquals(AD_ID, view.get("ADId").getAsString());
		assertEquals(0, view.get("ActivateType").getAsInt());
		assertEquals(ILoginService.getIntance().getLoginUserId(), view.get("UserId").getAsString());

		// Clicking the shown ad starts the ad page.
		slot.performClick();
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(CustomHtmlUrlActivity.class.getName(), intent.getComponent().getClassName());
	}

	/** The browser engine is absent under Robolectric: the test reports the page as loaded, as the engine would. */
	@Test
	public void clickedAdPageReportsTheClickAndPaysGold() {
		String me = ILoginService.getIntance().getLoginUserId();
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		AdsCommonView slot = new AdsCommonView(page);
		page.setContentView(slot);
		boolean[] exists = new boolean[1];
		slot.setAdsExistCallBack(flag -> exists[0] = true);
		slot.setAdsProType(1);
		Robo.waitUntil(() -> exists[0]);
		slot.showAdvertise();
		slot.performClick();
		CustomHtmlUrlActivity adPage = Robolectric.buildActivity(CustomHtmlUrlActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
		assertEquals("推广", ((TextView) adPage.findViewById(R.id.custom_title)).getText().toString());
		WebView web = (WebView) adPage.findViewById(R.id.custom_webview);
		// Calling the page's own WebChromeClient with progress 100 plays the part of the engine
		// finishing the load, which is what triggers the click report.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);

		// The balance is the wait condition, since the gold arrives only after the asynchronous
		// report.
		Robo.waitUntil(() -> GoldService.balance(me) == 123461);
		// The click report is the newest activation, recorded after the view report.
		JsonObject click = GoldService.activations().get(GoldService.activations().size() - 1);
		assertEquals(AD_ID, click.get("ADId").getAsString());
		assertEquals(1, click.get("ActivateType").getAsInt());
		// The gold toast uses a custom view; the wait requires its goldnum_tv to exist before its
		// text is read.
		Robo.waitUntil(() -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null
				&& ShadowToast.getLatestToast().getView().findViewById(R.id.goldnum_tv) != null);
		assertEquals("+5", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.goldnum_tv)).getText().toString());
	}

	@Test
	public void clickReportedForAnotherModuleEarnsGoldOncePerDay() {
		String me = ILoginService.getIntance().getLoginUserId();
		ISubmitAdvertise submit = (ISubmitAdvertise) ImplerControl.getInstance().getImpl("advertisement", "ISubmitAdvertise", null);
		List<AdsSubmitRequestDTO> click = new ArrayList<AdsSubmitRequestDTO>();
		// One click record for AD_ID, from this app and the signed-in user.
		click.add(new AdsSubmitRequestDTO(AD_ID, AppSystem.getInstance().getAppId(), 1, me, false, null, 1));

		submit.submitAdvertise(Robolectric.buildActivity(Activity.class).setup().get(), click);
		Robo.waitUntil(() -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null
				&& ShadowToast.getLatestToast().getView().findViewById(R.id.goldnum_tv) != null);
		assertEquals("+5", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.goldnum_tv)).getText().toString());
		assertEquals(123461, GoldService.balance(me));

		submit.submitAdvertise(Robolectric.buildActivity(Activity.class).setup().get(), click);
		// The same click again: the server records a second activation, but the balance must stay
		// as it was, so the gold is not paid twice.
		Robo.waitUntil(() -> GoldService.activations().size() == 2);
		assertEquals(123461, GoldService.balance(me));
	}
}
