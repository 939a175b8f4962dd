/*
 * Shows the organisation's contacts as a department tree under fixed header rows (contacts,
 * groups, company) and keeps it in step with a local database and a server. initView calls
 * initData. When CCPAppinit already holds users, InitCacheDataTask groups them by department;
 * otherwise LoadUserInfoListTask reads users and LoadDeptListMapTask builds the tree from deptMap
 * and userMap. After a load, requestNetWork asks the server for changes, and the reply code picks
 * a task that writes to the database and then reruns LoadDeptListMapTask. The tasks, the broadcast
 * receiver and the public notify methods share mUserList, mMarkUserList and mCaCheList, and
 * mContext must be a BaseActivity because every task is started through it.
 */
package com.jh.ccp.view;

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
import com.jh.ccp.activity.HomePagerActivity;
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
import com.jh.common.app.application.AppSystem;
import com.jh.exception.JHException;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 新通讯录分组列表
 */
public class DeptListView extends RelativeLayout {

    /**
     * Root of the inflated activity_dept_list layout; initView adds it to this RelativeLayout as a
     * child once everything inside it is set up.
     */
    private View mView;
    private RelativeLayout mListLayout;
    private LinearLayout mBotLayout;
    private ProgressBar mProgressBar;
    private ListView lvGroup;//分组列表
    /**
     * Top-level rows handed to the adapter; every task that fills it clears it first and adds a
     * single root department element, so it holds zero or one entry.
     */
    private List<DeptListElement> mRootList = new LinkedList<>();//数据
    private View mContactView = null;//头部联系人
    private View mGroupView = null;//群列表
    private View mContactGroupView = null;//联系人群列表
    private View mVisitorView = null;//访客列表
    private View mCompanyView = null;//公司入口
    private View mFriendsView;
    private Context mContext;
    private LinearLayout mCompanyLayout = null;//多公司层
    private PinyinComparator pinyinComparator;//排序
    private DeptComparator deptComparator;//排序
    private DeptInfoComparator deptInfoComparator;//部门排序
    private TextView mNoticeView;
    private DeptListAdapter treeViewAdapter;
    /**
     * Copy of the last built root, taken with copyElement(null); setCacheData publishes it in
     * CCPAppinit.mDeptRootList so a later cached start can reuse the tree.
     */
    private DeptListElement mRootElement;
    /**
     * Registered in initView and released only through unregisterReceiver.
     */
    private BroadcastReceiver mUpdateContactList;//广播

    /**
     * All users without the starred block; getUserList returns this list, and loads clear and
     * refill it rather than replace it.
     */
    private volatile List<UserInfoDTO> mCaCheList = new ArrayList<>();
    /**
     * Each path that edits this list first strips the starred entries off its front, changes or
     * sorts the rest, and then puts mMarkUserList back at index 0.
     */
    private volatile List<UserInfoDTO> mUserList = new ArrayList<>();//数据库所有人员加特别关心
    private volatile List<UserInfoDTO> mMarkUserList = new ArrayList<>();//特别关心人员

    /**
     * Scratch reference to the per-department list being filled while users are grouped into
     * userMap; after grouping it points at the last list touched.
     */
    private List<UserInfoDTO> userinfo;
    /**
     * Scratch reference used the same way while departments are grouped into deptMap.
     */
    private List<DeptInfoDTO> deptChild;
    /**
     * Example: departments A (parent "0"), B and C (parent A) give {"0": [A], A: [B, C]}; the root
     * is the department whose parent id is "0".
     */
    private HashMap<String, List<DeptInfoDTO>> deptMap = new HashMap<>();//父部门id -> 子部门
    /**
     * Filled by every load path; getAllUserOfDept and addContactToDept read it to hang user rows
     * under each department.
     */
    private HashMap<String, List<UserInfoDTO>> userMap = new HashMap<>();//部门id -> 人员
    /**
     * Decides whether showSuccessToast speaks and is passed to updateOrInsertUserInfos; the
     * manual-sync broadcast sets it and automatic syncs clear it.
     */
    private boolean isManual = false;//是否是手动更新

    /**
     * Read from StoreUtils for the current user; when it is 3 or 4, initData does not start the
     * database load if no cached users exist.
     */
    private int mUserCode = 1;

    private String orgId;


    /**
     * Inflation constructor; like the three-argument form it calls initView directly, so each
     * construction path runs initView exactly once.
     */
    public DeptListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DeptListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Delegates to the two-argument constructor with null attributes, which runs initView.
     */
    public DeptListView(Context context) {
        this(context, null);
    }

    //初始化
    private void initView(Context context) {
        // Stored first because the receiver, the tasks and every click handler go through
        // mContext.
        mContext = context;
        // Registered before any data loads, so broadcasts are handled even while the first load is
        // running.
        initReceiver();//广播
        orgId = AppSystem.getInstance().readXMLFromAssets("appId.xml", "orgId");
        deptComparator = new DeptComparator();
        deptInfoComparator = new DeptInfoComparator();
        pinyinComparator = new PinyinComparator();
        mUserCode = StoreUtils.getInstance().getUserStatusCode(mContext, OrgUserInfoDTO.getInstance().getUserId());
        // Inflated without a parent; it is attached at the end of initView with addView.
        mView = View.inflate(mContext, R.layout.activity_dept_list, null);
        mListLayout = (RelativeLayout) mView.findViewById(R.id.list_layout);
        mProgressBar = (ProgressBar) mView.findViewById(R.id.progress_bar);
        lvGroup = (ListView) mView.findViewById(R.id.list_view);
        mBotLayout = (LinearLayout) mView.findViewById(R.id.bot_layout);
        mNoticeView = (TextView) mView.findViewById(R.id.contact_notice);
        // Builds HTML text: the notice string, a line break, then the more-info string in blue.
        // onDataListener later decides whether the notice is shown.
        mNoticeView.setText(Html.fromHtml(mContext.getResources().getString(R.string.str_contact_user_notice) + "<br/>" + "<font color=#1699F5>" + mContext.getResources().getString(R.string.str_contact_know_more) + "</font>"));
        mNoticeView.setOnClickListener(new OnClickListener() {
            //查看更多设置
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, FeaturesActivity.class);
                mContext.startActivity(intent);
            }
        });
        lvGroup.setOnScrollListener(new LvScrollEvent());
        // If initData skipped loading because CCPAppinit.isLoadingUser was set, this listener's
        // onSuccess runs initData again once that load ends.
        CCPAppinit.getInstance(context).setLoadUserListener(onLoadUserListener);//加载完用户数据的回调
        // Headers are added in the order contacts, groups, company, and before initData calls
        // setAdapter; ListView on platform versions before API 19 accepts headers only before an
        // adapter is set, and positionListener counts these rows when scrolling.
        addContactHeadView();
        addGroupHeadView();
        addCompanyHeadView();
        // These two logs time initData, which only queues tasks and installs the adapter.
        Log.e("dept", "start===" + System.currentTimeMillis());
        initData();
        Log.e("dept", "end===" + System.currentTimeMillis());
        this.addView(mView);
    }

    //加载人员列表头
    private void addContactHeadView() {
        mContactView = LayoutInflater.from(mContext).inflate(R.layout.view_header_contacts, null);
        final HeaderView hvHeader = (HeaderView) mContactView.findViewById(R.id.header_view);
        final TextView tvName = (TextView) mContactView.findViewById(R.id.tv_user_name);
        hvHeader.setImageResource(R.drawable.ic_dept_list);
        hvHeader.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        tvName.setText(getResources().getString(R.string.str_contact_model));
        // Opens ContactListActivity, the flat user list.
        mContactView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入人员列表
                Intent intent = new Intent(mContext, ContactListActivity.class);
                mContext.startActivity(intent);
            }
        });
        lvGroup.addHeaderView(mContactView);
    }

    //加载群列表
    private void addGroupHeadView() {
        mGroupView = LayoutInflater.from(mContext).inflate(R.layout.view_header_contacts, null);
        final HeaderView hvHeader = (HeaderView) mGroupView.findViewById(R.id.header_view);
        final TextView tvName = (TextView) mGroupView.findViewById(R.id.tv_user_name);
        // Only the group header turns on its line view; the contacts header leaves it as the
        // layout defines it.
        mGroupView.findViewById(R.id.line).setVisibility(View.VISIBLE);
        hvHeader.setImageResource(R.drawable.ic_group);
        hvHeader.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        tvName.setText(getResources().getString(R.string.str_group_contact));
        mGroupView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GroupListActivity.class);
                // Passes group_show_icon = true to GroupListActivity.
                intent.putExtra("group_show_icon", true);
                if (intent != null) {
                    mContext.startActivity(intent);
                }
            }
        });
        lvGroup.addHeaderView(mGroupView);
    }

    //多公司入口层
    private void addCompanyHeadView() {
        // The company header row is added in every case; only its inner layout is filled or
        // emptied later.
        mCompanyView = LayoutInflater.from(mContext).inflate(R.layout.view_company_number, null);
        mCompanyLayout = (LinearLayout) mCompanyView.findViewById(R.id.company_layout);
        // Starts hidden.
        mCompanyLayout.setVisibility(View.GONE);
        // A company item is shown at start only when both a stored name and a stored logo URL
        // exist for the current user, such as those saved by addCompanyItemView(CompanyRes).
        String name = StoreUtils.getInstance().getLogoName(mContext, OrgUserInfoDTO.getInstance().getUserId());
        String url = StoreUtils.getInstance().getLogoUrl(mContext, OrgUserInfoDTO.getInstance().getUserId());
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(url)) {
            addCompanyItemView(name, url);
        }
        lvGroup.addHeaderView(mCompanyView);
    }

    //添加公司列表视图
    private void addCompanyItemView(final String name, String url) {
        // Clearing first keeps a single company item in the layout however often this runs.
        mCompanyLayout.removeAllViews();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_company_number, null);
        final RelativeLayout mainLayout = (RelativeLayout) view.findViewById(R.id.main_layout);
        final HeaderView hvHeader = (HeaderView) view.findViewById(R.id.iv_header_view);
        final TextView tvName = (TextView) view.findViewById(R.id.tv_company_name);
        View mViewLine = view.findViewById(R.id.view_line);
        mViewLine.setVisibility(View.VISIBLE);
        hvHeader.setImageResource(url, "");
        hvHeader.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        tvName.setText(name);
        mainLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the stored name and URL at click time instead of the parameters, so a
                // value stored later by addCompanyItemView(CompanyRes) is the one passed on.
                String name = StoreUtils.getInstance().getLogoName(mContext, OrgUserInfoDTO.getInstance().getUserId());
                String url = StoreUtils.getInstance().getLogoUrl(mContext, OrgUserInfoDTO.getInstance().getUserId());
                PlatformPlug_in.getInstance().startMainActivity(mContext, name, url, StoreUtils.getInstance().getTeme(mContext));
            }
        });
        mCompanyLayout.addView(view);
    }

    //添加公司列表视图
    private void addCompanyItemView(final CompanyRes res) {
        mCompanyLayout.removeAllViews();
        // Saves the server's name and logo URL under the current user's id before building the
        // row, so the click handler and a later addCompanyHeadView read these values.
        StoreUtils.getInstance().setLogoName(mContext, OrgUserInfoDTO.getInstance().getUserId(), res.getName());
        StoreUtils.getInstance().setLogoUrl(mContext, OrgUserInfoDTO.getInstance().getUserId(), res.getLogourl());
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_company_number, null);
        final RelativeLayout mainLayout = (RelativeLayout) view.findViewById(R.id.main_layout);
        final HeaderView hvHeader = (HeaderView) view.findViewById(R.id.iv_header_view);
        final TextView tvName = (TextView) view.findViewById(R.id.tv_company_name);
        View mViewLine = view.findViewById(R.id.view_line);
        mViewLine.setVisibility(View.VISIBLE);
        hvHeader.setImageResource(res.getLogourl(), "");
        hvHeader.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        tvName.setText(res.getName());
        mainLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = StoreUtils.getInstance().getLogoName(mContext, OrgUserInfoDTO.getInstance().getUserId());
                String url = StoreUtils.getInstance().getLogoUrl(mContext, OrgUserInfoDTO.getInstance().getUserId());
                PlatformPlug_in.getInstance().startMainActivity(mContext, name, url, StoreUtils.getInstance().getTeme(mContext));
            }
        });
        mCompanyLayout.addView(view);
    }

    //position展开事件
    private DeptPositionListener positionListener = new DeptPositionListener() {
        @Override
        public void onMyPositionChange(int position) {
            // The adapter reports an index within its own rows, and the header rows come first in
            // the ListView, so their live count is added. Example: with three headers and position
            // 5, setSelection(8); after removeHeaderAndFooterView only the company header remains
            // and the same position gives 6. Negative positions are ignored.
            if (lvGroup != null && position > -1) {
                lvGroup.setSelection(lvGroup.getHeaderViewsCount() + position);
            }
        }
    };

    private CCPMessageLisener.OnNotifyDataListener onDataListener = new CCPMessageLisener.OnNotifyDataListener() {
        @Override
        public void onDataNotify() {
            // The notice is shown only when the root's child list has exactly one entry and that
            // entry wraps a UserInfoDTO. Example: a root with one user and no sub-departments
            // shows it; a root with one sub-department, or with two entries, hides it; an empty
            // mRootList hides it too.
            if (mRootList != null && mRootList.size() > 0 && mRootList.get(0) != null && mRootList.get(0).getChildList().size() == 1) {
                DeptListElement element = mRootList.get(0).getChildList().get(0);
                if (element != null && element.getObject() != null && element.getObject() instanceof UserInfoDTO) {
                    mNoticeView.setVisibility(View.VISIBLE);
                } else {
                    mNoticeView.setVisibility(View.GONE);
                }
            } else {
                mNoticeView.setVisibility(View.GONE);
            }
        }
    };

    //移除头部
    private void removeHeaderAndFooterView() {
        // Removes only the contacts and groups headers; the company header stays in the list.
        lvGroup.removeHeaderView(mContactView);
        lvGroup.removeHeaderView(mGroupView);
    }

    //设置空数据
    private void setEmptyView() {
        // Set up once per list; its retry click reruns initData, which installs a new adapter and
        // starts loading again.
        if (lvGroup.getEmptyView() == null) {
            NotifcationUtils.setNoDataView(mContext, lvGroup, getResources().getString(R.string.str_no_contact),
                    new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            initData();
                        }
                    });
        }
    }

    //隐藏View
    private void hideSomeView() {
        // INVISIBLE keeps the list's layout space while the progress bar shows; showSomeView
        // reverses both.
        mProgressBar.setVisibility(View.VISIBLE);
        lvGroup.setVisibility(View.INVISIBLE);
    }

    //显示View
    private void showSomeView() {
        mProgressBar.setVisibility(View.GONE);
        lvGroup.setVisibility(View.VISIBLE);
    }

    private CCPMessageLisener.OnLoadUserDataListener onLoadUserListener = new CCPMessageLisener.OnLoadUserDataListener() {
        @Override
        public void onSuccess() {
            initData();
        }
    };

    //手动更新时提示更新成功
    private void showSuccessToast() {
        // Only a manual sync announces success; automatic syncs stay silent.
        if (isManual) {
            BaseToastV.getInstance(mContext).showToastShort(mContext.getResources().getString(R.string.str_contact_update_success));
        }
    }

    //设置缓存数据
    private void setCacheData() {
        // Publishes a one-element list holding mRootElement, or an empty list when there is no
        // root. A new list object is assigned each time, so a reader holding the previous list
        // does not see it change; InitCacheDataTask copies the first element of the published
        // list.
        final LinkedList<DeptListElement> tempList = new LinkedList<>();
        if (mRootElement != null) {
            tempList.clear();
            tempList.add(mRootElement);
        }
        CCPAppinit.mDeptRootList = tempList;
    }

    private void initData() {
        // Resets the bottom bar and list padding and shows the progress bar before any task runs.
        mBotLayout.setVisibility(GONE);
        mListLayout.setPadding(0, 0, 0, 0);
        hideSomeView();
        // A fresh adapter is built over mRootList on every call, so positionListener and
        // onDataListener must be attached again each time; tasks that later fill mRootList only
        // need notifyView.
        treeViewAdapter = new DeptListAdapter(mContext, mRootList, false);
        lvGroup.setAdapter(treeViewAdapter);
        treeViewAdapter.setPositionListener(positionListener);
        treeViewAdapter.setOnDataListener(onDataListener);
        // Cached users take priority: if CCPAppinit holds users, only InitCacheDataTask runs.
        // Otherwise the database and server load starts only when no other user load is running
        // and mUserCode is neither 3 nor 4.
        if (CCPAppinit.mUserList != null && CCPAppinit.mUserList.size() != 0) {//缓存数据
            ((BaseActivity) mContext).excuteTask(new InitCacheDataTask());
        } else if (!CCPAppinit.isLoadingUser && mUserCode != 4 && mUserCode != 3) {//初始化服务器数据
            ((BaseActivity) mContext).excuteTask(new LoadUserInfoListTask());
            ((BaseActivity) mContext).excuteTask(new LoadDeptListMapTask());
        }
    }

    private void notifyView() {
        // handler was made with the no-argument constructor, so it runs on the looper of the
        // thread that created this view; tasks and the receiver refresh the adapter through here.
        handler.post(new Runnable() {
            @Override
            public void run() {
                treeViewAdapter.notifyDataSetChanged();
            }
        });
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Message 0 refreshes the adapter; message 2 calls reLoadSummarys on the host, so any
            // message 2 needs mContext to be a HomePagerActivity. Message 2 is sent 500 ms after
            // company changes and 3000 ms after a user database write finishes.
            switch (msg.what) {
                case 0:
                    notifyView();
                    break;
                case 2://加载多公司平台号
                    ((HomePagerActivity) mContext).reLoadSummarys();
                    break;
                default:
                    break;
            }
        }
    };

    private void loadCompanyNumber() {
        ReqCompanyDTO companyDTO = new ReqCompanyDTO();
        // The app id comes from the appId.xml asset.
        companyDTO.setAppid(AppSystem.getInstance().readXMLFromAssets("appId.xml", "appId"));
        ((BaseActivity) mContext).excuteTask(new CompanyTask(companyDTO, new ITaskCallBack() {
            @Override
            public void success(Object obj) {
                // Acts only on a CompanyRes that has both a name and a logo URL; on any other
                // reply, and on failure, the company row is left as it was.
                if (obj != null && obj instanceof CompanyRes) {
                    CompanyRes res = (CompanyRes) obj;
                    if (res != null && !TextUtils.isEmpty(res.getName()) && !TextUtils.isEmpty(res.getLogourl())) {
                        addCompanyItemView(res);
                        handler.sendEmptyMessageDelayed(2, 500);
                    }
                }
            }

            @Override
            public void fail(Object obj) {

            }
        }));
    }

    /**
     * 本地数据
     */
    class InitCacheDataTask extends BaseTask {
        /**
         * Copy of the cached tree root; it stays null when no cached tree exists, and success then
         * leaves the tree to LoadDeptListMapTask.
         */
        private DeptListElement element;

        public InitCacheDataTask() {
        }

        @Override
        public void doTask() throws JHException {
            // Starred users are picked from the cached list before it is grouped. The starred list
            // is cleared first so a repeated load does not add the same users again.
            mMarkUserList.clear();
            spaceStarAndRealData();
            // Regroups the cached users by department id, as the other load tasks do. Example: u1
            // in d1, u2 in d2 and u3 in d1 give {d1: [u1, u3], d2: [u2]}.
            userMap.clear();
            if (userinfo != null) {
                userinfo.clear();
            }
            for (int i = 0; i < CCPAppinit.mUserList.size(); i++) {
                final UserInfoDTO user = CCPAppinit.mUserList.get(i);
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
            // mUserList becomes the starred clones followed by every cached user, and mCaCheList
            // holds every cached user alone; neither list is re-sorted here.
            mUserList.clear();
            mUserList.addAll(CCPAppinit.mUserList);
            mCaCheList.clear();
            mCaCheList.addAll(CCPAppinit.mUserList);
            mUserList.addAll(0, mMarkUserList);
            // With a cached tree, the root is taken as copyElement(null) of its first element;
            // without one, LoadDeptListMapTask rebuilds the tree from the database.
            if (CCPAppinit.mDeptRootList != null && CCPAppinit.mDeptRootList.size() != 0) {
                element = CCPAppinit.mDeptRootList.get(0).copyElement(null);
            } else {
                ((BaseActivity) mContext).excuteTask(new LoadDeptListMapTask());
            }
            // A server sync follows every cached start; requestNetWork picks its starting time
            // from the last cached user.
            requestNetWork(CCPAppinit.mUserList);
        }

        @Override
        public void success() {
            // The tree is replaced only when a cached root was copied.
            if (element != null) {
                showSomeView();
                setEmptyView();
                mRootList.clear();
                mRootList.add(element);
                // The root is set collapsed and the adapter's click handler for row 0 is then run
                // with no view. Collapsing first gives the handler the same starting state on
                // every load; each tree-building task ends with these same steps.
                DeptListAdapter.TreeElementIconClickListener mtest = new DeptListAdapter.TreeElementIconClickListener(mContext, mRootList, treeViewAdapter, 0, positionListener, true);
                mRootList.get(0).setExpanded(false);
                mtest.onClick(null);
                notifyView();
            }
            super.success();
        }

    }

    /**
     * 获取特关人员列表
     */
    private void spaceStarAndRealData() {
        for (int i = 0; i < CCPAppinit.mUserList.size(); i++) {
            UserInfoDTO userInfo = CCPAppinit.mUserList.get(i);
            if (userInfo.getStarMark() == Constants.STAR_MARK) {
                UserInfoDTO temp = userInfo.clone();
                temp.setSortLetters("\u2606");
                mMarkUserList.add(temp);
            }
        }
    }

    /**
     * 加载组织结构和各部门人员（数据库）
     */
    class LoadDeptListMapTask extends BaseTask {
        /**
         * Root department element; a department whose parent id is "0" becomes it.
         */
        private DeptListElement element;
        private DeptListElement rootUserElement;

        @Override
        public void doTask() throws JHException {
            Log.e("dept", "加载网络数据——部门人员列表开始：" + System.currentTimeMillis());
            // All departments are read; if several have parent id "0", the last one read becomes
            // the root.
            List<DeptInfoDTO> deptList = DeptInfoDao.getInstance(mContext).getDeptInfo();
            if (deptList != null && deptList.size() > 0) {
                deptMap.clear();
                if (deptChild != null) {
                    deptChild.clear();
                }
                for (int i = 0; i < deptList.size(); i++) {
                    final DeptInfoDTO dept = deptList.get(i);
                    String parentId = dept.getParentId();
                    if (parentId.equals("0")) {
                        element = new DeptListElement(dept.getDeptId(), dept.getDeptName(), true, false, null, dept, false);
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
                // Users are reread from the database when userMap is empty or when a server change
                // set isUpdateUser; otherwise an earlier grouping is reused. The reread list also
                // replaces CCPAppinit.mUserList, which the cached start in initData checks.
                if (userMap.size() <= 0 || isUpdateUser) {
                    final List<UserInfoDTO> userList = UserInfoDao.getInstance(mContext).getUserInfo();
                    CCPAppinit.mUserList = userList;
                    userMap.clear();
                    if (userinfo != null) {
                        userinfo.clear();
                    }
                    for (int i = 0; i < userList.size(); i++) {
                        final UserInfoDTO user = userList.get(i);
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
                // Users attached directly to the root become its first children, in userMap order
                // and without the deptComparator sort that deeper levels get; sub-departments are
                // added after them by getAllUserOfDept.
                List<UserInfoDTO> userInfoShow = userMap.get(element.getId());
                if (userInfoShow != null) {
                    for (int k = 0; k < userInfoShow.size(); k++) {
                        final UserInfoDTO user = userInfoShow.get(k);
                        rootUserElement = new DeptListElement(user.getUserId(), user.getName(), false, false, element, user, user.isChecked());
                        element.addChild(rootUserElement);
                        if (user.getUserId().equals(OrgUserInfoDTO.getInstance().getUserId())) {
                            setParentExpand(element.getParent());
                        }
                    }
                }
            }
            Log.e("dept", "加载网络数据——解析人员列表开始：" + System.currentTimeMillis());
            if (element != null) {
                // The current user's id hash is taken once here, before the tree walk, so
                // getAllUserOfDept can compare hashes before running a full equals on each user.
                DeptListView.this.userIdCode = OrgUserInfoDTO.getInstance().getUserId().hashCode();
                getAllUserOfDept(element);
                // The tree is built in place on element, which is what gets displayed; the copy
                // kept in mRootElement is what setCacheData publishes.
                mRootElement = element.copyElement(null);
            }
            Log.e("dept", "加载网络数据——解析人员列表结束：" + System.currentTimeMillis());
            if (mRootElement != null) {
                setCacheData();
            }
        }

        @Override
        public void success() {
            Log.e("dept", "加载网络数据——部门人员列表结束：" + System.currentTimeMillis());
            // Cleared so the next tree build reuses userMap until another server change arrives.
            isUpdateUser = false;
            if (element != null) {
                showSomeView();
                mRootList.clear();
                mRootList.add(element);
                DeptListAdapter.TreeElementIconClickListener mtest = new DeptListAdapter.TreeElementIconClickListener(mContext, mRootList, treeViewAdapter, 0, positionListener, true);
                mRootList.get(0).setExpanded(false);
                mtest.onClick(null);
                notifyView();
            }
        }

        @Override
        public void fail(String errorMessage) {
            // A failure is only logged; the progress bar and the current list stay as they were.
            Log.e("dept", "加载网络数据——" + "----------------" + errorMessage);
        }

    }

    /**
     * 加载组织结构树（本地数据库）
     */
    class LoadDeptListTask extends BaseTask {
        private DeptListElement element;

        @Override
        public void doTask() throws JHException {
            // Reads only departments whose parent is "0" and takes the first as the root;
            // ContactCommUtil.getEelement fills it using both comparators, and the rest mirrors
            // LoadDeptListMapTask.
            List<DeptInfoDTO> deptList = DeptInfoDao.getInstance(mContext).getDeptInfo("0");
            if (deptList != null && deptList.size() > 0) {
                element = new DeptListElement(deptList.get(0).getDeptId(), deptList.get(0).getDeptName(), true, false, null, deptList.get(0), false);
                ContactCommUtil.getEelement(mContext, element, deptComparator, deptInfoComparator);
                mRootElement = element.copyElement(null);
                if (mRootElement != null) {
                    setCacheData();
                }
            }
        }

        @Override
        public void success() {
            if (element != null) {
                showSomeView();
                mRootList.clear();
                mRootList.add(element);
                DeptListAdapter.TreeElementIconClickListener mtest = new DeptListAdapter.TreeElementIconClickListener(mContext, mRootList, treeViewAdapter, 0, positionListener, true);
                mRootList.get(0).setExpanded(false);
                mtest.onClick(null);
                notifyView();
            }
        }

        @Override
        public void fail(String errorMessage) {

        }

    }

    /**
     * 加载数据库人员列表并按拼音排序
     */
    class LoadUserInfoListTask extends BaseTask {

        /**
         * Users as read from the database; success passes this list to requestNetWork, which uses
         * its last entry for the sync time.
         */
        private List<UserInfoDTO> tempUserList;

        @Override
        public void doTask() throws JHException {
            Log.e("dept", "加载网络数据——用户列表开始：" + System.currentTimeMillis());
            tempUserList = UserInfoDao.getInstance(mContext).getUserInfo();
            // mMarkUserList is emptied and then handed to ContactCommUtil.setListDataSortLetters
            // together with the database list.
            mMarkUserList.clear();
            ContactCommUtil.setListDataSortLetters(tempUserList, true, null, mMarkUserList);
            userMap.clear();
            if (userinfo != null) {
                userinfo.clear();
            }
            if (tempUserList != null && tempUserList.size() > 0) {
                for (int i = 0; i < tempUserList.size(); i++) {
                    final UserInfoDTO user = tempUserList.get(i);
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
            // mUserList ends as all users in pinyin order with the sorted starred entries put in
            // front. Example: users Li, Wang and Zhang with Wang starred give [starred Wang, Li,
            // Wang, Zhang].
            mUserList.clear();
            mUserList.addAll(tempUserList);
            if (mUserList != null && mUserList.size() > 0) {
                Collections.sort(mUserList, pinyinComparator);
            }
            // mCaCheList gets the same sorted users without the starred block.
            mCaCheList.clear();
            mCaCheList.addAll(mUserList);
            Collections.sort(mMarkUserList, pinyinComparator);
            mUserList.addAll(0, mMarkUserList);
        }

        @Override
        public void success() {
            Log.e("dept", "加载网络数据——用户列表结束：" + System.currentTimeMillis());
            requestNetWork(tempUserList);
        }

        @Override
        public void fail(String errorMessage) {
            // On failure the list replaces the progress bar, the empty view is installed, and the
            // contacts and groups headers go if no tree was ever shown.
            showSomeView();
            setEmptyView();
            if (mRootList.size() == 0) {
                removeHeaderAndFooterView();
            }
        }

    }

    /**
     * 添加数据
     */
    class AddAllUserToDBTask extends BaseTask {

        /**
         * Every user from every department in the reply, or null when the reply has no
         * departments.
         */
        private List<UserInfoDTO> temp;
        private GetDeptUserInfoDTO dto;

        public AddAllUserToDBTask(GetDeptUserInfoDTO dto) {
            this.dto = dto;
        }

        @Override
        public void doTask() throws JHException {
            // A full reply carries users inside each department; the department list goes to
            // addDeptInfoAndClearTable and the users are gathered into one list.
            List<DeptInfoDTO> deptList = dto.getDeptListInfo();
            if (deptList != null && deptList.size() != 0) {
                DeptInfoDao.getInstance(mContext).addDeptInfoAndClearTable(deptList);
                temp = new ArrayList<>();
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
            // Runs even when temp is null; dealRefreshUserData then does nothing.
            dealRefreshUserData(temp, dto.getCurServerDate());
        }

        @Override
        public void success() {
            // With users, mMarkUserList is emptied, mUserList takes the server list, and the tree
            // is rebuilt; isUpdateUser, set before this task started, makes that rebuild reread
            // users from the database. With no users and nothing shown, the empty view replaces
            // the list.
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
            if (mRootList.size() == 0) {
                removeHeaderAndFooterView();
            }
        }
    }

    /**
     * 列表滚动监听：停止滚动后刷新列表
     */
    class LvScrollEvent implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // During a fling the adapter's isScroll flag is raised; when the list comes to rest
            // the flag is dropped and one refresh runs. A touch scroll leaves the flag unchanged.
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    if (treeViewAdapter.isScroll) {
                        treeViewAdapter.isScroll = false;
                        notifyView();
                    }
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    treeViewAdapter.isScroll = true;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {

        }
    }

    /**
     * Every department element created by getAllUserOfDept, in creation order; addContactToDept
     * walks this list.
     */
    private List<DeptListElement> depts = new ArrayList<>();//部门

    /**
     * 遍历加载人员
     */
    public void addContactToDept() {
        // Hangs each department's users, sorted with deptComparator, under the elements collected
        // in depts, and expands the ancestors of the department that holds the current user. It
        // compares against userIdCode, so that field must already be set.
        Log.e("dept", "addContactToDept begin");
        for (DeptListElement deptDto : depts) {
            List<UserInfoDTO> userInfoShow = userMap.get(deptDto.getId());
            if (userInfoShow != null) {
                Collections.sort(userInfoShow, deptComparator);
                Iterator<UserInfoDTO> uIt = userInfoShow.iterator();
                while (uIt.hasNext()) {
                    UserInfoDTO user = uIt.next();
                    DeptListElement userElement = new DeptListElement(user.getUserId(), user.getName(), false, false, deptDto, user, user.isChecked());
                    deptDto.addChild(userElement);
                    // The hash test is a cheap filter; only on a match does equals decide, since
                    // different ids can share a hash.
                    if (user.getUserId().hashCode() == userIdCode) {
                        if (user.getUserId().equals(OrgUserInfoDTO.getInstance().getUserId())) {
                            setParentExpand(deptDto.getParent());
                        }
                    }
                }
            }
        }
        Log.e("dept", "addContactToDept end");
    }

    /**
     * Set by loadUserInfoDataFromNetwork when the server reports changes, so the next
     * LoadDeptListMapTask rereads users from the database; that task's success clears it.
     */
    private boolean isUpdateUser = false;
    /**
     * Hash of the current user's id, set in LoadDeptListMapTask before the tree walk.
     */
    int userIdCode;

    /**
     * Walks up through getParent and expands each ancestor until a null parent ends the recursion.
     * Example: for a user in department B under A under root R, callers pass B's parent, so A and
     * R are expanded and B is not.
     */
    private static void setParentExpand(DeptListElement parent) {
        if (parent != null) {
            parent.setExpanded(true);
            setParentExpand(parent.getParent());
        }
    }

    /**
     * 遍历加载部门
     */
    public void getAllUserOfDept(DeptListElement element) {
        // Builds the tree depth first: for each child department of element, sorted with
        // deptInfoComparator, it adds a department element, appends it to depts, adds that
        // department's users sorted with deptComparator, and then recurses into it.
        DeptListElement childElement = null;
        List<DeptInfoDTO> dtos = deptMap.get(element.getId());
        if (dtos != null) {
            // The sorts work in place, so the lists inside deptMap and userMap stay sorted
            // afterwards.
            Collections.sort(dtos, deptInfoComparator);
            Iterator<DeptInfoDTO> dIt = dtos.iterator();
            while (dIt.hasNext()) {
                DeptInfoDTO deptDto = dIt.next();
                // A parent id whose hash differs from that of "0" cannot be "0", so equals is only
                // reached on equal hashes. The net effect is that departments whose parent id is
                // "0" get no element here.
                if (deptDto.getParentId().hashCode() != ZeroHashCode || !deptDto.getParentId().equals("0")) {
                    childElement = new DeptListElement(deptDto.getDeptId(), deptDto.getDeptName(), true, false, element, deptDto, false);
                    depts.add(childElement);
                    element.addChild(childElement);
                }
                if (deptDto != null) {
                    List<UserInfoDTO> userInfoShow = userMap.get(deptDto.getDeptId());
                    if (userInfoShow != null) {
                        Collections.sort(userInfoShow, deptComparator);
                        Iterator<UserInfoDTO> uIt = userInfoShow.iterator();
                        while (uIt.hasNext()) {
                            UserInfoDTO user = uIt.next();
                            DeptListElement userElement = new DeptListElement(user.getUserId(), user.getName(), false, false, childElement, user, user.isChecked());
                            childElement.addChild(userElement);
                            if (user.getUserId().hashCode() == userIdCode) {
                                if (user.getUserId().equals(OrgUserInfoDTO.getInstance().getUserId())) {
                                    setParentExpand(childElement.getParent());
                                }
                            }
                        }
                    }
                }
                // Recursion ends at departments that have no entry in deptMap.
                if (childElement != null) {
                    getAllUserOfDept(childElement);
                }
            }
        }
    }

    /**
     * 新增人员写入数据库
     */
    class AddNewUserToDBTask extends BaseTask {


        private GetDeptUserInfoDTO dto;
        private List<UserInfoDTO> dbDtos;
        private List<UserInfoDTO> tempStarMark;

        public AddNewUserToDBTask(GetDeptUserInfoDTO dto) {
            this.dto = dto;
            // Snapshots mUserList, starred block included, and mMarkUserList when the task is
            // created; doTask edits these copies and success swaps them in as a whole.
            dbDtos = new ArrayList<>();
            for (int i = 0; i < mUserList.size(); i++) {
                dbDtos.add(mUserList.get(i));
            }
            tempStarMark = new ArrayList<>();
            for (int i = 0; i < mMarkUserList.size(); i++) {
                tempStarMark.add(mMarkUserList.get(i));
            }
        }

        @Override
        public void doTask() throws JHException {
            // The reply's users, the two copies and the server date go to addNewDataToDB.
            addNewDataToDB(dto.getUserListInfo(), dbDtos, tempStarMark, dto.getCurServerDate());
        }

        @Override
        public void success() {
            // The merged copy replaces mUserList, users the reply marks as not enabled are dropped
            // from all three lists, and then the starred block goes back in front.
            mUserList.clear();
            mUserList.addAll(dbDtos);
            mMarkUserList.clear();
            mMarkUserList.addAll(tempStarMark);
            //除去离职人员
            removeNotEnableData(dto.getUserListInfo());
            mUserList.addAll(0, mMarkUserList);
            ((BaseActivity) mContext).excuteTask(new LoadDeptListMapTask());
            showSuccessToast();
            showSomeView();
            setEmptyView();
            // ContactCommUtil.clearDeptCache runs after the rebuild task has been queued.
            ContactCommUtil.clearDeptCache();
        }

        @Override
        public void fail(String errorMessage) {

        }
    }

    /**
     * 有数据更新的情况，插入数据
     */
    class UpdateDeptToDBTask extends BaseTask {

        private GetDeptUserInfoDTO dto;
        private List<UserInfoDTO> dbDtos;
        private List<UserInfoDTO> tempStarMark;

        public UpdateDeptToDBTask(GetDeptUserInfoDTO dto) {
            this.dto = dto;
            dbDtos = new ArrayList<>();
            for (int i = 0; i < mUserList.size(); i++) {
                dbDtos.add(mUserList.get(i));
            }
            tempStarMark = new ArrayList<>();
            for (int i = 0; i < mMarkUserList.size(); i++) {
                tempStarMark.add(mMarkUserList.get(i));
            }
        }

        @Override
        public void doTask() throws JHException {
            // Departments in the reply are written only when present, and user changes go through
            // addNewDataToDB only when the reply lists users.
            List<DeptInfoDTO> deptList = dto.getDeptListInfo();
            if (deptList != null && deptList.size() != 0) {
                DeptInfoDao.getInstance(mContext).addDeptInfoAndClearTable(deptList);
            }
            if (dto.getUserListInfo().size() != 0) {
                addNewDataToDB(dto.getUserListInfo(), dbDtos, tempStarMark, dto.getCurServerDate());
            } else {
                // With no changed users, each starred entry is removed from the copy.
                // mMarkUserList's entries were prepended to mUserList as the same objects, so
                // remove finds each one in the front block; without this, success would prepend
                // the starred block a second time.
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
            //除去离职人员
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
     * Hash of "0", the root's parent id; getAllUserOfDept uses it as a quick pre-check.
     */
    private final int ZeroHashCode = "0".hashCode();

    /**
     * 从网络获取人员数据
     */
    private void requestNetWork(List<UserInfoDTO> tempUserList) {
        // Online, it starts an automatic sync from the last updated time of the list's final user,
        // or from an empty string when the list is empty or that time is empty, which is also what
        // a manual sync sends. Offline, only a toast is shown. Example: for 200 users whose last
        // entry has time T, the request asks for changes since T.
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
            BaseToastV.getInstance(mContext).showToastShort(mContext.getResources().getString(R.string.str_no_network));
        }
    }

    /**
     * 从网络获取人员数据
     */
    private void loadUserInfoDataFromNetwork(String lastUpdatedTime) {
        DeptAndUserInfoReqDTO reqDTO = new DeptAndUserInfoReqDTO();
        // The org id is read again from appId.xml on every request.
        reqDTO.setOrgId(AppSystem.getInstance().readXMLFromAssets("appId.xml", "orgId"));
        reqDTO.setStrDateTime(lastUpdatedTime);
        ((BaseActivity) mContext).excuteTask(new DeptAndUserInfoTask(reqDTO, new ITaskCallBack() {

            @Override
            public void success(Object obj) {
                // The reply code picks the work: 1 rewrites everything from the department lists,
                // 2 merges new users, 3 writes department changes and merges changed users, and 0
                // only shows the manual-sync toast. Codes 1 to 3 set isUpdateUser before their
                // task is queued; any other code is ignored.
                GetDeptUserInfoDTO dto = (GetDeptUserInfoDTO) obj;
                if (dto != null) {
                    if (dto.getCode() == 1) {//全量更新
                        isUpdateUser = true;
                        ((BaseActivity) mContext).excuteTask(new AddAllUserToDBTask(dto));
                    } else if (dto.getCode() == 2) {//新增
                        isUpdateUser = true;
                        ((BaseActivity) mContext).excuteTask(new AddNewUserToDBTask(dto));
                    } else if (dto.getCode() == 3) {//有更新用户
                        isUpdateUser = true;
                        ((BaseActivity) mContext).excuteTask(new UpdateDeptToDBTask(dto));
                    } else if (dto.getCode() == 0) {
                        showSuccessToast();
                    }
                }
            }

            @Override
            public void fail(Object obj) {
                // A failed request also ends the progress display; the contacts and groups headers
                // are removed only when no tree was ever shown.
                showSomeView();
                setEmptyView();
                if (mRootList.size() == 0) {
                    removeHeaderAndFooterView();
                }
                // Shows the failure object's text when it has any, otherwise a generic error
                // string.
                if (obj != null && !TextUtils.isEmpty(obj.toString())) {
                    BaseToastV.getInstance(mContext).showToastShort(obj.toString());
                } else {
                    BaseToastV.getInstance(mContext).showToastShort(mContext.getResources().getString(R.string.str_error_msg));
                }
            }


        }));
    }

    /**
     * 添加新数据：新增、更新
     */
    private synchronized void addNewDataToDB(List<UserInfoDTO> temp, List<UserInfoDTO> dbDtos, List<UserInfoDTO> tempStarMark, String
            curServerDate) {
        // Null or empty input leaves every list untouched. Otherwise ContactCommUtil helpers first
        // adjust dbDtos and tempStarMark against the incoming users, the incoming users are
        // appended, sort letters are set with the server date, and both lists are sorted. dbDtos
        // is then copied into mCaCheList and written to the database, and the summaries reload
        // 3000 ms after the write reports done. This method and dealRefreshUserData are
        // synchronized on the view, so they never overlap.
        if (temp != null && temp.size() > 0) {
            ContactCommUtil.removeStarMark(temp, dbDtos, tempStarMark);
            //去除集合里相同的节点
            ContactCommUtil.removeRepeatData(temp, dbDtos);
            //添加新增部分
            dbDtos.addAll(temp);
            ContactCommUtil.setListDataSortLetters(dbDtos, false, curServerDate, mMarkUserList);
            //重新排序
            if (dbDtos != null) {
                Collections.sort(dbDtos, pinyinComparator);
                Collections.sort(tempStarMark, pinyinComparator);
                mCaCheList.clear();
                mCaCheList.addAll(dbDtos);
            }
            UserInfoDao.getInstance(mContext).updateOrInsertUserInfos(dbDtos, isManual, new CCPMessageLisener.OnUserAddOverCallBack() {
                @Override
                public void onSuccess() {
                    handler.sendEmptyMessageDelayed(2, 3000);
                }
            });
        }
    }

    /**
     * 处理更新数据：全量更新
     */
    private synchronized void dealRefreshUserData(List<UserInfoDTO> temp, String
            curServerDate) {
        // Full refresh: the reply's users get sort letters set with the server date (mMarkUserList
        // is passed along), are sorted, become mCaCheList, and are written with
        // updateOrInsertUserInfos; message 2 follows 3000 ms after the write. Null or empty input
        // does nothing.
        if (temp != null && temp.size() > 0) {
            ContactCommUtil.setListDataSortLetters(temp, false, curServerDate, mMarkUserList);
            //重新排序
            if (temp != null) {
                Collections.sort(temp, pinyinComparator);
                mCaCheList.clear();
                mCaCheList.addAll(temp);
            }
            UserInfoDao.getInstance(mContext).updateOrInsertUserInfos(temp, isManual, new CCPMessageLisener.OnUserAddOverCallBack() {
                @Override
                public void onSuccess() {
                    handler.sendEmptyMessageDelayed(2, 3000);
                }
            });
        }
    }

    /**
     * 除去离职人员
     */
    private void removeNotEnableData(List<UserInfoDTO> netWork) {
        // Null input means nothing to remove. Users the reply marks as not enabled are collected
        // first, and each one is then removed from mUserList, mCaCheList and mMarkUserList;
        // List.remove drops only the first equal element of each list.
        if (netWork == null) {
            return;
        }
        List<UserInfoDTO> notEnable = new ArrayList<>();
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

    //初始化广播，接收BroadcastReceiver广播
    private void initReceiver() {
        mUpdateContactList = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Reloads the current user from the database. Only if mUserList holds an equal
                // entry does it swap that entry in at the first match, strip the starred block,
                // re-sort, and put the block back. mCaCheList is updated the same way, and the
                // tree is updated through ContactCommUtil.updateDeptCache before message 0
                // refreshes the adapter.
                if (action.equals("action_update_contact_list")) {//更新当前用户信息
                    String userId = OrgUserInfoDTO.getInstance().getUserId();
                    UserInfoDTO userInfo = UserInfoDao.getInstance(mContext).getUserInfo(userId);
                    if (mUserList.indexOf(userInfo) != -1) {
                        ContactCommUtil.setSingleSortLetters(userInfo);
                        mUserList.set(mUserList.indexOf(userInfo), userInfo);
                        //重新排序
                        if (mUserList != null && mUserList.size() > 0) {
                            for (int i = 0; i < mMarkUserList.size(); i++) {
                                // Each starred entry must be present in mUserList here, since
                                // indexOf returning -1 would make remove throw
                                // IndexOutOfBoundsException.
                                mUserList.remove(mUserList.indexOf(mMarkUserList.get(i)));
                            }
                            Collections.sort(mUserList, pinyinComparator);
                            mUserList.addAll(0, mMarkUserList);
                        }
                        if (mCaCheList.indexOf(userInfo) != -1) {
                            mCaCheList.set(mCaCheList.indexOf(userInfo), userInfo);
                            Collections.sort(mCaCheList, pinyinComparator);
                        }
                        ContactCommUtil.updateDeptCache(mRootList, userInfo);
                        handler.sendEmptyMessage(0);
                    }

                } else if (action.equals("action_update_star_mark")) {//特关人员
                    // The extra carries the user with its new star mark. When starring, the user
                    // gets the star letter, the starred block is stripped, the plain entry is
                    // flagged STAR_MARK, and the user joins mMarkUserList, which is re-sorted and
                    // put back in front. Neither this branch nor the unstar branch refreshes the
                    // tree or the adapter.
                    UserInfoDTO userDto = (UserInfoDTO) (intent.getSerializableExtra("contact_details_bean"));
                    if (userDto.getStarMark() == Constants.STAR_MARK) {
                        userDto.setSortLetters("\u2606");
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
                        // remove on mMarkUserList reports whether the user was starred; only then
                        // is the first equal entry of mUserList removed, which lies in the front
                        // starred block whenever that block holds one. The indexOf that follows
                        // then finds the plain entry and clears its star.
                        if (mMarkUserList.remove(userDto)) {
                            mUserList.remove(userDto);
                        }
                        if (mUserList.indexOf(userDto) != -1) {
                            mUserList.get(mUserList.indexOf(userDto)).setStarMark(Constants.STAR_MARK_NO);
                        }
                    }

                } else if (action.equals("action_manual_update") || action.equals("action_manual_update_new")) {//手动同步组织结构
                    // A manual sync asks from an empty time and sets isManual, so success toasts
                    // appear.
                    if (NetUtils.isNetworkConnected(mContext)) {
                        isManual = true;
                        loadUserInfoDataFromNetwork("");
                    } else {
                        BaseToastV.getInstance(mContext).showToastShort(mContext.getResources().getString(R.string.str_no_network));
                    }
                } else if (action.equals("approve_org_user_update")) {//审批后自动同步组织结构
                    // An approval triggers an incremental sync from the last user's time; nothing
                    // happens when offline, with an empty list, or with an empty time.
                    if (NetUtils.isNetworkConnected(mContext)) {
                        isManual = false;
                        if (mUserList != null && mUserList.size() != 0) {
                            String lastUpdateTime = mUserList.get(mUserList.size() - 1).getLastUpdatedTime();
                            if (!TextUtils.isEmpty(lastUpdateTime)) {
                                loadUserInfoDataFromNetwork(lastUpdateTime);
                            }
                        }
                    }
                }
            }
        };
        // These five actions are exactly the ones onReceive handles.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_update_contact_list");
        filter.addAction("action_update_star_mark");
        filter.addAction("action_manual_update");
        filter.addAction("action_manual_update_new");
        filter.addAction("approve_org_user_update");
        if (mUpdateContactList != null) {
            // From Android 13 on, a receiver registered at runtime must declare whether it is
            // exported. This one takes only broadcasts from within the app; below 33 the app's own
            // signature permission (declared in the manifest) does the same.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mContext.registerReceiver(mUpdateContactList, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                mContext.registerReceiver(mUpdateContactList, filter, mContext.getPackageName() + ".permission.CONTACT_BROADCAST", null);
            }
        }
    }

    public List<UserInfoDTO> getUserList() {
        // Returns the live mCaCheList field; later loads clear and refill this same list object.
        return mCaCheList;
    }

    public List<UserInfoDTO> getmMarkUserList() {
        // Returns mUserList, the starred block followed by all users, not mMarkUserList on its
        // own; the object returned is the live field.
        return mUserList;
    }

    public void unregisterReceiver() {
        if (mUpdateContactList != null) {
            // The field is nulled after unregistering, so a second call does nothing.
            mContext.unregisterReceiver(mUpdateContactList);
            mUpdateContactList = null;
        }
    }

    //用户删除通知
    public void handleEBCUserNotify(String msgtype, List<String> userids) {
        // FORBIDDEN_USER deletes the listed users from the database; only if the delete reports
        // success are the users reloaded and the tree rebuilt. Any other type starts an
        // incremental sync from the last user's time, which is skipped when the list is empty or
        // that time is empty.
        if (msgtype.equals("FORBIDDEN_USER")) {
            if (UserInfoDao.getInstance(mContext).deleteUserInfo(userids)) {
                //执行人员列表task和部门入口task
                ((BaseActivity) mContext).excuteTask(new LoadUserInfoListTask());
                ((BaseActivity) mContext).excuteTask(new LoadDeptListMapTask());
            }
        } else {//更新通知
            if (mUserList != null && mUserList.size() != 0) {
                String lastUpdateTime = mUserList.get(mUserList.size() - 1).getLastUpdatedTime();
                if (!TextUtils.isEmpty(lastUpdateTime)) {
                    isManual = false;
                    loadUserInfoDataFromNetwork(lastUpdateTime);
                }
            }
        }
    }

    //处理多公司号
    public void onCompanyLogo(String name, String url) {
        // With both a name and a URL, the company row is redrawn from them without storing them;
        // otherwise the row is cleared and SummaryDao deletes a summary for the current user under
        // a fixed id. In both cases the summaries reload 500 ms later.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(url)) {
            addCompanyItemView(name, url);
        } else {
            if (mCompanyLayout != null) {
                mCompanyLayout.removeAllViews();
            }
            SummaryDao.getInstance(mContext).deleteMessageSummaryReal(OrgUserInfoDTO.getInstance().getUserId(), "0z0z0z0z0z0z0z0z0zz0z0z0z");
        }
        handler.sendEmptyMessageDelayed(2, 500);
    }

    //处理用户信息更新通知
    public void handleUpdateNotify(String fromuid) {
        // Users missing from the local database are ignored.
        UserInfoDTO user = UserInfoDao.getInstance(mContext).getUserInfo(fromuid);
        if (user != null) {
            getOrgUserInfo(user);
        }

    }

    //获取用户信息
    private void getOrgUserInfo(final UserInfoDTO user) {
        HasFeatureDTO hasFeatureDTO = new HasFeatureDTO();
        // Asks the server about the user by employee id. On an OrgUserInfoDTO reply it builds a
        // fresh UserInfoDTO and copies the checked flag, owner id, top flag, last updated time and
        // star mark over from the stored record.
        hasFeatureDTO.setEmployeeId(user.getEmployeeId());
        ((BaseActivity) mContext).excuteTask(new CheckEmployeeManageTask(hasFeatureDTO, new ITaskCallBack() {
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
                    // Sort letters, the names shown in summaries and messages, and the database
                    // row are all updated before the in-memory lists are touched.
                    ContactCommUtil.setSingleSortLetters(userDto);
                    ContactCommUtil.updateSummaryAndMsgName(mContext, userDto);
                    UserInfoDao.getInstance(mContext).updateUserInfo(userDto);
                    // The starred block is stripped from mUserList before the lookup below.
                    for (int i = 0; i < mMarkUserList.size(); i++) {
                        mUserList.remove(mUserList.indexOf(mMarkUserList.get(i)));
                    }
                    if (mUserList.indexOf(userDto) != -1) {
                        // An enabled user replaces its entry. If the user is starred, a clone with
                        // the star letter replaces the starred entry that indexOf finds for that
                        // clone, and both lists are re-sorted. A disabled user is removed from
                        // both lists. The starred block is put back in front only inside this
                        // branch.
                        if (userDto.isIsEnable()) {
                            mUserList.set(mUserList.indexOf(userDto), userDto);
                            if (mMarkUserList.indexOf(userDto) != -1) {
                                UserInfoDTO temp = userDto.clone();
                                temp.setSortLetters("\u2606");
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
                    // mCaCheList follows the same rule: an enabled user replaces its entry and the
                    // list is re-sorted, and a disabled user is removed.
                    if (mCaCheList.indexOf(userDto) != -1) {
                        if (userDto.isIsEnable()) {
                            mCaCheList.set(mCaCheList.indexOf(userDto), userDto);
                            Collections.sort(mCaCheList, pinyinComparator);
                        } else {
                            mCaCheList.remove(userDto);
                        }
                    }
                    // The tree is updated through ContactCommUtil.updateDeptCache, and message 0
                    // then refreshes the adapter.
                    ContactCommUtil.updateDeptCache(mRootList, userDto);
                    handler.sendEmptyMessage(0);
                }
            }

            @Override
            public void fail() {

            }
        }));
    }

}
