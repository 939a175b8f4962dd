/*
 * Shows the current user's group notices, lets rows be approved through the adapter, and inserts
 * new notices pushed while the screen is in front. onCreate builds the action bar, list and
 * progress dialog, then initData loads the stored messages and wires the adapter's approve hooks
 * to that dialog. Between onResume and onPause the activity is registered with
 * GroupMessageObserver to receive groupNoticeNotify; back navigation raises an onChatChanged event
 * and onDestroy asks for an unread message update.
 */
package com.jh.contact.group.notice;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuItem;
import com.jh.common.about.view.PullToRefreshView;
import com.jh.common.dialog.ProgressDialog;
import com.jh.common.login.ILoginService;
import com.jh.contact.ccp.activity.BaseActivity;
import com.jh.contact.framework.EventHandler;
import com.jh.contact.group.callback.IGroupNoticeNotify;
import com.jh.contact.group.callback.IOnTouchApproveListener;
import com.jh.contact.group.database.GroupNoticeMessageHelper;
import com.jh.contact.group.message.GroupMessageObserver;
import com.jh.contact.group.model.GroupNoticeMessage;
import com.jh.contact.group.utils.UpdateUnReadMessageObserver;
import com.jh.contact.util.AdvertiseSetting;
import com.jh.contact.util.NotificationUtilAdviews;
import com.pelmedor.commonlib.R;

import java.util.List;

/**
 * 群通知列表
 */
public class GroupNoticeMessageListActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
										PullToRefreshView.OnFooterRefreshListener,IGroupNoticeNotify{
	
	private ListView mListView;
	private PullToRefreshView mPullToRefreshView;
	private GroupNoticeMessageAdapter adapter;
	/**
	 * Created with the activity on the main thread, so runnables posted from groupNoticeNotify run
	 * there.
	 */
	private Handler handler = new Handler();
	private ProgressDialog dialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.cc_contact_group_notice_message_list);
		
		mActionBar.setLogo(android.R.color.transparent);
		mActionBar.setIcon(android.R.color.transparent);
		mActionBar.setTitle("群通知");
		mListView = (ListView)findViewById(R.id.cc_contact_group_notice_message_list_listview);
		mPullToRefreshView =  (PullToRefreshView)findViewById(R.id.cc_contact_group_notice_message_list_pull_refresh_view);
		
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setNoAddMore(true);
		mPullToRefreshView.setNoRefresh(true);
		
		// Shown while an approval request is pending; the adapter hooks show it on press and
		// dismiss it when the task's callback returns.
		dialog = new ProgressDialog(mContext);
		dialog.setMessage("审核中...");
		
		initData();
	}
	
	/**
	 * When the helper returns a list, the same object is handed to the adapter, so additions in
	 * groupNoticeNotify appear after notifyDataSetChanged.
	 */
	private List<GroupNoticeMessage> mData;
	
	private void initData() {
		// getData must run first so mData is filled before the adapter is built around it.
		getData();
		
		adapter = new GroupNoticeMessageAdapter(mContext, mData);
		adapter.setOnTouchApproeListener(new IOnTouchApproveListener() {
			
			@Override
			public void pressApprove() {
				if(!dialog.isShowing()){
					dialog.show();
				}
			}
			
			@Override
			public void approveSuccess() {
				if(dialog.isShowing()){
					dialog.dismiss();
				}
			}
		});
		
		mListView.setAdapter(adapter);
	}

	private void getData(){
		mData = GroupNoticeMessageHelper.getInstance(mContext).getMessages(ILoginService.getIntance().getLastUserId());
		
		// Opening the list also updates the stored message count and marks group notices as read
		// for the last logged-in user.
		GroupNoticeMessageHelper.getInstance(mContext).updateMessageCount(ILoginService.getIntance().getLastUserId());
		
		AdvertiseSetting.getInstance().setGroupNoticeIsRead(ILoginService.getIntance().getLastUserId(),true);

	}

	@Override
	protected void onResume() {
		
		// Pending notifications are cancelled each time the screen comes to the front.
		NotificationUtilAdviews.getInstance().cancelNotification();
		GroupMessageObserver.getInstance().addObserver(this);
		
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		GroupMessageObserver.getInstance().removeObserver(this);
		super.onPause();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar home button goes through onBackPressed, so it also raises the
		// onChatChanged event.
		if(android.R.id.home == item.getItemId()){
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		loadMoreData();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		refreshData();
	}
	
	private void loadMoreData(){
		
	}
	
	private void refreshData(){
		
	}

	@Override
	public void groupNoticeNotify(final GroupNoticeMessage groupNoticeMessage) {
		// The stored count is updated right away on the caller's thread, before the list change is
		// posted.
		GroupNoticeMessageHelper.getInstance(mContext).updateMessageCount(ILoginService.getIntance().getLastUserId());
		
		// The list is changed and refreshed together on the main thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				// New notices go to index 0 so the newest is on top; contains, using the message's
				// equals, keeps a repeat delivery from adding a second row.
				if(!mData.contains(groupNoticeMessage))
				mData.add(0, groupNoticeMessage);
				adapter.notifyDataSetChanged();
			}
		});
		
	}

	@Override
	public void onBackPressed() {
		EventHandler.notifyEvent(EventHandler.Event.onChatChanged, "notify_from_grouplist");
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(dialog != null){
			dialog.dismiss();
		}
		// Unread message observers are told to update once the screen is destroyed, after getData
		// changed the read state on opening.
		UpdateUnReadMessageObserver.getManager().updateMessage();
	}
}
