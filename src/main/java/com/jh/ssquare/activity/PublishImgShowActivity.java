/*
 * Full-screen pager over a list of image URLs or local paths, with a position label and a save
 * button. The caller's bundle names the key that holds the list, so the same screen serves any
 * list. onCreate falls back to an empty list, so every later method can use urls without a null
 * check. The save button queues a SaveImageTask for the current page on the shared queue.
 */
package com.jh.ssquare.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jh.ssquare.webservices.SaveImageTask;
import com.pelmedor.commonlib.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 查看图片：左右翻看一组图片（网络地址或本地路径），可保存当前图片；
 * bundle中"imgShow"给出图片列表所在的key（如"noticeShow"），"index"为先显示的一张
 */
public class PublishImgShowActivity extends SquareBaseActivity implements View.OnClickListener {

	private ViewPager mPager;
	private TextView mTvIndex;
	private Button mBtnSave;
	private ArrayList<String> urls;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ssquare_activity_img_show);
		mPager = (ViewPager) findViewById(R.id.vp_img_show);
		mTvIndex = (TextView) findViewById(R.id.tv_img_show_index);
		mBtnSave = (Button) findViewById(R.id.btn_img_show_save);
		mBtnSave.setOnClickListener(this);
		Bundle bundle = getIntent().getExtras();
		int index = 0;
		if (bundle != null) {
			String key = bundle.getString("imgShow");
			if (key != null) {
				// The list is read under the key named by "imgShow"; for example,
				// imgShow="noticeShow" reads the list stored as "noticeShow".
				urls = bundle.getStringArrayList(key);
			}
			index = bundle.getInt("index", 0);
		}
		if (urls == null) {
			urls = new ArrayList<String>();
		}
		mPager.setAdapter(new ImgPagerAdapter());
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		// An out-of-range index is ignored, and paging starts at the first image.
		if (index >= 0 && index < urls.size()) {
			mPager.setCurrentItem(index);
		}
		// Sets the label for the starting page directly, which also covers index 0, where no page
		// change happens.
		showIndex(mPager.getCurrentItem());
	}

	private void showIndex(int position) {
		// The label is one-based: position 2 of 5 shows "3/5". An empty list shows no text.
		mTvIndex.setText(urls.isEmpty() ? "" : (position + 1) + "/" + urls.size());
	}

	@Override
	public void onClick(View v) {
		// With no images, the button does nothing.
		if (!urls.isEmpty()) {
			excuteTask(new SaveImageTask(urls.get(mPager.getCurrentItem()), this));
		}
	}

	public static void startViewPicToChat(Context context, Bundle bundle) {
		Intent intent = new Intent(context, PublishImgShowActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	private class ImgPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page is the image view itself, which is why instantiateItem returns the view it
			// added.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			SimpleDraweeView iv = new SimpleDraweeView(PublishImgShowActivity.this);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			String url = urls.get(position);
			// Network URLs load as they are; anything else is treated as a local file path.
			iv.setImageURI(URLUtil.isNetworkUrl(url) ? Uri.parse(url) : Uri.fromFile(new File(url)));
			container.addView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages are not reused: each is removed here, and a fresh view is built if it comes
			// back.
			container.removeView((View) object);
		}
	}
}
