/*
 * Builds the contact screen as a RelativeLayout, in two modes picked by login state when the view
 * is built. Logged in: a friends list, held in the shared GlobalVariable.friendsList, is filled
 * first from memory or the local database and then from the server. The server pages are
 * incremental, 100 at a time from the stored sync date. The list is sorted by pinyin initial and
 * driven by a letter side bar. Logged out: stored contacts plus pages of app users loaded by
 * footer refresh. Header rows or a share-mode group list sit above the list. Scene, square and
 * app-user requests each set a finished flag, and the menu callback fires once all three are set.
 */
package com.jh.market.contact.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.app.util.BaseActivity;
import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.about.view.PullToRefreshView;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.jh.common.org.AppIdOwnerIdTypeDTO;
import com.jh.common.org.GetOrgAndCreator;
import com.jh.common.org.GetOrgAndCreatorCallBack;
import com.jh.common.sidebar.SideBarView;
import com.jh.contact.ContactDetailActivity;
import com.jh.contact.CustomerServiceListActivity;
import com.jh.contact.CustomerServiceSceneActivity;
import com.jh.contact.SquareListActivity;
import com.jh.contact.ccp.activity.ActivityManager;
import com.jh.contact.ccp.util.PinYinUtils;
import com.jh.contact.domain.ChatMsgEntity;
import com.jh.contact.domain.ContactDTO;
import com.jh.contact.domain.NewlyContactsDto;
import com.jh.contact.domain.SceneDTO;
import com.jh.contact.domain.SquareDTO;
import com.jh.contact.framework.EventHandler;
import com.jh.contact.friend.FriendNoticeMessageObserver;
import com.jh.contact.friend.callback.INotifyFriendMessageListener;
import com.jh.contact.friend.db.FriendsInfoDBHelper;
import com.jh.contact.friend.model.FriendListReqDto;
import com.jh.contact.friend.model.UserBasicDTO;
import com.jh.contact.friend.task.GetFriendsListTask;
import com.jh.contact.group.callback.IQueryUserGroupListCallback;
import com.jh.contact.group.database.GroupInfoHelper;
import com.jh.contact.group.model.QueryUserGroupDTO;
import com.jh.contact.group.model.QueryUserGroupListReq;
import com.jh.contact.group.model.QueryUserGroupListRes;
import com.jh.contact.group.task.QueryUserGroupListTask;
import com.jh.contact.group.web.GroupWebActivity;
import com.jh.contact.model.db.ContactDBHelper;
import com.jh.contact.model.db.NewlyContactsHelper;
import com.jh.contact.model.db.SceneDBHelper;
import com.jh.contact.model.db.SquareDBHelper;
import com.jh.contact.service.IContactComponentService;
import com.jh.contact.task.GetAllSqareTask;
import com.jh.contact.task.GetAppUserTask;
import com.jh.contact.task.GetSceneTask;
import com.jh.contact.task.ICallBack;
import com.jh.contact.util.AdvertiseSetting;
import com.jh.contact.util.HttpUtils;
import com.jh.contact.util.NetUtils;
import com.jh.contact.util.StoreUtils;
import com.jh.contact.view.AlertView;
import com.jh.contact.view.HeaderView;
import com.jh.market.contact.adapter.VisitorAdapter;
import com.jh.market.contact.adapter.VisitorAdapterNew;
import com.jh.market.contact.adapter.VisitorGroupListAdapter;
import com.jh.market.friends.activity.AllUserActivity;
import com.jh.market.friends.activity.FriendsNoticeListActivity;
import com.jh.market.friends.activity.SearchFriendsActivity;
import com.jh.market.friends.activity.UserDetailActivity;
import com.jh.market.util.GlobalVariable;
import com.jh.market.util.PinyinComparator;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 通讯录页面
 */
public class VisitorContactView extends RelativeLayout implements INotifyFriendMessageListener  {
	/**
	 * Message code for the handler: redraw the friends adapter from GlobalVariable.friendsList.
	 * refreshFriendsList sends it after every merge that gets a non-null list.
	 */
	protected static final int SYNCHRO_LIST = 0x0;
	/**
	 * Cast to Activity and BaseActivity in several places, so the view must be created with a
	 * BaseActivity as its context.
	 */
	private Context mContext;

	/**
	 * 联系人页面列表控件
	 */
	private ListView mSortListView;

	/**
	 * 默认联系人适配器
	 */
	private VisitorAdapter mContactsAdapter;

	/**
	 * 联系人页面的总控件
	 */
	private View mView;

	/**
	 * 联系人页面搜索头部
	 */
	private View mSearchView;

	/**
	 * 联系人页面群聊头部
	 */
	private View mSquareView;
	/**
	 * 联系人页面客服头部
	 */
	private View mServeView;

	/**
	 * 分享模式下群组显示的headerview
	 */
	private View shareGroupListView;

	/**
	 * 分享模式下的群组列表控件
	 */
	private ListView groupListView;
	/**
	 * 文字描述：当用户选择分享到群组界面时候，群组显示适配器
	 */
	private VisitorGroupListAdapter mGroupListAdapter;

	/**
	 * 群组入口headerView
	 */
	private View mGroupListView;
	/**
	 * 添加好友headerView
	 */
	private View mAddFriendsView;
	
	/**
	 * 所有用户headerView
	 */
	private View mAllUserView;
	
	/**
	 * 是否分享模式标志
	 */
	private boolean isShare;
	
	/**
	 * 是否仅仅能和好友聊天
	 */
	private boolean isFromMyFriends;
	
	/**
	 * 文字描述：聊天分享消息体
	 */
	private ChatMsgEntity chatMsgEntity;

	/**
	 * Toast helper set in initData; used for no-network and empty-contact messages.
	 */
	private BaseToastV mToast;

	/**
	 * Name label of the customer-service header; assigned only when addServeHeadView inflates that
	 * header.
	 */
	private TextView tvSceneName;

	/**
	 * 缓存类
	 */
	private AdvertiseSetting setting = AdvertiseSetting.getInstance();

	/**
	 * 上次好友更新时间
	 */
	private Date date = null;

	/**
	 * External callback, set through setHomeMenu after construction. setMenuVisible calls it after
	 * a no-network result and when all three finished flags are set.
	 */
	private HomeSetMenu homeMenu;

	 /**
	  * Friends read from the local database by loadTempFriendsList; the handler's message 2
	  * consumes them.
	  */
	 private List<UserBasicDTO> cons;

	/**
	 * 联系人页面群聊列表头部
	 */
	private TextView tvSquareName;
	/**
	 * 联系人TextView
	 */
	private TextView tvAddFriend;

	/**
	 * 群聊名称
	 */
	private String squareName = "群聊";

	/**
	 * 群聊跳转类
	 */
	private Class<?> squareClazz = ContactDetailActivity.class;

	/**
	 * The single scene when the scene list has exactly one entry, else null; its type and name go
	 * into the launch intent.
	 */
	private SceneDTO scene = null;

	/**
	 * 客服跳转类
	 */
	private Class<?> sceneClazz = CustomerServiceListActivity.class;

	/**
	 * 场景名称
	 */
	private String sceneName = "客服";
	/**
	 * 获取场景接口是否完成
	 */
	private boolean getSceneFinished;
	/**
	 * 获取公共组接口是否完成
	 */
	private boolean getSquareFinished;
	/**
	 * 获取附近用户接口是否完成
	 */
	private boolean getNearUserFinished;

	/**
	 * Created only when the user is logged in at build time; mContactsAdapter is created only
	 * otherwise. Code touching one adapter therefore depends on the login state at construction.
	 */
	private VisitorAdapterNew mFriendsAdapter;
	private ProgressBar mProgressBar;
	/**
	 * Orders friend and contact lists by their sort letters; used by setListDataSortLetters.
	 */
	private PinyinComparator pinyinComparator;
	// 处理好友列表刷新消息
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// An empty friends list hides the side bar; any other size shows it before the adapter
			// gets the new list.
			case SYNCHRO_LIST:
				if (GlobalVariable.friendsList.size()==0 && mSideBar != null) {
					mSideBar.setVisibility(View.GONE);
				} else {
					mSideBar.setVisibility(View.VISIBLE);
				}
				if (mFriendsAdapter != null) {
					mFriendsAdapter.notifyAddData(GlobalVariable.friendsList);
				}
				break;
			// Sent by loadTempFriendsList once cons has been read from the database.
			case 2://本地好友列表加载成功
				// The list and side bar are revealed only for a non-empty stored list.
				// refreshFriendsList(cons, 1) runs in every case: it clears the global list first,
				// so a null result from the database leaves it empty with no redraw, while a
				// non-empty one rebuilds it.
				if (cons != null && cons.size() > 0) {
					showSomeView();
					setEmptyView();
					setListDataSortLetters(cons);
					mSideBar.setVisibility(View.VISIBLE);
				}
				refreshFriendsList(cons, 1);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Held in a field only so the same listener object is registered on the side bar.
	 */
	private SideBarView.OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/**
	 * 侧边栏控件
	 */
	public SideBarView mSideBar;
	/**
	 * 当前滚动分类提示文本控件
	 */
	private TextView tip_sidebar;
	private LinearLayout frame_tag;
	private TextView frame_tv_tag;
	
	/**
	 * Static, so one listener is shared by every instance; when set, the login dialog's confirm
	 * button calls it instead of closing activities and opening login.
	 */
	private static IContactComponentService.OnCCPLogoutListener mCCPLogoutListener;
	

	public static IContactComponentService.OnCCPLogoutListener getmCCPLogoutListener() {
		return mCCPLogoutListener;
	}

	public static void setmCCPLogoutListener(IContactComponentService.OnCCPLogoutListener mCCPLogoutListener) {
		VisitorContactView.mCCPLogoutListener = mCCPLogoutListener;
	}

	/**
	 * This constructor and the three-argument one skip initView, so no child views or adapters
	 * exist and most methods cannot be used.
	 */
	public VisitorContactView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VisitorContactView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public VisitorContactView(Context context) {
		this(context, false);
	}
	/**
	 * isShare is assigned before initView because initView and initData read it to choose headers
	 * and the share group list.
	 */
	public VisitorContactView(Context context,boolean isShare) {
		this(context, null);
		this.isShare = isShare;
		initView(context);
    }

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The event array and handler are created once and reused across attaches, so
		// onDetachedFromWindow removes exactly the objects that were registered.
		if(evts == null){
			evts = new EventHandler.Event[]{EventHandler.Event.onFriendChanged};
		}

		if(eventHandler == null){
			eventHandler = new EventHandler(){
				@Override
				public void onFriendChanged(Object... args) {
					if (args==null) {
						return ;
					}
					if (args.length<1) {
						return ;
					}
					// Only a first argument equal to the Integer 2 reloads the friends list; other
					// values and empty argument lists are ignored.
					if (args[0] instanceof Integer &&  2 == (Integer)args[0]) {
						loadLocalFriendsList();
					}
				};
			};
		}
		EventHandler.addEventHandler(evts, eventHandler);
	}
	
	private EventHandler.Event[] evts;
	private EventHandler eventHandler;
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();// 实现父类的方法
		EventHandler.removeEventHandler(evts, eventHandler);
	}

	private TextView tv_mes_num;
	private ConcurrenceExcutor excutor ;
	private PullToRefreshView mRefreshView;

	private void initView(Context context) {
		mContext = context;
		// isFromMyFriends comes from the hosting activity's intent, which is why the context must
		// be an Activity.
		isFromMyFriends = ((Activity)mContext).getIntent().getBooleanExtra("isFromMyFriends", false);
		FriendsInfoDBHelper.getInstance().getDb();
		String userId = ContextDTO.getCurrentUserId();
		// Last friend-sync time stored per user; null leads getFriendList to ask for the full
		// list.
		date = StoreUtils.getInstance().getFriendListDate(mContext, userId);
		// Executor used for friend and app-user requests; scene requests go to the shared
		// ConcurrenceExcutor instance instead.
		excutor = new ConcurrenceExcutor(10);
		pinyinComparator = new PinyinComparator();

		mView = View.inflate(mContext, R.layout.cc_view_visitor_layout_new,null);
		// Organisation id from the appId.xml asset; it is sent in the group page URL built by
		// addGroupListView.
		orgId = AppSystem.getInstance().readXMLFromAssets("appId.xml", "orgId");
		
		mSortListView = (ListView) mView.findViewById(R.id.list_view);
		
		mRefreshView = (PullToRefreshView) mView.findViewById(R.id.pull_refresh_view);
		
		// Logged-in users get neither pull nor footer refresh. Logged-out users keep footer
		// refresh, which asks for the next app-user page through currentIdx.
		if (ILoginService.getIntance().isUserLogin()) {
			mRefreshView.setNoRefresh(true);
			mRefreshView.setNoAddMore(true);
		} else {
			mRefreshView.setNoRefresh(true);
			mRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
				@Override
				public void onFooterRefresh(PullToRefreshView view) {
					getAppUser(currentIdx);
				}
			});
		}
		
		// The list stays hidden behind the progress bar until showSomeView reveals it.
		mSortListView.setVisibility(View.INVISIBLE);

		mSideBar = (SideBarView) mView.findViewById(R.id.sidebar);
		tip_sidebar = (TextView) mView.findViewById(R.id.tip_sidebar);
		frame_tag = (LinearLayout) mView.findViewById(R.id.frame_tag);
		frame_tv_tag = (TextView) mView.findViewById(R.id.frame_tv_tag);
		mSideBar.setTextView(tip_sidebar);

		mProgressBar = (ProgressBar) mView.findViewById(R.id.progress_bar);

		mProgressBar.setVisibility(View.VISIBLE);

		// 分享界面不需要显示搜索按钮
		if (!isShare) {
			// 加载搜索
			addSearchView();
			//添加好友加载项
			addFriendsHeadView();
			// Opened from the friends screen, only the search and add-friend headers are added.
			if (!isFromMyFriends) {
				// 加载广场列表
				addSquareHeadView();
				// 加载服务窗列表
				addServeHeadView();
				//添加公共群组加载项
				addGroupListView();
			}
		} else {
			// Share mode shows approved groups from the local database; only when none are stored
			// is the server asked.
			List<QueryUserGroupDTO> passGroupList = GroupInfoHelper.getInstance(mContext).getPassGroupList();
			if(passGroupList.size()>0){
				notifyGroupInfoListView(passGroupList);
			} else {
				getGroupListInfo();
			}
		}

		// initData needs mSortListView and the headers above, so it runs after them. The menu call
		// further down runs during construction, before setHomeMenu can have set homeMenu, so it
		// does nothing then.
		initData();
		addView(mView);
		
		setMenuVisible();
		// Registers for friend-notice updates; removeListener must be called to undo this.
		FriendNoticeMessageObserver.getInstance().addListener(this);
	}
	
	/**
	 * The side bar starts with the single "↑" entry, which scrolls to the top. Any other letter
	 * jumps to the first friend in that section, offset by the header count because ListView
	 * positions include headers. Example: 4 headers and a section starting at adapter position 6
	 * give setSelection(10).
	 */
	private void initSideBar(){
		mSideBar.setVisibility(View.VISIBLE);
		List<String> list=new ArrayList<String>();
		list.add("↑");
		onTouchingLetterChangedListener = new SideBarView.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				if (s.equals("↑")) {
					mSortListView.setSelection(0);
				}else {
				// 该字母首次出现的位置
				int position = mFriendsAdapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					mSortListView.setSelection(position +mSortListView.getHeaderViewsCount());
				 }
				}
			}
		 };

		mSideBar.setOnTouchingLetterChangedListener(onTouchingLetterChangedListener);
		mSideBar.resetSplitList(list, 0);
 }	
	/**
	 * 获取好友列表
	 * @param time	传入null表示全量获取，否则取传入时间之后的好友
	 */
	protected void getFriendList(Date time) {
		// 更新好友列表
		FriendListReqDto reqDTO = new FriendListReqDto();
		reqDTO.setAppId(AppSystem.getInstance().getAppId());
		reqDTO.setUserId(ContextDTO.getCurrentUserId());
		// Page size of 100; a page that comes back full triggers the next request in the success
		// callback.
		reqDTO.setCount(100);
		reqDTO.setTime(time);
		ICallBack<GetFriendsListTask.ReturnDto> callBack = new ICallBack<GetFriendsListTask.ReturnDto>() {
			
			@Override
			public void success(GetFriendsListTask.ReturnDto returnDto) {
				
				List<UserBasicDTO> contacts = new ArrayList<UserBasicDTO>();
				if (returnDto.getContent() != null && returnDto.getContent().size() > 0) {
					contacts.addAll(returnDto.getContent());
				}
				showSomeView();
				// Mode 1 replaces the whole friends list and is used only for the first sync (no
				// stored date); mode 2 merges changes into it.
				int typeMode = 2;
				if (VisitorContactView.this.date == null) {
					typeMode = 1;
				}
				refreshFriendsList(contacts,typeMode);
				
				if (contacts.size() == 0) {
					if (VisitorContactView.this.date == null) {
						isShowNoContact = false;
						showNoContact(false);
					}
				} else if (contacts.size() == 100) {
					getFriendList(returnDto.getData());
				}
				
				// Stored per user so the next launch asks only for changes after this time.
				VisitorContactView.this.date = returnDto.getData();
				StoreUtils.getInstance().setFriendListDate(mContext, ContextDTO.getCurrentUserId(), VisitorContactView.this.date);
			}
			
			@Override
			public void fail(GetFriendsListTask.ReturnDto returnDto) {
				showSomeView();
				// A null list with mode 2 makes refreshFriendsList return at once, keeping the
				// current list.
				refreshFriendsList(null,2);
				
			}
		};
		// 所有好友获取
		excutor.appendTask(new GetFriendsListTask(reqDTO, callBack));
	}
	/**
	 * 添加好友加载项
	 */
	private void addFriendsHeadView() {
		// Header that opens the friend-notice list when logged in; logged-out users get the login
		// prompt instead.
		mAddFriendsView = LayoutInflater.from(mContext).inflate(R.layout.cc_view_header_contacts, null);
		HeaderView hvHeader = (HeaderView) mAddFriendsView.findViewById(R.id.header_view);
		tvAddFriend = (TextView) mAddFriendsView.findViewById(R.id.tv_user_name);
		hvHeader.setImageResId(R.drawable.cc_icon_add_friends);
		tv_mes_num = (TextView) mAddFriendsView.findViewById(R.id.tv_mes_num);
		setUnReadFriendNoticeMessage();
		mAddFriendsView.findViewById(R.id.line).setVisibility(View.GONE);

		hvHeader.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
		tvAddFriend.setText("添加好友");
		mAddFriendsView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (ILoginService.getIntance().isUserLogin()) {
					Intent intent=new Intent(mContext, FriendsNoticeListActivity.class);
				    mContext.startActivity(intent);
				}else{
					showLoginDialog("请登录后添加好友");
				}
			}
		});
		// Headers appear in the order initView adds them: search, add friend, group chat, customer
		// service, groups.
		mSortListView.addHeaderView(mAddFriendsView);
	}
	
	/**
	 * 获取所有用户
	 */
	private void addAllUserHeadView() {
		mAllUserView = LayoutInflater.from(mContext).inflate(R.layout.cc_view_header_contacts, null);
		HeaderView hvHeader = (HeaderView) mAllUserView.findViewById(R.id.header_view);
		TextView tvAllUser = (TextView) mAllUserView.findViewById(R.id.tv_user_name);
		hvHeader.setImageResId(R.drawable.cc_icon_add_friends);
		// Reassigns tv_mes_num to this header's badge, replacing the add-friend header's badge if
		// both exist.
		tv_mes_num = (TextView) mAllUserView.findViewById(R.id.tv_mes_num);
		setUnReadFriendNoticeMessage();
		mAllUserView.findViewById(R.id.line).setVisibility(View.GONE);

		hvHeader.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
		tvAllUser.setText("所有用户");
		mAllUserView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(mContext, AllUserActivity.class);
				mContext.startActivity(intent);
			}
		});
		mSortListView.addHeaderView(mAllUserView);
	}
		
	public void setUnReadFriendNoticeMessage() {
	}
	
	/**
	 * 加载搜索控件
	 * 
	 */
	private void addSearchView() {
		// Search header that opens the friend search screen; not added in share mode.
		mSearchView = LayoutInflater.from(mContext).inflate(R.layout.cc_view_search_btn, null);
		mSearchView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(mContext, SearchFriendsActivity.class);
				mContext.startActivity(intent);
			}
		});
		mSortListView.addHeaderView(mSearchView);
	}
	/**
	 * 显示分享列表信息
	 * @param passGroupList
	 */
	private void notifyGroupInfoListView(final List<QueryUserGroupDTO> passGroupList) {
		// An empty list adds nothing. Each other call inflates and adds a new header, while the
		// adapter is created once and reused.
		if (passGroupList.size()==0) {
			return ;
		}
		shareGroupListView = LayoutInflater.from(mContext).inflate(R.layout.cc_view_header_share_grouplist, null);
		groupListView = (ListView) shareGroupListView.findViewById(R.id.group_list_view);
		if (mGroupListAdapter == null) {
			mGroupListAdapter = new VisitorGroupListAdapter(mContext);
			mGroupListAdapter.setShareMessage(chatMsgEntity);
			groupListView.setAdapter(mGroupListAdapter);
		}
		mGroupListAdapter.notifyAddData(passGroupList);
		mSortListView.addHeaderView(shareGroupListView);
	}


	private void getGroupListInfo() { 
		final QueryUserGroupListReq req = new QueryUserGroupListReq();
		req.setAppId(AppSystem.getInstance().getAppId());
		// Uses the last logged-in user id, unlike the friend requests, which use ContextDTO's
		// current user id.
		req.setUserId(ILoginService.getIntance().getLastUserId());
		QueryUserGroupListTask task = new QueryUserGroupListTask(req, getContext());
		task.setCallback(new IQueryUserGroupListCallback() {

			@Override
			public void queryGroupList(QueryUserGroupListRes res,
					NewlyContactsDto newlyContact) {
			}

			@Override
			public void queryGroupList(QueryUserGroupListRes res) {
				// The result is read back from the local group store rather than from res, and the
				// header is added through the handler so the view work runs on the thread that
				// owns the handler.
				final List<QueryUserGroupDTO> passGroupList = GroupInfoHelper.getInstance(mContext).getPassGroupList();
				
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						notifyGroupInfoListView(passGroupList);
						
					}
				});
				
			}
		});

		((BaseActivity) getContext()).excuteTask(task);
	}
	/**
	 * 通知外部显示菜单
	 */
	private void setMenuVisible() {
		// Does nothing until a HomeSetMenu has been set.
		if (homeMenu != null)
			homeMenu.setMenuVisible();
	}

	public HomeSetMenu getHomeMenu() {
		return homeMenu;
	}

	public void setHomeMenu(HomeSetMenu homeMenu) {
		this.homeMenu = homeMenu;
	}

	/**
	 * 设置是否显示menu的接口
	 */
	public interface HomeSetMenu {
		/**
		 * Called by this view to make the host's menu visible after loading steps end.
		 */
		public void setMenuVisible();
	}
	
	/**
	 * 加载群聊控件
	 * 
	 */
	private void addSquareHeadView() {
		// Group-chat header; setSquareView later rewrites its label and click target from the
		// square list.
		mSquareView = LayoutInflater.from(mContext).inflate(R.layout.cc_view_header_contacts, null);
		HeaderView hvHeader = (HeaderView) mSquareView.findViewById(R.id.header_view);
		tvSquareName = (TextView) mSquareView.findViewById(R.id.tv_user_name);
		hvHeader.setImageResId(R.drawable.cc_ic_chat_square);
		mSquareView.findViewById(R.id.line).setVisibility(View.GONE);
		hvHeader.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
		tvSquareName.setText("群聊");
		mSquareView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(mContext, SquareListActivity.class);
				mContext.startActivity(intent);
			}
		});
		mSortListView.addHeaderView(mSquareView);
	}
	
	/**
	 * Group header that opens a web page whose query carries user id, session id, org id (twice)
	 * and app id; logged-out users get the login prompt.
	 */
	private void addGroupListView() {
		mGroupListView = LayoutInflater.from(mContext).inflate(R.layout.cc_view_header_contacts, null);
		HeaderView hvHeader = (HeaderView) mGroupListView.findViewById(R.id.header_view);
		TextView tvGroupName = (TextView) mGroupListView.findViewById(R.id.tv_user_name);
		hvHeader.setImageResId(R.drawable.cc_useringroup_bg);
		mGroupListView.findViewById(R.id.line).setVisibility(View.GONE);
		hvHeader.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
		tvGroupName.setText("群组");
		mGroupListView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				if (ILoginService.getIntance().isUserLogin()) {
					GroupWebActivity.startGroupWebActivity(mContext,"群组",new StringBuilder(
							String.valueOf(HttpUtils.getUserSquaresURL())).
							append("?userId=").append(ILoginService.getIntance().getLastUserId()).
							append("&sessionId=").append(ContextDTO.getCurrentSessionId()).
							append("&curChangeOrg=").append(orgId).
							append("&changeOrg=").append(orgId).
							append("&appId=").append(AppSystem.getInstance().getAppId()).toString(), "");
				}else{
					showLoginDialog("请登录后进入群组");
				}
			}
		});
		mSortListView.addHeaderView(mGroupListView);
	}
	
	/**
	 * Confirming uses the static logout listener when one is set; otherwise it closes the
	 * activities tracked by ActivityManager and opens the login screen.
	 */
	private void showLoginDialog(String showText) {
		AlertView alertView = new AlertView(getContext());
		alertView.setTitle("提示");
		alertView.setContent(showText);
		alertView.setCanceledOnTouchOutside(true);
		alertView.setOkText("登录");
		alertView.setOnConfirmListener(new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (mCCPLogoutListener != null) {
					mCCPLogoutListener.OnCCPLogout();
				} else {
					ActivityManager.exit();
					LoginActivity.startLogin(getContext());
				}
			}
		});
		alertView.show();
	}

	/**
	 * Read from the appId.xml asset in initView.
	 */
	private String orgId;
	
	/**
	 * 加载服务窗控件
	 */
	private void addServeHeadView() {
		// The service header is built only for a known user without a cached scene type, and added
		// to the list only when appId.xml's JHChatIsCustom value is "1". A read failure leaves the
		// value null, so the header is not added, though mServeView and tvSceneName are still
		// assigned.
		String userId = ContextDTO.getCurrentUserId();
		if (!TextUtils.isEmpty(userId)) {
			String userSceneType = setting.getUserSceneType(userId);
			if (TextUtils.isEmpty(userSceneType)) {
				mServeView = LayoutInflater.from(mContext).inflate(R.layout.cc_view_header_contacts, null);
				HeaderView hvHeader = (HeaderView) mServeView.findViewById(R.id.header_view);
				tvSceneName = (TextView) mServeView.findViewById(R.id.tv_user_name);
				mServeView.findViewById(R.id.line).setVisibility(View.GONE);
				hvHeader.setImageResId(R.drawable.cc_ic_npc_list);
				hvHeader.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
				tvSceneName.setText("客服");
				mServeView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent=new Intent(mContext, CustomerServiceListActivity.class);
						mContext.startActivity(intent);
					}
				});
				String JHChatIsCustom = null;
				try {
					JHChatIsCustom = AppSystem.getInstance().readXMLFromAssets("appId.xml", "JHChatIsCustom").trim();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (JHChatIsCustom != null && JHChatIsCustom.equals("1")){
					mSortListView.addHeaderView(mServeView);
				}
			}
		}
	}

	private void initData() {

		mToast = BaseToastV.getInstance(mContext);

		// Shows the progress bar and hides the list until a data source calls showSomeView.
		hideSomeView();

		if (ILoginService.getIntance().isUserLogin()) {
			
			// Both adapters receive the same fixed scene-type string that the contact database
			// queries use.
			mFriendsAdapter = new VisitorAdapterNew(mContext,"1920af7d-2aae-416c-a5e7-bcd108f91455");
			
			mSortListView.setAdapter(mFriendsAdapter);
			mSortListView.setOnItemClickListener(new onItemClickListen());
			mSortListView.setOnScrollListener(new LvScrollEvent());
			initSideBar();
		} else {
			mContactsAdapter = new VisitorAdapter(mContext,"1920af7d-2aae-416c-a5e7-bcd108f91455");

			mSortListView.setAdapter(mContactsAdapter);
			mSortListView.setOnItemClickListener(new onContactItemClickListen());
			mSideBar.setVisibility(View.GONE);
		}

		// 分享界面不需要初始化群聊和服务窗入口
		if (!isShare&&!isFromMyFriends) {
			// 从缓存中获取群聊列表
			getSquareListFromCache();

			// 用户没有缓存的场景类型时，获取服务窗列表
			String userId = ContextDTO.getCurrentUserId();
			// Service scenes are loaded only for a known user with no cached scene type, the same
			// condition addServeHeadView checks.
			if (!TextUtils.isEmpty(userId)) {
				String userSceneType = setting.getUserSceneType(userId);
				if (TextUtils.isEmpty(userSceneType)) {
					// 从缓存中获取服务窗列表
					getSceneListFromCache();
				}
			}
		}

		// Logged in: show stored friends, then sync with the server. Logged out: the global
		// friends list is cleared and contacts plus app users load instead.
		if (ILoginService.getIntance().isUserLogin()) {
			loadUserInfoDataFriends();
		} else {
			showSomeView();
			GlobalVariable.friendsList.clear();
			loadUserInfoData();
		}

		// Offline, no request will end the loading state, so the list is revealed at once.
		if (!NetUtils.isNetworkConnected(mContext)) {
			showSomeView();
		}
	}

	/**
	 * Public refresh entry. Offline it only restores the menu and shows a toast; otherwise it sets
	 * loading, which lets showNoContact toast and lets an offline result in the scene or square
	 * request reset the menu.
	 */
	public void loadingData() {
		if (!NetUtils.isNetworkConnected(mContext)) {
			setMenuVisible();
			mToast.showToastShort(mContext.getResources().getString(R.string.str_no_network));
		} else {
			loading = true;
			
			String userId = ContextDTO.getCurrentUserId();
			if (!TextUtils.isEmpty(userId)) {
				if (!isFromMyFriends) {
					String userSceneType = setting.getUserSceneType(userId);
					if (TextUtils.isEmpty(userSceneType)) {
						// 从网络获取服务窗列表
						getSceneListFromNetWork();
					}
					// 从网络获取群聊列表
					getSquareListFromNetWork();
				}
				// 更新本地好友列表
				getFriendList(date);
			}
		}
	}

	private boolean loading;
	private boolean isShowNoContact = false;

	/**
	 * Shows the "暂无联系人" toast only while loading or when the caller passes true, and only while
	 * isShowNoContact is set; the flag is cleared so the toast appears once per setting.
	 */
	public void showNoContact(boolean fromContact) {
		if ((loading || fromContact)&&isShowNoContact) {
			mToast.showToastShort("暂无联系人");
			isShowNoContact = false;
		}
	}

	/**
	 * 从网络获取未关注的场景服务窗列表
	 */
	private void getSceneListFromNetWork() {
		// 从网络获取场景列表
		if (!NetUtils.isNetworkConnected(mContext)) {
			// An offline result during a refresh ends loading and restores the menu before the
			// toast.
			if (loading) {
				loading = false;
				setMenuVisible();
			}
			mToast.showToastShort(mContext.getResources().getString(R.string.str_no_network));
		} else {

			GetOrgAndCreatorCallBack getOrgAndCreatorCallBack = new GetOrgAndCreatorCallBack() {

				@Override
				public void success(AppIdOwnerIdTypeDTO appIdOwnerIdTypeDTO, String creatorID, boolean isToLogin) {
					String appMaster;
					// Owner type 0 uses the owner id as the app master; any other type uses the
					// creator id. A null result is sent as "".
					if (appIdOwnerIdTypeDTO.getOwnerType() == 0) {
						appMaster = appIdOwnerIdTypeDTO.getOwnerId();
					} else {
						appMaster = creatorID;
					}
					if (appMaster == null)
						appMaster = "";

					GetSceneTask task = new GetSceneTask(AppSystem.getInstance().getAppId(), appMaster, new ICallBack<List<SceneDTO>>() {

						@Override
						public void success(List<SceneDTO> sdtos) {
							// Replaces the cached scenes with the server list before updating the
							// header.
							SceneDBHelper.getInstance().insertAllAndClearDB(sdtos);
							getSceneFinished = true;
							// Marks the scene request done; the menu appears only when the square
							// and app-user requests are also done.
							setRefreshBtnVisible();
							setServiceView(sdtos);
							
						}

						@Override
						public void fail(List<SceneDTO> sdtos) {
							getSceneFinished = true;
							setRefreshBtnVisible();
							
						}
					});
					ConcurrenceExcutor.getInstance().appendTask(task);
				}

				@Override
				public void fail() {
					
				}
			};
			new GetOrgAndCreator(getOrgAndCreatorCallBack).start();
		}
	}

	/**
	 * 对联系人进行排序（默认联系人）
	 * 
	 * @param list
	 */
	private void setListDataSortLetters(List<UserBasicDTO> list) {
		// Sort letters are set for each non-null entry, then the list is sorted in place with the
		// pinyin comparator.
		for (int i = 0; i < list.size(); i++) {
			UserBasicDTO uidto = list.get(i);
			if (uidto != null) {
				setSingleSortLettersFriends(uidto);
			}
		}
		Collections.sort(list, pinyinComparator);
	}
	
	/**
	 * 把姓名转为拼音
	 */
	public void setSingleSortLetters(ContactDTO dto) {
		// 获取联系人拼音
		if (!TextUtils.isEmpty(dto.getName().trim())) {
			String pinyin = dto.getName();
			pinyin = PinYinUtils.getPingYin(pinyin);
			if (!TextUtils.isEmpty(pinyin)) {
				// 首字母为英文字母则作为分类，否则归入#
				String sortString = pinyin.substring(0, 1).toUpperCase(Locale.CHINA);
				if (sortString.matches("[A-Z]")) {
					dto.setSortLetters(sortString);
				} else {
					dto.setSortLetters("#");
				}
			}
		}

	}
	/**
	 * 对好友进行排序
	 */
	public void setSingleSortLettersFriends(UserBasicDTO dto) {
		// The remark, when present, replaces the user name for sorting. The full pinyin is stored
		// upper-cased along with the section letter.
		String name = dto.getUserName();
		if (!TextUtils.isEmpty(dto.getRemark())) {
			name = dto.getRemark();
		}
		String pinyin = PinYinUtils.getPingYin(name);
		if (!TextUtils.isEmpty(pinyin)) {
			dto.setPinYin(pinyin.toUpperCase(Locale.CHINA));
			// 首字母为英文字母则作为分类，否则归入#
			String sortString = pinyin.substring(0, 1).toUpperCase(Locale.CHINA);
			if (sortString.matches("[A-Z]")) {
				dto.setShortLetter(sortString);
			} else {
				dto.setShortLetter("#");
			}
		}
	}

	/**
	 * Cached scenes fill the header first; the network request then refreshes them.
	 */
	private void getSceneListFromCache() {

		List<SceneDTO> data = SceneDBHelper.getInstance().getAllScenes(AppSystem.getInstance().getAppId());

		setServiceView(data);

		getSceneListFromNetWork();
	}

	/**
	 * 根据数据源，设置界面显示
	 * 
	 * @param data
	 */
	private void setServiceView(final List<SceneDTO> data) {
		if (data != null && data.size() > 0) {
			// 重新添加头部
			if (mSortListView.getHeaderViewsCount() == 1) {
				addServeHeadView();
				mFriendsAdapter.notifyDataSetChanged();

			}

			// A single scene opens straight into it with its name; several scenes open the scene
			// list with the default name.
			if (data.size() == 1) {
				// A scene with a null name falls back to the default "客服".
				scene = data.get(0);
				sceneName = scene.getSceneName();
				sceneName = sceneName == null ? "客服" : sceneName;
				sceneClazz = CustomerServiceSceneActivity.class;
			} else {
				sceneClazz = CustomerServiceListActivity.class;
				sceneName = "客服";
				scene = null;
			}

			// Label and click updates are posted to the handler, since this also runs from a task
			// callback.
			handler.post(new Runnable() {

				@Override
				public void run() {
					tvSceneName.setText(sceneName);
					mServeView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// sceneClazz is the scene or the scene list activity here, so the first
							// branch always runs.
							if (sceneClazz.getSimpleName().equals("CustomerServiceSceneActivity")
									|| sceneClazz == CustomerServiceListActivity.class) {
								Intent intent = new Intent();
								if (scene != null) {
									String sceneType = scene.getSceneType();
									intent.putExtra("scene_type", sceneType);
									intent.putExtra("scene_name", scene.getSceneName());
								}
								intent.setClass(mContext, sceneClazz);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								mContext.startActivity(intent);
							} else {
								ContactDetailActivity.startServiceActivity((Activity)mContext, AppSystem.getInstance().getAppId(), scene.getSceneType());
							}
						}
					});
				}
			});

			// 如果场景列表为空，删除客服头部
		} else if (mSortListView.getHeaderViewsCount() == 2) {
			mSortListView.removeHeaderView(mServeView);
			mServeView = null;
			mFriendsAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * With a user id, cached squares are shown and then refreshed from the network; without one,
	 * the header gets the default group-chat target.
	 */
	public void getSquareListFromCache() {
		
		String userId = ContextDTO.getCurrentUserId();
		if (!TextUtils.isEmpty(userId)) {
			// 从缓存库中获取数据
			List<SquareDTO> data = SquareDBHelper.getInstance().getAllSquare(userId);

			setSquareView(data);
			getSquareListFromNetWork();
		}else{
			setSquareView(null);
		}

	}

	/**
	 * 从网络获取群聊列表
	 */
	private void getSquareListFromNetWork() {

		// 从网络获取群聊列表
		if (!NetUtils.isNetworkConnected(mContext)) {
			if (loading) {
				loading = false;
				setMenuVisible();
			}
			mToast.showToastShort(mContext.getResources().getString(R.string.str_no_network));
		} else {
			final String userId = ContextDTO.getCurrentUserId();
			if (!TextUtils.isEmpty(userId)) {
				// 获取群聊列表
				((BaseActivity) mContext).excuteTask(new GetAllSqareTask(AppSystem.getInstance().getAppId(), userId,

				new ICallBack<List<SquareDTO>>() {

					@Override
					public void success(List<SquareDTO> data) {
						getSquareFinished = true;
						setRefreshBtnVisible();
						if (data != null && data.size() > 0) {
							// Each square is stamped with the user id so the cache is kept per
							// user; an empty or null result deletes this user's cached squares.
							for (SquareDTO dto : data) {
								dto.setUserId(userId);
							}
							SquareDBHelper.getInstance().addAllSquare(data);
						} else {
							SquareDBHelper.getInstance().delAll(userId);
						}
						setSquareView(data);
					}

					@Override
					public void fail(List<SquareDTO> data) {
						getSquareFinished = true;
						setRefreshBtnVisible();
					}
				}));

			}
		}
	}

	/**
	 * Any squares make the header open the square list as "群组"; none or null make it open the
	 * app-wide chat as "群聊". The view update is posted to the handler.
	 */
	private void setSquareView(final List<SquareDTO> data) {
		if (data != null && data.size() > 0) {
			squareName = "群组";
			squareClazz = SquareListActivity.class;
		} else {
			squareClazz = ContactDetailActivity.class;
			squareName = "群聊";
		}

		handler.post(new Runnable() {

			@Override
			public void run() {
				tvSquareName.setText(squareName);
				mSquareView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The chat target is launched through ContactDetailActivity's helper with
						// the app id and the current header name.
						if (squareClazz == ContactDetailActivity.class) {
							ContactDetailActivity.startActivity(mContext, AppSystem.getInstance().getAppId(), squareName, true);
						} else {
							Intent intent = new Intent();
							intent.setClass(mContext, squareClazz);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mContext.startActivity(intent);
						}
					}
				});
			}
		});
	}



	/**
	 * 加载本地好友信息
	 *<p>Title: loadUserInfoDataFriends</p>
	 *<p>Description:通讯录入口页面加载View显示</p>
	 */
	private void loadUserInfoDataFriends() {
		// Stored friends are shown first; the server sync then starts from the last sync date.
		loadLocalFriendsList();
		getFriendList(date);
	}

	/**
	 * The in-memory list is reused only when its first entry belongs to the current user; an empty
	 * list or another user's list is reloaded from the database.
	 */
	public void loadLocalFriendsList() {
		if (GlobalVariable.friendsList != null && !GlobalVariable.friendsList.isEmpty()) {
			//判断是不是当前登录用户的数据
			if (ContextDTO.getCurrentUserId().equals(GlobalVariable.friendsList.get(0).getOwnerId())) {
				setListDataSortLetters(GlobalVariable.friendsList);
				mFriendsAdapter.notifyAddData(GlobalVariable.friendsList);
			} else {
				loadTempFriendsList();
			}
		} else {
			loadTempFriendsList();
		}
	}

	private void loadTempFriendsList() {
		// The database is read on the caller's thread and the result goes to the handler as message 2,
		// queued before the server's list that getFriendList asks for next (read on another thread, the
		// stored copy could come after that list and replace it).
		new Runnable() {
			@Override
			public void run() {
				// Replaces cons on each call; the handler's message 2 reads whatever cons holds
				// when it runs.
				cons = FriendsInfoDBHelper.getInstance().getFriendsList(ContextDTO.getCurrentUserId());//得到本地数据库好友数据
				android.os.Message msg = android.os.Message.obtain();
				msg.what = 2;
				handler.sendMessage(msg);
			}
		}.run();
	}

	/**
	 * 加载本地联系人并获取应用用户数据
	 */
	private void loadUserInfoData() {
		// Loads up to 1000 stored contacts for this user and scene type, starting at offset 0.
		List<ContactDTO> cons = ContactDBHelper.getInstance().
				getListInfo(ContextDTO.getCurrentUserId(), "1920af7d-2aae-416c-a5e7-bcd108f91455", 0, 1000);
		// 如果查到本地数据，隐藏菊花
		if (cons != null && cons.size() > 0) {
			showSomeView();
			setEmptyView();

		}
		mContactsAdapter.notifyAddData(cons);

		// Paging restarts at page 1. Each successful page increments currentIdx, so the next
		// footer refresh asks for the following page.
		currentIdx = 1;
		getAppUser(currentIdx);
	}
	
	private int currentIdx;
	
	/**
	 * 分页获取应用用户数据
	 */
	private void getAppUser(final int pageIdx) {
		GetAppUserTask.GetAppUserDTO reqDTO =new GetAppUserTask.GetAppUserDTO();
		reqDTO.setAppId(AppSystem.getInstance().getAppId());
		reqDTO.setUserId(ContextDTO.getCurrentUserId());
		reqDTO.setPageIndex(pageIdx);
		ICallBack<List<ContactDTO>> callBack = new ICallBack<List<ContactDTO>>() {
			
			@Override
			public void success(List<ContactDTO> contacts) {
				mRefreshView.onFooterRefreshComplete();
				getNearUserFinished = true;
				setRefreshBtnVisible();
				if(contacts == null){
					contacts = new ArrayList<ContactDTO>();
				}
				showSomeView();
				int typeMode = 2;
				// Page 1 replaces the stored and shown contacts; later pages append.
				if (currentIdx == 1) {
					typeMode = 1;
				}
				refreshContactList(contacts,typeMode);

				// An empty first page sets the flag and asks for the empty-contact toast, which
				// appears only during a loadingData refresh.
				if (contacts.size() == 0 && currentIdx == 1) {
					isShowNoContact = true;
					showNoContact(false);
				}
				currentIdx++;
			}
			
			@Override
			public void fail(List<ContactDTO> t) {
				mRefreshView.onFooterRefreshComplete();
				getNearUserFinished = true;
				setRefreshBtnVisible();
				// A null list makes refreshContactList return at once. currentIdx is not advanced,
				// so the next footer refresh retries the same page.
				refreshContactList(null,2);
			}
		};
		excutor.appendTask(new GetAppUserTask(reqDTO, callBack));
	}
	
	/**
	 * The menu appears only after the scene, square and app-user requests have all reported. The
	 * flags are then cleared, so the next round needs all three again.
	 */
	private void setRefreshBtnVisible(){
		if (getSceneFinished && getSquareFinished && getNearUserFinished) {
			setMenuVisible();
			getSquareFinished = false;
			getSceneFinished = false;
			getNearUserFinished = false;
		}
	}
	
	/**
	 * 处理获取到的好友信息
	 * @param t
	 */
	private void refreshFriendsList(List<UserBasicDTO> t,int typeMode){
		// Mode 1 clears the global list before the null check, so a null list with mode 1 leaves
		// it empty and sends no redraw. Otherwise the merged list is re-sorted and message
		// SYNCHRO_LIST redraws the adapter on the handler's thread.
		if (typeMode == 1) {
			GlobalVariable.friendsList.clear();
		} 
		if (t == null) {
			return ;
		}
		synchroFriendInfos(t, typeMode);
		setListDataSortLetters(GlobalVariable.friendsList);
		android.os.Message msg = android.os.Message.obtain();
		msg.what = SYNCHRO_LIST;
		handler.sendMessage(msg);
	}
	
	/**
	 * 处理服务器返回结果，如果是第一页，对数据库进行清空即重新加载
	 * 
	 * @param t
	 */
	private void refreshContactList(List<ContactDTO> t, int typeMode) {
		if (t==null) {
			return;
		}

		// Page 1 clears stored contacts for this user and scene type, then stores the raw page
		// before duplicates and the current user are filtered out.
		if (typeMode == 1) {
			ContactDBHelper.getInstance().clearDB(ContextDTO.getCurrentUserId(), "1920af7d-2aae-416c-a5e7-bcd108f91455");
			ContactDBHelper.getInstance().insertAll(ContextDTO.getCurrentUserId(), t);
		}

		// Filters the list in place; the returned reference is the same list.
		removeRepeatAndSelf(t, typeMode);

		setContactsListDataSortLetters(t);

		mContactsAdapter.notifyAddData(t, typeMode);
	}
	
	private void setContactsListDataSortLetters(List<ContactDTO> list) {
		for (int i = 0; i < list.size(); i++) {
			ContactDTO cdto = list.get(i);
			if (cdto != null) {
				setSingleSortLetters(cdto);
			}
		}

	}

	/**
	 * 删除重复信息和本机用户
	 * 
	 * @param contacts
	 */
	private List<ContactDTO> removeRepeatAndSelf(List<ContactDTO> contacts, int typeMode) {
		// 删除contacts里面的相同数据
		if (typeMode == 2)
			contacts.removeAll(mContactsAdapter.getList());

		Iterator<ContactDTO> iterator = contacts.iterator();

		String currentUserId = ContextDTO.getCurrentUserId();

		List<ContactDTO> temp = new ArrayList<ContactDTO>();

		while (iterator.hasNext()) {

			ContactDTO next = iterator.next();

			// Entries for the logged-in user are collected first and removed after the loop.
			if (currentUserId != null && currentUserId.equals(next.getUserid())) {
				temp.add(next);
			}
		}
		if (temp != null && temp.size() > 0)
			contacts.removeAll(temp);

		return contacts;
	}

	/**
	 * 更新本地好友信息，如果从服务器返回的结果中存在，则更新信息，如果没有，则添加到后面；无效好友从本地删除
	 * 
	 * @param t
	 */
	private void synchroFriendInfos(List<UserBasicDTO> t,final int typeMode) {
		// Matching uses UserBasicDTO equality. Example: a valid friend already at index 3 replaces
		// that entry; an invalid one is removed there and from the database; a new valid friend is
		// appended and queued for storage; a new invalid one is only deleted from the database.
		final List<UserBasicDTO> temp = new ArrayList<UserBasicDTO>();
		for (UserBasicDTO uidto : t) {
			int index = GlobalVariable.friendsList.indexOf(uidto);
			if (index != -1) {
				if (uidto.isIsValid()) {
					GlobalVariable.friendsList.set(index, uidto);
				} else {
					GlobalVariable.friendsList.remove(index);
					deleteUnValidFriendContactMessageInfo(uidto);
				}
			} else {
				if (uidto.isIsValid()) {
					GlobalVariable.friendsList.add(uidto);
					temp.add(uidto);
				} else {
					deleteUnValidFriendContactMessageInfo(uidto);
				}
			}
		}

		// The background thread writes a snapshot, so later changes to the global list do not
		// affect this write.
		final List<UserBasicDTO> allFriends = new ArrayList<UserBasicDTO>(GlobalVariable.friendsList);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Mode 1 writes the whole rebuilt list; mode 2 writes only the newly added
				// friends. The thread reads a copy taken before it started.
				if (typeMode == 1) {
					FriendsInfoDBHelper.getInstance().insertFriendInfoList(allFriends);
				} else {
					FriendsInfoDBHelper.getInstance().insertAddFriendInfoList(temp);
				}
			}
		}).start();
	}
	
	private void deleteUnValidFriendContactMessageInfo(final UserBasicDTO uidto) {
		try {
			// A failed delete is printed and swallowed so the merge loop continues.
			FriendsInfoDBHelper.getInstance().deleteFriendInfo(uidto.getUserId());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 显示加载进度，隐藏列表
	 */
	private void hideSomeView() {
		// Paired with showSomeView, which hides the progress bar and shows the list.
		mProgressBar.setVisibility(View.VISIBLE);
		mSortListView.setVisibility(View.INVISIBLE);
	}

	private void showSomeView() {
		mProgressBar.setVisibility(View.GONE);
		mSortListView.setVisibility(View.VISIBLE);
	}

	private void setEmptyView() {
	}

	/**
	 * 设置分享消息实体
	 * 
	 * @param msgEntity
	 */
	public void setShareMsgEntity(ChatMsgEntity msgEntity) {
		
		// Kept so the group adapter, if created later in notifyGroupInfoListView, also gets the
		// share message.
		chatMsgEntity = msgEntity;
		
		if (mGroupListAdapter!=null) {
			mGroupListAdapter.setShareMessage(msgEntity);
		}

	}
	
	/**
	 * 将好友信息转换成联系人
	 * @param userDetailDto
	 * @return
	 */
	public ContactDTO converseToContactDto(UserBasicDTO userDetailDto){
		
		// Builds a chat contact from a friend; an empty user name becomes "匿名", and the scene type
		// is the same fixed string the adapters use.
		ContactDTO contactDTO = new ContactDTO();
		
		String name = userDetailDto.getUserName();
		
		if(TextUtils.isEmpty(name)){
			name = "匿名";
		}
		
		contactDTO.setName(name);
		contactDTO.setUserid(userDetailDto.getUserId());
		contactDTO.setUrl(userDetailDto.getUserIcon());
		contactDTO.setSceneType("1920af7d-2aae-416c-a5e7-bcd108f91455");
		contactDTO.setUserAppId(AppSystem.getInstance().getAppId());
		
		return contactDTO;
	}
	
	/**
	 * 更新分享群组内容
	 * @param groupid
	 */
	public void updateShareGroupList(String groupid){
		if (mGroupListAdapter != null) {
			mGroupListAdapter.updateShareGroupList(groupid);
		}
		
	}
	
	/**
	 * Shows the section letter of the first visible friend in a floating tag. Example: 4 headers
	 * and first visible position 6 give friend index 2; positions inside the headers hide the tag.
	 */
	class LvScrollEvent implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			int index = firstVisibleItem - mSortListView.getHeaderViewsCount();
			if (index >= 0 && index < mFriendsAdapter.getList().size()) {
				frame_tag.setVisibility(View.VISIBLE);
				String sortStr = mFriendsAdapter.getList().get(index).getShortLetter();
				frame_tv_tag.setText(sortStr);
			} else {
				frame_tag.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 已登录时好友列表点击事件
	 */
	class onItemClickListen implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions inside the header rows give a negative index and are ignored, since each
			// header has its own click listener.
			int index = position - mSortListView.getHeaderViewsCount();
			if (index >= 0) {
				UserBasicDTO userDetailDto = (UserBasicDTO) mFriendsAdapter.getItem(index);
				if (userDetailDto == null) {
					return;
				}
				// Outside share mode, the friend detail screen opens. In share mode, the recent
				// contact is marked read, the chat opens with the share message, and the host
				// activity finishes.
				if (!isShare) {
					Intent intent = new Intent(mContext, UserDetailActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("userDetailDto", userDetailDto);
					mContext.startActivity(intent);
				} else {
					ContactDTO contactDTO = converseToContactDto(userDetailDto);
					if (contactDTO == null) {
						return;
					}
					NewlyContactsDto newlydto = new NewlyContactsDto();
					newlydto.setName(contactDTO.getName());
					newlydto.setRead(true);
					newlydto.setDate(new Date());
					newlydto.setLoginUserId(ILoginService.getIntance().getLastUserId());
					newlydto.setOthersideuserid(contactDTO.getUserid());
					NewlyContactsHelper.getInstance().updateRead(newlydto);//最近聊天  是否阅读

					Intent intent = new Intent(mContext, ContactDetailActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("ContactDTO", contactDTO);
					String sceneType = contactDTO.getSceneType();
					intent.putExtra("scene_type", sceneType);
					intent.putExtra("shareMessage", chatMsgEntity);
					mContext.startActivity(intent);
					((BaseActivity) mContext).finish();
				}
			}
		}
	}

	class onContactItemClickListen implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Header rows are skipped as in the friends list. The tapped contact is marked read
			// among recent contacts before the chat opens, and share mode also passes the share
			// message and finishes the host.
			int index = position - mSortListView.getHeaderViewsCount();
			if (index >= 0) {
				ContactDTO contactDTO = (ContactDTO) mContactsAdapter.getItem(index);
				if (contactDTO == null) {
					return;
				}
				NewlyContactsDto contact = new NewlyContactsDto();//最近联系人
				contact.setName(contactDTO.getName());
				contact.setRead(true);
				contact.setDate(new Date());
				contact.setLoginUserId(ILoginService.getIntance().getLastUserId());
				NewlyContactsHelper.getInstance().updateRead(contact);

				Intent intent = new Intent(mContext, ContactDetailActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("ContactDTO", contactDTO);
				String sceneType = contactDTO.getSceneType();
				intent.putExtra("scene_type", sceneType);
				if (!isShare) {
					mContext.startActivity(intent);
				} else {
					// finish掉当前页面,防止点击返回后,回到聊天页面
					intent.putExtra("shareMessage", chatMsgEntity);
					mContext.startActivity(intent);
					((BaseActivity) mContext).finish();
				}
			}
		}
	}
	/**
	 * Friend-notice callback: reloads friends from the database; errors are printed and swallowed.
	 */
	@Override
	public void notifyFriendMessage() {
		try {
			loadTempFriendsList();
			setUnReadFriendNoticeMessage();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * 通知联系人列表刷新
	 */
	public void notifyListView(){
		// Reloads whichever adapter exists: stored contacts for the logged-out list, and friends
		// through loadLocalFriendsList for the logged-in list.
		if (mContactsAdapter!=null) {
			List<ContactDTO> cons = ContactDBHelper.getInstance().
					getListInfo(ContextDTO.getCurrentUserId(), "1920af7d-2aae-416c-a5e7-bcd108f91455", 0, 1000);
			mContactsAdapter.notifyAddData(cons);
		}
		
		if (mFriendsAdapter!=null) {
			loadLocalFriendsList();
		}
		
	}
	
	/**
	 * 移除监听
	 */
	public void removeListener(){
		// Undoes the listener registration made in initView.
		FriendNoticeMessageObserver.getInstance().removeListener(this);
	}
}
