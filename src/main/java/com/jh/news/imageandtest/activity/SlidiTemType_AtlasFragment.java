/*
 * Shows a newspaper's columns ("parts") as a tab strip above a ViewPager, where each page is a
 * pull-to-refresh multi-column grid of news items. When the view is created it reads the cached
 * part list for the paper and city code from PartListDBHelper, or fetches it with GetFirstPage,
 * and initMainAdapter then wires the pager adapter, the tab entries and the page listener. Pages
 * load lazily: a page selection is debounced through handlerPager, changeData calls loadPart, and
 * RefreshPartTask, RefreshNewTask or LoadMoreTask run on the shared ConcurrenceExcutor and report
 * back through orgData, which rebinds the grid or shows the empty view. currentIndex, partListDTO
 * and the adapter are shared by all these paths. A saved PartCurrentIndexDto restores the previous
 * tab and scroll offset once and is then cleared.
 */
package com.jh.news.imageandtest.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.BrateBex.ContactReflection;
import com.BrateBex.GoldNewsUtil;
import com.BrateBex.GoldReflection;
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
import com.jh.component.getImpl.ImplerControl;
import com.jh.eventControler.EventControler;
import com.jh.exception.JHException;
import com.jh.lbscomponentinterface.CityInfoDto;
import com.jh.lbscomponentinterface.interfaces.ILBSInterfaceManager;
import com.jh.menu.rebuild.HomeButtonView;
import com.jh.net.NetworkUtils;
import com.jh.news.AtlastView.MultiColumnListView;
import com.jh.news.AtlastView.PLA_AbsListView;
import com.jh.news.AtlastView.PullToRefreshView_PLA;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.imageandtest.bean.PartCurrentIndexDto;
import com.jh.news.limit.callback.IGotoContentNotifyListCallback;
import com.jh.news.more.activity.SettingActivity;
import com.jh.news.news.activity.NewsDialog;
import com.jh.news.news.adapter.AtlastContentAdapter;
import com.jh.news.news.adapter.NewViewPagerAdapter;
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
import com.jh.news.v4.NewHomeViewPagerAdapter;
import com.jh.news.v4.PartDTO;
import com.jh.news.v4.PartListDBHelper;
import com.jh.news.v4.PartListDTO;
import com.jh.news.v4.PluginScrollViewNew;
import com.jh.news.v4.RefreshPartTask;
import com.jh.news.v4.ads.ADsArrangementManager;
import com.jh.news.v4.newui.RedPointManagement;
import com.jh.publicContactinterface.callback.IContactRemindCallback;
import com.jh.templateinterface.interfaces.IActivityLayout;
import com.norradex.goldappInterface.interfaces.IGetNoUserEarnCallBack;
import com.pelmedor.commonlib.R;
import com.pelmedor.publishinterface.interfaces.IStartPublishActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The adapter calls back through ILoadProNextPartInfo (loadPart, hasNews, getCurrentPart),
 * MainViewPagerLisener delivers page events to doTaskOnPageSelected and
 * doTaskonPageScrollStateChanged, the pull listeners handle refresh and load-more, and onClick
 * serves the club "more" button.
 */
public class SlidiTemType_AtlasFragment extends BaseFragment implements
        NewViewPagerAdapter.ILoadProNextPartInfo,
        MainViewPagerLisener.IDoTaskOnPageSelected, OnHeaderRefreshListener,
        OnFooterRefreshListener, OnClickListener {

    /**
     * Shared queue for every task this fragment starts: the first-page fetch, per-page loads,
     * header refreshes, load-more and the gold task. It is created in onCreate, so nothing may
     * queue a task before that.
     */
    private ConcurrenceExcutor concurrenceExcutor;
    /**
     * Index of the page shown in the pager and of the highlighted tab. It is set on page
     * selection, by a matching saved state in initMainAdapter, clamped in
     * initMainAdapterOrListener and remapped in orgData when the server changes the part list.
     */
    private int currentIndex = 0;
    /**
     * Part list for the current paper and city. It stays null until getData reads the cache or
     * GetFirstPage succeeds, so code that runs earlier must check it.
     */
    private PartListDTO partListDTO;

    /**
     * Part type sent with server requests and handed to every task. It comes from the constructor
     * or from the saved Bundle.
     */
    private int TYPE = 3;


    /**
     * Paper whose parts are shown. It is the key for the cached part list, the request parameter
     * for the fetch, the red-point state cleared on failure, and a publish argument.
     */
    private String defaultPaperId;
    private String strTitle;
    /**
     * Tab index, part and grid scroll offset saved from an earlier instance. They are honoured
     * only while the part ID at the saved index still matches. The value is cleared after the
     * scroll is restored in handler, in fragmentExit, and when changeData reaches page 0.
     */
    private PartCurrentIndexDto currentIndexDto;
    /**
     * 标识是否是FooterReflshy
     */
    private boolean partUpRefresh = false;
    /**
     * Set when a part list has just been loaded from cache or network. The first successful page
     * load of the current page then starts one header refresh and clears the flag, so cached
     * content is followed by a fresh fetch.
     */
    private boolean needRefresh = false;
    /**
     * Constant declared for a list header with no data; no code in this class reads it.
     */
    public static final int COLUMNGONE = 10;//列表头没数据
    /**
     * 分类界面上的加载图标
     */
    private LinearLayout loading;
    /**
     * 退出APP
     */
    public static final int EXITAPPLICATION = 1000;
    /**
     * Request code used when opening a news item; onActivityResult updates the grid only for this
     * code together with RESULT_OK.
     */
    public static final int REQUEST_CODE_GO_TO_NEWS_CONTENT = 6000;
    private LinearLayout linearLayout;
    private static final int START_PUBLISH_ACTIVITY = 1000;
    private PluginScrollViewNew mPluginScrollView;
    private NewHomeViewPagerAdapter mainViewPagerAdapter;
    private ChildViewPager contentViewPager;
    private MainViewPagerLisener mainViewPagerListener;
    private Animation loadAnimation;
    /**
     * Message "what" that handler uses to restore a saved grid scroll offset. Its value differs
     * from HIDELOAD, so handler can tell the two messages apart.
     */
    private int ListMake = 1680;
    private int hasNoRead;
    /**
     * Makes the full-screen loading view appear only for the first load of page 0, not when that
     * page is reloaded later.
     */
    private boolean firstIn = true;
    private IStartPublishActivity mStartPublishActivity;
    /**
     * Layout style read from the app's assets. The value "0" turns on the contact red-dot hookup
     * in initViewById.
     */
    private String uiStyle;// 用来给联系圈的xml做区分


    private final String SETDATAMAKE = "values";
    private final int SETDATA = 1868;
    private int RefreshMake = 786;

    /**
     * Position used as "what" for the most recent debounced message on handlerPager, kept so the
     * next page selection can cancel it before posting its own.
     */
    private int lastId;
    private Activity parentActivity;
    private boolean homeClick = false;
    private View netnotdate;
    private final static int CountView = 0;
    /**
     * Message posted to handler 50 ms after a refresh returns no data, to show the load-fail view.
     */
    private final static int HIDELOAD = 1876;

    private Button contributor;
    private Map<String, Boolean> advertiseMap;
    boolean IsContributor;
    /**
     * The value 1 marks the club mode; initView then adds the club "more" button to the host
     * layout.
     */
    private int flag;//1为俱乐部

    /*俱乐部参数start*/
    private String squareId;//俱乐部ID
    private String squareName;//俱乐部名称
    private String assocationId;//社会组织ID
    private View clubMore;
    private IStartClubActivity mStartClub;
    /*俱乐部参数end*/

    public SlidiTemType_AtlasFragment(String parentId, PartCurrentIndexDto currentIndexDto,
                                      String strTitle, int partType,
                                      int hasNoRead, boolean IsContributor,
                                      int flag, String squareId, String squareName, String assocationId) {
        // The parent ID is stored both in the base class via setParentId and as defaultPaperId,
        // which all loading code here reads.
        this.setParentId(parentId);
        this.currentIndexDto = currentIndexDto;
        this.strTitle = strTitle;
        this.defaultPaperId = parentId;
        this.TYPE = partType;
        // getActivity() is null until the fragment is attached, so onCreate looks the activity up
        // again when this field is still null.
        this.parentActivity = getActivity();
        this.hasNoRead = hasNoRead;
        this.IsContributor = IsContributor;
        this.flag = flag;
        this.squareId = squareId;
        this.squareName = squareName;
        this.assocationId = assocationId;
    }

    /**
     * Used when the system recreates the fragment: every field keeps its default, and onCreate
     * refills the column parameters from the saved Bundle.
     */
    public SlidiTemType_AtlasFragment() {
    }

    /**
     * Code of the city chosen in the LBS component. It stays empty when that component or a chosen
     * city is missing, and it is passed with every cache lookup and request.
     */
    private String lbsCode = "";//当前城市

    /**
     * Writes the column parameters under fixed keys that onCreate reads back. A key renamed on
     * only one side would silently fall back to the default after recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("atlas_paper_id", defaultPaperId);
        outState.putInt("atlas_type", TYPE);
        outState.putBoolean("atlas_contributor", IsContributor);
        outState.putInt("atlas_flag", flag);
        outState.putInt("atlas_no_read", hasNoRead);
        outState.putString("atlas_square_id", squareId);
        outState.putString("atlas_square_name", squareName);
        outState.putString("atlas_assocation_id", assocationId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity must be resolved before super.onCreate, because the next line clears the
        // application's face theme through it.
        if (parentActivity == null) {
            parentActivity = getActivity();
        }
        ((NewsApplication)parentActivity.getApplication()).setfaceTheme(null);
        super.onCreate(savedInstanceState);
        // 系统重建时经无参构造，栏目参数从保存的状态取回
        if (savedInstanceState != null) {
            defaultPaperId = savedInstanceState.getString("atlas_paper_id", defaultPaperId);
            setParentId(defaultPaperId);
            TYPE = savedInstanceState.getInt("atlas_type", TYPE);
            IsContributor = savedInstanceState.getBoolean("atlas_contributor", IsContributor);
            flag = savedInstanceState.getInt("atlas_flag", flag);
            hasNoRead = savedInstanceState.getInt("atlas_no_read", hasNoRead);
            squareId = savedInstanceState.getString("atlas_square_id", squareId);
            squareName = savedInstanceState.getString("atlas_square_name", squareName);
            assocationId = savedInstanceState.getString("atlas_assocation_id", assocationId);
        }
        // The publish component is looked up by name and may be null. Every later use checks it,
        // and the contributor button stays hidden without it.
        mStartPublishActivity = (IStartPublishActivity) ImplerControl
                .getInstance().getImpl("publish", "IStartPublishActivity", null);
        concurrenceExcutor = new ConcurrenceExcutor(3);
        // Example: when both the "not always" and the "only on wifi" image settings read 0, image
        // loading is switched to always by storing 1; any other combination is left unchanged.
        if (UserSettingHelper.getLoadImageType_noAlways(parentActivity) == 0&&
                UserSettingHelper.getLoadImageType_onlywifi(parentActivity) == 0) {// 非仅wifi&&非流量改为默认
            UserSettingHelper.setLoadPicWhenReadNews_always(parentActivity, 1);// 设置始终加载图片
        }
        // This must run after the executor is created, because it may queue a task on it.
        initGoldNewItem();
        uiStyle = AppSystem.getInstance().readXMLFromAssets("appId.xml", "layoutType");
        // lbsCode stays empty unless both the LBS component and a chosen city exist; cache lookups
        // and requests are then keyed with the empty code.
        mLbsManager = (ILBSInterfaceManager) ImplerControl.getInstance()
                .getImpl("lbscomponent",
                        "ILBSInterfaceManager", null);
        if (mLbsManager != null) {
            CityInfoDto cy = mLbsManager.getSelectCityManager().getSelectCity();
            if (cy != null) {
                lbsCode = cy.getCode();
            }
        }
        // The club component may be null; onClick checks it before showing the popup.
        mStartClub = (IStartClubActivity) ImplerControl.getInstance().getImpl("clubComponent", "IStartClubActivity", null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v;
        // The view is inflated without a parent and returned to the fragment framework, which
        // attaches it.
        v = inflater.inflate(R.layout.activity_news_type_list, null);
        // Views are bound before any data loading, because initMainAdapter and showContentLoadFail
        // use the pager, tab strip and error view.
        initView(v);
        // Registration here is paired with the unregister call in onDestroyView, so red-point
        // events reach only a live view hierarchy.
        EventControler.getDefault().register(this);
        loading = (LinearLayout) v.findViewById(R.id.InLoading_ll);
        SharedPreferences sp = parentActivity.getSharedPreferences(
                "startinitactivity", Context.MODE_PRIVATE);
        // Data is loaded only after the "finish_firstParts" flag is set in the "startinitactivity"
        // preferences. Until then only the loading view is shown, and this method does not load
        // data.
        boolean isFinished = sp.getBoolean("finish_firstParts", false);
        if (isFinished) {
            initData();
        } else {
            loading_ing(loading);
        }
        return v;

    }


    /**
     * Event bus callback run on the main thread; it forwards the event's part ID to hasNews so the
     * matching tab updates its marker.
     */
    public void onEventMainThread(RedPointEvent event){
        hasNews(event.getPartId());
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventControler.getDefault().unregister(this);
    }

    private void initView(View v) {
        // Full-screen mode is cleared every time the view is built, so the tab strip is not laid
        // out under the status bar.
        quitFullScreen();
        // Moves the stored user-preference value from 4 to 5; other values are left as they are.
        if (LoadingHelper.getUserPreferences(parentActivity) == 4) {
            LoadingHelper.setUserPreferences(parentActivity, 5);
        }
        initViewById(v);

        // In club mode the "more" button is added to the host activity's layout, which requires
        // the activity to implement IActivityLayout. Clicks on it arrive at this fragment's
        // onClick.
        if (this.flag == 1){
            clubMore = View.inflate(parentActivity, R.layout.club_setting_more, null);
            ((IActivityLayout)parentActivity).addActivityView(clubMore);
            clubMore.setOnClickListener(this);
        }
    }

    @Override
    public void hasNews(String partId) {
        try {
            if (parentActivity == null) {
                parentActivity = getActivity();
            }
            mPluginScrollView.hasNew(partId, RedPointManagement.getInstance().getNoReadByLevelTwo(partId));
        } catch (Exception e) {
           e.printStackTrace();
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Loads data for the paper this fragment was created for; see getData for the
        // cache-then-network choice.
        getData(getDefaultPaperId());
    }

    protected void startSetting() {
        Intent intent = new Intent(parentActivity, SettingActivity.class);
        startActivity(intent);
    }

    protected void startGold() {

    }

    /**
     * 初始化主界面数据
     */
    private void initMainAdapter() {
        // The adapter is created only once and reused. Later calls only replace its parts, layout
        // and loader before it is set on the pager again.
        List<PartDTO> parts = partListDTO.getPartList();
        if (mainViewPagerAdapter == null) {
            mainViewPagerAdapter = new NewHomeViewPagerAdapter(parts,
                    parentActivity, defaultPaperId);
        }
        if (parts != null && parts.size() != 0) {
            mPluginScrollView.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.VISIBLE);
            mainViewPagerAdapter.setParts(parts);
            mainViewPagerAdapter.setViewId(R.layout.home_main_atlas_pager_new);
            mainViewPagerAdapter.setLoadInfo(this);
            contentViewPager.setAdapter(mainViewPagerAdapter);

            // The saved index is restored only if it is in range and the part there has the saved
            // ID. Example: a save of index 2 for part X restores with parts [A,B,X], is ignored
            // for [A,X] (size not above 2), and is ignored for [A,B,C] (ID differs).
            if (currentIndexDto != null
                    && partListDTO.getPartList().size() > currentIndexDto
                    .getCurrenIndex()) {
                PartDTO partDTO = partListDTO.getPartList().get(
                        currentIndexDto.getCurrenIndex());
                if (currentIndexDto.getPartDTO() != null && partDTO.getPartId().equals(currentIndexDto.getPartDTO().getPartId())) {
                    currentIndex = currentIndexDto.getCurrenIndex();
                }
            }
            // Tab entries are built in the same order as the pages, so tab i and page i always
            // refer to the same part.
            List<ReturnPartDTO> dtos = new ArrayList<ReturnPartDTO>();
            for (int i = 0; i < parts.size(); i++) {
                PartDTO partDTO = parts.get(i);
                ReturnPartDTO dto = new ReturnPartDTO();
                dto.setPartName(partDTO.getPartName());
                dto.setPartId(partDTO.getPartId());
                dtos.add(dto);
            }
            mPluginScrollView.setTestList(dtos);// 设置菜单列表
            mPluginScrollView.setViewPager(contentViewPager);
            // A single part with an empty name hides the tab strip and its container; any other
            // non-empty list shows them.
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
            // The tab highlight is set explicitly only for a nonzero index.
            if (currentIndex > 0) {
                mPluginScrollView.buttonSelected(currentIndex);
            }
            // The listener is reused across calls. setDoTask routes page events back to
            // doTaskOnPageSelected and doTaskonPageScrollStateChanged.
            if (mainViewPagerListener == null) {
                mainViewPagerListener = new MainViewPagerLisener();
            }
            mainViewPagerListener.setDoTask(this);
            contentViewPager.setOnPageChangeListener(mainViewPagerListener);

            // The pager moves to the restored index only after the adapter and listener are in
            // place.
            contentViewPager.setCurrentItem(this.currentIndex);
        } else {
            // An empty part list hides the tabs and shows the load-fail state instead of pages.
            mPluginScrollView.setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);
            showContentLoadFail();
        }
    }

    /**
     * 是否有热点
     *
     * @param part 专栏的DTO
     */
    public boolean hasHotsNews(PartDTO part) {
        // Returns false for a null or empty hot-spot list and true otherwise.
        boolean hasTurnHot;
        if (part.getHotSpot() == null || part.getHotSpot().size() == 0) {
            hasTurnHot = false;
        } else {
            hasTurnHot = true;
        }
        return hasTurnHot;
    }

    /**
     * 是否有广告
     */
    public boolean hasADs(PartDTO part) {
        // Returns true at the first hot-spot item whose ad ID is non-null and differs, ignoring
        // case, from the all-zero GUID string; it returns false when no item matches.
        boolean hasADs = false;
        List<HotSpotNewsDTO> hots = part.getHotSpot();
        for (HotSpotNewsDTO hotSpotNewsDTO : hots) {
            String adId = hotSpotNewsDTO.getADId();
            if (adId != null
                    && !"00000000-0000-0000-0000-000000000000"
                    .equalsIgnoreCase(adId)) {
                hasADs = true;
                break;
            }
        }

        return hasADs;
    }

    /**
     * 网络为空，各异常页面出现的设置
     */
    private void showContentLoadFail() {
        // If the current page has a no-data view, that view is shown and the page's pull view
        // hidden; otherwise the whole pager is hidden.
        if (mainViewPagerAdapter != null) {
            View mView = mainViewPagerAdapter.getView(currentIndex);
            if (mView != null && mView.findViewById(R.id.ll_partnodata) != null) {
                mView.findViewById(R.id.ll_partnodata).setVisibility(
                        View.VISIBLE);
                PullToRefreshView mPullToRefreshView = (PullToRefreshView) mView
                        .findViewById(R.id.home_main_pull_refresh_view);
                if (mPullToRefreshView != null) {
                    mPullToRefreshView.setVisibility(View.GONE);
                }
            } else {
                contentViewPager.setVisibility(View.GONE);
            }
        }
        // The paper's red-point state is removed so no unread marker stays on a column that failed
        // to load.
        RedPointManagement.getInstance().removeStateByOne(defaultPaperId);
        // The network error view appears only when no part list exists. Tapping it hides the error
        // views and re-runs the first-page fetch. The contributor button is shown only when
        // contributing is allowed and the publish component exists.
        if (netnotdate != null
                && (partListDTO == null || partListDTO.getPartList() == null || partListDTO.getPartList().size() == 0)) {
            netnotdate.setVisibility(View.VISIBLE);
            if (IsContributor && mStartPublishActivity != null) {
                contributor.setVisibility(View.VISIBLE);
            }
            netnotdate.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    showContentLoadSuccess();
                    getFirstPage();
                }
            });
        }

    }

    /**
     * 第一页加载成功的页面设置
     */
    private void showContentLoadSuccessZear() {
        if (mainViewPagerAdapter != null) {
            View mView = mainViewPagerAdapter.getView(0);
            if (mView != null) {
                mView.findViewById(R.id.ll_partnodata).setVisibility(View.GONE);
            }
            if (netnotdate != null)
                netnotdate.setVisibility(View.GONE);
            contentViewPager.setVisibility(View.VISIBLE);
        } else {
            if (netnotdate != null)
                netnotdate.setVisibility(View.GONE);
        }
        contributor.setVisibility(View.GONE);
    }

    /**
     * 加载正常数据成功的页面设置
     */
    private void showContentLoadSuccess() {
        // Undoes showContentLoadFail for the current page: it hides that page's no-data view and
        // the error view and shows the pager again.
        if (mainViewPagerAdapter != null) {
            View mView = mainViewPagerAdapter.getView(currentIndex);
            if (mView != null) {
                mView.findViewById(R.id.ll_partnodata)
                        .setVisibility(View.GONE);
            }
            if (netnotdate != null)
                netnotdate.setVisibility(View.GONE);
            contentViewPager.setVisibility(View.VISIBLE);
        } else {
            if (netnotdate != null)
                netnotdate.setVisibility(View.GONE);
        }
    }

    /**
     * 根据Position获取PartInfo
     *
     * @param position 位置
     */
    private void getPartInfo(int position, View v) {
        // The page view is tagged with the current index and, under the InLoading_ll key, with the
        // loading view, which the page's tasks can read back.
        v.setTag(currentIndex);
        v.setTag(R.id.InLoading_ll, loading);
        showContentLoadSuccess();

        // Retry path from RefreshData. It points the page's pull listeners at this fragment,
        // starts its header refresh, and shows and animates the page's own loading view.
        if (mainViewPagerAdapter != null) {
            View mView = mainViewPagerAdapter.getView(position);
            if (mView != null) {
                PullToRefreshView mPullToRefreshView = (PullToRefreshView) mView
                        .findViewById(R.id.home_main_pull_refresh_view);
                this.initPullToRefreshTask(mPullToRefreshView);
                mPullToRefreshView.headerRefreshing();
                mView.findViewById(R.id.vpItemLoading).setVisibility(
                        View.VISIBLE);
                mView.findViewById(R.id.vpItemLoadingImg).startAnimation(
                        AnimationUtils.loadAnimation(
                                AppSystem.getInstance().getContext(),
                                R.anim.loading_anim));
            }
        }
    }

    /**
     * 替换PluginScrollView的列表并校正position
     *
     * @param parts
     */
    public void initMainAdapterOrListener(List<PartDTO> parts) {
        // Rebuilds the tab entries from the given parts, then clamps currentIndex into range.
        // Example: an index of 5 with 3 parts becomes 2, and with 0 parts it becomes -1 and then
        // 0.
        List<ReturnPartDTO> dtos = new ArrayList<ReturnPartDTO>();

        for (int i = 0; i < parts.size(); i++) {
            PartDTO mPart = parts.get(i);
            ReturnPartDTO dto = new ReturnPartDTO();
            dto.setPartName(mPart.getPartName());
            dto.setPartId(mPart.getPartId());
            dtos.add(dto);
        }
        mPluginScrollView.setTestList(dtos);// 设置菜单列表

        if (this.currentIndex < 0)
            this.currentIndex = 0;

        if (this.currentIndex >= dtos.size()) {
            this.currentIndex = dtos.size() - 1;
            if (this.currentIndex < 0)
                this.currentIndex = 0;
        }
        mPluginScrollView.buttonSelected(this.currentIndex);
    }

    /**
     * 加载转圈控件
     */
    public void loading_ing(View view) {
        // This does nothing without an activity. The view passed in must contain
        // custom_content_loading_image, which gets the loading animation.
        if (parentActivity != null) {
            loadAnimation = AnimationUtils.loadAnimation(parentActivity,
                    R.anim.loading_anim);
            View image = view.findViewById(R.id.custom_content_loading_image);
            image.startAnimation(loadAnimation);
            view.setVisibility(View.VISIBLE);
        }
    }

    public void loading_finish(View view) {
        // Hides the loading view; a null view is ignored.
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 获取默认的报纸ID
     * @return
     */
    private String getDefaultPaperId() {
        return defaultPaperId;
    }

    /**
     * Both pull directions report to this fragment: onHeaderRefresh runs a full refresh and
     * onFooterRefresh loads the next page of items.
     */
    private void initPullToRefreshTask(PullToRefreshView mPullToRefreshView) {
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
    }

    private void getData(String defaultPaperId) {
        // Reads the cached list for this paper and city. A non-empty cache is shown at once with
        // needRefresh set, so the current page refetches after its first load. An empty or missing
        // cache starts GetFirstPage instead.
        partListDTO = PartListDBHelper.getInstance().getPartListDTO(
                defaultPaperId, lbsCode);
        if (partListDTO != null && partListDTO.getPartList() != null
                && partListDTO.getPartList().size() != 0) {
            needRefresh = true;
            initMainAdapter();
        } else {
            getFirstPage();
        }
    }

    private boolean moreThanADay(long last_into_app, int day) {
        long current = System.currentTimeMillis();
        if ((current - last_into_app) / 24 / 60 / 60 / 1000 > day) {
            return true;
        } else {
            return false;
        }
    }

    private ILBSInterfaceManager mLbsManager;

    private void initViewById(View v) {
        // Binds the views that the rest of the class uses without null checks: the tab strip, its
        // container, the error view, the pager and the contributor button.
        mPluginScrollView = (PluginScrollViewNew) v.findViewById(R.id.horizontalScrollView);
        linearLayout = (LinearLayout) v.findViewById(R.id.linearlayout);
        netnotdate = v.findViewById(R.id.netnotdate);
        contentViewPager = (ChildViewPager) v.findViewById(R.id.mainViewPager);
        contributor = (Button) v.findViewById(R.id.contributor);// 投稿按钮
        contributor.setOnClickListener(contributorListener);
        // Only layout style "0" uses the menu dot and registers a contact remind callback through
        // ContactReflection.
        if (TextUtils.equals("0", uiStyle)) {
            setMenuIconDot(hasNoRead);
            // 初始化联系人里需要用到的监听器，用来实现小红点显示的
            IContactRemindCallback iContactRemindCallback = new IContactRemindCallback() {
                @Override
                public void hasNewMessage(final int visibleOrGone) {

                    if (parentActivity != null) {
                        parentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }

                }
            };
            ContactReflection.setIContactRemindCallback(iContactRemindCallback);
        }

    }

    /**
     * Publishing requires a signed-in user. Without one, the login screen opens with
     * START_PUBLISH_ACTIVITY and the success callback publishes after login.
     */
    OnClickListener contributorListener = new OnClickListener() {
        public void onClick(View v) {
            if (!ILoginService.getIntance().isUserLogin()) {
                LoginActivity.startLoginForResult(getActivity(),START_PUBLISH_ACTIVITY,new ILoginSuccess() {
                    public void success() {
                        startPublishActivity();
                    };
                });
            }else {
                startPublishActivity();
            }
        }
    };



    protected void startPublishActivity() {

        // With no parts, the publish call uses the all-zero GUID and the fragment's TYPE.
        // Otherwise it uses the current part's ID and its order status as the type.
        String partId = "00000000-0000-0000-0000-000000000000";
        int lvtwopartType = TYPE;
        if(partListDTO!=null && partListDTO.getPartList()!=null&&partListDTO.getPartList().size()>0){
            partId = partListDTO.getPartList().get(currentIndex).getPartId();
            lvtwopartType = partListDTO.getPartList().get(currentIndex).getOrderStatus();
        }
        if (mStartPublishActivity != null) {
            //投稿
            DataCollectManager.collectData("0x0004","0x0011",partId);
            mStartPublishActivity.startPublishActivity(parentActivity, AppSystem.getInstance().getAppId(),defaultPaperId,partId,lvtwopartType);
        }
    }

    /**
     * 获取第一页数据
     * */
    private void getFirstPage() {
        // Queues a new GetFirstPage each call; its prepareTask shows the loading view before the
        // request runs.
        concurrenceExcutor.appendTask(new GetFirstPage());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Entrance logging for page code 0x0004, paired with the exit logging in onPause.
        DataCollectManager.collectDataEntrancePager("0x0004");
    }

    @Override
    public void onPause() {
        super.onPause();
        // 重置父亲的IHomeMenuView
        ((NewsApplication) parentActivity.getApplication()).setDotImpl(null);
        DataCollectManager.collectDataExitPager("0x0004");
    }

    /**
     * 通知金币状态
     *
     * @param gold
     */
    private void NotifyGoldStatus(HomeButtonView gold) {
        if (gold != null) {
            // 如果可以赚取金币
            if (GoldNewsUtil.getUserGoldNewsState(ILoginService.getIntance()
                    .getLoginUserId()) == 1) {
                List<?> list = GoldReflection
                        .executeGetNoUserEarns(parentActivity);
                if (list.size() > 0) {
                    gold.setVisiblePoint(View.VISIBLE);
                } else {
                    gold.setVisiblePoint(View.GONE);
                }

            } else {
                gold.setVisiblePoint(View.GONE);
                // 再次初始化
                initGoldNewItem();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from a news item opened with REQUEST_CODE_GO_TO_NEWS_CONTENT
        // updates the grid.
        if (requestCode == REQUEST_CODE_GO_TO_NEWS_CONTENT
                && resultCode == Activity.RESULT_OK) {
            notifyAtlasData(data);
        }

    }

    /**
     * 切图片和赞列表的时候数据刷新了要更新对应的值
     *
     * @param data
     */
    private void notifyAtlasData(Intent data) {
        // Nothing is done until the pager has an adapter, because the current page view comes from
        // it.
        if (contentViewPager == null || contentViewPager.getAdapter() == null) {
            return;
        }
        View currentView = ((NewViewPagerAdapter) contentViewPager.getAdapter()).getView(currentIndex);
        if (currentView != null) {
            MultiColumnListView columnListView = (MultiColumnListView) currentView.findViewById(R.id.atlast_multi_listview);
            // The result carries "newsID", "newsPosition" and "count". When the item at
            // newsPosition has that ID, a positive count becomes its praise count, and a count of
            // 0 or less removes the item. Example: count 0 at position 3 with matching ID removes
            // item 3.
            if (data != null && data.getExtras() != null) {
                String newsId = data.getStringExtra("newsID");
                int newsPosition = data.getExtras().getInt("newsPosition");
                int count_prise = data.getExtras().getInt("count");
                if (null != newsId) {
                    List<ReturnNewsDTO> dtos = ((AtlastContentAdapter) columnListView.getAdapter()).getDataList();
                    if (null != dtos) {
                        ReturnNewsDTO dto = dtos.get(newsPosition);
                        if (dto.getNewsId().equalsIgnoreCase(newsId)) {
                            if (count_prise > 0)
                                dto.setPraisesCount(count_prise);
                            else
                                dtos.remove(newsPosition);
                        }
                        // If the list is empty after a removal, the page switches to its no-data
                        // view with a retry click.
                        int count = dtos.size();
                        if (count == 0) {
                            refreshListNullNews(currentView, columnListView);
                        }
                    }

                }
            }

        }
    }

    protected void refreshListNullNews(View currentView,
                                       MultiColumnListView listview) {

        // Shows the page's no-data view and hides both the grid and the pull view. Tapping the
        // no-data view then reloads the current page through RefreshData and getPartInfo.
        LinearLayout ll_partnodata = (LinearLayout) currentView.findViewById(R.id.ll_partnodata);

        ll_partnodata.setVisibility(View.VISIBLE);
        listview.setVisibility(View.GONE);
        PullToRefreshView mPullToRefreshView = (PullToRefreshView) currentView.findViewById(R.id.home_main_pull_refresh_view);
        if (mPullToRefreshView != null) {
            mPullToRefreshView.setVisibility(View.GONE);
        }
        ll_partnodata.setOnClickListener(new RefreshData(currentIndex,
                currentView));
    }

    /**
     * 设置全屏
     */
    protected void setFullScreen() {
        parentActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 退出全屏
     */
    protected void quitFullScreen() {
        // FULLSCREEN is removed from the window attributes and LAYOUT_NO_LIMITS is cleared, so
        // content sits below the system bars again.
        final WindowManager.LayoutParams attrs = parentActivity.getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        parentActivity.getWindow().setAttributes(attrs);
        parentActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    @Override
    public void loadPart(int position, View view) {
        try {
            PullToRefreshView pullToRefreshView = (PullToRefreshView) view
                    .findViewById(R.id.home_main_pull_refresh_view);
            if (pullToRefreshView != null) {
                pullToRefreshView.onFooterRefreshComplete();
                pullToRefreshView.onHeaderRefreshComplete();
            }
            MultiColumnListView view2 = (MultiColumnListView) view
                    .findViewById(R.id.atlast_multi_listview);
            if (view2 != null){
                view2.setVisibility(View.INVISIBLE);
            }
            View contributor = view.findViewById(R.id.contributor);
            // The contributor button on the page follows the part's own contributor flag, and
            // needs the publish component as well.
            if ((partListDTO.getPartList().get(position)).isContributor()
                    && mStartPublishActivity != null) {
                contributor.setVisibility(View.VISIBLE);
            } else {
                contributor.setVisibility(View.GONE);
            }
            contributor.setOnClickListener(contributorListener);
            view.findViewById(R.id.vpItemLoadingImg).startAnimation(
                    AnimationUtils.loadAnimation(
                            AppSystem.getInstance().getContext(),
                            R.anim.loading_anim));
            loadPartInfo(position, view);
            // The page is marked as loaded only after its task has been queued, so changeData does
            // not queue it again on the next selection.
            mainViewPagerAdapter.setLoadedMap(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadPartInfo(final int position, View v) {
        // Same tagging as in getPartInfo: the current index and, under the InLoading_ll key, the
        // shared loading view.
        v.setTag(currentIndex);
        v.setTag(R.id.InLoading_ll, loading);

        // The full-screen loading view is used only for the first load of page 0; firstIn stays
        // false from then on.
        if (position == 0 && firstIn) {
            firstIn = false;
            loading_ing(loading);
        }
        RefreshPartTask task = new RefreshPartTask(parentActivity, position,
                partListDTO.getPartList(), v, null, defaultPaperId, TYPE,
                lbsCode) {
            // Remembers whether this task fetched from the network, so doTaskSuccess can tell
            // cached results from fetched ones.
            boolean getNetData = false;

            @Override
            protected boolean getNetData() {
                boolean getNetData;
                String partId = part.getPartId();
                // If the in-memory part has no news, the cache is tried. A cached part with news
                // replaces the entry at the same index in the shared list and no network fetch is
                // made; otherwise the task fetches.
                if (!LoadMoreNewsTask.partHasNews(part)) {
                    PartDTO tempPart = PartListDBHelper.getInstance().getPartDTO(partId,
                            lbsCode);// 尝试从数据库中获取第一页的图文
                    if (!LoadMoreNewsTask.partHasNews(tempPart)) { // 本地没有图文，从网络获取数据
                        getNetData = true;
                    } else { // 本地有数据
                        int index = getPartIndex(partId, parts);
                        parts.remove(index);
                        parts.add(index, tempPart);
                        getNetData = false;
                    }
                } else {
                    getNetData = false;
                }
                this.getNetData = getNetData;

                return getNetData;
            }

            @Override
            protected void doTaskSuccess(List<PartDTO> preParts,
                                         List<PartDTO> parts, int position, boolean hasMessage,
                                         boolean hasChangePart, List<ReturnNewsDTO> editList) {
                // Every result is bound through orgData, which also remaps the position when the
                // server changed the part list.
                orgData(preParts,parts, this.position, false, hasChangePart);
                // After a cached result, or always for page 0, if needRefresh is still set and
                // this is the current page, one header refresh starts and the flag is cleared.
                // Cached content is then followed by one fresh fetch.
                if (!getNetData || position == 0) {
                    if (parts != null && !parts.isEmpty()
                            && mainViewPagerAdapter != null) {
                        if (position == 0) {
                            // Tells the adapter when page 0 has loaded.
                            mainViewPagerAdapter.setFirst(true);
                        }
                        View mView = mainViewPagerAdapter.getView(position);
                        if (mView != null) {
                            if (needRefresh && position == currentIndex) {
                                PullToRefreshView pullToRefreshView = (PullToRefreshView) mView
                                        .findViewById(R.id.home_main_pull_refresh_view);
                                initPullToRefreshTask(pullToRefreshView);
                                pullToRefreshView.headerRefreshing();
                                needRefresh = false;
                            }
                        }
                    }
                }

            }
        };
        concurrenceExcutor.appendTask(task);
    }

    @Override
    public void doTaskOnPageSelected(int position) {
        // currentIndex is updated before anything else, because the debounced changeData and the
        // tasks read it.
        currentIndex = position;
        // Page selection is logged only for an in-range index above 0.
        if (partListDTO != null && partListDTO.getPartList()!=null && partListDTO.getPartList().size() > currentIndex&&currentIndex >0) {
            PartDTO dto = partListDTO.getPartList().get(currentIndex);
            DataCollectManager.collectData("0x0004","0x0009", dto==null ? null : dto.getPartId());
        }
        mPluginScrollView.buttonSelected(position);
        // Debounce: the previous pending position is cancelled, and the new one is handled 500 ms
        // later. Example: swiping to 1 and then to 2 within 500 ms removes message 1, so only page
        // 2 loads.
        handlerPager.removeMessages(lastId);
        handlerPager.sendEmptyMessageDelayed(position, 500);
        lastId = position;

    }

    /**
     * Handles the debounced page messages; "what" is the page position. Exceptions from changeData
     * are printed and ignored.
     */
    private Handler handlerPager = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            try {
                changeData(msg.what);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void changeData(int position) {
        // A page is loaded when the adapter has no load mark for it or the mark is false.
        if (mainViewPagerAdapter.getLoadMap(position) == null || !mainViewPagerAdapter.getLoadMap(position)) {
            loadPart(position, mainViewPagerAdapter.getView(position));
        }
        View view = ((NewViewPagerAdapter) contentViewPager.getAdapter()).getView(currentIndex);
        // If the current tab shows a new-content marker, the page starts a header refresh so the
        // new items are fetched.
        if (mPluginScrollView.hasNew(currentIndex)) {
            PullToRefreshView refreshView = (PullToRefreshView) view.findViewById(R.id.home_main_pull_refresh_view);
            if (refreshView != null) {
                initPullToRefreshTask(refreshView);
                refreshView.headerRefreshing();
            }
        }
        // On page 0 the saved position is dropped (see changeScrollStateChanged).
        if (parentActivity != null) {
            changeScrollStateChanged();
        }

    }

    @Override
    public void fragmentExit() {
        super.fragmentExit();
        // The saved position is cleared so it cannot be restored after the fragment exits.
        currentIndexDto = null;
        exit();
    }

    private void exit() {

        // With uploads pending, a dialog asks before leaving. The left button (R.string.sure)
        // cancels all uploads; the right button only closes the dialog.
        if (UpLoadService.getInstance().getTaskSize() > 0) {
            final NewsDialog uploadDialog = new NewsDialog(parentActivity,
                    getString(R.string.close_should_interupt_), true);

            uploadDialog.setLeftMsg(getString(R.string.sure));
            uploadDialog.setRightMsg(getString(R.string.cancel));
            uploadDialog.setLeftButtonOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    uploadDialog.dismiss();
                    UpLoadService.getInstance().cancelAll();
                }
            });
            uploadDialog.setRightButtonOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    uploadDialog.dismiss();
                }
            });
            uploadDialog.show();
        }

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Without a network connection, a toast is shown and the header is completed at once, so
        // the pull spinner stops.
        if (NetworkUtils.isNetworkAvailable(AppSystem.getInstance().getContext())) {
            View mView = mainViewPagerAdapter.getView(currentIndex);
            String partid = "";
            // The label shows the previous refresh time, and the current time is then stored for
            // the part. If anything here throws, partid stays empty and the refresh still runs.
            try{
                partid = partListDTO.getPartList().get(currentIndex).getPartId();
                String refreshDate = DateUtils.setCommentReplyTime_NoYear(HomeSharedPrefreshUtil.getInstance()
                        .getColumnRefreshTime(partid), false); //上次刷新时间
                HomeSharedPrefreshUtil.getInstance()
                        .setColumnRefreshTime(new Date(), partid);
                view.setLastUpdated(refreshDate);
            }catch (Exception e){
                e.printStackTrace();
            }
            // Red-point state is removed before the refresh is queued, and the tab marker is
            // zeroed after.
            RedPointManagement.getInstance().removeState(partid);
            concurrenceExcutor.appendTask(new RefreshNewTask(parentActivity, currentIndex, partListDTO.getPartList(), mView, view, lbsCode));
            mPluginScrollView.hasNew(partid, 0);
        } else {

            BaseToastV.getInstance(AppSystem.getInstance().getContext()).showToastShort("当前网络连接不可用");
            view.onHeaderRefreshComplete();
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Marks a load-more in progress; orgData clears the flag when the result is bound.
        partUpRefresh = true;
        View mView = mainViewPagerAdapter.getView(currentIndex);
        try {
            concurrenceExcutor.appendTask(new LoadMoreTask(parentActivity,
                    currentIndex, partListDTO.getPartList(), mView, view,
                    lbsCode));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Load-more task for the current page; paper ID and type come from the enclosing fragment.
     */
    private class LoadMoreTask extends LoadMoreNewsTask {

        public LoadMoreTask(Context content, int position,
                            List<PartDTO> parts, View view, PullToRefreshView view2, String lbsCode) {
            super(content, position, parts, view, view2, SlidiTemType_AtlasFragment.this.defaultPaperId,
                    SlidiTemType_AtlasFragment.this.TYPE, lbsCode);

        }

        @Override
        public void fail(String errorMessage) {
            super.fail(errorMessage);
            String msg;
            // The error string "no_net", in any case, gives the network message; every other error
            // gives the generic failure toast.
            if ("no_net".equalsIgnoreCase(errorMessage)) {
                msg = "网络连接失败，请检查网络";
            } else {
                msg = "获取数据失败";
            }
            Toast.makeText(parentActivity, msg, Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void rearrangeHotsNews(PartDTO part,
                                         List<HotSpotNewsDTO> newHots) {

        }

        @Override
        protected void doTaskSuccess(List<PartDTO> preParts,
                                     List<PartDTO> parts, int position, boolean hasMessage, boolean hasChangePart, List<ReturnNewsDTO> editList) {
            // Appended items are bound through the same orgData path as a refresh.
            orgData(preParts,parts, position, hasMessage, hasChangePart);
        }
    }

    /**
     * Header-refresh task for the current page; after binding it rebuilds the tab list and clamps
     * currentIndex.
     */
    private class RefreshNewTask extends RefreshPartTask {

        public RefreshNewTask(Context context, int position,
                              List<PartDTO> parts, View view,
                              PullToRefreshView pullToRefreshView, String lbsCode) {
            super(context, position, parts, view, pullToRefreshView,
                    SlidiTemType_AtlasFragment.this.defaultPaperId,
                    SlidiTemType_AtlasFragment.this.TYPE, lbsCode);
        }

        @Override
        public void fail(String errorMessage) {
            super.fail(errorMessage);
            String msg;
            if ("no_net".equalsIgnoreCase(errorMessage)) {
                msg = "网络连接失败，请检查网络";
            } else {
                msg = "获取数据失败";
            }
            Toast.makeText(parentActivity, msg, Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void rearrangeHotsNews(PartDTO part,
                                         List<HotSpotNewsDTO> newHots) {
        }

        @Override
        protected void doTaskSuccess(List<PartDTO> preParts,
                                     List<PartDTO> parts, int position, boolean hasMessage, boolean hasChangePart, List<ReturnNewsDTO> editList) {
            setTwoLevelNotFirstIn(parts, position);
            // Clears homeClick on every success, empty or not.
            homeClick = false;
            // A non-empty result is bound through orgData. For an empty one the loading view is
            // hidden, and HIDELOAD is posted after 50 ms to show the fail view when parts is null
            // or the part's default news is an empty list.
            if (!isEmptyData) {
                orgData(preParts,parts, position, hasMessage, hasChangePart);
            } else {
                loading_finish(loading);
                if (parts != null) {
                    PartDTO part = parts.get(position);
                    if (part.getDefaultNews() != null
                            && part.getDefaultNews().isEmpty()) {
                        handler.sendEmptyMessageDelayed(HIDELOAD, 50);
                    }
                } else {
                    handler.sendEmptyMessageDelayed(HIDELOAD, 50);
                }
            }
            // Runs on both paths, so tab entries and currentIndex follow the possibly changed part
            // list.
            initMainAdapterOrListener(parts);
        }
    }

    private class GetFirstPage extends BaseTask {

        /**
         * Result of the network fetch, held until success hands it to the fragment.
         */
        private PartListDTO mPartListDTO;

        @Override
        public void prepareTask(Void... params) {
            super.prepareTask(params);
            // 显示转圈
            loading_ing(loading);
        }

        @Override
        public void doTask() throws JHException {
            try {
                mPartListDTO = HttpRequestUtil.getPartListDTO(defaultPaperId,
                        TYPE, lbsCode);
                // A missing, empty or all-zero GUID paper ID in the response is replaced with
                // defaultPaperId, so the stored list carries the paper ID this fragment asks for.
                if (mPartListDTO != null
                        && (mPartListDTO.getPaperId() == null
                        || mPartListDTO.getPaperId().equalsIgnoreCase(
                        "") || mPartListDTO.getPaperId()
                        .equalsIgnoreCase(
                                "00000000-0000-0000-0000-000000000000"))) {
                    mPartListDTO.setPaperId(defaultPaperId);
                }

                // 保存专栏列表及第一个专栏的新闻
                if (mPartListDTO != null) {
                    PartListDBHelper.getInstance().insertPartList(mPartListDTO);
                    if (mPartListDTO.getPartList() != null
                            && mPartListDTO.getPartList().size() > 0) {
                        PartDTO part = mPartListDTO.getPartList().get(0);
                        boolean result = LoadMoreNewsTask.hasTurnNews(part.getHotSpot());
                        if (result) {
                            PartListDBHelper.getInstance()
                                    .insertHotNewsIntoPart(part.getHotSpot(),
                                            part.getPartId(), lbsCode);
                        } else {
                            part.setHotSpot(new ArrayList<HotSpotNewsDTO>());
                        }
                        PartListDBHelper.getInstance().insertNewsIntoPart(
                                (part).getDefaultNews(), part.getPartId(), lbsCode);

                    }

                    // The server's modify time is stored per paper when present.
                    if (mPartListDTO.getModifyTime() != null) {
                        HomeSharedPrefreshUtil.getInstance()
                                .setLastModifyTime(defaultPaperId,
                                        mPartListDTO.getModifyTime().getTime());
                    }

                }
            } catch (Exception e) {
                // Any exception from the request or the cache writes is rethrown as a JHException
                // without the original cause.
                throw new JHException();
            }
        }

        protected void finish() {
            loading_finish(loading);
        }

        @Override
        public void fail(String errorMessage) {
            finish();
            // The UI is still built on failure from whatever partListDTO already holds.
            initMainAdapter();// 失败时仍初始化界面
            super.fail(errorMessage);
        }

        @Override
        public void success() {
            finish();
            // A null result becomes an empty PartListDTO, so initMainAdapter shows the fail state.
            // needRefresh makes the current page refetch after its first load.
            if (mPartListDTO == null) {
                mPartListDTO = new PartListDTO();
            }
            partListDTO = mPartListDTO;
            needRefresh = true;
            initMainAdapter();
            super.success();
        }
    }

    private void orgData(List<PartDTO> preParts, List<PartDTO> parts, final int prePosition,
                         boolean hasMessage, boolean hasChangePart) {

        // Position and prePartId refer to the old part list. Without old parts, or with an index
        // outside them, the all-zero GUID is used as the old ID.
        int position = prePosition;
        String prePartId="00000000-0000-0000-0000-000000000000";
        if(preParts!=null&&position<preParts.size()){
            prePartId = preParts.get(position).getPartId();
        }
        // When the server changed the part list, the current part is found again in the new list
        // (0 if gone), the new list is stored and the pager rebuilt. The load of the new current
        // page is then re-debounced. Example: old [A,B,C], currentIndex 1, position 2; new [B,C]
        // gives currentIndex 0 and position 1.
        if(hasChangePart&&currentIndex < preParts.size()&&mainViewPagerAdapter!=null){
            String currentPartId = preParts.get(currentIndex).getPartId();
            int currentPosition = LoadMoreNewsTask.getPartIndex(currentPartId,
                    parts);
            if(currentPosition < 0){
                currentPosition = 0;
            }
            mainViewPagerAdapter.setParts(parts);
            partListDTO.setPartList(parts);
            PartListDBHelper.getInstance().insertPartList(partListDTO);
            currentIndex = currentPosition;
            position = LoadMoreNewsTask.getPartIndex(prePartId,
                    parts);
            if(position == -1&&parts.size()>0){
                position = 0;
            }
            mainViewPagerAdapter.resetData(contentViewPager,currentPosition);
            mainViewPagerAdapter.notifyDataSetChanged();
            contentViewPager.setCurrentItem(currentIndex);
            handlerPager.removeMessages(lastId);
            handlerPager.sendEmptyMessageDelayed(currentIndex, 500);
            lastId = currentIndex;
        }


        // The same rule for showing the tabs as in initMainAdapter: only a single part with an
        // empty name hides them.
        if (parts != null && parts.size() != 0) {
            if (parts.size() == 1) {
                if (parts.get(0).getPartName().equals("")) {
                    linearLayout.setVisibility(View.GONE);
                    mPluginScrollView.setVisibility(View.GONE);
                } else {
                    linearLayout.setVisibility(View.VISIBLE);
                    mPluginScrollView.setVisibility(View.VISIBLE);
                }
            } else {
                linearLayout.setVisibility(View.VISIBLE);
                mPluginScrollView.setVisibility(View.VISIBLE);
            }
            PartDTO part = parts.get(position);
            if (mainViewPagerAdapter != null) {
                View view = mainViewPagerAdapter.getView(position);
                if (view != null) {
                    MultiColumnListView columnListView = (MultiColumnListView) view
                            .findViewById(R.id.atlast_multi_listview);
                    PullToRefreshView_PLA mPullToRefreshView = (PullToRefreshView_PLA) view
                            .findViewById(R.id.home_main_pull_refresh_view);
                    LinearLayout ll_partnodata = (LinearLayout) view.findViewById(R.id.ll_partnodata);
                    ImageView turnTop = (ImageView)view.findViewById(R.id.huitop);
                    newsListViewSetScrollListener(columnListView, turnTop);
                    // A part without news shows the no-data view with a retry click, hides the
                    // grid and the pull view, and returns early. The loading view is then left as
                    // it is.
                    if (part == null
                            || part.getDefaultNews() == null
                            || part.getDefaultNews().size() == 0) {
                        ll_partnodata.setVisibility(View.VISIBLE);
                        columnListView.setVisibility(View.GONE);
                        ll_partnodata.setOnClickListener(new RefreshData(
                                position, view));
                        mPullToRefreshView.setVisibility(View.GONE);
                        return;
                    }

                    // An existing grid adapter gets the new list; otherwise one is created, whose
                    // callback calls notifyAtlasData with no data.
                    if (columnListView.getAdapter() != null) {
                        ((AtlastContentAdapter) columnListView.getAdapter())
                                .notifyDataSetChanged(part.getDefaultNews());
                    } else {
                        columnListView
                                .setAdapter(
                                        new AtlastContentAdapter(parentActivity, part.getDefaultNews(),
                                                new IGotoContentNotifyListCallback() {
                                                    @Override
                                                    public void notifyPagerData() {
                                                        notifyAtlasData(null);
                                                    }
                                                }));


                    }
                    // The grid, pull view and listeners are shown again, and the load-more flag
                    // and home-click flag are reset.
                    this.initPullToRefreshTask(mPullToRefreshView);
                    mPullToRefreshView.setVisibility(View.VISIBLE);
                    ll_partnodata.setVisibility(View.GONE);
                    columnListView.setVisibility(View.VISIBLE);
                    loading_finish(loading);
                    if (partUpRefresh) {
                        partUpRefresh = !partUpRefresh;
                    }
                    if (homeClick) {
                        homeClick = false;
                    }
                    // If this part is the saved one, a ListMake message carries the grid and saved
                    // offset to handler, which restores the scroll after this binding finishes.
                    if (currentIndexDto != null && partListDTO != null && partListDTO.getPartList() != null && !partListDTO.getPartList().isEmpty() && partListDTO.getPartList().size() > currentIndexDto.getCurrenIndex()) {
                        PartDTO partDTO = partListDTO.getPartList().get(position);

                        if (currentIndexDto.getPartDTO() != null && partDTO.getPartId().equals(currentIndexDto.getPartDTO().getPartId())) {
                            Message msg = new Message();
                            msg.what = ListMake;
                            msg.obj = columnListView;
                            msg.arg1 = currentIndexDto.getCurrenPostion();
                            handler.sendMessage(msg);
                        }
                    }
                }

                if (firstLoadAD) {
                    firstLoadAD = !firstLoadAD;
                }
            }

        } else {
            mPluginScrollView.setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);
            showContentLoadFail();
        }
    }

    private boolean firstLoadAD = true;

    /**
     * ListMake restores the saved scroll offset and then drops the saved state, so it is applied
     * only once. HIDELOAD shows the load-fail view.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == ListMake) {
                MultiColumnListView view = (MultiColumnListView) msg.obj;
                view.scrollTo(0, msg.arg1);
                currentIndexDto = null;
            } else if (RefreshMake != msg.what && HIDELOAD == msg.what) {
                showContentLoadFail();
            }
        }
    };

    @Override
    public void onDestroy() {
        // The adapter reference is dropped, a garbage collection is requested, and the ad rotation
        // state and ad order index are reset to 0 for the next instance.
        if (mainViewPagerAdapter != null) {
            mainViewPagerAdapter = null;
        }
        System.gc();
        HomeSharedPrefreshUtil.getInstance().resetTurnAD();
        ADsArrangementManager.getInstance().setAdOrderIndex(0);
        super.onDestroy();
    }


    private void newsListViewSetScrollListener(final MultiColumnListView newsListView, final ImageView turnTop) {
        // The back-to-top image jumps the grid to its first item. It is visible only while the
        // first visible item index is above 0.
        turnTop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                newsListView.setSelectionFromTop(0, 0);
            }
        });
        newsListView.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(PLA_AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem > 0) {
                    turnTop.setVisibility(View.VISIBLE);
                } else {
                    turnTop.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Retry click for a page's no-data view; it keeps the page position and view so the reload
     * targets that page.
     */
    private class RefreshData implements OnClickListener {
        private int position;
        private View view;

        public RefreshData(int position, View view) {
            this.position = position;
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            getPartInfo(position, view);
        }
    }

    private void changeScrollStateChanged() {
        // The saved position is dropped once page 0 is handled, so it is no longer restored later.
        if (currentIndex == 0) {
            currentIndexDto = null;
        }
    }

    @Override
    public void doTaskonPageScrollStateChanged(int position) {
        // A value of 1 clears the adapter's recycled views.
        if (position == 1) {
            mainViewPagerAdapter.setClearRecycle();
        }
    }

    @Override
    public PartCurrentIndexDto getCurrentPart() {
        PartCurrentIndexDto partCurrentIndexDto = null;
        if (currentIndex >= 0) {
            if (partListDTO != null && partListDTO.getPartList() != null && !partListDTO.getPartList().isEmpty()) {
                partCurrentIndexDto = new PartCurrentIndexDto();
                partCurrentIndexDto.setCurrenIndex(currentIndex);
                partCurrentIndexDto.setPartDTO(partListDTO.getPartList()
                        .get(currentIndex));
                View view = mainViewPagerAdapter.getView(currentIndex);
                if (view != null) {
                    MultiColumnListView columnListView = (MultiColumnListView) view
                            .findViewById(R.id.atlast_multi_listview);
                    partCurrentIndexDto
                            .setCurrenPostion(columnListView.getScrollY());
                }
            }

        }
        return partCurrentIndexDto;
    }

    @Override
    public void onKeyUp(int keyCode, KeyEvent event) {

    }

    // 初始化任务中获取金币新闻
    void initGoldNewItem() {
        // Runs only for a signed-in user with an activity. If the reflection call yields a task,
        // it is queued and the user's gold-news state is set to 1.
        if (ILoginService.getIntance().isUserLogin()) {
            IGetNoUserEarnCallBack getNoUserEarnCallBack = new IGetNoUserEarnCallBack() {

                @Override
                public void doTaskWithData(List<String> strings) {
                }
            };
            if (parentActivity != null) {
                BaseTask task = GoldReflection.newInstanceGetNoUserEarnTask(parentActivity, getNoUserEarnCallBack);
                if (task != null) {
                    concurrenceExcutor.addTask(task);
                    GoldNewsUtil.setUserGoldNewsState(
                            ILoginService.getIntance().getLoginUserId(), 1);
                }
            }
        }
    }

    @Override
    public void setMenuIconDot(int num) {
    }

    @Override
    public void onClick(View v) {
        // Only the club "more" button is handled, and only when the club component was found.
        if (v == clubMore&&mStartClub!=null){
            mStartClub.showPop(parentActivity, v, assocationId, squareId, squareName);
        }
    }
}
