/*
 * Shows another user's profile (or the viewer's own) as a ListView with a header card, a list of
 * key/value rows and an optional action footer. onCreate reads a UserBasicDTO from the intent,
 * starts a server query for full details and then builds the views; the query callback fills the
 * header and rows when the result arrives. The options menu and the footer both depend on whether
 * the viewed id equals the logged-in id and on whether the local friend database lists the user.
 * Deleting, adding and re-commenting a friend each run a task and then update the shared
 * GlobalVariable.friendsList, the friend databases and EventHandler listeners.
 */
package com.jh.market.friends.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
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
import com.jh.contact.friend.callback.IAddFriendCallback;
import com.jh.contact.friend.callback.IQueryContactUserInfoCallback;
import com.jh.contact.friend.db.FriendsInfoDBHelper;
import com.jh.contact.friend.db.FriendsNoticeContacts;
import com.jh.contact.friend.db.FriendsNoticeDBHelper;
import com.jh.contact.friend.model.AddFriendReq;
import com.jh.contact.friend.model.AddFriendRes;
import com.jh.contact.friend.model.FriendNotice;
import com.jh.contact.friend.model.QueryContactUserInfoReq;
import com.jh.contact.friend.model.QueryContactUserInfoRes;
import com.jh.contact.friend.model.UserBasicDTO;
import com.jh.contact.friend.model.UserDefineDTO;
import com.jh.contact.friend.model.UserInfo;
import com.jh.contact.friend.model.User_InfoDTO;
import com.jh.contact.friend.task.AddFriendTask;
import com.jh.contact.friend.task.DeleteFriendTask;
import com.jh.contact.friend.task.ModifyCommentTask;
import com.jh.contact.friend.task.QueryContactUserInfoTask;
import com.jh.contact.model.db.NewlyContactsHelper;
import com.jh.contact.task.ICallBack;
import com.jh.contact.view.AlertView;
import com.jh.market.callback.IGetVipFlagInfoCallback;
import com.jh.market.entity.VipFlagInfoDto;
import com.jh.market.friends.adapter.UserInfoAdapter;
import com.jh.market.task.GetVipFlagTask;
import com.jh.market.util.GlobalVariable;
import com.jh.publicContactinterface.SetMyselfInfoUtil;
import com.jh.utils.NetUtils;
import com.pelmedor.commonlib.R;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserDetailActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * 修改备注的请求码
	 */
	public static final int MODIFY_COMMENT = 1000;
	/**  ListView 布局*/
	private ListView userDetailList;
	/**用户基本信息展现加载器*/
	private UserInfoAdapter adapter;
	/**ListView 头部*/
	private View userDetailHeader;
	/**ListView 尾部*/
	private View userDetailFooter;
	/** 基本信息集合*/
	private List<UserInfo> userInfos;
	/** 用户头像*/
	private ImageView userHeadIcon;
	/** 备注名,无备注时显示昵称*/
	private TextView userComment;
	/** 昵称标签*/
	private TextView userNickName;
	/** 昵称*/
	private TextView userNickNameValue;
	/** 发送消息 */
	private TextView sendMessage;
	/** 添加/等待好友 */
	private TextView addContact;
	/** 性别 */
	private ImageView userGender;
	/** 被查看用户的基本信息 */
	private UserBasicDTO userDetailDto;
	/** 删除好友 */
	private MenuItem delFriend;
	/** 修改备注 */
	private MenuItem modifyComment;
	/** 发送名片 */
	private MenuItem sendCard;
	/** 可视设置 */
	private MenuItem visibilitySetting;
	/** 修改个人信息 */
	private MenuItem modifyInfo;
	/** 防抖动,true表示添加好友请求发送中,不可再次点击 */
	private boolean addFriendClickable = false;
	/**
	 * Id of the logged-in user; it is compared case-insensitively with userId to decide between
	 * the self view and the view of another user.
	 */
	private String ownerId;
	/**
	 * Header image filled with a VIP badge once GetVipFlagTask returns a non-null result.
	 */
	private ImageView img_vip;
	/**
	 * Header row that holds the nickname label and value; it is shown only while a remark exists,
	 * because then the remark takes the main name slot.
	 */
	private LinearLayout ll_username;
	
	/**
	 * Stays null when the intent carries no UserBasicDTO, which skips the network query and makes
	 * every self/friend check fall to the non-self branch.
	 */
	private String userId;//被查看用户的id
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The user DTO must be read before initView, because addUserHeader and addUserFooter build
		// their content from it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cc_view_user_info_detail);
		mActionBar.setTitle("详细资料");
		Serializable  obj = getIntent().getSerializableExtra("userDetailDto");
		if(obj!=null&&obj instanceof UserBasicDTO){
			userDetailDto = (UserBasicDTO) obj;
			userId = userDetailDto.getUserId();
		}
		
		//获取登陆者id,判断是否是本人
		ownerId = ContextDTO.getCurrentUserId();
		// Without an id there is nothing to query, so the header keeps only what the intent
		// supplied.
		if(!TextUtils.isEmpty(userId)){
			getUserInfoOnNet();
		}
		
		initView();
	}
	
	/**
	 * 从网上获取用户信息
	 */
	private void getUserInfoOnNet() {
		// The query sends the viewer as UserId and the viewed user as VisitorId; a successful
		// reply updates the header first and then replaces the rows.
		QueryContactUserInfoReq  qUserInfo = new QueryContactUserInfoReq();
		qUserInfo.setAppId(AppSystem.getInstance().getAppId());
		qUserInfo.setUserId(ownerId);
		qUserInfo.setVisitorId(userId);
		QueryContactUserInfoTask task = new QueryContactUserInfoTask(qUserInfo, new IQueryContactUserInfoCallback() {
			
			@Override
			public void queryContactUserInfo(QueryContactUserInfoRes parseMessage) {
				// A null or unsuccessful reply is ignored, so the screen keeps the data taken from
				// the intent.
				if(parseMessage != null && parseMessage.isIsSuccess()){
					User_InfoDTO content = parseMessage.getContent();
					if(content != null){
						reSetUserHeader(content);
						initUserInfos(content);
					}
				}
			}
		});
		excuteTask(task);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.cc_menu_userifo_details, menu);
		delFriend = menu.findItem(R.id.menu_del);
		modifyComment = menu.findItem(R.id.menu_modify_comment);
		sendCard = menu.findItem(R.id.menu_send_card);
		visibilitySetting = menu.findItem(R.id.menu_visibility_setting);
		modifyInfo = menu.findItem(R.id.menu_modify_info);
		// Every item is hidden first and only the ones that fit the case are turned back on.
		hideAllMenu();
		//如果是自己,显示可视设置和修改资料
		if(ownerId.equalsIgnoreCase(userId)){
			visibilitySetting.setVisible(true);
			modifyInfo.setVisible(true);
		}else{
			//如果是好友,显示删除好友、修改备注和发送名片
			if(userDetailDto != null && FriendsInfoDBHelper.getInstance().isFriend(userDetailDto.getUserId())){
				delFriend.setVisible(true);
				modifyComment.setVisible(true);
				sendCard.setVisible(true);
			}else{
				// Non-friends get no options at all, not just hidden items.
				menu.clear();
			}
		}
		
		return true;
	}

	/**
	 * 隐藏所有menu
	 */
	private void hideAllMenu() {
		delFriend.setVisible(false);
		modifyComment.setVisible(false);
		sendCard.setVisible(false);
		visibilitySetting.setVisible(false);
		modifyInfo.setVisible(false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if( android.R.id.home == itemId){
			onBackPressed();
		}else if(R.id.menu_del == itemId ){
			showDeleteDialog();
		}else if(R.id.menu_modify_comment == itemId){
			Intent intent = new Intent(this, ModifyCommentActivity.class);
			// The edit screen is prefilled with the trimmed remark when there is one, else with
			// the user name; the result returns through onActivityResult under MODIFY_COMMENT.
			intent.putExtra("friendName", TextUtils.isEmpty(userDetailDto.getRemark())?userDetailDto.getUserName():userDetailDto.getRemark().trim());
			startActivityForResult(intent, MODIFY_COMMENT);
		}else if(R.id.menu_send_card == itemId){
			sendFriendCard();
		}else if(R.id.menu_visibility_setting == itemId){
			Intent intent = new Intent(this, VisibleSettingActivity.class);
			startActivity(intent);
		}else if(R.id.menu_modify_info == itemId){
			SetMyselfInfoUtil.getInstance().setMyselfInfo(mContext);
		}
		return true;
	}

	/**
	 * 删除弹窗
	 */
	private void showDeleteDialog() {
		AlertView alertView = new AlertView(this);
		alertView.setTitle(R.string.str_delete);
		alertView.setContent("是否删除此好友?");
		alertView.setCanceledOnTouchOutside(true);
		// Deletion starts only from the confirm button; cancelling or touching outside just
		// dismisses the dialog.
		alertView.setOnConfirmListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				sendDelMessage();				
			}
		});
		alertView.show();
	}

	private void sendFriendCard() {
		Intent intent = new Intent(mContext,FriendsListActivity.class);
		// The whole DTO is handed to the friend list, which then has the card to send.
		intent.putExtra("sendCard", userDetailDto);
		mContext.startActivity(intent);
	}

	/**
	 * 删除好友
	 */
	private void sendDelMessage() {
		// The delete request is sent only while the network is connected; otherwise a toast
		// reports the failure and nothing changes.
		if(!NetUtils.isNetworkConnected(getApplicationContext())){
			BaseToastV.getInstance(this).showToastShort("网络链接不可用，操作失败");
		}else{
			excuteTask(new DeleteFriendTask(userDetailDto.getUserId(), new ICallBack<Boolean>() {

				@Override
				public void success(Boolean t) {
					if(t){
						// On server success the friend is removed from the shared in-memory list
						// and from both databases before listeners are notified and the screen
						// closes. The list removal depends on UserBasicDTO equality, because the
						// cached object may be a different instance.
						GlobalVariable.friendsList.remove(userDetailDto);
						//删除数据库中好友信息
						FriendsInfoDBHelper.getInstance()
								.deleteFriendInfo(userDetailDto.getUserId());
						FriendsNoticeDBHelper.getInstance().
								deleteFriendByFriendId(ILoginService.getIntance().getLastUserId(), userDetailDto.getUserId());
						EventHandler.notifyEvent(EventHandler.Event.onFriendChanged, 2);
						BaseToastV.getInstance(getApplicationContext()).showToastShort("删除成功");
						FriendNoticeMessageObserver.getInstance().updateFriendMessages();
						finish();
					}else{
						BaseToastV.getInstance(getApplicationContext()).showToastShort("删除失败");
					}
				}

				@Override
				public void fail(Boolean t) {
					BaseToastV.getInstance(getApplicationContext()).showToastShort("删除失败");
				}
			}));
		}
		
	}


	private void initView() {
		// The list must exist before the header and footer are added to it.
		userDetailList = (ListView) this.findViewById(R.id.user_detail_list); 
		addUserHeader();
		addUserFooter();
		// The adapter is set after the header and footer are attached, because ListView on
		// platform versions before KitKat rejects headers added after setAdapter.
		initData();
	}

	private void initData() {
		userInfos = new ArrayList<UserInfo>();
		adapter = new UserInfoAdapter(this,userInfos);
		userDetailList.setAdapter(adapter);
	}
	
	/**
	 * 填充基本信息列表并刷新Adapter
	 */
	private void initUserInfos(User_InfoDTO content) {
		// Clearing first lets a later reply replace the rows instead of appending to them.
		userInfos.clear();
		UserInfo userInfo_birthday = new UserInfo();
		userInfo_birthday.setKey("生日");
		// A null birthday becomes an empty row; otherwise it is formatted as a four-digit year,
		// two-digit month and two-digit day joined by hyphens.
		userInfo_birthday.setValue(content.getUserBirthday() == null ? ""
				: new SimpleDateFormat("yyyy-MM-dd").format(content
						.getUserBirthday()));
		userInfos.add(userInfo_birthday);
		UserInfo userInfo_email = new UserInfo();
		userInfo_email.setKey("邮箱");
		userInfo_email.setValue(content.getUserEmail() == null ? "" : content
				.getUserEmail());
		userInfos.add(userInfo_email);
		UserInfo userInfo_tel = new UserInfo();
		userInfo_tel.setKey("电话");
		userInfo_tel.setValue(content.getUserPhone() == null ? "" : content
				.getUserPhone());
		userInfos.add(userInfo_tel);
		UserInfo userInfo_qq = new UserInfo();
		userInfo_qq.setKey("qq");
		userInfo_qq.setValue(content.getUserQQ() == null ? "" : content
				.getUserQQ());
		userInfos.add(userInfo_qq);
		
		// Server-defined extra fields follow the four fixed rows in the order they arrive, with
		// their name and value passed through as given.
		List<UserDefineDTO> userExInfo = content.getUserExInfo();
		if(userExInfo != null){
			for (UserDefineDTO userDefineDTO : userExInfo) {
				String  name = userDefineDTO.getName();
				String  exValue = userDefineDTO.getExValue();
				UserInfo info = new UserInfo();
				info.setKey(name);
				info.setValue(exValue);
				userInfos.add(info);
			}
		}
		
		// userInfos is the adapter's list instance, so changing it and notifying is enough to
		// refresh the rows.
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 添加Listview头部View
	 */
	private void addUserHeader() {
		userDetailHeader = LayoutInflater.from(this).inflate(R.layout.cc_view_user_detail_header, null);
		ll_username = (LinearLayout) userDetailHeader.findViewById(R.id.ll_username);
		userHeadIcon = (ImageView)userDetailHeader.findViewById(R.id.user_icon);
		img_vip = (ImageView) userDetailHeader.findViewById(R.id.img_vip);
		userComment = (TextView) userDetailHeader.findViewById(R.id.tv_comment);
		userGender = (ImageView)userDetailHeader.findViewById(R.id.iv_sex);
		userNickName=(TextView)userDetailHeader.findViewById(R.id.tv_nickname);
		userNickNameValue = (TextView) userDetailHeader.findViewById(R.id.tv_nickname_value);
		if(userDetailDto != null){
			String head = userDetailDto.getUserIcon();
			String remark = userDetailDto.getRemark();
			String userName = userDetailDto.getUserName();
			String uSex = "";
			// The gender is passed as empty here, so the gender icon stays hidden until the server
			// reply supplies one.
			setUserBasicHeadView(head, remark, userName, uSex);
		}
		userDetailList.addHeaderView(userDetailHeader);
		//设置vip图片
		if(userDetailDto != null){
		// The VIP flag is fetched on its own executor, separate from the profile query, and
		// changes only the badge image.
		ConcurrenceExcutor concurrenceExcutor = new ConcurrenceExcutor(10);
		concurrenceExcutor.addTask(new GetVipFlagTask(this, userDetailDto.getUserId(), new IGetVipFlagInfoCallback() {
					
					@Override
					public void getVipFlagInfo(VipFlagInfoDto vipInfo) {
						if(vipInfo != null){
							ImageLoader.load(UserDetailActivity.this, img_vip, vipInfo.getImgUrl(), 0);
						}
					}
				}));
		}
	}

	/**
	 * 设置列表头基本信息
	 */
	private void setUserBasicHeadView(String head, String remark,
			String userName, String uSex) {
		// Loads the avatar at 100 by 100 with cc_user_header as the placeholder.
		ImageLoader.load(UserDetailActivity.this, userHeadIcon, head, R.drawable.cc_user_header, 100, 100);
		// Names longer than 12 characters are cut to their first 12; a 15-character name, for
		// example, shows only its first 12 characters. userName must not be null here.
		if(userName.length()>12){
			userName = userName.substring(0, 12);
		}
		// With no remark the name goes into the main slot and the nickname row is hidden; with a
		// remark, the remark takes the main slot and the name moves to the nickname row.
		if(TextUtils.isEmpty(remark)){
			ll_username.setVisibility(View.GONE);
			userComment.setText(userName);
		}else{
			ll_username.setVisibility(View.VISIBLE);
			userComment.setText(remark);
			userNickName.setText("昵称");
			userNickNameValue.setText(userName);
		}

		if(TextUtils.isEmpty(uSex)){
			userGender.setVisibility(View.GONE);
		}else{
			userGender.setVisibility(View.VISIBLE);
			// Only the exact value "女" selects the female icon; any other non-empty value shows
			// the male icon.
			if("女".equals(uSex)){
				userGender.setBackgroundResource(R.drawable.cc_ic_female);
			}else{
				userGender.setBackgroundResource(R.drawable.cc_ic_male);
			}
		}		
	}
	
	
	private void reSetUserHeader(User_InfoDTO content) {
		// Stays empty for non-friends, so the header then shows the server name without a nickname
		// row.
		String remark = "";
		
		if(FriendsInfoDBHelper.getInstance().isFriend(content.getUserId())){
			// The stored record is read before the database is updated from the server data; it
			// supplies the locally kept remark and the key used to find the cached list entry.
			UserBasicDTO userBasicDTO = FriendsInfoDBHelper.getInstance().getUserBasicDTO(ownerId, content.getUserId());
			
			FriendsInfoDBHelper.getInstance().updateUserBasicInfo(content);
			
			remark = userBasicDTO.getRemark();
			// Only the icon and name of the cached friend are refreshed; its remark is kept.
			int index = GlobalVariable.friendsList.indexOf(userBasicDTO);
			if(index != -1){
				UserBasicDTO userBasicDTO2 = GlobalVariable.friendsList.get(index);
				userBasicDTO2.setUserIcon(content.getUserIcon());
				userBasicDTO2.setUserName(content.getUserName());
			}
		}
					
		setUserBasicHeadView(content.getUserIcon(), remark, content.getUserName(), content.getGender());
		
		// The event is sent even when the user is not a friend.
		EventHandler.notifyEvent(EventHandler.Event.onFriendChanged, 2);
	}
	
	public void addUserFooter() {
		userDetailFooter = LayoutInflater.from(this).inflate(R.layout.cc_view_user_detail_footer, null);
		sendMessage = (TextView) userDetailFooter.findViewById(R.id.tv_send_message);
		addContact = (TextView) userDetailFooter.findViewById(R.id.tv_add_contact);
		sendMessage.setOnClickListener(this);
		addContact.setOnClickListener(this);
		
		//如果不是本人信息,底部显示
		if(userDetailDto != null && !ownerId.equalsIgnoreCase(userId)){
			if(FriendsInfoDBHelper.getInstance().isFriend(userDetailDto.getUserId())){
				sendMessage.setVisibility(View.VISIBLE);
				addContact.setVisibility(View.GONE);
			}else{
				// Strangers can also be messaged; only the add button depends on friendship.
				sendMessage.setVisibility(View.VISIBLE);
				addContact.setText("添加好友");
				addContact.setVisibility(View.VISIBLE);
			}
			userDetailList.addFooterView(userDetailFooter);
			
		}
		
	}

	@Override
	public void onClick(View v) {
		if(R.id.tv_send_message == v.getId()){//发送消息
			ContactDTO contactDTO = converseToContactDto(userDetailDto);
			// Before the chat opens, the conversation is marked read in the recent-contacts store
			// for the last logged-in user.
			if(contactDTO != null){
				NewlyContactsDto newlyContactDto = new NewlyContactsDto();
				newlyContactDto.setName(contactDTO.getName());
				newlyContactDto.setRead(true);
				newlyContactDto.setDate(new Date());
				newlyContactDto.setLoginUserId(ILoginService.getIntance().getLastUserId());
				newlyContactDto.setOthersideuserid(contactDTO.getUserid());
				NewlyContactsHelper.getInstance().updateRead(newlyContactDto);
				Intent intent = new Intent(mContext, ContactDetailActivity.class);
				// CLEAR_TOP with NEW_TASK reuses an existing chat screen, and finish removes this
				// profile from the back stack.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清除栈中其上的Activity
				intent.putExtra("ContactDTO", contactDTO);
				intent.putExtra("scene_type",contactDTO.getSceneType());
				mContext.startActivity(intent);
				finish();
			}
		}else if(R.id.tv_add_contact == v.getId()){//添加好友
			// Set to true while a request is pending, so repeat taps are ignored until the
			// callback, or the network check, resets it.
			if(addFriendClickable)
				return;
			addFriendClickable = true;
			
			if(!NetUtils.isNetworkConnected(getApplicationContext())){
				BaseToastV.getInstance(this).showToastShort("网络链接不可用，操作失败");
				addFriendClickable = false;
			}else{
				final FriendNotice friendNotice = new FriendNotice();
				// The notice uses the remark as its name when one exists, else the user name.
				String friendName = userDetailDto.getUserName();
				if(!TextUtils.isEmpty(userDetailDto.getRemark())){
					friendName = userDetailDto.getRemark();
				}
				friendNotice.setFriendId(userDetailDto.getUserId());
				friendNotice.setFriendName(friendName);
				friendNotice.setFriendHead(userDetailDto.getUserIcon());
				friendNotice.setNoticeType(FriendsNoticeContacts.type_wait_verification);
				friendNotice.setMessageTime(new Date());
				// The button shows "等待验证" and is disabled before the reply arrives, so only a
				// failure has to restore it.
				addContact.setText("等待验证");
				addContact.setEnabled(false);
				sendAddFriendMessage(new IAddFriendCallback() {
					
					@Override
					public void addFriend(AddFriendRes res) {
						if(res != null && res.isIsSuccess()){
							String message = "已发送";
							if(!TextUtils.isEmpty(res.getMessage())){
								message = res.getMessage();
							}
							BaseToastV.getInstance(mContext).showToastShort(message);
							// The pending notice is stored and broadcast only after the server
							// accepts the request, using the server message as the toast text when
							// it has one.
							FriendsNoticeDBHelper.getInstance().insertFriendNotice(friendNotice);
							EventHandler.notifyEvent(EventHandler.Event.onFriendChanged, friendNotice);
						}else{
							String message = "发送失败";
							// On failure the server message is shown if present, else "发送失败", and
							// the button returns to "添加好友".
							if(res != null && !TextUtils.isEmpty(res.getMessage())){
								message = res.getMessage();
							}
							addContact.setText("添加好友");
							addContact.setEnabled(true);
							BaseToastV.getInstance(mContext).showToastShort(message);
						}
						addFriendClickable = false;
					}
				});
			}
		}
	}

	private void sendAddFriendMessage(IAddFriendCallback callback) {
		AddFriendReq addFriendReq = new AddFriendReq();
		addFriendReq.setAppId(AppSystem.getInstance().getAppId());
		// The logged-in user is the requester and the viewed user is the target.
		addFriendReq.setUserId(ownerId);
		addFriendReq.setFirendId(userId);
		AddFriendTask addFriendTask = new AddFriendTask(addFriendReq, callback);
		excuteTask(addFriendTask);
	}
	
	public ContactDTO converseToContactDto(UserBasicDTO userDetailDto) {
		ContactDTO contactDTO = new ContactDTO();
		String str = userDetailDto.getUserName();
		// An empty name becomes "匿名", so the chat screen always has a title.
		if (TextUtils.isEmpty(str)){
			str = "匿名";
		}
		contactDTO.setName(str);
		contactDTO.setUserid(userDetailDto.getUserId());
		contactDTO.setUrl(userDetailDto.getUserIcon());
		// Every contact built here carries this fixed scene type, which onClick also passes on as
		// the "scene_type" extra.
		contactDTO.setSceneType("1920af7d-2aae-416c-a5e7-bcd108f91455");
		contactDTO.setUserAppId(AppSystem.getInstance().getAppId());
		return contactDTO;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a confirmed edit from ModifyCommentActivity that returns data is handled; a cancel
		// leaves the header unchanged.
		if(data != null && requestCode == MODIFY_COMMENT && resultCode == RESULT_OK ){
			final String comment = data.getStringExtra("friendName");
			// An empty comment clears the remark right away, without waiting for the server
			// result.
			if(TextUtils.isEmpty(comment)){
				ll_username.setVisibility(View.GONE);
				userComment.setText(userDetailDto.getUserName());
			}
			// The request is sent even when the comment is empty, which clears the remark on the
			// server.
			sendModifyMessage(comment);
		}
	}

	private void sendModifyMessage(final String comment) {
		excuteTask(new ModifyCommentTask(userDetailDto.getUserId(), comment, new ICallBack<Boolean>() {
			
			@Override
			public void success(Boolean t) {
				if(t){
					String userName = userDetailDto.getUserName();
					// Uses the same 12-character cut and remark/nickname layout as
					// setUserBasicHeadView, so the header matches whatever a later reload would
					// show.
					if(userName.length() > 12){//昵称超过12个字后默认显示12个字
						userName = userName.substring(0,12);
					}
					
					if(TextUtils.isEmpty(comment)){
						ll_username.setVisibility(View.GONE);
						userComment.setText(userName);
					}else{
						ll_username.setVisibility(View.VISIBLE);
						userComment.setText(comment);
						userNickName.setText("昵称");
						userNickNameValue.setText(userName);
					}
					userDetailDto.setRemark(comment);
					userDetailDto.setOwnerId(ILoginService.getIntance().getLastUserId());
					// Pinyin and first letters are derived from the new remark, so friend lists
					// sort and index by the remark.
					userDetailDto.setPinYin(PinYinUtils.getPingYin(comment));
					userDetailDto.setShortLetter(PinYinUtils.getFirstSpell(comment));
					// The in-memory list, the database remark and the change event are updated
					// only when the user is in the cached friend list; the DTO and the header
					// change either way.
					int index = GlobalVariable.friendsList.indexOf(userDetailDto);
					if(index != -1){
						GlobalVariable.friendsList.set(index, userDetailDto);
						FriendsInfoDBHelper.getInstance().updateUserBasicInfoRemark(comment, userDetailDto.getUserId());
						EventHandler.notifyEvent(EventHandler.Event.onFriendChanged, 2);
					}
					BaseToastV.getInstance(getApplicationContext()).showToastShort("修改成功");
					FriendNoticeMessageObserver.getInstance().updateFriendMessages();
				}else{
					BaseToastV.getInstance(getApplicationContext()).showToastShort("修改失败");
				}				
			}

			@Override
			public void fail(Boolean t) {
				BaseToastV.getInstance(getApplicationContext()).showToastShort("修改失败");
			}
		}));
	}
}
