package com.jh.ccp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.jh.ccp.Constants;
import com.jh.ccp.adapter.ChatSettingAdapter;
import com.jh.ccp.bean.GroupInfoDTO;
import com.jh.ccp.bean.OrgUserInfoDTO;
import com.jh.ccp.bean.UserInfoDTO;
import com.jh.ccp.dao.GroupDao;
import com.jh.ccp.dao.UserInfoDao;
import com.jh.ccp.message.CCPMessageHandler;
import com.jh.ccp.message.CCPMessageLisener;
import com.jh.ccp.message.protocol.CCPSocketApi;
import com.jh.ccp.utils.StringUtils;
import com.jh.util.DensityUtil;
import com.jh.util.GsonUtil;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 群详情("group_details"为群id)：群名、成员(可加人，群主可删人)、发消息、调整人数上限、退出群
 */
public class GroupDetailsActivity extends BaseActivity implements View.OnClickListener {
	private GroupInfoDTO mGroup;
	private String mOwnerId;
	private TextView mName;
	private GridView mMembers;
	private Button mSend;
	private Button mLimit;
	private Button mQuit;
	private List<UserInfoDTO> mUsers = new ArrayList<UserInfoDTO>();
	private ChatSettingAdapter mAdapter;
	/** The members asked to be added or removed, until the answer comes. */
	private List<String> mChanged = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mOwnerId = OrgUserInfoDTO.getInstance().getUserId();
		mGroup = GroupDao.getInstance(this).findGroup(mOwnerId, getIntent().getStringExtra("group_details"));
		if (mGroup == null) {
			finish();
			return;
		}
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		int padding = DensityUtil.dip2px(this, 12);
		root.setPadding(padding, padding, padding, padding);
		mName = new TextView(this);
		root.addView(mName);
		mMembers = new GridView(this);
		mMembers.setNumColumns(4);
		root.addView(mMembers, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		mSend = addButton(root, R.string.str_send_message);
		mLimit = addButton(root, R.string.str_group_limit);
		mQuit = addButton(root, R.string.str_quit_group);
		setContentView(root);
		mActionBar.setTitle(R.string.str_group_details);
		CCPMessageHandler.getInstance().setOnQuitGroupListener(new CCPMessageLisener.OnQuitGroupListener() {
			@Override
			public void success(final String groupId) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						GroupDao.getInstance(GroupDetailsActivity.this).deleteGroup(mOwnerId, groupId);
						setResult(RESULT_OK);
						finish();
					}
				});
			}

			@Override
			public void fail() {
			}
		});
		CCPMessageHandler.getInstance().setOnAddMemberListener(new CCPMessageLisener.OnAddMemberListener() {
			@Override
			public void success(String groupId, String time) {
				membersChanged(true);
			}

			@Override
			public void fail() {
			}
		});
		CCPMessageHandler.getInstance().setOnDelMemberListener(new CCPMessageLisener.OnDelMemberListener() {
			@Override
			public void success(String groupId, String time) {
				membersChanged(false);
			}

			@Override
			public void fail() {
			}
		});
		showGroup();
	}

	/** The server took the change: the members asked are added (or removed) here too. */
	private void membersChanged(final boolean added) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				List<String> members = StringUtils.json2List(mGroup.getMembers());
				members.removeAll(mChanged);
				if (added) {
					members.addAll(mChanged);
				}
				GroupDao.getInstance(GroupDetailsActivity.this).updateGroupMembers(mOwnerId, mGroup.getGroupId(),
						GsonUtil.format(members), members.size());
				mGroup = GroupDao.getInstance(GroupDetailsActivity.this).findGroup(mOwnerId, mGroup.getGroupId());
				showGroup();
			}
		});
	}

	private Button addButton(LinearLayout root, int resId) {
		Button button = new Button(this);
		button.setText(resId);
		button.setOnClickListener(this);
		root.addView(button);
		return button;
	}

	private void showGroup() {
		mName.setText(TextUtils.isEmpty(mGroup.getGroupName()) ? getString(R.string.str_group_chat)
				: mGroup.getGroupName() + "(" + mGroup.getCount() + ")");
		mUsers.clear();
		if (!TextUtils.isEmpty(mGroup.getMembers())) {
			mUsers.addAll(UserInfoDao.getInstance(this).getUserInfosByIds(StringUtils.json2List(mGroup.getMembers())));
		}
		mAdapter = new ChatSettingAdapter(this, mUsers, mGroup.getManagerid());
		mAdapter.setAddLisener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GroupDetailsActivity.this, DeptListActivity.class);
				intent.putStringArrayListExtra("contact_list", StringUtils.json2List(mGroup.getMembers()));
				intent.putExtra("chatType", 0);
				intent.putExtra("search_show_box", true);
				startActivityForResult(intent, 300);
			}
		});
		mAdapter.setRemoveLisener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserInfoDTO user = mAdapter.getItem((Integer) v.getTag());
				if (user != null && !TextUtils.isEmpty(user.getUserId())) {
					mChanged = new ArrayList<String>();
					mChanged.add(user.getUserId());
					try {
						// delGroupMember wraps the id in a JSON array itself
						CCPSocketApi.getInstance(GroupDetailsActivity.this).delGroupMember(mGroup.getGroupId(),
								user.getUserId());
					} catch (RuntimeException e) {
						showToast(R.string.send_message_fail);
					}
				}
			}
		});
		mMembers.setAdapter(mAdapter);
		mLimit.setVisibility(mOwnerId.equals(mGroup.getManagerid()) ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v == mSend) {
			ChatActivity.startChatActivity(this, Constants.CHAT_GROUP, mGroup.getGroupId());
		} else if (v == mLimit) {
			Intent intent = new Intent(this, GroupPersonNumberLimitActivity.class);
			intent.putExtra("the_group_info", mGroup);
			startActivityForResult(intent, 301);
		} else if (v == mQuit) {
			try {
				CCPSocketApi.getInstance(this).quitGroup(mGroup.getGroupId(),
						mOwnerId.equals(mGroup.getManagerid()) ? "1" : "0");
			} catch (RuntimeException e) {
				showToast(R.string.send_message_fail);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 300 && resultCode == RESULT_OK && data != null) {
			ArrayList<String> invited = new ArrayList<String>();
			List<String> members = StringUtils.json2List(mGroup.getMembers());
			for (String id : data.getStringArrayListExtra("contact_list")) {
				if (!members.contains(id) && !id.equals(mOwnerId)) {
					invited.add(id);
				}
			}
			if (invited.size() > 0) {
				mChanged = invited;
				try {
					CCPSocketApi.getInstance(this).inviteJoinGroup(mGroup.getGroupId(), GsonUtil.format(invited));
				} catch (RuntimeException e) {
					showToast(R.string.send_message_fail);
				}
			}
		} else if (requestCode == 301 && resultCode == RESULT_FIRST_USER) {
			mGroup = GroupDao.getInstance(this).findGroup(mOwnerId, mGroup.getGroupId());
			showGroup();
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
		CCPMessageHandler.getInstance().setOnQuitGroupListener(null);
		CCPMessageHandler.getInstance().setOnAddMemberListener(null);
		CCPMessageHandler.getInstance().setOnDelMemberListener(null);
		super.onDestroy();
	}
}
