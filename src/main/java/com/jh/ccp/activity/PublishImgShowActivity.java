package com.jh.ccp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jh.ccp.adapter.HomePagerAdapter;
import com.jh.ccp.bean.ChatEntity;
import com.jh.ccp.bean.OrgUserInfoDTO;
import com.jh.ccp.bean.PictrueInfo;
import com.jh.ccp.dao.ChatContentDao;
import com.jh.ccp.utils.ImageLoader;
import com.jh.util.GsonUtil;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 大图浏览，左右滑动切换。"imgShow"为：
 * chatShow(聊天中的图片，chatId、msgId、index)、wallshowpic(图片墙，chatId、index)、
 * selectshowpic(选图预览，selectshowpic、selected、maxSelect、index，可勾选并发送)
 */
public class PublishImgShowActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	private ViewPager mPager;
	private ArrayList<String> mUrls = new ArrayList<String>();
	private ArrayList<String> mSelected;
	private int mMaxSelect;
	private boolean isSelectMode;
	private int mCurrent;

	public static void startViewPicToChat(Context context, Bundle bundle) {
		Intent intent = new Intent(context, PublishImgShowActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPager = new ViewPager(this);
		setContentView(mPager);
		Bundle bundle = getIntent().getExtras();
		String imgShow = bundle.getString("imgShow");
		mCurrent = bundle.getInt("index", 0);
		if ("selectshowpic".equals(imgShow)) {
			isSelectMode = true;
			mUrls = bundle.getStringArrayList("selectshowpic");
			mSelected = bundle.getStringArrayList("selected");
			mMaxSelect = bundle.getInt("maxSelect", 9);
			if (mSelected == null) {
				mSelected = new ArrayList<String>();
			}
		} else {
			String chatId = bundle.getString("chatId");
			String msgId = bundle.getString("msgId");
			List<ChatEntity> list = ChatContentDao.getInstance(this).getImageChatEntitys(
					OrgUserInfoDTO.getInstance().getUserId(), chatId);
			Collections.reverse(list);
			int index = mCurrent;
			for (int i = 0; i < list.size(); i++) {
				ChatEntity entity = list.get(i);
				if ("chatShow".equals(imgShow) && entity.getMessageid() != null && entity.getMessageid().equals(msgId)
						&& entity.getIndex() == index) {
					mCurrent = i;
				}
				mUrls.add(getUrl(entity));
			}
		}
		List<View> views = new ArrayList<View>();
		for (String url : mUrls) {
			ImageView image = new ImageView(this);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ImageLoader.getInstance(this).DisplayImage(url, image, R.drawable.friends_sends_pictures_no, R.drawable.image_damage);
			views.add(image);
		}
		mPager.setAdapter(new HomePagerAdapter(views));
		mPager.setOnPageChangeListener(this);
		mPager.setCurrentItem(mCurrent);
		setTitle();
	}

	private String getUrl(ChatEntity entity) {
		if (!TextUtils.isEmpty(entity.getLocalpath())) {
			return entity.getLocalpath();
		}
		PictrueInfo info = GsonUtil.fromJson(entity.getContent(), PictrueInfo.class);
		return info == null ? null : info.getUrl();
	}

	private void setTitle() {
		mActionBar.setTitle((mUrls.isEmpty() ? 0 : mCurrent + 1) + "/" + mUrls.size());
		supportInvalidateOptionsMenu();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (isSelectMode) {
			boolean isSelected = mSelected.contains(String.valueOf(mCurrent));
			menu.add(0, 1, 0, isSelected ? R.string.str_cancel_select : R.string.str_select)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			menu.add(0, 2, 0, getString(R.string.str_ok) + "(" + mSelected.size() + "/" + mMaxSelect + ")")
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (android.R.id.home == item.getItemId()) {
			finish();
		} else if (1 == item.getItemId()) {
			String position = String.valueOf(mCurrent);
			if (mSelected.contains(position)) {
				mSelected.remove(position);
			} else if (mSelected.size() < mMaxSelect) {
				mSelected.add(position);
			}
			notifySelect(false);
			supportInvalidateOptionsMenu();
		} else if (2 == item.getItemId()) {
			notifySelect(true);
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 把选择结果告诉选图界面
	 */
	private void notifySelect(boolean isSend) {
		Intent intent = new Intent("com.jh.ccp.select.notice.pic");
		intent.putStringArrayListExtra("selected", mSelected);
		intent.putExtra("isSend", isSend);
		sendBroadcast(intent);
	}

	@Override
	public void onPageSelected(int position) {
		mCurrent = position;
		setTitle();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
