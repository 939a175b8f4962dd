package com.jh.startpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.news.more.activity.SettingActivity;
import com.jh.normalwebcomponent.NormalWebActivity;
import com.jh.paymentcomponentinterface.model.CusTomTable;
import com.jh.placerTemplate.activity.RectangleContentActivity;
import com.jh.templateinterface.menu.clickbinder.JHMenuItem;
import com.jh.templateinterface.menu.clickbinder.MenuBinder;
import com.jh.templateinterface.model.SideiItemDto;
import com.jh.templateinterface.model.SonMenuItem;
import com.pelmedor.commonlib.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import standin.test.Robo;

/** The main screen's menus (home grid, bottom bar) open what their items name. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	@BeforeClass
	public static void server() {
		Robo.server();
	}

	@Test
	public void customLinkInTheGridOpensTheInAppWebPage() {
		Activity screen = MainScreen.open();
		Intent web = MainScreen.opened(screen, "便民服务");
		assertEquals(NormalWebActivity.class.getName(), web.getComponent().getClassName());
		CusTomTable page = (CusTomTable) web.getSerializableExtra("custom");
		assertEquals("便民服务", page.getName());
		assertEquals(AddressConfig.getInstance().getAddress("NewsAddress") + "MApp/Service", page.getHrefUrl());
		NormalWebActivity browser = Robolectric.buildActivity(NormalWebActivity.class, web).setup().get();
		String loaded = shadowOf((WebView) browser.findViewById(R.id.custom_webview)).getLastLoadedUrl();
		assertTrue(loaded, loaded.startsWith(page.getHrefUrl()));
	}

	@Test
	public void newsColumnInTheBottomBarOpensTheColumn() {
		Activity screen = MainScreen.open();
		Intent column = MainScreen.opened(screen, "要闻");
		assertEquals(RectangleContentActivity.class.getName(), column.getComponent().getClassName());
		SideiItemDto part = (SideiItemDto) column.getSerializableExtra("fragment");
		assertEquals("要闻", part.getPartName());
		assertEquals("3f1a7c2e-5b8d-4e6f-9a0c-1d2e3f4a5b01", part.getPartId());
	}

	/** A menu item as the menu file gives it: no class, activity, package or column unless set. */
	private static JHMenuItem item(String type, String business, String url) {
		JHMenuItem item = new JHMenuItem();
		item.setId("rule" + business);
		item.setName("规则" + business);
		item.setType(type);
		item.setBusiness(business);
		item.setURL(url);
		item.setInvokeClassName("");
		item.setInvokeActivity("");
		item.setConstructor("");
		item.setExtended("");
		item.setPackage("");
		item.setAuthority("");
		item.setMoreentry("0");
		return item;
	}

	/** Binds the item to a view of the main screen's menu binder and clicks it. */
	private static void press(Activity screen, JHMenuItem item) {
		View view = new View(screen);
		MenuBinder.getInstance(screen).setClickListener(view, item);
		view.performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	@Test
	public void menuItemsOpenTheirActivityOrLinkOrSayWhyNot() {
		Activity screen = MainScreen.open();
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		press(screen, item("profession", "trade", ""));
		assertEquals("没有集成相关组件", ShadowToast.getTextOfLatestToast());
		press(screen, item("function", "discover", ""));
		assertEquals("请配置子菜单", ShadowToast.getTextOfLatestToast());
		JHMenuItem missing = item("function", "", "");
		missing.setInvokeClassName("com.jh.nosuch.MenuEntry");
		press(screen, missing);
		assertEquals("不支持此功能，请升级！", ShadowToast.getTextOfLatestToast());
		assertNull(app.getNextStartedActivity());

		JHMenuItem settings = item("function", "", "");
		settings.setInvokeActivity(SettingActivity.class.getName());
		press(screen, settings);
		Intent opened = app.getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("规则", ((JHMenuItem) opened.getSerializableExtra("JHMenuItem")).getName());

		press(screen, item("function", "custom", "#"));
		assertNull(app.getNextStartedActivity());
		press(screen, item("function", "custom", "http://www.example.com/custom"));
		opened = app.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://www.example.com/custom", opened.getDataString());
	}

	private static SonMenuItem sonItem(String name, String event) {
		SonMenuItem item = new SonMenuItem();
		item.setName(name);
		item.setEvent(event);
		item.setMethod("");
		return item;
	}

	/** A sub-menu item's event: "ipfile:KEY" opens that address in the app, a link the browser, "activity:" the screen. */
	@Test
	public void subMenuItemsOpenTheAddressTheLinkOrTheScreenTheyName() {
		Activity screen = MainScreen.open();
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		View view = new View(screen);
		MenuBinder.getInstance(screen).setClickListener(view, sonItem("应用市场", "ipfile:JHMarketAddress"));
		view.performClick();
		Intent opened = app.getNextStartedActivity();
		assertEquals(NormalWebActivity.class.getName(), opened.getComponent().getClassName());
		CusTomTable page = (CusTomTable) opened.getSerializableExtra("custom");
		assertEquals("应用市场", page.getName());
		assertEquals(AddressConfig.getInstance().getAddress("JHMarketAddress"), page.getHrefUrl());
		assertEquals(AppSystem.getInstance().getAppId(), page.getRelationId());

		MenuBinder.getInstance(screen).setClickListener(view, sonItem("外链", "http://www.example.com/son"));
		view.performClick();
		opened = app.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://www.example.com/son", opened.getDataString());

		MenuBinder.getInstance(screen).setClickListener(view, sonItem("设置", "activity:" + SettingActivity.class.getName()));
		view.performClick();
		assertEquals(SettingActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());

		MenuBinder.getInstance(screen).setClickListener(view, sonItem("未知", "weixin:abc"));
		view.performClick();
		assertNull(app.getNextStartedActivity());
		assertEquals("没有此组件", ShadowToast.getTextOfLatestToast());
	}
}
