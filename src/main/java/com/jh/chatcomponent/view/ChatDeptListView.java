/*
 * Shows a contacts screen: fixed shortcut headers (contacts, group chat, groups, friends, company
 * logo) above a department tree whose nodes are departments and their users, built from local DAOs
 * and refreshed from the server. initData picks a path. With users already cached in CCPAppinit it
 * runs InitCacheDataTask. Otherwise it runs LoadUserInfoListTask and LoadDeptListMapTask. Both
 * paths end in requestNetWork, whose response code chooses a full, incremental or department DB
 * update task, each of which runs LoadDeptListMapTask again to rebuild the tree. The tasks and a
 * broadcast receiver share three user lists, deptMap/userMap and mRootList. The host Context must
 * be a BaseActivity, and a ChatHomePagerActivity for summary reloads, and unregisterReceiver must
 * be called when the view is discarded.
 */
package com.jh.chatcomponent.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.ccp.CCPAppinit;
import com.jh.ccp.Constants;
import com.jh.ccp.activity.BaseActivity;
import com.jh.ccp.activity.ContactListActivity;
import com.jh.ccp.activity.FeaturesActivity;
import com.jh.ccp.activity.GroupListActivity;
import com.jh.ccp.adapter.DeptListAdapter;
import com.jh.ccp.bean.CompanyRes;
import com.jh.ccp.bean.DeptAndUserInfoReqDTO;
import com.jh.ccp.bean.DeptInfoDTO;
import com.jh.ccp.bean.DeptListElement;
import com.jh.ccp.bean.GetDeptUserInfoDTO;
import com.jh.ccp.bean.HasFeatureDTO;
import com.jh.ccp.bean.OrgUserInfoDTO;
import com.jh.ccp.bean.ReqCompanyDTO;
import com.jh.ccp.bean.UserInfoDTO;
import com.jh.ccp.dao.DeptInfoDao;
import com.jh.ccp.dao.SummaryDao;
import com.jh.ccp.dao.UserInfoDao;
import com.jh.ccp.dao.task.CheckEmployeeManageTask;
import com.jh.ccp.dao.task.CompanyTask;
import com.jh.ccp.dao.task.DeptAndUserInfoTask;
import com.jh.ccp.dao.task.ITaskCallBack;
import com.jh.ccp.message.CCPMessageLisener;
import com.jh.ccp.message.DeptPositionListener;
import com.jh.ccp.plug_in.PlatformPlug_in;
import com.jh.ccp.utils.ContactCommUtil;
import com.jh.ccp.utils.DeptComparator;
import com.jh.ccp.utils.DeptInfoComparator;
import com.jh.ccp.utils.NetUtils;
import com.jh.ccp.utils.NotifcationUtils;
import com.jh.ccp.utils.PinyinComparator;
import com.jh.ccp.utils.StoreUtils;
import com.jh.ccp.view.HeaderView;
import com.jh.chatcomponent.ChatHomePagerActivity;
import com.jh.chatcomponent.VisitorActivity;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.contact.group.web.GroupWebActivity;
import com.jh.contact.util.HttpUtils;
import com.jh.exception.JHException;
import com.jh.market.contact.activity.ContactsActivity;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 通讯录列表
 */
public class ChatDeptListView extends RelativeLayout {

	private LinearLayout mBotLayout;
	private RelativeLayout mListLayout;
	private TextView mNoticeView;
	private ListView lvGroup;
	private ProgressBar mProgressBar;
	private View mView;
	private Context mContext;
	/**
	 * Detached copy of the last built root, published to CCPAppinit.mDeptRootList by setCacheData
	 * so a later initData can start from the cache.
	 */
	private DeptListElement mRootElement;
	private DeptListAdapter treeViewAdapter;
	/**
	 * Shared with every DeptListAdapter made in initData; the load tasks clear it and put the new
	 * root in it, so it holds at most one root element.
	 */
	private List<DeptListElement> mRootList = new LinkedList<DeptListElement>();

	private View mContactView = null; // 通讯录
	private View mGroupView = null; // 群聊
	private View mContactGroupView = null; // 群组
	private View mVisitorView = null; // 游客列表
	private View mCompanyView = null; // 企业号
	private View mFriendsView; // 我的好友
	private LinearLayout mCompanyLayout = null;

	/**
	 * Users sorted by pinyin without the starred clones; handed out by getUserList.
	 */
	private volatile List<UserInfoDTO> mCaCheList = new ArrayList<UserInfoDTO>();
	/**
	 * The starred clones from mMarkUserList come first, then every user sorted by pinyin; each
	 * edit strips the clones, changes or re-sorts, then puts them back at index 0.
	 */
	private volatile List<UserInfoDTO> mUserList = new ArrayList<UserInfoDTO>();
	/**
	 * Clones of starred users whose sort letter is "☆", so they sort into their own section.
	 */
	private volatile List<UserInfoDTO> mMarkUserList = new ArrayList<UserInfoDTO>();
	/**
	 * True only during a refresh started by the "action_manual_update" broadcast; showSuccessToast
	 * shows a toast only then, and it is passed to the DAO when users are saved.
	 */
	private boolean isManual = false;

	private BroadcastReceiver mUpdateContactList; // 更新通讯录列表

	private int mUserCode = 1;

	/**
	 * Maps a parent department id to its child departments; top-level departments are stored under
	 * key "0".
	 */
	private HashMap<String, List<DeptInfoDTO>> deptMap = new HashMap<String, List<DeptInfoDTO>>();
	/**
	 * Maps a department id to the users whose getDeptId equals it; rebuilt from scratch by each
	 * load task.
	 */
	private HashMap<String, List<UserInfoDTO>> userMap = new HashMap<String, List<UserInfoDTO>>();
	/**
	 * Scratch reference to whichever list in deptMap or userMap is being appended to during
	 * grouping.
	 */
	private List<DeptInfoDTO> deptChild;
	private List<UserInfoDTO> userinfo;

	private String orgId;

	/**
	 * Scrolls the list to the row of the current user's department; the header count is added
	 * because adapter positions start after the header views, so with the five headers added in
	 * initView, position 3 selects list row 8.
	 */
	private DeptPositionListener positionListener = new DeptPositionListener() {

		@Override
		public void onMyPositionChange(int position) {
			// 自动定位你所在的部门
			if (lvGroup != null && position > -1)
				lvGroup.setSelection(lvGroup.getHeaderViewsCount() + position);
		}
	};

	private CCPMessageLisener.OnNotifyDataListener onDataListener = new CCPMessageLisener.OnNotifyDataListener() {

		// Shows the notice only when the root has exactly one child and that child wraps a user
		// rather than a department; any other shape hides it.
		@Override
		public void onDataNotify() {
			if (mRootList != null && mRootList.size() > 0 && mRootList.get(0) != null
					&& mRootList.get(0).getChildList().size() == 1) {
				DeptListElement element = mRootList.get(0).getChildList().get(0);
				if (element != null && element.getObject() != null && element.getObject() instanceof UserInfoDTO) {// 说有用户信息对象
					mNoticeView.setVisibility(View.VISIBLE);
				} else {
					mNoticeView.setVisibility(View.GONE);
				}
			} else {
				mNoticeView.setVisibility(View.GONE);
			}
		}
	};

	// 用户数据加载完成后重新初始化列表
	private CCPMessageLisener.OnLoadUserDataListener onLoadUserListener = new CCPMessageLisener.OnLoadUserDataListener() {

		// Fired by CCPAppinit once its user load finishes, so the tree is rebuilt from the newly
		// cached users.
		@Override
		public void onSuccess() {
			initData();
		}
	};

	private PinyinComparator pinyinComparator;

	/**
	 * Precomputed so a department's parent id can be tested against "0" by comparing hashes first
	 * and calling equals only when they match.
	 */
	private final int ZeroHashCode = "0".hashCode();

	/**
	 * Every non-root department node made by getAllUserOfDept, in creation order; addContactToDept
	 * walks this list.
	 */
	private List<DeptListElement> depts = new ArrayList<DeptListElement>();
	/**
	 * Set when the server reports changed data, so the next LoadDeptListMapTask reloads users from
	 * the DB instead of reusing userMap; reset in that task's success.
	 */
	private boolean isUpdateUser = false;
	/**
	 * Hash of the current user's id, set before the tree is built so each user node is tested with
	 * an int compare before the string equals.
	 */
	int userIdCode;

	public ChatDeptListView(Context context) {
		this(context, null);
	}

	public ChatDeptListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ChatDeptListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Registers the receiver, reads orgId and comparators, inflates the layout, adds the header
	 * rows and only then calls initData, which sets the adapter; older platform versions require
	 * headers to be added before setAdapter.
	 */
	private void initView(final Context context) {

		mContext = context;

		initReceiver(); // 注册广播（更新通信录列表）

		orgId = AppSystem.getInstance().readXMLFromAssets("appId.xml", "orgId");

		deptComparator = new DeptComparator();
		deptInfoComparator = new DeptInfoComparator();

		pinyinComparator = new PinyinComparator();
		// User status code kept per current user in StoreUtils; defaults to 1 before this read.
		mUserCode = StoreUtils.getInstance().getUserStatusCode(mContext, OrgUserInfoDTO.getInstance().getUserId());

		mView = View.inflate(mContext, R.layout.activity_dept_list, null);

		mListLayout = (RelativeLayout) mView.findViewById(R.id.list_layout);
		mProgressBar = (ProgressBar) mView.findViewById(R.id.progress_bar);
		lvGroup = (ListView) mView.findViewById(R.id.list_view);
		mBotLayout = (LinearLayout) mView.findViewById(R.id.bot_layout);
		mNoticeView = (TextView) mView.findViewById(R.id.contact_notice);
		// The notice text is HTML: the notice string, a line break, then the "know more" string in
		// blue; tapping it opens FeaturesActivity.
		mNoticeView
				.setText(Html.fromHtml(mContext.getResources().getString(R.string.str_contact_user_notice)
						+ "<br/><font color=#1699F5>"
						+ mContext.getResources().getString(R.string.str_contact_know_more) + "</font>"));
		mNoticeView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, FeaturesActivity.class);
				mContext.startActivity(intent);
			}
		});

		// The scroll listener reads treeViewAdapter, which initData assigns before any scroll can
		// happen.
		lvGroup.setOnScrollListener(new LvScrollEvent());

		// Without this registration, a user load finished by CCPAppinit would not rebuild this
		// view.
		CCPAppinit.getInstance(context).setLoadUserListener(onLoadUserListener);

		// The calls below fix the header order on screen: contacts, group chat, groups, friends,
		// then company logo.
		addContactHeadView(); // 联系人列表
		addGroupHeadView();// 群聊列表
		addContactGroupHeadView();// 群组列表
		// 添加我的好友
		addMyFriendsHeadView();

		if (mUserCode == 2) {
		}

		addCompanyHeadView();

		Log.e("dept", "start===" + System.currentTimeMillis());

		// Runs synchronously in the constructor; it may start background tasks that fill the tree
		// later.
		initData();

		Log.e("dept", "end===" + System.currentTimeMillis());

		// The inflated layout is added as the only child of this RelativeLayout.
		this.addView(mView);

	}

	/**
	 * 添加我的好友列表
	 */
	private void addMyFriendsHeadView() {
		// Each header reuses view_header_contacts with its own icon, title and click target; the
		// friends entry opens ContactsActivity with "isFromMyFriends" set to true.
		mFriendsView = LayoutInflater.from(mContext).inflate(R.layout.view_header_contacts, null);
		HeaderView hvHeader = (HeaderView) mFriendsView.findViewById(R.id.header_view);
		TextView tvName = (TextView) mFriendsView.findViewById(R.id.tv_user_name);
		mFriendsView.findViewById(R.id.line).setVisibility(View.VISIBLE);

		hvHeader.setImageResource(R.drawable.ic_ccp_my_friends_list);
		hvHeader.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
		tvName.setText("我的好友");
		mFriendsView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ContactsActivity.class);
				intent.putExtra("isFromMyFriends", true);
				mContext.startActivity(intent);
			}
		});
		lvGroup.addHeaderView(mFriendsView);
	}

	/**
	 * 添加通讯录联系人列表
	 */
	private void addContactHeadView() {
		mContactView = LayoutInflater.from(mContext).inflate(R.layout.view_header_contacts, null);
		HeaderView hvHeader = (HeaderView) mContactView.findViewById(R.id.header_view);
		TextView tvName = (TextView) mContactView.findViewById(R.id.tv_user_name);

		hvHeader.setImageResource(R.drawable.ic_dept_list);
		hvHeader.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
		tvName.setText(getResources().getString(R.string.str_contact_model));
		mContactView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ContactListActivity.class);
				mContext.startActivity(intent);
			}
		});
		lvGroup.addHeaderView(mContactView);
	}

	/**
	 * 添加群聊列表
	 */
	private void addGroupHeadView() {
		mGroupView = LayoutInflater.from(mContext).inflate(R.layout.view_header_contacts, null);
		HeaderView hvHeader = (HeaderView) mGroupView.findViewById(R.id.header_view);
		TextView tvName = (TextView) mGroupView.findViewById(R.id.tv_user_name);
		mGroupView.findViewById(R.id.line).setVisibility(View.VISIBLE);

		hvHeader.setImageResource(R.drawable.ic_group);
		hvHeader.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
		tvName.setText(getResources().getString(R.string.str_group_contact));
		mGroupView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, GroupListActivity.class);
				intent.putExtra("group_show_icon", true);
				if (intent != null) {
					mContext.startActivity(intent);
				}
			}
		});
		lvGroup.addHeaderView(mGroupView);
	}

	/**
	 * 添加群组列表
	 */
	private void addContactGroupHeadView() {
		mContactGroupView = LayoutInflater.from(mContext).inflate(R.layout.view_header_contacts, null);
		HeaderView hvHeader = (HeaderView) mContactGroupView.findViewById(R.id.header_view);
		TextView tvName = (TextView) mContactGroupView.findViewById(R.id.tv_user_name);
		mContactGroupView.findViewById(R.id.line).setVisibility(View.VISIBLE);

		hvHeader.setImageResource(R.drawable.cc_useringroup_bg);
		hvHeader.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
		tvName.setText("群组");
		mContactGroupView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the groups web page with the current user id, session id, app id and this
				// app's orgId passed as both curChangeOrg and changeOrg.
				GroupWebActivity.startGroupWebActivity(mContext,"群组",HttpUtils.getUserSquaresURL() + "?userId="
						+ ILoginService.getIntance().getLastUserId() + "&sessionId="
						+ ContextDTO.getCurrentSessionId() + "&curChangeOrg=" + orgId + "&changeOrg=" + orgId
						+ "&appId=" + AppSystem.getInstance().getAppId(),"");
			}
		});
		lvGroup.addHeaderView(mContactGroupView);
	}

	/**
	 * 添加游客列表
	 */
	private void addVisitorHeadView() {
		mVisitorView = LayoutInflater.from(mContext).inflate(R.layout.view_header_contacts, null);
		HeaderView hvHeader = (HeaderView) mVisitorView.findViewById(R.id.header_view);
		TextView tvName = (TextView) mVisitorView.findViewById(R.id.tv_user_name);

		hvHeader.setImageResource(R.drawable.ic_visitor_list);
		hvHeader.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
		tvName.setText("游客列表");
		mVisitorView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, VisitorActivity.class);
				mContext.startActivity(intent);
			}
		});
		lvGroup.addHeaderView(mVisitorView);
	}

	/**
	 * 添加企业号logo
	 */
	private void addCompanyHeadView() {
		// The company row's container starts hidden and gets an item only if both a logo name and
		// a URL were stored earlier for the current user.
		mCompanyView = LayoutInflater.from(mContext).inflate(R.layout.view_company_number, null);
		mCompanyLayout = (LinearLayout) mCompanyView.findViewById(R.id.company_layout);

		mCompanyLayout.setVisibility(View.GONE);
		String name = StoreUtils.getInstance().getLogoName(mContext, OrgUserInfoDTO.getInstance().getUserId());
		String url = StoreUtils.getInstance().getLogoUrl(mContext, OrgUserInfoDTO.getInstance().getUserId());

		if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(url)) {
			addCompanyItemView(name, url);
		}

		lvGroup.addHeaderView(mCompanyView);
	}

	/**
	 * 企业号logo
	 */
	private void addCompanyItemView(String name, String url) {

		// Clearing first keeps at most one company item in the container, however often the logo
		// is set.
		mCompanyLayout.removeAllViews();

		View view = LayoutInflater.from(mContext).inflate(R.layout.item_company_number, null);
		RelativeLayout mainLayout = (RelativeLayout) view.findViewById(R.id.main_layout);
		HeaderView hvHeader = (HeaderView) view.findViewById(R.id.iv_header_view);
		TextView tvName = (TextView) view.findViewById(R.id.tv_company_name);
		view.findViewById(R.id.view_line).setVisibility(View.VISIBLE);

		hvHeader.setImageResource(url, "");
		hvHeader.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
		tvName.setText(name);

		mainLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Name and URL are read from StoreUtils at click time, so a tap uses the most
				// recently stored logo rather than the values present when the row was built.
				String name = StoreUtils.getInstance().getLogoName(mContext,
						OrgUserInfoDTO.getInstance().getUserId());
				String url = StoreUtils.getInstance().getLogoUrl(mContext,
						OrgUserInfoDTO.getInstance().getUserId());
				PlatformPlug_in.getInstance().startMainActivity(mContext, name, url,
						StoreUtils.getInstance().getTeme(mContext));
			}
		});

		mCompanyLayout.addView(view);
	}

	/**
	 * 企业号logo
	 */
	private void addCompanyItemView(CompanyRes res) {

		mCompanyLayout.removeAllViews();

		// Stores the server's name and logo URL before building the row, so the click handler,
		// which reads StoreUtils, and the next addCompanyHeadView both see them.
		StoreUtils.getInstance().setLogoName(mContext, OrgUserInfoDTO.getInstance().getUserId(),
				res.getName());
		// 缓存logo
		StoreUtils.getInstance().setLogoUrl(mContext, OrgUserInfoDTO.getInstance().getUserId(),
				res.getLogourl());

		View view = LayoutInflater.from(mContext).inflate(R.layout.item_company_number, null);
		RelativeLayout mainLayout = (RelativeLayout) view.findViewById(R.id.main_layout);
		HeaderView hvHeader = (HeaderView) view.findViewById(R.id.iv_header_view);
		TextView tvName = (TextView) view.findViewById(R.id.tv_company_name);
		view.findViewById(R.id.view_line).setVisibility(View.VISIBLE);

		hvHeader.setImageResource(res.getLogourl(), "");
		hvHeader.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
		tvName.setText(res.getName());

		mainLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = StoreUtils.getInstance().getLogoName(mContext,
						OrgUserInfoDTO.getInstance().getUserId());
				String url = StoreUtils.getInstance().getLogoUrl(mContext,
						OrgUserInfoDTO.getInstance().getUserId());
				PlatformPlug_in.getInstance().startMainActivity(mContext, name, url,
						StoreUtils.getInstance().getTeme(mContext));
			}
		});

		mCompanyLayout.addView(view);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Resets to the loading state: bottom bar hidden, no padding, progress shown, list
		// invisible until a task calls showSomeView.
		mBotLayout.setVisibility(View.GONE);
		mListLayout.setPadding(0, 0, 0, 0);
		hideSomeView();

		// A new adapter is made on each call, but it always wraps the same mRootList, so the tasks
		// refresh it by changing that list.
		treeViewAdapter = new DeptListAdapter(mContext, mRootList, false);
		lvGroup.setAdapter(treeViewAdapter);
		treeViewAdapter.setPositionListener(positionListener);
		treeViewAdapter.setOnDataListener(onDataListener);

		// A non-empty user list already in CCPAppinit means the fast cache path; otherwise both DB
		// loads start, unless CCPAppinit is still loading, in which case onLoadUserListener calls
		// initData again when it finishes.
		if (CCPAppinit.mUserList != null && CCPAppinit.mUserList.size() != 0) {
			((BaseActivity) mContext).excuteTask(new InitCacheDataTask());
		} else {
			if (!CCPAppinit.isLoadingUser) {
				((BaseActivity) mContext).excuteTask(new LoadUserInfoListTask());
				((BaseActivity) mContext).excuteTask(new LoadDeptListMapTask());
			}
		}
	}

	/**
	 * 通知改变listview数据
	 */
	private void notifyView() {

		// Posting through handler runs the refresh on the Looper of the thread that built this
		// view, so background task code may call this.
		handler.post(new Runnable() {

			@Override
			public void run() {
				treeViewAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 加载企业号Logo
	 */
	private void loadCompanyNumber() {
		// Asks the server for the company entry for this app's appId and shows it only when both
		// name and logo URL are present.
		ReqCompanyDTO companyDTO = new ReqCompanyDTO();
		companyDTO.setAppid(AppSystem.getInstance().readXMLFromAssets("appId.xml", "appId"));

		((BaseActivity) mContext).excuteTask(new CompanyTask(companyDTO, new ITaskCallBack() {

			@Override
			public void success(Object obj) {
				if (obj != null && obj instanceof CompanyRes) {
					CompanyRes res = (CompanyRes) obj;
					if (res != null && !TextUtils.isEmpty(res.getName())
							&& !TextUtils.isEmpty(res.getLogourl())) {
						addCompanyItemView(res);
						// 延后通知刷新消息列表
						handler.sendEmptyMessageDelayed(MSG_RELOADSUMMARY, 500);
					}
				}
			}

			@Override
			public void fail(Object obj) {
			}
		}));
	}

	/**
	 * Attaches each department's users, sorted by deptComparator, as children of the nodes in
	 * depts, and expands every ancestor of the department holding the current user.
	 */
	public void addContactToDept() {
		Log.e("dept", "addContactToDept begin");
		for (DeptListElement deptDto : depts) {
			List<UserInfoDTO> userInfoShow = userMap.get(deptDto.getId());
			if (userInfoShow != null) {
				Collections.sort(userInfoShow, deptComparator);
				Iterator<UserInfoDTO> uIt = userInfoShow.iterator();
				while (uIt.hasNext()) {
					UserInfoDTO user = uIt.next();
					DeptListElement userElement = new DeptListElement(user.getUserId(), user.getName(), false,
							false, deptDto, user, user.isChecked());
					deptDto.addChild(userElement);
					// 先比较哈希值，再比较字符串
					if (user.getUserId().hashCode() == userIdCode
							&& user.getUserId().equals(OrgUserInfoDTO.getInstance().getUserId())) {
						setParentExpand(deptDto.getParent());
					}
				}
			}
		}
		Log.e("dept", "addContactToDept end");
	}

	/**
	 * 递归构建部门及其人员节点
	 */
	public void getAllUserOfDept(DeptListElement element) {
		DeptListElement childElement = null;
		List<DeptInfoDTO> dtos = deptMap.get(element.getId());
		if (dtos != null) {
			Collections.sort(dtos, deptInfoComparator);
			Iterator<DeptInfoDTO> dIt = dtos.iterator();
			while (dIt.hasNext()) {
				DeptInfoDTO deptDto = dIt.next();
				// Passes every parent id other than "0"; the hash test skips the string compare
				// for most ids.
				if (deptDto.getParentId().hashCode() != ZeroHashCode || !deptDto.getParentId().equals("0")) {
					childElement = new DeptListElement(deptDto.getDeptId(), deptDto.getDeptName(), true, false,
							element, deptDto, false);
					depts.add(childElement);
					element.addChild(childElement);
				}
				// Users are attached to childElement, the node made in this or an earlier pass of
				// the loop.
				if (deptDto != null) {
					List<UserInfoDTO> userInfoShow = userMap.get(deptDto.getDeptId());
					if (userInfoShow != null) {
						Collections.sort(userInfoShow, deptComparator);
						Iterator<UserInfoDTO> uIt = userInfoShow.iterator();
						while (uIt.hasNext()) {
							UserInfoDTO user = uIt.next();
							DeptListElement userElement = new DeptListElement(user.getUserId(), user.getName(),
									false, false, childElement, user, user.isChecked());
							childElement.addChild(userElement);
							if (user.getUserId().hashCode() == userIdCode
									&& user.getUserId().equals(OrgUserInfoDTO.getInstance().getUserId())) {
								// Finding the current user expands its department's ancestors so
								// the tree opens toward them.
								setParentExpand(childElement.getParent());
							}
						}
					}
				}
				if (childElement != null) {
					getAllUserOfDept(childElement);
				}
			}
		}
	}

	/**
	 * Rebuilds the whole tree from the local DB. Departments are grouped into deptMap, users into
	 * userMap when needed, and the root's own users are attached. The tree is then built, copied
	 * into the cache, and shown in success.
	 */
	class LoadDeptListMapTask extends BaseTask {

		private DeptListElement element;
		private DeptListElement rootUserElement;

		@Override
		public void doTask() throws JHException {
			Log.e("dept", "加载网络数据——部门人员列表开始：" + System.currentTimeMillis());

			List<DeptInfoDTO> deptList = DeptInfoDao.getInstance(mContext).getDeptInfo();
			if (deptList != null && deptList.size() > 0) {
				// deptMap is rebuilt on every run, so departments removed from the DB drop out of
				// the tree.
				deptMap.clear();

				if (deptChild != null) {
					deptChild.clear();
				}

				// Groups each department under its parent id. Example: rows A(parent "0"),
				// B(parent A) and C(parent A) give {"0":[A], "A":[B, C]}.
				for (int i = 0; i < deptList.size(); i++) {
					DeptInfoDTO dept = deptList.get(i);
					String parentId = dept.getParentId();
					// The root becomes the last department in DB order whose parent id is "0".
					if (parentId.equals("0")) {
						element = new DeptListElement(dept.getDeptId(), dept.getDeptName(), true, false, null,
								dept, false);
					}
					if (deptMap.get(parentId) != null) {
						deptChild = deptMap.get(parentId);
						deptChild.add(dept);
					} else {
						deptChild = new LinkedList<DeptInfoDTO>();
						deptChild.add(dept);
					}
					deptMap.put(parentId, deptChild);
				}

				// userMap is reused unless it is empty or a server update set isUpdateUser; a
				// reload also refreshes CCPAppinit.mUserList.
				if (userMap.size() <= 0 || isUpdateUser) {
					List<UserInfoDTO> userList = UserInfoDao.getInstance(mContext).getUserInfo();
					CCPAppinit.mUserList = userList;
					userMap.clear();

					if (userinfo != null) {
						userinfo.clear();
					}

					for (int i = 0; i < userList.size(); i++) {
						UserInfoDTO user = userList.get(i);
						String deptId = user.getDeptId();
						if (userMap.get(deptId) != null) {
							userinfo = userMap.get(deptId);
							userinfo.add(user);
						} else {
							userinfo = new LinkedList<UserInfoDTO>();
							userinfo.add(user);
						}

						userMap.put(deptId, userinfo);
					}
				}
				// Users whose deptId is the root's id are attached directly under the root before
				// its sub-departments are built.
				List<UserInfoDTO> userInfoShow = userMap.get(element.getId());
				if (userInfoShow != null) {
					for (int k = 0; k < userInfoShow.size(); k++) {
						UserInfoDTO user = userInfoShow.get(k);
						rootUserElement = new DeptListElement(user.getUserId(), user.getName(), false, false,
								element, user, user.isChecked());
						element.addChild(rootUserElement);

						if (user.getUserId().equals(OrgUserInfoDTO.getInstance().getUserId())) {
							setParentExpand(element.getParent());
						}
					}
				}
			}

			Log.e("dept", "加载网络数据——解析人员列表开始：" + System.currentTimeMillis());
			if (element != null) {
				// userIdCode must be set before getAllUserOfDept, which compares against it.
				userIdCode = OrgUserInfoDTO.getInstance().getUserId().hashCode();
				getAllUserOfDept(element);
				// The cached copy is taken after the tree is complete; copyElement(null) gives it
				// no parent.
				mRootElement = element.copyElement(null);
			}
			Log.e("dept", "加载网络数据——解析人员列表结束：" + System.currentTimeMillis());

			if (mRootElement != null) {
				setCacheData();
			}
		}

		@Override
		public void fail(String errorMessage) {
			Log.e("dept", "加载网络数据——" + "----------------" + errorMessage);
		}

		@Override
		public void success() {
			Log.e("dept", "加载网络数据——部门人员列表结束：" + System.currentTimeMillis());

			// The server's changes have now been read from the DB, so later runs may reuse userMap
			// again.
			isUpdateUser = false;
			if (element != null) {
				showSomeView();
				mRootList.clear();
				mRootList.add(element);
				DeptListAdapter.TreeElementIconClickListener mtest = new DeptListAdapter.TreeElementIconClickListener(
						mContext, mRootList, treeViewAdapter, 0, positionListener, true);
				// The root is marked collapsed, then the adapter's row-0 click listener is invoked
				// directly on the new root before the adapter is told to refresh.
				mRootList.get(0).setExpanded(false);
				mtest.onClick(null);
				notifyView();
			}
		}

	}

	/**
	 * Builds the tree another way: the first department returned for parent "0" becomes the root,
	 * ContactCommUtil.getEelement fills it in, and the result is cached and shown as in
	 * LoadDeptListMapTask.
	 */
	class LoadDeptListTask extends BaseTask {

		private DeptListElement element;

		@Override
		public void doTask() throws JHException {

			List<DeptInfoDTO> deptList = DeptInfoDao.getInstance(mContext).getDeptInfo("0");
			if (deptList != null && deptList.size() > 0) {

				element = new DeptListElement(deptList.get(0).getDeptId(), deptList.get(0).getDeptName(),
						true, false, null, deptList.get(0), false);

				ContactCommUtil.getEelement(mContext, element, deptComparator, deptInfoComparator);
				mRootElement = element.copyElement(null);

				if (mRootElement != null) {
					setCacheData();
				}
			}
		}

		@Override
		public void fail(String errorMessage) {

		}

		@Override
		public void success() {
			if (element != null) {
				showSomeView();
				mRootList.clear();
				mRootList.add(element);
				DeptListAdapter.TreeElementIconClickListener mtest = new DeptListAdapter.TreeElementIconClickListener(
						mContext, mRootList, treeViewAdapter, 0, positionListener, true);
				mRootList.get(0).setExpanded(false);
				mtest.onClick(null);
				notifyView();
			}
		}

	}
	/**
	 * Loads all users from the DB, fills mMarkUserList with starred entries, groups users into
	 * userMap, builds the sorted lists and then triggers the server refresh.
	 */
	class LoadUserInfoListTask extends BaseTask {
		private List<UserInfoDTO> tempUserList;

		@Override
		public void doTask() throws JHException {
			Log.e("dept", "加载网络数据——用户列表开始：" + System.currentTimeMillis());

			tempUserList = UserInfoDao.getInstance(mContext).getUserInfo();
			mMarkUserList.clear();
			// Fills mMarkUserList, which was cleared just above, with the starred entries of the
			// loaded list.
			ContactCommUtil.setListDataSortLetters(tempUserList, true, null, mMarkUserList);

			userMap.clear();

			if (userinfo != null) {
				userinfo.clear();
			}
			if (tempUserList != null && tempUserList.size() > 0) {
				for (int i = 0; i < tempUserList.size(); i++) {
					UserInfoDTO user = tempUserList.get(i);
					String deptId = user.getDeptId();
					if (userMap.get(deptId) != null) {
						userinfo = userMap.get(deptId);
						userinfo.add(user);
					} else {
						userinfo = new LinkedList<UserInfoDTO>();
						userinfo.add(user);
					}

					userMap.put(deptId, userinfo);
				}
			}

			// mUserList is sorted by pinyin and copied into mCaCheList before the starred clones
			// are put in front, so mCaCheList never holds them.
			mUserList.clear();
			mUserList.addAll(tempUserList);

			if (mUserList != null && mUserList.size() > 0) {
				Collections.sort(mUserList, pinyinComparator);
			}

			mCaCheList.clear();
			mCaCheList.addAll(mUserList);

			Collections.sort(mMarkUserList, pinyinComparator); // 对分享好友列表进行排序
			mUserList.addAll(0, mMarkUserList);
		}

		@Override
		public void fail(String errorMessage) {
			showSomeView();
			setEmptyView();
			if (mRootList.size() == 0) {// 加载部门人员列表没有数据的时候，隐藏 “选择部门人员” 和“选择联系人”
				removeHeaderAndFooterView();
			}
		}

		@Override
		public void success() {

			Log.e("dept", "加载网络数据——用户列表结束：" + System.currentTimeMillis());

			// The server is asked for changes since the last loaded user's lastUpdatedTime.
			requestNetWork(tempUserList);

		}

	}

	/**
	 * Fast path when CCPAppinit already holds users: rebuilds the star clones and userMap from
	 * that cache, reuses a copy of the cached root if there is one, and still asks the server for
	 * changes.
	 */
	class InitCacheDataTask extends BaseTask {

		private DeptListElement element;

		@Override
		public void doTask() throws JHException {

			// Must run before mUserList is built, since mMarkUserList is prepended to it below.
			spaceStarAndRealData();

			userMap.clear();
			if (userinfo != null) {
				userinfo.clear();
			}

			for (int i = 0; i < CCPAppinit.mUserList.size(); i++) {
				UserInfoDTO user = CCPAppinit.mUserList.get(i);
				String deptId = user.getDeptId();
				if (userMap.get(deptId) != null) {
					userinfo = userMap.get(deptId);
					userinfo.add(user);
				} else {
					userinfo = new LinkedList<UserInfoDTO>();
					userinfo.add(user);
				}

				userMap.put(deptId, userinfo);
			}

			mUserList.clear();
			mUserList.addAll(CCPAppinit.mUserList);
			mCaCheList.clear();
			mCaCheList.addAll(CCPAppinit.mUserList);
			// Star clones go first, the cached users follow in cache order.
			mUserList.addAll(0, mMarkUserList);

			if (CCPAppinit.mDeptRootList != null && CCPAppinit.mDeptRootList.size() != 0) {
				element = CCPAppinit.mDeptRootList.get(0).copyElement(null);// 深复制Root节点Element
			} else {
				((BaseActivity) mContext).excuteTask(new LoadDeptListMapTask());
			}

			// The network refresh is started from doTask, using the cached list's last entry for
			// the timestamp.
			requestNetWork(CCPAppinit.mUserList);
		}

		@Override
		public void success() {
			if (element != null) {
				showSomeView();
				setEmptyView();
				mRootList.clear();
				mRootList.add(element);
				DeptListAdapter.TreeElementIconClickListener mtest = new DeptListAdapter.TreeElementIconClickListener(
						mContext, mRootList, treeViewAdapter, 0, positionListener, true);
				mRootList.get(0).setExpanded(false);
				mtest.onClick(null);
				notifyView();
			}

			super.success();
		}

	}

	/**
	 * Shows the list and hides the progress bar; hideSomeView does the reverse.
	 */
	private void showSomeView() {
		mProgressBar.setVisibility(View.GONE);
		lvGroup.setVisibility(View.VISIBLE);
	}

	private void hideSomeView() {
		mProgressBar.setVisibility(View.VISIBLE);
		lvGroup.setVisibility(View.INVISIBLE);
	}

	/**
	 * 设置没有数据提示视图
	 */
	private void setEmptyView() {
		// The empty view is attached once; tapping it runs initData again.
		if (lvGroup.getEmptyView() == null) {
			NotifcationUtils.setNoDataView(mContext, lvGroup, getResources().getString(R.string.str_no_contact), new OnClickListener() {

				@Override
				public void onClick(View v) {
					initData();
				}
			});
		}
	}

	/**
	 * Publishes a one-element list holding mRootElement to CCPAppinit.mDeptRootList, or an empty
	 * list when there is no root.
	 */
	private void setCacheData() {
		LinkedList<DeptListElement> tempList = new LinkedList<DeptListElement>();
		if (mRootElement != null) {
			tempList.clear();
			tempList.add(mRootElement);
		}
		CCPAppinit.mDeptRootList = tempList; // 缓存
	}

	/********************* 更新联系人信息 *************************************/

	// 加载用户列表(网络)
	private void loadUserInfoDataFromNetwork(String lastUpdatedTime) {
		// Asks the server for department and user changes since lastUpdatedTime, using the orgId
		// from appId.xml; "" is sent when there is no timestamp.
		DeptAndUserInfoReqDTO reqDTO = new DeptAndUserInfoReqDTO();
		reqDTO.setOrgId(AppSystem.getInstance().readXMLFromAssets("appId.xml", "orgId"));
		reqDTO.setStrDateTime(lastUpdatedTime);

		((BaseActivity) mContext).excuteTask(new DeptAndUserInfoTask(reqDTO, new ITaskCallBack() {

			@Override
			public void success(Object obj) {

				GetDeptUserInfoDTO dto = (GetDeptUserInfoDTO) obj;
				if (dto != null) {

					// Codes 1, 2 and 3 each set isUpdateUser and start a DB update task; code 0
					// only shows the toast. Any other code does nothing.
					if (dto.getCode() == 1) { // 全部更新
						isUpdateUser = true;
						((BaseActivity) mContext).excuteTask(new AddAllUserToDBTask(dto));// 更新数据
					} else if (dto.getCode() == 2) { // 增量更新
						isUpdateUser = true;
						((BaseActivity) mContext).excuteTask(new AddNewUserToDBTask(dto));// 更新必要数据
					} else if (dto.getCode() == 3) { // 更新部门及用户
						isUpdateUser = true;
						((BaseActivity) mContext).excuteTask(new UpdateDeptToDBTask(dto));
					} else if (dto.getCode() == 0) {
						showSuccessToast();
					}

				}
			}

			@Override
			public void fail(Object obj) {

				// On failure the list is shown with its empty view, the contact and group-chat
				// headers are dropped when the tree is empty, and the server's message, or a
				// generic error string, is shown as a toast.
				showSomeView();
				setEmptyView();
				if (mRootList.size() == 0) {// 加载部门人员列表没有数据的时候，隐藏 “选择部门人员” 和“选择联系人”
					removeHeaderAndFooterView();
				}
				if (obj != null && !TextUtils.isEmpty(obj.toString())) {
					BaseToastV.getInstance(mContext).showToastShort(obj.toString());
				} else {
					BaseToastV.getInstance(mContext).showToastShort(
							mContext.getResources().getString(R.string.str_error_msg));
				}
			}
		}));

	}

	/**
	 * 移除多余视图（选择部门人员和选择通讯录）
	 */
	private void removeHeaderAndFooterView() {
		// Only the contacts and group-chat headers are removed; the others stay.
		lvGroup.removeHeaderView(mContactView);
		lvGroup.removeHeaderView(mGroupView);
	}

	private void showSuccessToast() {
		if (isManual) {
			BaseToastV.getInstance(mContext).showToastShort(
					mContext.getResources().getString(R.string.str_contact_update_success));
		}
	}

	/**
	 * Full update: replaces the department table with the server's list, collects every
	 * department's users into one list and saves them through dealRefreshUserData, then rebuilds
	 * the tree.
	 */
	class AddAllUserToDBTask extends BaseTask {

		private List<UserInfoDTO> temp;
		private GetDeptUserInfoDTO dto;

		public AddAllUserToDBTask(GetDeptUserInfoDTO dto) {
			this.dto = dto;
		}

		@Override
		public void doTask() throws JHException {
			// temp stays null when the server sends no departments; dealRefreshUserData then does
			// nothing.
			List<DeptInfoDTO> deptList = dto.getDeptListInfo();// 获取所有部门List
			if (deptList != null && deptList.size() != 0) {
				DeptInfoDao.getInstance(mContext).addDeptInfoAndClearTable(deptList);// 添加数据到Table，并先清空数据
				temp = new ArrayList<UserInfoDTO>();
				for (int i = 0; i < deptList.size(); i++) {
					DeptInfoDTO deptInfo = deptList.get(i);
					if (deptInfo != null) {
						List<UserInfoDTO> item = deptInfo.getUserInfoList();
						if (item != null && item.size() != 0) {
							temp.addAll(item);
						}
					}
				}
			}

			dealRefreshUserData(temp, dto.getCurServerDate());
		}

		@Override
		public void success() {

			// Users arrived, so the lists are reset and the tree is rebuilt from the DB; otherwise
			// the empty view is shown only when nothing was loaded before.
			if (temp != null && temp.size() > 0) {
				mMarkUserList.clear();
				mUserList.clear();
				mUserList.addAll(temp);

				((BaseActivity) mContext).excuteTask(new LoadDeptListMapTask());

			} else {
				if (mUserList.size() == 0) {
					showSomeView();
					setEmptyView();
					removeHeaderAndFooterView();
				}
			}
			showSuccessToast();
		}

		@Override
		public void fail(String errorMessage) {
			showSomeView();
			setEmptyView();
			if (mRootList.size() == 0) {// 加载部门人员列表没有数据的时候，隐藏 “选择部门人员” 和“选择联系人”
				removeHeaderAndFooterView();
			}
		}

	}

	/**
	 * Incremental update: merges changed users into a copy of the current lists in the background,
	 * then swaps the copies into the shared lists on success.
	 */
	class AddNewUserToDBTask extends BaseTask {

		private GetDeptUserInfoDTO dto;
		private List<UserInfoDTO> dbDtos;
		private List<UserInfoDTO> tempStarMark;

		public AddNewUserToDBTask(GetDeptUserInfoDTO dto) {
			this.dto = dto;

			// Snapshots are taken when the task is made, so doTask edits copies instead of the
			// lists the UI is reading.
			dbDtos = new ArrayList<UserInfoDTO>();
			for (int i = 0; i < mUserList.size(); i++) {
				dbDtos.add(mUserList.get(i));
			}

			tempStarMark = new ArrayList<UserInfoDTO>();
			for (int i = 0; i < mMarkUserList.size(); i++) {
				tempStarMark.add(mMarkUserList.get(i));
			}
		}

		@Override
		public void doTask() throws JHException {
			addNewDataToDB(dto.getUserListInfo(), dbDtos, tempStarMark, dto.getCurServerDate());
		}

		@Override
		public void success() {

			// Copies are swapped in, users the server marks disabled are removed, then the star
			// clones are put in front again.
			mUserList.clear();
			mUserList.addAll(dbDtos);
			mMarkUserList.clear();
			mMarkUserList.addAll(tempStarMark);
			removeNotEnableData(dto.getUserListInfo());
			mUserList.addAll(0, mMarkUserList);

			((BaseActivity) mContext).excuteTask(new LoadDeptListMapTask());
			showSuccessToast();
			showSomeView();
			setEmptyView();

			// Clears ContactCommUtil's department cache once the new lists are in place.
			ContactCommUtil.clearDeptCache();
		}

		@Override
		public void fail(String errorMessage) {
		}

	}

	/**
	 * Department update: replaces the department table when departments are sent, merges users
	 * like AddNewUserToDBTask, and rebuilds the tree.
	 */
	class UpdateDeptToDBTask extends BaseTask {
		private GetDeptUserInfoDTO dto;
		private List<UserInfoDTO> dbDtos;
		private List<UserInfoDTO> tempStarMark;

		public UpdateDeptToDBTask(GetDeptUserInfoDTO dto) {
			this.dto = dto;

			dbDtos = new ArrayList<UserInfoDTO>();
			for (int i = 0; i < mUserList.size(); i++) {
				dbDtos.add(mUserList.get(i));
			}

			tempStarMark = new ArrayList<UserInfoDTO>();
			for (int i = 0; i < mMarkUserList.size(); i++) {
				tempStarMark.add(mMarkUserList.get(i));
			}
		}

		@Override
		public void doTask() throws JHException {

			List<DeptInfoDTO> deptList = dto.getDeptListInfo();// 获取所有部门List
			if (deptList != null && deptList.size() != 0) {
				DeptInfoDao.getInstance(mContext).addDeptInfoAndClearTable(deptList);// 添加数据到Table，并先清空数据

			}

			// With no user changes, the star clones that were copied from the front of mUserList
			// are removed from dbDtos, since success puts mMarkUserList in front again.
			if (dto.getUserListInfo().size() != 0) {
				addNewDataToDB(dto.getUserListInfo(), dbDtos, tempStarMark, dto.getCurServerDate());
			} else {
				for (int i = 0; i < tempStarMark.size(); i++) {
					dbDtos.remove(tempStarMark.get(i));
				}
			}

		}

		@Override
		public void success() {

			mUserList.clear();
			mUserList.addAll(dbDtos);
			mMarkUserList.clear();
			mMarkUserList.addAll(tempStarMark);
			removeNotEnableData(dto.getUserListInfo());
			mUserList.addAll(0, mMarkUserList);
			((BaseActivity) mContext).excuteTask(new LoadDeptListMapTask());
			showSuccessToast();
			showSomeView();
			setEmptyView();
			ContactCommUtil.clearDeptCache();
		}

		@Override
		public void fail(String errorMessage) {

		}

	}

	/**
	 * Full-refresh save: tags the server users with sort letters and star state, sorts them into
	 * mCaCheList, and writes them to the DB; summaries are reloaded 3 s after the DAO reports it
	 * is done.
	 */
	private synchronized void dealRefreshUserData(List<UserInfoDTO> temp, String curServerDate) {
		if (temp != null && temp.size() > 0) { // 刷新联系人

			ContactCommUtil.setListDataSortLetters(temp, false, curServerDate, mMarkUserList); // 加上标签属性
			if (temp != null) {
				Collections.sort(temp, pinyinComparator);
				mCaCheList.clear();
				mCaCheList.addAll(temp);
			}
			UserInfoDao.getInstance(mContext).updateOrInsertUserInfos(temp, isManual,
					new CCPMessageLisener.OnUserAddOverCallBack() {

						@Override
						public void onSuccess() {
							handler.sendEmptyMessageDelayed(MSG_RELOADSUMMARY, 3000);
						}
					});
		}
	}

	/**
	 * 将更新的数据添加到本地
	 * 
	 * @param temp
	 *            服务器返回的用户数据
	 * @param dbDtos
	 *            本地保存的
	 * @param tempStarMark
	 *            分享标记的用户
	 * @param curServerDate
	 *            服务器当前时间
	 */
	private synchronized void addNewDataToDB(List<UserInfoDTO> temp, List<UserInfoDTO> dbDtos,
			List<UserInfoDTO> tempStarMark, String curServerDate) {

		// Merges server users into dbDtos after ContactCommUtil removes star marks and repeats,
		// re-tags and sorts the merged list and the starred copy, caches it and saves it; does
		// nothing when the server sent no users.
		if (temp != null && temp.size() > 0) {

			ContactCommUtil.removeStarMark(temp, dbDtos, tempStarMark);
			ContactCommUtil.removeRepeatData(temp, dbDtos);
			dbDtos.addAll(temp);
			ContactCommUtil.setListDataSortLetters(dbDtos, false, curServerDate, mMarkUserList); // 加上标签属性
			if (dbDtos != null) {

				Collections.sort(dbDtos, pinyinComparator);
				Collections.sort(tempStarMark, pinyinComparator);

				mCaCheList.clear();
				mCaCheList.addAll(dbDtos);
			}

			UserInfoDao.getInstance(mContext).updateOrInsertUserInfos(dbDtos, isManual,
					new CCPMessageLisener.OnUserAddOverCallBack() {

						@Override
						public void onSuccess() {
							handler.sendEmptyMessageDelayed(MSG_RELOADSUMMARY, 3000);
						}
					});
		}
	}

	/**
	 * 去掉禁用和移除的数据
	 * 
	 * @param netWork
	 */
	private void removeNotEnableData(List<UserInfoDTO> netWork) {
		// Users whose isIsEnable is false are removed from all three lists; removal matches with
		// equals, so the star clones are removed too when equals treats them as the same user.
		if (netWork != null) {
			List<UserInfoDTO> notEnable = new ArrayList<UserInfoDTO>();
			for (int i = 0; i < netWork.size(); i++) {

				if (!netWork.get(i).isIsEnable()) {
					notEnable.add(netWork.get(i));
				}
			}

			for (int i = 0; i < notEnable.size(); i++) {
				mUserList.remove(notEnable.get(i));
				mCaCheList.remove(notEnable.get(i));

				mMarkUserList.remove(notEnable.get(i));
			}
		}
	}

	/**
	 * Starred users are cloned with sort letter "☆" so they sort into their own section without
	 * changing the originals in the shared list. Each call rebuilds the starred list from scratch.
	 */
	private void spaceStarAndRealData() {
		mMarkUserList.clear();
		for (int i = 0; i < CCPAppinit.mUserList.size(); i++) {
			UserInfoDTO userInfo = CCPAppinit.mUserList.get(i);
			if (userInfo.getStarMark() == Constants.STAR_MARK) { // 添加有用户分享标记的图标
				UserInfoDTO temp = userInfo.clone();
				temp.setSortLetters("☆");
				mMarkUserList.add(temp);
			}
		}
	}

	/**
	 * Example: with three loaded users, the third one's lastUpdatedTime is sent; an empty list or
	 * a blank timestamp sends "". With no network only a toast is shown.
	 */
	private void requestNetWork(List<UserInfoDTO> tempUserList) {
		if (NetUtils.isNetworkConnected(mContext)) {
			isManual = false;
			if (tempUserList.size() != 0) {

				String lastUpdateTime = tempUserList.get(tempUserList.size() - 1).getLastUpdatedTime();
				if (!TextUtils.isEmpty(lastUpdateTime)) {
					loadUserInfoDataFromNetwork(lastUpdateTime);
				} else {
					loadUserInfoDataFromNetwork("");
				}

			} else {
				loadUserInfoDataFromNetwork("");
			}

		} else {
			BaseToastV.getInstance(mContext).showToastShort(
					mContext.getResources().getString(R.string.str_no_network));
		}
	}

	/**
	 * Handles four app broadcasts: the current user changed, a star mark changed, a manual
	 * refresh, and approved new org users.
	 */
	private void initReceiver() {

		mUpdateContactList = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// Reloads the current user from the DB and replaces it in place; users not in
				// mUserList are ignored.
				if (action.equals("action_update_contact_list")) { // 更新当前用户的联系人信息
					String userId = OrgUserInfoDTO.getInstance().getUserId();
					UserInfoDTO userInfo = UserInfoDao.getInstance(mContext).getUserInfo(userId);

					if (mUserList.indexOf(userInfo) == -1) { // 用户不在列表中
						return;
					}

					ContactCommUtil.setSingleSortLetters(userInfo);
					mUserList.set(mUserList.indexOf(userInfo), userInfo);

					if (mUserList != null && mUserList.size() > 0) {
						// The clones are removed one by one by equals before sorting, so they are
						// not sorted in among the plain users, then put back at the front.
						for (int i = 0; i < mMarkUserList.size(); i++) {
							mUserList.remove(mUserList.indexOf(mMarkUserList.get(i)));
						}
						Collections.sort(mUserList, pinyinComparator);
						mUserList.addAll(0, mMarkUserList);
					}

					if (mCaCheList.indexOf(userInfo) != -1) {
						mCaCheList.set(mCaCheList.indexOf(userInfo), userInfo);
						Collections.sort(mCaCheList, pinyinComparator);
					}
					// The department tree and the adapter are updated too, with the refresh done
					// through handler.
					ContactCommUtil.updateDeptCache(mRootList, userInfo);
					handler.sendEmptyMessage(MSG_UPDATE_DATA);
				} else if (action.equals("action_update_star_mark")) {
					// Starring adds a "☆" copy to mMarkUserList and marks the plain entry.
					// Unstarring removes the copy from mMarkUserList and, since clones come first
					// in mUserList, the first matching entry there, then clears the flag on the
					// plain entry.
					UserInfoDTO userDto = (UserInfoDTO) intent.getSerializableExtra("contact_details_bean");
					if (userDto.getStarMark() == Constants.STAR_MARK) {
						userDto.setSortLetters("☆");
						for (int i = 0; i < mMarkUserList.size(); i++) {
							mUserList.remove(mUserList.indexOf(mMarkUserList.get(i)));
						}

						if (mUserList.indexOf(userDto) != -1) {
							mUserList.get(mUserList.indexOf(userDto)).setStarMark(Constants.STAR_MARK);
						}

						mMarkUserList.add(userDto);
						Collections.sort(mMarkUserList, pinyinComparator);
						mUserList.addAll(0, mMarkUserList);

					} else {
						if (mMarkUserList.remove(userDto)) {
							mUserList.remove(userDto);
						}

						if (mUserList.indexOf(userDto) != -1) {
							mUserList.get(mUserList.indexOf(userDto)).setStarMark(Constants.STAR_MARK_NO);
						}
					}
				} else if (action.equals("action_manual_update")) {
					// A manual refresh sets isManual and asks for everything by sending "".
					if (NetUtils.isNetworkConnected(mContext)) {
						isManual = true;
						loadUserInfoDataFromNetwork("");
					} else {
						BaseToastV.getInstance(mContext).showToastShort(
								mContext.getResources().getString(R.string.str_no_network));
					}
				} else if (action.equals("approve_org_user_update")) {
					// 获取审核通过的用户
					if (NetUtils.isNetworkConnected(mContext)) {
						isManual = false;
						// Approved users are fetched as an incremental update from the last
						// entry's timestamp; nothing happens with an empty list or a blank
						// timestamp.
						if (mUserList == null || mUserList.size() == 0) {
							return;
						}
						String lastUpdateTime = mUserList.get(mUserList.size() - 1).getLastUpdatedTime();
						if (!TextUtils.isEmpty(lastUpdateTime)) {
							loadUserInfoDataFromNetwork(lastUpdateTime);
						}
					}
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_update_contact_list");
		filter.addAction("action_update_star_mark");
		filter.addAction("action_manual_update");
		filter.addAction("approve_org_user_update");
		if (mUpdateContactList != null) {
			// From API level 33 a dynamically registered receiver must declare whether it is
			// exported; these custom actions are kept app-internal. Below 33 the app's own
			// signature permission (declared in the manifest) does the same.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				mContext.registerReceiver(mUpdateContactList, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				mContext.registerReceiver(mUpdateContactList, filter, mContext.getPackageName() + ".permission.CONTACT_BROADCAST", null);
			}
		}
	}

	private static final int MSG_UPDATE_DATA = 0;
	private static final int MSG_RELOADSUMMARY = 2;
	/**
	 * Created with the constructing thread's Looper; MSG_UPDATE_DATA refreshes the adapter and
	 * MSG_RELOADSUMMARY asks the host ChatHomePagerActivity to reload its summaries.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;

			switch (what) {
			case MSG_UPDATE_DATA:
				notifyView();
				break;

			case MSG_RELOADSUMMARY:
				((ChatHomePagerActivity) mContext).reLoadSummarys();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Returns the live sorted list without star clones, not a copy.
	 */
	public List<UserInfoDTO> getUserList() {
		return mCaCheList;
	}

	/**
	 * Returns the live mUserList: starred clones first, then all users.
	 */
	public List<UserInfoDTO> getmMarkUserList() {
		return mUserList;
	}

	/**
	 * 注销广播接收器
	 */
	public void unregisterReceiver() {
		// The field is nulled after unregistering so a second call does nothing.
		if (mUpdateContactList != null) {
			mContext.unregisterReceiver(mUpdateContactList);
			mUpdateContactList = null;
		}
	}

	/**
	 * 处理EBC用户通知
	 */
	public void handleEBCUserNotify(String msgtype, List<String> userids) {
		// "FORBIDDEN_USER" deletes the listed users from the DB and, on success, reloads users and
		// the tree; any other type asks the server for changes since the last user's timestamp.
		if (msgtype.equals("FORBIDDEN_USER")) {
			if (UserInfoDao.getInstance(mContext).deleteUserInfo(userids)) {
				((BaseActivity) mContext).excuteTask(new LoadUserInfoListTask());
				((BaseActivity) mContext).excuteTask(new LoadDeptListMapTask());
			}
		} else {
			if (mUserList == null || mUserList.size() == 0) {
				return;
			}
			String lastUpdateTime = mUserList.get(mUserList.size() - 1).getLastUpdatedTime();
			if (!TextUtils.isEmpty(lastUpdateTime)) {
				isManual = false;
				loadUserInfoDataFromNetwork(lastUpdateTime);
			}
		}
	}

	/**
	 * 企业号logo
	 */
	public void onCompanyLogo(String name, String url) {
		// An empty name or URL removes the company row and deletes a summary record; either way
		// summaries reload after 500 ms.
		if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(url)) {
			addCompanyItemView(name, url);
		} else {
			if (mCompanyLayout != null) {
				mCompanyLayout.removeAllViews();
			}
			// 去除logo时需要清除消息
			SummaryDao.getInstance(mContext).deleteMessageSummaryReal(
					OrgUserInfoDTO.getInstance().getUserId(), "0z0z0z0z0z0z0z0z0zz0z0z0z");
		}
		handler.sendEmptyMessageDelayed(MSG_RELOADSUMMARY, 500);
	}

	/**
	 * 接收修改用户的消息
	 * 
	 * @param fromuid
	 */
	public void handleUpdateNotify(String fromuid) {
		// Only users already in the local DB are refreshed.
		UserInfoDTO user = UserInfoDao.getInstance(mContext).getUserInfo(fromuid);
		if (user != null) {
			getOrgUserInfo(user);
		}
	}

	/**
	 * Fetches the user's current org record by employee id, keeps the local-only fields (checked,
	 * owner, top, timestamp, star), saves it, and updates all three lists and the tree.
	 */
	private void getOrgUserInfo(final UserInfoDTO user) {
		HasFeatureDTO hasFeatureDTO = new HasFeatureDTO();
		hasFeatureDTO.setEmployeeId(user.getEmployeeId());
		((BaseActivity) mContext).excuteTask(new CheckEmployeeManageTask(hasFeatureDTO, new ITaskCallBack() {

			@Override
			public void success(Object obj) {
				if (obj instanceof OrgUserInfoDTO) {
					OrgUserInfoDTO org = (OrgUserInfoDTO) obj;
					// The server object lacks these local settings, so they are copied from the
					// stored user before saving.
					UserInfoDTO userDto = org.toUserInfoDTO();
					userDto.setChecked(user.isChecked());
					userDto.setOwnerid(user.getOwnerid());
					userDto.setTop(user.isTop());
					userDto.setLastUpdatedTime(user.getLastUpdatedTime());
					userDto.setStarMark(user.getStarMark());
					ContactCommUtil.setSingleSortLetters(userDto);
					ContactCommUtil.updateSummaryAndMsgName(mContext, userDto);
					UserInfoDao.getInstance(mContext).updateUserInfo(userDto);

					// The clones are removed first so the plain list can be edited and re-sorted;
					// they are put back at the front only when the user is found in mUserList.
					for (int i = 0; i < mMarkUserList.size(); i++) {
						mUserList.remove(mUserList.indexOf(mMarkUserList.get(i)));
					}

					if (mUserList.indexOf(userDto) != -1) {

						// 被禁用的联系人从列表中移除
						if (userDto.isIsEnable()) {
							mUserList.set(mUserList.indexOf(userDto), userDto);
							if (mMarkUserList.indexOf(userDto) != -1) {
								// A "☆" copy of the updated user replaces its old clone, so the
								// starred section shows the new details.
								UserInfoDTO temp = userDto.clone();
								temp.setSortLetters("☆");
								mMarkUserList.set(mMarkUserList.indexOf(temp), temp);
							}
							Collections.sort(mUserList, pinyinComparator);
							Collections.sort(mMarkUserList, pinyinComparator);
						} else {
							mUserList.remove(userDto);
							mMarkUserList.remove(userDto);
						}
						mUserList.addAll(0, mMarkUserList);
					}

					if (mCaCheList.indexOf(userDto) != -1) {
						if (userDto.isIsEnable()) {
							mCaCheList.set(mCaCheList.indexOf(userDto), userDto);
							Collections.sort(mCaCheList, pinyinComparator);
						} else {
							mCaCheList.remove(userDto);
						}
					}
					ContactCommUtil.updateDeptCache(mRootList, userDto);
					handler.sendEmptyMessage(MSG_UPDATE_DATA);
				}
			}

			@Override
			public void fail() {
			}
		}));
	}

	/**
	 * Walks up from parent to the root, expanding each node on the way; null ends the walk.
	 */
	private static void setParentExpand(DeptListElement parent) {
		if (parent != null) {
			parent.setExpanded(true);
			setParentExpand(parent.getParent());
		}
	}

	/**
	 * Marks the adapter as scrolling during a fling and refreshes it once when scrolling stops, if
	 * a fling happened.
	 */
	@SuppressWarnings("static-access")
	class LvScrollEvent implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				treeViewAdapter.isScroll = true;
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				if (treeViewAdapter.isScroll) {
					treeViewAdapter.isScroll = false;
					notifyView();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * These are assigned in initView, which the constructors call before any task runs.
	 */
	private DeptComparator deptComparator; // 联系人排序规则
	private DeptInfoComparator deptInfoComparator; // 部门排序规则

}
