/*
 * Full-screen, swipeable viewer for image messages, opened with a message id passed as "msgID".
 * MessageDao returns that image's position together with the image URLs of its conversation. A
 * ViewPager shows one ImageView per URL, and the action bar title tracks the current position; the
 * home button closes the screen.
 */
package com.jh.pfc.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.jh.pfc.dao.MessageDao;
import com.jh.ccp.utils.ImageLoader;

import java.util.ArrayList;
import java.util.Map;

/**
 * 公众号图片消息的大图浏览("msgID"为消息id)，左右滑动查看所有图片消息
 */
public class PublishImgShowActivity extends SherlockActivity implements ViewPager.OnPageChangeListener {
	/**
	 * Starts as an empty list, so the pager and the title still work when the DAO map has no
	 * entries.
	 */
	private ArrayList<String> mUrls = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		ViewPager pager = new ViewPager(this);
		setContentView(pager);
		int index = 0;
		// With an empty map the loop never runs, so the viewer opens at position 0 with no pages.
		Map<Integer, ArrayList<String>> map = MessageDao.getInstance(this).getImageMessageModel(
				getIntent().getStringExtra("msgID"));
		// 只有一项：当前图片的序号 -> 所有图片地址
		for (Map.Entry<Integer, ArrayList<String>> entry : map.entrySet()) {
			// With several entries, the last one visited wins.
			index = entry.getKey();
			mUrls = entry.getValue();
		}
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				// The adapter reads mUrls when it is called, so it uses the list the loop
				// assigned.
				return mUrls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key object is its ImageView, so a view matches only itself.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(PublishImgShowActivity.this);
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// ImageLoader fills the ImageView once the image is ready; the view is added to
				// the pager right away.
				ImageLoader.getInstance(PublishImgShowActivity.this).DisplayImage(mUrls.get(position), image);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removes the view that instantiateItem created for this position, so pages the
				// pager no longer needs are not left in the container.
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(this);
		pager.setCurrentItem(index);
		// Sets the title directly, so it is right from the start even if setCurrentItem reports no
		// page change.
		onPageSelected(index);
	}

	@Override
	public void onPageSelected(int position) {
		// Shows a 1-based position: index 2 of 5 URLs reads "3/5", and an empty list reads "0/0".
		getSupportActionBar().setTitle((mUrls.isEmpty() ? 0 : position + 1) + "/" + mUrls.size());
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Closes the viewer on the up arrow; the call still passes to the superclass.
		if (android.R.id.home == item.getItemId()) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
