/*
 * Shows the current user's comments through NewMyComment under a top bar with a back button. When
 * opened online it clears a per-user red-dot flag and posts a RedPointEvent for "more". Back goes
 * through exit, which opens the configured main screen first if this is the task's only activity.
 * Results with REFRESHPERSONMAKE reload user info or restart the flow, and the static isNeedRef
 * flag triggers one reload on resume.
 */
package com.jh.news.news.activity;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.jh.component.format.Format;
import com.jh.component.format.FormatConfigLoader;
import com.jh.eventControler.EventControler;
import com.jh.net.NetworkUtils;
import com.jh.news.com.activity.NewsBaseActivity;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.news.mycommentandfavourite.NewMyComment;
import com.jh.news.usercenter.model.User;
import com.jh.news.v4.newui.CustomShared;
import com.jh.templateinterface.event.RedPointEvent;
import com.pelmedor.commonlib.R;

import java.util.HashMap;
import java.util.List;

public class MyCommentActivity extends NewsBaseActivity implements View.OnClickListener {
	private TextView title;
	private Button returnButton;
	private NewMyComment comment;
	private User user;
	/**
	 * Request code for which onActivityResult reloads user info instead of delegating to
	 * NewMyComment.
	 */
	private static final int REFRESHPERSONMAKE = 168;
	/**
	 * Static, so it is shared by every instance; set true to make the next onResume reload once.
	 */
	public static boolean isNeedRef = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must be called before setContentView for the no-title feature to apply.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_comment);
		if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			// The preference key includes the user id, so only this user's red-dot flag is
			// cleared.
			CustomShared.getIntance(getApplicationContext()).saveBoolean("recommentsreddot" + ContextDTO.getCurrentUserId(), false);
			RedPointEvent event = new RedPointEvent("", 0);
			event.setId("more");
			event.setRedpoint(false);
			EventControler.getDefault().post(event);
		}
		// Created after setContentView and before the top bar is set up.
		comment = new NewMyComment(this);
		initTopBarView();
		user = NewsApplication.getUser_2();
	}

	private void initTopBarView() {
		title = (TextView) findViewById(R.id.include_nav_usercenter_title);
		title.setText("我的评论");
		returnButton = (Button) findViewById(R.id.include_nav_usercenter_return);
		returnButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_nav_usercenter_return:
			exit();
			break;
		default:
			break;
		}
	}

	private void exit() {
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// Only the top task is read, to see how many activities it holds.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(2);
		// Last activity in the task: open the main screen before finishing
		if (runningTaskInfos == null || runningTaskInfos.get(0).numActivities <= 1) {
			Intent intent = new Intent();
			HashMap<String, Format> formats = FormatConfigLoader.newInstance().getFormats();
			String layoutType = AppSystem.getInstance().readXMLFromAssets("appId.xml", "layoutType");
			// The main screen's class name comes from the format entry for the layoutType in
			// appId.xml and is loaded by reflection.
			String activity = formats.get(layoutType).getActivity();
			try {
				Class<?> clas = Class.forName(activity);
				intent.setClass(MyCommentActivity.this, clas);
				startActivity(intent);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		// Finishes in every case, whether or not a main screen was started.
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (REFRESHPERSONMAKE == requestCode) {
			isNeedRef = false;
			if (user != null) {
				comment.loadUserInfo();
			} else {
				// With no user, opens login or this screen again depending on login state, then
				// leaves.
				startMe();
				exit();
			}
		} else {
			// Any other request code is handed to NewMyComment.
			comment.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void startMe() {
		if (ILoginService.getIntance().isUserLogin()) {
			startActivity(new Intent(this, MyCommentActivity.class));
		} else {
			startActivity(new Intent(this, LoginActivity.class));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isNeedRef) {
			ref();
			// Cleared after the reload so one request causes one refresh.
			isNeedRef = false;
		}
	}

	private void ref() {
		if (user != null) {
			comment.loadUserInfo();
		}
	}
}
