/*
 * Application-wide singleton that sets up the chat platform when the app starts, holds shared
 * in-memory caches, and drives message sending, file transfer and the login and logout flows.
 * initApp must run first: it creates the single-thread executor, the ten-slot ConcurrenceExcutor,
 * the message handlers, the connectivity receiver and the background service that later calls use.
 * Outgoing messages go through sendMessage, which either uploads a file or queues a send task;
 * results come back through notifyData or updateChatDb. Login success sets user status code 1 or
 * 2, which enables notifications, and anonymous re-login sets 4, which disables them.
 */
package com.jh.ccp;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.net.ConnectivityManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.jh.app.util.BaseActivity;
import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.ccp.activity.HomePagerActivity;
import com.jh.ccp.bean.ChatEntity;
import com.jh.ccp.bean.DeptListElement;
import com.jh.ccp.bean.GroupInfoDTO;
import com.jh.ccp.bean.HasFeatureDTO;
import com.jh.ccp.bean.IsNPCReqDTO;
import com.jh.ccp.bean.IsNPCResDTO;
import com.jh.ccp.bean.OrgUserInfoDTO;
import com.jh.ccp.bean.UserInfoDTO;
import com.jh.ccp.callback.VideoDownloadListener;
import com.jh.ccp.dao.ChatContentDao;
import com.jh.ccp.dao.SummaryDao;
import com.jh.ccp.dao.task.CheckEmployeeManageTask;
import com.jh.ccp.dao.task.ITaskCallBack;
import com.jh.ccp.dao.task.IsCustomerNPCTask;
import com.jh.ccp.dao.task.LoadDeptListTask;
import com.jh.ccp.dao.task.LoadUserInfoListTask;
import com.jh.ccp.dao.task.SendMessageTask;
import com.jh.ccp.message.CCPCrashHandler;
import com.jh.ccp.message.CCPDownLoadListener;
import com.jh.ccp.message.CCPMessageHandler;
import com.jh.ccp.message.CCPMessageLisener;
import com.jh.ccp.message.CCPUploadListener;
import com.jh.ccp.message.OnMessageSendListener;
import com.jh.ccp.plug_in.PlatformPlug_in;
import com.jh.ccp.service.MessageService;
import com.jh.ccp.utils.AudioPlayer;
import com.jh.ccp.utils.ImageLoader;
import com.jh.ccp.utils.NetUtils;
import com.jh.ccp.utils.NotifcationUtils;
import com.jh.ccp.utils.StoreUtils;
import com.jh.chatPlatformInterface.constants.ChatPlatformConstants;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.download.DownloadService;
import com.jh.common.login.DoAfterLogout;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.jh.common.login.SharedPreferencesUtil;
import com.jh.common.messagecenter.protocal.SocketApi;
import com.jh.common.upload.UpLoadService;
import com.jh.component.AppInit;
import com.jh.platformComponentInterface.Interface.IMessageListener;
import com.jh.platformComponentInterface.Interface.INotify;
import com.jh.platformComponentInterface.Interface.ISummaryUpdate;
import com.jh.platformComponentInterface.model.MessageItemModel;
import com.jh.util.DensityUtil;
import com.pelmedor.commonlib.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class CCPAppinit implements AppInit {
    /**
     * Portrait screen size in pixels, set by setScreen during initApp and read by
     * calculateEmojiSize; it stays 0 until then.
     */
    public static int screenWidth = 0;

	public static int screenHeight = 0;

	/**
	 * True from the start of loadUserInfoList until its user task reports success or failure.
	 */
	public static boolean isLoadingUser = false;

	/**
	 * Static caches shared by every caller; clearDataCache empties them in place, so any code
	 * holding these list references sees them empty.
	 */
	public static List<ChatEntity> mChatEntities = new ArrayList<ChatEntity>();
	public static List<UserInfoDTO> mUserList = new ArrayList<UserInfoDTO>();
	public static List<GroupInfoDTO> mGroupList = new ArrayList<GroupInfoDTO>();
	public static List<UserInfoDTO> mMarkUserList = new ArrayList<UserInfoDTO>();
	public static LinkedList<DeptListElement> mDeptRootList = new LinkedList<DeptListElement>(); // 最上级部门基础数据
	public static LinkedList<DeptListElement> mDeptRoot = new LinkedList<DeptListElement>(); // 最上级部门
	/**
	 * Views registered through addNotifyHandler; the summary listener set up in initApp calls each
	 * of them on every count update or view selection.
	 */
	public static ArrayList<INotify> notifyHandler = new ArrayList<INotify>();
	private Executor executor;
	private AssetFileDescriptor send;
	private Context mInstance;
	private ConcurrenceExcutor excutor;
	private OnMessageSendListener sendListener;
	private static CCPAppinit instance;
	/**
	 * Read once from appId.xml in the assets when the instance is built; true only when the
	 * publicCCP value is exactly "1". When false, a failed organisation login or an anonymous
	 * re-login disables CCP clicks.
	 */
	private boolean isThePublic = "1".equals(AppSystem.getInstance()
			.readXMLFromAssets("appId.xml", "publicCCP"));
	private int groupMax;

	private CCPAppinit(Context context) {
		this.mInstance = context;
	}

	/**
	 * Lazily creates the single instance; only the context from the first call is kept, and later
	 * arguments are ignored.
	 */
	public static CCPAppinit getInstance(Context context) {
		if (instance == null) {
			instance = new CCPAppinit(context);
		}
		return instance;
	}
	
	public int getGroupMax() {
        // An unset value of 0 falls back to 50; for example, setGroupMax(200) makes this return
        // 200, and any non-zero value, negative included, is returned unchanged.
        return groupMax ==0 ? 50 : groupMax;
    }

    public void setGroupMax(int groupMax) {
        this.groupMax = groupMax;
    }
	
	private IMessageListener.OnMsgNotifcationListener mMsgNotifcationListener = new IMessageListener.OnMsgNotifcationListener() {

		@Override
		public void onMsgNotifcation(MessageItemModel itemModel) {
			// A notification is shown only for status code 1 or 2, which are set at login and by
			// the customer-service check, and only when both the stored logo name and logo URL are
			// non-empty.
			String ownerid = OrgUserInfoDTO.getInstance().getUserId();
			int mUserCode =StoreUtils.getInstance().getUserStatusCode(mInstance, ownerid);
			if(mUserCode == 1 || mUserCode == 2){
				String name = StoreUtils.getInstance().getLogoName(mInstance,
						OrgUserInfoDTO.getInstance().getUserId());
				String url = StoreUtils.getInstance().getLogoUrl(mInstance,
						OrgUserInfoDTO.getInstance().getUserId());
				if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(url)) {
					NotifcationUtils.getInstance(mInstance).showNotifcation(
							itemModel);
				}
			}
		}

		@Override
		public void onMsgNotifcationOffline(MessageItemModel itemModel,
				int count) {
			// Same checks as the online case, plus the login flag must be set; count is passed on
			// to showNotifcation2.
			String ownerid = OrgUserInfoDTO.getInstance().getUserId();
			int mUserCode =StoreUtils.getInstance().getUserStatusCode(mInstance, ownerid);
			if(mUserCode == 1 || mUserCode == 2){
				String name = StoreUtils.getInstance().getLogoName(mInstance,
						OrgUserInfoDTO.getInstance().getUserId());
				String url = StoreUtils.getInstance().getLogoUrl(mInstance,
						OrgUserInfoDTO.getInstance().getUserId());
				if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(url)) {
					if(SharedPreferencesUtil.getInstance().isLogin()){
						NotifcationUtils.getInstance(mInstance)
						.showNotifcation2(itemModel, count);
					}
				}
			}
		}
	};

	private boolean isCCPLogout = false;
	private String ccp_shot_url;

	public void getWifiLoader(Context context, String ownerid) {
		// Image loading is limited only when automatic image loading is off and Wi-Fi is not in
		// use; if either one holds, it is allowed.
		if (!StoreUtils.getInstance().getAutoLoadImg(context, ownerid)
				&& !NetUtils.isUseWifi(context)) {
			ImageLoader.getInstance(mInstance).setWifiLoader(false);
		} else {
			ImageLoader.getInstance(mInstance).setWifiLoader(true);
		}
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Re-evaluates the Wi-Fi image rule on every connectivity broadcast, so switching
			// networks updates the ImageLoader flag.
			String ownerid = OrgUserInfoDTO.getInstance().getUserId();
			getWifiLoader(context, ownerid);

			if (intent.getAction().equals(
					ConnectivityManager.CONNECTIVITY_ACTION)
					&& NetUtils.isNetworkConnected(mInstance)) {
			}
		}
	};

	private boolean isDownload;

	public void initApp(Application application, String mode) {
		// Order matters here: the crash handler comes first, and the executor and handlers must
		// exist before any send, upload or database update runs.
		CCPCrashHandler crashHandler = CCPCrashHandler.getInstance();
		crashHandler.init(mInstance);

		isDownload = false;
		setScreen();

		// 单线程池，任务按提交顺序执行
		executor = Executors.newSingleThreadExecutor();
		// 通讯端口初始化
		PlatformPlug_in.getInstance().setMessageCenterPort(mInstance, true,
				3888);
		// 账号在别处登录时的回调
		PlatformPlug_in.getInstance().setCallBack(mInstance, true, callBack);
		// 聊天消息处理
		PlatformPlug_in.getInstance().addMessageHandler(mInstance, true,
				PlatformPlug_in.getMessageHandler());

		// 并发任务执行器
		excutor = new ConcurrenceExcutor(10);

		// 通知栏消息接收
		PlatformPlug_in.getInstance().setmMsgNotifcationListener(
				mMsgNotifcationListener);

		// 处理聊天数据
		PlatformPlug_in.getInstance().addMessageHandler(mInstance, true,
				CCPMessageHandler.getInstance());

		// 注册网络监听
		registerConnctionReceiver();

		// 启动后台消息服务
		startMessageService();

		if (NetUtils.isNetworkConnected(mInstance)) {
		}
		try {
			// If the asset cannot be opened, send stays null and startSound later passes that null
			// to the AudioPlayer.
			send = mInstance.getAssets().openFd("send_audio.mp3");
		} catch (IOException e) {
			e.printStackTrace();
		}

		PlatformPlug_in.getInstance().registerSummaryUpdateListener(
				new ISummaryUpdate() {

					@Override
					public void update(String ownerId, String chatId,
							int count) {
						// Updates with an empty owner or chat id are dropped without a database
						// write or a view refresh.
						if (TextUtils.isEmpty(ownerId)
								|| TextUtils.isEmpty(chatId)) {
							return;
						}
						SummaryDao.getInstance(mInstance).updateMessageCount(
								ownerId, chatId, count);
						for (INotify item : notifyHandler) {
							item.notifyView();
						}
					}

					@Override
					public void selectView(int index) {
						for (INotify item : notifyHandler) {
							item.selectView(index);
						}
					}

				});
	}

	/**
	 * 注册界面更新通知
	 */
	public void addNotifyHandler(INotify item) {
		// contains uses equals, so registering the same view twice adds it once; the list is
		// static and shared across calls.
		if (!notifyHandler.contains(item)) {
			notifyHandler.add(item);
		}
	}

	public void removeNotifyHandler(INotify item) {
		if (notifyHandler.contains(item)) {
			notifyHandler.remove(item);
		}
	}

	private void setScreen() {
		screenWidth = mInstance.getResources().getDisplayMetrics().widthPixels;
		screenHeight = mInstance.getResources().getDisplayMetrics().heightPixels;
		// Keeps width as the shorter side whatever the orientation, using an XOR swap: with 1920
		// by 1080, width becomes 1920^1080, height becomes 1920, then width becomes 1080.
		if (screenWidth > screenHeight) {
			screenWidth = screenWidth ^ screenHeight;
			screenHeight = screenWidth ^ screenHeight;
			screenWidth = screenWidth ^ screenHeight;
		}
	}

	private void registerConnctionReceiver() {
		// 注册
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// The receiver is registered on the stored context; each call registers it again, and no
		// unregister appears in this class.
		mFilter.setPriority(Integer.MAX_VALUE);
		mInstance.registerReceiver(mReceiver, mFilter);
	}

	private Intent mesService;

	public void startMessageService() {
		mesService = new Intent(mInstance, MessageService.class);
		mInstance.startService(mesService);
	}

	/**
	 * 获取表情大小
	 */
	public float calculateEmojiSize() {
		// Integer division comes first, so a width of 1080 gives 1080/17 = 63, which
		// DensityUtil.dip2px then converts.
		int px = DensityUtil.dip2px(mInstance, screenWidth / 17);
		return px;
	}

	public void startSound() {
		AudioPlayer.getInstance(mInstance).startSound(send);
	}

	private String takePhotoUrl;

	public String getTakePhotoUrl() {
		return takePhotoUrl;
	}

	public void setTakePhotoUrl(String takePhotoUrl) {
		this.takePhotoUrl = takePhotoUrl;
	}

	public String getCCPShotUrl() {
		return ccp_shot_url;
	}

	public void setCCPShotUrl(String ccp_shot_url) {
		this.ccp_shot_url = ccp_shot_url;
	}

	public boolean isDownload() {
		return isDownload;
	}

	public void setDownload(boolean isDownload) {
		this.isDownload = isDownload;
	}
	
	private void setWebFileUrl() {
		// 设置文件服务上传接口
		UpLoadService.getInstance().setUPLOAD_SERVICE_URL(
				Constants.CCP_UPLOAD_FILE_URL);
		// 设置文件服务下载接口前缀
		UpLoadService.getInstance().setDownloadPREFIX(
				Constants.CCP_DOWNLOAD_FILE_URL);
	}

	/**
	 * 执行文件上传任务
	 * 
	 * @param entity
	 * @param isThumbnail
	 *            是否是缩略图
	 */
	public void executeUploadTask(ChatEntity entity, boolean isThumbnail) {
		// Points UpLoadService at the CCP upload and download URLs before each upload, so uploads
		// never use whatever endpoints were set before.
		setWebFileUrl();
		String filepath = isThumbnail ? entity.getThumbnail() : entity
				.getLocalpath();
		// The upload name is the text after the last slash: "/a/b/c.jpg" gives "c.jpg". A path
		// with no slash gives lastIndexOf -1, so the whole path is used.
		String name = filepath.substring(filepath.lastIndexOf("/") + 1);
		UpLoadService.getInstance().executeRetryUploadTask(filepath, name,
				entity.getMessageid(), new CCPUploadListener(entity, isThumbnail));
	}

	/**
	 * 执行图片上传任务
	 */
	public void uploadImageTask(ChatEntity entity) {
		executeUploadTask(entity, false);
	}

	/**
	 * 执行音频上传任务，在单线程池中同步上传
	 */
	public void uploadAudioTask(final ChatEntity entity) {
		// Audio uploads run one at a time on the single-thread executor, in the order they are
		// submitted, using the synchronous upload call. initApp must have created the executor
		// first.
		executor.execute(new Runnable() {

			@Override
			public void run() {
				setWebFileUrl();
				String filepath = entity.getLocalpath();
				String name = filepath.substring(filepath.lastIndexOf("/") + 1);
				UpLoadService.getInstance().syncRetryUploadTask(filepath, name,
						entity.getMessageid(), new CCPUploadListener(entity, false));
			}
		});
	}

	/**
	 * 执行视频下载任务
	 */
	public void executeDownloadTask(ChatEntity entity,
			VideoDownloadListener videoListener) {
		// Here the entity's local path holds the download source. The extension starts at the last
		// dot, so "x/clip.mp4" gives ".mp4" and a file named like "12345.mp4" in the media cache.
		// A source with no dot makes substring(-1) throw.
		String downurl = entity.getLocalpath();
		String endfix = downurl.substring(downurl.lastIndexOf("."));
		String name = System.currentTimeMillis() + endfix;
		String target = Constants.STORAGE_PATH_CACHE_MEDIA + name;
		DownloadService.getInstance().executeRetryDownloadTask(downurl, target,
				new CCPDownLoadListener(entity, videoListener));
	}

	/**
	 * 执行发送消息任务
	 */
	public void executeSendMessageTask(ChatEntity chatEntity) {
		// Queued on the shared ConcurrenceExcutor instance, not on the excutor field created in
		// initApp.
		ConcurrenceExcutor.getInstance().addTaskFirst(
				new SendMessageTask(chatEntity, mInstance));
	}

	/**
	 * 内容为空时按文件类型上传文件，否则直接发送消息
	 */
	public void sendMessage(ChatEntity entity) {
		String content = entity.getContent();
		// Only an empty text body triggers a file upload. Type 1 goes to the serial audio upload,
		// and types 2 and 3 both end in executeUploadTask with the full local file. Any other type
		// with empty content does nothing.
		if (TextUtils.isEmpty(content)) {
			int type = entity.getFiletype();
			if (1 == type) {
				uploadAudioTask(entity);
			} else {
				if (2 == type) {
					uploadImageTask(entity);
				} else {
					if (3 == type) {
						executeUploadTask(entity, false);
					}
				}
			}
		} else {
			executeSendMessageTask(entity);
		}
	}

	/**
	 * 记录聊天界面
	 * 
	 * @param listener
	 */
	public void setOnMessageSendListener(OnMessageSendListener listener) {
		this.sendListener = listener;
	}

	/**
	 * 通知聊天界面更新数据和刷新列表
	 * 
	 * @param entity
	 */
	public void notifyData(ChatEntity entity) {
		// The open chat screen gets the entity if one is registered; otherwise the home page, if
		// present, reloads its summaries. In both cases the database writes below then run on the
		// caller's thread.
		if (sendListener != null) {
			sendListener.update(entity);
		} else {
			HomePagerActivity home = ActivityManager.getHomePagerActivity();
			if (home != null) {
				home.reLoadSummarys();
			}
		}
		ChatContentDao.getInstance(mInstance).updateChatContent(entity);
		SummaryDao.getInstance(mInstance).updateMessageState(
				entity.getOwnerid(), entity.getChatid(), entity.getIsfail());
	}

	/**
	 * 在线程池中更新数据库
	 */
	public void updateChatDb(final ChatEntity entity) {
		// Does the same work as notifyData but off the caller's thread on the serial executor, and
		// with no home-page fallback when no chat listener is set.
		executor.execute(new Runnable() {

			@Override
			public void run() {
				if (sendListener != null) {
					sendListener.update(entity);
				}
				ChatContentDao.getInstance(mInstance).updateChatContent(entity);
				SummaryDao.getInstance(mInstance).updateMessageState(
						entity.getOwnerid(), entity.getChatid(),
						entity.getIsfail());
			}

		});
	}

	public void showToast(int id) {
		BaseToastV.getInstance(mInstance).showToastShort(
				mInstance.getString(id));
	}

	public void showToast(String message) {
		BaseToastV.getInstance(mInstance).showToastShort(message);
	}

	public void logOut(boolean isOthetLogin, boolean isAnon) {
		// Teardown order: clear the caches, close the sockets (which also exits activities), wipe
		// session and account, mark the user logged out, then request an anonymous login whose
		// success runs reAnonymousLogin, and finally open the login screen.
		clearDataCache();
		colseSocket();
		SharedPreferencesUtil.getInstance().doClearSession();
		SharedPreferencesUtil.getInstance().doClearAccount();
		SharedPreferencesUtil.getInstance().saveLoginTag(false);
		ILoginService.getIntance().sendLogout(mInstance);
		ILoginService.getIntance().reAnonymousLogin(mInstance, true,
				ILoginService.getIntance().getLoginUserId(),
				new ILoginService.AnonyLoginCallBack() {

					@Override
					public void success() {
						reAnonymousLogin();
					}

					@Override
					public void fail() {

					}
				});
		LoginActivity.startLogin(mInstance);
	}

	private void clearDataCache() {
		if (mChatEntities != null) {
			mChatEntities.clear();
		}
		if (mUserList != null) {
			mUserList.clear();
		}
		if (mMarkUserList != null) {
			mMarkUserList.clear();
		}
		if (mGroupList != null) {
			mGroupList.clear();
		}
		if (mDeptRootList != null) {
			mDeptRootList.clear();
		}
		if (mDeptRoot != null) {
			mDeptRoot.clear();
		}
	}

	/**
	 * Carries the two flags captured at construction into clearUserData when the logout completes.
	 */
	class AfterLogout implements DoAfterLogout {
		private boolean isOther;
		private boolean isForbidden;

		public AfterLogout(boolean isOther, boolean isForbidden) {
			this.isOther = isOther;
			this.isForbidden = isForbidden;
		}

		@Override
		public void doAfterLogout() {
			clearUserData(isOther, isForbidden);
		}

	}

	public void clearUserData(boolean isOthetLogin, boolean isAnon) {
	}

	public void clearUserData(boolean isOthetLogin, boolean isAnon,
			boolean isAgreeJoinOrg) {
	}

	public void loadUserInfoList(BaseActivity activity) {
		// The flag is cleared on success and on failure, but the listener hears only about
		// success. The department task runs separately and does not affect the flag.
		isLoadingUser = true;
		LoadUserInfoListTask mTask = new LoadUserInfoListTask(activity,
				new ITaskCallBack() {

					@Override
					public void success() {
						isLoadingUser = false;
						if (loadUserListener != null) {
							loadUserListener.onSuccess();
						}
					}

					@Override
					public void fail() {
						isLoadingUser = false;
					}
				});
		activity.excuteTask(mTask);
		LoadDeptListTask deptTask = new LoadDeptListTask(activity);
		activity.excuteTask(deptTask);
	}

	public int getNoticeListViewPosition() {
		return noticeListViewPosition;
	}

	public void setNoticeListViewPosition(int noticeListViewPosition) {
		this.noticeListViewPosition = noticeListViewPosition;
	}

	public int getNoticeListViewTop() {
		return noticeListViewTop;
	}

	public void setNoticeListViewTop(int noticeListViewTop) {
		this.noticeListViewTop = noticeListViewTop;
	}

	public int getNoticeSize() {
		return noticeSize;
	}

	public void setNoticeSize(int noticeSize) {
		this.noticeSize = noticeSize;
	}

	public long getNoticeGetTime() {
		return noticeGetTime;
	}

	public void setNoticeGetTime(long noticeGetTime) {
		this.noticeGetTime = noticeGetTime;
	}

	public long getNoticeExitTime() {
		return noticeExitTime;
	}

	public void setNoticeExitTime(long noticeExitTime) {
		this.noticeExitTime = noticeExitTime;
	}

	/**
	 * Saved list position, offset, size and times for a notice screen; this class only stores them
	 * for callers.
	 */
	private int noticeListViewPosition;
	private int noticeListViewTop;
	private int noticeSize;
	private long noticeGetTime;
	private long noticeExitTime;

	public void setSendNoticeCallBack(ITaskCallBack callBack) {
		this.sendNoticeCallBack = callBack;
	}

	private ITaskCallBack sendNoticeCallBack;
	private SocketApi.RepeateLogin callBack = new SocketApi.RepeateLogin() {

		@Override
		public void callBack() {
			// Runs when the socket reports that the account has logged in elsewhere. It acts only
			// while a user is logged in, then shows a toast, sends a change-user notice and runs
			// the full logOut.
			if (ILoginService.getIntance().isUserLogin()) {
				BaseToastV.getInstance(mInstance).showToastShort("账号在别处登录");
				ILoginService.getIntance().sendChangeUser(mInstance);
				logOut(true, false);
			}
		}
	};
	private CCPMessageLisener.OnLoadUserDataListener loadUserListener;

	public void setLoadUserListener(
			CCPMessageLisener.OnLoadUserDataListener loadListener) {
		this.loadUserListener = loadListener;
	}
	
	private void colseSocket() {
		PlatformPlug_in.getInstance().closeAllSocket();
		// With no current user id, a random UUID is used so the default socket can still be
		// reopened.
		String userId = ContextDTO.getCurrentUserId();
		if (TextUtils.isEmpty(userId)) {
			userId = UUID.randomUUID().toString();
		}
		// The default socket is reopened only when an init-default hook exists and its
		// initDefaultSocket returns true.
		if (PlatformPlug_in.getInstance().getInitDefault() != null
				&& PlatformPlug_in.getInstance().getInitDefault()
						.initDefaultSocket()) {
			PlatformPlug_in.getInstance().initSocket(mInstance, false,
					com.jh.chatPlatformInterface.model.CCPAppConfig.getAppId(), userId);
		}

		// 取消通知消息
		NotifcationUtils.getInstance(mInstance).clear();
		String ownerid = CCPMessageHandler.getInstance().getCurrentUserId();
		// The owner id comes from the message handler, not ContextDTO, and must be read before the
		// org user info is cleared below.
		ChatContentDao.getInstance(mInstance).updateAllMessageState(ownerid);
		StoreUtils.getInstance().clearOrgUserInfo(mInstance);
		StoreUtils.getInstance().setHasLogin(mInstance, false);
		ActivityManager.exit();
	}

	public void orgLoginFail(Object obj) {
		// Clears the organisation flag first so it is false whatever the message. obj must be a
		// String, or the cast throws.
		ChatPlatformConstants.isOrgUser = false;
		String result = (String) obj;
		
		// Messages containing "runtime" in any letter case are ignored. Other messages show a
		// toast only when they match one of the exact texts below, and unmatched text shows
		// nothing.
		if(!result.toLowerCase().contains("runtime")){
			if(result.equals("用户密码错误") || result.equals("用户名或密码错误")){
				showToast(R.string.str_toast_password_wrong);
			}else if(result.equals("用户帐号不存在")){
				showToast(R.string.str_toast_accounts_none);
			}else if(result.equals("您不是该组织的用户") && !isThePublic){
				setCCPClickable(false);
				showToast(R.string.str_not_dept_user);
			}
		}
	}
	
	
	public void loginFail() {
	}
	
	public void loginSuccessInitSocket(){
		// Status code 1 is written before the customer-service check, which may raise it to 2;
		// either value turns on notifications.
		StoreUtils.getInstance().setUserStatusCode(mInstance, ILoginService.getIntance().getLastUserId(), 1);
		ChatPlatformConstants.isOrgUser = true;
		SharedPreferencesUtil.getInstance().saveAccount(ILoginService.getIntance().getAccount());
		SharedPreferencesUtil.getInstance().savePassword(ILoginService.getIntance().getPassword());// 存密码
		NotifcationUtils.getInstance(mInstance).clearApplyMessage();
		
		// Existing sockets are closed before the new one opens with the logged-in user id, so only
		// one login socket stays active.
		PlatformPlug_in.getInstance().closeAllSocket();
		PlatformPlug_in.getInstance().closeSocket();
		PlatformPlug_in.getInstance().initSocket(mInstance, true,
				com.jh.chatPlatformInterface.model.CCPAppConfig.getAppId(),
				ContextDTO.getUserId());
		
		isCustomerNPC(mInstance);
	}


	private void isCustomerNPC(final Context context){
		// Tells web views to drop cached data and marks the user logged in before the request is
		// queued.
		sendClearWebCacheBroadcast();
		ILoginService.getIntance().setIsUserLogin(true);
		IsNPCReqDTO reqDto =  new IsNPCReqDTO();
		reqDto.setAppId(com.jh.chatPlatformInterface.model.CCPAppConfig.getAppId());
		reqDto.setUserId(ILoginService.getIntance().getLastUserId());
		IsCustomerNPCTask mIsNPCTask = new IsCustomerNPCTask(reqDto, new ITaskCallBack(){
			 
	        @Override 
	        public void success(Object obj) {
	            super.success(obj);
	            IsNPCResDTO res = (IsNPCResDTO)obj;
				// A true content value marks the user with status 2, otherwise 1; only on success
				// does the organisation user fetch continue. On failure a toast appears and no
				// user info is fetched.
				if(res.getContent()){
					StoreUtils.getInstance().setUserStatusCode(mInstance, ILoginService.getIntance().getLastUserId(), 2);
				}else{
					StoreUtils.getInstance().setUserStatusCode(mInstance, ILoginService.getIntance().getLastUserId(), 1);
				}
	            getOrgUserInfo(context);
	        }
	
	         @Override 
	         public void fail(Object obj) {
	             super.fail(obj);
	             showToast("判断客服失败");
	         }
            
        });
        ConcurrenceExcutor.getInstance().appendTask(mIsNPCTask);  
	}
	
    /**
     * send broadcast to clear the WebView cache data
     * 通知清除webView缓存数据
     */
    private void sendClearWebCacheBroadcast(){
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mInstance);
        Intent intent = new Intent("com.jh.login.broadcast");
        localBroadcastManager.sendBroadcast(intent);
    }
	
	private boolean clickable = true;
	public boolean getCCPClickable(){
		return clickable;
	}
	
	public void setCCPClickable(boolean clickable){
		this.clickable = clickable;
	}

	private void getOrgUserInfo(final Context context){
		HasFeatureDTO hasFeatureDTO = new HasFeatureDTO();
		// The management check runs only when the employee id is non-empty and differs from the
		// constant string compared here; otherwise nothing is fetched.
		if (!TextUtils.isEmpty(ContextDTO.getInstance().getEmployeeId())
				&& !"00000000-0000-0000-0000-000000000000"
						.equals(ContextDTO.getInstance().getEmployeeId())) {
			hasFeatureDTO.setEmployeeId(ContextDTO.getInstance().getEmployeeId());
			CheckEmployeeManageTask mCheckTask = new CheckEmployeeManageTask(hasFeatureDTO,
					new ITaskCallBack() {

						@Override
						public void success(Object obj) {
							Log.e("socket", System.currentTimeMillis() + "CheckEmployeeManageTask");
							if (obj != null) {
								String err = saveLoginInfo(obj);
								// isCCPLogout is cleared only when saving succeeded, shown by the
								// empty error string.
								if ("".equals(err) && isCCPLogout) {
									isCCPLogout = false;
								}
							}
						}
						
						@Override
						public void fail(Object obj) {
						}

						@Override
						public void fail() {
						}

					});
			excutor.appendTask(mCheckTask);
		}

	}

	/**
	 * Returns an empty string when the info was saved, or the no-employee message when the
	 * response employee id equals the same constant string; nothing is saved in that case.
	 */
	private String saveLoginInfo(Object obj) {
		String err = "";
		OrgUserInfoDTO dto = (OrgUserInfoDTO) obj;
		if ("00000000-0000-0000-0000-000000000000"
				.equals(dto.getEmployeeId())) {
			err = mInstance.getResources().getString(
					R.string.str_toast_no_employeeId);
		} else {

			SharedPreferencesUtil.getInstance().saveLoginTag(true);

			Context context = AppSystem.getInstance().getContext();
			StoreUtils.getInstance().saveOrgUserInfo(context, dto);
		}

		return err;
	}
	
	public void reAnonymousLogin(){
		// Outside public mode, CCP clicks stay disabled until something sets them back to true.
		if(!isThePublic){
			setCCPClickable(false);
		}
		
		clearDataCache();
		PlatformPlug_in.getInstance().closeSocket();
		if (PlatformPlug_in.getInstance().getInitDefault() != null
				&& PlatformPlug_in.getInstance().getInitDefault()
						.initDefaultSocket()) {
			PlatformPlug_in.getInstance().initSocket(mInstance, false,
					com.jh.chatPlatformInterface.model.CCPAppConfig.getAppId(),
					ContextDTO.getUserId());
		}
		// Besides the optional plugin default socket, this always opens a SocketApi socket with
		// the AppSystem app id and the current user id.
		SocketApi.getInstance(mInstance).initSocket(
				AppSystem.getInstance().getAppId(),
				ContextDTO.getUserId());
		StoreUtils.getInstance().clearOrgUserInfo(mInstance);
		// Status code 4 is outside the 1 or 2 range that the notification listener checks, so
		// notifications stop for this user.
		StoreUtils.getInstance().setUserStatusCode(mInstance, ILoginService.getIntance().getLastUserId(), 4);
		if (StoreUtils.getInstance().isFirstLogin(mInstance)) {
			StoreUtils.getInstance().setHasLogin(mInstance, false);
		}
	}


	public void mkAppDir() {
		// Only the first folder uses mkdirs and creates missing parents; the rest use mkdir, which
		// fails when the parent is missing, so each cache folder is created after its parent
		// folder. Creation results are not checked.
		if (!new File(Constants.STORAGE_PATH_Apk).exists()) {
			new File(Constants.STORAGE_PATH_Apk).mkdirs();
		}

		if (!new File(Constants.STORAGE_PATH_IMG).exists()) {
			new File(Constants.STORAGE_PATH_IMG).mkdir();
		}

		if (!new File(Constants.STORAGE_PATH_MEDIA).exists()) {
			new File(Constants.STORAGE_PATH_MEDIA).mkdir();
		}

		if (!new File(Constants.STORAGE_PATH_CACHE).exists()) {
			new File(Constants.STORAGE_PATH_CACHE).mkdir();
		}

		if (!new File(Constants.STORAGE_PATH_CACHE_MEDIA).exists()) {
			new File(Constants.STORAGE_PATH_CACHE_MEDIA).mkdir();
		}

		if (!new File(Constants.STORAGE_PATH_CACHE_IMAGE).exists()) {
			new File(Constants.STORAGE_PATH_CACHE_IMAGE).mkdir();
		}

		if (!new File(Constants.STORAGE_PATH_CACHE_THUMBNAIL).exists()) {
			new File(Constants.STORAGE_PATH_CACHE_THUMBNAIL).mkdir();
		}

		if (!new File(Constants.STORAGE_PATH_LOG).exists()) {
			new File(Constants.STORAGE_PATH_LOG).mkdir();
		}
	}
	
	public void startLogin(Context context) {
		// Closes the tracked activities first, so the login screen opens without earlier screens
		// behind it.
		ActivityManager.exit();
		Intent loginIntent = new Intent();
		loginIntent.setClass(context, LoginActivity.class);
		context.startActivity(loginIntent);
	}
}
