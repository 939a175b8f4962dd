/*
 * Runs a one-to-one chat screen between the current user and one advertiser contact, which is
 * passed in the intent as a ContactDTO together with a user_status flag (0 or 1). On start it
 * registers for incoming messages, asks in the background for the service contact that outgoing
 * messages are addressed to, and shows up to ten cached messages; pulling down loads older pages.
 * Outgoing messages flow from the input widget through sendMessageCallBack, sendData, sendDataTask
 * (which uploads voice and image files first) and sendMessage into sendNetMessage, which hands a
 * JSON body and a command map to SocketApi. A 20-second timeout per message id marks the message
 * failed unless sendCallBack receives the server acknowledgement first. Incoming messages arrive
 * through hasMessage and onMessage, are filtered by sender and userStatus, and are appended on the
 * main thread; unread messages of type -1 also trigger gold-income requests, whose amounts are
 * shown as toasts.
 */
package com.jh.market.contact.activity;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.about.view.PullToRefreshView;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.dialog.ProgressDialog;
import com.jh.common.image.ImageLoader;
import com.jh.common.login.ILoginService;
import com.jh.common.messagecenter.protocal.SocketApi;
import com.jh.common.upload.UpLoadService;
import com.jh.common.upload.UploadListener;
import com.jh.contact.ccp.activity.BaseActivity;
import com.jh.contact.domain.AdvertiseMessageDto;
import com.jh.contact.domain.ChatMsgEntity;
import com.jh.contact.domain.ContactDTO;
import com.jh.contact.domain.NewlyContactsDto;
import com.jh.contact.framework.EventHandler;
import com.jh.contact.model.db.ContactDetailHelper;
import com.jh.contact.model.db.NewlyContactsHelper;
import com.jh.contact.service.AdvertiseMessageHandler;
import com.jh.contact.task.ICallBack;
import com.jh.contact.task.LoadMoreTask;
import com.jh.contact.util.AdvertiseSetting;
import com.jh.contact.util.ContactActivityManager;
import com.jh.contact.util.ContactDetailThread;
import com.jh.contact.util.FaceConversionUtil;
import com.jh.contact.util.ISoundRecordHandler;
import com.jh.contact.util.NotificationUtilAdviews;
import com.jh.contact.util.PhotoSubmitManager;
import com.jh.contact.util.SquareMessageHandler;
import com.jh.contact.view.AlertView;
import com.jh.contact.view.FaceRelativeView;
import com.jh.contact.view.MyChatLayoutView;
import com.jh.contact.view.SoundRecordingView;
import com.jh.exception.JHException;
import com.jh.market.adapter.AdChatAdapter;
import com.jh.market.callback.MessageManager;
import com.jh.market.callback.PrecisionMessageHandler;
import com.jh.market.contact.view.GoldToast;
import com.jh.market.db.AdvertisiterDBOperator;
import com.jh.market.entity.ADServiceDto;
import com.jh.market.entity.AdReplyReqDTO;
import com.jh.market.entity.GoldSubLedgerReqDTO;
import com.jh.market.task.GoldSubLedgerTask;
import com.jh.market.task.ReqADServiceTask;
import com.jh.net.NetStatus;
import com.jh.publicContactinterface.callback.MessageObserver;
import com.jh.publicContactinterface.model.MessageBody;
import com.jh.util.GUID;
import com.jh.util.GsonUtil;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Between onCreate and onDestroy it is registered with MessageManager as an
 * AdvertiseMessageHandler and with PrecisionMessageHandler as a MessageObserver; it is also the
 * click listener for the dialog buttons and the jump-to-bottom badge.
 */
public class AdvertisiterChatActivity extends BaseActivity implements AdvertiseMessageHandler,View.OnClickListener,MessageObserver{
	private Context mContext;
	private ProgressDialog progressDialog;
	
	private TextView title;
	private TextView copyCharacter,deleteItem,cancleBt;
	private TextView mTvToBottom;
	private Dialog itemDialog,confirmDialog;
	private PullToRefreshView mRefreshView;
	private ListView mListViewAdChat;
	private AdChatAdapter adapter;
	private FaceRelativeView mSendWidget;
	private BaseToastV mToast;
	private SoundRecordingView recordingView;
	private PhotoSubmitManager.PicCallBack picCallBack;
	/**
	 * Read from the "scene_type" intent extra and passed unchanged to the adapter, the
	 * cached-message query, paging and row deletion.
	 */
	private String sceneType;
	//fromType来源，1，首页 
	private int fromType = 0;
	//userStatus用户状态，0，表示新增消息，1，表示互动消息
	private int userStatus = 0;
	/**
	 * The partner's user id, taken from ContactDTO.getUserid(). Incoming messages from any other
	 * sender are ignored, and it is also used as the business id of the service lookup.
	 */
	private String otherSideId = "";
	private NewlyContactsDto newlyDTO;
	/**
	 * contactDTO comes from the intent. adServiceDTO is the target for userStatus 0 sends: it is
	 * copied from contactDTO when that already has a toADUserId, otherwise it is filled by
	 * getAdServiceCallBack; msgCall refuses to send while it is null unless userStatus is 1.
	 */
	private ContactDTO contactDTO,adServiceDTO;
	/**
	 * Used to hold back gold toasts while the lock screen restricts input; they are shown later by
	 * onResume.
	 */
	private KeyguardManager mKeyguardManager;
	
	/**
	 * Dialog ids for showDialog/onCreateDialog: 600, 601 and LOADING at 603, so all three are
	 * distinct.
	 */
	private final static int ITEM_DIALOG = 600;// copy or delete
	private final static int CONFIRM_DIALOG = ITEM_DIALOG + 1;

	/**
	 * Created in initData with an argument of 1, separate from mExcutor; outgoing sends are queued
	 * on it through executeTaskIfNotExist.
	 */
	private ConcurrenceExcutor sendMsgExcutor;

	/**
	 * Message id of the latest ad message in this conversation. It comes from the ContactDTO, is
	 * replaced by hasMessage, and is written onto the conversation-list records.
	 */
	private String messageId;
	
	private AdvertiseSetting setting = AdvertiseSetting.getInstance();
	
	private final static int LOADING = ITEM_DIALOG + 3;
	/**
	 * Handler code for showing gold income; it must differ from the recording codes 6, 8 and 12
	 * that share mHandler.
	 */
	private final static int SHOW_GOLD_NUM = 102;
	
	/**
	 * Shared background queue for the cache load, the service lookup, gold ledger requests, paging
	 * and read-state updates.
	 */
	private ConcurrenceExcutor mExcutor = new ConcurrenceExcutor(10);
	/**
	 * The message chosen by long-press; the copy, delete and confirm handlers all act on it.
	 */
	private ChatMsgEntity delChatMsgEntity;
	
	//未读消息数
	private int notReadCount = 0;
	
    /**
     * Status codes that soundRecordHandler forwards unchanged as msg.what, so they must match the
     * values the recording widget reports.
     */
    private int  AUTOSATRTMAKE = 6;
    private int AUTOSTOPMAKE = 8;
    private int AUTOCANCALMAKE = 12;

	// 显示金币收入，以及处理录音的开始、结束和取消
	Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == SHOW_GOLD_NUM) {
				// Drains the shared queue so each pending amount is shown exactly once, even when
				// several SHOW_GOLD_NUM messages were sent before this one was handled.
				while (golds.size() > 0) {
					GoldToast.getInstance(mContext).setGoldNum(golds.remove(0)).show();
				}
				return false;
			}
			if (msg.what == AUTOSATRTMAKE) {
				recordingView.startAudio();
			} else if (msg.what == AUTOSTOPMAKE) {
				recordingView.stopAudio();
				long millionSeconds = recordingView.getMillionSeconds();
				// A recording of length at least 1 is sent as an own, already-read type 2 (voice)
				// message through the same callback as typed input; anything shorter only shows a
				// "too short" toast.
				if (millionSeconds >= 1) {
					ChatMsgEntity chatEntity = new ChatMsgEntity();
					chatEntity.setOurSelf(true);
					chatEntity.setLocalPath(recordingView.getAudioPath());
					chatEntity.setSoundTime(Math.max((int) millionSeconds, 1));
					chatEntity.setType(2);
					chatEntity.setRead(true);
					chatEntity.setComMeg(0);
					sendMessageCallBack.msgCall(chatEntity);
				} else {
					BaseToastV.getInstance(mContext).showToastShort("说话时间太短");
				}
			} else if (msg.what == AUTOCANCALMAKE) {
				// Cancel stops the recorder without creating a message.
				recordingView.stopAudio();
			}
			return false;
		}
	});

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			break;
		}
		return true;
	}
	
	@Override
	public boolean hasMessage(AdvertiseMessageDto adMsgDto) {
		if(null != otherSideId && otherSideId.equalsIgnoreCase(adMsgDto.getFromid()) && userStatus == 0){
			setting.setHasNewMessage(ContextDTO.getCurrentUserId(), false);
			AdvertisiterListActivity.setAdMsgRead(userStatus, setting);
			// adMsg2ChatEntity reads getContent().get(0), so the DTO must carry at least one
			// content item.
			ChatMsgEntity chatMsgEntity = adMsg2ChatEntity(adMsgDto);
			boolean addToChatArray = true;
			if (removeRepeat(adMsgDto) == null) {
				addToChatArray = false;
			}else if (userStatus != adMsgDto.getUserStatus()) {
				addToChatArray = false;
			}
			if(addToChatArray){
				messageId = adMsgDto.getMsgid();
				adapter.setMessageId(messageId);
				 //显示金币收入
         			   while(golds.size()>0){
	                   GoldToast.getInstance(mContext) .setGoldNum(golds.remove(0)) .show();
				}
                   // msgCall copies contactDTO's msg id into each outgoing message, so later sends
                   // carry this newest id.
                   contactDTO.setMsgId(messageId);
			   
               goldSubLedger(chatMsgEntity);
               updateReceiveMsg(chatMsgEntity);
			}
		}
		return false;
	}

	/**
	 * Scans the adapter list from newest to oldest. It returns null when any entry has the same
	 * msg id and the argument itself otherwise; entries with a null id never match. For example,
	 * with ids [a, b], an incoming b gives null and an incoming c returns the DTO.
	 */
	public AdvertiseMessageDto removeRepeat(AdvertiseMessageDto adMsgDto) {
		AdvertiseMessageDto dto = adMsgDto;
		for (int i = adapter.getCount() - 1; i >= 0; i--) {
			ChatMsgEntity et = adapter.getList().get(i);
			String messageId = et.getMsgid();
			if(messageId!=null&&messageId.equals(adMsgDto.getMsgid())){
				dto = null;
				break;
			}
		}
		return dto;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cc_ac_adv_chat);
		mActionBar.setTitle("红包消息");
		mActionBar.setLogo(android.R.color.transparent);
		mActionBar.setIcon(android.R.color.transparent);
		mContext = this;
		if (getIntent() != null) {
			fromType = getIntent().getIntExtra("fromType", 0);
			userStatus = getIntent().getIntExtra("user_status", 0);
		}
		ContactActivityManager.addActivity(this);
		MessageManager.getInstance().addHandler(this);
		PrecisionMessageHandler.getInstance().addObserver(this);
		PrecisionMessageHandler.getInstance().setSendCallBack(sendCallBack);
		initView();
		initData();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			PhotoSubmitManager.getInstance(this).setPicCallBack(picCallBack,
					FaceRelativeView.tempImage);
			PhotoSubmitManager.getInstance(this).resultWithCode(requestCode,
					resultCode, data);
	}
	
	/**
	 * Links the input widget, the recording view and the chat layout to each other, and routes
	 * recording status changes to soundRecordHandler.
	 */
	private void initView() {
		mRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		mListViewAdChat = (ListView) findViewById(R.id.lv_ad_chat);
		MyChatLayoutView chatLayout = (MyChatLayoutView) findViewById(R.id.rl_chat_layout);
		mSendWidget = (FaceRelativeView) findViewById(R.id.custom_send_chat_widget);
		recordingView = (SoundRecordingView) findViewById(R.id.recordingview);
		recordingView.setFaceRelativeView(mSendWidget);
		mSendWidget.setSoundRecordingView(recordingView);
		mSendWidget.setSoundRecordHandler(soundRecordHandler);
		chatLayout.setFaceRelativeView(mSendWidget);	
		mSendWidget.getEditText().setHint("店小二恭候您的咨询！");
		mTvToBottom = (TextView) findViewById(R.id.bt_to_bottom);
		mSendWidget.setFaceEnable(false);
	}

	/**
	 * Must run after initView, because it attaches listeners to the views found there and ends by
	 * starting the cache load.
	 */
	private void initData() {
		mTvToBottom.setOnClickListener(this);
		mSendWidget.setSendMessCall(sendMessageCallBack);
		sceneType = getIntent().getStringExtra("scene_type");
		mKeyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		mRefreshView.setNoAddMore(true);
		// Pulling down from the header loads the next older page through getMoreData.
		mRefreshView
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						getMoreData();
					}
				});
		picCallBack = new PhotoSubmitManager.PicCallBack() {
			public void callBack(String absolutePath, Bitmap bitmap) {
				ChatMsgEntity msgEntity = getChatMsgEntityonType(absolutePath);
			    	sendMessageCallBack.msgCall(msgEntity);
			}
		};
		newlyDTO = new NewlyContactsDto();
		contactDTO = (ContactDTO) getIntent().getSerializableExtra("ContactDTO");
		// When the contact already names a target user in userStatus 0, the contact itself serves
		// as the send target. Otherwise adServiceDTO stays null until ReqADServiceTask succeeds.
		if(contactDTO != null && ! TextUtils.isEmpty(contactDTO.getToADUserId()) && userStatus == 0){
			adServiceDTO = contactDTO; 
		}
		if(contactDTO !=null){
			clearNotification();
		}
		adapter = new AdChatAdapter(this,sceneType);
		mListViewAdChat.setAdapter(adapter);
		
		if(null != contactDTO ){
			otherSideId = contactDTO.getUserid();
			messageId = contactDTO.getMsgId();
		}
		
		// messageId is null here when no ContactDTO was passed.
		adapter.setMessageId(messageId);
		mListViewAdChat.setOnItemLongClickListener(itemLongClickListener);
		String name = contactDTO != null ? contactDTO.getName() : null;
		if(!TextUtils.isEmpty(name)){
			mActionBar.setTitle(name);
		}
		
		mToast = BaseToastV.getInstance(this);
		sendMsgExcutor = new ConcurrenceExcutor(1);
		
		// Service lookup request: the business is the partner, the customer is the current user,
		// and product types "4"/"2" are the same values sendNetMessage puts in its command map.
		// The employee id is "" when the contact has none. The result arrives in
		// getAdServiceCallBack.
		ADServiceDto dto = new ADServiceDto();
		ADServiceDto.ADServiceReqDto req = dto.new ADServiceReqDto();
		dto.setDto(req);
		req.setBusinessId(otherSideId);
		req.setProductType("4");
		req.setProductSecondType("2");
		req.setCustomerId(ContextDTO.getCurrentUserId());
		String employeeId = contactDTO != null ? contactDTO.getToADUserId() : null;
		if(TextUtils.isEmpty(employeeId)){
			employeeId = "";
		}
		req.setEmployeeId(employeeId);
		mExcutor.appendTask(new ReqADServiceTask(dto, getAdServiceCallBack));
		
		mListViewAdChat.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The end of the list is visible when first plus visible equals total; for example
				// 12 + 8 == 20. Then the badge hides and the unread count resets. Otherwise the
				// badge shows only while there are unread arrivals.
				if(firstVisibleItem + visibleItemCount == totalItemCount){
					mTvToBottom.setVisibility(View.GONE);
					notReadCount = 0;
				}else{
					if(notReadCount > 0){
    					mTvToBottom.setVisibility(View.VISIBLE);
					}else{
						mTvToBottom.setVisibility(View.GONE);
					}
				}
			}
		});
		
		// The voice button and the input-type switch both get this listener; returning true
		// consumes the touch, so they only show a "not supported" toast.
		View.OnTouchListener onAudioTouch = new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mToast.showToastShort("此业务不支持此操作");
				return true;
			}
		};
		
		mSendWidget.getSendAudio().setOnTouchListener(onAudioTouch);
		mSendWidget.getRelativeType().setOnTouchListener(onAudioTouch);
		
		// Runs last, so that otherSideId, sceneType and the adapter are already set when the cache
		// query starts.
		showCache();
	}
	
	/**
	 * Builds a conversation-list record from a message; a null message gives an empty record. The
	 * content field depends on the type: 1 and 20 fill text, 3 fills image, 2 fills sound, -1
	 * fills text plus image, and any other type leaves content unset. The message's ContactDTO
	 * must be non-null. The record is always marked read.
	 */
	public static NewlyContactsDto getSession(ChatMsgEntity msgEntity){
		NewlyContactsDto session = new NewlyContactsDto();
		if (msgEntity != null) {
			ContactDTO contactDTO = msgEntity.getContactDTO();
			session.setDate(msgEntity.getDate());
			session.setRead(true);
			session.setName(contactDTO.getName());
			session.setHeadsculpture(contactDTO.getUrl());
			session.setOthersideuserid(contactDTO.getUserid());
			int type = msgEntity.getType();
			session.setMsgType(type);
			session.setLoginUserId(ContextDTO.getCurrentUserId());
			// The same fixed scene type is stamped on outgoing messages in msgCall.
			session.setSceneType("20e19515-81a9-4e43-9c62-5fb3dd4e3895");
			session.setSquareId(msgEntity.getSquareId());
			session.setSquareAppId(msgEntity.getSquareAppId());
			session.setSquareName(msgEntity.getSquareName());
			String content = msgEntity.getMessage();
			if(type == 1 || type == 20){
				session.setMsgContent(content);
			} 
			else if(type == 3){
				session.setImg(content);
			} 
			else if(type == 2){
				session.setSound(content);
			}
			else if (type == -1) {
				session.setMsgContent(content);
				session.setImg(msgEntity.getImg());
			}
			session.setUserAppId(msgEntity.getContactDTO().getUserAppId());
			session.setUserStatus(msgEntity.getUserStatus());
			session.setToADUserId(contactDTO.getToADUserId());
		}
		return session;
	}
	
	/**
	 * Image messages carry the local path as both path and message text; sendDataTask later
	 * replaces the text with the upload result.
	 */
	private ChatMsgEntity getChatMsgEntityonType(String absolutePath) {
		ChatMsgEntity ent = new ChatMsgEntity();
		ent.setComMeg(0);
		ent.setOurSelf(true);
		ent.setRead(true);
		ent.setType(3);
		ent.setLocalPath(absolutePath);
		ent.setMessage(absolutePath);
		return ent;
	}
	/**
	 * prepareTask shows the loading dialog, doTask reads and cleans up to 10 cached messages off
	 * the main thread, and success appends them and scrolls to the end. Each step checks
	 * isFinishing so that no dialog is shown or dismissed on a closing screen.
	 */
	private void showCache() {
		BaseTask task = new BaseTask() {
			List<ChatMsgEntity> adMsgs;
			@Override
			public void prepareTask(Void... params) {
				super.prepareTask(params);
				if(!isFinishing()){					
					showDialog(LOADING);
				}
			}
			
			@Override
			public void doTask() throws JHException {
				if(isFinishing()){					
					return ;
				}
				
				adMsgs = AdvertisiterDBOperator.getInstance()
				.getAdviewsChatMsg(ContextDTO.getCurrentUserId(), otherSideId, contactDTO != null ? contactDTO.getToADUserId() : null, userStatus,sceneType, null, 10);
				if(adMsgs != null && adMsgs.size() > 0){
					for (int i = 0; i < adMsgs.size() - 1; i++) {
						ChatMsgEntity chatMsgEntity1 = adMsgs.get(i);
						for(int j = i+1;j<adMsgs.size();j++){
							 ChatMsgEntity chatMsgEntity2 = adMsgs.get(j);
							 // For two received messages with the same msg id, the earlier one is
							 // dropped from the list and its database row is deleted by date.
							 // Received cached messages must therefore have a non-null msg id.
							 if(!chatMsgEntity1.isOurSelf()&&!chatMsgEntity2.isOurSelf()&&chatMsgEntity1.getMsgid().equals(chatMsgEntity2.getMsgid())){
                                 adMsgs.remove(chatMsgEntity1);
							    ContactDetailHelper.getInstance().deleteItem(ContextDTO.getCurrentUserId(),chatMsgEntity1.getDate(),sceneType);
								 }
							
						}
					}
					
					// Applied to the whole batch before display.
					AdChatAdapter.setMessageDate(adMsgs);
					for (ChatMsgEntity chatMsgEntity : adMsgs) {
						int width = 100;
						if (!chatMsgEntity.isOurSelf()) {
							width = -1;
							// Received cached messages go through goldSubLedger as well, which
							// only acts on unread type -1 ones.
							goldSubLedger(chatMsgEntity);
						}
						
						if(!TextUtils.isEmpty(chatMsgEntity.getImg())){
							ImageLoader.getInstance(AdvertisiterChatActivity.this).preLoadImage(chatMsgEntity.getImg(), width , -1);
						}else if(!TextUtils.isEmpty(chatMsgEntity.getLocalPath())){
							ImageLoader.getInstance(AdvertisiterChatActivity.this).preLoadImage(chatMsgEntity.getLocalPath(), width, -1);
						}
					}
					FaceConversionUtil.preLoadEmoji(mContext, adMsgs);
					// The newest cached message marks the conversation as read, stamped with this
					// screen's userStatus and messageId.
					NewlyContactsDto session = getSession(adMsgs.get(adMsgs.size() - 1));
    				session.setUserStatus(userStatus);
    				session.setMsgId(messageId);
					NewlyContactsHelper.getInstance().updateRead(session);
				}
			}
			
			@Override
			public void success() {
				super.success();
				if(!isFinishing()){					
					dismissDialog(LOADING);
					adapter.notifyAddChatData(adMsgs);
					updateLastData();
					// Selecting the position equal to the count moves the list to its last row.
					mListViewAdChat.setSelection(adapter.getCount());
				}
			}
			
			@Override
			public void fail(String errorMessage) {
				if(!isFinishing()){					
					dismissDialog(LOADING);
					super.fail(errorMessage);
				}
			}
		};
		
		mExcutor.appendTask(task);
		
	}
	
	/**
	 * Gold amounts waiting to be shown. Ledger callbacks add to it; the SHOW_GOLD_NUM handler and
	 * hasMessage remove from it.
	 */
	private List<Integer> golds = new ArrayList<Integer>();
	/**
	 * Acts only on received, unread messages of type -1. The request sends anonymous = not logged
	 * in, together with the msg id, user id and app id. A positive result is queued and shown at
	 * once unless the keyguard restricts input; zero, negative and failed results are ignored.
	 */
	private void goldSubLedger(final ChatMsgEntity chatMsgEntity){
		if(!chatMsgEntity.isOurSelf() &&  !chatMsgEntity.isRead() ){ //如果没读过
			if(chatMsgEntity.getType() == -1){ //如果是图文类型
				GoldSubLedgerReqDTO goldSubLedgerReqDTO = new GoldSubLedgerReqDTO();
				GoldSubLedgerReqDTO.GoldSubLedgerDTO dto = goldSubLedgerReqDTO.new GoldSubLedgerDTO();
				goldSubLedgerReqDTO.setDto(dto);
				dto.setAnonymous(! ILoginService.getIntance().isUserLogin());
				dto.setMsgId(chatMsgEntity.getMsgid());
				dto.setUserId(ContextDTO.getCurrentUserId());
				dto.setAppId(AppSystem.getInstance().getAppId());
				mExcutor.addTask(new GoldSubLedgerTask(goldSubLedgerReqDTO,new ICallBack<Integer>() {
					
					@Override
					public void success(Integer t) {
						if(t > 0){ //表示有收入
							golds.add(t);
							if( ! mKeyguardManager.inKeyguardRestrictedInputMode()){
       							mHandler.sendEmptyMessage(SHOW_GOLD_NUM);
							}
						}
					}
					
					@Override
					public void fail(Integer t) {
						
					}
				}, chatMsgEntity));
			}
		}
		
	}

	/**
	 * Uses the date of the oldest loaded message (index 0) as the paging cursor, or null when the
	 * list is empty, and asks for 10. The header spinner is stopped on success and on failure; an
	 * empty page shows a "no more data" toast.
	 */
	private void getMoreData() {
		Date date = null;
		if (adapter.getCount() > 0) {
			date = adapter.getList().get(0).getDate();
		}
		String appId = AppSystem.getInstance().getAppId();
		mExcutor.appendTask(new LoadMoreTask(appId,otherSideId, contactDTO != null ? contactDTO.getToADUserId() : null, userStatus,sceneType, date, 10, new ICallBack<List<ChatMsgEntity>>() {
			
			@Override
			public void success(List<ChatMsgEntity> t) {
				mRefreshView.onHeaderRefreshComplete(new Date());
				if (t != null && t.size() > 0) {
					adapter.notifyAddChatData(t);
					updateLastData();
				} else {
					mToast.showToastShort(getString(R.string.str_no_more_data));
				}
			}

			@Override
			public void fail(List<ChatMsgEntity> t) {
				mRefreshView.onHeaderRefreshComplete(new Date());
			}
		}));
	}

	/**
	 * Requires contactDTO and the message's ContactDTO to be non-null. In userStatus 1 the message
	 * is addressed with the contact's own toADUserId and userAppId. Otherwise an empty toADUserId
	 * falls back to adServiceDTO's user id, and an empty app id becomes null. With no network the
	 * message is marked failed (comMeg 2, status 2), saved, redrawn and a no-network toast is
	 * shown.
	 */
	public void sendMessage(ChatMsgEntity msgEntity){
		if(NetStatus.hasNet(mContext)){
			String toADUserId = contactDTO.getToADUserId();
			// 从互动消息进入，使用xns多链接
			if(userStatus == 1){
				msgEntity.getContactDTO().setToADUserId(toADUserId);
				msgEntity.getContactDTO().setUserAppId(contactDTO.getUserAppId());
				msgEntity.setUserStatus(1);
				sendNetMessage(msgEntity);
			}else{
				if(TextUtils.isEmpty(toADUserId) && adServiceDTO != null){
					toADUserId = adServiceDTO.getUserid();
				}
				
				String appId = null;
				if(! TextUtils.isEmpty(contactDTO.getUserAppId())){
					appId = contactDTO.getUserAppId();
				}
				msgEntity.getContactDTO().setToADUserId(toADUserId);
				msgEntity.getContactDTO().setUserAppId(appId);
				sendNetMessage(msgEntity);
			}
		}else{
			msgEntity.setComMeg(2);
			msgEntity.setStatus(2);
			AdvertisiterDBOperator.getInstance().updateChatMsgItemStatus(msgEntity);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					adapter.notifyChatDataSetChanged();
				}
			});
			mToast.showToastShort(getString(R.string.nonet));
		}
	}
	/**
	 * 通知MsgListView更新最后一条信息
	 */
	/**
	 * 聊天记录的最后一条同步到消息列表
	 */
	private void updateLastData(){
		// Pushes the newest adapter item to the conversation list; does nothing when the list is
		// empty.
		if(adapter.getCount() > 0){
			notifyMsgList(adapter.getList().get(adapter.getCount() - 1));
		}
	}
	
	private void notifyMsgList(ChatMsgEntity chatMsgEntity){
		NewlyContactsDto contactsDto = getSession(chatMsgEntity);
		EventHandler.notifyEvent(EventHandler.Event.onAdListChatChanged, contactsDto);
	}
	
	/**
	 * Marks the entity with comMeg 1 and posts a 20 s timeout that sets comMeg 2, saves it, toasts
	 * "send timeout" and removes its own map entry. A missing msg id is generated here. The
	 * timeout and the entity are both stored under that id so that sendCallBack can cancel the
	 * timeout when the acknowledgement arrives.
	 */
	private void sendNetMessage(final ChatMsgEntity entity){
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				entity.setComMeg(1);
				adapter.notifyChatDataSetChanged();
			}
		});
		
		Runnable delayCallBack = new Runnable() {
			@Override
			public void run() { 
				entity.setComMeg(2);
				adapter.notifyChatDataSetChanged();
				AdvertisiterDBOperator.getInstance().updateChatMsgItemStatus(entity);
				mToast.showToastShort("发送超时");
				delayCallBackMap.remove(entity.getMsgid());
			}
		};
		mHandler.postDelayed(delayCallBack, 20000 );
		
		if(entity.getContactDTO() != null){
			MessageBody messageBody = new MessageBody();
			String msgId = null;
			if(TextUtils.isEmpty(entity.getMsgid())){
				msgId = GUID.getGUID();
				entity.setMsgid(msgId);
			}else{
				msgId = entity.getMsgid();
			}
			
			delayCallBackMap.put(msgId, delayCallBack);
			sendEntityMap.put(msgId, entity);
			
			// 发送信息 -----开始----------
			messageBody.setDate(entity.getDate().getTime());
			messageBody.setFromid(ContextDTO.getCurrentUserId());
			messageBody.setSoundtime(entity.getSoundTime());
			messageBody.setMessage(entity.getMessage());
			messageBody.setUrl(entity.getUrl());
			messageBody.setType(entity.getType());
			messageBody.setIconPath(setting.getVisitorHead(ContextDTO.getCurrentUserId()));
			messageBody.setUserName(setting.getVisitorName(ContextDTO.getCurrentUserId()));
			messageBody.setMsgId(msgId);
			messageBody.setId(contactDTO.getUserid());
			// The body's source flag is 0 for userStatus 1 and 1 for userStatus 0.
			if(userStatus == 1){
				messageBody.setSource(0);
			}else{
				messageBody.setSource(1);
			}
			
			String msg = GsonUtil.format(messageBody);
			// 拼接消息命令参数
			HashMap<String, String> cmd = new HashMap<String, String>();
			try {
				String adUserId = entity.getContactDTO().getUserAppId();
				String appId = AppSystem.getInstance().getAppId();
				cmd.put("xns", "XNS_CHAT_MSG");
				cmd.put("cmd", "Business_Send_Msg");
				cmd.put("fromuid", ContextDTO.getCurrentUserId());
				cmd.put("touid", entity.getContactDTO().getToADUserId());
				if(!TextUtils.isEmpty(adUserId)){
					cmd.put("appid", adUserId);
				}
				cmd.put("ProductType", "4");
				cmd.put("ProductSecondType", "2");
				cmd.put("msgid", msgId);
				cmd.put("fromAppid", appId);
				sendMessage(cmd, msg);
			} catch (Exception e) {
				e.printStackTrace();
				sendEntityMap.remove(msgId);
				delayCallBackMap.remove(entity.getMsgid());
				entity.setComMeg(2);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						adapter.notifyChatDataSetChanged();
					}
				});
			}
		}
	}
	
	/**
	 * A null current user id is sent as "". On a socket exception only the timeout map entry named
	 * by the command's msgid is removed; the message state is not changed here.
	 */
	public static void sendMessage(HashMap<String, String> cmd, String msg){
		try {
			String userId = ContextDTO.getCurrentUserId();
			if( userId== null){
				userId="";
			}
			SocketApi.getInstance(AppSystem.getInstance().getContext()).sendMessage(userId, AppSystem.getInstance().getAppId(), cmd, msg);
		} catch (Exception e2) {
			delayCallBackMap.remove(cmd.get("msgid"));
		}
	}
	
	/**
	 * Static so the static sendMessage can reach it, which also makes it shared by every instance
	 * of this activity. Keys are msg ids.
	 */
	private static Map<String, Runnable> delayCallBackMap = new HashMap<String, Runnable>();
	/**
	 * Messages in flight by msg id, looked up when an acknowledgement arrives.
	 */
	private Map<String,ChatMsgEntity> sendEntityMap = new HashMap<String,ChatMsgEntity>();
	
	/**
	 * obj[0] is a msg id and obj[1] "1" means success, with obj[2] the server Date. Success sets
	 * that date and comMeg 1 and cancels the pending timeout; any other value sets comMeg 2.
	 * Unknown ids are ignored. The result is saved, then the list and the conversation list are
	 * refreshed on the main thread.
	 */
	private SquareMessageHandler.CallBack sendCallBack = new SquareMessageHandler.CallBack() {
		
		@Override
		public void callBack(Object... obj) {
			final ChatMsgEntity entity = sendEntityMap.get(obj[0]);
			if (entity != null) {
				if ("1".equals(obj[1])) {
					Date date = (Date) obj[2];
					entity.setDate(date);
					entity.setComMeg(1);
					mHandler.removeCallbacks(delayCallBackMap.remove(entity.getMsgid()));
				}else{
					entity.setComMeg(2);
				}
				AdvertisiterDBOperator.getInstance().updateChatMsgItemStatus(entity);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						adapter.notifyChatDataSetChanged();
						updateLastData();
					}
				});
			}
			
		}
	};
	
	/**
	 * 录音
	 */
	ISoundRecordHandler soundRecordHandler=new ISoundRecordHandler() {
		
		@Override
		public void dealSoundRecord(int stauts) {
			mHandler.sendEmptyMessage(stauts);
		}
	};

	/**
	 * Only the single-message variant does anything; the list variant is empty.
	 */
	private FaceRelativeView.SendMessCall sendMessageCallBack = new FaceRelativeView.SendMessCall() {

		@Override
		public void msgCall(List<ChatMsgEntity> charMsgEntitys) {
		}

		@Override
		public void msgCall(final ChatMsgEntity msg) {
			if(adServiceDTO == null && userStatus != 1){
				mToast.showToastShort("获取红包客服失败");
				return ;
			}
			
			Date date = new Date();
			msg.setDate(date);
			msg.setSceneType("20e19515-81a9-4e43-9c62-5fb3dd4e3895");
			ContactDTO contactDTO2 = new ContactDTO();
			contactDTO2.setMsgId(contactDTO.getMsgId());
			if (ILoginService.getIntance().isUserLogin()) {
				contactDTO2.setName(ContextDTO.getUserName());
			}else{
				contactDTO2.setName("手机网友");
			}
			contactDTO2.setName(contactDTO.getName());
			contactDTO2.setUrl(contactDTO.getUrl());
			contactDTO2.setUserid(otherSideId);
			
			if(userStatus == 1){
				contactDTO2.setToADUserId(AdvertisiterChatActivity.this.contactDTO.getToADUserId());
			}else{
				contactDTO2.setToADUserId(adServiceDTO.getUserid());
			}
			
			msg.setContactDTO(contactDTO2);
			msg.setUserid(ContextDTO.getUserId());
			msg.setComMeg(0);
			msg.setStatus(0);
			// The id is assigned here, so sendNetMessage reuses it rather than generating one.
			msg.setMsgid(GUID.getGUID());
			msg.setMessageType(2);
			msg.setUserStatus(userStatus);
			String uploadGuid = GUID.getGUID();
			msg.setUploadGuid(uploadGuid);
			String back = msg.getMessage();
			if (msg.getType() == 1
					&& back != null && back.contains("[") && back.contains("]")) {
				SpannableString spanString = FaceConversionUtil.getInstace()
						.getExpressionString(mContext,
								back);
				msg.setSpannableString(spanString);
			}
			
			adapter.notifyAddChatData(msg);
			updateLastData();
			// Scrolls to the end 30 ms later rather than immediately.
			mHandler.postDelayed(new Runnable() {
				public void run() {
					mListViewAdChat.setSelection(adapter.getCount());
				}
			}, 30);
			
			mExcutor.appendTask(new ContactDetailThread(msg));
			try {
				// If cloning throws, the exception is only printed and the conversation table gets
				// no row for this message.
				NewlyContactsHelper.getInstance().insert((ChatMsgEntity)msg.clone());
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			sendMsgExcutor.executeTaskIfNotExist(new BaseTask() {
				@Override
				public void doTask() throws JHException {
					sendData(msg,null);
				}
			});
		}
	
	};
	
	/**
	 * position indexes the adapter list directly; the chosen item is remembered for the dialog
	 * buttons.
	 */
	private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
				long id) {
			delChatMsgEntity = adapter.getList().get(position);
			showDialog(ITEM_DIALOG);
			return true;
		}
	};
	
	/**
	 * Success replaces adServiceDTO with the looked-up contact; failure leaves it unchanged, which
	 * after onNewIntent means null.
	 */
	private ICallBack<ContactDTO> getAdServiceCallBack = new ICallBack<ContactDTO>() {
		
		@Override
		public void success(ContactDTO t) {
			adServiceDTO = t;
		}
		
		@Override
		public void fail(ContactDTO t) {
		}
	};
	
	/**
	 * 设置状态消息内容
	 */
	private ChatMsgEntity adMsg2ChatEntity(AdvertiseMessageDto msgDto) {
		ChatMsgEntity entity = new ChatMsgEntity();
		AdvertiseMessageDto.MessageDetal msgDetal = msgDto.getContent().get(0);
		entity.setComMeg(2);
		entity.setContactDTO(contactDTO);
		if (msgDto.getDate() == null) {
			entity.setDate(new Date());
		} else {
			entity.setDate(msgDto.getDate());
		}
		entity.setImg(msgDetal.getImg());
		entity.setMessage(msgDetal.getText());
		entity.setMessageType(2);
		entity.setMsgid(msgDto.getMsgid());
		entity.setOurSelf(false);
		entity.setRead(msgDto.isRead());
		entity.setComMeg(1);
		entity.setStatus(1);
		entity.setUrl(msgDetal.getUrl());
		entity.setUserid(ContextDTO.getCurrentUserId());
		entity.setSceneType(msgDto.getSceneType());
		entity.setType(msgDto.getType());
		entity.setUserStatus(msgDto.getUserStatus());
		return entity;
	}
	
	private void clearNotification() {
	}
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		switch (id) {
		case ITEM_DIALOG:
			itemDialog = new Dialog(mContext, R.style.process_dialog);
			View contentView = View.inflate(mContext,
					R.layout.cc_dialog_del_top_layout, null);
			title = (TextView) contentView.findViewById(R.id.tv_title);
			copyCharacter = (TextView) contentView.findViewById(R.id.tv_top);
			copyCharacter.setOnClickListener(this);
			deleteItem = (TextView) contentView.findViewById(R.id.tv_delete);
			deleteItem.setOnClickListener(this);
			itemDialog.setContentView(contentView);
			itemDialog.setCanceledOnTouchOutside(true);
			title.setText("信息选项");
			copyCharacter.setText("复制");
			deleteItem.setText("删除");
			itemDialog.show();
			return itemDialog;
		case CONFIRM_DIALOG:
			AlertView view3 = new AlertView(mContext);
			view3.setTitle(R.string.str_delete);
			view3.setContent("确定删除此条聊天记录?");
			view3.setCanceledOnTouchOutside(true);
			view3.setOnConfirmListener(new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ContactDetailHelper.getInstance().deleteItem(ContextDTO.getCurrentUserId(), delChatMsgEntity.getDate(),sceneType);
					// The index is taken before removal, so updateHomeMsgList can tell whether the
					// deleted item was the last one. For example, deleting index 4 of 5 leaves a
					// count of 4, which equals the index.
					int index = adapter.getList().indexOf(delChatMsgEntity);
					adapter.notifyDelData(delChatMsgEntity);
					updateHomeMsgList(index);
				}
			});
			view3.show();
			return confirmDialog;
		case LOADING:
			progressDialog = new ProgressDialog(mContext, "正在加载");
			return progressDialog;
		}
		return null;
	}
	
	/**
	 * Uses the new last message, or the deleted entity with empty text and type 1 when nothing is
	 * left, and mutates it. Its contact is rebuilt from this screen's fields and it is inserted
	 * into the conversation table; an insert exception is only printed. The conversation list
	 * event fires only when the deleted item had been the last one.
	 */
	private void updateHomeMsgList(int index){
		ChatMsgEntity msgEntity = delChatMsgEntity;
		if(adapter.getCount() > 0){
			msgEntity = adapter.getList().get(adapter.getCount() - 1);
		}else{
			msgEntity.setMessage("");
			msgEntity.setType(1);
		}
		
		ContactDTO msgContactDTO = new ContactDTO();
		msgContactDTO.setName(contactDTO.getName());
		msgContactDTO.setUrl(contactDTO.getUrl());
		msgContactDTO.setUserid(otherSideId);
		msgEntity.setContactDTO(msgContactDTO);
		msgEntity.setUserid(ContextDTO.getCurrentUserId());
		msgEntity.setUserStatus(userStatus);
		if(userStatus == 1){
			msgEntity.getContactDTO().setToADUserId(contactDTO.getToADUserId());
			msgEntity.getContactDTO().setUserAppId(contactDTO.getUserAppId());
		}else if(adServiceDTO != null){
			msgEntity.getContactDTO().setToADUserId(adServiceDTO.getUserid());
		}
		msgEntity.setRead(true);
		try {
			NewlyContactsHelper.getInstance().insert(msgEntity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(index == adapter.getCount()){
			NewlyContactsDto contactsDto = getSession(msgEntity);
			contactsDto.setMsgId(messageId);
			contactsDto.setUserStatus(userStatus);
			EventHandler.notifyEvent(EventHandler.Event.onAdListChatChanged, contactsDto);
		}
	}
	@SuppressWarnings("deprecation")
	public static void copy(String content, Context context) {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(content.trim());
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MessageManager.getInstance().removeHandler(this);
		PrecisionMessageHandler.getInstance().removeObserver(this);
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		ContactActivityManager.removeActivity(this);
		if(fromType == 1){
			try {
				String mHomePaper = setting.getMsgHomePaper();
				Class<?> clzz = Class.forName(mHomePaper);
				Intent intent = new Intent(mContext, clzz);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mContext.startActivity(intent);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == copyCharacter) {
			if(TextUtils.isEmpty(delChatMsgEntity.getMessage()) || delChatMsgEntity.getType() == 3){
				mToast.showToastShort("图片不能复制");
			}else{
				copy(delChatMsgEntity.getMessage(), mContext);
				mToast.showToastShort("复制成功");
			}
			dismissDialog(ITEM_DIALOG);
		} else if (v == deleteItem) {
			showDialog(CONFIRM_DIALOG);
			dismissDialog(ITEM_DIALOG);
		} else if (v == cancleBt) {
			dismissDialog(CONFIRM_DIALOG);
		}else if(mTvToBottom == v){
			if(adapter.getCount() > 0){
			mListViewAdChat.setSelection(adapter.getCount());
			}
		}
	}
	
	/**
	 * 发送各种数据
	 */
	public void sendData(ChatMsgEntity charMsgEntity,final AdReplyReqDTO req) {
		sendMsgExcutor.executeTaskIfNotExist(new BaseTask() {
			@Override
			public void doTask() throws JHException {
				sendDataTask(charMsgEntity);
			}
		});
	}

	/**
	 * 在子线程中发送数据
	 */
	private void sendDataTask(ChatMsgEntity chatEntity) {
		AdvertisiterDBOperator.getInstance().updateChatMsgItemStatus(chatEntity);
		String photoPath = chatEntity.getLocalPath();
		String fileName = "";
		if (!TextUtils.isEmpty(photoPath)) {
			fileName = photoPath.substring(photoPath.lastIndexOf("/") + 1);
		}
		// 语音条目和图片类型
		if (((chatEntity.getType() == 2) || chatEntity.getType() == 3)
				&& chatEntity.isOurSelf()) {
				chatEntity.setMessage(photoPath);
				chatEntity.setImg(chatEntity.getImg());
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						adapter.notifyChatDataSetChanged();
						updateLastData();
					}
				});
				if (chatEntity.getStatus() != 1) {
					UpLoadService.getInstance().syncRetryUploadTask(photoPath, fileName, chatEntity.getUploadGuid(), new UploadListener() {

						@Override
						public void success(String sourcePath, String uploadResultSrc) {
							chatEntity.setMessage(uploadResultSrc);
							chatEntity.setStatus(1);
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									adapter.notifyChatDataSetChanged();
								}
							});
							sendMessage(chatEntity);
						}

						@Override
						public void setUploadedSize(float size) {

						}

						@Override
						public void setUpAllSize(float size) {

						}

						@Override
						public void failed(String filePath,Exception e) {
							chatEntity.setComMeg(2);
							chatEntity.setImg(photoPath);
							chatEntity.setStatus(2);
							mToast.showToastShort(getString(R.string.send_fail));
							AdvertisiterDBOperator.getInstance().updateChatMsgItemStatus(chatEntity);
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									adapter.notifyChatDataSetChanged();
								}
							});
						}

					});
				}else{ 
					sendMessage(chatEntity);
				}	
		} else {
			sendMessage(chatEntity);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		contactDTO = (ContactDTO) intent.getSerializableExtra("ContactDTO");
		
		if(null != contactDTO ){
			otherSideId = contactDTO.getUserid();
			messageId = contactDTO.getMsgId();
			adapter.setMessageId(messageId);
		}
		adServiceDTO = null;
		if(contactDTO != null && ! TextUtils.isEmpty(contactDTO.getToADUserId()) && userStatus == 0){
			adServiceDTO = contactDTO;
		}
		ADServiceDto dto = new ADServiceDto();
		ADServiceDto.ADServiceReqDto req = dto.new ADServiceReqDto();
		dto.setDto(req);
		req.setBusinessId(otherSideId);
		req.setProductType("4");
		req.setProductSecondType("2");
		req.setCustomerId(ContextDTO.getCurrentUserId());
		String employeeId = contactDTO != null ? contactDTO.getToADUserId() : null;
		req.setEmployeeId(TextUtils.isEmpty(employeeId) ? "" : employeeId);
		mExcutor.appendTask(new ReqADServiceTask(dto, getAdServiceCallBack));
		String name = contactDTO != null ? contactDTO.getName() : null;
		if(!TextUtils.isEmpty(name)){
			mActionBar.setTitle(name);
		}
		adapter.notifyDelData();
		showCache();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        NotificationUtilAdviews.getInstance().cancelNotification();
		setting.setHasNewMessage(ContextDTO.getCurrentUserId(), false);
			mHandler.sendEmptyMessage(SHOW_GOLD_NUM);
		AdvertisiterListActivity.setAdMsgRead(userStatus, setting);
	}

	@Override
	public boolean onMessage(List<MessageBody> msgList) {
		if(null != msgList ){
			setting.setHasNewMessage(ContextDTO.getCurrentUserId(), false);
			AdvertisiterListActivity.setAdMsgRead(userStatus, setting);
			MessageBody messageBody = msgList.get(0);
			String fromId = messageBody.getFromid();
			// from:和当前聊天方一致 && source:与当前状态一致（互动或新增消息）
			if (null != fromId && fromId.equals(otherSideId) && messageBody.getSource() == userStatus) {
				ChatMsgEntity chatMsgEntity = PrecisionMessageHandler.initChatMsgEntity(messageBody);
				String message = chatMsgEntity.getMessage();
				if(!TextUtils.isEmpty(message) && message.contains("[") && message.contains("]")){
					SpannableString spanString = FaceConversionUtil.getInstace().getExpressionString(mContext, chatMsgEntity.getMessage().toString());
					chatMsgEntity.setSpannableString(spanString);
				}
				if(chatMsgEntity.getType() == 2){
					adapter.downloadSound(chatMsgEntity, 0, SoundRecordingView.getSoundPath(mContext));
				}
				notifyMsgList(chatMsgEntity);
				updateReceiveMsg(chatMsgEntity);
			}
		}
		return false;
	}
	
	/**
	 * Always runs on the main thread, directly when already there and posted otherwise. It appends
	 * the message and marks the conversation read in the background. It then follows the message
	 * to the end only if the end was in view; otherwise it raises the unread badge.
	 */
	private void updateReceiveMsg(final ChatMsgEntity chatMsgEntity){
		Runnable task = new Runnable() {
			@Override
			public void run() {
				adapter.notifyAddChatData(chatMsgEntity);
				updateLastData();
				final NewlyContactsDto session = getSession(chatMsgEntity);
				session.setUserStatus(userStatus);
				session.setMsgId(messageId);
				mExcutor.appendTask(new BaseTask() {
					@Override
					public void doTask() throws JHException {
						NewlyContactsHelper.getInstance().updateRead(session);
					}
				});
				int firstVisiblePosition = mListViewAdChat.getFirstVisiblePosition();
				int visiblePosition = mListViewAdChat.getChildCount();
				// The count already includes the new message. For example, with 21 items, first
				// visible 13 and 7 rows, 13 + 7 == 20, so the list scrolls to the end after 300
				// ms.
				if(firstVisiblePosition + visiblePosition ==  adapter.getCount()-1){
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mListViewAdChat.setSelection(adapter.getCount());
						}
					}, 300);
				}else{
					notReadCount++;
					mTvToBottom.setVisibility(View.VISIBLE);
					// The badge text is capped, so 120 unread shows "99".
					if(notReadCount > 99){
						mTvToBottom.setText("99");
					}else{
					mTvToBottom.setText( notReadCount + "");
					}
				}
			}
		};
		long threadId = Thread.currentThread().getId();
		long mainThreadid = getMainLooper().getThread().getId();
		if( threadId == mainThreadid){
			task.run();
		}else{
			new Handler(getMainLooper()).post(task);
		}
	}
}
