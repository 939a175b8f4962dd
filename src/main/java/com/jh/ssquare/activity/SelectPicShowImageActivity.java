/*
 * Image picker grid with a selection limit. onCreate takes the image list from the "data" extra
 * or, without one, queries the device's images. The adapter receives that list, the limit and
 * mSelectList, which it fills with selected positions. The title shows the selected count over the
 * limit through setActionBarTitle. The submit button maps the stored positions back to paths and
 * returns them.
 */
package com.jh.ssquare.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.jh.app.util.BaseToastV;
import com.jh.ssquare.adapter.SelectPicChildAdapter;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;

/**
 * 选择图片：网格列出本机图片（或intent的"data"给出的图片），勾选后点完成，以"path"返回所选路径
 */
public class SelectPicShowImageActivity extends SquareBaseActivity implements View.OnClickListener {

	private GridView mGridView;
	private Button mBtnSubmit;
	private SelectPicChildAdapter adapter;
	private ArrayList<String> list;
	/** 已选图片在list中的位置（字符串） */
	private ArrayList<String> mSelectList = new ArrayList<String>();
	private int maxSelect;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ssquare_activity_select_pic);
		mGridView = (GridView) findViewById(R.id.gv_select_pic);
		mBtnSubmit = (Button) findViewById(R.id.btn_select_pic_submit);
		mBtnSubmit.setOnClickListener(this);
		// The limit defaults to 9 when the caller sends no MAX_SELECT; SquarePublishActivity sends
		// only what remains of its 9.
		maxSelect = getIntent().getIntExtra("MAX_SELECT", 9);
		list = getIntent().getStringArrayListExtra("data");
		if (list == null) {
			list = queryImages();
		}
		// mSelectList is handed to the adapter, which changes it; this activity only reads it.
		adapter = new SelectPicChildAdapter(this, list, maxSelect, mSelectList);
		mGridView.setAdapter(adapter);
		setActionBarTitle();
	}

	/**
	 * 本机图片，新的在前
	 */
	private ArrayList<String> queryImages() {
		ArrayList<String> paths = new ArrayList<String>();
		Cursor cursor = null;
		try {
			// Only the file path column is read, newest modified first. A failed query leaves the
			// list empty or partial, and the cursor is closed in finally.
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " desc");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					paths.add(cursor.getString(0));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return paths;
	}

	/**
	 * 标题显示已选数/最多可选数
	 */
	public void setActionBarTitle() {
		// Example: with 2 of 9 selected, the title ends in "(2/9)".
		String title = getString(R.string.square_str_select_pic) + "(" + mSelectList.size() + "/" + maxSelect + ")";
		if (mActionBar != null) {
			mActionBar.setTitle(title);
		} else {
			setTitle(title);
		}
	}

	/**
	 * 预览这个文件夹的图片，从position开始
	 */
	public void startImageShow(int position) {
		// The preview receives the whole list, not just the selected images, and opens at the
		// tapped position.
		Bundle bundle = new Bundle();
		bundle.putString("imgShow", "noticeShow");
		bundle.putStringArrayList("noticeShow", list);
		bundle.putInt("index", position);
		PublishImgShowActivity.startViewPicToChat(this, bundle);
	}

	@Override
	public void onClick(View v) {
		// Submitting with nothing selected shows a prompt and keeps the screen open.
		if (mSelectList.isEmpty()) {
			BaseToastV.getInstance(this).showToastShort(getString(R.string.square_str_select_pic));
			return;
		}
		ArrayList<String> paths = new ArrayList<String>();
		for (String position : mSelectList) {
			// Positions are stored as strings, so each one is parsed back to an index; the paths
			// come out in mSelectList order.
			paths.add(list.get(Integer.parseInt(position)));
		}
		Intent data = new Intent();
		data.putStringArrayListExtra("path", paths);
		setResult(RESULT_OK, data);
		finish();
	}
}
