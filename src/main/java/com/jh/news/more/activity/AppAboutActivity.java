/*
 * Shows the About screen: the installed version name, a feedback entry, an organisation-info entry
 * and an update check. onCreate inflates the layout and then runs buildComponents, bindListeners
 * and initDatas in that order, because the later two use views the first one looks up. onResume
 * and onPause report entering and leaving the page under the code "0x0012".
 */
package com.jh.news.more.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.jh.collect.manager.DataCollectManager;
import com.jh.common.about.activity.FeedBackActivityNew;
import com.jh.common.about.view.CheckUpdateView;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.jh.common.org.GetOrgInfoActivity;
import com.jh.news.com.activity.NewsBaseActivity;
import com.jh.news.com.utils.NewsApplication;
import com.pelmedor.commonlib.R;

/**
 * 应用关于
 * 
 */
public class AppAboutActivity extends NewsBaseActivity implements View.OnClickListener{
	
	private TextView titleTextView;
	private TextView versionTextView;

	private CheckUpdateView checkupdateView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appabout);
		buildComponents();
		bindListeners();
		initDatas();
	}

	private void buildComponents() {
		versionTextView = (TextView) findViewById(R.id.activity_about_version);
		checkupdateView = (CheckUpdateView) findViewById(R.id.common_about_checkupdate_view);
		// The check-update view carries this activity as its tag, and its own click listener is
		// reused for the enclosing row in bindListeners.
		checkupdateView.setTag(this);
		titleTextView = (TextView) findViewById(R.id.include_nav_textview_title);
		titleTextView.setText(R.string.app_about);

	}

	private void bindListeners() {
		findViewById(R.id.feedback_ll).setOnClickListener(this);
		findViewById(R.id.include_nav_button_return).setOnClickListener(this);
		// The whole row forwards its clicks to CheckUpdateView's listener, so a tap anywhere on it
		// starts the check.
		findViewById(R.id.ll_common_about_checkupdate_view).setOnClickListener(checkupdateView.onClickListener);
		// The organisation-info row is hidden when there is no default news id, but its click
		// listener is still attached below.
		if(!NewsApplication.existDefaultNewsId()){
			findViewById(R.id.setting_orginfo).setVisibility(View.GONE);
		}
		findViewById(R.id.setting_orginfo).setOnClickListener(this);
	}

	private void initDatas() {
		try {
			PackageManager manager = getPackageManager();
			// If the package lookup fails, the exception is printed and the version text stays as
			// laid out.
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			String version = info.versionName;
			versionTextView.setText(getString(R.string.current_version_code) + version);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*实现点击事件*/
	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		if(id == R.id.feedback_ll){
			// Feedback requires a signed-in user; otherwise the login screen opens instead.
			if (ILoginService.getIntance().isUserLogin()) {
				show(FeedBackActivityNew.class);
			}else{
				show(LoginActivity.class);
			}
		}else if(id == R.id.setting_orginfo){
			show(GetOrgInfoActivity.class);
		}else if(id == R.id.include_nav_button_return){
			finish();
		}
	}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// The back key finishes the activity and the event is still passed on to the
			// superclass.
			if(keyCode==KeyEvent.KEYCODE_BACK){
				finish();
			}
			return super.onKeyDown(keyCode, event);
		}

		@Override
		protected void onResume() {
			super.onResume();
			DataCollectManager.collectDataEntrancePager("0x0012");// 进入开关
		}

		@Override
		protected void onPause() {
			super.onPause();
			DataCollectManager.collectDataExitPager("0x0012");// 退出开关
		}

}
