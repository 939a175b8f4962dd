/*
 * Shows a swipeable guide of asset images with a dot indicator and an exit button on the last
 * page. onCreate reads the page count from the "num" extra. initView finds the pager and dot row,
 * initData builds a page for each index whose image is found under assets/guide, and initPage adds
 * one dot per built page and attaches the adapter. The exit button opens the layout's configured
 * main activity unless AfterStartpageUtil reports a follow-up page, in which case the guide just
 * finishes.
 */
package com.jh.startpage.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jh.common.app.application.AppSystem;
import com.jh.common.appmanager.BaseRootActivity;
import com.jh.component.format.Format;
import com.jh.component.format.FormatConfigLoader;
import com.jh.menu.view.linear.MoreMenuView;
import com.jh.startpage.adapter.ViewPagerAdapter;
import com.jh.utils.AfterStartpageUtil;
import com.pelmedor.commonlib.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 引导页
 *
 *
 */
public class GuideActivity extends BaseRootActivity{

	private ViewPager vp_guide;
	//小圆点容器
	private LinearLayout ll_point;
	//页面集合
	private List<View> list;
	//上一次选中的位置
	private int lastPosition;

	private int size;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		// Defaults to 0, giving no pages and no dots.
		size=getIntent().getIntExtra("num",0);
		list = new ArrayList<View>();
		initView();
		initData();
		initPage();
	}

	private void initData() {
		AssetManager assets = this.getAssets();
		//获取指定路径下的所有文件名称
		String[] list_dir= null;
		// If listing fails, list_dir stays null and the lookup below throws inside its catch-all,
		// so no page gets an image.
		try {
			list_dir = assets.list("guide");
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		for (int i = 0; i < size; i++) {
			//引导页条目布局
			RelativeLayout vp_guide_item = (RelativeLayout) View.inflate(this, R.layout.vp_guide_item, null);
			ImageView iv_guide = (ImageView) vp_guide_item.findViewById(R.id.iv_guide);
			// The button goes only on the item for index size-1, and that item is shown only if
			// its image loads.
			if(i==size-1){
				Button btn_guide = (Button) vp_guide_item.findViewById(R.id.btn_guide);
				btn_guide.setVisibility(View.VISIBLE);
				btn_guide.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startMainActivity();
					}
				});
				}

			Drawable drawable = null;
			try {
			// Matches a file to page i by the text between the first underscore and the next dot:
			// guide_3.png yields "3" and serves index 2. A name without an underscore throws and
			// ends the search for this page.
			for (int j = 0; j < list_dir.length; j++) {
				//获取到的图片名称集合
				String draw = list_dir[j];
				//分割图片名称
				String drawStr = draw.split("_")[1].split("\\.")[0];
				//循环配置集合，循环加载图片资源
				if(String.valueOf(i+1).equals(drawStr)){
					//传入图片路径，加载图片资源
					drawable = MoreMenuView.formAssert(this,"guide/"+draw);
					// The first matching file wins.
					break;
				}
			}
			} catch (Exception e) {
	        e.printStackTrace();
	    }
			// Only pages whose bitmap loaded are added, so list can be shorter than size.
			if(drawable != null) {
				BitmapDrawable bd = (BitmapDrawable) drawable;
				if(bd!=null){
				Bitmap bm = bd.getBitmap();
				if (bm!=null) {
					iv_guide.setImageBitmap(bm);
					list.add(vp_guide_item);
				} 
				}
			}
		}
	}
	private void initView() {
		vp_guide = (ViewPager) findViewById(R.id.vp_guide);
		ll_point = (LinearLayout) findViewById(R.id.ll_point);
	}

	/**
	 * 从引导页跳转到根页面
	 * 传入添加标记（包含成员属性），根据标记跳转到相应页面
	 */
	private void startMainActivity() {
		//判断是否有成员页面展示
		if (!AfterStartpageUtil.checkIsHaveAfterStartpage(this)) {
			// Looks up layoutType from assets/appId.xml in the loaded format map, then loads that
			// format's activity class by reflection.
			Intent intent = new Intent();
			HashMap<String, Format> formats = FormatConfigLoader.newInstance().getFormats();
			String layoutType = AppSystem.getInstance().readXMLFromAssets(
					"appId.xml", "layoutType");
			Format format = formats.get(layoutType);
			// activity全名[报名+类名比如：com.jh.circle.activity.zysq.SquareActivity
			String activity = format.getActivity();
			Class<?> clas;
			try {
				clas = Class.forName(activity);
				intent.setClass(this, clas);
				startActivity(intent);
				// Finishes only after a successful start, so an unknown class leaves the guide
				// open.
				finish();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}else {
			// When a follow-up page exists, the guide closes without starting anything here.
			finish();
		}
	}

	private void initPage() {
		for (int i = 0; i < list.size(); i++) {
			ImageView point = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Margins are in pixels.
			params.rightMargin = 20;
			point.setLayoutParams(params);
			point.setBackgroundResource(R.drawable.point_bg);
			// Only the first dot starts enabled, matching lastPosition's initial value of 0.
			if(i==0){
				point.setEnabled(true);//设置第一个点为选中状态
			}else{
				point.setEnabled(false);
			}
			ll_point.addView(point);
		}
		//监听引导页切换事件
		vp_guide.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The modulo maps the page to its dot; with one dot per page this equals position.
				// lastPosition then holds the dot to clear on the next change.
				int i = position%list.size();
				ll_point.getChildAt(i).setEnabled(true);
				ll_point.getChildAt(lastPosition).setEnabled(false);
				lastPosition = i;
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// The adapter gets the same list the dots were counted from, so each page has exactly one
		// dot.
		vp_guide.setAdapter(new ViewPagerAdapter(list));
	}
}
