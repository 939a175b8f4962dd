package com.jh.startpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jh.ccp.CcpFreshApplication;
import com.jh.ccp.OrgLoginTest;
import com.jh.chatcomponent.ChatHomePagerActivity;
import com.jh.commercia.fragment.CommerciaFragment;
import com.jh.common.app.application.AddressConfig;
import com.jh.market.contact.fragment.MessageListFragment;
import com.jh.news.news.activity.MyPublishActivity;
import com.jh.news.news.activity.NewMyFavouriteActivity;
import com.jh.normalwebcomponent.NormalWebActivity;
import com.jh.paymentcomponentinterface.model.CusTomTable;
import com.jh.placerTemplate.activity.RectangleContentActivity;
import com.jh.placerTemplate.activity.TabFragment;
import com.jh.placerTemplate.placer.widget.bottomMenu.rebuild.HomeButtonView;
import com.jh.templateinterface.menu.clickbinder.JHMenuItem;
import com.jh.templateinterface.model.SideiItemDto;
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

import standin.test.Robo;

/** The shipped menu (menuitem.xml, layout.xml) gives each part its way in from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenEntriesTest {

	@BeforeClass
	public static void server() {
		Robo.server();
	}

	/** The bottom bar's button showing the name. */
	private static HomeButtonView button(Activity screen, String name) {
		View v = MainScreen.find(screen.findViewById(R.id.bottomView), name);
		while (!(v instanceof HomeButtonView)) {
			v = (View) v.getParent();
		}
		return (HomeButtonView) v;
	}

	/** The selected button shows the icon of the app's theme (an entry of its iconUrl, shipped in assets). */
	private static boolean showsSelectedIcon(HomeButtonView button) {
		return button.isSelected() && Boolean.TRUE.equals(button.getTag(R.id.imageload_success));
	}

	private static <T extends Fragment> T fragment(FragmentActivity screen, Class<T> type) {
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		return null;
	}

	@Test
	public void theMessagesTabShowsTheMessageListAndTakesTheSelectedIcon() {
		FragmentActivity screen = (FragmentActivity) MainScreen.open();
		assertTrue(showsSelectedIcon(button(screen, "首页")));
		assertFalse(button(screen, "消息").isSelected());
		assertTrue(fragment(screen, MessageListFragment.class).isHidden());

		MainScreen.tap(screen, "消息");
		assertFalse(fragment(screen, MessageListFragment.class).isHidden());
		assertTrue(fragment(screen, TabFragment.class).isHidden());
		assertEquals("消息", ((TextView) screen.findViewById(R.id.title)).getText().toString());
		assertTrue(showsSelectedIcon(button(screen, "消息")));
		assertFalse(button(screen, "首页").isSelected());

		// back to the home tab (the selection is kept in the process's menu items)
		MainScreen.tap(screen, "首页");
		assertTrue(fragment(screen, MessageListFragment.class).isHidden());
		assertFalse(fragment(screen, TabFragment.class).isHidden());
		assertTrue(showsSelectedIcon(button(screen, "首页")));
	}

	@Test
	public void gridEntriesOpenTheCommerceColumnAndTheScanner() {
		Activity screen = MainScreen.open();
		Intent column = MainScreen.opened(screen, "商情");
		assertEquals(RectangleContentActivity.class.getName(), column.getComponent().getClassName());
		SideiItemDto part = (SideiItemDto) column.getSerializableExtra("fragment");
		assertEquals("商情", part.getPartName());
		assertEquals(7, part.getOrderStatus());
		// the start screen has read the first-level columns
		RuntimeEnvironment.getApplication().getSharedPreferences("startinitactivity", Context.MODE_PRIVATE).edit()
				.putBoolean("finish_firstParts", true).commit();
		RectangleContentActivity content = Robolectric.buildActivity(RectangleContentActivity.class, column).setup().get();
		assertTrue(content.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof CommerciaFragment);

		Intent scan = MainScreen.opened(screen, "扫一扫");
		assertEquals(QRcodeActivity.class.getName(), scan.getComponent().getClassName());
		assertEquals("扫一扫", ((JHMenuItem) scan.getSerializableExtra("JHMenuItem")).getName());
	}

	@Test
	@Config(application = CcpFreshApplication.class)
	public void theOrgChatEntryOpensTheChatHomeForAColleague() {
		OrgLoginTest.signInOrg("13800138000", "123456");
		Activity screen = MainScreen.open();
		assertEquals(ChatHomePagerActivity.class.getName(), MainScreen.opened(screen, "组织聊天").getComponent().getClassName());
	}

	@Test
	public void theMoreEntryListsFavouritesAndPublishedItemsWhichOpenTheirScreens() {
		Activity screen = MainScreen.open();
		Intent more = MainScreen.opened(screen, "更多");
		assertEquals(MoreMenuActivity.class.getName(), more.getComponent().getClassName());
		Activity menu = Robolectric.buildActivity(MoreMenuActivity.class, more).setup().get();
		assertEquals("更多", ((TextView) menu.findViewById(R.id.include_nav_textview_title)).getText().toString());
		assertEquals(NewMyFavouriteActivity.class.getName(), MainScreen.opened(menu, "我的收藏").getComponent().getClassName());
		assertEquals(MyPublishActivity.class.getName(), MainScreen.opened(menu, "我的发布").getComponent().getClassName());
	}

	@Test
	public void theHomeListsTheAppsActivitiesAndATapOpensOne() {
		Activity screen = MainScreen.open();
		View decor = screen.getWindow().getDecorView();
		Robo.waitUntil(() -> MainScreen.find(decor, "咖啡买一送一") != null);
		View row = MainScreen.find(decor, "周末美食节");
		while (!(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		View tapped = row;
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		Intent page = MainScreen.started(() -> list.performItemClick(tapped, list.getPositionForView(tapped), 0));
		assertEquals(NormalWebActivity.class.getName(), page.getComponent().getClassName());
		CusTomTable table = (CusTomTable) page.getSerializableExtra("custom");
		assertEquals("周末美食节", table.getName());
		assertTrue(table.getHrefUrl(), table.getHrefUrl().startsWith(AddressConfig.getInstance().getAddress("ZPH")
				+ "ZPH/Promotion?actId=5a3c7e91-2d4b-4f68-8a1c-0e9b7d5f3a01&"));
	}
}
