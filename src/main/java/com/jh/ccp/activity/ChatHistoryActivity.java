/*
 * Shows the stored message history of one group or one-to-one chat and lets the user copy, play or
 * view, forward and delete messages. initData reads the chat from the launching Intent, sets the
 * title and starts a LoadChatDataTask, which fills the shared entities list that ChatAdapter
 * displays. Pull-to-refresh on the header or footer starts further tasks anchored at the dates of
 * the first or last loaded message. A long press opens a small dialog for one message, and its
 * "more" action switches the list into check mode. In check mode, checkList holds the positions of
 * selected rows, and the bottom bar deletes or forwards those rows in bulk.
 */
package com.jh.ccp.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.jh.app.util.BaseTask;
import com.jh.ccp.adapter.ChatAdapter;
import com.jh.ccp.bean.ChatEntity;
import com.jh.ccp.bean.GroupInfoDTO;
import com.jh.ccp.bean.MessageSummary;
import com.jh.ccp.bean.OrgUserInfoDTO;
import com.jh.ccp.bean.UserInfoDTO;
import com.jh.ccp.dao.ChatContentDao;
import com.jh.ccp.dao.GroupDao;
import com.jh.ccp.dao.SummaryDao;
import com.jh.ccp.dao.UserInfoDao;
import com.jh.ccp.utils.AudioPlayer;
import com.jh.ccp.utils.StringUtils;
import com.jh.ccp.view.AlertView;
import com.jh.common.about.view.PullToRefreshView;
import com.jh.exception.JHException;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ChatHistoryActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
		View.OnLongClickListener, View.OnClickListener {
	/**
	 * Per-message action dialog built by initMesAlert; onClick dismisses it after handling any
	 * click.
	 */
	private Dialog mesbuilder;
	private ListView mLVChatMessage;
	/**
	 * Epoch-millisecond strings of the first and last loaded messages, set in
	 * LoadChatDataTask.success and used as anchors by the header and footer refresh.
	 */
	private String mUpDate = null;
	private String mDownDate = null;
	private PullToRefreshView mRefreshView;
	private ArrayList<ChatEntity> entities;
	private String mMsgDate = null;
	private ChatAdapter chatAdapter;
	private TextView mCopy;
	private TextView mLook;
	private ConfirmListener confirmListener;
	private AlertView alertView;
	private LinearLayout mMoreLayout;
	/**
	 * Positions in entities of the rows selected in check mode; it is only valid while entities is
	 * not reordered.
	 */
	private ArrayList<Integer> checkList;
	/** 已选中的语音消息数量 */
	private int illegalNum = 0;
	private TextView mMore;
	private ImageView mDelete;
	private ImageView mTransfer;
	private UserInfoDTO userInfo;
	private GroupInfoDTO group;
	private String chatId;
	/**
	 * 0 selects a group chat and 1 a single-user chat; -1 means the Intent carried no type.
	 */
	private static int chatType;
	private String ownerId;
	private boolean isSearch = false;
	private View mChatEdit;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_layout);
		initView();
		initData();
	}

	/**
	 * 长按消息列表弹框
	 */
	private void initMesAlert() {
		mesbuilder = new Dialog(this, R.style.process_dialog);
		View alert = View.inflate(this, R.layout.dialog_chat_item_layout, null);
		mCopy = (TextView) alert.findViewById(R.id.tv_copy);
		mLook = (TextView) alert.findViewById(R.id.tv_look);
		mMore = (TextView) alert.findViewById(R.id.tv_more);
		mCopy.setOnClickListener(this);
		mLook.setOnClickListener(this);
		mMore.setOnClickListener(this);
		alert.findViewById(R.id.tv_forward).setOnClickListener(this);
		alert.findViewById(R.id.tv_delete).setOnClickListener(this);
		mesbuilder.setContentView(alert);
		mesbuilder.setCanceledOnTouchOutside(true);
	}

	private void initView() {
		initMesAlert();
		mChatEdit = findViewById(R.id.chat_edit);
		mMoreLayout = (LinearLayout) findViewById(R.id.ll_more);
		mDelete = (ImageView) findViewById(R.id.iv_delete);
		mTransfer = (ImageView) findViewById(R.id.iv_transfer);
		mLVChatMessage = (ListView) findViewById(R.id.lv_chat_message);
		mRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		mChatEdit.setVisibility(View.GONE);
		mDelete.setOnClickListener(this);
		mTransfer.setOnClickListener(this);
		mRefreshView.setOnHeaderRefreshListener(this);
		mRefreshView.setOnFooterRefreshListener(this);
		mRefreshView.setFootViewVisible(false);
		mLVChatMessage.setOnItemClickListener(new ListViewItemClickListener());
	}

	private void initData() {
		checkList = new ArrayList<Integer>();
		entities = new ArrayList<ChatEntity>();
		ownerId = OrgUserInfoDTO.getInstance().getUserId();
		alertView = new AlertView(this);
		confirmListener = new ConfirmListener();
		alertView.setOnConfirmListener(confirmListener);
		// A missing chatType stops here, before the adapter is created and before any load starts.
		chatType = getIntent().getIntExtra("chatType", -1);
		mMsgDate = getIntent().getStringExtra("msgDate");
		// Defaults to true, so SearchChatActivity opens on top unless the caller passes false.
		isSearch = getIntent().getBooleanExtra("isSearch",true);
		if (chatType == -1)
			return;
		chatId = getIntent().getStringExtra("chatId");
		if (chatType == 0) {
			group = GroupDao.getInstance(mContext).findVisibleGroup(ownerId,
					chatId);
			String name = group.getGroupName();
			if(TextUtils.isEmpty(name)){
				name = getString(R.string.str_group_chat);
			}
			// The group member count is passed to subTitleString and also appended in brackets.
			mActionBar.setTitle(StringUtils.subTitleString(name,
					String.valueOf(group.getCount()))
					+ "(" + group.getCount() + ")");
		} else if (chatType == 1) {
			userInfo = UserInfoDao.getInstance(mContext).getUserInfo(chatId);
			String name = userInfo == null ? null : userInfo.getName();
			if(TextUtils.isEmpty(name)){
				mActionBar.setTitle(R.string.str_empty_name);
			}else{
				mActionBar.setTitle(StringUtils.subTitleString(name));
			}
		}
		chatAdapter = new ChatAdapter(this, entities);
		chatAdapter.setOnLongClickListener(this);
		mLVChatMessage.setAdapter(chatAdapter);
		// First load, anchored at the optional msgDate; a null date loads through the non-dated
		// query instead.
		excuteTask(new LoadChatDataTask(mMsgDate, false, true,false));
		if(isSearch){
			Intent intent = new Intent(mContext, SearchChatActivity.class);
			intent.putExtra("chatId", chatId);
			intent.putExtra("chatType", chatType);
			startActivity(intent);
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
	public void onHeaderRefresh(PullToRefreshView view) {
		// orientation true makes the task prepend its results in front of the current first
		// message.
		excuteTask(new LoadChatDataTask(mUpDate, true, false,false));
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// orientation false makes the task append its results after the current last message.
		excuteTask(new LoadChatDataTask(mDownDate, false, false,false));
	}

	@Override
	public boolean onLongClick(View v) {
		// Returning false during check mode leaves row clicks to ListViewItemClickListener.
		if (chatAdapter.isCheckMode()) {
			return false;
		}
		// The adapter tags each row view with its position. The position is kept on mCopy and the
		// row view on mLook, so onClick can read both back later.
		int position = (Integer) v.getTag();
		mCopy.setTag(position);
		mLook.setTag(v);
		int type = entities.get(position).getFiletype();
		// Filetype 0 offers copy. Other types offer a single action, labelled play for filetype 1
		// and look for the rest.
		if (type == 0) {
			mCopy.setVisibility(View.VISIBLE);
			mLook.setVisibility(View.GONE);
		} else {
			mCopy.setVisibility(View.GONE);
			mLook.setVisibility(View.VISIBLE);
			mLook.setText(1 == type ? R.string.str_play : R.string.str_look);
		}
		mesbuilder.show();
		return true;
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// 转发
		if (R.id.tv_forward == viewId) {
			int position = (Integer) mCopy.getTag();
			ArrayList<ChatEntity> transfers = new ArrayList<ChatEntity>();
			transfers.add(entities.get(position));
			openUserInfoList(transfers);

			// 删除
		} else if (R.id.tv_delete == viewId) {
			int position = (Integer) mCopy.getTag();
			View view = (View) mLook.getTag();
			// Only rows that contain an iv_voice image take this branch, and only while
			// AudioPlayer reports that it is playing.
			ImageView imageView = (ImageView) view.findViewById(R.id.iv_voice);
			if (imageView != null) {
				imageView.setTag(Integer.MIN_VALUE, entities.get(position));
				if (AudioPlayer.getInstance(mContext).isPlaying()) {
					AudioPlayer.getInstance(mContext).startAudio(position,
							mContext);
				}
			}
			ChatEntity entity = entities.remove(position);
			String messageid = entity.getMessageid();
			ChatContentDao.getInstance(this).deletChatContent(messageid);
			showToast(R.string.str_has_delete);
			chatAdapter.notifyDataSetChanged();
			// Rewrites or removes the chat's summary entry so it reflects the new last message.
			notifySummary();

		}
		// 复制
		else if (R.id.tv_copy == viewId) {
			int position = (Integer) mCopy.getTag();
			ClipboardManager manager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			manager.setText(entities.get(position).getContent());
			showToast(R.string.str_has_copy);
			// 查看或播放
		} else if (R.id.tv_look == viewId) {
			int position = (Integer) mCopy.getTag();
			chatAdapter.onMessageClick(position, (View) mLook.getTag());
			// 更多
		} else if (R.id.tv_more == viewId) {
			int position = (Integer) mCopy.getTag();
			ChatEntity entity = entities.get(position);
			entity.setCheck(true);
			// The mode switch runs before counting and adding, because switchListMode resets
			// illegalNum and clears checkList.
			switchListMode(true);
			checkIllegalNum(entity.getFiletype(), true);
			checkList.add(position);
			// 批量删除
		} else if (R.id.iv_delete == viewId) {
			alertView.setContent(R.string.str_prompt_delete_content);
			confirmListener.setClickId(ConfirmListener.DEL);
			alertView.show();
			// 批量转发
		} else if (R.id.iv_transfer == viewId) {
			// illegalNum counts selected filetype 1 messages. If any are selected, the user
			// confirms first, because transferSubmit leaves them out.
			if (illegalNum > 0) {
				alertView.setContent(R.string.str_prompt_transfer_content);
				confirmListener.setClickId(ConfirmListener.TRANS);
				alertView.show();
			} else {
				transferSubmit();
			}
		}
		mesbuilder.dismiss();
	}

	/**
	 * Resets the selection counters but not the check flags on the entities; clearChatCheck or
	 * deletion handles those.
	 */
	private void switchListMode(boolean isCheck) {
		illegalNum = 0;
		checkList.clear();
		chatAdapter.setCheckMode(isCheck);
		chatAdapter.notifyDataSetChanged();
		mMoreLayout.setVisibility(isCheck ? View.VISIBLE : View.GONE);
	}

	/**
	 * Only filetype 1 changes the count. For example, selecting two such messages and then
	 * unselecting one leaves 1.
	 */
	public void checkIllegalNum(int filetype, boolean isCheck) {
		if (1 == filetype) {
			if (isCheck) {
				illegalNum++;
			} else {
				illegalNum--;
			}
		}
	}

	class ListViewItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (chatAdapter.isCheckMode()) {
				setItemCheck(position);
			}
		}
	}

	/**
	 * Handles the AlertView's confirm. The id chosen before show() decides between bulk delete and
	 * bulk forward, and the button index is not read.
	 */
	class ConfirmListener implements DialogInterface.OnClickListener {
		private static final int DEL = 0;
		private static final int TRANS = 1;

		private int id;

		public void setClickId(int id) {
			this.id = id;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (id == DEL) {
				ArrayList<ChatEntity> dels = new ArrayList<ChatEntity>();
				// Entities are collected by index first and removed together afterwards, because
				// removing inside the loop would shift the indices still held in checkList.
				for (Integer i : checkList) {
					ChatEntity del = entities.get(i);
					dels.add(del);
					ChatContentDao.getInstance(mContext).deletChatContent(
							del.getMessageid());
				}
				entities.removeAll(dels);
				switchListMode(false);
				showToast(R.string.str_has_delete);
				notifySummary();
			} else if (id == TRANS) {
				transferSubmit();
			}
		}
	}

	/**
	 * Does nothing without a chatId. Otherwise it takes the newest stored message of the chat and
	 * writes it as the summary, or deletes the summary when no message is left.
	 */
	private void notifySummary() {
		if (TextUtils.isEmpty(chatId))
			return;
		ChatEntity entity = ChatContentDao.getInstance(this).getLastChatEntity(
				ownerId, chatId);
		if (entity != null) {
			String content = entity.getContent();
			Date date = entity.getDate();
			int type = entity.getFiletype();
			String fromid = entity.getFromid();
			int state = entity.getIsfail();
			MessageSummary summary = initSummary(state, type, fromid, content,
					date);
			SummaryDao.getInstance(this).updateMessageSummary(summary);
		} else {
			SummaryDao.getInstance(this)
					.deleteMessageSummary(ownerId, chatId);
		}
	}

	public void transferSubmit() {
		ArrayList<ChatEntity> transfers = new ArrayList<ChatEntity>();
		for (Integer i : checkList) {
			ChatEntity entity = entities.get(i);
			int filetype = entity.getFiletype();
			// Filetype 1 messages are never forwarded. If nothing else is selected, the selection
			// is cleared and check mode ends without opening the picker.
			if (1 != filetype) {
				transfers.add(entity);
			}
		}
		if (transfers.size() > 0) {
			openUserInfoList(transfers);
		} else {
			clearChatCheck();
			switchListMode(false);
		}
	}

	private void clearChatCheck() {
		for (Integer i : checkList) {
			entities.get(i).setCheck(false);
		}
	}

	private MessageSummary initSummary(int state, int type, String fromid,
			String content, Date date) {
		MessageSummary summary = new MessageSummary();
		summary.setChatid(chatId);
		summary.setOwnerid(ownerId);
		summary.setChattype(chatType);
		summary.setFromid(fromid);
		summary.setMessageDate(date);
		summary.setFiletype(type);
		summary.setContent(content);
		summary.setState(state);
		return summary;
	}

	public void openUserInfoList(ArrayList<ChatEntity> entities) {
		// Sorts the list passed in, by ChatEntity's own ordering, then hands it as a Serializable
		// under "LIST" with type 5.
		Collections.sort(entities);
		Intent intent = new Intent(mContext, UserInfoListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("LIST", entities);
		intent.putExtra("type", 5);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	public void setItemCheck(int position) {
		ChatEntity entity = entities.get(position);
		boolean isCheck = !entity.isCheck();
		entity.setCheck(isCheck);
		chatAdapter.notifyDataSetChanged();
		if (isCheck) {
			checkList.add(position);
		} else {
			// The Integer cast picks remove(Object), which removes the stored position value
			// rather than the element at that index.
			checkList.remove((Integer) position);
		}
		checkIllegalNum(entity.getFiletype(), isCheck);
		// The bulk delete and forward buttons are enabled only while at least one row is selected.
		mDelete.setEnabled(checkList.size() > 0);
		mTransfer.setEnabled(checkList.size() > 0);
	}


 

	/**
	 * 加载聊天数据
	 */
	class LoadChatDataTask extends BaseTask {

		/**
		 * Row the list scrolls to after loading; every path leaves it at 0.
		 */
		private int selection = 0;
		private String msgDate = null;
		/**
		 * true prepends the fetched messages before the current first one; false appends them
		 * after the current last one.
		 */
		private boolean orientation = false;
		private List<ChatEntity> list = null;
		private boolean isFirstQuery = false; //是否是第一次查询
		private boolean isAutoQuerySecond = false; // 是否是自动进行第二次查询
		/**
		 * Number of rows the dated query returned, before any duplicate is dropped; it stays 0 for
		 * the non-dated query.
		 */
		private int count = 0;

		public LoadChatDataTask(String msgDate, boolean orientation, boolean isFirstQuery, boolean isAutoQuerySecond) {
			this.msgDate = msgDate;
			this.orientation = orientation;
			this.isFirstQuery = isFirstQuery;
			this.isAutoQuerySecond = isAutoQuerySecond;
		}

		@Override
		public void doTask() throws JHException {
			// With an anchor date the DAO queries in the given direction; without one it runs the
			// non-dated query that takes 0.
			if (msgDate != null) {
				list = ChatContentDao.getInstance(mContext).findChatContents(
						ownerId, chatId, msgDate, orientation);
				count = list.size();
			} else {
				list = ChatContentDao.getInstance(mContext).findChatContents(
						ownerId, chatId, 0);
				selection = 0;
			}
			setChatEntityData(list);
		}

		@Override
		public void success() {
			// Merges the rows, re-sorts the whole list, refreshes the adapter and ends both
			// refresh animations, then recomputes the anchor dates from the sorted ends.
			dealQueryData();
			Collections.sort(entities);
			chatAdapter.notifyDataSetChanged();
			mLVChatMessage.setSelection(selection);
			// On the automatic second load, scrolls to count - 1; for example a fetch of 5 rows
			// selects position 4.
			if (isAutoQuerySecond && count > 0) {
				mLVChatMessage.setSelection(count - 1);
			}
			mRefreshView.onHeaderRefreshComplete();
			mRefreshView.onFooterRefreshComplete();
			if (entities.size() > 0) {
				mUpDate = String.valueOf(entities.get(0).getDate().getTime());
				mDownDate = String.valueOf(entities.get(entities.size() - 1)
						.getDate().getTime());
				// When the first dated load returns fewer than 15 rows, one more load runs from
				// the new first date, prepending and flagged as automatic; that flag stops a
				// further chain.
				if (msgDate != null && isFirstQuery && count < 15) {

					((BaseActivity) mContext).excuteTask(new LoadChatDataTask(
							mUpDate, true, false,true));
				}
				
			}
		}

		@Override
		public void fail(String errorMessage) {
		}

		private void setChatEntityData(List<ChatEntity> list) {
			for (int i = 0; i < list.size(); i++) {
				// issend 0 looks up the sender by fromid, any other value by ownerid. A user that
				// is not found gets an empty name and icon, so the fields are never left unset.
				int issend = list.get(i).getIssend();
				list.get(i).getFromid();
				String userid;
				if (issend == 0) {
					userid = list.get(i).getFromid();
				} else {
					userid = list.get(i).getOwnerid();
				}
				UserInfoDTO user = UserInfoDao.getInstance(mContext)
						.getUserInfo(userid);
				if (user != null) {
					list.get(i).setName(user.getName());
					list.get(i).setHeaderIcon(user.getHeaderIcon());
				} else {
					list.get(i).setName("");
					list.get(i).setHeaderIcon("");
				}
			}
		}

		private void dealQueryData() {
			// The prepend path sorts the fetched rows. If the last of them is the same message as
			// the current first entry, it is dropped, so the anchor message is not shown twice.
			if (orientation) {
				if (entities.size() > 0) {
					Collections.sort(list);
					if (entities.get(0).getMessageid()
							.equals(list.get(list.size() - 1).getMessageid())) {
						list.remove(list.get(list.size() - 1));
						selection = 0;
					}
				}
				entities.addAll(0, list);
			} else {
				// The append path drops the first fetched row when it matches the current last
				// entry.
				if (entities.size() > 0
						&& entities
								.get(entities.size() - 1)
								.getMessageid()
								.equals(list.get(0).getMessageid())) {
					list.remove(list.get(0));
				}
				entities.addAll(list);
			}
		}
	
	}

}
