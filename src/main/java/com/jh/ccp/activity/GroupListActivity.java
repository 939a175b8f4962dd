package com.jh.ccp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuItem;
import com.jh.ccp.CCPAppinit;
import com.jh.ccp.Constants;
import com.jh.ccp.bean.ChatEntity;
import com.jh.ccp.bean.GroupInfoDTO;
import com.jh.ccp.bean.NoticeLinkTypeDTO;
import com.jh.ccp.bean.OrgUserInfoDTO;
import com.jh.ccp.adapter.GroupListAdapter;
import com.jh.ccp.dao.ChatContentDao;
import com.jh.ccp.dao.GroupDao;
import com.jh.ccp.message.CCPMessageHandler;
import com.jh.ccp.message.CCPMessageLisener;
import com.jh.ccp.message.protocol.CCPSocketApi;
import com.jh.util.GUID;
import com.jh.util.GsonUtil;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 我的群列表：点击进入群聊；isForward为true时先把要转发的内容("LIST"或"noticeLink")发到该群
 */
public class GroupListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListView mListView;
	private GroupListAdapter mAdapter;
	private List<GroupInfoDTO> mGroups = new ArrayList<GroupInfoDTO>();
	private String mOwnerId;
	private boolean isForward;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mListView = new ListView(this);
		setContentView(mListView);
		mActionBar.setTitle(R.string.str_group_contact);
		mOwnerId = OrgUserInfoDTO.getInstance().getUserId();
		isForward = getIntent().getBooleanExtra("isForward", false);
		mAdapter = new GroupListAdapter(this, mGroups);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		loadGroups();
		CCPMessageHandler.getInstance().setGetGroupIdsListener(new CCPMessageLisener.OnGetGroupListIdListener() {
			@Override
			public void success(List<GroupInfoDTO> groupInfoDTOs) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadGroups();
					}
				});
			}

			@Override
			public void fail(boolean isError) {
			}
		});
		CCPSocketApi.getInstance(this).fetchGroupList();
	}

	private void loadGroups() {
		mGroups.clear();
		for (GroupInfoDTO group : GroupDao.getInstance(this).findGroups(mOwnerId)) {
			if (!group.isInvalid()) {
				mGroups.add(group);
			}
		}
		mAdapter.updateListView(mGroups);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		GroupInfoDTO group = mAdapter.getItem(position);
		if (group == null) {
			return;
		}
		if (isForward) {
			forward(group.getGroupId());
		}
		ChatActivity.startChatActivity(this, Constants.CHAT_GROUP, group.getGroupId());
		if (isForward) {
			finish();
		}
	}

	@SuppressWarnings("unchecked")
	private void forward(String groupId) {
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			return;
		}
		if (bundle.getSerializable("LIST") != null) {
			for (ChatEntity ce : (ArrayList<ChatEntity>) bundle.getSerializable("LIST")) {
				send(groupId, ce.getFiletype(), ce.getContent(), ce);
			}
		} else if (bundle.getSerializable("noticeLink") != null) {
			NoticeLinkTypeDTO link = (NoticeLinkTypeDTO) bundle.getSerializable("noticeLink");
			send(groupId, Constants.MES_LINK, GsonUtil.format(link), null);
		}
	}

	private void send(String groupId, int filetype, String content, ChatEntity ce) {
		ChatEntity entity = new ChatEntity();
		entity.setOwnerid(mOwnerId);
		entity.setChatid(groupId);
		entity.setFromid(mOwnerId);
		entity.setChattype(Constants.CHAT_GROUP);
		entity.setFiletype(filetype);
		entity.setContent(content);
		entity.setMessageid(GUID.getGUID());
		entity.setIssend(Constants.MES_SEND);
		entity.setDate(new Date(System.currentTimeMillis()));
		entity.setLocalDate(entity.getDate());
		if (ce != null) {
			entity.setLocalpath(ce.getLocalpath());
			entity.setThumbnail(ce.getThumbnail());
			entity.setDuration(ce.getDuration());
			entity.setTotalsize(ce.getTotalsize());
		}
		if (!TextUtils.isEmpty(groupId) && ChatContentDao.getInstance(this).addChatContent(entity)) {
			CCPAppinit.getInstance(this).sendMessage(entity);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (android.R.id.home == item.getItemId()) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		CCPMessageHandler.getInstance().setGetGroupIdsListener(null);
		super.onDestroy();
	}
}
