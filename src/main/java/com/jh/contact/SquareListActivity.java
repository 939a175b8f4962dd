/*
 * Lists the squares stored locally for the current user and opens the chosen one in
 * ContactDetailActivity as a square chat.
 */
package com.jh.contact;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jh.common.bean.ContextDTO;
import com.jh.contact.ccp.activity.BaseActivity;
import com.jh.contact.domain.SquareDTO;
import com.jh.contact.model.db.SquareDBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 广场列表：用户收藏的广场，点一个进入该广场的聊天
 */
public class SquareListActivity extends BaseActivity {
	private List<SquareDTO> squares;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle("广场");
		// Loaded once in onCreate; the list is not refreshed while the screen stays open.
		squares = SquareDBHelper.getInstance().getAllSquare(ContextDTO.getCurrentUserId());
		List<String> names = new ArrayList<String>();
		// names follows squares index for index, so a tapped position maps to the same SquareDTO.
		for (SquareDTO square : squares) {
			names.add(square.getSquareName());
		}
		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SquareDTO square = squares.get(position);
				// isSpecialApp is true exactly when the square has its own app id.
				ContactDetailActivity.startActivity(SquareListActivity.this, square.getSquareId(),
						square.getSquareName(), !TextUtils.isEmpty(square.getSquareAppId()));
			}
		});
		setContentView(listView);
	}
}
