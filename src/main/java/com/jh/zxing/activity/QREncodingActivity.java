/*
 * Starts an activity that reads the string extra keyed "qrcode" from the intent that launched it.
 */
package com.jh.zxing.activity;

import android.app.Activity;
import android.os.Bundle;

public class QREncodingActivity extends Activity

{
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		String contentString = getIntent().getStringExtra("qrcode");
		
	}
}
