/*
 * Opens the QR code scanning screen immediately and, whatever it returns, including a cancel,
 * hands the same result code and data to its own caller and closes.
 */
package com.jh.ccp.activity;

import android.content.Intent;
import android.os.Bundle;

import com.jh.zxing.activity.QRcodeActivity;

/**
 * 扫一扫：交给二维码组件的扫描界面，返回其结果
 */
public class SweepScanCodeActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivityForResult(new Intent(this, QRcodeActivity.class), 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		setResult(resultCode, data);
		finish();
	}
}
