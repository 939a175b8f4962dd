/*
 * Screen where the user sets a transaction password by typing it twice. A click on the confirm
 * button validates both fields in a fixed order, and the first failing rule shows its toast. Only
 * a valid, matching pair reaches submitApply. That method calls GoldService on a task with the
 * current user id, closes the progress view in both outcomes, and finishes only when the server
 * reports success.
 */
package com.pelmedor.gold;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.jh.app.util.BaseTask;
import com.jh.common.bean.ContextDTO;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.exception.JHException;
import com.pelmedor.commonlib.R;
import com.pelmedor.gold.service.GoldService;
import com.pelmedor.gold.util.ViewUtil;

/**
 * 设置交易密码：输入两次(6-16位)，一致后提交
 */
public class BaseSettingCodeActivity extends BaseCollectActivity {
	/** 由修改交易密码页进入时为 true */
	public static final String PasswordReviseDialogMAKE = "PasswordReviseDialogMAKE";

	/**
	 * Kept protected so subclasses can retitle the screen after super.onCreate has looked it up.
	 */
	protected TextView tv_title;
	private EditText et_code;
	private EditText et_code_sure;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, otherwise Android throws when
		// content has already been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting_code_gold);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("设置交易密码");
		et_code = (EditText) findViewById(R.id.setting_code_et_new);
		et_code_sure = (EditText) findViewById(R.id.setting_code_et_sure);
		findViewById(R.id.setting_code_bt_sure).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both inputs are trimmed first, so "  123456 " counts as six characters and
				// passes the length check.
				String code = et_code.getText().toString().trim();
				String codeSure = et_code_sure.getText().toString().trim();
				// Checks run in order: empty, too short, too long, confirmation empty, mismatch.
				// For example, "12345" stops at the short-length toast and never reaches the
				// comparison.
				if (TextUtils.isEmpty(code)) {
					showToast(R.string.input_6_16_new_pass);
				} else if (code.length() < 6) {
					showToast(R.string.passlenth_less_6);
				} else if (code.length() > 16) {
					showToast(R.string.pw_mustbe_16);
				} else if (TextUtils.isEmpty(codeSure)) {
					showToast(R.string.input_new_pass_again);
				} else if (!code.equals(codeSure)) {
					showToast(R.string.input_not_as_befor);
				} else {
					submitApply(code);
				}
			}
		});
	}

	/**
	 * 提交设置的密码，默认只设置交易密码
	 * @param code 用户输入的密码(明文)
	 */
	public void submitApply(final String code) {
		ViewUtil.showProgressView(this, R.string.loading);
		excuteTask(new BaseTask() {
			// The task's field keeps the server's answer so success() can read it after doTask
			// returns.
			private boolean result;

			@Override
			public void doTask() throws JHException {
				try {
					result = new GoldService().setTransCode(ContextDTO.getCurrentUserId(), code);
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception is rewrapped as JHException, the only checked type doTask
					// declares, so the failure goes to fail() rather than escaping the task.
					throw new JHException(e);
				}
			}

			@Override
			public void fail(String errorMessage) {
				ViewUtil.dimissProgressView(BaseSettingCodeActivity.this);
				// Every task failure shows the same network error toast, whatever the cause.
				showToast(R.string.network_request_error);
			}

			@Override
			public void success() {
				ViewUtil.dimissProgressView(BaseSettingCodeActivity.this);
				if (result) {
					showToast("交易密码设置成功");
					// The screen closes only on a true result; on false it stays open so the user
					// can retry.
					finish();
				} else {
					showToast("交易密码设置失败");
				}
			}
		});
	}

	public void onBack(View v) {
		finish();
	}
}
