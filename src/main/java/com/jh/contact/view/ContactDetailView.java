/*
 * Chat screen for a one-to-one or group (square) conversation: it reads the conversation's
 * parameters from the host Activity's Intent, builds the message list, input bar and recording
 * view, and loads messages from the local database or the server. The constructors run initView
 * before initData because initData relies on the fields and the adapter that initView sets up.
 * Every message shown, whether typed, recorded, shared or received, passes through sendMessCall.
 * That callback updates mAdapter, queues database writes on the shared ConcurrenceExcutor, and
 * refreshes the NewlyContactsHelper session row through getSession plus an onChatChanged event.
 * Pull-down refresh pages older messages, and a long-press dialog plus a multi-select bar drive
 * copy and delete.
 */
package com.jh.contact.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jh.app.util.BaseActivity;
import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.about.view.PullToRefreshView;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.dialog.ProgressDialog;
import com.jh.common.image.ImageLoader;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.jh.contact.ContactDetailActivity;
import com.jh.contact.adapter.ChatMsgAdapter;
import com.jh.contact.ccp.activity.ActivityManager;
import com.jh.contact.domain.ChatMsgEntity;
import com.jh.contact.domain.ContactDTO;
import com.jh.contact.domain.InitializedData;
import com.jh.contact.domain.NewlyContactsDto;
import com.jh.contact.domain.ProductInfo;
import com.jh.contact.domain.ReqHistoryChatDTO;
import com.jh.contact.framework.EventHandler;
import com.jh.contact.group.utils.UserShutUpStateManager;
import com.jh.contact.model.db.ContactDetailHelper;
import com.jh.contact.model.db.MultiMediaLocalMappingHelper;
import com.jh.contact.model.db.NewlyContactsHelper;
import com.jh.contact.service.IAudioCallBack;
import com.jh.contact.service.IContactComponentService;
import com.jh.contact.service.IOnBackPressed;
import com.jh.contact.task.GetSquareHistoryChatTask;
import com.jh.contact.task.ICallBack;
import com.jh.contact.task.LoadMoreTask;
import com.jh.contact.util.AdvertiseSetting;
import com.jh.contact.util.AudioTool;
import com.jh.contact.util.ContactDetailThread;
import com.jh.contact.util.DateUtil;
import com.jh.contact.util.FaceConversionUtil;
import com.jh.contact.util.ISoundRecordHandler;
import com.jh.contact.util.NetUtils;
import com.jh.exception.JHException;
import com.jh.publicContactinterface.model.MessageBody;
import com.jh.util.GUID;
import com.jh.util.GsonUtil;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * The class listens for its own clicks (the copy, delete, multi-select and jump-to-bottom views)
 * and for the pull-to-refresh header, and onClick tells those sources apart by comparing view
 * references.
 */
@SuppressLint("NewApi")
public class ContactDetailView extends LinearLayout implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener {
	/**
	 * Per-user persisted settings used here for group welcome text, topic read flags, the last
	 * product info sent per scene, and whether a news item was already sent.
	 */
	private AdvertiseSetting setting = AdvertiseSetting.getInstance();
	
	/**
	 * AUTOSATRTMAKE, AUTOSTOPMAKE and AUTOCANCALMAKE are the state codes that mHandler forwards as
	 * Message.what values, and they select the branch taken in handler.
	 */
	private int AUTOSATRTMAKE = 6;
	/**
	 * Page size for server group history requests; the local group cache fallback asks for 20 rows
	 * and one-to-one paging asks for 10.
	 */
	private int HISTORY_PAGE_SIZE = 50;

	private ProductInfo productInfo;
	/**
	 * proEntity (type 60 product card) and sayHelloEntity (welcome text) are built in initData
	 * only when toUserStatus is 1, and proEntity also needs business-CS mode and a product_info
	 * extra. newsEntity (type 70) is built only when a news_summary extra parses; otherwise these
	 * stay null.
	 */
	private ChatMsgEntity proEntity;
	private ChatMsgEntity sayHelloEntity;
	private ChatMsgEntity newsEntity;
	private int AUTOSTOPMAKE = 8;
	private int AUTOCANCALMAKE = 12;
	/**
	 * 是否是商家客服
	 */
	private boolean isContactBusinessCS;
	/**
	 * Read from the "to_user_status" extra, default 0. A value of 1 enables the welcome and
	 * product card, selects the status-1 database query and delete paths, and is stamped on every
	 * outgoing message.
	 */
	private int toUserStatus;
	/**
	 * Messages added while the list was not scrolled to the bottom. The scroll listener resets it
	 * once the bottom is visible, and sendChatMsgEntity shows it on mTvToBottom.
	 */
	private int notReadCount = 0;
	/**
	 * Static, so it is shared by every instance. When set, confirming the login prompt calls it
	 * instead of exiting and opening the login screen.
	 */
	private static IContactComponentService.OnCCPLogoutListener mCCPLogoutListener;

	// 欢迎语
	private String sayHello;
	private String sayHelloTime;
	private String squareId;
	private String squareName;
	private String sceneName;
	private String sceneType;
	private String newsSummaryJson;
	/**
	 * Paging cursor for server group history: the id and date sent with the next request. Empty
	 * means it is still unset, and getHistorySquareChat then seeds it from the adapter.
	 */
	private String historyMsgId = "";
	private Date historyDate = new Date();
	/**
	 * Defaults to true when the extra is missing. It decides whether group messages carry the
	 * current app id or an empty squareAppId.
	 */
	private boolean isSpecialApp;
	/**
	 * Set only for business-CS chats with toUserStatus 1. The first outgoing message then also
	 * sends a copy of the product card and clears the flag, so this happens once per view.
	 */
	private boolean isFirstMessage;

	private LayoutInflater inflater;
	/**
	 * Marked volatile because it is read from task callbacks and runnables as well as from the
	 * constructing code.
	 */
	private volatile ListView listView;
	private FaceRelativeView faceRelativeView;
	private SoundRecordingView recordingView;
	/**
	 * Public so collaborators can reach the adapter directly; it is created in initView and used
	 * by almost every method below.
	 */
	public ChatMsgAdapter mAdapter;
	private View view;
	private ContactDTO contactDto;
	private InitializedData initializedData;// 所有界面和对应标签跳转和初始化数据实体

	private Context context;

	private PullToRefreshView pullRefreshView;
	private ProgressDialog progressDialog;
	private BaseToastV mToast;
	private ConcurrenceExcutor excutor;
	/**
	 * First-page rows: getFristPage's doTask fills this field and its success step merges it into
	 * the adapter.
	 */
	List<ChatMsgEntity> entitiess;
	private TextView mTvToBottom;
	/**
	 * Created once on the first group history refresh and reused afterwards. It reads only fields,
	 * so later requests see the current cursor.
	 */
	private ICallBack<List<MessageBody>> callBack;
	private boolean hidFaceRelativeView;

	/**
	 * The long-press options dialog and its text views are built lazily on the first long press
	 * and then reused. copyCharacter's tag carries the pressed list position.
	 */
	private Dialog alertDialog;
	private TextView title, copyCharacter, deleteAll, moreSelect;
	/**
	 * Bottom bar for multi-select copy and delete. It is shown in place of faceRelativeView while
	 * the adapter is in multi-select mode, and the two views swap back on exit.
	 */
	private View mvMoreSelect;
	private TextView mvMoreCopy, mTvMoreDelete;
	private ClipboardManager cmb;
	private MyChatLayoutView chatLayout;

	/**
	 * The host must be a ContactDetailActivity, because this cast fails otherwise. Other methods
	 * also cast getContext() to BaseActivity and Activity and read its Intent.
	 */
	public ContactDetailView(Context context) {
		super(context);
		this.context = (ContactDetailActivity) context;
		initView();
		initData();
	}

	/**
	 * Layout-inflation constructor. It keeps the context uncast, but initView still casts it to
	 * Activity to read the Intent.
	 */
	public ContactDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
		initData();
	}

	public FaceRelativeView getFaceRelativeView() {
		return faceRelativeView;
	}
	/**
	 * Handed to the host through getOnBackPressed. It marks the newest non-notice message read,
	 * stores it, and queues the session read update while firing onChatChanged at once. If
	 * multi-select is active, it leaves that mode and returns false to signal that the press was
	 * consumed; otherwise it returns true.
	 */
	private IOnBackPressed onBackPressed = new IOnBackPressed() {

		@Override
		public boolean onBackPressed() {
			boolean isBack = true;
			ChatMsgEntity lastEntity = getLastEntity();
			if (lastEntity != null) {
				lastEntity.setRead(true);
				NewlyContactsHelper.getInstance().insert(lastEntity);
				final NewlyContactsDto dto = getSession(lastEntity);
				if (dto != null) {

					// Only the database read flag runs on the executor; the event below fires
					// immediately with the same dto object.
					excutor.appendTask(new BaseTask() {
						@Override
						public void doTask() throws JHException {
							//把当前通话item标记为已读
							NewlyContactsHelper.getInstance()
									.updateRead(dto);
						}
					});
					EventHandler.notifyEvent(
							EventHandler.Event.onChatChanged, dto);
				}
			}
			if (mAdapter.isMoreSelect()) {
				mAdapter.setMoreSelect(false);
				mvMoreSelect.setVisibility(GONE);
				faceRelativeView.setVisibility(VISIBLE);
				mAdapter.notifyDataSetChanged();
				isBack = false;
			}
			return isBack;
		}
	};

	public IOnBackPressed getOnBackPressed() {
		return onBackPressed;
	}


	public ProgressDialog getProgressDialog() {
		return progressDialog;
	}
	public String getSceneType() {
		return sceneType;
	}

	/**
	 * Also pushes the scene into the adapter. Because mAdapter is created in initView, this is
	 * valid only after construction.
	 */
	public void setSceneType(String sceneType) {
		this.sceneType = sceneType;
		mAdapter.setSceneType(sceneType);
	}

	/**
	 * Replaces the contact used by later queries, deletes and temporary-session names. It does not
	 * rebuild sayHelloEntity or proEntity, which keep the contact they were created with.
	 */
	public void setContactDto(ContactDTO contactDto) {
		this.contactDto = contactDto;
	}

	public void setUpdateSquareName(String updateName) {
		this.squareName = updateName;
	}

	// 私聊获取最后一个非通知类消息实体
	private ChatMsgEntity getLastEntity() {
		// Walks the adapter list from the end and skips type 50 (the group welcome row added in
		// initData) and type 70 (the news card). For example, [welcome(50), text(1), news(70)]
		// yields the text message. It returns null for an empty list or when every row is skipped.
		int count = mAdapter.getCount();
		if (count > 0) {
			List<ChatMsgEntity> mEntities = mAdapter.getList();
			for (int i = mEntities.size() - 1; i >= 0; i--) {
				ChatMsgEntity entity = mEntities.get(i);
				if (entity.getType() == 50
						|| entity.getType() == 70) {
					continue;
				} else {
					return entity;
				}
			}

		}
		return null;
	}

	/**
	 * Builds the session summary for a message. A null message gives an empty, non-null dto, and a
	 * message without a ContactDTO gives null, so callers must allow both. For a temporary session
	 * (userStatus 1), the name comes from this view's contactDto scene name, not from the message.
	 */
	public NewlyContactsDto getSession(ChatMsgEntity lastChatEntity) {
		NewlyContactsDto newlyDto = new NewlyContactsDto();
		if (lastChatEntity != null) {
			ContactDTO contactDTO = lastChatEntity.getContactDTO();
			if (contactDTO == null) {
				newlyDto = null;
			} else {
				newlyDto.setDate(lastChatEntity.getDate());
				newlyDto.setRead(true);
				// 临时会话更新聊天对象名称
				if (lastChatEntity.getUserStatus() == 1) {
					newlyDto.setName(contactDto.getSceneName());
				} else {
					newlyDto.setName(contactDTO.getName());
				}
				newlyDto.setHeadsculpture(contactDTO.getUrl());
				newlyDto.setOthersideuserid(contactDTO.getUserid());
				int type = lastChatEntity.getType();
				newlyDto.setMsgType(type);
				newlyDto.setLoginUserId(ContextDTO.getCurrentUserId());
				newlyDto.setSceneType(sceneType);
				if (!TextUtils.isEmpty(squareId)) {
					if (TextUtils.isEmpty(squareName)) {
						// Assigns the fallback to the field itself, so later calls and later
						// outgoing group messages also carry this default name.
						squareName = "群聊";
					}
					newlyDto.setSquareId(squareId);
					newlyDto.setSquareAppId(lastChatEntity.getSquareAppId());
					newlyDto.setSquareName(squareName);
				}
				// The content goes to a different dto slot by type: 1 and 60 go to msgContent, 2
				// to sound, and 3 to img. Any other type leaves the content unset.
				String content = lastChatEntity.getMessage();
				if (type == 1) {
					newlyDto.setMsgContent(content);
				} else if (type == 2) {
					newlyDto.setSound(content);
				} else if (type == 3) {
					newlyDto.setImg(content);
				} else if (type == 60) {
					newlyDto.setMsgContent(content);
				}
				newlyDto.setUserAppId(lastChatEntity.getContactDTO()
						.getUserAppId());
				newlyDto.setUserStatus(lastChatEntity.getUserStatus());
			}
		}
		return newlyDto;
	}

	/**
	 * Both dialog helpers touch progressDialog only while the host activity is neither destroyed
	 * nor finishing, which avoids showing or dismissing a dialog on a dead window.
	 */
	private void dismissDialog() {
		if (getContext() != null
				&& !((BaseActivity) getContext()).isDestory()
				&& !((Activity) getContext()).isFinishing()) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	private void showDialog() {
		if (getContext() != null
				&& !((BaseActivity) getContext()).isDestory()
				&& !((Activity) getContext()).isFinishing()) {
			if (progressDialog != null && !progressDialog.isShowing()) {
				progressDialog.show();
			}
		}
	}

	/**
	 * Reads all conversation extras first, because the rest of the setup (login guards, the
	 * adapter's squareId, toUserStatus) depends on them. It then inflates the layout and
	 * cross-wires the input, recording and chat layout views.
	 */
	@SuppressWarnings("deprecation")
	private void initView() {
		Intent intent = ((Activity) context).getIntent();
		squareId = intent.getStringExtra("squareid");
		squareName = intent
				.getStringExtra("squareName");
		isSpecialApp = intent.getBooleanExtra(
				"isSpecialAppSquare", true);
		isContactBusinessCS = intent.getBooleanExtra(
				"contact_business_cs", false);
		toUserStatus = intent
				.getIntExtra("to_user_status", 0);
		productInfo = (ProductInfo) intent
				.getSerializableExtra("product_info");
		contactDto = (ContactDTO) intent.getSerializableExtra("ContactDTO");
		newsSummaryJson = intent.getStringExtra("news_summary");
		sceneName = intent.getStringExtra("scene_name");
		sceneType = intent.getStringExtra("scene_type");
		sayHello = intent.getStringExtra("welcome_string");
		sayHelloTime = intent
				.getStringExtra("welcome_string_sendtime");
		hidFaceRelativeView = intent.getBooleanExtra(
		"hid_facerelativeview", false);

		progressDialog = new ProgressDialog(getContext(), true);
		inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.cc_contactdetailview, this);
		progressDialog.setMessage(getContext().getString(R.string.loading));
		// The loading dialog stays up until getFristPage's success or fail callback dismisses it.
		showDialog();

		listView = (ListView) this.findViewById(R.id.contactlistview);
		recordingView = (SoundRecordingView) this
				.findViewById(R.id.recordingview);
		faceRelativeView = (FaceRelativeView) this
				.findViewById(R.id.facerelative);
		pullRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		mTvToBottom = (TextView) this.findViewById(R.id.bt_to_bottom);
		chatLayout=(MyChatLayoutView) findViewById(R.id.rl_chat_layout);
		mvMoreSelect = this.findViewById(R.id.more_select);
		mvMoreCopy = (TextView) findViewById(R.id.copy_more);
		mTvMoreDelete = (TextView) findViewById(R.id.delete_more);
		// sendMessCall, longClickListener and mHandler are field initializers, which run before
		// the constructor body, so they are already assigned here.
		faceRelativeView.setSendMessCall(sendMessCall);
		mvMoreCopy.setOnClickListener(this);
		mTvMoreDelete.setOnClickListener(this);

		faceRelativeView.setContactDetailView(this);
		recordingView.setContactDetailView(this);
		callMess = recordingView.getCallMess();
		listView.setOnItemLongClickListener(longClickListener);
		pullRefreshView.setOnHeaderRefreshListener(this);
		pullRefreshView.setNoAddMore(true);
		
		chatLayout.setFaceRelativeView(faceRelativeView);
		faceRelativeView.setSoundRecordingView(recordingView);
		faceRelativeView.setSoundRecordHandler(mHandler);
		recordingView.setFaceRelativeView(faceRelativeView);
		if(hidFaceRelativeView){
			faceRelativeView.setVisibility(GONE);
		}
		if (!TextUtils.isEmpty(squareId)) {
			// 未登录状态下，发表话题，发表语音时，都会弹出提示框
			if (!ILoginService.getIntance().isUserLogin()) {
				View.OnClickListener listener = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!ILoginService.getIntance().isUserLogin()) {
							showLoginDialog();
						}
					}
				};
				// Consumes every touch on the audio button and shows the prompt on ACTION_DOWN, so
				// recording cannot start while logged out. The click listener above re-checks
				// login at click time.
				faceRelativeView.getSendAudio().setOnTouchListener(
						new View.OnTouchListener() {

							@Override
							public boolean onTouch(View v, MotionEvent event) {
								switch (event.getAction()) {
								case MotionEvent.ACTION_DOWN:
									showLoginDialog();
									break;
								}
								return true;
							}
						});
				faceRelativeView.getRelativeFaceeImage().setOnClickListener(
						listener);
				faceRelativeView.getRelativeSend().setOnClickListener(listener);
			}
		}
		initializedData = (InitializedData) intent
				.getSerializableExtra("initialized_data");
		pullRefreshView.setFootViewVisible(false);
		// The adapter gets squareId, toUserStatus and a back-reference to this view. It must exist
		// before initData, which adds rows to it.
		mAdapter = new ChatMsgAdapter(getContext(), squareId);
		mAdapter.setToUserStatus(toUserStatus);
		mAdapter.setContactDetailView(this);
		listView.setAdapter(mAdapter);

		// Stops the adapter's playing animation whenever AudioTool reports that playback started
		// or stopped.
		AudioTool.getInstance().setAudioCallBack(new IAudioCallBack() {

			@Override
			public void startOrStop() {
				mAdapter.stopAnim();
			}
		});
	}

	private void showLoginDialog() {
		AlertView alertView = new AlertView(getContext());
		alertView.setTitle("提示");
		alertView.setContent("请登录后发布信息");
		alertView.setCanceledOnTouchOutside(true);
		alertView.setOkText("登录");
		alertView.setOnConfirmListener(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (mCCPLogoutListener != null) {
					mCCPLogoutListener.OnCCPLogout();
				} else {
					ActivityManager.exit();// 执行登出方法
					LoginActivity.startLogin(context);// 打开登录界面
				}
			}
		});
		alertView.show();
	}

	public static void setmCCPLogoutListener(IContactComponentService.OnCCPLogoutListener listener) {
		mCCPLogoutListener = listener;
	}

	/**
	 * Creates the task executor, then adds the static rows: the group welcome (type 50), the
	 * welcome and product card for toUserStatus 1, and the news card. Only a one-to-one chat loads
	 * its first page here; a group chat fills in through pull-down history.
	 */
	private void initData() {
		excutor = new ConcurrenceExcutor(10);
		if (!TextUtils.isEmpty(squareId)) {
			ChatMsgEntity showTxt = new ChatMsgEntity();//群欢迎语
			showTxt.setType(50);
			// The stored per-group welcome description wins; setting.getTopicWel is used only when
			// that is empty.
			String groupChatWelDes = NewlyContactsHelper.getInstance()
					.getGroupChatWelDes(ContextDTO.getCurrentUserId(), squareId);
			if(TextUtils.isEmpty(groupChatWelDes)){
				groupChatWelDes = setting.getTopicWel(
						ContextDTO.getCurrentUserId(), squareId);
			}
			showTxt.setMessage(groupChatWelDes);
			// Dated at the epoch, so it is older than any real message's date.
			showTxt.setDate(new Date(0));
			mAdapter.notifyAddChatData(showTxt);
		}
		if (toUserStatus == 1) {
			initSayHelloInfo();
			if (isContactBusinessCS) {
				isFirstMessage = true;
				initProductInfo();
			}
		}
		initNewsEntity();
		mToast = BaseToastV.getInstance(getContext());
		mTvToBottom.setOnClickListener(this);
		// While the list flings, image loading and the adapter pause work. When scrolling goes
		// idle, both resume and the list redraws.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// 当不滚动时
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// 停止翻滚的时候。 回调list的更新方法。
					ImageLoader.getInstance(context).setScroll(false);
					mAdapter.setScroll(false);

					if(mAdapter != null){
						mAdapter.notifyDataSetChanged();
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					// 快速滚动时，设置状态为滚动。
					ImageLoader.getInstance(context).setScroll(true);
					mAdapter.setScroll(true);
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// At the bottom when the last visible index reaches the total. For example, first
				// 40 plus 10 visible equals 50 total: the jump button hides and the unread count
				// resets.
				if (firstVisibleItem + visibleItemCount == totalItemCount) { // 判断滚动到底部
					mTvToBottom.setVisibility(View.GONE);
					notReadCount = 0;
				} else {
					if (notReadCount > 0) {
						mTvToBottom.setVisibility(View.VISIBLE);
					}else{
						mTvToBottom.setVisibility(View.GONE);
					}
				}
			}
		});
		if (TextUtils.isEmpty(squareId)) {
			getFristPage();
		}
	}

	/**
	 * 初次加载时查询本地数据库数据
	 */
	public void getFristPage() {
		// doTask loads up to 10 local rows and updates read flags. success merges those rows with
		// the welcome and product card, writes any new rows, then forwards a shared message if one
		// came with the Intent.
		BaseTask task = new BaseTask() {
			@Override
			public void prepareTask(Void... params) {
				super.prepareTask(params);
			}

			@Override
			public void doTask() throws JHException {
				// A one-to-one chat with a non-empty scene outside the three excluded values and
				// toUserStatus 1 queries with status 1. "system_msg" queries with status 0.
				// Everything else uses queryAdviewsChatMsg, which also filters by the other user's
				// id. A null date requests the newest page.
				if (TextUtils.isEmpty(squareId)) {
					if (!TextUtils.isEmpty(sceneType)
							&& !sceneType
									.equals("1920af7d-2aae-416c-a5e7-bcd108f91455")
							&& !sceneType.equals("system_msg")
							&& !sceneType
									.equals("20e19515-81a9-4e43-9c62-5fb3dd4e3895")
							&& toUserStatus == 1) {
						entitiess = ContactDetailHelper
								.getInstance()
								.queryChatMsg(
										ContextDTO.getCurrentUserId(),
										contactDto.getUserAppId(),
										1,
										sceneType == null ? "" : sceneType,
										null, 10);
					} else if ("system_msg".equals(sceneType)) {
						entitiess = ContactDetailHelper
								.getInstance()
								.queryChatMsg(
										ContextDTO.getCurrentUserId(),
										contactDto.getUserAppId(),
										0,
										sceneType == null ? "" : sceneType,
										null, 10);
					} else {
						entitiess = ContactDetailHelper
								.getInstance()
								.queryAdviewsChatMsg(
										ContextDTO.getCurrentUserId(),
										contactDto.getUserAppId(),
										contactDto.getUserid(),
										0,
										sceneType == null ? "" : sceneType,
										null, 10);
					}
				} else {
					entitiess = ContactDetailHelper.getInstance()
							.querySquareChatMsg(
									ContextDTO.getCurrentUserId(),
									squareId, null, 10);
				}
				if (entitiess != null && entitiess.size() > 0) {

					// 消息是否已读标志
					if (!TextUtils.isEmpty(squareId)) {
						setting.setSquareTopicIsRead(ContextDTO.getCurrentUserId(), squareId, true);
					}

					FaceConversionUtil.preLoadEmoji(context, entitiess);

					//用于更新数据库缓存中的已读标识
					ChatMsgEntity lastEntity = getLastEntity();
					if (lastEntity != null) {
						final NewlyContactsDto dto = getSession(lastEntity);
						NewlyContactsHelper.getInstance().updateRead(dto);
						EventHandler.notifyEvent(EventHandler.Event.onChatChanged, dto);
					}
				}
			}

			@Override
			public void success() {
				super.success();
				dismissDialog();
				List<ChatMsgEntity> colls = new ArrayList<ChatMsgEntity>();
				if (entitiess != null && entitiess.size() > 0) {
					colls.addAll(entitiess);
					// Business CS: the product card (if any) and the welcome are appended when
					// (productInfo is non-null and its JSON differs from what was stored for this
					// user and scene) OR the newest loaded message's contact id differs from
					// contactDto's. The && binds before the ||.
					if (isContactBusinessCS) {
						if (productInfo != null
								&& !GsonUtil.format(productInfo).equals(
										AdvertiseSetting
												.getInstance()
												.getProductInfo(
														ContextDTO
																.getCurrentUserId(),
														sceneType))
								|| !entitiess
										.get(entitiess.size() - 1)
										.getContactDTO().getUserid()
										.equals(contactDto.getUserid())) {
							if (proEntity != null) {
								colls.add(proEntity);
							}
							colls.add(sayHelloEntity);
							// The stored product info is overwritten so that the same product on a
							// later visit, with the contact's message last, does not append the
							// card again.
							AdvertiseSetting
									.getInstance()
									.setProductInfo(
											ContextDTO.getCurrentUserId(),
											sceneType,
											GsonUtil.format(productInfo));

							List<ChatMsgEntity> entityList = new ArrayList<ChatMsgEntity>();
							if (proEntity != null) {
								entityList.add(proEntity);
							}
							entityList.add(sayHelloEntity);
							ContactDetailHelper.getInstance().insert(
									entityList);
							NewlyContactsHelper.getInstance().insert(
									sayHelloEntity);
						}
					} else {
						// Not business CS: with toUserStatus 1, the welcome is re-appended and
						// saved whenever the newest loaded message came from someone other than
						// this contact, for example from the current user.
						if (toUserStatus == 1
								&& (!entitiess.get(entitiess.size() - 1)
										.getContactDTO().getUserid()
										.equals(contactDto.getUserid()))) {
							colls.add(sayHelloEntity);
							ContactDetailHelper.getInstance().insert(
									sayHelloEntity);
							NewlyContactsHelper.getInstance().insert(
									sayHelloEntity);
						}
					}
					mAdapter.notifyAddChatData(colls);
				} else {
					// No local history: business CS always shows and stores the card and welcome,
					// and records the welcome (the last inserted row) as the session. Otherwise,
					// only a non-empty welcome_string adds anything.
					if (isContactBusinessCS) {
						if (proEntity != null) {
							colls.add(proEntity);
						}
						colls.add(sayHelloEntity);
						AdvertiseSetting.getInstance().setProductInfo(
								ContextDTO.getCurrentUserId(), sceneType,
								GsonUtil.format(productInfo));

						List<ChatMsgEntity> entityList = new ArrayList<ChatMsgEntity>();
						if (proEntity != null) {
							entityList.add(proEntity);
						}
						entityList.add(sayHelloEntity);
						ContactDetailHelper.getInstance()
								.insert(entityList);
						NewlyContactsHelper.getInstance().insert(
								entityList.get(entityList.size() - 1));
						mAdapter.notifyAddChatData(colls);
					} else {
						if (toUserStatus == 1&&!TextUtils.isEmpty(sayHello)) {
							ContactDetailHelper.getInstance().insert(
									sayHelloEntity);
							NewlyContactsHelper.getInstance().insert(
									sayHelloEntity);
							mAdapter.notifyAddChatData(sayHelloEntity);
							final NewlyContactsDto dto = getSession(sayHelloEntity);
							NewlyContactsHelper.getInstance().updateRead(dto);
							EventHandler.notifyEvent(
									EventHandler.Event.onChatChanged, dto);
						}
					}
				}
				// A message passed in the "shareMessage" extra is sent through sendMessCall once
				// the first page is shown, exactly like a typed message.
				ChatMsgEntity msg = (ChatMsgEntity) ((ContactDetailActivity) context)
						.getIntent()
						.getSerializableExtra(
								"shareMessage");
				if (msg != null) {
					sendMessCall.msgCall(msg);
				}
			}

			// Both failure variants only dismiss the loading dialog, so nothing is added to the
			// list.
			@Override
			public void fail(JHException e) {
				super.fail(e);
				dismissDialog();
			}

			@Override
			public void fail(String errorMessage) {
				dismissDialog();
				super.fail(errorMessage);
			}
		};
		excutor.appendTask(task);
	}

	/**
	 * Welcome row, shown as an incoming (ourSelf false) text from the contact. sayHelloTime is
	 * parsed as epoch milliseconds, so a non-numeric value throws, and the current time is used
	 * when it is empty. Requires contactDto to be non-null.
	 */
	protected void initSayHelloInfo() {
		sayHelloEntity = new ChatMsgEntity();
		sayHelloEntity.setContactDTO(contactDto);
		sayHelloEntity.setOurSelf(false);
		sayHelloEntity.setRead(true);
		sayHelloEntity
				.setDate(TextUtils.isEmpty(sayHelloTime) ? new Date()
						: new Date(Long.valueOf(sayHelloTime)));
		sayHelloEntity.setType(1);
		sayHelloEntity.setMessage(TextUtils.isEmpty(sayHello) ? "你好！"
				: sayHello);
		sayHelloEntity.setSceneType(contactDto.getSceneType());
		sayHelloEntity.setUserid(ContextDTO.getCurrentUserId());
		sayHelloEntity.setMsgid(UUID.randomUUID().toString());
		sayHelloEntity.setUserStatus(1);
	}

	/**
	 * Product card (type 60) whose message packs title, intro and contact name separated by ":::".
	 * The name falls back to the scene name when the contact name is empty. Nothing is built when
	 * no product_info extra was passed.
	 */
	private void initProductInfo() {
		if (productInfo != null) {
			proEntity = new ChatMsgEntity();
			proEntity.setType(60);
			proEntity
					.setMessage(productInfo.getProTitle()
							+ ":::"
							+ productInfo.getProIntro()
							+ ":::"
							+ (TextUtils.isEmpty(contactDto.getName()) ? contactDto
									.getSceneName() : contactDto.getName()));
			proEntity.setImg(productInfo.getPicUrl());
			proEntity.setUrl(productInfo.getProUrl());// 跳转的url
			proEntity
					.setDate(TextUtils.isEmpty(sayHelloTime) ? new Date(
							new Date().getTime() - 100) : new Date(Long
							.valueOf(sayHelloTime) - 100));// 为了让条目排在欢迎语上面
			// 分享产品
			proEntity.setContactDTO(contactDto);
			proEntity.setComMeg(1);
			proEntity.setOurSelf(true);
			proEntity.setRead(true);
			proEntity.setSceneType(contactDto.getSceneType());
			proEntity.setUserid(ContextDTO.getCurrentUserId());
			proEntity.setMsgid(UUID.randomUUID().toString());
			proEntity.setUserStatus(1);
		}
	}

	/**
	 * Builds the news card from the news_summary JSON. For {"Title":"A","Content":"B"}, the
	 * message is "A:::B" and the whole JSON is kept as the url. A parse failure is only printed
	 * and leaves newsEntity null.
	 */
	private void initNewsEntity() {
		if (this.newsSummaryJson != null) {
			String[] strs;
			try {
				strs = getNewsTitleSummary(newsSummaryJson, "Title", "Content");
				newsEntity = new ChatMsgEntity();
				newsEntity.setType(70);
				newsEntity.setContactDTO(contactDto);
				newsEntity.setMessage(strs[0] + ":::" + strs[1]);
				newsEntity.setUrl(newsSummaryJson);// 跳转的url
				newsEntity.setComMeg(1);
				newsEntity.setOurSelf(true);
				newsEntity.setRead(true);
				newsEntity.setSceneType("1920af7d-2aae-416c-a5e7-bcd108f91455");
				newsEntity.setUserid(ContextDTO.getCurrentUserId());
				newsEntity.setMsgid(UUID.randomUUID().toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns one string per tag in tag order, using "" for a tag that is missing or not a
	 * primitive. It returns null when no tags are given, and throws when newsJson is not a JSON
	 * object.
	 */
	public static String[] getNewsTitleSummary(String newsJson, String... tags)
			throws Exception {
		String[] strings = null;
		if (tags != null && tags.length != 0) {
			strings = new String[tags.length];
			JsonParser jsonParser = new JsonParser();
			JsonElement jsonElement = jsonParser.parse(newsJson);
			JsonObject object = jsonElement.getAsJsonObject();
			for (int i = 0; i < tags.length; i++) {
				try {
					strings[i] = object.get(tags[i]).getAsString();
				} catch (Exception e) {
					strings[i] = "";
				}
			}
		}
		return strings;

	}

	public FaceRelativeView.SendMessCall getSendMessCall() {
		return sendMessCall;
	}

	/**
	 * Both overloads are synchronized on this callback object, so concurrent senders are
	 * serialized. The single-message path fills defaults, prepends a product card and news card
	 * once, handles own versus received messages, then updates the session row and fires
	 * onChatChanged.
	 */
	private FaceRelativeView.SendMessCall sendMessCall = new FaceRelativeView.SendMessCall() {//用于接收处理顶层View发出的数据刷新

		@Override
		public synchronized void msgCall(ChatMsgEntity chatEntity) {
			Date date = new Date();
			if (chatEntity.getDate() != null) {
				date = chatEntity.getDate();
			} else {
				chatEntity.setDate(date);
			}
			chatEntity.setSceneType(sceneType);
			// Group messages always carry the square id and name. The "group_self_build_message"
			// scene always uses the app id; other scenes use it only when isSpecialApp is true.
			if (!TextUtils.isEmpty(squareId)) {
				String appId = "";
				if ("group_self_build_message".equals(sceneType)) {
					appId = AppSystem.getInstance().getAppId();
					chatEntity.setSquareAppId(appId);
				} else {
					appId = isSpecialApp ? AppSystem.getInstance().getAppId() : "";
					chatEntity.setSquareAppId(appId);
				}
				chatEntity.setSquareId(squareId);
				chatEntity.setSquareName(squareName);
			}

			// The flag is cleared before the send, so the card copy goes out only once. It is
			// dated 500 ms before the message so that it comes first.
			if (toUserStatus == 1 && isContactBusinessCS && isFirstMessage && proEntity != null) {
				isFirstMessage = false;
				try {
					ChatMsgEntity newEntity = (ChatMsgEntity) proEntity.clone();
					newEntity.setDate(new Date(date.getTime() - 500));
					mAdapter.sendMessage(newEntity);
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			}
			//处理新闻相关
			sendNewsDetail(date);
			//处理聊天业务相关逻辑
			if (listView != null) {
				// An outgoing message gets its read flag, status, a cloned contact if it has none,
				// the sender id, and a fresh GUID message id. For "system_msg", the cloned
				// contact's user id is overwritten as well.
				if (chatEntity.isOurSelf()) {
					chatEntity.setRead(true);
					chatEntity.setUserStatus(toUserStatus);
					// 避免代码报空情况
					if (chatEntity.getContactDTO() == null) {
						try {
							chatEntity.setContactDTO(contactDto.clone());
						} catch (CloneNotSupportedException e) {
							e.printStackTrace();
						}
					}
					if ("system_msg".equals(chatEntity.getSceneType())) {
						// 因为系统消息是临时构造的对象,所以必须设置好otherUserId
						chatEntity.getContactDTO().setUserid("system_msg");
					}
					chatEntity.setUserid(ContextDTO.getUserId());
					chatEntity.setMsgid(GUID.getGUID());
					chatEntity.setComMeg(0);
				}
				if (chatEntity.isOurSelf()) {
					// A muted user's message is dropped here, before it is listed, persisted or
					// recorded in the session. The product card and news steps above have already
					// run by this point.
					if (UserShutUpStateManager.getInstance().isShutUp(ILoginService.getIntance().getLastUserId(), squareId)) {
						BaseToastV.getInstance(getContext()).showToastShort("您已被禁言");
						return;
					}

					if (mAdapter != null) {
						String message = chatEntity.getMessage();
						// Only text containing both '[' and ']' is converted to an emoji
						// spannable.
						if (message.contains("[") && message.contains("]")) {
							chatEntity.setSpannableString(FaceConversionUtil.getInstace().getExpressionString(context, message));
						}
						mAdapter.addItem(chatEntity, listView);
					}
					// Persistence runs on the executor through ContactDetailThread, while the
					// session table gets a clone so later edits to chatEntity do not change it.
					excutor.appendTask(new ContactDetailThread(chatEntity));
					try {
						NewlyContactsHelper.getInstance().insert(
								(ChatMsgEntity) chatEntity.clone());
					} catch (CloneNotSupportedException e) {
						e.printStackTrace();
					}// 信封显示
				} else {
					// Received voice (2) and image (3) messages are mapped to a local path and
					// downloaded before they are listed through sendChatMsgEntity.
					if (chatEntity.getType() == 2
							|| chatEntity.getType() == 3) {
						MultiMediaLocalMappingHelper.getInstance(context).insertMapping(chatEntity, chatEntity.getMessage(), "");
						mAdapter.downloadSound(chatEntity, 0, SoundRecordingView.getSoundPath(getContext()));
					}
					sendChatMsgEntity(chatEntity, null);//发送单条消息
				}
			}
			//添加到信封列表
			final NewlyContactsDto dto = getSession(chatEntity);
			excutor.appendTask(new BaseTask() {
				@Override
				public void doTask() throws JHException {
					NewlyContactsHelper.getInstance().updateRead(dto);
				}
			});
			EventHandler.notifyEvent(EventHandler.Event.onChatChanged, dto);
		}

		@Override
		public synchronized void msgCall(List<ChatMsgEntity> chatEntitiess) {
			if (chatEntitiess != null) {
				for (ChatMsgEntity entity : chatEntitiess) {
					if (entity.getType() == 2) {
						mAdapter.downloadSound(entity, 0,
								SoundRecordingView.getSoundPath(getContext()));
					}
				}
				sendChatMsgEntity(null, chatEntitiess);
			}
		}
	};
	private SoundRecordingView.CallMess callMess;
	/**
	 * Ignored in multi-select mode and on the type 50 welcome row. It returns true so the long
	 * press is not also treated as a click.
	 */
	AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View itemView,
				int position, long id) {// 消息列表第几项
			if (!mAdapter.isMoreSelect()) {
				ChatMsgEntity chatMsgEntity = mAdapter.getList().get(position);
				if (chatMsgEntity.getType() != 50) {
					longSelectedItem(position);
				}
			}
			return true;
		}
	};

	/**
	 * Builds the dialog on first use only. Each call just re-tags the copy option with the new
	 * position before showing it.
	 */
	private void longSelectedItem(int position) {
		if (alertDialog == null) {
			alertDialog = new Dialog(context, R.style.ccProcessDialog);
			View alert = View.inflate(context,
					R.layout.cc_dialog_del_top_layout, null);
			title = (TextView) alert.findViewById(R.id.tv_title);
			copyCharacter = (TextView) alert.findViewById(R.id.tv_top);
			copyCharacter.setOnClickListener(this);
			deleteAll = (TextView) alert.findViewById(R.id.tv_delete);
			deleteAll.setOnClickListener(this);
			moreSelect = (TextView) alert.findViewById(R.id.tv_more);
			moreSelect.setOnClickListener(this);
			alertDialog.setContentView(alert);
			alertDialog.setCanceledOnTouchOutside(true);
			title.setText("信息选项");
			copyCharacter.setText("复制");
			deleteAll.setText("清空消息");
			moreSelect.setVisibility(VISIBLE);
			moreSelect.setText("多选");
		}
		copyCharacter.setTag(position);
		alertDialog.show();
	}

	/**
	 * Copy works only for types 1, 80 and 81. Jump-to-bottom selects index getCount(), one past
	 * the last row, which the ListView clamps to the end. Entering multi-select first stops the
	 * adapter animation and audio playback.
	 */
	@Override
	public void onClick(View v) {
		if (copyCharacter == v) {
			alertDialog.dismiss();
			int position = (Integer) v.getTag();
			ChatMsgEntity chatMsgEntity = mAdapter.getItemChat(position);
			if (chatMsgEntity.getType() == 1
					|| chatMsgEntity.getType() == 80
					|| chatMsgEntity.getType() == 81) {
				if (cmb == null) {
					cmb = (ClipboardManager) getContext().getSystemService(
							Context.CLIPBOARD_SERVICE);
				}
				cmb.setText(chatMsgEntity.getMessage());
				BaseToastV.getInstance(context).showToastShort("复制成功");
			} else {
				BaseToastV.getInstance(context).showToastShort("该类型不提供复制");

			}
		} else if (deleteAll == v) {
			alertDialog.dismiss();
			showdeletedialog();
		} else if (mTvToBottom == v) {
			if (mAdapter.getCount() > 0) {
				listView.setSelection(mAdapter.getCount());
			}
		} else if (moreSelect == v) {
			alertDialog.dismiss();
			mAdapter.stopAnim();
			AudioTool.getInstance().stopPlayRecord();
			mAdapter.setMoreSelect(true);
			mAdapter.notifyDataSetChanged();
			faceRelativeView.setVisibility(GONE);
			mvMoreSelect.setVisibility(VISIBLE);
		} else if (mvMoreCopy == v) {
			if (mAdapter.getMoreDtos() == null
					|| mAdapter.getMoreDtos().isEmpty()) {
				BaseToastV.getInstance(context).showToastShort("请选择要复制的消息");
			} else {
				mAdapter.copyMore();
				mvMoreSelect.setVisibility(GONE);
				faceRelativeView.setVisibility(VISIBLE);
			}
		} else if (mTvMoreDelete == v) {
			if (mAdapter.getMoreDtos() == null
					|| mAdapter.getMoreDtos().isEmpty()) {
				BaseToastV.getInstance(context).showToastShort("请选择要删除的消息");
			} else {
				showdeleteMoredialog();
			}
		}
	}

	/**
	 * The newest row is cloned before deleting, so the session can still be summarized even if
	 * that row or the whole list is removed. An empty list afterwards clears the summary text.
	 */
	private void showdeleteMoredialog() {
		AlertView alertView = new AlertView(getContext());
		alertView.setTitle(R.string.str_delete);
		alertView.setContent("确定删除所选对话?");
		alertView.setCanceledOnTouchOutside(true);
		alertView.setOnConfirmListener(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				ChatMsgEntity lastEntity = new ChatMsgEntity();
				try {
					// If cloning fails, lastEntity stays a blank entity without a ContactDTO, so
					// getSession returns null.
					lastEntity = (ChatMsgEntity) mAdapter.getList().get(mAdapter.getCount() - 1).clone();
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
				mAdapter.deleteMore();
				mvMoreSelect.setVisibility(GONE);
				faceRelativeView.setVisibility(VISIBLE);
				if (mAdapter.getList().isEmpty()) {
					lastEntity.setMessage("");
				}
				lastEntity.setSquareName(squareName);
				final NewlyContactsDto dto = getSession(lastEntity);
				NewlyContactsHelper.getInstance().updateAdviewsList(dto);
				EventHandler.notifyEvent(EventHandler.Event.onChatChanged, dto);
			}
		});
		alertView.show();
	}

	/**
	 * Runs on the executor and swallows every exception. It updates the session, then deletes
	 * stored messages. A group deletes by square id. "system_msg" deletes by scene. Other
	 * one-to-one chats clear stored product info and delete by scene (status 1) or by the other
	 * user's id (status 0).
	 */
	private void deleteUserData(final NewlyContactsDto dto) {
		excutor.appendTask(new BaseTask() {
			@Override
			public void doTask() throws JHException {
				try {
					NewlyContactsHelper.getInstance().updateAdviewsList(dto);
					String dtoSquarId = dto.getSquareId();
					String dtoSceneType = dto.getSceneType();
					if (TextUtils.isEmpty(dtoSquarId)) {// 一对一聊天
						if ("system_msg".equals(dto
								.getSceneType())) {
							ContactDetailHelper.getInstance().delete(
									ContextDTO.getUserId(),
									contactDto.getUserAppId(),
									dtoSceneType == null ? "" : dtoSceneType,
									toUserStatus);
						} else {
							if (!TextUtils.isEmpty(dtoSceneType)
									&& !dtoSceneType
											.equals("1920af7d-2aae-416c-a5e7-bcd108f91455")
									&& toUserStatus == 0) {
								AdvertiseSetting.getInstance()
										.setReceiveProInfo(
												ContextDTO.getCurrentUserId(),
												dto.getOthersideuserid(),
												dtoSceneType, "");
							}

							if (toUserStatus == 1) {
								AdvertiseSetting.getInstance().setProductInfo(
										ContextDTO.getCurrentUserId(),
										dtoSceneType, "");

								ContactDetailHelper.getInstance().delete(
										ContextDTO.getUserId(),
										contactDto.getUserAppId(), dtoSceneType,
										toUserStatus);
							} else {
								ContactDetailHelper.getInstance().deleteother(
										ContextDTO.getUserId(),
										contactDto.getUserAppId(),
										contactDto.getUserid(),
										toUserStatus,
										dtoSceneType == null ? ""
												: dtoSceneType);
							}
						}
					} else {// 群聊天
						ContactDetailHelper.getInstance().deleteSquareData(
								ContextDTO.getCurrentUserId(), dtoSquarId);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Confirming takes the newest row (the list is non-empty because it was long-pressed), blanks
	 * its message in place, broadcasts the emptied session, queues the database delete, and clears
	 * the adapter.
	 */
	private void showdeletedialog() {
		AlertView alertView = new AlertView(getContext());
		alertView.setTitle(R.string.str_delete);
		alertView.setContent("确定删除全部对话?");
		alertView.setCanceledOnTouchOutside(true);
		alertView.setOnConfirmListener(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				ChatMsgEntity lastEntity = mAdapter.getList().get(
						mAdapter.getCount() - 1);
				lastEntity.setMessage("");
				lastEntity.setSquareName(squareName);
				final NewlyContactsDto dto = getSession(lastEntity);
				EventHandler.notifyEvent(EventHandler.Event.onChatChanged, dto);
				deleteUserData(dto);
				mAdapter.stopAnim();
				AudioTool.getInstance().stopPlayRecord();
				mAdapter.notifyDelData();
			}
		});
		alertView.show();
	}

	/**
	 * A pull-down loads older one-to-one pages from the local database, or group history from the
	 * server.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if (TextUtils.isEmpty(squareId)) {
			getMoreData();
		} else {
			getHistorySquareChat();
		}
	}

	/**
	 * Seeds the cursor from the first adapter row with comMeg 1 (a message from someone else).
	 * Without one, it sends empty id and date. Offline, it falls back to the local cache right
	 * away.
	 */
	public void getHistorySquareChat() {
		if (TextUtils.isEmpty(historyMsgId)) {
			List<ChatMsgEntity> entities = mAdapter.getList();
			for (ChatMsgEntity entity : entities) {
				if (entity.getComMeg() == 1) {// 显示别人的消息
					historyMsgId = entity.getMsgid();
					historyDate = entity.getDate();
					break;
				}
			}
		}
		ReqHistoryChatDTO reqDTO = new ReqHistoryChatDTO();
		if (TextUtils.isEmpty(historyMsgId)) {
			historyMsgId = "";
			reqDTO.setMsgDate("");
			reqDTO.setMsgId("");
		} else {
			reqDTO.setMsgDate(DateUtil.SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss:SSS", historyDate));
			reqDTO.setMsgId(historyMsgId);
		}
		reqDTO.setPageCount(HISTORY_PAGE_SIZE);
		reqDTO.setSquareId(squareId);
		if (null == callBack) {
			callBack = new ICallBack<List<MessageBody>>() {
				@Override
				public void success(List<MessageBody> t) {
					pullRefreshView.onHeaderRefreshComplete(new Date());
					List<ChatMsgEntity> temps = new ArrayList<ChatMsgEntity>();
					if (t != null) {
						// 获取历史消息id
						for (MessageBody messageBody : t) {
							String msgId = messageBody.getMsgId();
							if (!TextUtils.isEmpty(msgId)) {
								historyMsgId = msgId;
								historyDate = new Date(messageBody.getDate());
								break;
							}
						}

						for (MessageBody messageBody : t) {
							// Type 10 bodies are skipped. A body whose sender is the current user
							// is flagged ourSelf, and rows the adapter already contains are
							// dropped.
							if (messageBody.getType() != 10) {
								ChatMsgEntity entity = initChatMsgEntity(messageBody);
								entity.setRead(true);// 设置消息已读
								entity.setSquareId(squareId);
								String userId = ContextDTO.getCurrentUserId();
								if (userId != null
										&& userId
												.equals(messageBody.getFromid())) {
									entity.setOurSelf(true);
								}
								// 去重处理
								if (!mAdapter.getList().contains(entity)) {
									temps.add(entity);
								}
							}
						}

						if (temps.size() > 0) {
							// A count of 1 means only one row is listed (for example, only the
							// welcome row from initData), so the last new message is also written
							// as the group's session entry.
							if (mAdapter.getCount() == 1) {
								ChatMsgEntity chatMsgEntity = temps
										.get(temps.size() - 1);
								chatMsgEntity.setSquareName(squareName);
								chatMsgEntity
										.setSquareAppId(isSpecialApp ? AppSystem
												.getInstance().getAppId() : "");
								NewlyContactsHelper.getInstance().insert(
										chatMsgEntity);
								NewlyContactsDto dto = getSession(chatMsgEntity);
								EventHandler.notifyEvent(EventHandler.Event.onChatChanged, dto);
							}

							if (mAdapter.getCount() > 0) {
								temps.removeAll(mAdapter.getList());
							}
							notifyDataSelectionFromTop(temps);
							ContactDetailHelper.getInstance().insert(temps);
						}
					}
				}

				// Any server failure closes the refresh header and shows locally cached history
				// instead.
				@Override
				public void fail(List<MessageBody> t) {
					pullRefreshView.onHeaderRefreshComplete(new Date());
					getHistorySquareCache();
				}
			};
		}

		if (NetUtils.isNetworkConnected(context)) {
			excutor.appendTask(new GetSquareHistoryChatTask(sceneType, reqDTO,
					callBack));
		} else {
			mToast.showToastShort("请检查网络");
			pullRefreshView.onHeaderRefreshComplete(new Date());
			getHistorySquareCache();
		}

	}

	/**
	 * Uses the date of the first non-welcome row from someone else as the query date (null if
	 * there is none), fetches up to 20 cached rows, and inserts only rows the adapter lacks.
	 */
	private void getHistorySquareCache() {
		Date date = null;
		List<ChatMsgEntity> eList = mAdapter.getList();
		for (ChatMsgEntity entity : eList) {
			if (entity.getType() != 50) {
				if (entity.getComMeg() == 1) {
					date = entity.getDate();
					break;
				}
			}
		}
		List<ChatMsgEntity> entities = new ArrayList<ChatMsgEntity>();
		List<ChatMsgEntity> temps = new ArrayList<ChatMsgEntity>();

		entities = ContactDetailHelper.getInstance().querySquareChatMsg(
				ContextDTO.getCurrentUserId(), squareId, date,
				20);
		for (ChatMsgEntity entity : entities) {
			// 去重处理
			if (!mAdapter.getList().contains(entity)) {
				temps.add(entity);
			}
		}

		if (temps.size() > 0) {
			if (mAdapter.getCount() > 0) {
				temps.removeAll(mAdapter.getList());
			}
			notifyDataSelectionFromTop(temps);
		}

	}

	/**
	 * Maps a server body to an incoming row owned by the current user (userid), with the sender
	 * kept in the ContactDTO. Voice (type 2) stays unread; every other type is marked read.
	 * Callers may flip ourSelf afterwards.
	 */
	private ChatMsgEntity initChatMsgEntity(MessageBody messageBody) {
		ContactDTO contactDTO = new ContactDTO();
		contactDTO.setUserid(messageBody.getFromid());
		contactDTO.setName(messageBody.getUserName());
		contactDTO.setUrl(messageBody.getIconPath());
		ChatMsgEntity entity = new ChatMsgEntity();
		entity.setDate(new Date(messageBody.getDate()));
		entity.setMessage(messageBody.getMessage());
		entity.setUserid(ContextDTO.getCurrentUserId());
		entity.setType(messageBody.getType());
		entity.setOurSelf(false);
		entity.setComMeg(1);
		entity.setRead(messageBody.getType() != 2 ? true : false);// 设置语音消息未读
		entity.setContactDTO(contactDTO);
		entity.setMsgid(messageBody.getMsgId());
		entity.setSoundTime(messageBody.getSoundtime());
		entity.setContent(messageBody.getContent());
		return entity;
	}

	/**
	 * Uses the oldest listed row's date as the paging cursor (null when the list is empty) and
	 * fetches 10 rows through the host activity. A "system_msg" scene queries with "system_msg" as
	 * the other user's id.
	 */
	private void getMoreData() {
		Date date = null;
		if (mAdapter.getCount() > 0) {
			date = mAdapter.getList().get(0).getDate();
		}
		String otherUserId = contactDto.getUserid();
		if ("system_msg".equals(sceneType)) {
			otherUserId = "system_msg";
		}
		((ContactDetailActivity) getContext())
				.excuteTask(new LoadMoreTask(contactDto.getUserAppId(),
						otherUserId, null, toUserStatus,
						sceneType == null ? "" : sceneType, date,
						10,
						new ICallBack<List<ChatMsgEntity>>() {
							@Override
							public void success(List<ChatMsgEntity> t) {
								pullRefreshView.onHeaderRefreshComplete(new Date());
								if (t != null && t.size() > 0) {
									notifyDataSelectionFromTop(t);
								} else {
									mToast.showToastShort(getContext()
											.getString(R.string.str_no_more_data));
								}
							}

							@Override
							public void fail(List<ChatMsgEntity> t) {
								pullRefreshView.onHeaderRefreshComplete(new Date());
							}
						}));
	}

	/**
	 * A non-null list wins over the single entity. The work runs at once on the main thread and is
	 * otherwise posted to it, because it touches the adapter and views.
	 */
	private void sendChatMsgEntity(final ChatMsgEntity entity,
			final List<ChatMsgEntity> entitiesa) {//发各种消息最终执行的逻辑
		Runnable task = new Runnable() {
			@Override
			public void run() {
				List<ChatMsgEntity> entities = new ArrayList<ChatMsgEntity>();
				if (entitiesa != null) {
					entities.addAll(entitiesa);
				} else {
					entities.add(entity);
				}
				
				if (entities.size() > 0) {
					mAdapter.notifyAddChatData(entities);
					int firstVisiblePosition = listView
							.getFirstVisiblePosition();
					int childCount = listView.getChildCount();
					// After adding, the list auto-scrolls only if the visible rows reached the
					// previous end. For example, with rows 10–19 shown and a count of 21 after one
					// add, 10+10 equals 20, so it jumps after 300 ms; otherwise the unread badge
					// increments and shows at most "99".
					if (firstVisiblePosition
							+ childCount == (mAdapter.getCount() - 1)) {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								listView.setSelection(mAdapter.getCount());
							}
						}, 300);
					} else {
						notReadCount++;
						mTvToBottom.setVisibility(View.VISIBLE);
						if(notReadCount>99){
							mTvToBottom.setText("99");
						}else{
							mTvToBottom.setText(notReadCount+"");
						}
					}
				}
			}
		};
		if(Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()){
			task.run();
		}else{
			new Handler(Looper.getMainLooper()).post(task);
		}
	}

	public void setSelection(int position) {
		listView.setSelection(position);
	}

	/**
	 * Sends the news card at most once per news id, as tracked by setting.hasNews. A listed row
	 * with the same NewsId is reused with a new GUID; otherwise newsEntity is added and stored.
	 * The 300 ms sleep blocks the calling thread, and every exception is swallowed.
	 */
	public void sendNewsDetail(Date date) {
		try {
			if (newsSummaryJson != null) {
				JsonParser jsonParser = new JsonParser();
				JsonElement jsonElement = jsonParser.parse(newsSummaryJson);
				JsonObject object = jsonElement.getAsJsonObject();
				String newsId = object.get("NewsId").getAsString();
				String currentUserId = ContextDTO.getCurrentUserId();
				if (!TextUtils.isEmpty(newsId)) {
					if (setting.hasNews(currentUserId, newsId)) {
						return;
					} else {
						newsEntity.setDate(new Date(date.getTime() - 500));
						List<ChatMsgEntity> entities = mAdapter.getList();

						boolean hasNewsContent = false;
						for (ChatMsgEntity entity : entities) {
							try {
								// Rows whose url is not JSON with a NewsId throw here and are
								// skipped.
								JsonElement jsonElement2 = jsonParser
										.parse(entity.getUrl());
								JsonObject object2 = jsonElement2
										.getAsJsonObject();
								String newsId2 = object2.get("NewsId")
										.getAsString();
								if (newsId.equals(newsId2)) {
									hasNewsContent = true;
									entity.setMsgid(GUID.getGUID());
									newsEntity = entity;
									break;
								}
							} catch (Exception e) {
								// 格式不是json继续
								e.printStackTrace();
							}
						}
						if (!hasNewsContent) {
							mAdapter.notifyAddChatData(newsEntity);
							ContactDetailHelper.getInstance().insert(
									(ChatMsgEntity) newsEntity.clone());
						}
						mAdapter.sendMessage(newsEntity);
						TimeUnit.MILLISECONDS.sleep(300);
					}
				}
			}

		} catch (Exception e) {
			// 格式不是json
			e.printStackTrace();
		}

	}

	/**
	 * Posts to the calling thread's Looper, so it must be called from a thread that has one. It
	 * inserts older rows relative to the last visible item, then keeps the view steady: with 10
	 * children, a returned index of 30 selects row 20 at the old top offset, while 15 only
	 * refreshes.
	 */
	private void notifyDataSelectionFromTop(final List<ChatMsgEntity> temps) {
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {

				int selection = listView.getLastVisiblePosition();
				int listCount = listView.getChildCount();
				ChatMsgEntity item = (ChatMsgEntity) mAdapter.getItem(selection);
				View v = listView.getChildAt(0);
				int top = v == null ? 0 : v.getTop();
				// A return of -1 falls back to a plain refresh.
				int addChatData = mAdapter.notifyAddChatData(temps, item);

				if (addChatData != -1) {
					//高效复用已展开的view
					if (addChatData - listCount < listCount) {
						mAdapter.notifyDataSetChanged();
					} else {
						listView.setSelectionFromTop(addChatData - listCount,
								top);
					}
				} else {
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	public List<ChatMsgEntity> getEntitiess() {
		return entitiess;
	}

	public void setEntitiess(List<ChatMsgEntity> entitiess) {
		this.entitiess = entitiess;
	}

	public void notifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Created on the constructing thread's Looper. Start and cancel map straight to the recording
	 * view. Stop sends a type 2 voice message when getMillionSeconds returns at least 1, and
	 * otherwise shows the too-short toast. Returning false is fine because the Handler has no
	 * handleMessage override.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == AUTOSATRTMAKE) {
				recordingView.startAudio();
			} else if (msg.what == AUTOSTOPMAKE) {
				recordingView.stopAudio();
				long ms = recordingView.getMillionSeconds();
				if (ms >= 1) {
					ChatMsgEntity chatEntity = new ChatMsgEntity();
					chatEntity.setOurSelf(true);
					chatEntity.setMessage(recordingView.getAudioPath());
					chatEntity.setSoundTime(Math.max((int) ms, 1));
					chatEntity.setType(2);
					chatEntity.setRead(true);
					chatEntity.setComMeg(0);
					sendMessCall.msgCall(chatEntity);
				} else {
					BaseToastV.getInstance(context).showToastShort("说话时间太短");
				}
			} else if (AUTOCANCALMAKE == msg.what) {
				recordingView.stopAudio();
			}
			return false;
		}
	});
	/**
	 * Given to faceRelativeView. Each state is queued to handler, so the recording view is always
	 * driven on handler's thread, whichever thread reports the state.
	 */
	ISoundRecordHandler mHandler = new ISoundRecordHandler() {

		@Override
		public void dealSoundRecord(int state) {
			handler.sendEmptyMessage(state);
		}
	};
}
