/*
 * Shows a forum board as a horizontal ViewPager with one page per part and a tab strip
 * (mPluginScrollView) above it. The part list comes from the local PartListDBHelper cache in
 * getData, or from the network through GetFirstPage when the cache is empty. initMainAdapter then
 * builds the pager. Selecting a page schedules changeData 500 ms later through handlerPager, and
 * changeData loads that page with a RefreshPartTask. Pull-down runs RefreshNewTask, pull-up runs
 * LoadMoreTask, and the initial load ends in the same private doTaskSuccess, which binds a
 * ForumDataAdapter to the page's list. All of these share partListDTO, currentIndex and
 * turnViewPagerAdapter, and each task goes through one ConcurrenceExcutor.
 */
package com.jh.news.forum.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BrateBex.ShareReflection;
import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.clubinterfacecomponent.IStartClubActivity;
import com.jh.collect.manager.DataCollectManager;
import com.jh.commercia.event.RedPointEvent;
import com.jh.common.about.view.PullToRefreshView;
import com.jh.common.about.view.PullToRefreshView.OnFooterRefreshListener;
import com.jh.common.about.view.PullToRefreshView.OnHeaderRefreshListener;
import com.jh.common.app.application.AppSystem;
import com.jh.common.login.ILoginService;
import com.jh.common.login.ILoginSuccess;
import com.jh.common.login.LoginActivity;
import com.jh.common.upload.UpLoadService;
import com.jh.common.utils.DateUtils;
import com.jh.common.utils.ElementJudgeUtil;
import com.jh.common.utils.ElementJudgeUtil.IElementJudgeBack;
import com.jh.component.getImpl.ImplerControl;
import com.jh.eventControler.EventControler;
import com.jh.exception.JHException;
import com.jh.lbscomponentinterface.CityInfoDto;
import com.jh.lbscomponentinterface.interfaces.ILBSInterfaceManager;
import com.jh.net.NetworkUtils;
import com.jh.news.com.utils.Configure;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.forum.callback.ForumSendCommentListenerManager;
import com.jh.news.forum.callback.ForumShareImpl;
import com.jh.news.forum.callback.IGetForumAuthorCallback;
import com.jh.news.forum.callback.ISendCommentCallback;
import com.jh.news.forum.task.GetForumAuthorInfoTask;
import com.jh.news.imageandtest.activity.BaseFragment;
import com.jh.news.imageandtest.bean.PartCurrentIndexDto;
import com.jh.news.limit.LimitReadManager;
import com.jh.news.limit.impl.NewsLimitReadCallbackImpl;
import com.jh.news.more.activity.SettingActivity;
import com.jh.news.news.activity.NewsDialog;
import com.jh.news.news.adapter.NewViewPagerAdapter;
import com.jh.news.news.adapter.NewViewPagerAdapter.ILoadProNextPartInfo;
import com.jh.news.news.model.HotSpotNewsDTO;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.news.model.ReturnPartDTO;
import com.jh.news.news.view.ChildViewPager;
import com.jh.news.start.preferences.LoadingHelper;
import com.jh.news.usercenter.model.UserSettingHelper;
import com.jh.news.v4.HomeSharedPrefreshUtil;
import com.jh.news.v4.HttpRequestUtil;
import com.jh.news.v4.LoadMoreNewsTask;
import com.jh.news.v4.MainViewPagerLisener;
import com.jh.news.v4.MainViewPagerLisener.IDoTaskOnPageSelected;
import com.jh.news.v4.NewHomeViewPagerAdapter;
import com.jh.news.v4.PartDTO;
import com.jh.news.v4.PartListDBHelper;
import com.jh.news.v4.PartListDTO;
import com.jh.news.v4.PluginScrollViewNew;
import com.jh.news.v4.RefreshPartTask;
import com.jh.news.v4.newui.RedPointManagement;
import com.jh.publicshareinterface.callback.cancleButton;
import com.jh.publicshareinterface.interfaces.IshareView;
import com.jh.templateinterface.interfaces.IActivityLayout;
import com.pelmedor.commonlib.R;
import com.pelmedor.publishinterface.interfaces.IStartPublishActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 圈子版面
public class ForumFragment extends BaseFragment implements ILoadProNextPartInfo, IDoTaskOnPageSelected,
        OnHeaderRefreshListener, OnFooterRefreshListener, ISendCommentCallback, OnClickListener {
    /**
     * Message code for handler: the online user count is read from the message bundle key
     * "usercount" and shown in online_userscount.
     */
    public static final int USERS_COUNT = 101;
    /**
     * Same value as START_PUBLISH_ACTIVITY, but this one is used only as a handler message code
     * and the other only as a request code, so the two do not collide.
     */
    public static final int EXITAPPLICATION = 1000;
    public static boolean hasShowHeyDialog = false;
    private static final int START_PUBLISH_ACTIVITY = 1000;
    /**
     * Handler message code whose branch in handleMessage does nothing.
     */
    private static final int SWITCHIAMGE = 1005;

    /**
     * Sent to handler by the list scroll listener the first time the list scrolls past its top
     * item while Configure.hotSpotVisible is set and no header refresh is in progress.
     */
    public static final int COLUMNGONE = 10;
    /**
     * Request code that onActivityResult checks; with RESULT_OK the returned praise count or
     * deletion is applied to the current page through notifyListData.
     */
    public final static int REQUEST_CODE_GO_TO_NEWS_CONTENT = 5000;// 从首页点击新闻内容详情页
    /**
     * Adapter bound most recently in doTaskSuccess; the field has the same name as its type, so a
     * cast or "new" of that name refers to the class while a plain assignment refers to this
     * field.
     */
    ForumDataAdapter ForumDataAdapter;

    private Map<String, Boolean> isAutoRefreshState = new HashMap<String, Boolean>();
    private ILBSInterfaceManager mLbsManager;
    /**
     * Cleared on every page switch in changeData.
     */
    private List<String> tempList = new ArrayList<String>();

    /**
     * Container at the bottom of the layout into which initShareView inserts the share panel.
     */
    private LinearLayout addshareview;

    /**
     * Full-screen loading overlay; it is also attached as a tag to each page view so the page
     * tasks and retry listener can reach it.
     */
    private LinearLayout loading;
    private ListView newsListView;
    private Animation loadAnimation;
    private IshareView shareView;

    /**
     * Paper id given as parentId; it is the key for the part-list cache and for every network
     * request, and is saved and restored across recreation.
     */
    private String defaultPaperId;
    private int partType;
    /**
     * Set by onFooterRefresh so that the next doTaskSuccess only notifies the existing adapter,
     * keeping the scroll position, instead of calling setAdapter; doTaskSuccess resets it.
     */
    private boolean partUpRefresh = false;
    /**
     * Re-entry guard for list item clicks: set false while one click is handled and flipped back
     * afterwards, so a second click during handling is ignored.
     */
    private boolean onItemClick = true;
    /**
     * Set when parts are shown from cache or after GetFirstPage succeeds; the first page task to
     * finish on the current page then starts one automatic header refresh and clears it.
     */
    private boolean needRefresh = false;
    /**
     * Saved page index, part and list position used to return to the same place; initMainAdapter
     * and doTaskSuccess apply it only when the part ids still match.
     */
    private PartCurrentIndexDto currentIndexDto;
    private boolean homeClick = false;
    /**
     * Lets loadPartInfo show the full loading overlay only for the first load of page 0.
     */
    private boolean firstIn = true;

    private PluginScrollViewNew mPluginScrollView;

    private NewHomeViewPagerAdapter turnViewPagerAdapter;
    private PartListDTO partListDTO;
    private MainViewPagerLisener turnViewPagerListener;
    private IStartPublishActivity mStartPublishActivity;
    private IStartClubActivity mStartClub;
    private ConcurrenceExcutor concurrenceExcutor;

    private String strTitle;
    /**
     * Kept in range by initMainAdapterOrListener and used as the page index for refresh, load more
     * and publish.
     */
    private int currentIndex = 0;// 当前要显示的Fragment的索引(对应的Part)
    private final int listViewCount = 0;// 列表距离顶部
    /**
     * The what code of the last delayed page-switch message, so that a newer selection can cancel
     * it before it runs.
     */
    private int lastId;// 上一个Fragment的索引

    private Activity parentActivity;
    private String uiStyle;
    private  int hasNoRead;
    private ChildViewPager turnViewPage;
    @SuppressWarnings("deprecation")
    private Handler handler = new Handler() {
        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == USERS_COUNT) {
                int usercount = msg.getData().getInt("usercount");
                online_userscount.setVisibility(View.VISIBLE);
                online_userscount.setText(getString(R.string.online_num + usercount));
            } else if (msg.what == SWITCHIAMGE) {
            } else if (msg.what == EXITAPPLICATION) {
            }
        }
    };
    private TextView online_userscount;
    protected HashMap<String, Boolean> beforLoadHashMap = new HashMap<String, Boolean>();
    // 延迟切换版面数据
    private Handler handlerPager = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                changeData(msg.what);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ;
    };
    private LinearLayout netnotdate;
    /**
     * City code from the LBS component; it stays empty when the component or a selected city is
     * missing, and it is part of every cache key and request.
     */
    private String lbsCode = "";

    /**
     * Used when the system recreates the fragment; the column arguments are then restored in
     * onCreate from the saved bundle.
     */
    public ForumFragment() {
    }

    /**
     * @param parentId   当前的签发版别
     */
    public ForumFragment(String parentId,PartCurrentIndexDto currentIndexDto, String strTitle, int partType,  int hasNoRead,boolean IsContributor,
    					int flag, String squareId, String squareName, String assocationId) {
        super();
        setParentId(parentId);
        this.currentIndexDto = currentIndexDto;
        this.strTitle = strTitle;
        // The parent id is kept separately as defaultPaperId because that is the value saved in
        // onSaveInstanceState and passed to every task.
        defaultPaperId = parentId;
        this.partType = partType;
        // Before the fragment is attached getActivity() returns null, which is why onCreate fills
        // parentActivity again when it is still null.
        this.parentActivity = getActivity();
        this.hasNoRead = hasNoRead;
        this.IsContributor = IsContributor;
        this.flag = flag;
        this.squareId = squareId;
        this.squareName = squareName;
        this.assocationId = assocationId;
    }

    /**
     * Stores the column arguments under the keys that onCreate reads back; the key strings in both
     * methods must match.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("forum_paper_id", defaultPaperId);
        outState.putInt("forum_type", partType);
        outState.putBoolean("forum_contributor", IsContributor);
        outState.putInt("forum_flag", flag);
        outState.putString("forum_square_id", squareId);
        outState.putString("forum_square_name", squareName);
        outState.putString("forum_assocation_id", assocationId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ((NewsApplication) AppSystem.getInstance().getContext()).setfaceTheme(null);
        super.onCreate(savedInstanceState);
        // 系统重建时经无参构造，栏目参数从保存的状态取回
        if (savedInstanceState != null) {
            defaultPaperId = savedInstanceState.getString("forum_paper_id", defaultPaperId);
            setParentId(defaultPaperId);
            partType = savedInstanceState.getInt("forum_type", partType);
            IsContributor = savedInstanceState.getBoolean("forum_contributor", IsContributor);
            flag = savedInstanceState.getInt("forum_flag", flag);
            squareId = savedInstanceState.getString("forum_square_id", squareId);
            squareName = savedInstanceState.getString("forum_square_name", squareName);
            assocationId = savedInstanceState.getString("forum_assocation_id", assocationId);
        }
        // Registered here and unregistered in onDestroyView; the subscription delivers
        // RedPointEvent to onEventMainThread.
        EventControler.getDefault().register(this);
        // The publish component may not be available, in which case this is null and the
        // contributor buttons stay hidden.
        mStartPublishActivity = (IStartPublishActivity) ImplerControl.getInstance().getImpl("publish", "IStartPublishActivity", null);
        if (parentActivity == null) {
            parentActivity = getActivity();
        }
        // Shared executor for every task this fragment starts (first page, author info, page load,
        // refresh and load more).
        concurrenceExcutor = new ConcurrenceExcutor(3);
        ((NewsApplication) AppSystem.getInstance().getContext()).showHome();
        // When both image-loading options read 0, the always-load option is set to 1 so that
        // pictures are loaded.
        if (UserSettingHelper.getLoadImageType_noAlways(parentActivity) == 0 && UserSettingHelper.getLoadImageType_onlywifi(parentActivity) == 0) {
            UserSettingHelper.setLoadPicWhenReadNews_always(parentActivity, 1);
        }

        // 读取配置文件
        uiStyle = AppSystem.getInstance().readXMLFromAssets("appId.xml", "layoutType");

        // The city code is taken only when the LBS component exists and a city is selected;
        // otherwise lbsCode keeps its empty default.
        mLbsManager = (ILBSInterfaceManager ) ImplerControl.getInstance().getImpl("lbscomponent", "ILBSInterfaceManager", null);
        if(mLbsManager != null){
            CityInfoDto city = mLbsManager.getSelectCityManager().getSelectCity();
            if(city != null){
                lbsCode = city.getCode() ;
            }
        }
        // Club component used by onClick to show the club popup; it may be null.
        mStartClub = (IStartClubActivity)ImplerControl.getInstance().getImpl("clubComponent", "IStartClubActivity", null);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventControler.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread for each RedPointEvent and updates the unread mark of the matching
     * tab.
     */
    public void onEventMainThread(RedPointEvent event) {
        hasNews(event.getPartId());
    }

    /**
     * Data loads immediately only after the start screen has stored "finish_firstParts"; otherwise
     * only the loading overlay is started here and no data is requested.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = null;
        view = inflater.inflate(R.layout.activity_forum_list, null);
        initView(view);
        addshareview = (LinearLayout) view.findViewById(R.id.forum_addshareview);
        loading = (LinearLayout) view.findViewById(R.id.InLoading_ll);
        // Registers for comment-sent callbacks; the matching removal is in onDestroy.
        ForumSendCommentListenerManager.getInstance().addListener(this);

        SharedPreferences pref = parentActivity.getSharedPreferences("startinitactivity", Context.MODE_PRIVATE);
        if (pref.getBoolean("finish_firstParts", false)) {
            initData();
        } else {
            loading_ing(loading);
        }
        return view;
    }

    public IshareView getShareView() {
        return shareView;
    }

    /**
     * Creates the share panel only after the share element check succeeds; the panel replaces any
     * earlier one in addshareview, is added at the bottom and starts hidden.
     */
    private void initShareView() {
        ElementJudgeUtil.shareElement(new IElementJudgeBack() {

            @Override
            public void success() {
                // 初始化分享view
                shareView = ShareReflection.reflectShareView(parentActivity);
                if (shareView != null) {
                    android.widget.LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.gravity = Gravity.BOTTOM;
                    addshareview.removeAllViews();
                    addshareview.addView((RelativeLayout) shareView, lp);
                    ((RelativeLayout) shareView).setVisibility(View.GONE);
                }

            }

            @Override
            public void faild(int elementType, String msg) {
                BaseToastV.getInstance(parentActivity).showToastShort("分享失败");
            }
        });
    }

    /**
     * Gives the panel a cancel button that hides it, then toggles it: shown when hidden or
     * invisible, hidden otherwise.
     */
    private void showShareLayout() {
        {
            cancleButton canclebutton = new cancleButton() {

                @Override
                public void click() {
                    hideShareLayout();
                }
            };

            ShareReflection.executeSetGridViewAndSetCancleButton(shareView, canclebutton);

            if (shareView != null && (((RelativeLayout) shareView).getVisibility() == View.INVISIBLE || ((RelativeLayout) shareView).getVisibility() == View.GONE)) {
                ((RelativeLayout) shareView).setVisibility(View.VISIBLE);
            } else {
                ((RelativeLayout) shareView).setVisibility(View.GONE);
            }
        }
    }

    private void hideShareLayout() {
        if (shareView != null && ((RelativeLayout) shareView).getVisibility() == View.VISIBLE) {
            ((RelativeLayout) shareView).setVisibility(View.GONE);
        }
    }

    /**
     * Needs parentActivity to load the animation; when it is null nothing is shown.
     */
    public void loading_ing(View view) {
        if (parentActivity != null) {
            loadAnimation = AnimationUtils.loadAnimation(parentActivity, R.anim.loading_anim);
            View image = view.findViewById(R.id.custom_content_loading_image);
            image.startAnimation(loadAnimation);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the overlay; a null view is ignored.
     */
    public void loading_finish(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * quitFullScreen and the preference calls use parentActivity, so this must run after onCreate
     * has set it.
     */
    private void initView(View view) {

        quitFullScreen();
        // A stored preference of 4 is moved to 5 the first time this view is built.
        if (LoadingHelper.getUserPreferences(parentActivity) == 4) { // 第一次初始化
            LoadingHelper.setUserPreferences(parentActivity, 5);
        }

        initViewById(view);

        // With flag 1 a club "more" view is inflated and handed to the host activity, which must
        // implement IActivityLayout; its clicks go to onClick.
        if(flag == 1){
        	clubMore = View.inflate(parentActivity, R.layout.club_setting_more, null);
        	((IActivityLayout)parentActivity).addActivityView(clubMore);
        	clubMore.setOnClickListener(this);
        }
    }


    /**
     * Sets the tab's unread mark from the level-two unread count kept by RedPointManagement;
     * exceptions are only printed.
     */
    @Override
    public  void hasNews(String partId) {
        try {
            mPluginScrollView.hasNew(partId, RedPointManagement.getInstance().getNoReadByLevelTwo(partId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads from the local cache first and falls back to the network, using the paper id of this
     * fragment.
     */
    public void initData() {
        getData(getDefaultPaperId());
    }




    protected void startSetting() {
        Intent intent = new Intent(parentActivity, SettingActivity.class);
        startActivity(intent);
    }

    /**
     * 初始化mainAdapter
     */
    private void initMainAdapter() {
        List<PartDTO> parts = partListDTO.getPartList();
        if (turnViewPagerAdapter == null) {
            turnViewPagerAdapter = new NewHomeViewPagerAdapter(parts, parentActivity, defaultPaperId);
        }
        turnViewPagerAdapter.setParts(parts);
        if (parts != null && parts.size() != 0) {
            mPluginScrollView.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.VISIBLE);
            showContentLoadSuccess();
            turnViewPagerAdapter.setViewId(R.layout.home_main_pager_forum);
            // Registers this fragment with the adapter through ILoadProNextPartInfo, which
            // provides loadPart.
            turnViewPagerAdapter.setLoadInfo(this);
            turnViewPage.setAdapter(turnViewPagerAdapter);
            // 用于保存speufic页面跳转信息返回的页面切换的信息。
            if (currentIndexDto != null && partListDTO.getPartList().size() > currentIndexDto.getCurrenIndex()) {
                // 首先获取当前的位置。
                PartDTO partDTO = partListDTO.getPartList().get(currentIndexDto.getCurrenIndex());
                if (currentIndexDto.getPartDTO() != null && partDTO.getPartId().equals(currentIndexDto.getPartDTO().getPartId())) {
                    // 如果服务器上该位置的版面的topId 与存储的相同。
                    currentIndex = currentIndexDto.getCurrenIndex();
                }
            }

            // The tab strip takes a list of name and id pairs built from the parts, in the same
            // order as the pager pages.
            List<ReturnPartDTO> dtos = new ArrayList<ReturnPartDTO>();
            for (PartDTO partDTO : parts) {
                ReturnPartDTO dto = new ReturnPartDTO();
                dto.setPartName(partDTO.getPartName());
                dto.setPartId(partDTO.getPartId());
                dtos.add(dto);
            }
            mPluginScrollView.setTestList(dtos);
            mPluginScrollView.setViewPager(turnViewPage);
            // A single part with an empty name is shown without the tab strip.
            if (partListDTO.getPartList().size() == 1) {
                PartDTO dto = partListDTO.getPartList().get(0);
                if (dto.getPartName().equals("")) {
                    mPluginScrollView.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                } else {
                    linearLayout.setVisibility(View.VISIBLE);
                    mPluginScrollView.setVisibility(View.VISIBLE);
                }
            } else {
                linearLayout.setVisibility(View.VISIBLE);
                mPluginScrollView.setVisibility(View.VISIBLE);
            }
            // Index 0 is the strip's starting selection, so only a restored non-zero index needs
            // to be marked.
            if(currentIndex > 0){
                mPluginScrollView.buttonSelected(currentIndex);
            }
            // The listener is created once and forwards page selection to doTaskOnPageSelected.
            if (turnViewPagerListener == null) {
                turnViewPagerListener = new MainViewPagerLisener();
            }
            turnViewPagerListener.setDoTask(this);
            turnViewPage.setOnPageChangeListener(turnViewPagerListener);
            turnViewPage.setCurrentItem(currentIndex);
        } else {
            mPluginScrollView.setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);
            showContentLoadFail();
        }
    }

    /**
     * 初始化主ViewPager的adapter和监听方法
     *
     * @param parts
     */
    public void initMainAdapterOrListener(List<PartDTO> parts) {
        List<PartDTO> newParts = new ArrayList<PartDTO>();
        newParts.clear();
        newParts.addAll(parts);
        List<ReturnPartDTO> dtos = new ArrayList<ReturnPartDTO>();
        for (PartDTO mPart : newParts) {
            ReturnPartDTO dto = new ReturnPartDTO();
            dto.setPartName(mPart.getPartName());
            dto.setPartId(mPart.getPartId());
            dtos.add(dto);
        }
        mPluginScrollView.setTestList(dtos);

        if (currentIndex < 0) {
            currentIndex = 0;
        }
        if (currentIndex >= dtos.size()) {
            currentIndex = dtos.size() - 1;
            if (currentIndex < 0) {
                currentIndex = 0;
            }
        }
        mPluginScrollView.buttonSelected(currentIndex);
    }

    /**
     * Wires the page's back-to-top button and scroll handling; the button is visible only while
     * the first visible item is past position 0.
     */
    private void newsListViewSetScrollListener(final ListView newsListView, ImageView turnTop) {
        turnTop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                newsListView.setSelection(0);
            }
        });
        newsListView.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any scroll state change closes the share panel.
                hideShareLayout();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The first scroll past the top while the hot spot is visible posts COLUMNGONE
                // once and clears the hot-spot flag so it is not posted again.
                if (!Configure.isHeaderRefreshBoolean && firstVisibleItem > 0 && Configure.hotSpotVisible) {
                    handler.sendEmptyMessage(COLUMNGONE);
                    Configure.hotSpotVisible = false;
                }

                if (firstVisibleItem > 0) {// 列表滚动后显示回到顶部按钮
                    // Configure.isQieHuan makes this reset of the shared flags happen only once
                    // until something else clears it.
                    if (!Configure.isQieHuan) {
                        Configure.isHeaderRefreshBoolean = false;
                        Configure.hotSpotVisible = true;
                        Configure.isQieHuan = true;
                    }
                    turnTop.setVisibility(View.VISIBLE);
                } else {
                    turnTop.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Routes both pull directions of the page to this fragment, so onHeaderRefresh and
     * onFooterRefresh know which page to act on through currentIndex.
     */
    private void initPullToRefreshTask(PullToRefreshView mPullToRefreshView) {
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
    }

    private String getDefaultPaperId() {
        return defaultPaperId;
    }

    /**
     * 本地获取缓存数据
     */
    private void getData(String defaultPaperId) {
        partListDTO = PartListDBHelper.getInstance().getPartListDTO(defaultPaperId, lbsCode);
        if (partListDTO != null && partListDTO.getPartList() != null && partListDTO.getPartList().size() != 0) {
            needRefresh = true;
            initMainAdapter();
        } else { // 首次进入
            getFirstPage();
        }
    }

    private LinearLayout linearLayout;
    private View clubMore;

    /**
     * Finds the shared views; netnotdate retries the first page fetch, and showContentLoadFail
     * later gives it a new listener.
     */
    private void initViewById(View view) {
        mPluginScrollView = (PluginScrollViewNew) view.findViewById(R.id.horizontalScrollView);

        linearLayout = (LinearLayout) view.findViewById(R.id.linearlayout);
        netnotdate = (LinearLayout) view.findViewById(R.id.netnotdate);
        turnViewPage = (ChildViewPager) view.findViewById(R.id.mainViewPager);
        netnotdate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getFirstPage();
            }
        });

        contributor = (Button) view.findViewById(R.id.contributor);
        contributor.setOnClickListener(contributorListener);
    }

    /**
     * A logged-out user goes to the login screen first, and publishing starts only from the login
     * success callback; a logged-in user publishes directly.
     */
    View.OnClickListener contributorListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!ILoginService.getIntance().isUserLogin()) {
                LoginActivity.startLoginForResult(getActivity(), START_PUBLISH_ACTIVITY, new ILoginSuccess() {

                    @Override
                    public void success() {
                        startPublishActivity();
                    }
                });
            } else {
                startPublishActivity();
            }
        }
    };
    boolean IsContributor;
    private Button contributor;
    private int flag;
    private String squareId;
    private String squareName;
    private String assocationId;
    /**
     * Starts from a default part id and the fragment's partType, and replaces both with the id and
     * order status of the part at currentIndex when parts exist.
     */
    protected void startPublishActivity() {
        String partId = "00000000-0000-0000-0000-000000000000";
        int lvtwopartType = partType;
        if (partListDTO != null && partListDTO.getPartList() != null && partListDTO.getPartList().size() > 0) {
            partId = partListDTO.getPartList().get(currentIndex).getPartId();
            lvtwopartType = partListDTO.getPartList().get(currentIndex).getOrderStatus();
        }

        // Nothing is started, and nothing is collected, when the publish component is missing.
        if (mStartPublishActivity != null) {
			DataCollectManager.collectData("0x0004", "0x0011", partId);
            mStartPublishActivity.startPublishActivity(parentActivity, AppSystem.getInstance().getAppId(), defaultPaperId, partId, lvtwopartType);
        }
    }

    /**
     * 异步方式获取版面列表信息
     */
    private void getFirstPage() {
        concurrenceExcutor.appendTask(new GetFirstPage());
    }

    /**
     * 异步方式获取版面下新闻的作者信息
     */
    private void getAuthorData(PartDTO part, List<ReturnNewsDTO> authorList) {
        GetForumAuthorInfoTask forumAuthorTask = new GetForumAuthorInfoTask(parentActivity, part, authorList);
        forumAuthorTask.setCallback(new IGetForumAuthorCallback() {

            @Override
            public void getForumAuthorInfo() {
                ForumDataAdapter ForumDataAdapter;
                List<PartDTO> partList = partListDTO.getPartList();
                if (partList != null) {
                    for (int i = 0; i < partList.size(); i++) {
                        View view = turnViewPagerAdapter.getView(i);
                        try {
                            ForumDataAdapter = (ForumDataAdapter) ((ListView) view.findViewById(R.id.home_main_pager_newslistview)).getAdapter();
                            ForumDataAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        });
        concurrenceExcutor.appendTask(forumAuthorTask);
    }

    @Override
    public void onResume() {
        super.onResume();
		DataCollectManager.collectDataEntrancePager("0x0004");
    }

    /**
     * Clears the dot implementation on the application and closes the share panel before leaving.
     */
    @Override
    public void onPause() {
        super.onPause();
        ((NewsApplication) parentActivity.getApplication()).setDotImpl(null);
        hideShareLayout();
		DataCollectManager.collectDataExitPager("0x0004");
    }

    /**
     * Request code 15 is handled for any result code as long as data is present; a missing "count"
     * extra gives -1, which notifyForumDataWithComment turns into an increment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_GO_TO_NEWS_CONTENT && resultCode == Activity.RESULT_OK) {
            notifyListData(data);
        }
        if(requestCode == 15 && data != null){
        	String newsId = data.getStringExtra("newsId");
        	String partId = data.getStringExtra("partId");
        	int count = data.getIntExtra("count" , -1);
            // The guard only checks that currentIndex is inside the part list, because an empty
            // partId is replaced by the part at currentIndex.
            if (partListDTO != null && partListDTO.getPartList() != null && partListDTO.getPartList().size() > currentIndex) {
		        notifyForumDataWithComment(newsId, partId,count);
            }
        }
    }

    /**
     * Applies the detail screen's result to the current page: the item at "newsPosition" is
     * updated only when its id matches "newsID"; a count above 0 becomes its praise count,
     * otherwise the item is removed.
     */
    private void notifyListData(Intent data) {
        if (turnViewPage != null && turnViewPage.getAdapter() != null) {
            NewViewPagerAdapter mainPagerAdapter = (NewViewPagerAdapter) turnViewPage.getAdapter();
            View currentView = mainPagerAdapter.getView(currentIndex);
            if (currentView != null) {
                ListView listview = (ListView) currentView.findViewById(R.id.home_main_pager_newslistview);
                if (data != null && data.getExtras() != null) {
                    String newsId = data.getStringExtra("newsID");
                    int newsPosition = data.getExtras().getInt("newsPosition");
                    int count = data.getExtras().getInt("count");
                    if (newsId == null) {
                        return;
                    }
                    List<ReturnNewsDTO> dtos = ((ForumDataAdapter) listview.getAdapter()).getList();
                    if (dtos != null) {
                        ReturnNewsDTO dto = dtos.get(newsPosition);
                        if (dto.getNewsId().equalsIgnoreCase(newsId)) {
                            if (count > 0) {
                                dto.setPraisesCount(count);
                            } else {
                                dtos.remove(newsPosition);
                            }
                        }
                    }
                }

                // After a removal the page switches to the no-data view when the adapter is empty,
                // or when its only item is itself a List. Example: removing the last item gives
                // count 0 and the empty view.
                if (listview.getAdapter() != null) {
                    int count = listview.getAdapter().getCount();
                    if (count == 0) {
                        refreshListNullNews(currentView, listview);
                    } else if (count == 1 && listview.getAdapter().getItem(0) instanceof List<?>) {
                        refreshListNullNews(currentView, listview);
                    }
                    ((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Shows the no-data view for the page, hides its list and pull view, and lets a tap on the
     * no-data view retry with RefreshDataClickListener.
     */
    protected void refreshListNullNews(View currentView, ListView listview) {
        LinearLayout ll_partnodata = (LinearLayout) currentView.findViewById(R.id.ll_partnodata);
        ll_partnodata.setVisibility(View.VISIBLE);
        listview.setVisibility(View.GONE);
        PullToRefreshView mPullToRefreshView = (PullToRefreshView) currentView.findViewById(R.id.home_main_pull_refresh_view);
        if (mPullToRefreshView != null) {
            mPullToRefreshView.setVisibility(View.GONE);
        }
        ll_partnodata.setOnClickListener(new RefreshDataClickListener(currentIndex, currentView));
    }

    protected void setFullScreen() {
        parentActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Removes the full-screen flag from the window attributes and also clears the no-limits layout
     * flag.
     */
    protected void quitFullScreen() {
        WindowManager.LayoutParams attrs = parentActivity.getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        parentActivity.getWindow().setAttributes(attrs);
        parentActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * Entry point from the pager adapter and from changeData. It ends any pending pull, hides the
     * list until data arrives, shows the contributor button only for contributor parts when
     * publishing is available, then starts the page load and marks the page as loaded.
     */
    @Override
    public void loadPart(int position, View view) {
        try {
            PullToRefreshView pullView = (PullToRefreshView) view.findViewById(R.id.home_main_pull_refresh_view);
            if (pullView != null) {
                pullView.onFooterRefreshComplete();
                pullView.onHeaderRefreshComplete();
            }
            ListView listView = (ListView) view.findViewById(R.id.home_main_pager_newslistview);
            if (listView != null) {
                listView.setVisibility(View.INVISIBLE);
            }
            View contributor = view.findViewById(R.id.contributor);
            if (partListDTO.getPartList().get(position).isContributor() && mStartPublishActivity != null) {
                contributor.setVisibility(View.VISIBLE);
            } else {
                contributor.setVisibility(View.GONE);
            }
            contributor.setOnClickListener(contributorListener);
            view.findViewById(R.id.vpItemLoadingImg).startAnimation(AnimationUtils.loadAnimation(AppSystem.getInstance().getContext(), R.anim.loading_anim));
            loadPartInfo(position, view);
            // Marking the page loaded stops changeData from starting a second load for the same
            // position.
            turnViewPagerAdapter.setLoadedMap(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores currentIndex and the overlay on the page view as tags, then loads the part in the
     * background with a RefreshPartTask whose hooks are overridden below.
     */
    private void loadPartInfo(final int position, View view) {
        view.setTag(currentIndex);
        view.setTag(R.id.InLoading_ll, loading);

        if (position == 0 && firstIn) {
            loading_ing(loading);
            firstIn = false;
        }
        // The anonymous task decides whether the network is needed and feeds its result into the
        // fragment's doTaskSuccess.
        RefreshPartTask task = new RefreshPartTask(parentActivity, position, partListDTO.getPartList(), view, null, defaultPaperId, lbsCode) {
            boolean getNetData = false;

            @Override
            protected boolean getNetData() {
                String partId = part.getPartId();
                // 当前版面无新闻时先读数据库，数据库中也没有才访问网络
                getNetData = !LoadMoreNewsTask.partHasNews(part);
                if (getNetData) {
                    PartDTO tempPart = PartListDBHelper.getInstance().getPartDTO(partId, lbsCode);
                    getNetData = !LoadMoreNewsTask.partHasNews(tempPart);
                    if (!getNetData) { // 如果数据库中有数据
                        int indexId = getPartIndex(partId, parts);
                        parts.remove(indexId);
						tempParts.remove(indexId);
                        parts.add(indexId, tempPart);
						tempParts.add(indexId, tempPart);
                    }
                }
                return getNetData;
            }

            @Override
            protected void doTaskSuccess(List<PartDTO> preParts, List<PartDTO> newParts, int position, boolean hasMessage, boolean hasChangePart, List<ReturnNewsDTO> editList) {
                if (newParts != null && newParts.size() > 0)
                    partListDTO.getPartList().set(this.position, newParts.get(this.position));
                ForumFragment.this.doTaskSuccess(partListDTO.getPartList(), partListDTO.getPartList(), this.position, false, hasChangePart, editList);
                // For a part served from cache, or for page 0, the first result on the current
                // page starts one header refresh while needRefresh is set, so cached data is
                // followed by fresh data.
                if (!getNetData || position == 0) {
                    if (newParts != null && !newParts.isEmpty() && turnViewPagerAdapter != null) {
                        if (position == 0) {
                            turnViewPagerAdapter.setFirst(true);
                        }
                        View mView = turnViewPagerAdapter.getView(position);
                        if (mView != null && needRefresh) {
                            if (position == currentIndex) {
                                PullToRefreshView refreshView = (PullToRefreshView) mView.findViewById(R.id.home_main_pull_refresh_view);
                                initPullToRefreshTask(refreshView);
                                refreshView.headerRefreshing();
                                needRefresh = false;
                            }
                        }
                    }
                }
            }
        };
        concurrenceExcutor.appendTask(task);
    }

	/**
	 * Records the page, marks its tab, and schedules changeData 500 ms later while cancelling the
	 * previous pending switch. Example: swiping 1, 2, 3 within 500 ms removes the messages for 1
	 * and 2, so only page 3 is loaded.
	 */
	@Override
	public void doTaskOnPageSelected(int position) {
		currentIndex = position;
		// Page selection is reported for indexes above 0 only.
		if (partListDTO != null && partListDTO.getPartList()!= null && partListDTO.getPartList().size() > currentIndex && currentIndex > 0) {
			PartDTO dto = partListDTO.getPartList().get(currentIndex);
			DataCollectManager.collectData("0x0004", "0x0009", dto == null ? null : dto.getPartId());
		}
		mPluginScrollView.buttonSelected(position);
		handlerPager.removeMessages(lastId);
		handlerPager.sendEmptyMessageDelayed(position, 500);
		lastId = position;
		hideShareLayout();
	}

    /**
     * Loads the page when it has not been loaded, then starts a header refresh when its tab
     * carries an unread mark.
     */
    private void changeData(int position) {
        if (turnViewPagerAdapter.getLoadMap(position) == null
                || !turnViewPagerAdapter.getLoadMap(position)) {
            loadPart(position, turnViewPagerAdapter.getView(position));
        }

        // Uses currentIndex, which doTaskOnPageSelected set to the same position just before this
        // delayed call.
        View view = ((NewViewPagerAdapter) turnViewPage.getAdapter()).getView(currentIndex);
        if (view != null) {
            newsListView = (ListView) view.findViewById(R.id.home_main_pager_newslistview);
            if (mPluginScrollView.hasNew(position)) {
                PullToRefreshView pullView = (PullToRefreshView) view.findViewById(R.id.home_main_pull_refresh_view);
                initPullToRefreshTask(pullView);
                pullView.headerRefreshing();
            }
        }
        if (parentActivity != null) {
            changeScrollStateChanged();
        }
        tempList.clear();
    }

    /**
     * Drops the saved position so a later return starts fresh, then checks for pending uploads.
     */
    @Override
    public void fragmentExit() {
        super.fragmentExit();
        currentIndexDto = null;
        exit();
    }

    /**
     * Only when uploads are queued is a dialog shown; the left button cancels all uploads and the
     * right button just closes the dialog.
     */
    private void exit() {
        if (UpLoadService.getInstance().getTaskSize() > 0) {
            final NewsDialog uploadDialog = new NewsDialog(parentActivity, getString(R.string.close_should_interupt_), true);
            uploadDialog.setLeftMsg(getString(R.string.sure));
            uploadDialog.setRightMsg(getString(R.string.cancel));
            uploadDialog.setLeftButtonOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    uploadDialog.dismiss();
                    UpLoadService.getInstance().cancelAll();
                }
            });
            uploadDialog.setRightButtonOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    uploadDialog.dismiss();
                }
            });
            uploadDialog.show();
        }
    }

    /**
     * Without a network it only shows a toast and ends the pull. Otherwise it shows the part's
     * previous refresh time, stores now as the new one, clears the part's red point and starts
     * RefreshNewTask.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        if (!NetworkUtils.isNetworkAvailable(AppSystem.getInstance().getContext())) {
            BaseToastV.getInstance(AppSystem.getInstance().getContext()).showToastShort("当前网络连接不可用");
            view.onHeaderRefreshComplete();
        } else {
            View mView = turnViewPagerAdapter.getView(currentIndex);
            // If the part id cannot be read the id stays empty, and the red-point and tab updates
            // still run with that empty id.
            String partid = "";
            try {
                partid = partListDTO.getPartList().get(currentIndex).getPartId();
                String refreshDate = DateUtils.setCommentReplyTime_NoYear(HomeSharedPrefreshUtil.getInstance().getColumnRefreshTime(partid), false);
                HomeSharedPrefreshUtil.getInstance().setColumnRefreshTime(new Date(), partid);
                view.setLastUpdated(refreshDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
            RedPointManagement.getInstance().removeState(partid);
            concurrenceExcutor.appendTask(new RefreshNewTask(parentActivity, currentIndex, partListDTO.getPartList(), mView, view, lbsCode));
            mPluginScrollView.hasNew(partid, 0);
        }

    }

    /**
     * partUpRefresh makes doTaskSuccess keep the current adapter and scroll position; a failure to
     * start the task is swallowed.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        partUpRefresh = true;
        try {
            View mView = turnViewPagerAdapter.getView(currentIndex);
            concurrenceExcutor.appendTask(new LoadMoreTask(parentActivity, currentIndex, partListDTO.getPartList(), mView, view, lbsCode));
        } catch (Exception e) {

        }
    }

    /**
     * Shared end point of all page tasks: position is the page that finished. It first applies a
     * changed part list, then binds that page's list, adapter, pull view and empty state.
     */
    private void doTaskSuccess(List<PartDTO> preParts, List<PartDTO> parts, int position, boolean hasMessage, boolean hasChangePart, List<ReturnNewsDTO> editList) {
        PartDTO currentPart = null;
        // Default id used when position is outside preParts; it then matches no part in the
        // remapping below, and the position falls back to 0.
        String currentPartId = "00000000-0000-0000-0000-000000000000";
        if (preParts != null && position < preParts.size()) {
            currentPart = preParts.get(position);
            currentPartId = currentPart.getPartId();
        }
        // 版面列表有变化时重新设置viewpager
        if (hasChangePart && currentIndex < preParts.size() && turnViewPagerAdapter != null) {
            final String selectedId = preParts.get(currentIndex).getPartId();
            int index = LoadMoreNewsTask.getPartIndex(selectedId, parts);
            if (index < 0) {
                index = 0;
            }
            turnViewPagerAdapter.setParts(parts);
            partListDTO.setPartList(parts);
            // The new part list is stored in the cache before the pager is reset to it.
            PartListDBHelper.getInstance().insertPartList(partListDTO);
            currentIndex = index;
            position = LoadMoreNewsTask.getPartIndex(currentPartId, parts);
            if (position == -1 && parts.size() > 0) {
                position = 0;
            }
            turnViewPagerAdapter.resetData(turnViewPage, index);
            turnViewPagerAdapter.notifyDataSetChanged();
            turnViewPage.setCurrentItem(currentIndex);
            // A page switch is scheduled for the new index, as in doTaskOnPageSelected, so the
            // reset page gets loaded.
            handlerPager.removeMessages(lastId);
            handlerPager.sendEmptyMessageDelayed(currentIndex, 500);
            lastId = currentIndex;
        }
        if (parts != null && parts.size() != 0) {
            turnViewPage.setVisibility(View.VISIBLE);
            if (parts.size() == 1 && parts.get(0).getPartName().equals("")) {
                linearLayout.setVisibility(View.GONE);
                mPluginScrollView.setVisibility(View.GONE);
            } else {
                linearLayout.setVisibility(View.VISIBLE);
                mPluginScrollView.setVisibility(View.VISIBLE);
            }
            initMainAdapterOrListener(parts);
            PartDTO partDTO2 = parts.get(position);
            View view1 = turnViewPagerAdapter.getView(position);
            if (view1 != null) {
                newsListView = (ListView) view1.findViewById(R.id.home_main_pager_newslistview);
                PullToRefreshView mPullToRefreshView = (PullToRefreshView) view1.findViewById(R.id.home_main_pull_refresh_view);
                ImageView turnTop = (ImageView) view1.findViewById(R.id.huitop);
                mPullToRefreshView.setTag(newsListView);
                initPullToRefreshTask(mPullToRefreshView);

                // Reuses the adapter already on the list, so a load-more keeps its state, and
                // creates one only for a list that has none yet.
                ForumDataAdapter = (ForumDataAdapter) newsListView.getAdapter();
                if (ForumDataAdapter == null) {
                    ForumDataAdapter = new ForumDataAdapter(parentActivity, this);
                }
                // The share callback closes a visible panel; otherwise it builds the panel again
                // and shows it only if initShareView produced one.
                ForumDataAdapter.setShareCallback(new ForumShareImpl(parentActivity) {
                    @Override
                    protected void showShareLayout() {
                        super.showShareLayout();
                        if (shareView != null && ((RelativeLayout) shareView).getVisibility() == View.VISIBLE) {
                            ((RelativeLayout) shareView).setVisibility(View.GONE);
                        } else {
                            shareView = null;
                            initShareView();
                            if (shareView != null) {
                                setView(shareView);
                                ForumFragment.this.showShareLayout();
                            }
                        }

                    }

                    @Override
                    protected void dismissShareLayout() {
                        super.dismissShareLayout();
                        hideShareLayout();
                    }
                });
                // The adapter takes its rows from the finished part.
                ForumDataAdapter.setDataList(partDTO2);

                // setAdapter would jump the list back to the top, so after a load-more only a
                // redraw is requested.
                if (partUpRefresh) {
                    ForumDataAdapter.notifyDataSetChanged();
                    partUpRefresh = !partUpRefresh;
                } else {
                    newsListView.setAdapter(ForumDataAdapter);
                }

				getAuthorData(partDTO2, editList);
                // The saved list position is restored only when the part at position has the saved
                // id and the adapter has more rows than that position.
                if (currentIndexDto != null && partListDTO != null && partListDTO .getPartList() != null && !partListDTO.getPartList().isEmpty()
                        && (partListDTO.getPartList().size() > currentIndexDto.getCurrenIndex())) {
                    PartDTO partDTO = partListDTO.getPartList().get(position);
                    if (currentIndexDto.getPartDTO() != null && partDTO.getPartId().equals(currentIndexDto.getPartDTO().getPartId())) {
                        if (ForumDataAdapter.getCount() > currentIndexDto.getCurrenPostion()) {
                            newsListView.setSelection(currentIndexDto.getCurrenPostion());
                        }
                    }
                }
                if (homeClick) {
                    homeClick = false;
                }
                LinearLayout ll_partnodata = (LinearLayout) view1.findViewById(R.id.ll_partnodata);
                // A part with news shows the list with scroll and click handling; a part without
                // news shows the no-data view with a retry listener.
                if (partDTO2 != null && partDTO2.getDefaultNews() != null && partDTO2.getDefaultNews().size() != 0) {
                    mPullToRefreshView.setVisibility(View.VISIBLE);
                    ll_partnodata.setVisibility(View.GONE);
                    newsListView.setVisibility(View.VISIBLE);
                    newsListViewSetScrollListener(newsListView, turnTop);
					loading_finish(loading);

                    newsListView.setOnItemClickListener(new OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position2, long id) {
                            // The news item is looked up in the part's news by the clicked
                            // position, and LimitReadManager decides whether and how the news
                            // opens.
                            if (onItemClick) {
                                onItemClick = false;
                                try {
                                    ReturnNewsDTO returnNewsDTO = partDTO2.getDefaultNews().get(position2);


                                    LimitReadManager limitReadManager = new LimitReadManager(parentActivity);
                                    limitReadManager.setClickPosition(position2);
                                    final NewsLimitReadCallbackImpl callback = new NewsLimitReadCallbackImpl(ForumFragment.this);
                                    limitReadManager.setNewsLimitReadCallback(callback);
                                    limitReadManager.clickToReadNews(returnNewsDTO , partDTO2);

                                    ForumDataAdapter.notifyDataSetChanged();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                onItemClick = !onItemClick;
                            }
                        }
                    });
                } else { // 版面无新闻
					loading_finish(loading);
                    ll_partnodata.setVisibility(View.VISIBLE);
                    newsListView.setVisibility(View.GONE);
                    ll_partnodata.setOnClickListener(new RefreshDataClickListener(position, view1));
                    mPullToRefreshView.setVisibility(View.GONE);
                }
            }
        } else {
            turnViewPage.setVisibility(View.GONE);
            mPluginScrollView.setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);
            showContentLoadFail();
        }
    }

    /**
     * Shows the current page's no-data view, or hides the pager if that page has no view, and
     * clears the paper's red point.
     */
    private void showContentLoadFail() {
        if (turnViewPagerAdapter != null) {
            View mView = turnViewPagerAdapter.getView(currentIndex);
            if (mView != null) {
                mView.findViewById(R.id.ll_partnodata).setVisibility(View.VISIBLE);
            } else {
                turnViewPage.setVisibility(View.GONE);
            }
        }
        RedPointManagement.getInstance().removeStateByOne(defaultPaperId);
        // When there are no parts at all the network-retry view is shown, with the contributor
        // button if publishing is allowed; tapping it restores the normal views and fetches the
        // first page again.
        if (netnotdate != null && (partListDTO == null || partListDTO.getPartList() == null || partListDTO.getPartList().size() == 0)) {
            netnotdate.setVisibility(View.VISIBLE);
            if(IsContributor && mStartPublishActivity != null)
                contributor.setVisibility(View.VISIBLE);
            netnotdate.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    showContentLoadSuccess();
                    getFirstPage();
                }
            });
        }
    }

    /**
     * Hides the failure views and the fragment-level contributor button; the pager is made visible
     * only once its adapter exists.
     */
    private void showContentLoadSuccess() {
        if (turnViewPagerAdapter != null) {
            View mView = turnViewPagerAdapter.getView(currentIndex);
            if (mView != null) {
                mView.findViewById(R.id.ll_partnodata).setVisibility(View.GONE);
            }
            if (netnotdate != null) {
                netnotdate.setVisibility(View.GONE);
            }
            turnViewPage.setVisibility(View.VISIBLE);
        } else if (netnotdate != null) {
            netnotdate.setVisibility(View.GONE);
        }
        contributor.setVisibility(View.GONE);
    }

    /**
     * Load-more task for the current page; the base class result is handed on to the fragment's
     * doTaskSuccess.
     */
    private class LoadMoreTask extends LoadMoreNewsTask {
        public LoadMoreTask(Context activity, int i, List<PartDTO> parts, View mView, PullToRefreshView mPullToRefreshView, String lbsCode) {
            super(activity, i, parts, mView, mPullToRefreshView, ForumFragment.this.defaultPaperId, lbsCode);
        }

        @Override
        protected void rearrangeHotsNews(PartDTO part, List<HotSpotNewsDTO> newHots) {

        }

        @Override
        protected void doTaskSuccess(List<PartDTO> preParts, List<PartDTO> parts, int position, boolean hasMessage, boolean hasChangePart, List<ReturnNewsDTO> editList) {

            super.doTaskSuccess(preParts, parts, position, hasMessage, hasChangePart, editList);
            ForumFragment.this.doTaskSuccess(preParts, parts, position, hasMessage, hasChangePart, editList);
        }

        /**
         * "no_net" gets a network message and every other error a generic one, each as a short
         * toast.
         */
        public void fail(String errorMessage) {
            super.fail(errorMessage);
            String failMsg ;
            if ("no_net".equalsIgnoreCase(errorMessage)) {
                failMsg =  "网络连接失败，请检查网络";
            } else {
            	failMsg =  "获取数据失败";
            }
            Toast.makeText(parentActivity, failMsg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 刷新当前
     *
     */
    private class RefreshNewTask extends RefreshPartTask {
        public RefreshNewTask(Context activity, int i, List<PartDTO> parts, View mView, PullToRefreshView mPullToRefreshView, String lbsCode) {
            super(activity, i, parts, mView, mPullToRefreshView, ForumFragment.this.defaultPaperId, lbsCode);
        }

        @Override
        protected void rearrangeHotsNews(PartDTO part, List<HotSpotNewsDTO> newHots) {

        }

        @Override
        protected void doTaskSuccess(List<PartDTO> preParts, List<PartDTO> parts, int position, boolean hasMessage, boolean hasChangePart, List<ReturnNewsDTO> editList) {
        	// The refreshed part is copied into partListDTO at its position before the shared
        	// handling, so later page switches see the new news.
        	if (parts != null && parts.size() > 0)
        		partListDTO.getPartList().set(position, parts.get(position));

		    ForumFragment.this.setTwoLevelNotFirstIn(parts, position);

        	homeClick = false; 
        	ForumFragment.this.doTaskSuccess(preParts, parts, position, hasMessage, hasChangePart, editList);
        	// After a manual refresh the saved position no longer applies, so it is dropped.
        	currentIndexDto = null;
        }

        public void fail(String errorMessage) {
            super.fail(errorMessage);
            String failMsg ;
            if ("no_net".equalsIgnoreCase(errorMessage)) {
                failMsg =  "网络连接失败，请检查网络";
            } else {
            	failMsg =  "获取数据失败";
            }
            Toast.makeText(parentActivity, failMsg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Retry handler for a page's no-data view: it restores the normal views and starts the pull
     * view's header refresh, then shows the page spinner when a network is available or keeps the
     * no-data view otherwise.
     */
    private class RefreshDataClickListener implements OnClickListener {
        private int position;
        private View view;

        public RefreshDataClickListener(int position, View view) {
            this.position = position;
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            view.setTag(currentIndex);
            view.setTag(R.id.InLoading_ll,loading);
			showContentLoadSuccess();
            if (turnViewPagerAdapter != null) {
                View mView = turnViewPagerAdapter.getView(position);
                if (mView != null) {
                    PullToRefreshView mPullToRefreshView = (PullToRefreshView) mView.findViewById(R.id.home_main_pull_refresh_view);
                    mPullToRefreshView.headerRefreshing();
                    if (NetworkUtils.isNetworkAvailable(AppSystem.getInstance().getContext())) {
                        mView.findViewById(R.id.vpItemLoading).setVisibility(View.VISIBLE);
                        mView.findViewById(R.id.vpItemLoadingImg).startAnimation(AnimationUtils.loadAnimation(AppSystem.getInstance().getContext(), R.anim.loading_anim));
                    } else {
                        mView.findViewById(R.id.ll_partnodata).setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Removes the comment listener added in onCreateView and resets the rotating ad state.
     */
    @Override
    public void onDestroy() {
        HomeSharedPrefreshUtil.getInstance().resetTurnAD();
        ForumSendCommentListenerManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    // 切换到第一个版面时清除保存的位置信息
    private void changeScrollStateChanged() {
            // Only the first page clears the saved position.
            if (currentIndex == 0) {
                currentIndexDto = null;
            }
    }

    @Override
    public void doTaskonPageScrollStateChanged(int position) {
        // A value of 1 clears the adapter's recycled views.
        if (position == 1) {
            turnViewPagerAdapter.setClearRecycle();
        }
    }

    /**
     * Builds a snapshot of the current part and the list's first visible row, which
     * initMainAdapter and doTaskSuccess later use to restore the view; it returns null when there
     * are no parts.
     */
    @Override
    public PartCurrentIndexDto getCurrentPart() {
        PartCurrentIndexDto partCurrentIndexDto = null;
        if (currentIndex >= 0 && partListDTO != null && partListDTO .getPartList() != null && !partListDTO.getPartList().isEmpty()) {
            partCurrentIndexDto = new PartCurrentIndexDto();
            partCurrentIndexDto.setCurrenIndex(currentIndex);
            partCurrentIndexDto.setPartDTO(partListDTO.getPartList().get(currentIndex));
            View view1 = turnViewPagerAdapter.getView(currentIndex);
            if (view1 != null) {
                ListView listView = (ListView) view1.findViewById(R.id.home_main_pager_newslistview);
                partCurrentIndexDto.setCurrenPostion(listView.getFirstVisiblePosition());
            }
        }
        return partCurrentIndexDto;
    }

    @Override
    public void onKeyUp(int keyCode, KeyEvent event) {
    }

    @Override
    public void setMenuIconDot(int dotCount) {
    }

    /**
     * A comment sent from elsewhere adds one to that news item's comment count.
     */
    @Override
    public void sendCommentSuccess(String newsId, String partId) {
        notifyForumDataWithComment(newsId, partId);
    }

    /**
     * An empty partId means the part at currentIndex. The first part with a matching id is
     * searched for the news, and that news gets the new count (-1 means add one), is saved to the
     * cache and its page list is redrawn. Example: count -1 with 4 comments gives 5, count 7 gives
     * 7.
     */
    private void notifyForumDataWithComment(String newsId, String partId,int count) {
        List<PartDTO> partList = partListDTO.getPartList();

        if (partList != null) {
        	
            if (TextUtils.isEmpty(partId)) {
                partId = partList.get(this.currentIndex).getPartId();
            }
            for (int i = 0; i < partList.size(); i++) {
                if (partList.get(i).getPartId().equalsIgnoreCase(partId)) {
                	
                    PartDTO part = partList.get(i);
                    View view = turnViewPagerAdapter.getView(i);
                    List<ReturnNewsDTO> defaultNews = part.getDefaultNews();
                    if (null != defaultNews) {
                        for (int j = 0; j < defaultNews.size(); j++) {
                            ReturnNewsDTO returnNewsDTO = defaultNews.get(j);
                            if (returnNewsDTO.getNewsId().equalsIgnoreCase(newsId)) {
                            	returnNewsDTO.setCommentCount(count==-1? (returnNewsDTO.getCommentCount() + 1):count);
                                PartListDBHelper.getInstance().updateNews(returnNewsDTO);
                                try {
                                    ListView lv = (ListView) view .findViewById(R.id.home_main_pager_newslistview);
                                    ForumDataAdapter fd = (ForumDataAdapter) lv.getAdapter();
                                    fd.notifyDataSetChanged();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            }
                        }

                    }
                    break;
                }
            }
        }
    }
    
    private void notifyForumDataWithComment(String newsId, String partId) {
    	notifyForumDataWithComment(newsId, partId,-1);
    }

    /**
     * Fetches the part list for the paper from the network, stores it and the first part's news in
     * the cache, then builds the pager on the main thread.
     */
    private class GetFirstPage extends BaseTask {
        private PartListDTO mPartListDTO;

        @Override
        public void prepareTask(Void... params) {
            super.prepareTask(params);
            loading_ing(loading);

        }

        @Override
        public void doTask() throws JHException {
            try {
                mPartListDTO = HttpRequestUtil.getPartListDTO(defaultPaperId, partType, lbsCode);
                if (mPartListDTO != null) {
                    // A returned paper id that is null, blank or the fixed all-zero id string is
                    // replaced by defaultPaperId, so the cache entry matches the lookup in
                    // getData.
                    if (mPartListDTO.getPaperId() == null || mPartListDTO.getPaperId().equalsIgnoreCase("")
                            || mPartListDTO.getPaperId().equalsIgnoreCase("00000000-0000-0000-0000-000000000000")) {
                        mPartListDTO.setPaperId(defaultPaperId);
                    }
                }
                if (mPartListDTO != null) {
                    PartListDBHelper.getInstance().insertPartList(mPartListDTO);
                    if (mPartListDTO.getPartList() != null && mPartListDTO.getPartList().size() > 0) {
                        PartDTO part = mPartListDTO.getPartList().get(0);
                        PartListDBHelper.getInstance().insertNewsIntoPart(part.getDefaultNews(), part.getPartId(), lbsCode);
                    }
                    // 仅在第一屏更新缓存版面最后修改时间
                    if (mPartListDTO.getModifyTime() != null)
                        HomeSharedPrefreshUtil.getInstance().setLastModifyTime(defaultPaperId, mPartListDTO.getModifyTime().getTime());
                }
            } catch (Exception e) {
                // Any failure, including cache writes, becomes a JHException so that fail runs
                // instead of success.
                throw new JHException();
            }
        }

        protected void finish() {
            loading_finish(loading);

        }

        /**
         * Hides the overlay and shows whatever partListDTO holds (the cached list, if any)
         * together with the failure views.
         */
        @Override
        public void fail(String errorMessage) {
            finish();
            initMainAdapter();
            showContentLoadFail();
            super.fail(errorMessage);
        }

        @Override
        public void success() {
            finish();
            // An empty PartListDTO stands in for a null result so initMainAdapter can run and show
            // the failure state.
            if (mPartListDTO == null) {
                mPartListDTO = new PartListDTO();
            }
            partListDTO = mPartListDTO;
            needRefresh = true;
            if (partListDTO.getPartList() != null && partListDTO.getPartList().size() > 0) {
                getAuthorData(partListDTO.getPartList().get(0), partListDTO.getPartList().get(0).getDefaultNews());
            }

            initMainAdapter();
            // A list without parts, or whose first part has no news, also shows the failure views.
            if (mPartListDTO != null && mPartListDTO.getPartList() != null && !mPartListDTO.getPartList().isEmpty()) {
                PartDTO partDTO = mPartListDTO.getPartList().get(0);
                if (partDTO.getDefaultNews() == null || partDTO.getDefaultNews().isEmpty()) {
                    showContentLoadFail();
                }
            } else {
                showContentLoadFail();
            }
            super.success();
        }
    }

    /**
     * Only the club "more" view reacts, and only when the club component is available; it opens
     * the club popup for this association and square.
     */
    @Override
    public void onClick(View v) {
    	 if(v == clubMore&&mStartClub!=null){
    		
    		mStartClub.showPop(parentActivity,v,assocationId,squareId,squareName);
    	 }
    	
    }
}
