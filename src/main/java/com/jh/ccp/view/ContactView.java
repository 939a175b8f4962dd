/*
 * Shows the contact list as a letter-indexed ListView, with fixed rows for departments, groups and
 * the company above it, a total-count footer below, and a side bar for jumping to a letter.
 * Contacts come first from the local database or the app-wide cached list and are shown at once.
 * They are then refreshed from the server, whose reply code picks a full, incremental or
 * department-plus-user update task. Three lists are shared by the tasks, broadcasts and callbacks:
 * mCaCheList holds the sorted contacts, mMarkUserList holds the star-marked entries, and
 * mUserList, which the adapter displays, is the star entries followed by the contacts. Updates
 * strip that star section, change and re-sort the rest, then put the star entries back at the
 * front. The hosting context must be a BaseActivity (a HomePagerActivity for summary reloads), and
 * unregisterReceiver must be called when the view is dropped.
 */
package com.jh.ccp.view;

import android.annotation.SuppressLint;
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
import com.jh.ccp.activity.HomePagerActivity;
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
import com.jh.common.app.application.AppSystem;
import com.jh.exception.JHException;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 初始化Contact列表
 * 
 */
public class ContactView extends RelativeLayout {
	/**
	 * 排序列表
	 */
	private ListView mSortListView;
	/**
	 * 侧栏拼音组件
	 */
	public SideBarView mSideBar;
	/**
	 * A-Z 点击的文字显示
	 */
	private TextView mDialog;
	/**
	 * 上下文对象
	 */
	private Context mContext;
	/**
	 * 根视图
	 */
	private View mView;
	/**
	 * 格式化要显示的数据
	 */
	private ContactsAdapter adapter;
	/**
	 * 缓存的联系人列表
	 */
	private volatile List<UserInfoDTO> mCaCheList = new ArrayList<UserInfoDTO>();
	/**
	 * 用户列表
	 */
	private volatile List<UserInfoDTO> mUserList = new ArrayList<UserInfoDTO>();
	/**
	 * 星标用户
	 */
	private volatile List<UserInfoDTO> mMarkUserList = new ArrayList<UserInfoDTO>();
	/**
	 * 加载进度条
	 */
	private ProgressBar mProgressBar;
	/**
	 * 快速滚动frame列表
	 */
	private LinearLayout mFrameLayout;
	/**
	 * 快速滚动frame内容
	 */
	private TextView mFrameTextView;
	/**
	 * 设置姓名拼音转换工具
	 */
	private PinyinComparator pinyinComparator;
	/**
	 * Receiver that initReceiver creates and registers during construction; it stays registered
	 * until unregisterReceiver runs, which also nulls it so that a second call does nothing.
	 */
	private BroadcastReceiver mUpdateContactList;
	/**
	 * 组织Id
	 */
	private String orgId;

	/**
	 * 部门
	 */
	private View mDeptView = null;
	/**
	 * 群组
	 */
	private View mGroupView = null;

	/**
	 * 群好友
	 */
	private View mContactGroupView = null;

	/**
	 * 访客
	 */
	private View mVisitorView = null;

	/***
	 * 企业
	 */
	private View mCompanyView = null;
	/***
	 * 企业item
	 */
	private LinearLayout mCompanyLayout = null;
	/**
	 * 总计
	 */
	private View mCountView = null;
	/**
	 * 总计数量
	 */
	private TextView tvCount = null;
	/***
	 * 好友
	 */
	private View mFriendsView;
	/**
	 * 提示
	 */
	private LinearLayout mNoticeView;
	/**
	 * 提示文字
	 */
	private TextView mNoticeTextView;

	/**
	 * Set to true only by the manual-update broadcasts and reset to false by every automatic
	 * request; it decides whether showSuccessToast shows its toast and is passed to the DAO write.
	 */
	private boolean isManual = false;

	/** 用户的状态 */
	private int mUserCode = 1;

	/**
	 * Delegates to the two-argument constructor, so initView runs once for views created in code.
	 */
	public ContactView(Context context) {
		this(context, null);
	}

	public ContactView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ContactView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * 初始化UI
	 */
	private void initView(Context context) {
		mContext = context;
		// Inflated without a parent and only attached by addView at the end of initView, after the
		// headers, the footer and the adapter are in place.
		mView = View.inflate(mContext, R.layout.view_contact_layout, null);

		orgId = AppSystem.getInstance().readXMLFromAssets("appId.xml", "orgId");
		pinyinComparator = new PinyinComparator();
		//获取登录状态码
		mUserCode=StoreUtils.getInstance().getUserStatusCode(mContext, OrgUserInfoDTO.getInstance().getUserId());
		// The receiver is registered before any data is loaded, so its handlers can run while
		// mUserList is still the empty list it starts as.
		initReceiver();

		mSortListView = (ListView) mView.findViewById(R.id.list_view);
		// The list stays hidden, with the progress bar showing, until a load path calls
		// showSomeView.
		mSortListView.setVisibility(View.INVISIBLE);
		mSideBar = (SideBarView) mView.findViewById(R.id.sidebar);
		mDialog = (TextView) mView.findViewById(R.id.dialog);
		mFrameLayout = (LinearLayout) mView.findViewById(R.id.frame_tag);
		mFrameTextView = (TextView) mView.findViewById(R.id.frame_tv_tag);

		mSideBar.setTextView(mDialog);

		mProgressBar = (ProgressBar) mView.findViewById(R.id.progress_bar);

		mProgressBar.setVisibility(View.VISIBLE);

		mNoticeView = (LinearLayout) mView.findViewById(R.id.contact_notice);
		mNoticeTextView = (TextView) mView
				.findViewById(R.id.contact_notice_text);
		// The notice text is HTML: the user notice, a line break, then the "know more" text in a
		// blue font tag; tapping the notice row opens FeaturesActivity.
		mNoticeTextView.setText(Html.fromHtml(mContext.getResources().getString(R.string.str_contact_user_notice)+ "<br/><font color=" + "#1699F5" + ">"
				+ mContext.getResources().getString(R.string.str_contact_know_more) + "</font>"));

		mNoticeView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, FeaturesActivity.class);
				mContext.startActivity(intent);
			}
		});

		mSideBar.setOnTouchingLetterChangedListener(new onTouchingLetterChangedListen());
		mSortListView.setOnItemClickListener(new onItemClickListen());
		mSortListView.setOnScrollListener(new LvScrollEvent());

		// When the app-wide loader finishes loading users, this listener runs initData again,
		// which then reads the filled CCPAppinit.mUserList.
		CCPAppinit.getInstance(context).setLoadUserListener(onLoadUserListener);

		/**
		 * 1、获取表头信息
		 */
		addDeptHeadView();
		// Headers are added in the order department, group, company, and before initData sets the
		// adapter, as older ListView versions require; data-row positions are shifted by
		// getHeaderViewsCount wherever they are used.
		addGroupHeadView();
		addCompanyHeadView();
		/**
		 * 2、获取页脚信息
		 */
		addCountFooterView();

		/**
		 * 3、获取联系人数据
		 */
		initData();

		addView(mView);
	}

	/**
	 * 添加部门
	 */
	private void addDeptHeadView() {
		mDeptView = LayoutInflater.from(mContext).inflate(
				R.layout.view_header_contacts, null);
		HeaderView hvHeader = (HeaderView) mDeptView
				.findViewById(R.id.header_view);
		TextView tvName = (TextView) mDeptView.findViewById(R.id.tv_user_name);

		hvHeader.setImageResource(R.drawable.ic_dept);
		hvHeader.setBackgroundColor(mContext.getResources().getColor(
				R.color.transparent));
		tvName.setText(getResources().getString(R.string.str_dept));
		mDeptView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, DeptListActivity.class);
				// Opens the department list with its search box hidden.
				intent.putExtra("search_show_box", false);
				mContext.startActivity(intent);
			}
		});
		mSortListView.addHeaderView(mDeptView);
	}

	/**
	 * 添加群组表
	 */
	private void addGroupHeadView() {
		mGroupView = LayoutInflater.from(mContext).inflate(
				R.layout.view_header_contacts, null);
		HeaderView hvHeader = (HeaderView) mGroupView
				.findViewById(R.id.header_view);
		TextView tvName = (TextView) mGroupView.findViewById(R.id.tv_user_name);
		// Only the group row turns on its divider line.
		mGroupView.findViewById(R.id.line).setVisibility(View.VISIBLE);

		hvHeader.setImageResource(R.drawable.ic_group);
		hvHeader.setBackgroundColor(mContext.getResources().getColor(
				R.color.transparent));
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

		mSortListView.addHeaderView(mGroupView);
	}

	/**
	 * 添加企业表
	 */
	private void addCompanyHeadView() {
		mCompanyView = LayoutInflater.from(mContext).inflate(
				R.layout.view_company_number, null);
		mCompanyLayout = (LinearLayout) mCompanyView
				.findViewById(R.id.company_layout);
		
		mCompanyLayout.setVisibility(View.GONE);
		// The company row is filled from the name and logo URL stored for the current user; if
		// either is empty, no item is added.
		String name = StoreUtils.getInstance().getLogoName(mContext,
				OrgUserInfoDTO.getInstance().getUserId());
		String url = StoreUtils
				.getInstance()
				.getLogoUrl(mContext, OrgUserInfoDTO.getInstance().getUserId());
		if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(url)) {
			addCompanyItemView(name, url);
		}

		mSortListView.addHeaderView(mCompanyView);
	}

	/**
	 * 添加数据item
	 * 
	 * @param name
	 * @param url
	 */
	private void addCompanyItemView(String name, String url) {
		// Clearing first keeps at most one company item in the layout when this runs again, for
		// example from onCompanyLogo.
		mCompanyLayout.removeAllViews();

		View view = LayoutInflater.from(mContext).inflate(
				R.layout.item_company_number, null);
		RelativeLayout mainLayout = (RelativeLayout) view
				.findViewById(R.id.main_layout);
		HeaderView hvHeader = (HeaderView) view
				.findViewById(R.id.iv_header_view);
		TextView tvName = (TextView) view.findViewById(R.id.tv_company_name);
		view.findViewById(R.id.view_line).setVisibility(View.VISIBLE);

		hvHeader.setImageResource(url, "");
		hvHeader.setBackgroundColor(mContext.getResources().getColor(
				R.color.transparent));
		tvName.setText(name);
		mainLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Name and URL are read from storage again at click time, so values stored later
				// by the CompanyRes overload are the ones launched.
				String name = StoreUtils.getInstance().getLogoName(mContext,
						OrgUserInfoDTO.getInstance().getUserId());
				String url = StoreUtils.getInstance().getLogoUrl(mContext,
						OrgUserInfoDTO.getInstance().getUserId());
				PlatformPlug_in.getInstance().startMainActivity(mContext,
						name, url,
						StoreUtils.getInstance().getTeme(mContext));
			}
		});
		mCompanyLayout.addView(view);
	}

	/**
	 * 添加数据item
	 * 
	 * @param res
	 */
	private void addCompanyItemView(CompanyRes res) {
		mCompanyLayout.removeAllViews();

		// Stores the reply before building the item, so the click handler and a later
		// addCompanyHeadView read back the same name and logo.
		StoreUtils.getInstance().setLogoName(mContext,
				OrgUserInfoDTO.getInstance().getUserId(), res.getName());
		StoreUtils.getInstance().setLogoUrl(mContext,
				OrgUserInfoDTO.getInstance().getUserId(), res.getLogourl());

		View view = LayoutInflater.from(mContext).inflate(
				R.layout.item_company_number, null);
		RelativeLayout mainLayout = (RelativeLayout) view
				.findViewById(R.id.main_layout);
		HeaderView hvHeader = (HeaderView) view
				.findViewById(R.id.iv_header_view);
		TextView tvName = (TextView) view.findViewById(R.id.tv_company_name);
		view.findViewById(R.id.view_line).setVisibility(View.VISIBLE);

		hvHeader.setImageResource(res.getLogourl(), "");
		hvHeader.setBackgroundColor(mContext.getResources().getColor(
				R.color.transparent));
		tvName.setText(res.getName());

		mainLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = StoreUtils.getInstance().getLogoName(mContext,
						OrgUserInfoDTO.getInstance().getUserId());
				String url = StoreUtils.getInstance().getLogoUrl(mContext,
						OrgUserInfoDTO.getInstance().getUserId());
				PlatformPlug_in.getInstance().startMainActivity(mContext,
						name, url,
						StoreUtils.getInstance().getTeme(mContext));
			}
		});
		mCompanyLayout.addView(view);
	}

	/**
	 * 添加总计表
	 */
	private void addCountFooterView() {
		mCountView = LayoutInflater.from(mContext).inflate(
				R.layout.view_footer_contacts, null);
		tvCount = (TextView) mCountView.findViewById(R.id.contact_count);
		// Runs before any data is loaded, so the footer first shows a count of 0 taken from the
		// empty mCaCheList.
		refreshCount();
		// Added with isSelectable false, so a tap on the footer is not passed to the item click
		// listener.
		mSortListView.addFooterView(mCountView, null, false);
	}

	/**
	 * 设置适配器和初始化数据
	 */
	private void initData() {
		// Each call returns the view to its loading state: progress bar shown, list hidden.
		hideSomeView();
		// A new adapter is created on every call, including retries from the empty view and
		// reloads from the app-wide loader.
		adapter = new ContactsAdapter(mContext, true);
		mSortListView.setAdapter(adapter);
		adapter.setOnDataListener(onDataListener);
		// With an empty app-wide list, contacts are loaded from the database, except while the
		// app-wide loader is still running (its listener calls initData again) or for status codes
		// 3 and 4. Otherwise the app-wide list is reused.
		if (CCPAppinit.mUserList == null
				|| CCPAppinit.mUserList.size() == 0) {
			if(CCPAppinit.isLoadingUser==false&&mUserCode!=4&&mUserCode!=3){
				((BaseActivity)mContext).excuteTask(new LoadUserInfoListTask());
			}
		} else {
			spaceStarAndRealData();
		}
	}

	/**
	 * Requests the company name and logo for the app id read from assets. The item is replaced
	 * only when both values are non-empty, and summaries then reload 500 ms later; failures are
	 * ignored.
	 */
	private void loadCompanyNumber() {
		ReqCompanyDTO companyDTO = new ReqCompanyDTO();
		companyDTO.setAppid(AppSystem.getInstance().readXMLFromAssets(
				"appId.xml", "appId"));
		CompanyTask task = new CompanyTask(companyDTO, new ITaskCallBack() {

			@Override
			public void success(Object obj) {
				if (obj != null && obj instanceof CompanyRes) {
					CompanyRes res = (CompanyRes) obj;
					if (res != null && !TextUtils.isEmpty(res.getName())
							&& !TextUtils.isEmpty(res.getLogourl())) {
						addCompanyItemView(res);
						handler.sendEmptyMessageDelayed(2, 500);
					}
				}
			}

			@Override
			public void fail(Object obj) {

			}
		});
		((BaseActivity) mContext).excuteTask(task);
	}

	/**
	 * 添加星标联系人和实时联系人
	 */
	private void spaceStarAndRealData() {
		((BaseActivity) mContext).excuteTask(new SpaceStarDataTask());
	}

	/**
	 * Asks the server only for changes since the last entry's lastUpdatedTime. For a list of three
	 * users it sends the third user's time, and if that time is empty no request is made. An empty
	 * list asks for everything with an empty time, and when offline only a toast is shown.
	 */
	private void requestNetWork(List<UserInfoDTO> tempUserList) {
		if (NetUtils.isNetworkConnected(mContext)) {
			isManual = false;
			if (tempUserList.size() != 0) {
				// 请求网络数据
				String lastUpdateTime = tempUserList
						.get(tempUserList.size() - 1).getLastUpdatedTime();
				if (!TextUtils.isEmpty(lastUpdateTime)) {
					loadUserInfoDataFromNetwork(lastUpdateTime);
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
	 * 删除部门和总计
	 */
	private void removeHeaderAndFooterView() {
		// Only the department and group headers and the count footer are removed; the company
		// header stays, which is why positions use getHeaderViewsCount rather than a fixed number.
		mSortListView.removeHeaderView(mDeptView);
		mSortListView.removeHeaderView(mGroupView);
		mSortListView.removeFooterView(mCountView);
	}

	/**
	 * 从网络加载用户信息
	 */
	private void loadUserInfoDataFromNetwork(String lastUpdatedTime) {
		// The reply code picks the next task: 1 rebuilds everything from the department tree, 2
		// merges a user delta, 3 rewrites departments and merges users, and 0 means nothing
		// changed, so only the list and the count are refreshed. A null reply or any other code
		// does nothing.
		DeptAndUserInfoReqDTO reqDTO = new DeptAndUserInfoReqDTO();
		reqDTO.setOrgId(AppSystem.getInstance().readXMLFromAssets("appId.xml",
				"orgId"));
		// An empty time requests the full data set; manual refreshes and an empty local list send
		// one.
		reqDTO.setStrDateTime(lastUpdatedTime);

		DeptAndUserInfoTask task = new DeptAndUserInfoTask(reqDTO,
				new ITaskCallBack() {
					@Override
					public void success(Object obj) {
						GetDeptUserInfoDTO dto = (GetDeptUserInfoDTO) obj;
						if (dto != null) {
							if (dto.getCode() == 1) {
								// 全量更新
								((BaseActivity) mContext).excuteTask(new AddAllUserToDBTask(
										dto));
							} else if (dto.getCode() == 2) {
								// 批量增量更新部门和用户
								((BaseActivity) mContext).excuteTask(new AddNewUserToDBTask(dto));
							} else if (dto.getCode() == 3) {
								// 存量更新部门和用户
								((BaseActivity) mContext).excuteTask(new UpdateDeptToDBTask(dto));
							} else if (dto.getCode() == 0) {
								showSuccessToast();
								return;
							}

						}

					}

					@Override
					public void fail(Object obj) {
						// On failure the list is shown with its empty view, and the header and
						// footer rows are dropped when no contacts are loaded. The toast uses the
						// failure object's text, or a generic error when that is null or empty.
						showSomeView();
						setEmptyView();
						if (mUserList.size() == 0) {
							removeHeaderAndFooterView();
						}

						if (obj != null && !TextUtils.isEmpty(obj.toString())) {
							BaseToastV.getInstance(mContext).showToastShort(
									obj.toString());
						} else {
							BaseToastV.getInstance(mContext).showToastShort(
									mContext.getResources().getString(R.string.str_error_msg));
						}

					}
				});

		((BaseActivity) mContext).excuteTask(task);
	}

	/**
	 * 隐藏一部分视图
	 */
	private void hideSomeView() {
		mProgressBar.setVisibility(View.VISIBLE);
		mSortListView.setVisibility(View.INVISIBLE);
	}

	/**
	 * 显示部分视图
	 */
	private void showSomeView() {
		mProgressBar.setVisibility(View.GONE);
		mSortListView.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置空数据视图
	 */
	private void setEmptyView() {
		// The empty view is installed once; its retry click runs initData again.
		if (mSortListView.getEmptyView() == null) {
			NotifcationUtils.setNoDataView(mContext, mSortListView, getResources().getString(R.string.str_no_contact)
					, new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					initData();
				}
			});
		}
	}

	/**
	 * 显示更新成功提示
	 */
	private void showSuccessToast() {
		if (isManual) {
			// 提示更新成功
			BaseToastV.getInstance(mContext).showToastShort(
					mContext.getResources().getString(
							R.string.str_contact_update_success));
		}
		// The refresh is sent whether or not the toast is shown, so the adapter and the count
		// catch up after every reply that reaches this method.
		handler.sendEmptyMessage(0);
	}

	/**
	 * 全量更新数据
	 * 
	 * @param temp
	 * @param curServerDate
	 */
	private synchronized void dealRefreshUserData(List<UserInfoDTO> temp,
			String curServerDate) {
		// A null or empty list leaves the cache and the database untouched.
		if (temp != null && temp.size() > 0) {
			// Sort letters are assigned with the server date before the pinyin sort, and the
			// sorted list then replaces the whole cache.
			ContactCommUtil.setListDataSortLetters(temp, false, curServerDate,
					mMarkUserList);
			if (temp != null) {
				Collections.sort(temp, pinyinComparator);
				mCaCheList.clear();
				mCaCheList.addAll(temp);
			}
			// Writes the list to the database; once the DAO reports completion, handler message 2
			// reloads the message summaries three seconds later.
			UserInfoDao.getInstance(mContext).updateOrInsertUserInfos(temp,
					isManual, new CCPMessageLisener.OnUserAddOverCallBack() {

						@Override
						public void onSuccess() {
							handler.sendEmptyMessageDelayed(2, 3000);
						}
					});

		}
	}

	/**
	 * 增量更新本地数据
	 * 
	 * @param temp
	 * @param dbDtos
	 * @param tempStarMark
	 * @param curServerDate
	 */
	private synchronized void addNewDataToDB(List<UserInfoDTO> temp, List<UserInfoDTO> dbDtos,
			List<UserInfoDTO> tempStarMark, String curServerDate) {
		// Works on the copies made in the calling task's constructor. Helper calls check the
		// incoming users against the snapshot and the star copies, the incoming users are
		// appended, and the combined list is lettered again, sorted and written back as the new
		// cache.
		if (temp != null && temp.size() > 0) {
				/* 去除星标员工 */
			ContactCommUtil.removeStarMark(temp, dbDtos, tempStarMark);
			ContactCommUtil.removeRepeatData(temp, dbDtos);
			dbDtos.addAll(temp);
			ContactCommUtil.setListDataSortLetters(dbDtos, false, curServerDate,
						mMarkUserList);
			if (dbDtos != null) {
				Collections.sort(dbDtos, pinyinComparator);
				Collections.sort(tempStarMark, pinyinComparator);
				mCaCheList.clear();
				mCaCheList.addAll(dbDtos);
			}

			UserInfoDao.getInstance(mContext).updateOrInsertUserInfos(dbDtos,isManual,
					new CCPMessageLisener.OnUserAddOverCallBack() {

						@Override
						public void onSuccess() {
							handler.sendEmptyMessageDelayed(2, 3000);
						}
					});
		}
	}

	/**
	 * Collects the users the server marks as not enabled, then removes one equal entry for each
	 * from the displayed, cached and star lists; with two disabled users, each list loses at most
	 * two entries.
	 */
	private void removeNotEnableData(List<UserInfoDTO> netWork) {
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

	private void refreshCount() {
		if (tvCount != null) {
			// The footer counts mCaCheList rather than mUserList, which also carries the star
			// section.
			String count = String.format(getResources().getString(
					R.string.str_contact_count), mCaCheList.size());
			tvCount.setText(count);
		}
	}

	private void initReceiver() {
		mUpdateContactList = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// The current user's own profile changed. If that user is in the displayed list,
				// the entry is reloaded from the database and replaced; the star section is
				// stripped, the rest re-sorted and the star entries put back in front, and the
				// cache entry is replaced the same way.
				if (action.equals("action_update_contact_list")) {
					String userId=OrgUserInfoDTO.getInstance().getUserId();
					UserInfoDTO userInfo = UserInfoDao.getInstance(mContext).getUserInfo(userId);
					if (mUserList.indexOf(userInfo) != -1) {
						ContactCommUtil.setSingleSortLetters(userInfo);
						mUserList.set(mUserList.indexOf(userInfo), userInfo);
						if (mUserList != null && mUserList.size() > 0) {
							// Each star entry is removed at its first index, which lies in the
							// front star section. Every entry of mMarkUserList must still be
							// present in mUserList here, because the indexOf result is used
							// directly as the index to remove.
							for (int i = 0; i < mMarkUserList.size(); i++) {
								mUserList.remove(mUserList.indexOf(mMarkUserList
										.get(i)));
							}
							Collections.sort(mUserList, pinyinComparator);
							mUserList.addAll(0, mMarkUserList);
						}
						handler.sendEmptyMessage(0);
						if (mCaCheList.indexOf(userInfo)!=-1) {
							mCaCheList.set(mCaCheList.indexOf(userInfo), userInfo);
							Collections.sort(mCaCheList, pinyinComparator);
						}
						ContactCommUtil.updateDeptCache(null, userInfo);
					}
				} else if (action.equals("action_update_star_mark")) {
					UserInfoDTO userDto = (UserInfoDTO) intent
							.getSerializableExtra("contact_details_bean");
					// Starring: the new entry gets the star letter, the star section is stripped,
					// the regular entry is flagged, and the star list, now one longer and
					// re-sorted, goes back in front.
					if (userDto.getStarMark() == Constants.STAR_MARK) {
						userDto.setSortLetters("☆");
						for (int i = 0; i < mMarkUserList.size(); i++) {
							mUserList.remove(mUserList.indexOf(mMarkUserList
									.get(i)));
						}
						if (mUserList.indexOf(userDto) != -1) {
							mUserList.get(mUserList.indexOf(userDto))
									.setStarMark(Constants.STAR_MARK);
						}
						mMarkUserList.add(userDto);
						Collections.sort(mMarkUserList, pinyinComparator);
						mUserList.addAll(0, mMarkUserList);
						handler.sendEmptyMessage(0);
					} else {
						// Unstarring removes the entry from the star list and, only if it was
						// there, its first occurrence from mUserList, which is the star-section
						// entry; the regular entry is then flagged as not starred.
						if (mMarkUserList.remove(userDto)) {
							mUserList.remove(userDto);
						}
						if (mUserList.indexOf(userDto) != -1) {
							mUserList.get(mUserList.indexOf(userDto))
									.setStarMark(Constants.STAR_MARK_NO);
						}
						handler.sendEmptyMessage(0);
					}
				} else if (action.equals("action_manual_update") ||action.equals("action_manual_update_new")){
					// A manual refresh requests the full data set with an empty time and sets
					// isManual so that the success toast appears.
					if (NetUtils.isNetworkConnected(mContext)) {
						isManual = true;
						loadUserInfoDataFromNetwork("");
					} else {
						BaseToastV.getInstance(mContext)
								.showToastShort(
										mContext.getResources().getString(R.string.str_no_network));
					}
				}
			}
		};

		IntentFilter filter = new IntentFilter();
		filter.addAction("action_update_contact_list");
		filter.addAction("action_update_star_mark");
		filter.addAction("action_manual_update");
		filter.addAction("action_manual_update_new");

		if (mUpdateContactList != null) {
			// From API 33 (Android 13), a receiver for custom actions must declare whether it is
			// exported. RECEIVER_NOT_EXPORTED limits these broadcasts to this app; below 33 the
			// app's own signature permission (declared in the manifest) does the same.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				mContext.registerReceiver(mUpdateContactList, filter,
						Context.RECEIVER_NOT_EXPORTED);
			} else {
				mContext.registerReceiver(mUpdateContactList, filter,
						mContext.getPackageName() + ".permission.CONTACT_BROADCAST", null);
			}
		}
	}

	/**
	 * Returns the live cache list itself, each contact once in pinyin order.
	 */
	public List<UserInfoDTO> getUserList() {
		return mCaCheList;
	}

	/**
	 * Returns the live displayed list: star entries first, then all contacts.
	 */
	public List<UserInfoDTO> getmMarkUserList() {
		return mUserList;
	}

	/**
	 * 释放资源
	 */
	public void unregisterReceiver() {
		if (mUpdateContactList != null) {
			mContext.unregisterReceiver(mUpdateContactList);
			mUpdateContactList = null;
		}
	}

	/**
	 * 组织用户变化
	 * 
	 * @param msgtype
	 * @param userids
	 */
	public void handleEBCUserNotify(String msgtype, List<String> userids) {
		// A forbidden-user notice deletes those users from the database and, if anything was
		// deleted, reloads from the database and clears the department cache. Any other type asks
		// the server for changes since the last displayed entry's lastUpdatedTime, and does
		// nothing when the list or that time is empty.
		if (msgtype.equals("FORBIDDEN_USER")) {
			boolean delete=UserInfoDao.getInstance(mContext).deleteUserInfo(userids);
			//删除通讯录的数据
			if(delete){
				((BaseActivity)mContext).excuteTask(new LoadUserInfoListTask());
				ContactCommUtil.clearDeptCache();
			}
		} else {
			// 更新人
			if (mUserList == null || mUserList.size() == 0) {
				return;
			}
			String lastUpdateTime = mUserList.get(mUserList.size() - 1)
					.getLastUpdatedTime();
			if (!TextUtils.isEmpty(lastUpdateTime)) {
				isManual = false;
				loadUserInfoDataFromNetwork(lastUpdateTime);
			}
		}
	}

	/**
	 * 设置企业图标
	 * 
	 * @param name
	 * @param url
	 */
	public void onCompanyLogo(String name, String url) {
		// A non-empty name and URL rebuild the company item; otherwise the item is cleared and the
		// summary stored under a fixed id is deleted. In both cases the summaries reload after 500
		// ms.
		if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(url)) {
			addCompanyItemView(name, url);
		} else {
			if (mCompanyLayout != null) {
				mCompanyLayout.removeAllViews();
			}
			//删除企业应用summary
			SummaryDao.getInstance(mContext).deleteMessageSummaryReal(OrgUserInfoDTO.getInstance().getUserId(), "0z0z0z0z0z0z0z0z0zz0z0z0z");
			
		}
		handler.sendEmptyMessageDelayed(2, 500);
	}

	/**
	 * A user not found in the local database is ignored.
	 */
	public void handleUpdateNotify(String fromuid) {
		UserInfoDTO user = UserInfoDao.getInstance(mContext).getUserInfo(fromuid);
		if (user != null) {
			getOrgUserInfo(user);
		}
	}

	private void getOrgUserInfo(final UserInfoDTO user) {
		HasFeatureDTO hasFeatureDTO = new HasFeatureDTO();
		hasFeatureDTO.setEmployeeId(user.getEmployeeId());
		// Fetches the employee from the server and keeps the local-only fields (checked, owner,
		// top flag, last update time, star mark) from the stored user, so the refreshed record
		// keeps them when it is lettered, renamed in summaries and saved.
		CheckEmployeeManageTask mTask = new CheckEmployeeManageTask(hasFeatureDTO,new ITaskCallBack() {
					@Override
					public void success(Object obj) {
						if (obj instanceof OrgUserInfoDTO) {
							OrgUserInfoDTO org = (OrgUserInfoDTO) obj;
							UserInfoDTO userDto = org.toUserInfoDTO();
							userDto.setChecked(user.isChecked());
							userDto.setOwnerid(user.getOwnerid());
							userDto.setTop(user.isTop());
							userDto.setLastUpdatedTime(user.getLastUpdatedTime());
							userDto.setStarMark(user.getStarMark());
							ContactCommUtil.setSingleSortLetters(userDto);
							ContactCommUtil.updateSummaryAndMsgName(mContext,
									userDto);
							UserInfoDao.getInstance(mContext).updateUserInfo(userDto);

							// The star section is stripped before the lookups so that indexOf
							// finds the regular entry; both branches below put it back at the
							// front.
							for (int i = 0; i < mMarkUserList.size(); i++) {
								mUserList.remove(mUserList.indexOf(mMarkUserList
										.get(i)));
							}

							if (mUserList.indexOf(userDto) != -1) {
								// An enabled user replaces its entry and, if starred, its star
								// entry with a clone carrying the star letter. A disabled user is
								// dropped from both lists.
								if (userDto.isIsEnable()) {
									mUserList.set(mUserList.indexOf(userDto),
											userDto);
									if (mMarkUserList
											.indexOf(userDto) != -1) {
										UserInfoDTO temp = userDto.clone();
										temp.setSortLetters("☆");
										mMarkUserList
												.set(mMarkUserList
														.indexOf(temp),
														temp);
									}
									Collections.sort(mUserList,pinyinComparator);
									Collections.sort(mMarkUserList,pinyinComparator);
								} else {
									mUserList.remove(userDto);
									mMarkUserList.remove(userDto);
								}
								mUserList.addAll(0, mMarkUserList);
								handler.sendEmptyMessage(0);
							} else {
								mUserList.addAll(0, mMarkUserList);
							}

							// The cache is handled the same way, replace or remove, whether or not
							// the user was found in the displayed list.
							if (mCaCheList.indexOf(userDto) != -1) {
								if (userDto.isIsEnable()) {
									mCaCheList.set(
											mCaCheList.indexOf(userDto), userDto);
									Collections.sort(mCaCheList,
											pinyinComparator);
								} else {
									mCaCheList.remove(userDto);
								}
							}

							ContactCommUtil.updateDeptCache(null, userDto);
						}
					}

					@Override
					public void fail() {

					}
				});
		((BaseActivity) mContext).excuteTask(mTask);
	}

	/**
	 * 监听侧边栏的处理事件
	 */
	class onTouchingLetterChangedListen implements
			SideBarView.OnTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(String s) {
			String strTop = mContext.getResources().getString(R.string.str_top_contact);
			// The top label selects position 0, the first header. A letter jumps to the adapter's
			// first row for that letter, shifted past the headers: adapter row 5 with three
			// headers selects list position 8. A letter with no rows (-1) does nothing.
			if (s.equals(strTop)) {
				mSortListView.setSelection(0);
			} else {
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					mSortListView.setSelection(position
							+ mSortListView.getHeaderViewsCount());
				}
			}
		}
	}

	/**
	 * 监听条目点击事件
	 */
	class onItemClickListen implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Turns the list position into an adapter index by removing the header rows: with
			// three headers, position 3 is adapter item 0.
			int index = position
					- mSortListView.getHeaderViewsCount();

			UserInfoDTO userInfo = (UserInfoDTO) adapter.getItem(index);
			Bundle bundle = new Bundle();
			bundle.putString("contact_details",
					"contact_details_bean");
			bundle.putSerializable("contact_details_bean",
					userInfo);
			ContactDetailsActivity.startActivity(mContext, bundle);
		}
	}

	/**
	 * 列表快速滚动监听事件
	 */
	@SuppressLint("NewApi")
	class LvScrollEvent implements AbsListView.OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Index of the first visible contact. While a header is at the top (firstVisibleItem 1
			// with three headers gives -2) or the index is past the list, the floating letter
			// frame is hidden. Star rows show the star label instead of the ☆ letter.
			int index = firstVisibleItem
					- mSortListView.getHeaderViewsCount();
			if (index < 0 || index >= mUserList.size()) {
				mFrameLayout.setVisibility(View.GONE);
			} else {
				mFrameLayout.setVisibility(View.VISIBLE);
				String sortStr = mUserList.get(index).getSortLetters();
				if ("☆".equals(sortStr)) {
					mFrameTextView.setText(R.string.str_star_mark);
				} else {
					mFrameTextView.setText(sortStr);
				}
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			// The image loader is flagged while the list flings and cleared when scrolling stops,
			// at which point the adapter redraws the rows.
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				ImageLoader.getInstance(getContext()).setScroll(true);
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				ImageLoader.getInstance(getContext()).setScroll(false);
				adapter.notifyDataSetChanged();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

				break;
			}
		}
	}

	private CCPMessageLisener.OnNotifyDataListener onDataListener = new CCPMessageLisener.OnNotifyDataListener() {

		@Override
		public void onDataNotify() {
			// The notice row is shown only when the displayed list has exactly one entry.
			if (mUserList != null && mUserList.size() == 1) {
				mNoticeView.setVisibility(View.VISIBLE);
			} else {
				mNoticeView.setVisibility(View.GONE);
			}
		}
	};

	private CCPMessageLisener.OnLoadUserDataListener onLoadUserListener = new CCPMessageLisener.OnLoadUserDataListener() {

		@Override
		public void onSuccess() {
			// Rebuilds the adapter and reads the now-filled app-wide list.
			initData();
		}
	};

	/**
	 * Message 0 refreshes the adapter and the footer count. Message 2 reloads the summaries and
	 * needs the context to be a HomePagerActivity.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				adapter.notifyDataSetChanged();
				refreshCount();
				break;
			case 2:
				((HomePagerActivity) mContext).reLoadSummarys();
				break;
			}
		}
	};

	/**
	 * 从数据库加载联系人
	 */
	class LoadUserInfoListTask extends BaseTask {
		private List<UserInfoDTO> tempUserList;
		private List<UserInfoDTO> sortedList;

		@Override
		public void doTask() throws JHException {
			// Loads the database rows; setListDataSortLetters gets the cleared mMarkUserList,
			// which success later puts at the front of the display.
			tempUserList = UserInfoDao.getInstance(mContext)
					.getUserInfo();
			mMarkUserList.clear();
			ContactCommUtil.setListDataSortLetters(tempUserList, true, null,
					mMarkUserList);
			// tempUserList keeps the database order for requestNetWork, where its last entry's
			// time becomes the point from which changes are requested; a sorted copy feeds the
			// cache and the display.
			sortedList = new ArrayList<UserInfoDTO>(tempUserList);
			if (sortedList.size() > 0) {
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
			// The list appears only when it has data; otherwise the progress bar stays until a
			// server reply or failure path shows the empty view.
			if (mUserList != null && mUserList.size() > 0) {
				showSomeView();
			}
			requestNetWork(tempUserList);
		}

		@Override
		public void fail(String errorMessage) {
			showSomeView();
			setEmptyView();
			// 删除数据
			if (mUserList.size() == 0) {
				removeHeaderAndFooterView();
			}
		}
	}
	
	class SpaceStarDataTask extends BaseTask {

		@Override
		public void doTask() throws JHException {
			mMarkUserList.clear();
			// Reads the app-wide list, which initData has found non-empty. Each starred user
			// becomes a clone carrying the star letter, and these clones form the front section.
			for (int i = 0; i < CCPAppinit.mUserList.size(); i++) {
				UserInfoDTO userInfo = CCPAppinit.mUserList.get(i);
				if (userInfo.getStarMark() == Constants.STAR_MARK) {
					UserInfoDTO temp = userInfo.clone();
					temp.setSortLetters("☆");
					mMarkUserList.add(temp);
				}
			}
			mUserList.clear();
			mUserList.addAll(CCPAppinit.mUserList);
			mCaCheList.clear();
			mCaCheList.addAll(CCPAppinit.mUserList);

			mUserList.addAll(0, mMarkUserList);
		}

		@Override
		public void success() {
			adapter.updateListView(mUserList);
			showSomeView();
			setEmptyView();
			refreshCount();
			// The delta request uses the last entry time of the app-wide list.
			requestNetWork(CCPAppinit.mUserList);
			super.success();
		}

	}

	class AddAllUserToDBTask extends BaseTask {
		private List<UserInfoDTO> temp;
		private GetDeptUserInfoDTO dto;

		public AddAllUserToDBTask(GetDeptUserInfoDTO dto) {
			this.dto = dto;
		}

		@Override
		public void doTask() throws JHException {
			// Users are gathered from each department's user list; with no departments, temp stays
			// null and dealRefreshUserData does nothing.
			List<DeptInfoDTO> deptList = dto.getDeptListInfo();
			if (deptList != null && deptList.size() != 0) {
				DeptInfoDao.getInstance(mContext).addDeptInfoAndClearTable(deptList);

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
			// A full refresh resets the display to the new users alone, with an empty star
			// section. With no users and nothing displayed, the header and footer rows are
			// removed.
			if (temp != null && temp.size() > 0) {
				mMarkUserList.clear();
				mUserList.clear();
				mUserList.addAll(temp);
				handler.sendEmptyMessage(0);
				//清除部门缓存
				ContactCommUtil.clearDeptCache();
			} else if (mUserList.size() == 0) {
				removeHeaderAndFooterView();
			}
			showSuccessToast();
			showSomeView();
			setEmptyView();
		}

		@Override
		public void fail(String errorMessage) {
			showSomeView();
			setEmptyView();
			if (mUserList.size() == 0) {
				removeHeaderAndFooterView();
			}
		}
	}

	class AddNewUserToDBTask extends BaseTask {
		private List<UserInfoDTO> tempStarMark;
		private List<UserInfoDTO> dbDtos;
		private GetDeptUserInfoDTO dto;

		public AddNewUserToDBTask(GetDeptUserInfoDTO dto) {
			this.dto = dto;
			// Snapshots of the displayed list (star section included) and of the star list are
			// taken when the task is created; doTask merges into these copies and success copies
			// them back into the shared lists.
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
			addNewDataToDB(dto.getUserListInfo(), dbDtos, tempStarMark,
					dto.getCurServerDate());
		}

		@Override
		public void success() {
			mUserList.clear();
			mUserList.addAll(dbDtos);
			mMarkUserList.clear();
			mMarkUserList.addAll(tempStarMark);
			// 如果有待启用的人需要删除
			removeNotEnableData(dto.getUserListInfo());
			mUserList.addAll(0, mMarkUserList);
			handler.sendEmptyMessage(0);
			showSuccessToast();
			showSomeView();
			setEmptyView();
			//清除部门缓存
			ContactCommUtil.clearDeptCache();
		}

		@Override
		public void fail(String errorMessage) {

		}
	}

	class UpdateDeptToDBTask extends BaseTask {
		private List<UserInfoDTO> tempStarMark;
		private List<UserInfoDTO> dbDtos;
		private GetDeptUserInfoDTO dto;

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
			List<DeptInfoDTO> deptList = dto.getDeptListInfo();
			if (deptList != null && deptList.size() != 0) {
				DeptInfoDao.getInstance(mContext).addDeptInfoAndClearTable(deptList);
			}

			// With no user changes, the star entries are removed from the snapshot. It was taken
			// with the star section in front, and success puts the star list in front again, so
			// without this step those entries would appear twice.
			if (dto.getUserListInfo().size() != 0) {
				addNewDataToDB(dto.getUserListInfo(), dbDtos, tempStarMark,
						dto.getCurServerDate());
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
			// 如果有待启用的人需要删除
			removeNotEnableData(dto.getUserListInfo());
			mUserList.addAll(0, mMarkUserList);
			handler.sendEmptyMessage(0);
			showSuccessToast();
			showSomeView();
			setEmptyView();
			ContactCommUtil.clearDeptCache();
		}

		@Override
		public void fail(String errorMessage) {

		}
	}
}
