/*
 * Shows one check box that reads and writes, through AdvertiseSetting, whether new messages of the
 * square given by the squareId extra raise a notification for the current user.
 */
package com.jh.contact;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.jh.common.bean.ContextDTO;
import com.jh.contact.ccp.activity.BaseActivity;
import com.jh.contact.util.AdvertiseSetting;
import com.jh.contact.util.ContactActivityManager;

/**
 * 群消息提醒设置：该群的新消息是否在通知栏提醒（按登录用户、群保存，NotificationUtilAdviews据此决定）
 */
public class RemindSettingActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle("消息提醒");
		ContactActivityManager.addToRemindAndDetail(this);
		final String squareId = getIntent().getStringExtra("squareId");
		final AdvertiseSetting setting = AdvertiseSetting.getInstance();
		CheckBox remind = new CheckBox(this);
		remind.setText("接收新消息提醒");
		remind.setChecked(setting.isSquareNotifyShow(ContextDTO.getCurrentUserId(), squareId));
		remind.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Each toggle is saved at once under the current user and squareId, with no
				// separate save step.
				setting.setIsSquareNotifyShow(ContextDTO.getCurrentUserId(), squareId, isChecked);
			}
		});
		setContentView(remind);
	}
}
