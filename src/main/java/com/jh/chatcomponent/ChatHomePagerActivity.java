package com.jh.chatcomponent;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jh.app.util.BaseTask;
import com.jh.ccp.activity.BaseActivity;
import com.jh.ccp.activity.ChatActivity;
import com.jh.ccp.bean.GroupInfoDTO;
import com.jh.ccp.bean.MessageSummary;
import com.jh.ccp.bean.OrgUserInfoDTO;
import com.jh.ccp.bean.UserInfoDTO;
import com.jh.ccp.dao.GroupDao;
import com.jh.ccp.dao.SummaryDao;
import com.jh.ccp.dao.UserInfoDao;
import com.jh.ccp.plug_in.PlatformPlug_in;
import com.jh.ccp.utils.StoreUtils;
import com.jh.chatcomponent.adapter.ChatSummaryAdapter;
import com.jh.chatcomponent.view.ChatContactView;
import com.jh.chatcomponent.view.ChatDeptListView;
import com.jh.exception.JHException;
import com.jh.util.DensityUtil;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 聊天组件首页：消息(会话列表)和通讯录两页
 */
public class ChatHomePagerActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private TextView mTabMessage;
	private TextView mTabContact;
	private FrameLayout mContent;
	private ListView mMessageList;
	private View mContactView;
	private ChatSummaryAdapter mAdapter;
	private List<MessageSummary> summaries = new ArrayList<MessageSummary>();
	private int mSelectIndex;

	/**
	 * @param selectIndex 0消息，1通讯录
	 */
	public static void startHomePageActivity(Context context, int selectIndex) {
		Intent intent = new Intent(context, ChatHomePagerActivity.class);
		intent.putExtra("selectIndex", selectIndex);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout tabs = new LinearLayout(this);
		mTabMessage = newTab(R.string.str_tab_message);
		mTabContact = newTab(R.string.str_tab_contact);
		tabs.addView(mTabMessage, new LinearLayout.LayoutParams(0, DensityUtil.dip2px(this, 44), 1));
		tabs.addView(mTabContact, new LinearLayout.LayoutParams(0, DensityUtil.dip2px(this, 44), 1));
		root.addView(tabs);
		mContent = new FrameLayout(this);
		root.addView(mContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		mMessageList = new ListView(this);
		mAdapter = new ChatSummaryAdapter(this, summaries);
		mMessageList.setAdapter(mAdapter);
		mMessageList.setOnItemClickListener(this);
		mContent.addView(mMessageList);
		SharedPreferences sp = getSharedPreferences("isChecked", Context.MODE_PRIVATE);
		if (sp.getBoolean(OrgUserInfoDTO.getInstance().getUserId(), true)) {
			mContactView = new ChatDeptListView(this);
		} else {
			mContactView = new ChatContactView(this);
		}
		mContent.addView(mContactView);
		selectTab(getIntent().getIntExtra("selectIndex", 0));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		selectTab(intent.getIntExtra("selectIndex", mSelectIndex));
	}

	private TextView newTab(int resId) {
		TextView tab = new TextView(this);
		tab.setText(resId);
		tab.setGravity(Gravity.CENTER);
		tab.setOnClickListener(this);
		return tab;
	}

	private void selectTab(int index) {
		mSelectIndex = index == 1 ? 1 : 0;
		mMessageList.setVisibility(mSelectIndex == 0 ? View.VISIBLE : View.GONE);
		mContactView.setVisibility(mSelectIndex == 1 ? View.VISIBLE : View.GONE);
		mActionBar.setTitle(mSelectIndex == 0 ? R.string.str_tab_message : R.string.str_tab_contact);
	}

	@Override
	public void onClick(View v) {
		selectTab(v == mTabContact ? 1 : 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		reLoadSummarys();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 0, R.string.str_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (android.R.id.home == item.getItemId()) {
			finish();
		} else if (1 == item.getItemId()) {
			startActivity(new Intent(this, com.jh.ccp.activity.SearchActivity.class));
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 打开聊天；公司平台消息打开平台号界面
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MessageSummary summary = summaries.get(position);
		if (SummaryDao.COMPANY_CHATID.equals(summary.getChatid())) {
			String ownerid = OrgUserInfoDTO.getInstance().getUserId();
			PlatformPlug_in.getInstance().startMainActivity(this, StoreUtils.getInstance().getLogoName(this, ownerid),
					StoreUtils.getInstance().getLogoUrl(this, ownerid), StoreUtils.getInstance().getTeme(this));
			SummaryDao.getInstance(this).updateMessageCount(summary.getOwnerid(), summary.getChatid(), 0);
		} else {
			ChatActivity.startChatActivity(this, summary.getChattype(), summary.getChatid(), null, false,
					summary.getChatTitle());
		}
	}

	/**
	 * 重新加载消息概要
	 */
	public void reLoadSummarys() {
		excuteTask(new LoadSummaryTask());
	}

	class LoadSummaryTask extends BaseTask {
		private List<MessageSummary> list;
		private int total;

		@Override
		public void doTask() throws JHException {
			String ownerid = OrgUserInfoDTO.getInstance().getUserId();
			list = SummaryDao.getInstance(mContext).findMessageSummarys(ownerid);
			Collections.sort(list);
			for (MessageSummary summary : list) {
				total += summary.getCount();
				if (summary.getChattype() == 0) {
					GroupInfoDTO group = GroupDao.getInstance(mContext).findGroup(ownerid, summary.getChatid());
					if (group != null) {
						summary.setHeader(group.getMembers());
						if (!TextUtils.isEmpty(group.getGroupName())) {
							summary.setChatTitle(group.getGroupName());
						}
					}
				} else {
					UserInfoDTO user = UserInfoDao.getInstance(mContext).getUserInfo(summary.getChatid());
					if (user != null) {
						summary.setHeader(user.getHeaderIcon());
						summary.setChatTitle(user.getName());
					}
				}
			}
		}

		@Override
		public void success() {
			summaries.clear();
			summaries.addAll(list);
			mAdapter.notifyDataSetChanged();
			String text = getString(R.string.str_tab_message);
			mTabMessage.setText(total > 0 ? text + "(" + total + ")" : text);
		}

		@Override
		public void fail(String errorMessage) {
		}
	}

	@Override
	protected void onDestroy() {
		if (mContactView instanceof ChatContactView) {
			((ChatContactView) mContactView).unregisterReceiver();
		} else if (mContactView instanceof ChatDeptListView) {
			((ChatDeptListView) mContactView).unregisterReceiver();
		}
		super.onDestroy();
	}
}
