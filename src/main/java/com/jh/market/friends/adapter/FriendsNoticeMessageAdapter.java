/*
 * Shows incoming friend requests and their outcomes in a list, and lets the user accept or refuse
 * a pending request or open the contact page of an accepted friend. getView binds each notice to a
 * recycled row, and this adapter is the click listener for the row and its two buttons. A button
 * click sends an approval request through the hosting BaseActivity, and its callback changes the
 * notice's type, persists it, and triggers the other listeners. Every list change goes through
 * notifyOnUIThread, which re-sorts newest first on the main looper before refreshing.
 */
package com.jh.market.friends.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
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
import com.jh.contact.ContactDetailActivity;
import com.jh.contact.ccp.activity.BaseActivity;
import com.jh.contact.ccp.util.PinYinUtils;
import com.jh.contact.domain.ContactDTO;
import com.jh.contact.domain.NewlyContactsDto;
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
import com.jh.contact.model.db.NewlyContactsHelper;
import com.jh.contact.util.DateUtil;
import com.jh.market.util.GlobalVariable;
import com.jh.utils.NetUtils;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 好友请求通知adapter
 * **/
public class FriendsNoticeMessageAdapter extends BaseAdapter implements android.view.View.OnClickListener{
    private Context context;
    private List<FriendNotice> friendNotices;
	/**
	 * Handler bound to the main looper, so sorting and notifyDataSetChanged run on the UI thread
	 * even when the caller is on another thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Notices with an approve or refuse request still in flight; a notice is added before sending
	 * and removed in the callback, which blocks repeated clicks.
	 */
	private List<FriendNotice> noticeDealed = new ArrayList<FriendNotice>();// 已经被点击操作的通知
	/**
	 * A null list is replaced by an empty one so getCount works; otherwise the caller's list
	 * instance is kept and later changed in place by the notify methods.
	 */
	public FriendsNoticeMessageAdapter(Context context, List<FriendNotice> friendNotices) {
		this.context = context;
		this.friendNotices = friendNotices == null ? new ArrayList<FriendNotice>() : friendNotices;
	}

	public List<FriendNotice> getFriendNotices() {
		return friendNotices;
	}

	public void setFriendNotices(List<FriendNotice> friendNotices) {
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

	/**
	 * Rows are recycled, so listeners and tags are set again on every call to point at the notice
	 * for this position, not the one that first built the view.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final FriendNotice friendNotice = friendNotices.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.cc_item_friend_notice_message, null);
			viewHolder = new ViewHolder();
			viewHolder.friendHead = (ImageView) convertView.findViewById(R.id.iv_header);
			viewHolder.friendName = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.noticeSource = (TextView) convertView.findViewById(R.id.notice_source);
			viewHolder.noticeDate = (TextView) convertView.findViewById(R.id.cc_contact_friend_notice_item_date);
			viewHolder.verifyLayout = (RelativeLayout) convertView.findViewById(R.id.verify_layout);
			viewHolder.agree = (TextView) convertView.findViewById(R.id.bt_agree);
			viewHolder.refuse = (TextView) convertView.findViewById(R.id.bt_refuse);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.agree.setOnClickListener(this);
		viewHolder.refuse.setOnClickListener(this);
		viewHolder.agree.setTag(friendNotice);
		viewHolder.refuse.setTag(friendNotice);
		viewHolder.friendName.setText(friendNotice.getFriendName());
		viewHolder.noticeSource.setText(friendNotice.getFriendExt());
		// Loads the avatar at 100x100, with the default header drawable as placeholder.
		ImageLoader.load(this.context,viewHolder.friendHead, friendNotice.getFriendHead(), R.drawable.cc_user_header,100,100);
		// A notice without a message time shows the current time instead.
		viewHolder.noticeDate.setText(DateUtil.formatDateTime(friendNotice.getMessageTime() != null ? friendNotice.getMessageTime() : new Date()));
		// Only a pending request (type_manage_apply) shows the accept/refuse buttons; the other
		// handled types hide them and add a status suffix to the name.
		switch (friendNotice.getNoticeType()) {
		case FriendsNoticeContacts.type_manage_apply:
			viewHolder.verifyLayout.setVisibility(View.VISIBLE);
			break;
		case FriendsNoticeContacts.type_pass:
			viewHolder.verifyLayout.setVisibility(View.GONE);
			viewHolder.friendName.setText(friendNotice.getFriendName()+"(已通过)");
			break;
		case FriendsNoticeContacts.type_refuse:
			viewHolder.verifyLayout.setVisibility(View.GONE);
			viewHolder.friendName.setText(friendNotice.getFriendName()+"(已拒绝)");
			break;
		case FriendsNoticeContacts.type_added:
			viewHolder.verifyLayout.setVisibility(View.GONE);
			viewHolder.friendName.setText(friendNotice.getFriendName()+"(对方已通过)");
			break;
		case FriendsNoticeContacts.type_not_add:
			viewHolder.verifyLayout.setVisibility(View.GONE);
			viewHolder.friendName.setText(friendNotice.getFriendName()+"(对方已拒绝)");
			break;
		}
		// A keyed tag keeps the notice apart from the ViewHolder held in the plain tag, so onClick
		// can read it for a row click.
		convertView.setTag(Integer.MAX_VALUE, friendNotice);
		convertView.setOnClickListener(this);
		return convertView;
	}

	/**
	 * The two buttons carry the notice in their plain tag, while the row carries it under the
	 * Integer.MAX_VALUE key; any other view id is treated as a row click.
	 */
	@Override
	public void onClick(View v) {
		if(R.id.bt_agree == v.getId()){
			if(!NetUtils.isNetworkConnected(this.context)){
				BaseToastV.getInstance(this.context).showToastShort("网络链接不可用，操作失败");
				return;
			}
			FriendNotice friendNotice = (FriendNotice) v.getTag();
			// While a request for this notice is pending, further clicks on either button do
			// nothing.
			if(!noticeDealed.contains(friendNotice)){
				noticeDealed.add(friendNotice);
				// State 1 means accept; the refuse branch sends 0.
				sendVerifyMessage(friendNotice, 1);
			}
		}else if(R.id.bt_refuse == v.getId()){
			if(!NetUtils.isNetworkConnected(this.context)){
				BaseToastV.getInstance(this.context).showToastShort("网络链接不可用，操作失败");
				return;
			}
			FriendNotice friendNotice = (FriendNotice) v.getTag();
			if(!noticeDealed.contains(friendNotice)){
				noticeDealed.add(friendNotice);
				sendVerifyMessage(friendNotice, 0);
			}
		}else{
			// Only rows for an accepted friendship (type_added or type_pass) open the contact
			// page; other rows ignore the click.
			FriendNotice notice = (FriendNotice) v.getTag(Integer.MAX_VALUE);
			int noticeType = notice.getNoticeType();
			if(noticeType==FriendsNoticeContacts.type_added||noticeType==FriendsNoticeContacts.type_pass){
				ContactDTO contactDTO = converseToContactDto(notice);
				if(contactDTO!=null){
					NewlyContactsDto newContacts = new NewlyContactsDto();
					newContacts.setName(contactDTO.getName());
					newContacts.setRead(true);
					newContacts.setDate(new Date());
					newContacts.setLoginUserId(ILoginService.getIntance().getLastUserId());
					newContacts.setOthersideuserid(contactDTO.getUserid());
					// Marks the recent-contact entry for this friend as read before opening the
					// detail screen.
					NewlyContactsHelper.getInstance().updateRead(newContacts);
					Intent intent = new Intent(this.context, ContactDetailActivity.class);    
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
		            intent.putExtra("ContactDTO", contactDTO);
		            intent.putExtra("scene_type", contactDTO.getSceneType());
	                context.startActivity(intent);
			    }
			}
		}
	}

	/**
	 * Builds a contact from the notice, falling back to a placeholder name when the friend name is
	 * empty, and always returns a new object.
	 */
	public ContactDTO converseToContactDto(FriendNotice notice) {
		ContactDTO contactDTO = new ContactDTO();
		String name = notice.getFriendName();
		if (TextUtils.isEmpty(name)) {
			name = "匿名";
		}
		contactDTO.setName(name);
		contactDTO.setUserid(notice.getFriendId());
		contactDTO.setUrl(notice.getFriendHead());
		contactDTO.setSceneType("1920af7d-2aae-416c-a5e7-bcd108f91455");
		contactDTO.setUserAppId(AppSystem.getInstance().getAppId());
		return contactDTO;
	}
	
	/**
	 * Builds the approval request from the app id, friend id, chosen state and last logged-in
	 * user. It runs as a task on the hosting context, which must be a BaseActivity.
	 */
	private void sendVerifyMessage(final FriendNotice friendNotice, final int type) {
		ApproveFriendReq reqDto = new ApproveFriendReq();
		reqDto.setAppId(AppSystem.getInstance().getAppId());
		reqDto.setFirendId(friendNotice.getFriendId());
		reqDto.setState(type);
		reqDto.setUserId(ILoginService.getIntance().getLastUserId());
		ApproveFriendTask apporveTask = new ApproveFriendTask(reqDto, new IApproveFriendCallback() {

			@Override
			public void approveFriend(ApproveFriendRes res) {

				// On success the notice becomes type_pass or type_refuse, the row is refreshed and
				// the notice is saved. An accept also stores the friend locally, appends them to
				// the shared friend list and raises onFriendChanged.
				if (res != null && res.isIsSuccess()) {
					if (type == 1) {
						friendNotice.setNoticeType(FriendsNoticeContacts.type_pass);
						notifyOnUIThread();
						FriendsNoticeDBHelper.getInstance().updateFriendNotice(friendNotice);
						//将好友信息添加到数据库
						UserBasicDTO basicDTO = new UserBasicDTO();
						basicDTO.setIsValid(true);
						basicDTO.setOwnerId(ContextDTO.getCurrentUserId());
						basicDTO.setPinYin(PinYinUtils.getPingYin(friendNotice.getFriendName()));
						basicDTO.setSubDate(new Date());
						basicDTO.setUserIcon(friendNotice.getFriendHead());
						basicDTO.setUserId(friendNotice.getFriendId());
						basicDTO.setUserName(friendNotice.getFriendName());
						FriendsInfoDBHelper.getInstance().insertFriendInfo(basicDTO);
						//更新数据，刷新界面
						GlobalVariable.friendsList.add(basicDTO);
						//通知更新好友列表
						EventHandler.notifyEvent(EventHandler.Event.onFriendChanged, 2);
					} else {
						friendNotice.setNoticeType(FriendsNoticeContacts.type_refuse);
						notifyOnUIThread();
						FriendsNoticeDBHelper.getInstance().updateFriendNotice(friendNotice);
					}
					//更新消息列表缓存及界面显示
					NewlyContactsHelper.getInstance().insertFriendNoticeMessage(friendNotice);
					//通知更新消息首页头部
					FriendNoticeMessageObserver.getInstance().updateFriendMessages();
				} else {
					// A null or unsuccessful response leaves the notice type unchanged, so the
					// buttons stay available.
					BaseToastV.getInstance(FriendsNoticeMessageAdapter.this.context).showToastShort("操作失败");
				}
				// Runs for both success and failure, so the notice can be clicked again once the
				// request ends.
				noticeDealed.remove(friendNotice);
			}
		});
		((BaseActivity) context).excuteTask(apporveTask);
	}
	
	/**
	 * Replaces the contents of the current list instance instead of swapping the reference; a null
	 * argument leaves the list empty.
	 */
	public void notifyAddData(List<FriendNotice> arg){
		this.friendNotices.clear();
		if(arg!=null){
			this.friendNotices.addAll(arg);
		}
		notifyOnUIThread();
	}

	/**
	 * An index of -1 puts the notice at the top; any other index replaces the entry there. The
	 * sort that follows may move it again.
	 */
	public void notifyAddNoticeData(FriendNotice dto, int index){
		if (index == -1) {
			friendNotices.add(0, dto);
		}
		else{
			friendNotices.remove(index);
			friendNotices.add(index, dto);
		}
		notifyOnUIThread();
	}
	
    /**
     * Sorts in place by message time, newest first: a notice at 11:00 goes before one at 10:00,
     * because r.compareTo(l) reverses the natural order.
     */
    private void notifyOnUIThread() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {

				Collections.sort(friendNotices, new Comparator<FriendNotice>() {

					@Override
					public int compare(FriendNotice lhs, FriendNotice rhs) {

						Date l = lhs.getMessageTime();
						Date r = rhs.getMessageTime();
						// Notices without a time go to the end; two missing times compare equal.
						if (l == null || r == null) {
							return l == r ? 0 : (l == null ? 1 : -1);
						}
						return r.compareTo(l);
					}

				});
				FriendsNoticeMessageAdapter.this.notifyDataSetChanged();
			}

		});
	}

    /**
     * Caches the row's child views so recycled rows skip repeated findViewById calls.
     */
    class ViewHolder {
		ImageView friendHead;
		TextView friendName;
		TextView noticeSource;
		TextView noticeDate;
		RelativeLayout verifyLayout;
		TextView agree;
		TextView refuse;
	}
	
}
