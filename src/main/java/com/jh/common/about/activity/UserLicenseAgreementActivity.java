/*
 * Shows the user agreement by reusing the parent's asset loader, which fills the use_exp TextView
 * after this class sets its own layout. The screen closes on either of two back buttons.
 */
package com.jh.common.about.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelmedor.commonlib.R;

/**
 * 描述：用户使用协议界面
 */
public class UserLicenseAgreementActivity extends ProtectPrivacyAcitivity
		implements View.OnClickListener {

	private Button back;

	private TextView use_exp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_license_agreement);
		back = (Button) findViewById(R.id.user_experence_return_button);
		ImageButton imageButton = (ImageButton) findViewById(R.id.user_experence_return_button_imagebutton);
		imageButton.setOnClickListener(this);
		// Same rule as the share screen: a visible back button with text stays, and otherwise the
		// image button replaces it.
		if (back.getVisibility() == View.VISIBLE) {
			if (back.getText().length() > 0) {
				back.setVisibility(View.VISIBLE);
				imageButton.setVisibility(View.GONE);
			} else {
				imageButton.setVisibility(View.VISIBLE);
				back.setVisibility(View.GONE);
			}
		}
		use_exp = (TextView) findViewById(R.id.use_exp);
		// Must follow setContentView, because initView looks up use_exp in this layout and then
		// starts the asset load.
		initView(R.id.use_exp);
		findViewById(R.id.user_experence_return_button_imagebutton)
				.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.user_experence_return_button_imagebutton
				|| v.getId() == R.id.user_experence_return_button) {
			finish();
		}
	}
}
