/*
 * Lists the last user's friend notices, then marks them read and asks UpdateUnReadMessageObserver
 * to refresh unread counts.
 */
package com.jh.market.friends.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.jh.common.login.ILoginService;
import com.jh.contact.ccp.activity.BaseActivity;
import com.jh.contact.friend.db.FriendsNoticeDBHelper;
import com.jh.contact.group.utils.UpdateUnReadMessageObserver;
import com.jh.market.friends.adapter.FriendsNoticeMessageAdapter;

/**
 * 好友通知消息：好友申请及其处理结果，打开后全部记为已读
 */
public class FriendsNoticeMessageActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle("好友通知");
		String ownerId = ILoginService.getIntance().getLastUserId();
		ListView listView = new ListView(this);
		listView.setAdapter(new FriendsNoticeMessageAdapter(this, FriendsNoticeDBHelper.getInstance().getFriendsList(ownerId)));
		setContentView(listView);
		FriendsNoticeDBHelper.getInstance().updateFriendNoticeReadState(ownerId);
		// Called after the read-state update so that observers recount with these notices already
		// marked read.
		UpdateUnReadMessageObserver.getManager().updateMessage();
	}
}
