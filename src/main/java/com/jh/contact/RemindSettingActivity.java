package com.jh.contact;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.jh.common.login.ILoginService;
import com.jh.contact.ccp.activity.BaseActivity;
import com.jh.contact.util.ContactActivityManager;

/**
 * 群消息提醒设置：是否接收该群的新消息提醒（按登录用户、群保存）
 */
public class RemindSettingActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle("消息提醒");
		ContactActivityManager.addToRemindAndDetail(this);
		final String key = "remind_" + ILoginService.getIntance().getLastUserId() + "_"
				+ getIntent().getStringExtra("squareId");
		final SharedPreferences sp = getSharedPreferences("contactConfig", Context.MODE_PRIVATE);
		CheckBox remind = new CheckBox(this);
		remind.setText("接收新消息提醒");
		remind.setChecked(sp.getBoolean(key, true));
		remind.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				sp.edit().putBoolean(key, isChecked).commit();
			}
		});
		setContentView(remind);
	}
}
