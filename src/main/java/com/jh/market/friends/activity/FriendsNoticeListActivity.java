/*
 * Shows friend-request notices for the last logged-in user and marks them read right after the
 * adapter has received the rows as loaded. The search menu item opens SearchActivity by class
 * name, and the home button closes the screen.
 */
package com.jh.market.friends.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jh.common.login.ILoginService;
import com.jh.contact.ccp.activity.BaseActivity;
import com.jh.contact.friend.db.FriendsNoticeDBHelper;
import com.jh.market.friends.adapter.FriendsNoticeListAdapter;

/**
 * 添加好友：收到和发出的好友申请（可同意、拒绝），菜单“查找”按账号找人
 */
public class FriendsNoticeListActivity extends BaseActivity {
	private static final int MENU_SEARCH = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle("添加好友");
		String ownerId = ILoginService.getIntance().getLastUserId();
		ListView listView = new ListView(this);
		listView.setAdapter(new FriendsNoticeListAdapter(this, FriendsNoticeDBHelper.getInstance().getFriendsList(ownerId)));
		setContentView(listView);
		// Runs after the list is loaded, so the rows shown still reflect their state before this
		// visit.
		FriendsNoticeDBHelper.getInstance().updateFriendNoticeReadState(ownerId);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_SEARCH, 0, "查找").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_SEARCH) {
			Intent intent = new Intent();
			// Launched by a class-name string, so a renamed or missing class fails only at
			// runtime, with ActivityNotFoundException.
			intent.setClassName(this, "com.jh.market.contact.activity.SearchActivity");
			startActivity(intent);
			return true;
		} else if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
