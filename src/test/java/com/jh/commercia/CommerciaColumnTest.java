package com.jh.commercia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.jh.commercia.activity.CommerciaActivity;
import com.jh.commercia.bean.ReturnNewsDTO;
import com.pelmedor.commonlib.R;

import com.jh.news.Screen;
import com.jh.templateinterface.model.SideiItemDto;
import com.jh.placerTemplate.activity.RectangleContentActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.test.Robo;

/** Job C1: the commerce column (OrderStatus 7), opened as the main screen opens a column: ShowFragment -> getCommerciaFragment. */
@RunWith(RobolectricTestRunner.class)
public class CommerciaColumnTest {
	static final String COMMERCE_PART = "7c0e2a4b-6d8f-4a1c-9e3b-5f7a9c1e3b01";

	@BeforeClass
	public static void server() {
		Robo.server();
	}

	static RectangleContentActivity open() {
		Context app = RuntimeEnvironment.getApplication();
		// the start screen has read the first-level columns
		app.getSharedPreferences("startinitactivity", Context.MODE_PRIVATE).edit().putBoolean("finish_firstParts", true).commit();
		SideiItemDto dto = new SideiItemDto();
		dto.setPartId(COMMERCE_PART);
		dto.setPartName("商情");
		dto.setOrderStatus(7);
		dto.setComponentName("NewsColumn");
		Intent intent = new Intent(app, RectangleContentActivity.class).putExtra("fragment", dto);
		return Robolectric.buildActivity(RectangleContentActivity.class, intent).setup().get();
	}

	@Test
	public void browseTheCommerceColumn() {
		RectangleContentActivity screen = open();
		Robo.waitUntil(() -> Screen.text(screen).contains("老街面馆开业八折"));
		String text = Screen.text(screen);
		assertTrue(text, text.contains("美食"));
		assertTrue(text, text.contains("湖边咖啡冬季新品"));
		// a tap on the second shop opens it in the article screen
		ListView list = (ListView) screen.findViewById(R.id.home_main_pager_newslistview);
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CommerciaActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("湖边咖啡冬季新品", ((ReturnNewsDTO) next.getSerializableExtra("ReturnNewsDTO")).getTitle());
	}
}
