/*
 * Hosts the "my favourites" screen, whose content is built by NewMyFavourite from this activity,
 * and wires the title bar. The back button finishes the screen. When this is the only activity
 * left in its task, the back button first starts the home activity named by the layout
 * configuration.
 */
package com.jh.news.news.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.jh.common.app.application.AppSystem;
import com.jh.component.format.Format;
import com.jh.component.format.FormatConfigLoader;
import com.jh.news.com.activity.NewsBaseActivity;
import com.jh.news.news.mycommentandfavourite.NewMyFavourite;
import com.pelmedor.commonlib.R;

import java.util.HashMap;
import java.util.List;

public class NewMyFavouriteActivity extends NewsBaseActivity implements View.OnClickListener{

	private TextView title;
	private Button returnButton;
	
	public void onCreate(Bundle savedInstanceState) {
		// Must run before super.onCreate and setContentView, since window features cannot be
		// requested once content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_my_favourite);
		new NewMyFavourite(this);
		initTopBarView();
	}
	
	private void initTopBarView() {
		title = (TextView) findViewById(R.id.include_nav_usercenter_title);
		title.setText("我的收藏");
		returnButton = (Button) findViewById(R.id.include_nav_usercenter_return);
		returnButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.include_nav_usercenter_return){
			exit();
		}
	}
	
	private void exit() {
		
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE) ;
		// When there are no tasks, or the most recent task holds at most one activity, leaving
		// would empty the task, so a home activity is started first. The home activity's class
		// name is looked up in the formats map, keyed by the layoutType value read from appId.xml.
		// A class that cannot be found is only logged, and finish still runs.
		List<ActivityManager.RunningTaskInfo> running_tasks = activityManager.getRunningTasks(2);//取最近的两个任务
		if(running_tasks==null||running_tasks.get(0).numActivities<=1){
		Intent intent = new Intent();
		HashMap<String, Format> formats = FormatConfigLoader.newInstance ().getFormats();
		String layoutType = AppSystem.getInstance().readXMLFromAssets("appId.xml", "layoutType");
		String activity = formats.get(layoutType).getActivity();
		Class<?> clas;
		try {
			clas = Class.forName(activity);
			intent.setClass(this, clas);
			startActivity(intent);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		}
		finish();
	}

}
