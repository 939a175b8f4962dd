package com.jh.ccp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.actionbarsherlock.view.MenuItem;
import com.jh.ccp.Constants;
import com.jh.ccp.utils.FileUtils;
import com.jh.ccp.utils.ImageLoader;
import com.jh.ccp.view.CropCanvas;
import com.pelmedor.commonlib.R;

import java.io.File;

/**
 * 裁剪图片("path"为图片路径)，确定后返回裁剪后图片的"path"
 */
public class ClipPictureActivity extends BaseActivity implements View.OnClickListener {
	private CropCanvas mCanvas;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		mCanvas = new CropCanvas(this);
		root.addView(mCanvas, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		Button ok = new Button(this);
		ok.setText(R.string.str_ok);
		ok.setOnClickListener(this);
		root.addView(ok);
		setContentView(root);
		String path = getIntent().getStringExtra("path");
		Bitmap bitmap = path == null ? null : ImageLoader.decodeFile(new File(path), 1024, 1024);
		if (bitmap == null) {
			finish();
			return;
		}
		mCanvas.setBitmap(bitmap);
	}

	@Override
	public void onClick(View v) {
		String url = FileUtils.saveToSDCard(Constants.STORAGE_PATH_CACHE_THUMBNAIL, mCanvas.getSubsetBitmap(),
				System.currentTimeMillis() + ".jpg");
		Intent data = new Intent();
		data.putExtra("path", url);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (android.R.id.home == item.getItemId()) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
