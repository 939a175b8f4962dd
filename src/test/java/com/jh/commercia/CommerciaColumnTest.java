package com.jh.commercia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.jh.commercia.activity.CommerciaActivity;
import com.jh.commercia.adapter.HomeDataAdapter;
import com.jh.commercia.bean.PartDTO;
import com.jh.commercia.bean.ReturnNewsDTO;
import com.jh.commercia.db.PartListDBHelper;
import com.pelmedor.commonlib.R;

import com.jh.news.Screen;
import com.jh.placerTemplate.activity.RectangleContentActivity;
import com.jh.startpage.MainScreen;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Date;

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
		Intent next = MainScreen.started(() -> list.performItemClick(list.getChildAt(1), 1, 1));
		assertEquals(CommerciaActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("湖边咖啡冬季新品", ((ReturnNewsDTO) next.getSerializableExtra("ReturnNewsDTO")).getTitle());
	}

	/** A shop without a photo, bound to a recycled row that showed another shop's photo, shows the default image. */
	@Test
	public void aShopWithoutPhotoShowsTheDefaultImageInARecycledRow() {
		HomeDataAdapter adapter = new HomeDataAdapter(Robolectric.buildActivity(Activity.class).setup().get());
		PartDTO part = new PartDTO();
		for (String id : new String[] { "9d1f3b5c-7e0a-4b2c-8d4e-6a8c0e2b4d01", "9d1f3b5c-7e0a-4b2c-8d4e-6a8c0e2b4d02" }) {
			ReturnNewsDTO shop = new ReturnNewsDTO();
			shop.setNewsId(id);
			part.getDefaultNews().add(shop);
		}
		adapter.setDataList(part);
		View row = adapter.getView(0, null, null);
		ImageView icon = (ImageView) row.findViewById(R.id.shopimage);
		icon.setImageBitmap(Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888)); // the first shop's photo, loaded
		adapter.getView(1, row, null);
		assertEquals(R.drawable.default_news, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	/** A refresh whose list has a shop without its dates keeps the shops stored before. */
	@Test
	public void aShopWithoutItsDatesKeepsTheStoredShops() {
		ReturnNewsDTO shop = new ReturnNewsDTO();
		shop.setNewsId("9d1f3b5c-7e0a-4b2c-8d4e-6a8c0e2b4d03");
		shop.setTitle("老街面馆开业八折");
		shop.setCreatedDate(new Date());
		shop.setPublishTime(new Date());
		String part = "5b7d9f1a-3c5e-4a7b-9d0f-2e4a6c8e0a11";
		PartListDBHelper.getInstance().insertNewsIntoPart(Collections.singletonList(shop), part);
		PartListDBHelper.getInstance().insertNewsIntoPart(Collections.singletonList(new ReturnNewsDTO()), part);
		assertEquals("老街面馆开业八折", PartListDBHelper.getInstance().getPartReturnNewsDTO(part).get(0).getTitle());
	}
}
