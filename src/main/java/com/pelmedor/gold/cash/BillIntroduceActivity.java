/*
 * Shows a static invoice information page with a fixed header that closes through onBack.
 */
package com.pelmedor.gold.cash;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jh.common.collect.BaseCollectActivity;
import com.pelmedor.commonlib.R;

public class BillIntroduceActivity extends BaseCollectActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature is requested before setContentView, because it cannot be set once
		// content exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.activity_bill_introduce);

		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("发票信息");
		
	}
	
	public void onBack(View v) {
		finish();
	}
}
