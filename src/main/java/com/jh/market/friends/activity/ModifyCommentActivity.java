/*
 * Single-line editor for a friend's remark, prefilled from the friendName extra. The save item
 * returns the trimmed text under friendName with RESULT_OK. The home button finishes without
 * setting a result, so the caller sees RESULT_CANCELED.
 */
package com.jh.market.friends.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jh.contact.ccp.activity.BaseActivity;

/**
 * 修改好友备注：保存时把新备注（friendName）作为结果返回
 */
public class ModifyCommentActivity extends BaseActivity {
	private static final int MENU_SAVE = 1;
	private EditText editText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle("备注");
		editText = new EditText(this);
		editText.setSingleLine(true);
		editText.setText(getIntent().getStringExtra("friendName"));
		// Puts the cursor at the end; with no extra the text is empty and the selection is 0.
		editText.setSelection(editText.getText().length());
		setContentView(editText);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_SAVE, 0, "保存").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_SAVE) {
			Intent data = new Intent();
			// Trimmed, so a remark of only spaces comes back as an empty string.
			data.putExtra("friendName", editText.getText().toString().trim());
			setResult(RESULT_OK, data);
			finish();
			return true;
		} else if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
