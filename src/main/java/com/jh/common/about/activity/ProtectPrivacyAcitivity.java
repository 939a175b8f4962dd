/*
 * Reads the asset file protectPrivacyDeclare.txt on a BaseActivityTask and puts its text into a
 * TextView chosen by id. A subclass sets its own layout first and then calls initView with the
 * TextView id; that call binds the field and starts the load. The init override is empty.
 */
package com.jh.common.about.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.jh.app.util.BaseActivityTask;
import com.jh.app.util.BaseExcutor;
import com.jh.common.app.application.AppSystem;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.exception.JHException;
import com.pelmedor.commonlib.R;

/**
 * 描述：隐私声明界面
 */
public class ProtectPrivacyAcitivity extends BaseCollectActivity {
	public TextView textView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void init() {

	}

	/**
	 * Must be called after setContentView, because findViewById needs the layout in place; this is
	 * the only place the load is started.
	 */
	public void initView(int id) {
		textView = (TextView) findViewById(id);
		getContentFromAssects();
	}

	/**
	 * 
	 * 描述：从assects获取文本
	 */
	private void getContentFromAssects() {
		BaseActivityTask getBaseTask = new BaseActivityTask(this,
				getString(R.string.loading)) {
			String strContent = "";

			@Override
			public void doTask() throws JHException {
				// The text is read inside doTask and kept in strContent, so the TextView is
				// touched only later, in success.
				strContent = AppSystem.getInstance().getContentFromAssects(
						ProtectPrivacyAcitivity.this,
						"protectPrivacyDeclare.txt");
			}

			@Override
			public void success() {
				ProtectPrivacyAcitivity.this.showLoading();
				super.success();
				ProtectPrivacyAcitivity.this.hideLoading();
				// strContent holds whatever doTask read, and it is set on the view only on the
				// success path.
				textView.setText(strContent);
			}
		};
		BaseExcutor baseExcutor = new BaseExcutor(getBaseTask);
		baseExcutor.execute();
	}

	
}
