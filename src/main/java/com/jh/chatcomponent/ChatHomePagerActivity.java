/*
 * Chat home screen that fills the parent's message page with a list of conversation summaries and
 * its contact page with this module's contact or department view. reLoadSummarys runs
 * LoadSummaryTask: doTask reads and sorts the stored summaries, attaches group or user titles and
 * avatars and adds up the unread counts. success then copies the result into the list the adapter
 * shows and updates the message tab badge.
 */
package com.jh.chatcomponent;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jh.app.util.BaseTask;
import com.jh.ccp.Constants;
import com.jh.ccp.activity.ChatActivity;
import com.jh.ccp.activity.HomePagerActivity;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 聊天组件首页：聊天首页的两页，消息页用本组件的会话列表，通讯录页用本组件的通讯录
 */
public class ChatHomePagerActivity extends HomePagerActivity implements AdapterView.OnItemClickListener {
	private ChatSummaryAdapter mAdapter;
	/**
	 * Shared by the adapter and onItemClick; it is changed only in place, so the adapter always
	 * sees the same list.
	 */
	private List<MessageSummary> summaries = new ArrayList<MessageSummary>();

	/**
	 * @param selectIndex 0消息，1通讯录
	 */
	public static void startHomePageActivity(Context context, int selectIndex) {
		startHomePage(context, ChatHomePagerActivity.class, selectIndex);
	}

	@Override
	protected View newMessagePage() {
		ListView messageList = new ListView(this);
		mAdapter = new ChatSummaryAdapter(this, summaries);
		messageList.setAdapter(mAdapter);
		messageList.setOnItemClickListener(this);
		return messageList;
	}

	@Override
	protected View newContactPage(boolean isDept) {
		// isDept chooses the department list instead of the contact view.
		return isDept ? new ChatDeptListView(this) : new ChatContactView(this);
	}

	@Override
	protected void unregisterContactView(View contactView) {
		// Each contact page type has its own receiver to unregister; other views are ignored.
		if (contactView instanceof ChatContactView) {
			((ChatContactView) contactView).unregisterReceiver();
		} else if (contactView instanceof ChatDeptListView) {
			((ChatDeptListView) contactView).unregisterReceiver();
		}
	}

	/**
	 * 打开聊天；公司平台消息打开平台号界面
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes summaries directly, which matches the plain ListView built in
		// newMessagePage.
		MessageSummary summary = summaries.get(position);
		// The company conversation opens the platform screen with the stored logo and theme
		// instead of a chat, and its unread count is set to 0 here.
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
	@Override
	public void reLoadSummarys() {
		excuteTask(new LoadSummaryTask());
	}

	/**
	 * doTask fills list and total; success only uses them after doTask has finished without
	 * throwing.
	 */
	class LoadSummaryTask extends BaseTask {
		private List<MessageSummary> list;
		private int total;

		@Override
		public void doTask() throws JHException {
			String ownerid = OrgUserInfoDTO.getInstance().getUserId();
			list = SummaryDao.getInstance(mContext).findMessageSummarys(ownerid);
			// The order comes from MessageSummary's own compareTo.
			Collections.sort(list);
			for (MessageSummary summary : list) {
				// Adds every conversation's unread count to give the tab badge, e.g. counts 2, 0
				// and 5 give 7.
				total += summary.getCount();
				if (summary.getChattype() == Constants.CHAT_GROUP) {
					GroupInfoDTO group = GroupDao.getInstance(mContext).findGroup(ownerid, summary.getChatid());
					if (group != null) {
						summary.setHeader(group.getMembers());
						// An empty group name keeps the stored title instead of blanking it.
						if (!TextUtils.isEmpty(group.getGroupName())) {
							summary.setChatTitle(group.getGroupName());
						}
					}
				} else {
					// Any non-group chat is looked up as a single user; without a stored user the
					// summary keeps its own header and title.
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
			// Replaces the contents in place, so the adapter's list reference stays valid.
			summaries.clear();
			summaries.addAll(list);
			mAdapter.notifyDataSetChanged();
			setMessageTabCount(total);
		}

		@Override
		public void fail(String errorMessage) {
		}
	}
}
