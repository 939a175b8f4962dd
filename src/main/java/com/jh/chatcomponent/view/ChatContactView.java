/*
 * Shows the organization's contacts as a pinyin-sorted ListView, with fixed entry rows above it, a
 * count footer, a letter sidebar and a floating section label. Data first comes from the shared
 * CCPAppinit.mUserList or from the local database, chosen in initData. requestNetWork then asks
 * the server for changes since the last update time, and the server's result code picks a task
 * that merges the records, stores them and swaps them into the view. Every path shares three
 * lists: mCaCheList holds all contacts in order, mMarkUserList holds pinned copies, and mUserList,
 * which the adapter shows, is the pinned copies followed by the full list. Broadcasts and the
 * public notify methods change single entries and then post handler message 0 to redraw and
 * recount, or message 2 to reload summaries. The hosting Context must be a BaseActivity, and a
 * ChatHomePagerActivity for message 2, and its owner must call unregisterReceiver.
 */
package com.jh.chatcomponent.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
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

import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.ccp.CCPAppinit;
import com.jh.ccp.Constants;
import com.jh.ccp.activity.BaseActivity;
import com.jh.ccp.activity.ContactDetailsActivity;
import com.jh.ccp.activity.DeptListActivity;
import com.jh.ccp.activity.FeaturesActivity;
import com.jh.ccp.activity.GroupListActivity;
import com.jh.ccp.adapter.ContactsAdapter;
import com.jh.ccp.bean.CompanyRes;
import com.jh.ccp.bean.DeptAndUserInfoReqDTO;
import com.jh.ccp.bean.DeptInfoDTO;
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
import com.jh.ccp.plug_in.PlatformPlug_in;
import com.jh.ccp.utils.ContactCommUtil;
import com.jh.ccp.utils.ImageLoader;
import com.jh.ccp.utils.NetUtils;
import com.jh.ccp.utils.NotifcationUtils;
import com.jh.ccp.utils.PinyinComparator;
import com.jh.ccp.utils.StoreUtils;
import com.jh.ccp.view.HeaderView;
import com.jh.ccp.view.SideBarView;
import com.jh.chatcomponent.ChatHomePagerActivity;
import com.jh.chatcomponent.VisitorActivity;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.contact.group.web.GroupWebActivity;
import com.jh.contact.util.HttpUtils;
import com.jh.exception.JHException;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatContactView extends RelativeLayout  {

	private Context mContext;
	/**
	 * 联系人列表
	 */
	public SideBarView mSideBar;
	private LinearLayout mFrameLayout;
	private TextView mFrameTextView; // 悬浮文字标签
	private TextView mDialog;
	private ProgressBar mProgressBar;
	private ListView mSortListView;
	private LinearLayout mNoticeView;
	private TextView mNoticeTextView;
	private ContactsAdapter adapter;
	private PinyinComparator pinyinComparator;
	/**
	 * Full contact list in pinyin order, without the pinned copies; its size is the footer count
	 * and getUserList returns it.
	 */
	private volatile List<UserInfoDTO> mCaCheList = new ArrayList<UserInfoDTO>();
	/**
	 * The list the adapter displays: the pinned copies from mMarkUserList first, then every
	 * contact again in pinyin order, so a pinned contact appears twice.
	 */
	private volatile List<UserInfoDTO> mUserList = new ArrayList<UserInfoDTO>();
	/**
	 * Pinned contacts, each kept as a copy whose sort letter is "☆" so that the sidebar and
	 * floating label treat them as their own section.
	 */
	private volatile List<UserInfoDTO> mMarkUserList = new ArrayList<UserInfoDTO>();
	/**
	 * Read once from the assets file in initView and sent as both org parameters in the group web
	 * page URL.
	 */
	private String orgId;
	private View mView;
	private View mDeptView = null;
	private View mGroupView = null;
	private View mContactGroupView = null;
	private View mVisitorView = null;
	private View mCompanyView = null;
	private LinearLayout mCompanyLayout = null;
	private View mCountView = null;
	private View mFriendsView;
	private TextView tvCount = null;
	/**
	 * True only after the manual-update broadcast; it makes showSuccessToast show a toast and is
	 * passed to the database write; the automatic request paths reset it to false.
	 */
	private boolean isManual = false;
	private int mUserCode = 1;
	/**
	 * Created and registered in initView; unregisterReceiver clears it so that a second call does
	 * nothing.
	 */
	private BroadcastReceiver mUpdateContactList;
	
	/**
	 * Called through the adapter; the notice row shows only when the displayed list holds exactly
	 * one entry, and any other size, including zero, hides it.
	 */
	private CCPMessageLisener.OnNotifyDataListener onDataListener = new CCPMessageLisener.OnNotifyDataListener() {
		@Override
		public void onDataNotify() {
			if(mUserList != null&&mUserList.size()==1){
				mNoticeView.setVisibility(View.VISIBLE);
			}else{
				mNoticeView.setVisibility(View.GONE);
			}
		}
	};
	
	/**
	 * Registered with CCPAppinit in initView; when shared user loading finishes, initData builds a
	 * new adapter, which now takes the SpaceStarDataTask path if CCPAppinit.mUserList is
	 * non-empty.
	 */
	private CCPMessageLisener.OnLoadUserDataListener onLoadUserListener = new CCPMessageLisener.OnLoadUserDataListener() {
		@Override
		public void onSuccess() {
			initData();
		}
	};
	
	/**
	 * Every constructor ends in initView, so each instance builds its full UI and registers its
	 * receiver during construction.
	 */
	public ChatContactView(Context context) {
		this(context,null);
	}

	public ChatContactView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	public ChatContactView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	/**
	 * The list stays invisible and the progress bar visible until a load task finishes; headers
	 * and the footer are added before initData sets the adapter, and header rows appear in call
	 * order: department, group, contact group, friends, company.
	 */
	private void initView(Context context) {
			mContext = context;
			mView = View.inflate(mContext, R.layout.view_contact_layout, null);
			// The same asset key is read again for each network request in
			// loadUserInfoDataFromNetwork.
			orgId = AppSystem.getInstance().readXMLFromAssets("appId.xml", "orgId");
			pinyinComparator = new PinyinComparator();
			mUserCode = StoreUtils.getInstance().getUserStatusCode(mContext, OrgUserInfoDTO.getInstance().getUserId());
			initReceiver();
			mSortListView = (ListView)  mView.findViewById(R.id.list_view);
			mSortListView.setVisibility(View.INVISIBLE);
			mSideBar = (SideBarView)  mView.findViewById(R.id.sidebar);
			mDialog = (TextView)  mView.findViewById(R.id.dialog);
			mFrameLayout = (LinearLayout) mView.findViewById(R.id.frame_tag);
			mFrameTextView = (TextView) mView.findViewById(R.id.frame_tv_tag);
			mSideBar.setTextView(mDialog);
			mProgressBar = (ProgressBar) mView.findViewById(R.id.progress_bar);
			mProgressBar.setVisibility(View.VISIBLE);
			mNoticeView = (LinearLayout) mView.findViewById(R.id.contact_notice);
			mNoticeTextView = (TextView) mView.findViewById(R.id.contact_notice_text);
			// The notice is HTML: the notice string, a line break, then the learn-more string in a
			// blue font tag; tapping the row opens FeaturesActivity.
			mNoticeTextView.setText(Html.fromHtml(mContext.getResources().getString(R.string.str_contact_user_notice) + "<br/>" + "<font color=#1699F5>" + 
					mContext.getResources().getString(R.string.str_contact_know_more) + "</font>"));
			mNoticeView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, FeaturesActivity.class);
					mContext.startActivity(intent);
				}
			});
			// The sidebar, item-click and scroll listeners all subtract getHeaderViewsCount at
			// call time, because removeHeaderAndFooterView can later change the number of headers.
			mSideBar.setOnTouchingLetterChangedListener(new onTouchingLetterChangedListen());
			mSortListView.setOnItemClickListener(new onItemClickListen());
			mSortListView.setOnScrollListener(new LvScrollEvent());
			// Once loading finishes elsewhere, this listener lets the view reload itself.
			CCPAppinit.getInstance(context).setLoadUserListener(this.onLoadUserListener);
			addDeptHeadView();
			addGroupHeadView();
			addContactGroupHeadView();
			addMyFriendsHeadView();
			if (mUserCode == 2) {
			}
			addCompanyHeadView();
			addCountFooterView();
			// Starts loading; the inflated layout is attached only afterwards, as this view's
			// single child.
			initData();
			addView(mView);
	}
	
	
	/**
	 * The friends row resolves its target activity by class name at click time, so the row is
	 * always shown; when that class is absent, tapping only shows a short "not supported" toast.
	 */
	private void addMyFriendsHeadView() {
		mFriendsView = LayoutInflater.from(mContext).inflate(R.layout.view_header_contacts, null);
		HeaderView hvHeader = (HeaderView) mFriendsView.findViewById(R.id.header_view);
		TextView tvName = (TextView) mFriendsView.findViewById(R.id.tv_user_name);
		View line = mFriendsView.findViewById(R.id.line);
		line.setVisibility(View.VISIBLE);
		hvHeader.setImageResource(R.drawable.ic_ccp_my_friends_list);
		hvHeader.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
		tvName.setText("我的好友");
		mFriendsView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent();
					Class c =Class.forName("com.jh.market.contact.activity.ContactsActivity");
					intent.setClass(mContext, c);
					intent.putExtra("isFromMyFriends",true); //是否从我的好友，我的好友才需要传
					mContext.startActivity(intent);
				} catch (ClassNotFoundException e) {
					BaseToastV.getInstance(mContext).showToastShort("暂不支持此功能");
					e.printStackTrace();
				}
			}
		});
		mSortListView.addHeaderView(mFriendsView);
	}
	/**
	 * 向Listview中添加部门头部view
	 */
	private void addDeptHeadView(){
		// Department row; tapping opens DeptListActivity with the search box flag set to false.
		mDeptView = LayoutInflater.from(mContext).inflate(R.layout.view_header_contacts, null);
		HeaderView hvHeader = (HeaderView) mDeptView.findViewById(R.id.header_view);
		TextView tvName = (TextView) mDeptView.findViewById(R.id.tv_user_name);
		hvHeader.setImageResource(R.drawable.ic_dept);
		hvHeader.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
		tvName.setText(getResources().getString(R.string.str_dept));
		mDeptView.setOnClickListener(new OnClickListener() { //部门点击
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,DeptListActivity.class);
				intent.putExtra("search_show_box", false);
				mContext.startActivity(intent);
			}
		});
		mSortListView.addHeaderView(mDeptView);
	}
	
	/**
	 * 向listview中添加群组功能view
	 */
	private void addGroupHeadView(){
		// Group row; unlike the department row it shows its divider line, and tapping opens
		// GroupListActivity with the group icon flag set to true.
		mGroupView = LayoutInflater.from(mContext).inflate(R.layout.view_header_contacts, null);
		HeaderView hvHeader = (HeaderView) mGroupView.findViewById(R.id.header_view);
		TextView tvName = (TextView) mGroupView.findViewById(R.id.tv_user_name);
		View line = mGroupView.findViewById(R.id.line);
		line.setVisibility(View.VISIBLE);
		hvHeader.setImageResource(R.drawable.ic_group);
		hvHeader.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
		tvName.setText(getResources().getString(R.string.str_group_contact));
		mGroupView.setOnClickListener(new OnClickListener() { //群组点击
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,GroupListActivity.class);
				intent.putExtra("group_show_icon", true);
				if(intent!=null)
				mContext.startActivity(intent);
			}
		});
		mSortListView.addHeaderView(mGroupView);
	}
	
	
	private void addContactGroupHeadView() {
		// Second group row, which opens a web page instead of a native list.
		mContactGroupView = LayoutInflater.from(mContext).inflate(R.layout.view_header_contacts, null);
		HeaderView hvHeader = (HeaderView) mContactGroupView.findViewById(R.id.header_view);
		TextView tvName = (TextView) mContactGroupView.findViewById(R.id.tv_user_name);
		View line = mContactGroupView.findViewById(R.id.line);
		line.setVisibility(View.VISIBLE);
		hvHeader.setImageResource(R.drawable.cc_useringroup_bg);
		hvHeader.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
		tvName.setText("群组");
		mContactGroupView.setOnClickListener(new OnClickListener() { //群组点击
			@Override
			public void onClick(View v) {
				// The page URL carries the last user id, the current session id, orgId as both
				// curChangeOrg and changeOrg, and the app id as query parameters, and uses "群组" as
				// the page title.
				GroupWebActivity.startGroupWebActivity(mContext, "群组", HttpUtils.getUserSquaresURL() + "?userId="
						+ ILoginService.getIntance().getLastUserId() + "&sessionId=" + ContextDTO.getCurrentSessionId() 
							+ "&curChangeOrg="  + orgId + "&changeOrg=" + orgId + "&appId=" + AppSystem.getInstance().getAppId(), "");
			}
		});
		mSortListView.addHeaderView(mContactGroupView);
	}
	
	/**
	 * 添加游客列表
	 */
	private void addVisitorHeadView(){
		// Visitor row; wherever it is called, it is added after any headers that are already
		// present and opens VisitorActivity.
		mVisitorView = LayoutInflater.from(mContext).inflate(R.layout.view_header_contacts, null);
		HeaderView hvHeader = (HeaderView) mVisitorView.findViewById(R.id.header_view);
		TextView tvName = (TextView) mVisitorView.findViewById(R.id.tv_user_name);
		hvHeader.setImageResource(R.drawable.ic_visitor_list);
		hvHeader.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
		tvName.setText("游客列表");
		mVisitorView.setOnClickListener(new OnClickListener() { //游客列表点击
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,VisitorActivity.class);
				mContext.startActivity(intent);
			}
		});
		mSortListView.addHeaderView(mVisitorView);
	}
	
	/**
	 * 公司号停留
	 */
	private void addCompanyHeadView() {
		// The company container starts hidden; its single item is filled from the name and logo
		// stored for the current user only when both are non-empty, but the header is added either
		// way so that later addCompanyItemView calls have a place to draw.
		mCompanyView = LayoutInflater.from(mContext).inflate(R.layout.view_company_number, null);
		mCompanyLayout = (LinearLayout) mCompanyView.findViewById(R.id.company_layout);
		mCompanyLayout.setVisibility(View.GONE); //默认隐藏公司号
		String name = StoreUtils.getInstance().getLogoName(mContext, OrgUserInfoDTO.getInstance().getUserId());
		String url = StoreUtils.getInstance().getLogoUrl(mContext, OrgUserInfoDTO.getInstance().getUserId());
		if(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(url)) {
			addCompanyItemView(name, url);
		}
		mSortListView.addHeaderView(mCompanyView);
	}
	
	/**
	 * 公司号停留 展示的时候调用
	 * @param name
	 * @param url
	 */
	private void addCompanyItemView(String name, String url) {
		// Clearing first makes repeated calls replace the one company item instead of stacking
		// copies.
		mCompanyLayout.removeAllViews();
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_company_number, null);
		RelativeLayout mainLayout = (RelativeLayout) view.findViewById(R.id.main_layout);
		HeaderView hvHeader = (HeaderView) view.findViewById(R.id.iv_header_view);
		TextView tvName = (TextView) view.findViewById(R.id.tv_company_name);
		View line = view.findViewById(R.id.view_line);
		line.setVisibility(View.VISIBLE);
		// The logo is loaded from the stored URL; the empty second argument is passed as shown.
		hvHeader.setImageResource(url,"");
		hvHeader.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
		tvName.setText(name);
		mainLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click re-reads the stored name and URL instead of using the parameters, so
				// it always opens with whatever values were persisted last.
				String name = StoreUtils.getInstance().getLogoName(mContext, OrgUserInfoDTO.getInstance().getUserId());
				String url = StoreUtils.getInstance().getLogoUrl(mContext, OrgUserInfoDTO.getInstance().getUserId());
				PlatformPlug_in.getInstance().startMainActivity(mContext, name, url,StoreUtils.getInstance().getTeme(mContext));
			}
		});
		mCompanyLayout.addView(view);
	}
	
	/**
	 * 公司号停留 获取到公司号信息后调用，并保存名称和logo
	 * @param res
	 */
	private void addCompanyItemView(final CompanyRes res) {
		// Built from a server result; the name and logo are stored first so that this row's click
		// handler, which reads storage, uses the new values.
		mCompanyLayout.removeAllViews();
		StoreUtils.getInstance().setLogoName(mContext, OrgUserInfoDTO.getInstance().getUserId(), res.getName());
		StoreUtils.getInstance().setLogoUrl(mContext, OrgUserInfoDTO.getInstance().getUserId(), res.getLogourl());
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_company_number, null);
		RelativeLayout mainLayout = (RelativeLayout) view.findViewById(R.id.main_layout);
		HeaderView hvHeader = (HeaderView) view.findViewById(R.id.iv_header_view);
		TextView tvName = (TextView) view.findViewById(R.id.tv_company_name);
		View line = view.findViewById(R.id.view_line);
		line.setVisibility(View.VISIBLE);
		hvHeader.setImageResource(res.getLogourl(),"");
		hvHeader.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
		tvName.setText(res.getName());
		mainLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = StoreUtils.getInstance().getLogoName(mContext, OrgUserInfoDTO.getInstance().getUserId());
				String url = StoreUtils.getInstance().getLogoUrl(mContext, OrgUserInfoDTO.getInstance().getUserId());
				PlatformPlug_in.getInstance().startMainActivity(mContext, name, url,StoreUtils.getInstance().getTeme(mContext));
			}
		});
		mCompanyLayout.addView(view);
	}
	
	
	private void addCountFooterView() {
		// At construction refreshCount sees an empty mCaCheList and shows a count of 0; the footer
		// is added as not selectable, so taps on it never reach onItemClick.
		mCountView = LayoutInflater.from(mContext).inflate(R.layout.view_footer_contacts, null);
		tvCount = (TextView) mCountView.findViewById(R.id.contact_count);
		refreshCount();
		mSortListView.addFooterView(mCountView, null, false);
	}
	
	/**
	 * Each call builds a new adapter and hides the list. The local database is read only when the
	 * shared list is empty and no shared load is running; otherwise the shared list is copied.
	 * With both conditions false, the progress bar stays until the load listener calls back.
	 */
	private void initData() {
		hideSomeView();
		adapter=new ContactsAdapter(mContext,true);
		mSortListView.setAdapter(adapter);
		adapter.setOnDataListener(onDataListener);
		if(CCPAppinit.mUserList == null || CCPAppinit.mUserList.size() == 0) {
			if(!CCPAppinit.isLoadingUser) {
				((BaseActivity)mContext).excuteTask(new LoadUserInfoListTask());
			}
		}else {
			spaceStarAndRealData();
		}
	}
	
	/**
	 * Sends the app id from assets; only a CompanyRes with a non-empty name and logo URL replaces
	 * the company item, and summaries are reloaded 500 ms later; failures are ignored.
	 */
	private void loadCompanyNumber() {
		ReqCompanyDTO companyDTO = new ReqCompanyDTO();
		companyDTO.setAppid(AppSystem.getInstance().readXMLFromAssets("appId.xml", "appId"));
		((BaseActivity)mContext).excuteTask(new CompanyTask(companyDTO, new ITaskCallBack() {
			@Override
			public void success(Object obj) {
				if (obj != null && obj instanceof CompanyRes) {
					CompanyRes res = (CompanyRes) obj;
					if(res != null && !TextUtils.isEmpty(res.getName()) && !TextUtils.isEmpty(res.getLogourl())) {
						addCompanyItemView(res);
						handler.sendEmptyMessageDelayed(2, 500);
					}
				}
			}
			@Override
			public void fail(Object obj) {}
		}));
	}
	
	
	/**
	 * Copies the shared in-memory list instead of reading the database.
	 */
	private void spaceStarAndRealData() {
		((BaseActivity)mContext).excuteTask(new SpaceStarDataTask());
	}


	/**
	 * With no network, only a toast is shown and the locally loaded data stays on screen.
	 */
	private void requestNetWork(List<UserInfoDTO> tempUserList) {
		if (NetUtils.isNetworkConnected(mContext)) {
			isManual = false;
			// The incremental request uses the last update time of the list's final element; when
			// that element has no update time, no request is sent at all.
			if(tempUserList.size() != 0) { //有本地数据时按最后更新时间增量请求
				String lastUpdateTime = tempUserList.get(tempUserList.size() - 1).getLastUpdatedTime();
				if(!TextUtils.isEmpty(lastUpdateTime)) {
					loadUserInfoDataFromNetwork(lastUpdateTime);
				}
			}else{
				// An empty local list sends an empty time string, which asks for the data without
				// a starting time.
				loadUserInfoDataFromNetwork("");
			}
		}else {
			BaseToastV.getInstance(mContext).showToastShort(mContext.getResources().getString(R.string.str_no_network));
		}
	}

	/**
	 * Removes only the department and group headers and the count footer; the other headers stay,
	 * so getHeaderViewsCount drops by two.
	 */
	private void removeHeaderAndFooterView() {
		mSortListView.removeHeaderView(mDeptView);
		mSortListView.removeHeaderView(mGroupView);
		mSortListView.removeFooterView(mCountView);
	}

	/**
	 * The result code picks the path: 1 replaces all departments and users, 2 merges new users, 3
	 * updates departments and merges any user changes, and 0 means nothing changed; other codes
	 * and a null result do nothing.
	 */
	private void loadUserInfoDataFromNetwork(String lastUpdatedTime) {
		DeptAndUserInfoReqDTO deptAndUserInfoDto = new DeptAndUserInfoReqDTO();
		deptAndUserInfoDto.setOrgId(AppSystem.getInstance().readXMLFromAssets("appId.xml", "orgId"));
		deptAndUserInfoDto.setStrDateTime(lastUpdatedTime);
		((BaseActivity) mContext).excuteTask(new DeptAndUserInfoTask(deptAndUserInfoDto, new ITaskCallBack() {
			@Override
			public void success(Object obj) {
				GetDeptUserInfoDTO deptUserInfoDto = (GetDeptUserInfoDTO)obj;
				if(deptUserInfoDto != null) {
					if(deptUserInfoDto.getCode() == 1) { //update all data
						((BaseActivity)mContext).excuteTask(new AddAllUserToDBTask(deptUserInfoDto));
					}else if(deptUserInfoDto.getCode() == 2) { //insert new data
						((BaseActivity)mContext).excuteTask(new AddNewUserToDBTask(deptUserInfoDto));
					}else if(deptUserInfoDto.getCode() == 3) { //update dept
						((BaseActivity)mContext).excuteTask(new UpdateDeptToDBTask(deptUserInfoDto));
					}else if(deptUserInfoDto.getCode() == 0) { //no need update
						showSuccessToast();
					}
				}
			}
			
			@Override
			public void fail(Object obj) {
				// On failure the list is shown even if empty; the two header rows and the footer
				// are removed only when no contact has been loaded from the database either.
				showSomeView();
				setEmptyView();
				if(mUserList.size() == 0) { //数据库中无此联系人信息并且网络数据未加载成功
					removeHeaderAndFooterView();
				}
				// The failure object's text is shown when it is non-empty; otherwise the generic
				// error string is shown.
				if(obj != null && !TextUtils.isEmpty(obj.toString())) {
					BaseToastV.getInstance(mContext).showToastShort(obj.toString());
				}else {
					BaseToastV.getInstance(mContext).showToastShort(mContext.getResources().getString(R.string.str_error_msg));
				}
				
			}
		}));
	}
	
	
	/**
	 * hideSomeView and showSomeView are always used as a pair around a load: the spinner and the
	 * list are never both visible.
	 */
	private void hideSomeView() {
		mProgressBar.setVisibility(View.VISIBLE);
		mSortListView.setVisibility(View.INVISIBLE);
	}
	
	private void showSomeView() {
		mProgressBar.setVisibility(View.GONE);
		mSortListView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The empty view is installed only once, because of the getEmptyView check; tapping it reruns
	 * initData from the start.
	 */
	private void setEmptyView() {
		if(mSortListView.getEmptyView() == null) {
			NotifcationUtils.setNoDataView(mContext, mSortListView, getResources().getString(R.string.str_no_contact), new OnClickListener() {
				@Override
				public void onClick(View view) {
					initData();
				}
			});
		}
	}
	
	/**
	 * Message 0 is posted even on automatic updates, so the adapter and count refresh whether or
	 * not a toast appears.
	 */
	private void showSuccessToast() {
		if(isManual) {
			BaseToastV.getInstance(mContext).showToastShort(mContext.getResources().getString(R.string.str_contact_update_success));
		}
		handler.sendEmptyMessage(0);
	}
	
	/**
	 * Used for result code 1. The new records get their sort letters from the server date with the
	 * pinned list passed along; the records are sorted, replace mCaCheList, and are written to the
	 * database, and summaries reload 3000 ms after the write reports success. Null or empty input
	 * does nothing.
	 */
	private synchronized void dealRefreshUserData(List<UserInfoDTO> temp,String curServerDate) {
		if(temp != null && temp.size() > 0) {
			ContactCommUtil.setListDataSortLetters(temp,false,curServerDate,mMarkUserList);
			if (temp != null) {
				Collections.sort(temp, pinyinComparator);
				mCaCheList.clear();
				mCaCheList.addAll(temp);
			}
			UserInfoDao.getInstance(mContext).updateOrInsertUserInfos(temp,isManual, new CCPMessageLisener.OnUserAddOverCallBack() {
				@Override
				public void onSuccess() {
					handler.sendEmptyMessageDelayed(2, 3000);
				}
			});
		}
	}
	
	/**
	 * Used for codes 2 and 3. Pin data is taken out of the incoming records into tempStarMark,
	 * shared entries are removed so that appending does not duplicate them, and the merged dbDtos
	 * is sorted, cached in mCaCheList and written to the database. Both lists are changed in place
	 * for the calling task's success to swap in.
	 */
	private synchronized void addNewDataToDB(List<UserInfoDTO> temp,List<UserInfoDTO> dbDtos,List<UserInfoDTO> tempStarMark,String curServerDate) {
		if(temp != null && temp.size() > 0) {
			ContactCommUtil.removeStarMark(temp,dbDtos,tempStarMark); //把更新的列表中的置顶信息取出来
			ContactCommUtil.removeRepeatData(temp,dbDtos);  //移除重复数据
			dbDtos.addAll(temp);
			ContactCommUtil.setListDataSortLetters(dbDtos,false,curServerDate,mMarkUserList);
			if (dbDtos != null) { //用于存储缓存数据 包含所有（置顶和非置顶）的list数据
				Collections.sort(dbDtos, pinyinComparator);
				Collections.sort(tempStarMark, pinyinComparator);
				mCaCheList.clear();
				mCaCheList.addAll(dbDtos);
			}
			UserInfoDao.getInstance(mContext).updateOrInsertUserInfos(dbDtos,isManual, new CCPMessageLisener.OnUserAddOverCallBack() {
				@Override
				public void onSuccess() {
					handler.sendEmptyMessageDelayed(2, 3000);
				}
			});
		}
	}

	/**
	 * Disabled users are collected first and removed afterwards, so the scanned list is not
	 * changed during the loop.
	 */
	private void removeNotEnableData(List<UserInfoDTO> netWork) {
		if(netWork != null) {
			List<UserInfoDTO> notEnable = new ArrayList<UserInfoDTO>();
			for(int i = 0 ; i < netWork.size() ; i++) {
				if(!netWork.get(i).isIsEnable()) {
					notEnable.add(netWork.get(i));
				}
			}
			// List.remove(Object) removes only the first equal entry, so each list loses one
			// occurrence per disabled user; callers run this before the pinned copies are put back
			// on top.
			for(int j = 0 ; j < notEnable.size() ; j++) {
				mUserList.remove(notEnable.get(j));
				mCaCheList.remove(notEnable.get(j));
				mMarkUserList.remove(notEnable.get(j));
			}
		}
	}
	
	/**
	 * The count comes from mCaCheList, so pinned copies are not counted twice; for example, 3
	 * pinned plus 40 contacts shows 40.
	 */
	private void refreshCount() {
		if(tvCount != null) {
			String count = String.format(getResources().getString(R.string.str_contact_count),Integer.valueOf(mCaCheList.size()));
			tvCount.setText(count);
		}
		
	}
	
	/**
	 * The receiver handles three actions: a change to the current user's own record, a change to a
	 * contact's pin, and a manual full refresh.
	 */
	private void initReceiver() {
		mUpdateContactList = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if(action.equals("action_update_contact_list")) {
					String userId = OrgUserInfoDTO.getInstance().getUserId();
					// The current user's record is re-read from the database and applied only if
					// it is already in the displayed list; the pinned copies are then taken off,
					// the rest is re-sorted, and the copies are put back on top so that the
					// pinned-first order holds.
					UserInfoDTO userInfo = UserInfoDao.getInstance(mContext).getUserInfo(userId);
					if(mUserList.indexOf(userInfo) != -1) {
						ContactCommUtil.setSingleSortLetters(userInfo);
						mUserList.set(mUserList.indexOf(userInfo), userInfo);
						if (mUserList != null&&mUserList.size()>0) {
							for (int i = 0; i < mMarkUserList.size(); i++) {
								mUserList.remove(mUserList.indexOf(mMarkUserList.get(i)));
							}
							Collections.sort(mUserList, pinyinComparator);
							mUserList.addAll(0, mMarkUserList);
						}
						handler.sendEmptyMessage(0);
						// The cache is updated separately because it holds no pinned copies, and
						// the department cache is updated with the same record.
						if(mCaCheList.indexOf(userInfo) != -1) {
							mCaCheList.set(mCaCheList.indexOf(userInfo), userInfo);
							Collections.sort(mCaCheList, pinyinComparator);
						}
						ContactCommUtil.updateDeptCache(null, userInfo);
					}
				}else if(action.equals("action_update_star_mark")) {
					UserInfoDTO userDto = (UserInfoDTO)intent.getSerializableExtra("contact_details_bean");
					// When pinning, the contact's copy is given the "☆" letter, the old pinned
					// copies are stripped, the plain entry gets the pin flag, and the sorted
					// pinned list is put back at the top; for example, pinning B in [☆A, A, B]
					// gives [☆A, ☆B, A, B].
					if(userDto.getStarMark() == Constants.STAR_MARK) {
						userDto.setSortLetters("☆");
						for (int i = 0; i < mMarkUserList.size(); i++) {
							mUserList.remove(mUserList.indexOf(mMarkUserList.get(i)));
						}
						if(mUserList.indexOf(userDto) != -1) {
							UserInfoDTO userD = mUserList.get(mUserList.indexOf(userDto));
							userD.setStarMark(Constants.STAR_MARK);
						}
						mMarkUserList.add(userDto);
						Collections.sort(mMarkUserList, pinyinComparator);
						mUserList.addAll(0, mMarkUserList);
						handler.sendEmptyMessage(0);
					}else {
						// When unpinning, the first match in mUserList is the pinned copy at the
						// top, so it is removed; the flag is then cleared on the remaining plain
						// entry.
						if(mMarkUserList.remove(userDto)) {
							mUserList.remove(userDto);
						}
						if(mUserList.indexOf(userDto) != -1) {
							UserInfoDTO userD = mUserList.get(mUserList.indexOf(userDto));
							userD.setStarMark(Constants.STAR_MARK_NO);
						}
						handler.sendEmptyMessage(0);
					}
				}else if(action.equals("action_manual_update")) {
					if (NetUtils.isNetworkConnected(mContext)) {
						// A manual refresh always requests the full data with an empty time
						// string, and isManual makes it show the success toast.
						isManual = true;
						loadUserInfoDataFromNetwork("");
					}else {
						BaseToastV.getInstance(mContext).showToastShort(mContext.getResources().getString(R.string.str_no_network));
					}
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_update_contact_list");
		filter.addAction("action_update_star_mark");
		filter.addAction("action_manual_update");
		if(mUpdateContactList != null) {
			// From API 33 (Android 13), a receiver for custom actions must declare whether it is
			// exported. RECEIVER_NOT_EXPORTED limits these broadcasts to this app; below 33 the
			// app's own signature permission (declared in the manifest) does the same.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				mContext.registerReceiver(mUpdateContactList, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				mContext.registerReceiver(mUpdateContactList, filter, mContext.getPackageName() + ".permission.CONTACT_BROADCAST", null);
			}
		}
	}
	
	/**
	 * Reads every contact from the database. doTask sets the sort letters, fills the pinned list,
	 * and builds a sorted copy for the cache; success builds the display list as pinned copies
	 * plus the sorted copy, then asks the server for changes.
	 */
	class LoadUserInfoListTask extends BaseTask { //load user info data

		private List<UserInfoDTO> tempUserList;
		private List<UserInfoDTO> sortedList;
		@Override
		public void doTask() throws JHException {
			tempUserList = UserInfoDao.getInstance(mContext).getUserInfo();
			mMarkUserList.clear();
			ContactCommUtil.setListDataSortLetters(tempUserList,true,null,mMarkUserList);
			// Sorting a copy leaves tempUserList in database order, and requestNetWork later reads
			// its last element for the update time.
			sortedList = new ArrayList<UserInfoDTO>(tempUserList);
			if(sortedList.size()>0){
				Collections.sort(sortedList, pinyinComparator);
			}
			mCaCheList.clear();
			mCaCheList.addAll(sortedList);
			Collections.sort(mMarkUserList, pinyinComparator);
		}
		
		@Override
		public void success() {
			mUserList.clear();
			mUserList.addAll(sortedList);
			mUserList.addAll(0, mMarkUserList);
			adapter.updateListView(mUserList);
			refreshCount();
			// The list is revealed only when the database had data; otherwise the spinner stays
			// until the network request finishes.
			if(mUserList != null && mUserList.size() > 0) { //有数据时才显示列表
				showSomeView();
			}
			requestNetWork(tempUserList);
		}
		
		@Override
		public void fail(String errorMessage) {
			showSomeView();
			setEmptyView();
			if(mUserList.size() == 0) { //显示数据库无数据
				removeHeaderAndFooterView();
			}
		}
	}
	
	/**
	 * Handles result code 1. doTask replaces the department table and collects every department's
	 * users; temp stays null when no departments came back, and dealRefreshUserData ignores a null
	 * list.
	 */
	class AddAllUserToDBTask extends BaseTask { //add All new data to db
		
		private List<UserInfoDTO> temp;
		private GetDeptUserInfoDTO dto;
		public AddAllUserToDBTask(GetDeptUserInfoDTO dto) {
			this.dto = dto;
		}
		@Override
		public void doTask() throws JHException {
			List<DeptInfoDTO> deptList = dto.getDeptListInfo();
			if(deptList != null&&deptList.size() != 0) {
				DeptInfoDao.getInstance(mContext).addDeptInfoAndClearTable(deptList);
				temp = new ArrayList<UserInfoDTO>();
				for(int i = 0 ; i < deptList.size() ; i++) {
					DeptInfoDTO deptInfo = deptList.get(i);
					if(deptInfo != null) {
						List<UserInfoDTO> item = deptInfo.getUserInfoList();
						if(item != null&&item.size() != 0) {
							temp.addAll(item);
						}
					}
				}
			}
			dealRefreshUserData(temp,dto.getCurServerDate());
		}
		
		@Override
		public void success() {
			if(temp != null && temp.size() > 0) {
				// A full replacement clears the pinned list, and the display list becomes the new
				// records as they are, without pinned copies on top.
				mMarkUserList.clear();
				mUserList.clear();
				mUserList.addAll(temp);  //可以显示默认数据
				handler.sendEmptyMessage(0);
				ContactCommUtil.clearDeptCache(); //部门有变化 清除部门缓存
			}else {
				// With no new users and nothing shown before, the rows above and below the list
				// are removed and only the empty view remains.
				if(mUserList.size() == 0) {
					removeHeaderAndFooterView();
				}
			}
			showSuccessToast();
			showSomeView();
			setEmptyView();
		}
		@Override
		public void fail(String errorMessage) {
			showSomeView();
			setEmptyView();
			if(mUserList.size() == 0) { //显示数据库无数据
				removeHeaderAndFooterView();
			}
		}
	}
	
	/**
	 * Handles result code 2. The constructor copies the display list and the pinned list, so the
	 * merge works on copies and the shared lists change only in success.
	 */
	class AddNewUserToDBTask extends BaseTask { //add new data to db

		private List<UserInfoDTO> dbDtos;
		private List<UserInfoDTO> tempStarMark;
		private GetDeptUserInfoDTO dto;
		public AddNewUserToDBTask(GetDeptUserInfoDTO dto) {
			this.dto = dto;
			dbDtos = new ArrayList<UserInfoDTO>();
			for(int i = 0 ; i < mUserList.size() ; i++) {
				dbDtos.add(mUserList.get(i));
			}
			tempStarMark = new ArrayList<UserInfoDTO>();
			for(int i = 0 ; i < mMarkUserList.size() ; i++) {
				tempStarMark.add(mMarkUserList.get(i));
			}
		}
		
		@Override
		public void doTask() throws JHException {
			addNewDataToDB(dto.getUserListInfo(),dbDtos,tempStarMark,dto.getCurServerDate());
		}
		
		@Override
		public void success() {
			// The merged list and the pinned list are swapped in, disabled users are dropped, and
			// the pinned copies are put back on top, in that order.
			mUserList.clear();
			mUserList.addAll(dbDtos);
			mMarkUserList.clear();
			mMarkUserList.addAll(tempStarMark);
			removeNotEnableData(dto.getUserListInfo()); //如果此人员在服务器已被禁用 在客户端显示时需要移除
			mUserList.addAll(0, mMarkUserList);
			handler.sendEmptyMessage(0);
			showSuccessToast();
			showSomeView();
			setEmptyView();
			ContactCommUtil.clearDeptCache();
		}
		@Override
		public void fail(String errorMessage) {}
	}
	
	/**
	 * Handles result code 3. It works like AddNewUserToDBTask but first replaces the department
	 * table when departments came back.
	 */
	class UpdateDeptToDBTask extends BaseTask { //UpdateDept

		private List<UserInfoDTO> dbDtos;
		private List<UserInfoDTO> tempStarMark;
		private GetDeptUserInfoDTO dto;
		public UpdateDeptToDBTask(GetDeptUserInfoDTO dto) {
			this.dto = dto;
			dbDtos = new ArrayList<UserInfoDTO>();
			for(int i = 0 ; i < mUserList.size() ; i++) {
				dbDtos.add(mUserList.get(i));
			}
			tempStarMark = new ArrayList<UserInfoDTO>();
			for(int i = 0 ; i < mMarkUserList.size() ; i++) {
				tempStarMark.add(mMarkUserList.get(i));
			}
		}
		
		@Override
		public void doTask() throws JHException {
			List<DeptInfoDTO> deptList = dto.getDeptListInfo();
			if(deptList != null&&deptList.size() != 0) {
				DeptInfoDao.getInstance(mContext).addDeptInfoAndClearTable(deptList);
			}
			// Assumes getUserListInfo is not null; with an empty list the merge is skipped.
			if(dto.getUserListInfo().size() != 0) { //有成员变化时更新
				addNewDataToDB(dto.getUserListInfo(),dbDtos,tempStarMark,dto.getCurServerDate());
			}else {
				// dbDtos was copied from the display list, which starts with the pinned copies, so
				// removing each pinned entry's first match strips them; success puts them back, so
				// [☆A, A, B] becomes [A, B] and then [☆A, A, B] again.
				for(int i = 0 ; i < tempStarMark.size() ; i++) {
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
			removeNotEnableData(dto.getUserListInfo()); //如果此人员在服务器已被禁用 在客户端显示时需要移除
			mUserList.addAll(0, mMarkUserList);
			handler.sendEmptyMessage(0);
			showSuccessToast();
			showSomeView();
			setEmptyView();
			ContactCommUtil.clearDeptCache();
		}
		@Override
		public void fail(String errorMessage) {}
	}
	
	/**
	 * Builds all three lists from CCPAppinit.mUserList, pinning the entries whose star mark equals
	 * Constants.STAR_MARK.
	 */
	class SpaceStarDataTask extends BaseTask {//SpaceStarData
		@Override
		public void doTask() throws JHException {
			mMarkUserList.clear();
			for(int i = 0 ; i < CCPAppinit.mUserList.size() ; i++) {
				UserInfoDTO userInfo = CCPAppinit.mUserList.get(i);
				if(userInfo.getStarMark() == Constants.STAR_MARK) {
					// Cloning keeps the "☆" letter off the shared entry, which keeps its normal
					// letter in the alphabetical part.
					UserInfoDTO temp = userInfo.clone();
					temp.setSortLetters("☆");
					mMarkUserList.add(temp);
				}
			}
			mUserList.clear();
			mUserList.addAll(CCPAppinit.mUserList);  //可以显示默认数据
			mCaCheList.clear();
			mCaCheList.addAll(CCPAppinit.mUserList);
			mUserList.addAll(0, mMarkUserList);
		}
		
		@Override
		public void success() {
			adapter.updateListView(mUserList);
			showSomeView();  //界面展示
			setEmptyView();
			refreshCount();
			// Passes the shared list, so the incremental request uses the update time of its last
			// element.
			requestNetWork(CCPAppinit.mUserList); //请求网络数据
			super.success();
		}
	}
	
	/**
	 * Returns the live cache list itself, not a copy.
	 */
	public List<UserInfoDTO> getUserList() {
		return mCaCheList;
	}

	/**
	 * Returns mUserList, the displayed list with the pinned copies first, not mMarkUserList.
	 */
	public List<UserInfoDTO> getmMarkUserList() {
		return mUserList;
	}

	/**
	 * Must be called by the owner before this view is discarded; it is safe to call twice because
	 * the field is cleared.
	 */
	public void unregisterReceiver() {
		if(mUpdateContactList != null) {
			mContext.unregisterReceiver(mUpdateContactList);
			mUpdateContactList = null;
		}
	}
	
	class onItemClickListen implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			// Positions count the header rows, so with five headers a tap at position 7 opens
			// adapter item 2.
			int index = position - mSortListView.getHeaderViewsCount();
			UserInfoDTO userInfo=(UserInfoDTO)adapter.getItem(index);
			// 点击查看联系人详情信息
			Bundle bundle = new Bundle();
			bundle.putString("contact_details","contact_details_bean");
			bundle.putSerializable("contact_details_bean", userInfo);
			ContactDetailsActivity.startActivity(mContext,bundle);
			
		}
	}
	
	class onTouchingLetterChangedListen implements SideBarView.OnTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(String s) {
			// The top entry of the sidebar scrolls to position 0, the first header; any other
			// entry uses only its first character as a section key.
			String strTop = mContext.getResources().getString(R.string.str_top_contact);
			if(s.equals(strTop)) {
				mSortListView.setSelection(0);
			}else {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				// -1 means no contact starts with that letter, so the list stays where it is.
				if (position != -1) {
					mSortListView.setSelection(position + mSortListView.getHeaderViewsCount());
				}
			}
		}
	}
	
	class LvScrollEvent implements AbsListView.OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// The floating label follows the first visible contact; it is hidden while a header is
			// at the top or the index runs past the list, and the pinned section shows the
			// star-mark title instead of the "☆" letter.
			int index = firstVisibleItem - mSortListView.getHeaderViewsCount();
			if (index >= 0 && index < mUserList.size()) {
				mFrameLayout.setVisibility(View.VISIBLE);
				String sortStr = mUserList.get(index).getSortLetters();
				if ("☆".equals(sortStr)) {
					mFrameTextView.setText(R.string.str_star_mark);
				}else{
					mFrameTextView.setText(sortStr);
				}
			} else {
				mFrameLayout.setVisibility(View.GONE);
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			// Image loading is paused during a fling; when scrolling stops it is resumed and the
			// adapter is refreshed so that the visible rows load their images.
			case SCROLL_STATE_FLING:
				// 控制headbitmap滑动的时候不从网络获取
				ImageLoader.getInstance(getContext()).setScroll(true);
				break;
			case SCROLL_STATE_IDLE:
				ImageLoader.getInstance(getContext()).setScroll(false);
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that built
	 * this view. Message 0 refreshes rows and the count; message 2 requires the Context to be a
	 * ChatHomePagerActivity.
	 */
	private Handler handler=new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				adapter.notifyDataSetChanged();
				refreshCount();
				break;
			case 2:
				((ChatHomePagerActivity)mContext).reLoadSummarys();
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * For FORBIDDEN_USER the listed users are deleted locally and, if the delete succeeds, the
	 * whole list is reloaded from the database; any other type sends a silent incremental request
	 * from the last display entry's update time.
	 */
	public void handleEBCUserNotify(String msgtype,List<String> userids) {
		if(msgtype.equals("FORBIDDEN_USER")) {
			if(UserInfoDao.getInstance(mContext).deleteUserInfo(userids)) {
				((BaseActivity) mContext).excuteTask(new LoadUserInfoListTask());
				ContactCommUtil.clearDeptCache();
			}
		}else {
			if(mUserList != null && mUserList.size() != 0) {
				String lastUpdateTime = mUserList.get(mUserList.size() - 1).getLastUpdatedTime();
				if(!TextUtils.isEmpty(lastUpdateTime)) {
					isManual = false;
					loadUserInfoDataFromNetwork(lastUpdateTime);
				}
			}
		}
	}
	/**
	 * A non-empty name and logo replace the company item; otherwise the company item is removed
	 * and one summary entry for the current user is deleted. Either way, summaries reload after
	 * 500 ms.
	 */
	public void onCompanyLogo(String name, String url) {
		if(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(url)) {
			addCompanyItemView(name, url);
		}else {
			if (mCompanyLayout != null) {
				mCompanyLayout.removeAllViews();
			}
			SummaryDao.getInstance(mContext).deleteMessageSummaryReal(OrgUserInfoDTO.getInstance().getUserId(), "0z0z0z0z0z0z0z0z0zz0z0z0z");
		}
		handler.sendEmptyMessageDelayed(2, 500);
	}

	
	/**
	 * Does nothing when the sender is not in the local database.
	 */
	public void handleUpdateNotify(String fromuid) {
		UserInfoDTO user = UserInfoDao.getInstance(mContext).getUserInfo(fromuid);
		if(user != null) {
			getOrgUserInfo(user);
		}
	}
	
	/**
	 * Gets the fresh server record and keeps the local-only fields (checked, owner, top, last
	 * update time, star mark) from the stored record, then updates the database, summaries and
	 * message names before touching the lists.
	 */
	private void getOrgUserInfo(final UserInfoDTO user) {
		HasFeatureDTO hasFeatureDTO = new HasFeatureDTO();
		hasFeatureDTO.setEmployeeId(user.getEmployeeId());
		((BaseActivity) mContext).excuteTask(new CheckEmployeeManageTask(hasFeatureDTO, new ITaskCallBack() {
			
			@Override
			public void success(Object obj) {
				if(obj instanceof OrgUserInfoDTO) {
					OrgUserInfoDTO org = (OrgUserInfoDTO) obj;
					UserInfoDTO userDto = org.toUserInfoDTO();
					userDto.setChecked(user.isChecked());
					userDto.setOwnerid(user.getOwnerid());
					userDto.setTop(user.isTop());
					userDto.setLastUpdatedTime(user.getLastUpdatedTime());
					userDto.setStarMark(user.getStarMark());
					ContactCommUtil.setSingleSortLetters(userDto);
					ContactCommUtil.updateSummaryAndMsgName(mContext,userDto);
					UserInfoDao.getInstance(mContext).updateUserInfo(userDto);
					// The pinned copies are taken off before the lookup, so indexOf finds the
					// plain entry; they are put back on top at the end.
					for (int i = 0; i < mMarkUserList.size(); i++) {
						mUserList.remove(mUserList.indexOf(mMarkUserList.get(i)));
					}
					if(mUserList.indexOf(userDto) != -1) {
						if(userDto.isIsEnable()) {
							mUserList.set(mUserList.indexOf(userDto), userDto);
							// An enabled user is replaced and re-sorted in both lists, and the
							// pinned copy gets a fresh clone with "☆"; a disabled user is removed
							// from both.
							if(mMarkUserList.indexOf(userDto) != -1) {
								UserInfoDTO temp = userDto.clone();
								temp.setSortLetters("☆");
								mMarkUserList.set(mMarkUserList.indexOf(temp), temp);
							}
							Collections.sort(mUserList, pinyinComparator);
							Collections.sort(mMarkUserList, pinyinComparator);
						}else {
							mUserList.remove(userDto);
							mMarkUserList.remove(userDto);
						}
						mUserList.addAll(0, mMarkUserList);
						handler.sendEmptyMessage(0);
					}
					// The cache holds no pinned copies, so it is updated on its own: replaced and
					// re-sorted, or the entry removed if disabled.
					if(mCaCheList.indexOf(userDto) != -1) {
						if(userDto.isIsEnable()) {
							mCaCheList.set(mCaCheList.indexOf(userDto),userDto);
							Collections.sort(mCaCheList, pinyinComparator);
						}else {
							mCaCheList.remove(userDto);
						}
					}
					ContactCommUtil.updateDeptCache(null, userDto);
				}
			}
			
			@Override
			public void fail() {
			}
		}));
	}
}
