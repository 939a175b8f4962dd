/*
 * Lets the user pick images folder by folder. onCreate reads the page's selection rule from the
 * intent, loadFolders groups every MediaStore image path by the name of its parent directory, and
 * a plain ListView shows one row per folder with its count. Tapping a row starts
 * SelectPicShowImageActivity with that folder's paths and the same rule. When that screen returns
 * RESULT_OK, its result intent is handed straight back to this activity's caller and this activity
 * finishes. loadFolders must run before the rows are built, because the rows are read from the
 * folders map.
 */
package com.jh.webviewcomponent.imgselect.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jh.common.collect.BaseCollectActivity;
import com.jh.webviewcomponent.imgselect.dto.ImgSelectFromWebDTO;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 本机图片按文件夹列出，点文件夹进入SelectPicShowImageActivity选图，选好的结果原样返回
 */
public class SelectPicActivity extends BaseCollectActivity {

	private static final int REQUEST_SHOW_IMAGE = 1;

	private ImgSelectFromWebDTO imgSelectFromWebDTO;
	// 文件夹名 -> 其中的图片路径
	private LinkedHashMap<String, ArrayList<String>> folders = new LinkedHashMap<String, ArrayList<String>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read under "selectimgrule" and forwarded unchanged to the next screen; this class never
		// inspects it, so a missing extra just passes null on.
		imgSelectFromWebDTO = (ImgSelectFromWebDTO) getIntent().getSerializableExtra("selectimgrule");
		loadFolders();
		// names keeps the bare folder keys in the same order as the displayed rows, so a click
		// position maps back to a map key; items adds the count, e.g. "Camera (12)".
		final List<String> names = new ArrayList<String>();
		List<String> items = new ArrayList<String>();
		for (Map.Entry<String, ArrayList<String>> entry : folders.entrySet()) {
			names.add(entry.getKey());
			items.add(entry.getKey() + " (" + entry.getValue().size() + ")");
		}
		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String name = names.get(position);
				Intent intent = new Intent(SelectPicActivity.this, SelectPicShowImageActivity.class);
				intent.putExtra("folderName", name);
				intent.putExtra("selectimgrule", imgSelectFromWebDTO);
				// The map's own list is handed over; a folder only enters the map together with
				// its first path, so this list is never empty.
				intent.putStringArrayListExtra("imgdata", folders.get(name));
				startActivityForResult(intent, REQUEST_SHOW_IMAGE);
			}
		});
		setContentView(listView);
	}

	/**
	 * 从媒体库读出全部图片，按所在文件夹分组（新的在前）
	 */
	private void loadFolders() {
		// Only the file path column is requested, newest first; because LinkedHashMap keeps
		// first-insertion order, each folder's row position follows its newest image.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// With no cursor the map stays empty and the list shows no rows.
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			String path = cursor.getString(0);
			if (path == null) {
				continue;
			}
			File parent = new File(path).getParentFile();
			// Grouping is by folder name alone, so /a/Camera and /b/Camera share one row; a path
			// with no parent is filed under "/".
			String name = parent == null ? "/" : parent.getName();
			ArrayList<String> list = folders.get(name);
			if (list == null) {
				list = new ArrayList<String>();
				folders.put(name, list);
			}
			list.add(path);
		}
		cursor.close();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancel from the image screen leaves this list open, so the user can try another
		// folder.
		if (requestCode == REQUEST_SHOW_IMAGE && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
