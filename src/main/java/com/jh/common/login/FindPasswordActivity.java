/*
 * Screen that lets the user choose how to recover a password: the phone button opens
 * PhoneFindPasswordActivityNew, the mail button opens MailFindPasswordActivity, and either back
 * control finishes the screen. onCreate wires all four buttons to the activity's own onClick,
 * which dispatches by comparing the clicked view with the stored fields.
 */
package com.jh.common.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.jh.common.findpassword.PhoneFindPasswordActivityNew;
import com.pelmedor.commonlib.R;

public class FindPasswordActivity extends ILoginSuccessActivity implements
		View.OnClickListener {

	private Button backBt;
	private ImageButton imageBackButton;
	private Button findback_password_phone;
	private Button findback_password_mail;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findback_password);
		backBt = (Button) findViewById(R.id.searchpassword_return_button);
		backBt.setOnClickListener(this);
		imageBackButton = (ImageButton) findViewById(R.id.searchpassword_return_button_imagebutton);
		imageBackButton.setOnClickListener(this);

		// Shows one back control: if the text button is visible and the layout gives it text it
		// stays, otherwise the image button replaces it. If the layout hides the text button,
		// neither visibility is changed.
		if (backBt.getVisibility() == View.VISIBLE) {
			if (backBt.getText().length() > 0) {
				backBt.setVisibility(View.VISIBLE);
				imageBackButton.setVisibility(View.GONE);
			} else {
				imageBackButton.setVisibility(View.VISIBLE);
				backBt.setVisibility(View.GONE);
			}
		}
		findback_password_phone = (Button) findViewById(R.id.findback_password_phone);
		findback_password_mail = (Button) findViewById(R.id.findback_password_mail);
		findback_password_phone.setOnClickListener(this);
		findback_password_mail.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Views are compared by reference, so they must be the instances found in onCreate.
		if (v == findback_password_phone) {
			Intent intent = new Intent();
			intent.setClass(this, PhoneFindPasswordActivityNew.class);
			this.startActivity(intent);
		} else if (findback_password_mail == v) {
			Intent intent = new Intent();
			intent.setClass(this, MailFindPasswordActivity.class);
			this.startActivity(intent);
		} else if (v == backBt || v == imageBackButton) {
			this.finish();
		}
	}
}
