/*
 * Lists the current user's notice messages (comments and likes) from MyMessagesDAO, shows a
 * no-data text when the list is empty, and opens NoticeDetailsActivity for a tapped message. Once
 * the list is loaded, it marks the messages read and resets the RedPointManager count and flag, so
 * the red point clears as soon as the screen opens.
 */
package com.jh.ssquare.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.common.bean.ContextDTO;
import com.jh.ssquare.adapter.MyNewsMessageAdapter;
import com.jh.ssquare.cache.MyMessagesDAO;
import com.jh.ssquare.dto.NoticeMessage;
import com.jh.ssquare.interfaces.RedPointManager;
import com.pelmedor.commonlib.R;

import java.util.List;

/**
 * 新消息：别人对我的动态的评论和赞，打开后全部标为已读；点一条进入该动态详情
 */
public class MyNewMessagesActivity extends SquareBaseActivity {

	private ListView mListView;
	private TextView mTvNoData;
	private List<NoticeMessage> messages;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mActionBar != null) {
			mActionBar.setTitle(R.string.square_str_new_messages);
		}
		setContentView(R.layout.ssquare_activity_new_messages);
		mListView = (ListView) findViewById(R.id.lv_new_messages);
		mTvNoData = (TextView) findViewById(R.id.tv_new_messages_no_data);
		MyMessagesDAO dao = new MyMessagesDAO(this);
		String userId = ContextDTO.getCurrentUserId();
		messages = dao.getNoitceMessage(userId);
		mListView.setAdapter(new MyNewsMessageAdapter(this, messages));
		mTvNoData.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NoticeMessage message = messages.get(position);
				// Passes the list position with request code 1001; NoticeDetailsActivity hands
				// that position back with its result.
				NoticeDetailsActivity.startActivityForResult(MyNewMessagesActivity.this,
						message.getNoticeid(), position, 1001);
			}
		});
		// 已看过，清除新消息数和红点
		dao.updateNoticeMessageStatus(userId);
		// The count is set to 0 and the exists flag to false only after the database is updated.
		RedPointManager.getInstance().setMessageCount(0);
		RedPointManager.getInstance().updateExistStatus(false);
	}

	/**
	 * Plain launcher with no extras, for callers that need no result.
	 */
	public static void startActivity(Context context) {
		Intent intent = new Intent(context, MyNewMessagesActivity.class);
		context.startActivity(intent);
	}
}
