/*
 * Lets the user crop a screenshot or keep it whole. The image path arrives as the "ScreenCapPath"
 * intent extra, and the image is decoded and drawn on a CropCanvas. Confirm saves the canvas's
 * cropped bitmap, while the full-screen button saves the original bitmap. Both write a timestamped
 * .jpg, give the saved path to CCPAppinit and request a media scan. The two save buttons, exit and
 * back all close the screen with no transition animation.
 */
package com.jh.ccp.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.jh.ccp.ActivityManager;
import com.jh.ccp.CCPAppinit;
import com.jh.ccp.Constants;
import com.jh.ccp.utils.FileUtils;
import com.jh.ccp.view.CropCanvas;
import com.pelmedor.commonlib.R;

public class ScreencapActivity extends Activity implements View.OnClickListener {

	private Context mContext;
	private Bitmap mBitmap;
	private CropCanvas canvas = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_screencap);
		ActivityManager.addActivity(this);
		mContext = this;
		initView();
		initData();
	}

	private void initView() {
		this.findViewById(R.id.bt_screen_all).setOnClickListener(this);
		this.findViewById(R.id.bt_confirm).setOnClickListener(this);
		this.findViewById(R.id.bt_exit).setOnClickListener(this);
	}

	private void initData() {
		// The screenshot comes as the path of a JPEG file in the cache folder ("ScreenCapPath").
		mBitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("ScreenCapPath"));
		canvas = (CropCanvas) this.findViewById(R.id.myCanvas);
		canvas.setVisibility(View.VISIBLE);
		canvas.setBitmap(mBitmap);

	}

	@Override
	public void onClick(View v) {
		// The file name is the current time in milliseconds plus ".jpg" under the thumbnail cache
		// path; for example, time 123456 gives 123456.jpg. It is built on every click before the
		// button is checked.
		String fileUrl = Constants.STORAGE_PATH_CACHE_THUMBNAIL
				+ System.currentTimeMillis() + ".jpg";
		int id = v.getId();
		if (id == R.id.bt_confirm) {
			String url = FileUtils.saveToSDCard(
					Constants.STORAGE_SCREENSHOT_IMG,
					canvas.getSubsetBitmap(), fileUrl);
			CCPAppinit.getInstance(mContext).setCCPShotUrl(url);
			FileUtils.scanImage(url, mContext);
			finish();
			overridePendingTransition(0, 0);
		} else if (id == R.id.bt_screen_all) {
			String url = FileUtils.saveToSDCard(Constants.STORAGE_SCREENSHOT_IMG,
					mBitmap, fileUrl);
			CCPAppinit.getInstance(mContext).setCCPShotUrl(url);
			FileUtils.scanImage(url, mContext);
			finish();
			overridePendingTransition(0, 0);
		} else if (id == R.id.bt_exit) {
			finish();
			overridePendingTransition(0, 0);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press event is handled here. Repeats from holding the key go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(0, 0);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
