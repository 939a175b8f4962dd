/*
 * Shows the logged-in user's friends from the local database. A tap opens ContactDetailActivity
 * for that friend and closes this screen. When the intent carries a sendCard UserBasicDTO, a
 * ChatMsgEntity naming that card is attached as shareMessage for the chat to send.
 */
package com.jh.market.friends.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jh.common.app.application.AppSystem;
import com.jh.common.login.ILoginService;
import com.jh.contact.ContactDetailActivity;
import com.jh.contact.ccp.activity.BaseActivity;
import com.jh.contact.domain.ChatMsgEntity;
import com.jh.contact.domain.ContactDTO;
import com.jh.contact.friend.db.FriendsInfoDBHelper;
import com.jh.contact.friend.model.UserBasicDTO;
import com.jh.market.contact.adapter.VisitorAdapterNew;

import java.util.List;

/**
 * 好友列表：选一个好友聊天；intent带sendCard（某人的名片）时，把名片作为消息发给选中的好友
 */
public class FriendsListActivity extends BaseActivity {
	private List<UserBasicDTO> friends;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle("选择好友");
		// Null when the screen is opened only to pick a chat partner.
		final UserBasicDTO card = (UserBasicDTO) getIntent().getSerializableExtra("sendCard");
		friends = FriendsInfoDBHelper.getInstance().getFriendsList(ILoginService.getIntance().getLastUserId());
		ListView listView = new ListView(this);
		VisitorAdapterNew adapter = new VisitorAdapterNew(this, null);
		adapter.notifyAddData(friends);
		// friends is replaced with the adapter's own list so click positions index exactly what
		// the adapter shows, in whatever order notifyAddData leaves it.
		friends = adapter.getList();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UserBasicDTO friend = friends.get(position);
				ContactDTO contact = new ContactDTO();
				contact.setUserid(friend.getUserId());
				// A non-empty remark is shown in place of the user name; a null or empty remark
				// falls back to getUserName.
				contact.setName(TextUtils.isEmpty(friend.getRemark()) ? friend.getUserName() : friend.getRemark());
				contact.setUrl(friend.getUserIcon());
				contact.setUserAppId(AppSystem.getInstance().getAppId());
				Intent intent = new Intent(FriendsListActivity.this, ContactDetailActivity.class);
				// CLEAR_TOP reuses an existing ContactDetailActivity in the task and removes the
				// screens above it.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra(ContactDTO.class.getSimpleName(), contact);
				if (card != null) {
					ChatMsgEntity entity = new ChatMsgEntity();
					entity.setOurSelf(true);
					entity.setType(1);
					// Only the card's user name goes into the message text, after the card prefix;
					// no other card fields are included.
					entity.setMessage("[名片]" + card.getUserName());
					intent.putExtra("shareMessage", entity);
				}
				startActivity(intent);
				// Finishing means Back from the chat does not return to this picker.
				finish();
			}
		});
		setContentView(listView);
	}
}
