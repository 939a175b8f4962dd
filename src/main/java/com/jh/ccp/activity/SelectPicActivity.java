/*
 * Lists the device's image folders, opens the chosen one in SelectPicShowImageActivity, and passes
 * the picked paths back to the caller as a "path" string list. ScanImageTask queries the media
 * store for image paths, newest first, and groups them in mGroupMap by parent folder name. success
 * then rebuilds mFolders and mNames from that map in one loop, so list row i always matches
 * mFolders entry i. The SELECT_PIC_TYPE and MAX_SELECT extras are only forwarded to the next
 * screen.
 */
package com.jh.ccp.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuItem;
import com.jh.app.util.BaseTask;
import com.jh.ccp.bean.SelectPicImageBean;
import com.jh.exception.JHException;
import com.pelmedor.commonlib.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 选图：列出手机中的图片相册，进入相册(SelectPicShowImageActivity)选图，返回"path"(选中图片路径的列表)
 */
public class SelectPicActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListView mListView;
	private List<SelectPicImageBean> mFolders = new ArrayList<SelectPicImageBean>();
	/**
	 * A LinkedHashMap keeps folders in the order first met in the query, so folders are ordered by
	 * their newest image.
	 */
	private HashMap<String, ArrayList<String>> mGroupMap = new LinkedHashMap<String, ArrayList<String>>();
	private ArrayAdapter<String> mAdapter;
	/**
	 * Row labels shared with mAdapter; refilled in success, after which the adapter is notified.
	 */
	private List<String> mNames = new ArrayList<String>();
	/**
	 * Read from SELECT_PIC_TYPE (default 1) and only forwarded.
	 */
	private int type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getIntent().getIntExtra("SELECT_PIC_TYPE", 1);
		mListView = new ListView(this);
		setContentView(mListView);
		mActionBar.setTitle(R.string.str_select_pic);
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mNames);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		excuteTask(new ScanImageTask());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes mFolders, which lines up with the adapter rows because both lists are
		// filled together.
		SelectPicImageBean bean = mFolders.get(position);
		Intent intent = new Intent(this, SelectPicShowImageActivity.class);
		intent.putExtra("folderName", bean.getFolderName());
		intent.putStringArrayListExtra("data", mGroupMap.get(bean.getFolderName()));
		intent.putExtra("SELECT_PIC_TYPE", type);
		// Defaults to 9 when the caller gave no limit.
		intent.putExtra("MAX_SELECT", getIntent().getIntExtra("MAX_SELECT", 9));
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick usually brings no data; this screen then stays open so another folder
		// can be chosen.
		if (data == null || data.getExtras() == null) {
			return;
		}
		// 单选返回一个路径，多选返回路径列表
		ArrayList<String> paths = data.getStringArrayListExtra("path");
		// When there is no list, a single string path is wrapped; when there is neither, the list
		// stays empty and nothing is returned.
		if (paths == null) {
			paths = new ArrayList<String>();
			if (data.getStringExtra("path") != null) {
				paths.add(data.getStringExtra("path"));
			}
		}
		// The result is always a list, even for a single pick, so the caller reads one key in one
		// form.
		if (paths.size() > 0) {
			Intent result = new Intent();
			result.putStringArrayListExtra("path", paths);
			setResult(RESULT_OK, result);
			finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (android.R.id.home == item.getItemId()) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 按所在目录把图片分组
	 */
	class ScanImageTask extends BaseTask {

		@Override
		public void doTask() throws JHException {
			// Only the DATA column, the file path, is read, ordered by modification time
			// descending.
			Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " desc");
			// A null cursor leaves the map empty, so success shows an empty list.
			if (cursor == null) {
				return;
			}
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				if (path == null) {
					continue;
				}
				// Groups key on the folder's bare name, not its full path, so /a/Camera and
				// /b/Camera share one group; a path with no parent goes under an empty name.
				String folder = new File(path).getParentFile() == null ? "" : new File(path).getParentFile().getName();
				ArrayList<String> list = mGroupMap.get(folder);
				if (list == null) {
					list = new ArrayList<String>();
					mGroupMap.put(folder, list);
				}
				list.add(path);
			}
			cursor.close();
		}

		@Override
		public void success() {
			// Both lists are rebuilt from scratch on each run.
			mFolders.clear();
			mNames.clear();
			for (String folder : mGroupMap.keySet()) {
				SelectPicImageBean bean = new SelectPicImageBean();
				bean.setFolderName(folder);
				bean.setImageCounts(mGroupMap.get(folder).size());
				// A group is only created when a path is added, so get(0) exists and is its newest
				// image, used as the cover.
				bean.setTopImagePath(mGroupMap.get(folder).get(0));
				mFolders.add(bean);
				// Row label is the name plus count, e.g. "Camera(12)".
				mNames.add(folder + "(" + bean.getImageCounts() + ")");
			}
			mAdapter.notifyDataSetChanged();
		}

		@Override
		public void fail(String errorMessage) {
		}
	}
}
