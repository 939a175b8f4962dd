/*
 * Reuses the set-password screen for a first withdrawal, retitling it and leaving submission to
 * subclasses.
 */
package com.pelmedor.gold;

import android.os.Bundle;

/**
 * 首次提现时设置提现密码，子类用设置的密码提交提现申请
 */
public abstract class CashSettingCodeActivity extends BaseSettingCodeActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tv_title.setText("设置提现密码");
	}

	@Override
	public abstract void submitApply(String code);
}
