package com.jh.news.column;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ListView;

import com.jh.menu.MenuConfig;
import com.jh.news.Screen;
import com.jh.news.imageandtest.activity.SlidiTemType_ListFragment;
import com.jh.news.news.activity.NewsContentActivity;
import com.jh.news.news.model.HotSpotNewsDTO;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.news.model.ReturnPartDTO;
import com.jh.news.v4.HomeDataAdapter;
import com.jh.news.v4.PartListDBHelper;
import com.jh.news.v4.PartListDTO;
import com.jh.placerTemplate.activity.RectangleContentActivity;
import com.jh.templateinterface.menu.clickbinder.JHMenuItem;
import com.jh.templateinterface.model.SideiItemDto;
import com.jh.util.GsonUtil;
import com.jh.common.about.view.PullToRefreshView;
import com.pelmedor.commonlib.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.test.Robo;

/**
 * The news column of the main menu (menuitem.xml "要闻"), opened as the main screen's
 * click opens it (RectangleContentActivity with the item's extended JSON; getImpl("NewsColumn",
 * "IShowFragment")); its list, load more, and a tap through LimitReadManager's gate.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsColumnTest {
	static final String NEWS_PART = "3f1a7c2e-5b8d-4e6f-9a0c-1d2e3f4a5b01";

	@BeforeClass
	public static void server() {
		Robo.server();
	}

	/** The main screen's click on a NewsColumn item (JHMenuItemClickImpl, SideiItemDtoClickImpl). */
	static RectangleContentActivity open(String menuId) {
		Context app = RuntimeEnvironment.getApplication();
		// the start screen has read the first-level columns
		app.getSharedPreferences("startinitactivity", Context.MODE_PRIVATE).edit().putBoolean("finish_firstParts", true).commit();
		MenuConfig.getInstance().init(app);
		JHMenuItem item = null;
		for (JHMenuItem i : MenuConfig.getInstance().getMainMenuItemList()) {
			if (menuId.equals(i.getId())) {
				item = i;
			}
		}
		SideiItemDto dto = GsonUtil.parseMessage(item.getExtended(), SideiItemDto.class);
		dto.setComponentName(item.getBusiness());
		Intent intent = new Intent(app, RectangleContentActivity.class).putExtra("fragment", dto);
		return Robolectric.buildActivity(RectangleContentActivity.class, intent).setup().get();
	}

	static ListView list(RectangleContentActivity screen) {
		return (ListView) screen.findViewById(R.id.home_main_pager_newslistview);
	}

	static List<ReturnNewsDTO> shown(RectangleContentActivity screen) {
		ListView list = list(screen);
		return list == null || !(list.getAdapter() instanceof HomeDataAdapter) ? null : ((HomeDataAdapter) list.getAdapter()).getList();
	}

	@Test
	public void browseTheListColumnLoadMoreAndOpenAnArticle() {
		RectangleContentActivity screen = open("news");
		Robo.waitUntil(() -> shown(screen) != null && shown(screen).size() == 4);
		String text = Screen.text(screen);
		assertTrue(text, text.contains("头条") && text.contains("图片") && text.contains("城市地铁三号线今日开通"));
		assertEquals("秋季马拉松报名开始", shown(screen).get(1).getTitle());
		// the columns are kept in columns.db
		PartListDTO stored = PartListDBHelper.getInstance().getPartListDTO(NEWS_PART, null);
		assertEquals(2, stored.getPartList().size());
		assertEquals("图片", stored.getPartList().get(1).getPartName());
		// pulling up at the end of the list loads nothing more and keeps no duplicates
		PullToRefreshView pull = (PullToRefreshView) screen.findViewById(R.id.home_main_pull_refresh_view);
		pullUp(pull, (SlidiTemType_ListFragment) screen.getSupportFragmentManager().getFragments().get(0));
		// the list closes its footer a moment after the answer (a delayed message)
		Robo.waitUntil(() -> {
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			return !Screen.text(pull).contains("正在加载...");
		});
		HashSet<String> ids = new HashSet<String>();
		for (ReturnNewsDTO n : shown(screen)) {
			ids.add(n.getNewsId());
		}
		assertEquals(4, shown(screen).size());
		assertEquals(4, ids.size());
		// a tap on the second article (row 0 is the carousel) passes the gate and opens it
		ListView list = list(screen);
		list.performItemClick(list.getChildAt(0), 2, 2);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(NewsContentActivity.class.getName(), next.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		List<ReturnNewsDTO> news = (List<ReturnNewsDTO>) next.getSerializableExtra("allnews");
		assertEquals("秋季马拉松报名开始", news.get(next.getIntExtra("position", -1)).getTitle());
		assertEquals("头条", next.getStringExtra("columnName"));
	}

	/** Hot spots cached with no city chosen are read back the same way (as the list opens offline). */
	@Test
	public void hotSpotsCachedWithoutACityAreReadBack() {
		HotSpotNewsDTO hot = new HotSpotNewsDTO();
		hot.setNewsId("a1c3e5f7-0b2d-4f6a-8c9e-1a2b3c4d5e01");
		hot.setNewsTitle("城市地铁三号线今日开通");
		PartListDBHelper.getInstance().insertHotNewsIntoPart(Collections.singletonList(hot), NEWS_PART, "");
		List<HotSpotNewsDTO> cached = PartListDBHelper.getInstance().getPartHotSpotNewsDTO(NEWS_PART, "");
		assertEquals(1, cached.size());
		assertEquals("城市地铁三号线今日开通", cached.get(0).getNewsTitle());
	}

	@Test
	public void aColumnCanBePassedAsASerializableExtra() throws Exception {
		ReturnPartDTO column = new ReturnPartDTO();
		column.setPartId(NEWS_PART);
		column.setPartName("要闻");
		new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(column);
	}

	/** The footer as PullToRefreshView shows it when a finger pulls the list up past its end, and its listener. */
	static void pullUp(PullToRefreshView pull, SlidiTemType_ListFragment fragment) {
		footer(pull).setText("正在加载...");
		fragment.onFooterRefresh(pull);
	}

	static TextView footer(View view) {
		if (view instanceof TextView && "上拉加载更多".equals(((TextView) view).getText().toString())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
				TextView t = footer(((ViewGroup) view).getChildAt(i));
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}
}
