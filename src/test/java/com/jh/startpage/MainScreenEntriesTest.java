/*
 * Drives the main screen under Robolectric and checks that its entries (bottom bar tabs, grid
 * cells, More menu items, home list rows, and menu items built by hand) start the expected
 * activity with the expected extras. Most tests open the main screen through MainScreen and
 * capture the Intent that a named entry starts. They then build that activity from the Intent with
 * Robolectric and wait for expected text or views. The helpers button, fragment, more, item, press
 * and sonItem are shared across tests. The favourites test adds a record to the shared NewsStore
 * under its monitor and removes it in a finally block, so the store is back to its earlier
 * contents afterwards.
 */
package com.jh.startpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import com.jh.ccp.CcpFreshApplication;
import com.jh.ccp.OrgLoginTest;
import com.jh.chatcomponent.ChatHomePagerActivity;
import com.jh.commercia.fragment.CommerciaFragment;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.market.contact.fragment.MessageListFragment;
import com.jh.news.Screen;
import com.jh.news.SignIn;
import com.jh.news.more.activity.SettingActivity;
import com.jh.news.news.activity.MyPublishActivity;
import com.jh.news.news.activity.NewMyFavouriteActivity;
import com.jh.news.news.activity.NewsContentActivity;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.normalwebcomponent.NormalWebActivity;
import com.jh.paymentcomponentinterface.model.CusTomTable;
import com.jh.placerTemplate.activity.RectangleContentActivity;
import com.jh.placerTemplate.activity.TabFragment;
import com.jh.placerTemplate.analytical.layout.LayoutConfigLoader;
import com.jh.placerTemplate.placer.widget.bottomMenu.rebuild.HomeButtonView;
import com.jh.templateinterface.menu.clickbinder.JHMenuItem;
import com.jh.templateinterface.menu.clickbinder.MenuBinder;
import com.jh.templateinterface.model.SideiItemDto;
import com.jh.templateinterface.model.SonMenuItem;
import com.jh.zxing.activity.QRcodeActivity;
import com.pelmedor.commonlib.R;
import com.pelmedor.moremenu.MoreMenuActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.server.NewsStore;
import standin.test.Robo;

/**
 * The shipped menu (menuitem.xml, layout.xml) gives each part its way in from the main screen: each tap opens a
 * screen that shows its content. The menus open what an item names, or say why not.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenEntriesTest {

	/**
	 * Runs once for the whole class, before any test method.
	 */
	@BeforeClass
	public static void server() {
		Robo.server();
	}

	/** The bottom bar's button showing the name. */
	private static HomeButtonView button(Activity screen, String name) {
		// MainScreen.find returns a view showing the name, which may be a child such as a label
		// inside the button.
		View v = MainScreen.find(screen.findViewById(R.id.bottomView), name);
		// Walking up through the parents reaches the enclosing HomeButtonView; the loop assumes
		// such an ancestor exists.
		while (!(v instanceof HomeButtonView)) {
			v = (View) v.getParent();
		}
		return (HomeButtonView) v;
	}

	/** The selected button shows the icon of the app's theme (an entry of its iconUrl, shipped in assets). */
	private static boolean showsSelectedIcon(HomeButtonView button) {
		// Selection alone is not enough: the imageload_success tag must be Boolean.TRUE, and a
		// missing (null) tag counts as false.
		return button.isSelected() && Boolean.TRUE.equals(button.getTag(R.id.imageload_success));
	}

	/**
	 * Returns the first attached support fragment that is an instance of type (subclasses count),
	 * or null; callers dereference the result directly, so an absent fragment shows up as a
	 * NullPointerException.
	 */
	private static <T extends Fragment> T fragment(FragmentActivity screen, Class<T> type) {
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		return null;
	}

	/**
	 * Starting on the home tab, tapping 消息 flips which of MessageListFragment and TabFragment is
	 * hidden, retitles the screen and moves the selected icon; tapping 首页 flips them back.
	 */
	@Test
	public void theMessagesTabShowsTheMessageListAndTakesTheSelectedIcon() {
		FragmentActivity screen = (FragmentActivity) MainScreen.open();
		assertTrue(showsSelectedIcon(button(screen, "首页")));
		assertFalse(button(screen, "消息").isSelected());
		assertTrue(fragment(screen, MessageListFragment.class).isHidden());

		MainScreen.tap(screen, "消息");
		assertFalse(fragment(screen, MessageListFragment.class).isHidden());
		assertTrue(fragment(screen, TabFragment.class).isHidden());
		// The title view follows the name of the selected tab.
		assertEquals("消息", ((TextView) screen.findViewById(R.id.title)).getText().toString());
		assertTrue(showsSelectedIcon(button(screen, "消息")));
		assertFalse(button(screen, "首页").isSelected());

		// back to the home tab (the selection is kept in the process's menu items)
		MainScreen.tap(screen, "首页");
		assertTrue(fragment(screen, MessageListFragment.class).isHidden());
		assertFalse(fragment(screen, TabFragment.class).isHidden());
		assertTrue(showsSelectedIcon(button(screen, "首页")));
	}

	/**
	 * 商情 must open RectangleContentActivity carrying the column as a SideiItemDto extra, with
	 * CommerciaFragment in the content frame; 扫一扫 must open the QR scanner with its JHMenuItem
	 * extra.
	 */
	@Test
	public void gridEntriesOpenTheCommerceColumnAndTheScanner() {
		Activity screen = MainScreen.open();
		Intent column = MainScreen.opened(screen, "商情");
		assertEquals(RectangleContentActivity.class.getName(), column.getComponent().getClassName());
		SideiItemDto part = (SideiItemDto) column.getSerializableExtra("fragment");
		assertEquals("商情", part.getPartName());
		assertEquals(7, part.getOrderStatus());
		MainScreen.columnsRead();
		// The column activity is built from the captured Intent, so it sees exactly the extras the
		// grid entry put in.
		RectangleContentActivity content = Robolectric.buildActivity(RectangleContentActivity.class, column).setup().get();
		assertTrue(content.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof CommerciaFragment);
		Screen.waitFor(content, "老街面馆开业八折");

		Intent scan = MainScreen.opened(screen, "扫一扫");
		assertEquals(QRcodeActivity.class.getName(), scan.getComponent().getClassName());
		assertEquals("扫一扫", ((JHMenuItem) scan.getSerializableExtra("JHMenuItem")).getName());
		// The scanner is judged by its on-screen hint text.
		assertTrue(Screen.text(Robolectric.buildActivity(QRcodeActivity.class, scan).setup().get()).contains("将二维码放入框内"));
	}

	/**
	 * The bottom bar's 要闻 column is matched by its part id as well as its name, then its content
	 * must show a known headline.
	 */
	@Test
	public void newsColumnInTheBottomBarOpensTheColumn() {
		Activity screen = MainScreen.open();
		Intent column = MainScreen.opened(screen, "要闻");
		assertEquals(RectangleContentActivity.class.getName(), column.getComponent().getClassName());
		SideiItemDto part = (SideiItemDto) column.getSerializableExtra("fragment");
		assertEquals("要闻", part.getPartName());
		assertEquals("3f1a7c2e-5b8d-4e6f-9a0c-1d2e3f4a5b01", part.getPartId());
		MainScreen.columnsRead();
		Screen.waitFor(Robolectric.buildActivity(RectangleContentActivity.class, column).setup().get(), "秋季马拉松报名开始");
	}

	/**
	 * The link is the NewsAddress base plus MApp/Service; startsWith lets the loaded URL carry
	 * extra text after that address.
	 */
	@Test
	public void customLinkInTheGridOpensTheInAppWebPage() {
		Activity screen = MainScreen.open();
		Intent web = MainScreen.opened(screen, "便民服务");
		assertEquals(NormalWebActivity.class.getName(), web.getComponent().getClassName());
		CusTomTable page = (CusTomTable) web.getSerializableExtra("custom");
		assertEquals("便民服务", page.getName());
		assertEquals(AddressConfig.getInstance().getAddress("NewsAddress") + "MApp/Service", page.getHrefUrl());
		NormalWebActivity browser = Robolectric.buildActivity(NormalWebActivity.class, web).setup().get();
		// The WebView shadow records the last URL passed to it, which is what the activity
		// actually loaded.
		String loaded = shadowOf((WebView) browser.findViewById(R.id.custom_webview)).getLastLoadedUrl();
		assertTrue(loaded, loaded.startsWith(page.getHrefUrl()));
	}

	/**
	 * Runs under CcpFreshApplication and signs in to an organisation first; the chat home is
	 * recognised by its 消息 and 通讯录 tabs.
	 */
	@Test
	@Config(application = CcpFreshApplication.class)
	public void theOrgChatEntryOpensTheChatHomeForAColleague() {
		OrgLoginTest.signInOrg("13800138000", "123456");
		Activity screen = MainScreen.open();
		Intent home = MainScreen.opened(screen, "组织聊天");
		assertEquals(ChatHomePagerActivity.class.getName(), home.getComponent().getClassName());
		String shown = Screen.text(Robolectric.buildActivity(ChatHomePagerActivity.class, home).setup().get());
		assertTrue(shown, shown.contains("消息") && shown.contains("通讯录"));
	}

	/** 更多 lists its screens; signed out, my favourites say there are none and the More page shows no user. */
	@Test
	public void theMoreEntryListsFavouritesPublishedItemsAndTheMorePage() {
		Activity menu = more();
		Intent favourites = MainScreen.opened(menu, "我的收藏");
		assertEquals(NewMyFavouriteActivity.class.getName(), favourites.getComponent().getClassName());
		Screen.waitFor(Robolectric.buildActivity(NewMyFavouriteActivity.class, favourites).setup().get(), "暂无收藏");
		Intent published = MainScreen.opened(menu, "我的发布");
		assertEquals(MyPublishActivity.class.getName(), published.getComponent().getClassName());
		// My published items has no text to wait for, so the test waits until the netnopublish
		// view becomes visible.
		View none = Robolectric.buildActivity(MyPublishActivity.class, published).setup().get().findViewById(R.id.netnopublish);
		Robo.waitUntil(() -> none.getVisibility() == View.VISIBLE);
		Intent settings = MainScreen.opened(menu, "设置");
		assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
		SettingActivity page = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
		// With no one signed in, the user name field reads 未登录.
		assertEquals("未登录", ((TextView) page.findViewById(R.id.userName)).getText().toString());
		assertTrue(Screen.text(page).contains("金币"));
	}

	/** 更多 recreated from its intent after the process died (its statics lost) still opens its items. */
	@Test
	public void theMoreMenuRecreatedAfterProcessDeathOpensItsItems() throws Exception {
		// The Intent is captured before the statics are cleared, so the menu below is rebuilt only
		// from that Intent.
		Intent more = MainScreen.opened(MainScreen.open(), "更多");
		// Clearing the static fields cls and mGetAuthority through reflection mimics a new process
		// in which they were never set.
		for (String name : new String[] {"cls", "mGetAuthority"}) {
			Field f = MoreMenuActivity.class.getDeclaredField(name);
			f.setAccessible(true);
			// Passing null as the target works only for static fields; an instance field would
			// throw NullPointerException.
			f.set(null, null);
		}
		Activity menu = Robolectric.buildActivity(MoreMenuActivity.class, more).setup().get();
		// A menu rebuilt this way must still route 设置 to SettingActivity.
		assertEquals(SettingActivity.class.getName(), MainScreen.opened(menu, "设置").getComponent().getClassName());
	}

	/** The More menu as the main screen's 更多 opens it. */
	private static Activity more() {
		// Checks the target class and the 更多 title before returning, so tests built on this helper
		// fail early if the entry changes.
		Intent more = MainScreen.opened(MainScreen.open(), "更多");
		assertEquals(MoreMenuActivity.class.getName(), more.getComponent().getClassName());
		Activity menu = Robolectric.buildActivity(MoreMenuActivity.class, more).setup().get();
		assertEquals("更多", ((TextView) menu.findViewById(R.id.include_nav_textview_title)).getText().toString());
		return menu;
	}

	/**
	 * Seeds a favourite for the seeded user, then expects its title in the list and a tap on the
	 * first row to open NewsContentActivity with that article first in allnews.
	 */
	@Test
	public void signedInMyFavouritesListTheSavedArticleWhichATapOpens() {
		String userId = SignIn.seededUser();
		// an article the user saved earlier (AddAppFavorite)
		JsonObject saved = new JsonObject();
		saved.addProperty("UserId", userId);
		saved.addProperty("NewsId", "a1c3e5f7-0b2d-4f6a-8c9e-1a2b3c4d5e01");
		saved.addProperty("FavoriteDate", NewsStore.iso(NewsStore.now()));
		NewsStore n = NewsStore.get();
		// The add and the later remove both hold the store's monitor.
		synchronized (n) {
			// Inserted at index 0, at the head of the favourites list.
			n.favourites.add(0, saved);
		}
		// The finally block removes this same object, so the seeded favourite leaves the store
		// even when an assertion fails.
		try {
			Intent favourites = MainScreen.opened(more(), "我的收藏");
			NewMyFavouriteActivity page = Robolectric.buildActivity(NewMyFavouriteActivity.class, favourites).setup().get();
			Screen.waitFor(page, "城市地铁三号线今日开通");
			ListView list = (ListView) page.findViewById(R.id.activity_my_favourite_listview);
			// MainScreen.started returns the Intent started by the action; position 0 and id 0
			// select the first row.
			Intent article = MainScreen.started(() -> list.performItemClick(list.getChildAt(0), 0, 0));
			assertEquals(NewsContentActivity.class.getName(), article.getComponent().getClassName());
			assertEquals("城市地铁三号线今日开通", ((ReturnNewsDTO) ((List<?>) article.getSerializableExtra("allnews")).get(0)).getTitle());
		} finally {
			synchronized (n) {
				n.favourites.remove(saved);
			}
		}
	}

	/**
	 * The home list fills asynchronously, so the test first waits for 咖啡买一送一 to appear before
	 * looking up 周末美食节.
	 */
	@Test
	public void theHomeListsTheAppsActivitiesAndATapOpensOne() {
		Activity screen = MainScreen.open();
		View decor = screen.getWindow().getDecorView();
		Robo.waitUntil(() -> MainScreen.find(decor, "咖啡买一送一") != null);
		View row = MainScreen.find(decor, "周末美食节");
		// performItemClick needs the AdapterView's direct child, not the text view found inside
		// it.
		while (!(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		// Copied into tapped because the lambda cannot capture row, which the loop reassigns.
		View tapped = row;
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		// getPositionForView maps the row back to its adapter position, so the click reaches the
		// item's own data.
		Intent page = MainScreen.started(() -> list.performItemClick(tapped, list.getPositionForView(tapped), 0));
		assertEquals(NormalWebActivity.class.getName(), page.getComponent().getClassName());
		CusTomTable table = (CusTomTable) page.getSerializableExtra("custom");
		assertEquals("周末美食节", table.getName());
		// Only the prefix through the actId parameter and its & is fixed; later query parameters
		// may vary.
		assertTrue(table.getHrefUrl(), table.getHrefUrl().startsWith(AddressConfig.getInstance().getAddress("ZPH")
				+ "ZPH/Promotion?actId=5a3c7e91-2d4b-4f68-8a1c-0e9b7d5f3a01&"));
		NormalWebActivity browser = Robolectric.buildActivity(NormalWebActivity.class, page).setup().get();
		String loaded = shadowOf((WebView) browser.findViewById(R.id.custom_webview)).getLastLoadedUrl();
		assertTrue(loaded, loaded.startsWith(table.getHrefUrl()));
	}

	/** A layout update that puts the home grid in a page widget (paged grid): the home shows the grid's entries. */
	@Test
	public void aPagedHomeGridShowsItsEntries() throws Exception {
		String layout;
		// The shipped layout.xml is read from the app's assets as UTF-8.
		try (InputStream shipped = RuntimeEnvironment.getApplication().getAssets().open("layout.xml")) {
			layout = new String(shipped.readAllBytes(), StandardCharsets.UTF_8);
		}
		// If this exact opening tag is absent, indexOf yields -1 and the substring calls below
		// throw, so the test depends on the shipped attribute order.
		int grid = layout.indexOf("<widget marginTop=\"10\" type=\"grid\" id=\"grid_home\"");
		// end is the grid widget's own closing tag, assuming no widget is nested inside it.
		int end = layout.indexOf("</widget>", grid);
		// The grid text is cut before its closing tag and then given one, so the original closing
		// tag at end now closes the added page widget; the grid's first proportion="0" becomes
		// 0.5.
		layout = layout.substring(0, grid) + "<widget type=\"page\" id=\"page_home\" weight=\"0\" proportion=\"0.5\">"
				+ layout.substring(grid, end).replaceFirst("proportion=\"0\">", "proportion=\"0.5\">") + "</widget>" + layout.substring(end);
		// The rewritten layout is saved as layoutUrl.xml in the app's files directory.
		File updated = new File(RuntimeEnvironment.getApplication().getFilesDir(), "layoutUrl.xml");
		Files.write(updated.toPath(), layout.getBytes(StandardCharsets.UTF_8));
		// as the next start reads a downloaded layout
		assertTrue(LayoutConfigLoader.newInstance().pase(updated));
		// Passes once 商情, an entry of the grid, appears in the window.
		Activity screen = MainScreen.show();
		Robo.waitUntil(() -> MainScreen.find(screen.getWindow().getDecorView(), "商情") != null);
	}

	/** A menu item as the menu file gives it: no class, activity, package or column unless set. */
	private static JHMenuItem item(String type, String business, String url) {
		// Every string field is set to empty rather than left null and moreentry to 0; id and name
		// come from business, so business trade gives id ruletrade and name 规则trade.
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
		// A new plain View receives the binder's click listener, so no real menu button is needed.
		View view = new View(screen);
		MenuBinder.getInstance(screen).setClickListener(view, item);
		view.performClick();
		// Idling the main looper for up to one second lets posted work, such as toasts or activity
		// starts, run before the assertions.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	@Test
	public void menuItemsOpenTheirLinkOrSayWhyNot() {
		// The shadow application queues started activities, and getNextStartedActivity takes them
		// off in order.
		Activity screen = MainScreen.open();
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// A profession item with business trade gets 没有集成相关组件.
		press(screen, item("profession", "trade", ""));
		assertEquals("没有集成相关组件", ShadowToast.getTextOfLatestToast());
		// A function item with business discover asks for sub-menu configuration with 请配置子菜单.
		press(screen, item("function", "discover", ""));
		assertEquals("请配置子菜单", ShadowToast.getTextOfLatestToast());
		JHMenuItem missing = item("function", "", "");
		// A class name that cannot be found makes the binder ask for an upgrade.
		missing.setInvokeClassName("com.jh.nosuch.MenuEntry");
		press(screen, missing);
		assertEquals("不支持此功能，请升级！", ShadowToast.getTextOfLatestToast());
		// Null means the queue is empty, so none of the three failing presses started anything.
		assertNull(app.getNextStartedActivity());

		// A custom URL of # starts nothing.
		press(screen, item("function", "custom", "#"));
		assertNull(app.getNextStartedActivity());
		// An http URL is handed to the system with ACTION_VIEW and the URL as data.
		press(screen, item("function", "custom", "http://www.example.com/custom"));
		Intent opened = app.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://www.example.com/custom", opened.getDataString());
	}

	/**
	 * Builds a sub-menu item from a name and an event, with an empty method.
	 */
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
		// ipfile:JHMarketAddress resolves the key through AddressConfig; the opened page also
		// carries the app id as its relation id.
		MenuBinder.getInstance(screen).setClickListener(view, sonItem("应用市场", "ipfile:JHMarketAddress"));
		view.performClick();
		Intent opened = app.getNextStartedActivity();
		assertEquals(NormalWebActivity.class.getName(), opened.getComponent().getClassName());
		CusTomTable page = (CusTomTable) opened.getSerializableExtra("custom");
		assertEquals("应用市场", page.getName());
		assertEquals(AddressConfig.getInstance().getAddress("JHMarketAddress"), page.getHrefUrl());
		assertEquals(AppSystem.getInstance().getAppId(), page.getRelationId());

		// The same view is rebound for each case, and each case reads its own started Intent from
		// the queue.
		MenuBinder.getInstance(screen).setClickListener(view, sonItem("外链", "http://www.example.com/son"));
		view.performClick();
		opened = app.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://www.example.com/son", opened.getDataString());

		// activity: followed by a class name starts that activity directly.
		MenuBinder.getInstance(screen).setClickListener(view, sonItem("设置", "activity:" + SettingActivity.class.getName()));
		view.performClick();
		assertEquals(SettingActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());

		// An unrecognised scheme starts nothing and shows 没有此组件.
		MenuBinder.getInstance(screen).setClickListener(view, sonItem("未知", "weixin:abc"));
		view.performClick();
		assertNull(app.getNextStartedActivity());
		assertEquals("没有此组件", ShadowToast.getTextOfLatestToast());
	}
}
