/*
 * Shows every image of one chat in a grid grouped by day. initData loads the image entries for the
 * current user and chat, reverses their order, and turns each date into a yyyy/MM/dd string with
 * paserTimeToYM. It gives each distinct string a section number through sectionMap, and
 * StickyGridAdapter receives the items with those sections. Tapping a cell opens
 * PublishImgShowActivity with the cell position and chat id.
 */
package com.jh.ccp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.actionbarsherlock.view.MenuItem;
import com.jh.ccp.adapter.StickyGridAdapter;
import com.jh.ccp.bean.ChatEntity;
import com.jh.ccp.bean.GridItem;
import com.jh.ccp.bean.OrgUserInfoDTO;
import com.jh.ccp.dao.ChatContentDao;
import com.jh.ccp.utils.StoreUtils;
import com.pelmedor.commonlib.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.TimeZone;

public class WallImgShowActivity extends BaseActivity {

	private GridView mGridView;
	private List<GridItem> mGirdList = new ArrayList<GridItem>();
	/**
	 * Maps each day string to the section number first assigned to it in this instance.
	 */
	private Map<String, Integer> sectionMap = new HashMap<String, Integer>();
	/**
	 * Static, so it is shared by all instances and only ever incremented; numbering continues from
	 * the previous instance instead of restarting at 1.
	 */
	private static int section = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wall_img_show);
		initView();
		initData();
	}

	private void initActionBar(int size) {
		mActionBar.setTitle(String.format(
				getResources().getString(R.string.str_view_pic_wall), size));
	}

	private void initView() {
		mGridView = (GridView) findViewById(R.id.asset_grid);

	}
    
	private void initData() {
		String chatid = getIntent().getExtras().getString("chatId");
		StoreUtils.getInstance().getOrgUserInfo(this);
		String mOwnerId = OrgUserInfoDTO.getInstance().getUserId();
		List<ChatEntity> chatEntities = ChatContentDao.getInstance(this)
				.getImageChatEntitys(mOwnerId, chatid);
		// The title count is the number of entries returned, taken before the list is reversed.
		initActionBar(chatEntities.size());
		Collections.reverse(chatEntities);
		for (int i = 0; i < chatEntities.size(); i++) {
			String path = chatEntities.get(i).getLocalpath();
			String times = paserTimeToYM(chatEntities.get(i).getDate()
					.getTime());
			GridItem mGridItem = new GridItem(path, times);
			mGirdList.add(mGridItem);
		}
		// 同一日期的图片归入同一分组
		ListIterator<GridItem> it = mGirdList.listIterator();
		// Example with the counter at 1 and items dated D1, D1, D2, D1: sections become 1, 1, 2,
		// 1, since later matches reuse the stored number even when not adjacent.
		while (it.hasNext()) {
			GridItem mGridItem = it.next();
			String ym = mGridItem.getTime();
			if (!sectionMap.containsKey(ym)) {
				mGridItem.setSection(section);
				sectionMap.put(ym, section);
				section++;
			} else {
				mGridItem.setSection(sectionMap.get(ym).intValue());
			}
		}
		mGridView.setAdapter(new StickyGridAdapter(this, mGirdList, mGridView));
		mGridView.setOnItemClickListener(new ItemClickListener(chatid));

	}

	class ItemClickListener implements AdapterView.OnItemClickListener {

		private String chatid;

		public ItemClickListener(String chatid) {
			this.chatid = chatid;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			Intent intent = new Intent(WallImgShowActivity.this.getApplicationContext(),
					 PublishImgShowActivity.class);

			Bundle obundle = new Bundle();
			obundle.putString("imgShow", "wallshowpic");
			// The position indexes the reversed list shown in the grid.
			obundle.putInt("index", position);
			obundle.putString("chatId", chatid);

			intent.putExtras(obundle);
			WallImgShowActivity.this.startActivity(intent);
		}

	}

	/**
	 * Sets the user.timezone property and the JVM default TimeZone to Asia/Shanghai before
	 * formatting. This changes every later default-zone date formatting in the process, then
	 * returns the day as yyyy/MM/dd.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String paserTimeToYM(long time) {
		System.setProperty("user.timezone", "Asia/Shanghai");
		TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
		TimeZone.setDefault(tz);
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
		String times = format.format(new Date(time));
		return times;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home)
			finish();
		// Returns true for every item, so no item reaches the superclass handler.
		return true;
	}
}
