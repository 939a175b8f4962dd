/*
 * Reuses the SquarePublishActivity publish screen to post into one activity, with the id and name
 * passed as Intent extras. Content is prefixed with the activity's hashtag. After the base class
 * reports a successful publish, an ActivityPartakeTask carrying a join record is queued on the
 * executor. The activity is then marked joined in the local cache, and the detail screen is
 * reopened before this one closes.
 */
package com.jh.ssquare.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.ssquare.cache.ActivitysDAO;
import com.jh.ssquare.callback.IActivityPartakeCallBack;
import com.jh.ssquare.common.CircleUserInfoManager;
import com.jh.ssquare.dto.ActivityPartakeReqDTO;
import com.jh.ssquare.webservices.ActivityPartakeTask;

import java.util.Date;

public class ActivityPartakeActivity extends SquarePublishActivity {

	private String activityId;
	private String activityName;
	private ActivitysDAO activitysDAO;
	private ConcurrenceExcutor excutor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityId = getIntent().getStringExtra("activityId");
		activityName = getIntent().getStringExtra("activityName");
		activitysDAO = new ActivitysDAO(this);
		mTvGambit.setVisibility(View.GONE);
		// A missing id closes the screen, but onCreate keeps running, so the title and executor
		// are still set up.
		if (TextUtils.isEmpty(activityId)) {
			ActivityPartakeActivity.this.finish();
		}
		if (!TextUtils.isEmpty(activityName)) {
			mActionBar.setTitle(activityName);
		}
		excutor = new ConcurrenceExcutor(1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void noticePublishSuccess() {
		SaveHubActivityJoiner();
		// Local join state is written right away and does not wait for the queued task, whose
		// callbacks do nothing.
		activitysDAO.joinActivity(activityId, ContextDTO.getCurrentUserId());
		ActivityDetailActvity.startActivity(this, activityId, activityName);
		finish();
	}

	@Override
	public String getActivityId() {
		return activityId;
	}

	@Override
	public String getActivityName() {
		return activityName;
	}

	@Override
	protected String getContent() {
		// Example: name Run and typed text " hi " give "#Run#hi"; blank text gives "#Run#".
		String content = mEtContent.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			content = "#" + activityName + "#";
		} else {
			content = "#" + activityName + "#" + content;
		}
		return content;
	}
	
	public static void startActivity(Context context,String activityId,String activityName){
		Intent intent = new Intent(context, ActivityPartakeActivity.class);
		intent.putExtra("activityId", activityId);
		intent.putExtra("activityName", activityName);
		context.startActivity(intent);
	}
	
	private void SaveHubActivityJoiner(){
		// Nickname, account and user id come from the circle user manager and login service at the
		// time of the call; the submit time is now.
		ActivityPartakeReqDTO activityJoiner = new ActivityPartakeReqDTO();
		activityJoiner.setActId(this.activityId);
		activityJoiner.setAppId(AppSystem.getInstance().getAppId());
		activityJoiner.setNickName(CircleUserInfoManager.getInstance().getCurUserName());
		activityJoiner.setSubTime(new Date());
		activityJoiner.setUserAccount(ILoginService.getIntance().getCurrentAccount());
		activityJoiner.setUserId(ILoginService.getIntance().getLastUserId());
		ActivityPartakeTask activityPartakeTask = new ActivityPartakeTask(activityJoiner, new IActivityPartakeCallBack() {
			
			@Override
			public void onSuccess(ActivityPartakeReqDTO activityJoiners) {
			}
			
			@Override
			public void onFail(String msg) {
			}
		});
		excutor.addTask(activityPartakeTask);
	}
}
