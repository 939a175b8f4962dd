package com.jh.ccp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jh.ccp.adapter.DeskTopAdapter;
import com.jh.ccp.bean.MessageSummary;
import com.jh.ccp.bean.OrgUserInfoDTO;
import com.jh.ccp.dao.SummaryDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 锁屏时显示新消息：有未读的会话列表，点击进入聊天
 */
public class DeskTopActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListView mListView;
	private List<MessageSummary> mSummaries = new ArrayList<MessageSummary>();
	private DeskTopAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		super.onCreate(savedInstanceState);
		mListView = new ListView(this);
		setContentView(mListView);
		mAdapter = new DeskTopAdapter(this, mSummaries);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		loadSummarys();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		loadSummarys();
	}

	private void loadSummarys() {
		mSummaries.clear();
		for (MessageSummary summary : SummaryDao.getInstance(this).findMessageSummarys(
				OrgUserInfoDTO.getInstance().getUserId())) {
			if (summary.getCount() > 0 && !SummaryDao.COMPANY_CHATID.equals(summary.getChatid())) {
				mSummaries.add(summary);
			}
		}
		Collections.sort(mSummaries);
		mAdapter.notifyDataSetChanged();
		if (mSummaries.isEmpty()) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MessageSummary summary = mSummaries.get(position);
		ChatActivity.startChatActivity(this, summary.getChattype(), summary.getChatid());
		finish();
	}
}
