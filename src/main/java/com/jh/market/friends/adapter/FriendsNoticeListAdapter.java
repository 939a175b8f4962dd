/*
 * Adapter that lists friend notices and lets the user accept or decline pending requests. getView
 * shows either a status text or the agree/refuse buttons, chosen by notice type, and tags both
 * buttons with the row's notice. onClick reads that tag, checks the network, and calls
 * sendVerifyMessage unless the notice is already in noticeDealed. On a successful reply the
 * notice's type changes in memory and in the database, and an accepted friend is also stored and
 * announced. The list changes made here are shown through notifyOnUIThread, which re-sorts on the
 * main thread before refreshing.
 */
package com.jh.market.friends.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.app.util.BaseToastV;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.image.ImageLoader;
import com.jh.common.login.ILoginService;
import com.jh.contact.ccp.activity.BaseActivity;
import com.jh.contact.ccp.util.PinYinUtils;
import com.jh.contact.framework.EventHandler;
import com.jh.contact.friend.FriendNoticeMessageObserver;
import com.jh.contact.friend.callback.IApproveFriendCallback;
import com.jh.contact.friend.db.FriendsInfoDBHelper;
import com.jh.contact.friend.db.FriendsNoticeContacts;
import com.jh.contact.friend.db.FriendsNoticeDBHelper;
import com.jh.contact.friend.model.ApproveFriendReq;
import com.jh.contact.friend.model.ApproveFriendRes;
import com.jh.contact.friend.model.FriendNotice;
import com.jh.contact.friend.model.UserBasicDTO;
import com.jh.contact.friend.task.ApproveFriendTask;
import com.jh.market.util.GlobalVariable;
import com.jh.utils.NetUtils;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class FriendsNoticeListAdapter extends BaseAdapter implements
		View.OnClickListener {

	private List<FriendNotice> friendNotices;
	private Context context;
	/**
	 * Bound to the main looper, so work posted here runs on the UI thread whichever thread the
	 * caller is on.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	// 正在处理中的好友申请，防止重复提交
	private List<FriendNotice> noticeDealed = new ArrayList<FriendNotice>();

	/**
	 * @param context : 上下文
	 */
	public FriendsNoticeListAdapter(Context context,
			List<FriendNotice> friendNotice) {
		this.context = context;
		// The given list is kept by reference, not copied; getFriendNotices returns that same
		// list, and a null argument starts an empty one.
		this.friendNotices = friendNotice == null ? new ArrayList<FriendNotice>()
				: friendNotice;
	}

	public List<FriendNotice> getFriendNotices() {
		return friendNotices;
	}

	public void setFriendNotices(List<FriendNotice> friendNotices) {
		// Replaces the reference without refreshing or sorting; notifyDataSetChanged must follow
		// for the view to change.
		this.friendNotices = friendNotices;
	}

	@Override
	public int getCount() {
		return friendNotices.size();
	}

	@Override
	public Object getItem(int position) {
		return friendNotices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FriendNotice friendNotice = friendNotices.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.cc_item_add_friend_view, null);
			holder = new ViewHolder();
			holder.friendHead = (ImageView) convertView.findViewById(R.id.iv_header);
			holder.friendName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.noticeSource = (TextView) convertView.findViewById(R.id.notice_source);
			holder.noticeState = (TextView) convertView.findViewById(R.id.tv_notice_state);
			holder.verifyLayout = (RelativeLayout) convertView.findViewById(R.id.verify_layout);
			holder.agree = (TextView) convertView.findViewById(R.id.bt_agree);
			holder.refuse = (TextView) convertView.findViewById(R.id.bt_refuse);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Listeners and tags are set on every call, not only at inflation, because a recycled row
		// must point at the notice it now shows.
		holder.agree.setOnClickListener(this);
		holder.refuse.setOnClickListener(this);
		holder.agree.setTag(friendNotice);
		holder.refuse.setTag(friendNotice);
		// 不显示来源
		holder.noticeSource.setVisibility(View.GONE);
		holder.friendName.setText(friendNotice.getFriendName());
		ImageLoader.load(context, holder.friendHead, friendNotice.getFriendHead(), R.drawable.cc_user_header, 100, 100);
		
		// 设置好友状态
		int type = friendNotice.getNoticeType();
		// Of the six cases, only type_manage_apply shows the agree/refuse buttons; the other five
		// hide them and show a status text.
		switch (type) {
		// 等待验证
		case FriendsNoticeContacts.type_wait_verification:
			holder.noticeState.setVisibility(View.VISIBLE);
			holder.verifyLayout.setVisibility(View.GONE);
			holder.noticeState.setText("等待验证");
			break;

		// 被好友邀请
		case FriendsNoticeContacts.type_manage_apply:
			holder.noticeState.setVisibility(View.GONE);
			holder.verifyLayout.setVisibility(View.VISIBLE);
			break;
		// 通过
		case FriendsNoticeContacts.type_pass:
			holder.noticeState.setVisibility(View.VISIBLE);
			holder.verifyLayout.setVisibility(View.GONE);
			holder.noticeState.setText("已通过");
			break;
		
		// 拒绝
		case FriendsNoticeContacts.type_refuse:
			holder.noticeState.setVisibility(View.VISIBLE);
			holder.verifyLayout.setVisibility(View.GONE);
			holder.noticeState.setText("已拒绝");
			break;

		// 对方已通过
		case FriendsNoticeContacts.type_added:
			holder.noticeState.setVisibility(View.VISIBLE);
			holder.verifyLayout.setVisibility(View.GONE);
			holder.noticeState.setText("对方已通过");
			break;
		// 对方已拒绝
		case FriendsNoticeContacts.type_not_add:
			holder.noticeState.setVisibility(View.VISIBLE);
			holder.verifyLayout.setVisibility(View.GONE);
			holder.noticeState.setText("对方已拒绝");
			break;
		}
		return convertView;
	}

	class ViewHolder {
		ImageView friendHead;
		TextView friendName;
		TextView noticeState;
		TextView noticeSource;
		RelativeLayout verifyLayout;
		TextView agree;
		TextView refuse;
	}

	@Override
	public void onClick(View v) {
		// 同意好友请求
		if (R.id.bt_agree == v.getId()) {
			if (!NetUtils.isNetworkConnected(context)) {
				BaseToastV.getInstance(context).showToastShort("网络链接不可用，操作失败");
			} else {
				FriendNotice friendNotice = (FriendNotice) v.getTag();
				// contains relies on FriendNotice.equals. A notice stays in the list until its
				// reply arrives, so a second tap in the meantime sends nothing.
				if (!noticeDealed.contains(friendNotice)) {
					noticeDealed.add(friendNotice);
					sendVerifyMessage(friendNotice, 1);
				}
			}
		}
		// 拒绝好友请求
		else if (R.id.bt_refuse == v.getId()) {
			if (!NetUtils.isNetworkConnected(context)) {
				BaseToastV.getInstance(context).showToastShort("网络链接不可用，操作失败");
			} else {
				FriendNotice friendNotice = (FriendNotice) v.getTag();
				if (!noticeDealed.contains(friendNotice)) {
					noticeDealed.add(friendNotice);
					sendVerifyMessage(friendNotice, 0);
				}
			}
		}

	}

	
	/**
	 * 发送同意或拒绝验证信息，type : 1 同意 0 拒绝
	 */
	private void sendVerifyMessage(final FriendNotice friendNotice,
			final int type) {

		// The request carries the current app id, the friend's id, the type as state and the last
		// logged-in user id. context must be a BaseActivity, because the task is run through its
		// excuteTask.
		final ApproveFriendReq approveReq = new ApproveFriendReq();
		approveReq.setAppId(AppSystem.getInstance().getAppId());
		approveReq.setFirendId(friendNotice.getFriendId());
		approveReq.setState(type);
		approveReq.setUserId(ILoginService.getIntance().getLastUserId());
		ApproveFriendTask task = new ApproveFriendTask(approveReq,
				new IApproveFriendCallback() {
					@Override
					public void approveFriend(ApproveFriendRes res) {
						// A null reply, or one not marked successful, only shows a toast; the
						// notice keeps its type, so its buttons remain for another try.
						if (res != null && res.isIsSuccess()) {
							// 同意好友请求
							if (type == 1) {
								// 状态更新为已通过
								friendNotice.setNoticeType(FriendsNoticeContacts.type_pass);
								// The type is changed in memory before the refresh is posted, so
								// the redrawn row shows the new status text.
								notifyOnUIThread();
								FriendsNoticeDBHelper.getInstance().updateFriendNotice(friendNotice);
								// The new friend entry is built from the notice itself: its name,
								// head and id, the pinyin of the name, the current user as owner
								// and the current time as the add date.
								UserBasicDTO friendInfo = new UserBasicDTO();
								friendInfo.setIsValid(true);
								friendInfo.setOwnerId(ContextDTO.getCurrentUserId());
								friendInfo.setPinYin(PinYinUtils
										.getPingYin(friendNotice.getFriendName()));
								friendInfo.setSubDate(new Date());
								friendInfo.setUserIcon(friendNotice.getFriendHead());
								friendInfo.setUserId(friendNotice.getFriendId());
								friendInfo.setUserName(friendNotice.getFriendName());
								// 好友信息写入数据库和内存
								FriendsInfoDBHelper.getInstance().insertFriendInfo(friendInfo);
								GlobalVariable.friendsList.add(friendInfo);
								// 发出好友变更事件
								EventHandler.notifyEvent(EventHandler.Event.onFriendChanged, 2);
							} else {
								// 拒绝好友请求，状态更新为已拒绝
								friendNotice.setNoticeType(FriendsNoticeContacts.type_refuse);
								notifyOnUIThread();
								FriendsNoticeDBHelper.getInstance().updateFriendNotice(friendNotice);
							}
							// Runs for accept and decline alike, after the database update.
							FriendNoticeMessageObserver.getInstance().updateFriendMessages();
						} else {
							BaseToastV.getInstance(context).showToastShort(
									"操作失败");
						}
						// Removed on success and on failure alike, so the same notice can be sent
						// again after a failed attempt.
						noticeDealed.remove(friendNotice);
					}
				});
		((BaseActivity) context).excuteTask(task);
	}

	/**
	 * 传递一个好友列表集合，界面重新显示
	 */
	public void notifyAddData(List<FriendNotice> friendNotices) {
		// The adapter's own list is emptied and refilled, so the reference shared with the
		// constructor's caller stays the same; null leaves it empty.
		this.friendNotices.clear();
		if (friendNotices != null) {
			this.friendNotices.addAll(friendNotices);
		}
		notifyOnUIThread();
	}

	/**
	 * position 为 -1 时插入到最前面，否则替换该位置的通知
	 */
	public void notifyAddNoticeData(FriendNotice friendNotice, int position) {
		// Any other position replaces the entry there and must be within 0 to size-1. For 5
		// notices, position 2 removes index 2 and inserts at 2, keeping 5. The index refers to the
		// order after the last sort, and the new entry may move when notifyOnUIThread sorts again.
		if (position == -1) {
			friendNotices.add(0, friendNotice);
		} else {
			friendNotices.remove(position);
			friendNotices.add(position, friendNotice);
		}
		notifyOnUIThread();
	}

	private void notifyOnUIThread() {
		// Sorting runs inside the posted task, on the UI thread, just before notifyDataSetChanged,
		// so the list is in newest-first order only after the post has run.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Newest messageTime first. Notices without a time go last.
				Collections.sort(friendNotices, new Comparator<FriendNotice>() {
					@Override
					public int compare(FriendNotice lhs, FriendNotice rhs) {
						Date l = lhs.getMessageTime();
						Date r = rhs.getMessageTime();
						if (l == null) {
							return r == null ? 0 : 1;
						}
						if (r == null) {
							return -1;
						}
						// The dates are swapped to sort in descending order: with lhs at 10:00 and
						// rhs at 11:00, r.compareTo(l) is positive, so lhs sorts after rhs.
						return r.compareTo(l);
					}
				});
				notifyDataSetChanged();
			}
		});
	}

}
