/*
 * Opens the commerce column as the main screen does: MainScreen yields the intent for the column's
 * entry, and RectangleContentActivity is built from it once the first-level columns have been
 * read. The test then checks the shops in the list and that tapping one starts CommerciaActivity
 * with that shop's ReturnNewsDTO.
 */
package com.jh.commercia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.jh.commercia.activity.CommerciaActivity;
import com.jh.commercia.bean.ReturnNewsDTO;
import com.pelmedor.commonlib.R;

import com.jh.news.Screen;
import com.jh.placerTemplate.activity.RectangleContentActivity;
import com.jh.startpage.MainScreen;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.test.Robo;

/** The commerce column (OrderStatus 7), opened as the main screen opens a column: ShowFragment -> getCommerciaFragment. */
@RunWith(RobolectricTestRunner.class)
public class CommerciaColumnTest {

	@BeforeClass
	public static void server() {
		Robo.server();
	}

	/** The column as the main screen's 商情 entry opens it, once the start has read the first-level columns. */
	static RectangleContentActivity open() {
		// The intent is taken from the main screen's own launch of the entry, so it carries the
		// extras the column screen expects.
		Intent intent = MainScreen.opened(MainScreen.open(), "商情");
		MainScreen.columnsRead();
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
		// The item click passes the second child, position 1 and id 1, and MainScreen.started
		// returns the intent the screen then started.
		Intent next = MainScreen.started(() -> list.performItemClick(list.getChildAt(1), 1, 1));
		assertEquals(CommerciaActivity.class.getName(), next.getComponent().getClassName());
		// The tapped row's data reaches the article screen as the ReturnNewsDTO extra; its title
		// must be the second shop's.
		assertEquals("湖边咖啡冬季新品", ((ReturnNewsDTO) next.getSerializableExtra("ReturnNewsDTO")).getTitle());
	}
}
