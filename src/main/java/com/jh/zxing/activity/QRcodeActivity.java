/*
 * Full-screen scanning screen that hosts a QRCodeScanView, starts scanning in onResume and stops
 * it in onStop. Each decoded string is handled on the UI thread after scanning is stopped, and it
 * takes the first matching route. Strings with a fixed web prefix go to weiXin. Strings that a
 * registered ResultManager parser accepts close the screen. Anything else goes to jumpweb, which
 * opens text containing "http" in a web view, or shows a toast and restarts scanning.
 */
package com.jh.zxing.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.jh.app.util.BaseToastV;
import com.jh.publicwebviewcomponentinterface.controller.WebviewController;
import com.jh.zxing.decoding.IDecodeResult;
import com.jh.zxing.resultmanager.ResultManager;
import com.jh.zxing.view.QRCodeScanView;
import com.pelmedor.commonlib.R;

/**
 * 二维码扫描类
 */
public class QRcodeActivity extends Activity
{

	

	// VC
	private QRCodeScanView qrcode_scan;

	private Context context;

	// String
	private String LOG_TAG = "QRcodeActivity";

	// ----------------------------------

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.scan);

		context = this;

		qrcode_scan = (QRCodeScanView) findViewById(R.id.qrcode_scan);

		qrcode_scan.setListener(new IDecodeResult()
		{

			@Override
			public void success(final String result)
			{
				Log.e("result", result);
				

				
				// The routing below touches views, toasts and activities, so it is posted to the
				// UI thread whatever thread delivered the result.
				runOnUiThread(new Runnable()
				{

					@Override
					public void run()
					{

						// Stopping first means no further frames are decoded while this result is
						// routed; only the unsupported-data branch in jumpweb starts scanning
						// again.
						qrcode_scan.stopScan();
						

						// This prefix check runs before the registered parsers, so those parsers
						// never see strings that contain the prefix.
						if (result.contains("http://weixin.qq.com/"))
						{ // wx 微信二维码

							weiXin(result);

						}
						else if (ResultManager.getInstance().parseResult((Activity) context, result))
						{
							// 如果解析到结果就退出此界面
							((Activity) context).finish();
						}
						else
						{
							jumpweb(result);


						}

					}
				});
			}

			
		});

	
  
	}

 
	protected void onResume()
	{
		super.onResume();
		qrcode_scan.startScan();// 开始扫描

	}

	 
	protected void onPause()
	{
		super.onPause();
	}

	 
	protected void onStop()
	{
		super.onStop();

		// With the screen still on (for example after leaving via Home or another app),
		// stopScanWithHome also closes the camera driver and resets the surface flags, so the next
		// onResume waits for a fresh surface. With the screen off, only the decode pipeline is
		// stopped.
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		if (pm.isScreenOn())
		{
			qrcode_scan.stopScanWithHome();
		}
		else
		{
			qrcode_scan.stopScan();
		}

	}

	 
	protected void onDestroy()
	{
		super.onDestroy();
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		Log.i(LOG_TAG, "onKeyDown: keyCode -- " + keyCode);

		// Only Home stops scanning here; the other keys are just logged, and every key still
		// reaches the default handling, so Back finishes the activity as usual.
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_HOME:
				Log.i(LOG_TAG, "KeyEvent.KEYCODE_HOME");
				qrcode_scan.stopScanWithHome();
				break;
			case KeyEvent.KEYCODE_BACK:
				Log.i(LOG_TAG, "KeyEvent.KEYCODE_BACK");
				break;
			case KeyEvent.KEYCODE_MENU:
				Log.i(LOG_TAG, "KeyEvent.KEYCODE_MENU");
				break;
			case KeyEvent.KEYCODE_APP_SWITCH:
				Log.i(LOG_TAG, "KeyEvent.KEYCODE_APP_SWITCH");
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void weiXin(String result)
	{

		// getPackageInfo throws NameNotFoundException when the package is not installed, so the
		// catch block is the fallback that opens the scanned text as a URI with ACTION_VIEW.
		try
		{

			// 检测当前是否有指定包的应用程序
			if (getPackageManager().getPackageInfo("com.tencent.mm", 0) == null)
			{

			}
			else
			{// 可以跳转
				
				PackageManager packageManager = getPackageManager();
				Intent intent = new Intent();
				intent = packageManager.getLaunchIntentForPackage("com.tencent.mm");
				startActivity(intent);
				
				

			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			Uri uri = Uri.parse(result);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(it);
			e.printStackTrace();
		}
	}

	private void jumpweb(String result)
	{
		// 跳转web
		if (!result.contains("http"))
		{
			BaseToastV.getInstance(context).showToastShort("不支持的数据格式");
			qrcode_scan.startScan();// 开始扫描
			return;
		}
		else 
		{
			// The URL is passed with an empty title, and the screen then finishes, so returning
			// does not land back on the scanner.
			WebviewController.getInstance().startJHWebview(context, "", result, false);
			((Activity) context).finish();
		}

	}
}
