/*
 * Drives a test payment form. One button fills the out-id field with a random UUID. Another reads
 * all fields into a PayeeData and installs a new click listener for that data on the pay button.
 * The pay button therefore pays with whatever was captured at the latest set-info press.
 */
package com.jh.paymentcomponent;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.jh.common.collect.BaseCollectActivity;
import com.jh.paymentcomponent.manager.ActivityManager;
import com.jh.paymentcomponent.view.PayButton;
import com.jh.paymentcomponentinterface.model.PayeeData;
import com.pelmedor.commonlib.R;

import java.util.UUID;

public class PayActivity extends BaseCollectActivity {
	private EditText name, id_2, number, payee, payor, outid;
	private CheckBox cb;
	private PayeeData data;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_btn);
		// Registers this screen with the same ActivityManager whose popAllActivityExceptOne is
		// called by PayEndActivity when it returns to the caller.
		ActivityManager.getInstance().pushActivity(this);

		cb = (CheckBox) findViewById(R.id.cb);
		name = (EditText) findViewById(R.id.name);
		id_2 = (EditText) findViewById(R.id.id);
		number = (EditText) findViewById(R.id.number);
		payee = (EditText) findViewById(R.id.payee);
		payor = (EditText) findViewById(R.id.payor);
		outid = (EditText) findViewById(R.id.outid);
		
		findViewById(R.id.id_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each press makes a fresh random id, so pressing twice replaces the first value
				// rather than reusing it.
				UUID uuid = UUID.randomUUID();
				outid.setText(uuid.toString());
			}
		});
		final PayButton btn = (PayButton) findViewById(R.id.start_pay_bt);
		findViewById(R.id.setinfo).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty id field falls back to a fixed id; a blank or non-numeric amount leaves
				// the pay button as it was.
				int amount;
				try {
					amount = Integer.parseInt(number.getText().toString());
				} catch (NumberFormatException e) {
					return;
				}
				data = new PayeeData(
						"com.jh.news.more.activity.SettingActivity",
						name.getText().toString(), 
						id_2.getText().toString().equals("")?"983F5D8E-49F4-4B2E-BED0-E197EC5EF7A7":id_2.getText().toString(),
						amount,
						payee.getText().toString(), 
						payor.getText().toString(),
						outid.getText().toString(),
						"http://www.baidu.com");
				// Replaces any earlier listener, so field edits made after this press are not used
				// until set-info is pressed again.
				PayButton.OnClickPayBtnListener o = btn.new OnClickPayBtnListener(data, PayActivity.this);
				btn.setOnClickListener(o);
			}
		});
	}
}
