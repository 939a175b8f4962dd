/*
 * Shows the home menu as a paged grid in a ViewPager, six items per page, with one dot per page
 * underneath. onCreate posts a LevelOneReqEvent and an OnCreateEvent on the EventControler bus,
 * builds the views and fills orgData from the "INTERMEDIATE_MENU" menu items. The reply arrives in
 * onEventMainThread(LevelOneRepEvent), which splices the reply list into orgData, recomputes the
 * page count and then creates or refreshes the adapter. Red point events and pull-to-refresh work
 * on the same orgData list. All adapter updates and the automatic refresh after a user change go
 * through mHandler.
 */
package com.jh.template.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jh.app.util.BaseToastV;
import com.jh.common.about.view.PullToRefreshView;
import com.jh.common.app.application.AppSystem;
import com.jh.common.application.PublicApplication;
import com.jh.common.appmanager.AppManager;
import com.jh.common.appmanager.BaseRootActivity;
import com.jh.common.bean.ContextDTO;
import com.jh.common.image.ImageLoader;
import com.jh.eventControler.EventControler;
import com.jh.net.NetworkUtils;
import com.jh.template.adapter.MyViewPagerAdapter;
import com.jh.template.menu.MenuControllerImpl;
import com.jh.template.view.widget.ChildViewPager;
import com.jh.templateinterface.event.LevelOneRepEvent;
import com.jh.templateinterface.event.LevelOneReqEvent;
import com.jh.templateinterface.event.LimitEvent;
import com.jh.templateinterface.event.OnCreateEvent;
import com.jh.templateinterface.event.RedPointEvent;
import com.jh.templateinterface.menu.clickbinder.DefaultMenuClickHandler;
import com.jh.templateinterface.menu.clickbinder.JHMenuItem;
import com.jh.templateinterface.menu.clickbinder.MenuBinder;
import com.jh.templateinterface.model.SideiItemDto;
import com.pelmedor.commonlib.R;
import com.pelmedor.moremenu.MoreMenuActivity;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 模板一的主界面
 *
 */
public class GridActivity$ extends BaseRootActivity implements ViewPager.OnPageChangeListener {

    /**
     * Message id for mHandler: hands the current orgData and counts_pages to the adapter, so pages
     * are rebuilt from the shared list.
     */
    public static final int REFRESH_VP_UI = 0x777;
    /**布局特殊，一个viewPager中最多6个view*/
    private int counts_per_page = 6;
    /**
     * counts_data is the item count, raised to 1 when empty; counts_pages is derived from it by
     * setPageCount and also sets how many dots initBottomDot draws.
     */
    private int counts_pages, counts_data;
    private ChildViewPager viewPager;
    private String curUserId;
    private MyViewPagerAdapter mAdapter;
    private LinearLayout.LayoutParams mLayoutParams;
    private PullToRefreshView.OnHeaderRefreshListener mHeaderRefreshListener;
    /**
     * Set by pull-to-refresh and cleared when the reply arrives or the network is missing;
     * resetData reads it so that no automatic refresh is queued during a refresh.
     */
    private boolean isRefreshing = false; //是否正在刷新
    private int viewPagerIndex = 0;//当前View_Pager的索引
    /**
     * Mixed list of JHMenuItem and SideiItemDto objects; the same instance is passed to the
     * adapter, so in-place edits here show up on the next REFRESH_VP_UI.
     */
    private ArrayList<Object> orgData;
    private ArrayList<JHMenuItem> menuItems;
    // 下方小白点
    private LinearLayout imgDotLayout; // 下面小点的布局
    /**
     * Number of dots last built, used as the loop bound in onPageSelected.
     */
    private int imgDotLayoutCount = 0;
    // 背景图
    private ImageView imgBackground;
    /**
     * The first onResume only records the current user; later resumes compare against it.
     */
    private boolean firstEntry = true;
    private int homeCount;
    private List<String> redPointList;
    /**
     * Message id for mHandler: starts a header refresh on the page currently shown.
     */
    public static final  int AUTO_REFRESH_DATA=0x888;

    /**onCreate，进行相关设置*/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventControler.getDefault().post(new LevelOneReqEvent("",0));
        OnCreateEvent createEvent = new OnCreateEvent(OnCreateEvent.class.getSimpleName(),1);
        createEvent.setContext(this);
        EventControler.getDefault().post(createEvent);
        setContentView(R.layout.activity_home_grid_);
        // Marks both start parts as finished in the "startinitactivity" preferences; commit writes
        // them synchronously before the views are built.
        SharedPreferences sp = getSharedPreferences("startinitactivity", MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean("finish_firstParts", true);
        ed.putBoolean("finish_secondParts", true);
        ed.commit();
        receiveLismitNews(getIntent());
        initView();
        bindListeners();
        initBackground();
        initData();
        initHomeClick();
        EventControler.getDefault().register(this);
    }

    /**onResume，需要重置数据*/
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one, which only stores the user id.
        resetData();
    }

    /**ondestroy，设置不接受事件*/
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the bus from delivering events to this destroyed activity.
        EventControler.getDefault().unregister(this);
    }

    /**初始化控件*/
    private void initView() {
        viewPager = (ChildViewPager) findViewById(R.id.guidePages);
        // 读取AppId布局文件的type
        AppSystem.getInstance().readXMLFromAssets("appId.xml", "layoutType");
        // 获取全局背景图
        imgBackground = (ImageView) findViewById(R.id.imgBackground);
        // 初始化默认的小白点的根layout
        imgDotLayout = (LinearLayout) findViewById(R.id.imgDotLayout);
        // 小白点的基层layout参数
        mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**为基本控件绑定监听器*/
    private void bindListeners() {
        // 设置当前activity为根activity
        ((PublicApplication) getApplication()).setRootActivity(this);
        // Registered as root both on the application object and on AppManager.
        AppManager.getInstance().setRootActivity(this);
        viewPager.setOnPageChangeListener(this);
        //设置头部监听器
        mHeaderRefreshListener = new PullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // With network, paging is disabled and a new request is posted, and the reply
                // handler turns paging back on. Without network, the current page's refresh
                // animation is ended at once.
                isRefreshing = true;
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    setViewClickEnable(false);
                    EventControler.getDefault().post(new LevelOneReqEvent("",0));
                } else {
                    showToastString("当前网络连接不可用");
                    isRefreshing = false;
                    ((MyViewPagerAdapter) viewPager.getAdapter()).getCurrentView(viewPagerIndex).onHeaderRefreshComplete();
                }
            }

        };
    }

    /**初始化背景图片*/
    private void initBackground() {
        // The path is empty when the key is missing; style_background is passed to the loader as
        // the fallback drawable.
        String backgroundPatn = getSharedPreferences("shareappicon", Context.MODE_PRIVATE).getString("shareappbg9", "");
        ImageLoader.load(this, imgBackground, backgroundPatn, R.drawable.style_background);
    }

    /**初始化数据，N个pager*/
    private void initData() {
        // These margins apply to every dot, because all dots share mLayoutParams.
        mLayoutParams.leftMargin = 2;
        mLayoutParams.rightMargin = 2;
        orgData = new ArrayList<Object>();
        // Menu items are fetched only once and kept across calls.
        if (menuItems == null || menuItems.isEmpty()) {
            MenuControllerImpl controller = MenuControllerImpl.getInstance();
            menuItems = controller.getMenuItems("INTERMEDIATE_MENU");
        }
        orgData.addAll(menuItems);
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            showToastString("当前网络连接不可用");
        }
        // On the first call counts_pages is still 0, so the dot row is cleared and stays empty
        // until the first reply sets a page count.
        initBottomDot();
        viewPager.setOnPageChangeListener(this);
    }

    /**
     * 顶部消息数的数据处理,需要更新数据，另外，数据集合没有改变，所以改变列表内容
     * @param repEvent
     */
    private void orgData(LevelOneRepEvent repEvent){
        // Each "profession" menu item whose id equals the event name is replaced in place by the
        // whole event list, in order. Because the menu item is then gone from orgData, a second
        // reply for the same name finds index -1 and is skipped.
        List<SideiItemDto> list = repEvent.getList();
        int size = menuItems.size();
        for(int i = 0; i< size; i++){
            if (TextUtils.equals("profession", menuItems.get(i).getType()) && TextUtils.equals(menuItems.get(i).getId(), repEvent.getName())){
                int index = orgData.indexOf(menuItems.get(i));
                if (index < 0)
                    continue;
                orgData.remove(index);
                // Example: orgData [A, P, B] where P is the profession item with id "x"; a reply
                // named "x" with list [s1, s2] leaves [A, s1, s2, B].
                for(int j = 0; j<list.size(); j++)
                    orgData.add(index + j,list.get(j));
            }
        }
    }

    /**
     * 顶部消息数的数据处理,数据集合没有改变，所以改变列表内容
     * @param langrageDto
     */
    private void orgData(SideiItemDto langrageDto){
        // Replaces the first SideiItemDto with the same partId at the same position. The break is
        // required, because changing the list inside the for-each loop would otherwise throw
        // ConcurrentModificationException on the next step.
        for(Object object : orgData){
            if(object instanceof SideiItemDto){
                SideiItemDto dto = ((SideiItemDto)object);
                if (dto.getPartId().equals(langrageDto.getPartId())) {
                    int index = orgData.indexOf(object);
                    orgData.remove(index);
                    orgData.add(index,langrageDto);
                    break;
                }
            }
        }
    }
    /**
     * 将获取到红点消息保存到数据
     * @param id
     * @param redpoint
     */
    private void orgData(String id,Boolean redpoint){
        // Only the first JHMenuItem with a matching id gets the flag.
        for(Object object : orgData){
            if(object instanceof JHMenuItem){
                if (((JHMenuItem)object).getId().equals(id)) {
                    ((JHMenuItem)object).setRedpoint(redpoint);
                    break;
                }
            }
        }
    }

    /**在主线程中更新首页的未读数*/
    private void setHomeRedCount() {
        // Posts to the UI thread so that orgData is changed on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                orgData(homeCount);
            }
        });
    }

    /**
     * 给首页添加红点
     * @param homeCount
     */
    private void orgData(int homeCount){
        // Only the first JHMenuItem in orgData is looked at: the break runs whether or not its id
        // is "home", so a "home" item further down is not updated.
        for(Object object : orgData){
            if(object instanceof JHMenuItem){
                if(((JHMenuItem)object).getId().equals("home")){
                    ((JHMenuItem)object).setNoReadCount(homeCount);
                }
                break;
            }
        }
    }

    /**
     * 设置页数
     */
    public void setPageCount() {
        // Ceiling division: 13 items gives 13 % 6 = 1, so 2 + 1 = 3 pages; 12 items gives 2 pages;
        // 0 items counts as 1, so there is 1 page.
        counts_data = orgData.size();
        if (counts_data == 0) {
            counts_data = 1;
        }
        if (counts_data % counts_per_page > 0) {
            counts_pages = counts_data / counts_per_page + 1;
        } else {
            counts_pages = counts_data / counts_per_page;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**重写OnPageChangeListener的onPageSelected方法*/
    @Override
    public void onPageSelected(int page) {
        // The stored index is what the refresh listener and AUTO_REFRESH_DATA use to find the
        // current page's view; the dot loop then selects only the dot for this page.
        viewPagerIndex = page;
        if (mAdapter != null)
            mAdapter.onPageSelected(page);
        for (int i = 0; i < imgDotLayoutCount; i++) {
            if (i == page) {
                imgDotLayout.getChildAt(i).setSelected(true);
            } else {
                imgDotLayout.getChildAt(i).setSelected(false);
            }
        }
    }

    /**延时一秒，用于接收第三方的新消息*/
    private void receiveLismitNews(final Intent intent) {
        // Waits 1000 ms, then posts a LimitEvent carrying the intent and this activity; mHandler
        // is a field initializer, so it exists before onCreate calls this.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LimitEvent limitEvent = new LimitEvent("",0);
                limitEvent.setIntent(intent);
                limitEvent.setContext(GridActivity$.this);
                EventControler.getDefault().post(limitEvent);
            }
        }, 1000);
    }

    /**新的intent到来时，接收新的消息*/
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent goes through the same delayed post, carrying the new intent.
        receiveLismitNews(intent);
    }

    /**加载完数据之后，重置布局*/
    public void onEventMainThread(LevelOneRepEvent repEvent) {
        // Delivered on the main thread; ends the refresh state and turns paging back on before
        // showing the new data.
        isRefreshing = false;
        setViewClickEnable(true);
        displayData(repEvent);
    }
    /**收到红点消息*/
    public void onEventMainThread(RedPointEvent redPointEvent) {
        // Sets the flag on the matching menu item; the following REFRESH_VP_UI rebuilds the pages
        // so the red point appears.
        String id = redPointEvent.getId();
        boolean redPoint = redPointEvent.isRedpoint();
        orgData(id, redPoint);
        //设置完红点，重新加载布局
        mHandler.sendEmptyMessage(REFRESH_VP_UI);
    }

    private void refreshRedPoint(LevelOneRepEvent model){

    }
    /**最终显示数据，通过更新adapter的数据，调用adapter刷新*/
    private void displayData(LevelOneRepEvent model){
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            showToastString("当前网络连接不可用");
        }
        // orgData is changed before setPageCount runs, so the adapter created on the first
        // load gets the page count of the new data.
        orgData(model);
        setPageCount();
        // The first reply creates the adapter with the screen metrics and attaches it; later
        // replies send the new data through mHandler instead.
        if (mAdapter == null) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            mAdapter = new MyViewPagerAdapter(GridActivity$.this, orgData, counts_pages, mHeaderRefreshListener, dm);
            viewPager.setAdapter(mAdapter);
        } else {
            mHandler.sendEmptyMessage(REFRESH_VP_UI);
        }
        // Rebuilds the dots for the page count that may have changed.
        initBottomDot();
        refreshRedPoint(model);
   }

    /**初始化底部的点*/
    private void initBottomDot() {
        // One dot per page; the dot at viewPagerIndex starts selected. For example, with 3 pages
        // and index 1, the second dot is selected.
        if (imgDotLayout != null) {
            imgDotLayout.removeAllViews();
        }
        for (int i = 0; i < counts_pages; i++) {
            ImageView imgDot = new ImageView(this);
            imgDot.setImageResource(R.drawable.imgdot_selector);
            imgDot.setLayoutParams(mLayoutParams);
            imgDotLayout.addView(imgDot);
            if (i == viewPagerIndex) {
                imgDot.setSelected(true);
            }
        }
        imgDotLayoutCount = imgDotLayout.getChildCount();
    }

    /**需要加入更多菜单，所以必须重写handler*/
    private void initHomeClick() {
        // Menu items with parentflag 1 open MoreMenuActivity with GridContentActivity as the
        // target; other items use the default handling. A SideiItemDto click opens
        // GridContentActivity with the dto in the "fragment" extra, which that activity reads in
        // onCreate.
        MenuBinder binder = MenuBinder.getInstance(this);
        binder.setHandler(new DefaultMenuClickHandler() {
            @Override
            public boolean click(Context context, JHMenuItem menuItem) {
                if (menuItem.getParentflag() == 1) {
                    MoreMenuActivity.StartMoreMenuActivity(context, menuItem.getName(), menuItem.getId(), GridContentActivity.class);
                }else
                    super.click(context,menuItem);
                return true;
            }

            @Override
            public boolean click(Context context, SideiItemDto mSideiItemDto) {
                Intent intent = new Intent(context, GridContentActivity.class);
                intent.putExtra("fragment", mSideiItemDto);
                context.startActivity(intent);
                return true;
            }

        });
    }

    /**
     * 重置数据
     */
    private void resetData() {
        // Later resumes check the user id. If a non-null user id differs from the stored one and
        // no refresh is running, a refresh is scheduled 500 ms later and the new id is stored; a
        // null id leaves the stored id unchanged.
        if (firstEntry) {
            firstEntry = false;
            curUserId = ContextDTO.getCurrentUserId();
        } else {
            if (ContextDTO.getCurrentUserId() != null) {
                if (!ContextDTO.getCurrentUserId().equals(curUserId) && !isRefreshing) {
                    mHandler.sendEmptyMessageDelayed(AUTO_REFRESH_DATA, 500);
                    curUserId = ContextDTO.getCurrentUserId();
                }
            }
        }
    }

    /**设置点击事件可用*/
    private void setViewClickEnable(boolean isclick) {
        // Blocks or allows paging while a refresh request is pending.
        viewPager.setIsCanScrollEnable(isclick);
    }

    /** 展示提示信息 */
    private void showToastString(String clickMsg) {
        BaseToastV.getInstance(getApplicationContext()).showToastShort(clickMsg);
    }

    /**
     * REFRESH_VP_UI clears the pager's child views and pushes orgData and counts_pages into the
     * adapter. AUTO_REFRESH_DATA starts the header refresh on the current page's view when that
     * view exists.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == REFRESH_VP_UI) {
                if (mAdapter != null) {
                    viewPager.removeAllViews();
                    mAdapter.setData(orgData, counts_pages);
                }
            }else if(msg.what == AUTO_REFRESH_DATA && mAdapter != null){
                PullToRefreshView currentView = ((MyViewPagerAdapter) viewPager.getAdapter()).getCurrentView(viewPagerIndex);
                if (currentView != null)
                    currentView.headerRefreshing();
            }
        }
    };
}
