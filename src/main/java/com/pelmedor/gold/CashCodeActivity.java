/*
 * Abstract screen that asks for the withdrawal password once. The confirm click trims the input,
 * rejects empty, too-short and too-long values with distinct toasts, and hands a valid password to
 * submitApply. Subclasses supply the actual withdrawal request.
 */
package com.pelmedor.gold;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.jh.common.collect.BaseCollectActivity;
import com.pelmedor.commonlib.R;

/**
 * 输入提现密码(6-16位)，子类用输入的密码提交提现申请
 */
public abstract class CashCodeActivity extends BaseCollectActivity {
	private EditText et_code;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cash_code_gold);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("输入提现密码");
		et_code = (EditText) findViewById(R.id.cash_code_et);
		findViewById(R.id.cash_code_bt_sure).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String code = et_code.getText().toString().trim();
				// Validation order matters: an empty field reports "enter current password" before
				// any length rule. For example, "1234567890123456789" fails only the 16-character
				// limit.
				if (TextUtils.isEmpty(code)) {
					showToast(R.string.input_current_pass);
				} else if (code.length() < 6) {
					showToast(R.string.passlenth_less_6);
				} else if (code.length() > 16) {
					showToast(R.string.pw_mustbe_16);
				} else {
					submitApply(code);
				}
			}
		});
	}

	/**
	 * 用输入的密码提交
	 * @param code 用户输入的密码(明文)
	 */
	public abstract void submitApply(String code);

	public void onBack(View v) {
		finish();
	}
}
