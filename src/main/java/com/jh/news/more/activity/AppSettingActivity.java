/*
 * Shows the app settings screen: the combined memory and file cache size, a confirmed cache clear,
 * and links to account, photo loading and notification settings. onCreate fills the views and then
 * asks ElementJudgeUtil whether account management is available, hiding that row if it is not. The
 * cache label also serves as state, because the clear action checks its text against CLEARAFTER.
 * Page entry and exit are reported under "0x0011".
 */
package com.jh.news.more.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.jh.collect.manager.DataCollectManager;
import com.jh.common.cache.FileCache;
import com.jh.common.image.ImageLoader;
import com.jh.common.image.MemoryCache;
import com.jh.common.utils.ElementJudgeUtil;
import com.jh.news.com.activity.NewsBaseActivity;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.news.activity.NewsDialog;
import com.jh.news.news.activity.SettingNotificationActivity;
import com.jh.news.usercenter.model.User;
import com.pelmedor.commonlib.R;

import java.text.DecimalFormat;

/**
 * 应用设置
 * 
 */
public class AppSettingActivity extends NewsBaseActivity implements View.OnClickListener{
	
	private TextView cacheSize_tv;
	private TextView titleTextView;
	/**
	 * The label text "0M" means nothing to clear; onClick compares the label with this value
	 * before offering to clear.
	 */
	private final String CLEARAFTER ="0M";
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appsetting);
		buildComponents();
		bindListeners();
		initDatas();
		initAccountManagerComponent();
	}

	private void buildComponents() {
		cacheSize_tv 				= (TextView) findViewById(R.id.setting_cache_size);
		titleTextView 				= (TextView) findViewById(R.id.include_nav_textview_title);
	}

	private void bindListeners() {
		findViewById(R.id.setting_account_manage).setOnClickListener(this);
		findViewById(R.id.setting_photo_load_manage).setOnClickListener(this);
		findViewById(R.id.setting_clear_cache).setOnClickListener(this);
		findViewById(R.id.setting_notification).setOnClickListener(this);
		findViewById(R.id.include_nav_button_return).setOnClickListener(this);
	}
	
	/*初始化*/
	private void initAccountManagerComponent() {
		ElementJudgeUtil.accountManagerElement(new ElementJudgeUtil.IElementJudgeBack() {
			
			@Override
			public void success() {
				
			}
			
			@Override
			public void faild(int elementType, String msg) {
				// 去掉账号管理，让图片管理作为第一个Item展示
				AppSettingActivity.this.findViewById(R.id.setting_photo_load_manage).setBackgroundResource(R.drawable.setting_frame_up);
				AppSettingActivity.this.findViewById(R.id.setting_account_manage).setVisibility(View.GONE);
			}
		});
	}
	
	private void initDatas() {
		double memorysize = (double)MemoryCache.getInstance(this).getMemoryCacheSize();
		double filesize = (int) FileCache.getInstance(this).getFileCacheSize();
		// Byte counts become megabytes, so 1,572,864 bytes gives 1.5 and "#.##" formats it as
		// "1.5", while 3,145,728 bytes gives "3".
		double size = (memorysize + filesize) / 1024 / 1024;
		DecimalFormat df = new DecimalFormat("#.##");
		String sStr = df.format(size);
		
		// Anything under 0.1 MB shows as "0M", which matches CLEARAFTER, so tapping clear then
		// shows the no-cache toast instead of the dialog.
		if (size<0.1) {
			cacheSize_tv.setText("0M");
		}else {
			cacheSize_tv.setText(sStr+"M");
		}
		
		titleTextView.setText(R.string.app_setting);
	
		
	}
	
	
	
	/*实现点击事件*/
	@Override
	public void onClick(View v) {
		int _id = v.getId();
		if(_id == R.id.setting_account_manage){
			// 登录后才显示账号管理
			NewsApplication.getInstance();
			NewsApplication.getUser_2();
			if (User.isLogined()) {// 登录状态显示账号管理
				User.accountManage(this);
			}else{
				User.login(this);// 未登录状态,进入登录界面
			}
		}else if(_id == R.id.setting_photo_load_manage){
			show(PhotoLoadManagerActivity.class);
		}else if(_id == R.id.setting_clear_cache){
			if(CLEARAFTER.equals(cacheSize_tv.getText())){
				showToastShort(getString(R.string.no_cache));
				return;
			}
			final NewsDialog newsdialog = new NewsDialog(this,getString(R.string.clear_cache),true);
			// The left button clears the cache through a new ImageLoader and sets the label to
			// CLEARAFTER, so a second tap shows the no-cache toast. The right button only
			// dismisses the dialog.
			newsdialog.setLeftButtonOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new ImageLoader(AppSettingActivity.this).clearCache();
					cacheSize_tv.setText(CLEARAFTER);
					showToastShort(getString(R.string.clear_cache_success));
					newsdialog.dismiss();
					
				}
			});
			newsdialog.setRightButtonOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					newsdialog.dismiss();
					
				}
			});
	    	newsdialog.show();
		}else if(_id ==R.id.setting_notification){
		
			show(SettingNotificationActivity.class);
			
		}else if(_id == R.id.include_nav_button_return){
			finish();
		}
	}
	
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// The back key finishes the activity and the event still reaches the superclass.
			if(keyCode==KeyEvent.KEYCODE_BACK){
				finish();
			}
			return super.onKeyDown(keyCode, event);
		}

		@Override
		protected void onResume() {
			super.onResume();
			// Entry and exit are reported in pairs under the same page code in onResume and
			// onPause.
			DataCollectManager.collectDataEntrancePager("0x0011");// 进入开关
		}

		@Override
		protected void onPause() {
			super.onPause();
			DataCollectManager.collectDataExitPager("0x0011");// 退出开关
		}
}
