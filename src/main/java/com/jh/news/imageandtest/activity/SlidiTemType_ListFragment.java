/*
 * Shows a home screen of news parts as pages of a ChildViewPager with a horizontal tab strip
 * (PluginScrollViewNew). Each list page is a pull-to-refresh news list with a carousel adapter
 * inside it. The part list comes from PartListDBHelper when the database has one, otherwise from
 * the network through GetFirstPage; initMainAdapter then binds pages and tabs. Page selection is
 * debounced through handlerPager into changeData and loadPart, and part loads, refreshes and
 * load-more tasks all run on one ConcurrenceExcutor and meet in the private doTaskSuccess, which
 * rebinds the list, arranges stream ads and wires listeners. A Timer started in onResume and
 * cancelled in onPause posts SWITCHIAMGE messages that turn the carousel; currentIndex, the
 * selected page, is the state nearly every method reads.
 */
package com.jh.news.imageandtest.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.BrateBex.AdvertisementReflection;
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
import com.jh.common.bean.ContextDTO;
import com.jh.common.hardware.HardwareInfo;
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
import com.jh.net.JHHttpClient;
import com.jh.net.NetworkUtils;
import com.jh.news.com.message.AppMessage;
import com.jh.news.com.utils.Configure;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.imageandtest.bean.PartCurrentIndexDto;
import com.jh.news.limit.LimitReadManager;
import com.jh.news.limit.impl.NewsLimitReadCallbackImpl;
import com.jh.news.more.activity.SettingActivity;
import com.jh.news.news.activity.NewsDialog;
import com.jh.news.news.adapter.NewViewPagerAdapter;
import com.jh.news.news.adapter.NewViewPagerAdapter.ILoadProNextPartInfo;
import com.jh.news.news.model.HotSpotNewsDTO;
import com.jh.news.news.model.IRemoveHotPoint;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.news.model.ReturnPartDTO;
import com.jh.news.news.view.ChildViewPager;
import com.jh.news.start.preferences.LoadingHelper;
import com.jh.news.usercenter.model.UserSettingHelper;
import com.jh.news.v4.HomeDataAdapter;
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
import com.jh.news.v4.TurnViewPager;
import com.jh.news.v4.ads.ADsArrangementManager;
import com.jh.news.v4.ads.ITurnADsLoad;
import com.jh.news.v4.ads.LoadADsTask;
import com.jh.news.v4.newui.RedPointManagement;
import com.jh.templateinterface.event.CarouselFigureRepEvent;
import com.jh.templateinterface.event.CategoryStoryViewEvent;
import com.jh.templateinterface.interfaces.IActivityLayout;
import com.jh.templateinterface.model.CarouselFigureDto;
import com.jh.turnviewinterface.IGetTurnViewData;
import com.jh.util.LogUtil;
import com.norradex.goldappInterface.interfaces.IGetNoUserEarnCallBack;
import com.norradex.publicAdvertisementInterface.bean.AdsSubmitRequestDTO;
import com.norradex.publicAdvertisementInterface.bean.AdvertiseResponseDTO;
import com.norradex.publicAdvertisementInterface.interfaces.AdsSubmitResultCallBackManager;
import com.norradex.publicAdvertisementInterface.interfaces.IAdsSubmitCallBack;
import com.pelmedor.categoryinterface.interfaces.HeadRefreshCallBack;
import com.pelmedor.categoryinterface.interfaces.ICategoryStoryView;
import com.pelmedor.commonlib.R;
import com.pelmedor.publishinterface.interfaces.IStartPublishActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页,有幻灯
 */
public class SlidiTemType_ListFragment extends BaseFragment implements ILoadProNextPartInfo,
		IDoTaskOnPageSelected, OnHeaderRefreshListener, OnFooterRefreshListener,IRemoveHotPoint, OnClickListener{

	/**
	 * Request code handed to LoginActivity.startLoginForResult when an unlogged user taps the
	 * contributor button.
	 */
	private static final int START_PUBLISH_ACTIVITY = 1000;
	/**
	 * Part count after the last part-set change in doTaskSuccess; it starts at -1, and changeData
	 * shows the "unsupported" toast for a missing page view whenever it is not 0.
	 */
	private int partNum = -1;
	public static boolean hasShowHeyDialog = false;
	private String defaultPaperId;
	private Activity parentActivity;
	private String strTitle;
	/**
	 * Saved page index, part and list row to restore. initMainAdapter and doTaskSuccess read it.
	 * It is cleared after a refresh succeeds, when page 0 is shown, and on fragmentExit.
	 */
	private PartCurrentIndexDto currentIndexDto;
	public static final int COLUMNGONE = 10;
	public static final int EXITAPPLICATION = 1000;
	/**
	 * Message code whose Bundle carries the online user count under "usercount";
	 * QueryOnlineNumberTask.success sends it.
	 */
	public static final int USERS_COUNT = 101;
	private PluginScrollViewNew mPluginScrollView;
	private TextView online_userscount;
	private LinearLayout linearLayout;
	private LinearLayout loading;
	private LinearLayout netnotdate;
	private ChildViewPager turnViewPage;
	private NewHomeViewPagerAdapter turnViewPagerAdapter;
	private MainViewPagerLisener turnViewPagerListener;
	/**
	 * Per-part-id flag handed to ADsArrangementManager.setStreamBannerAd in insertAd. Loads set it
	 * to true, and insertAd resets it to false after use unless isAutoRefreshState holds true for
	 * that part.
	 */
	private Map<String, Boolean> isAutoRefresh = new HashMap<String, Boolean>();
	/**
	 * When this holds true for a part, insertAd removes that entry instead of resetting the part's
	 * isAutoRefresh flag.
	 */
	private Map<String, Boolean> isAutoRefreshState = new HashMap<String, Boolean>();
	/**
	 * Keys of the form partId_row for list rows already reported as ad views by browseAdRunnable;
	 * changeData clears it, so the rows of a newly selected page are reported again.
	 */
	private List<String> tempList=new ArrayList<String>();
	/**
	 * flag 1 adds the club "more" view in initView; currentIndex is the selected pager page and
	 * the index into partListDTO's part list.
	 */
	private int flag, currentIndex = 0;
	/**
	 * Row threshold for the back-to-top button: with 0, any scroll past the first row shows it.
	 */
	private final int listViewCount = 0;
	/**
	 * Set by onFooterRefresh so doTaskSuccess notifies the existing adapter instead of calling
	 * setAdapter again; doTaskSuccess flips it back after one use.
	 */
	private boolean partUpRefresh;
	private static final int SWITCHIAMGE = 1005;
	private boolean isExit;

	/**
	 * 首页ViewPage 切换时间间隔
	 */
	private int delay = 5000;
	/**
	 * Timer delays in milliseconds: the first carousel tick comes 1000 ms after resumeTimer, then
	 * one every 5000 ms.
	 */
	private int startTime = 1000;
	/**
	 * A java.util.Timer cannot be scheduled again after cancel, so resumeTimer replaces it with a
	 * new one each time.
	 */
	private Timer scheduledExecutorService;
	private Animation loadAnimation;
	private Button contributor;
	/**
	 * true 表示可以响应条目点击
	 */
	private boolean onItemClick = true;
	/**
	 * Set when parts arrive from the database or from GetFirstPage. It triggers one automatic
	 * refresh of the current page (header refresh or CategoryStoryViewEvent) and then goes back to
	 * false.
	 */
	private boolean needRefresh = false;
	private int hasNoRead;
	private boolean firstLoadAD = true;
	private int partType;
	private boolean homeClick = false;
	private boolean isFirstComeIn = true;
	protected HashMap<String, Boolean> beforLoadHashMap = new HashMap<String, Boolean>();
	/**
	 * The what code of the last delayed page-select message, so a newer selection can remove the
	 * pending one.
	 */
	private int lastId = 0;
	/**
	 * City code from the LBS component, or "" when none is selected. Every part query to the
	 * database or the network carries it.
	 */
	private String lbsCode = "";
	/**
	 * Besides the load-fail contributor button, it gates ad-view reporting in browseAdRunnable.
	 */
	boolean IsContributor;
	
	/**
	 * Request code checked in onActivityResult; on RESULT_OK the returned news data updates the
	 * current list.
	 */
	public static final int REQUEST_CODE_GO_TO_NEWS_CONTENT = 5000;
	
	/**
	 * The publish, club and turnview components are looked up through ImplerControl in onCreate
	 * and may be null; every use checks for null first.
	 */
	private IStartPublishActivity mStartPublishActivity;
	
	private String assocationId;
    private String squareId;
    private String squareName;
    private View clubMore;
    private IStartClubActivity mStartClub;
    private IGetTurnViewData mGetTurnViewData;
    
	/**
	 * The system uses this constructor when it recreates the fragment; onCreate then restores the
	 * arguments from the saved state.
	 */
	public SlidiTemType_ListFragment() {
	}

	/**
	 * 首页Fragment构造方法
	 * 
	 * @param paperId
	 *            paperId
	 * @param currentIndexDto
	 *            首页最后停留的部件
	 * @param strTitle
	 *            主题名
	 * @param partType
	 *            默认部件类型
	 * @param hasNoRead
	 *            是否有未读消息
	 * @param IsContributor
	 *            是否可以投稿
	 * @param flag
	 *            为1时显示社圈的更多按钮
	 * @param squareId
	 *            阅端对应的社圈的Id
	 * @param squareName
	 *            阅端对应的社圈的名称
	 * @param assocationId
	 *            阅端对应的协会的Id
	 */
	public SlidiTemType_ListFragment(String paperId,
			PartCurrentIndexDto currentIndexDto, String strTitle, int partType,int hasNoRead, boolean IsContributor, int flag,
			String squareId, String squareName, String assocationId  ) {
		super();
		setParentId(paperId);
		this.currentIndexDto = currentIndexDto;
		this.strTitle = strTitle;
		this.defaultPaperId = paperId;
		this.partType = partType;
		// getActivity() returns null until the fragment is attached, so onCreate assigns
		// parentActivity again if it is still null.
		this.parentActivity = getActivity();
		this.hasNoRead = hasNoRead;
		this.IsContributor=IsContributor;
		this.flag = flag;
		this.squareId = squareId;
        this.squareName = squareName;
        this.assocationId = assocationId;
    }
	
	private ListView newsListView;
	private PartListDTO partListDTO;
	HomeDataAdapter homeDataAdapter;
	private ConcurrenceExcutor concurrenceExcutor;
	private ILBSInterfaceManager mLbsManager;
	private String uiStyle;

	/**
	 * Main-thread handler. SWITCHIAMGE turns the carousel inside the current page's list header
	 * and reports ad slides, USERS_COUNT shows the online count, and EXITAPPLICATION resets
	 * isExit.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == USERS_COUNT) {
				int usercount = msg.getData().getInt("usercount");
				online_userscount.setVisibility(View.VISIBLE);
				online_userscount.setText(getString(R.string.online_num)
						+ usercount);
			} else if (msg.what == SWITCHIAMGE) {
				// The carousel only moves while the current page's list has rows and its first row
				// is on screen, so a list scrolled down leaves it alone.
				if (turnViewPage != null
						&& turnViewPage.getAdapter() != null) {
					View currentView = ((NewViewPagerAdapter) turnViewPage
							.getAdapter()).getView(currentIndex);
					if (currentView != null) {
						ListView listview = (ListView) currentView
								.findViewById(R.id.home_main_pager_newslistview);
						if (listview != null
								&& listview.getAdapter() != null
								&& listview.getAdapter().getCount() > 0) {
							if (listview.getFirstVisiblePosition() == 0) {
								if (listview.getAdapter() != null
										&& ((HomeDataAdapter) listview
												.getAdapter()).getPager() != null) {
									TurnViewPager pagerView = ((HomeDataAdapter) listview
											.getAdapter()).getPager();
									if (pagerView != null
											&& pagerView.getAdapter() != null
											&& pagerView.getAdapter()
													.getCount() > 0) {
										try {
											// arg1 is ScrollTask's rising counter, and the modulo
											// wraps it onto the carousel: counter 7 with 3 slides
											// selects slide 1.
											int currentItem = msg.arg1;
											pagerView.setCurrentItem(currentItem
													% pagerView.getAdapter()
															.getCount());
											
											// The slide index is checked against the part's hot
											// spot list separately, because the carousel count and
											// the hot list size may differ.
											PartDTO part = partListDTO.getPartList().get(currentIndex); 
											List<HotSpotNewsDTO> hots= part.getHotSpot() ; 
											int size=currentItem
													% pagerView.getAdapter()
															.getCount();
											if(hots != null && hots.size()>0 && size < hots.size() ){
												HotSpotNewsDTO hot = part.getHotSpot().get(
														currentItem
																% pagerView
																		.getAdapter()
																		.getCount());
												String newsId = hot.getNewsId();// 投放广告的新闻id是 00000000-0000-0000-0000-000000000000
												if (newsId != null
														&& newsId
																.equalsIgnoreCase("00000000-0000-0000-0000-000000000000")) {
													// advertiseMap holds ADId_userId → true once
													// loadAdsSuccess has fired for that ad and user, so
													// a browse report goes out on every pass of an ad
													// slide until one submission succeeds.
													userId = ContextDTO.getUserId();
													Boolean state = advertiseMap
															.get(hot.getADId()
																	+ "_"
																	+ userId);
													if (state == null
															|| !state) {
														AdvertiseResponseDTO advertiseBean = hot
																.getAdvertiseDTO();
														AdvertisementReflection.executeGetInstanceAndBrowseAdvertise(
																parentActivity,
																advertiseBean,
																1);
													}
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							}
						}
					}
				}
			} else if (msg.what == EXITAPPLICATION) {
				isExit = false;
			}
		}
	};

	/**
	 * The message's what code is a page position; doTaskOnPageSelected and doTaskSuccess send it
	 * 500 ms late. Exceptions from changeData are printed and dropped so the pager keeps working.
	 */
	private Handler handlerPager = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				changeData(msg.what);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Saves the constructor arguments under the keys onCreate reads back. strTitle, hasNoRead and
	 * currentIndexDto are not saved and are lost when the system recreates the fragment.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("list_paper_id", defaultPaperId);
		outState.putInt("list_type", partType);
		outState.putBoolean("list_contributor", IsContributor);
		outState.putInt("list_flag", flag);
		outState.putString("list_square_id", squareId);
		outState.putString("list_square_name", squareName);
		outState.putString("list_assocation_id", assocationId);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		((NewsApplication) AppSystem.getInstance()
				.getContext()).setfaceTheme(null);
		super.onCreate(savedInstanceState);
		// 系统重建时经无参构造，栏目参数从保存的状态取回
		if (savedInstanceState != null) {
			// Each getter falls back to the current field, so a missing key leaves that value
			// unchanged.
			defaultPaperId = savedInstanceState.getString("list_paper_id", defaultPaperId);
			setParentId(defaultPaperId);
			partType = savedInstanceState.getInt("list_type", partType);
			IsContributor = savedInstanceState.getBoolean("list_contributor", IsContributor);
			flag = savedInstanceState.getInt("list_flag", flag);
			squareId = savedInstanceState.getString("list_square_id", squareId);
			squareName = savedInstanceState.getString("list_square_name", squareName);
			assocationId = savedInstanceState.getString("list_assocation_id", assocationId);
		}
		//调用turnview组件
		mGetTurnViewData = (IGetTurnViewData) ImplerControl.getInstance().getImpl("turnview", "IGetTurnViewData", null);
		mStartPublishActivity= (IStartPublishActivity) ImplerControl.getInstance().getImpl("publish",
				"IStartPublishActivity", null);
		// The carousel component's pictures are cleared so hot spots of an earlier fragment
		// instance do not show before this one loads its parts.
		if(mGetTurnViewData!=null){
			mGetTurnViewData.getTurnViewPic().clear();
		}
		if(parentActivity==null)
		{
			parentActivity=getActivity();
		}
		// The one executor for this fragment; GetFirstPage, the part load, refresh and load-more
		// tasks and the ad query are all queued on it.
		concurrenceExcutor = new ConcurrenceExcutor(3);
		((NewsApplication) AppSystem.getInstance()
				.getContext()).showHome();
		((NewsApplication) AppSystem.getInstance()
				.getContext()).setRemoveHotPoint(this);
		// When both the "no always" and "only wifi" image settings read 0, picture loading while
		// reading news is set to always.
		if (UserSettingHelper.getLoadImageType_noAlways(parentActivity) == 0
				&& UserSettingHelper.getLoadImageType_onlywifi(parentActivity) == 0)
			UserSettingHelper.setLoadPicWhenReadNews_always(parentActivity, 1);
		// 启动广告加载
		initAdvertise();
		// 确定版本风格
		uiStyle = AppSystem.getInstance().readXMLFromAssets("appId.xml",
				"layoutType"); 
		// 获取lbsCode
		mLbsManager = (ILBSInterfaceManager) ImplerControl.getInstance()
				.getImpl("lbscomponent", "ILBSInterfaceManager", null);
		// lbsCode keeps its "" default unless the LBS component exists and a city is selected.
		if (mLbsManager != null) {
			CityInfoDto selectCity = mLbsManager.getSelectCityManager()
					.getSelectCity();
			if (selectCity != null) {
				lbsCode = selectCity.getCode();
			}
		}
		mStartClub = (IStartClubActivity)ImplerControl.getInstance().getImpl("clubComponent", "IStartClubActivity", null);
	}
	

	/**
	 * 异步查询用户未领取的收益
	 */
	void initGoldNewItem() {
		// The callback ignores the returned data, so the task is run only for its effect. Once it
		// is queued, the user's gold news state is set to 1, and NotifyGoldStatus then reads
		// earnings directly instead of starting another query.
		IGetNoUserEarnCallBack mGetRubberStampPostsCallBack = new IGetNoUserEarnCallBack() {

			@Override
			public void doTaskWithData(List<String> datas) {
			}
		};

		// Without an activity the query is skipped and the gold state stays unchanged.
		if (parentActivity == null) {
			return;
		}
		BaseTask task = GoldReflection.newInstanceGetNoUserEarnTask(parentActivity,
				mGetRubberStampPostsCallBack);
		if (task != null) {
			concurrenceExcutor.addTask(task);
			GoldNewsUtil.setUserGoldNewsState(
					ILoginService.getIntance().getLoginUserId(), 1);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registration covers both onEventMainThread handlers (RedPointEvent and
		// CarouselFigureRepEvent); onDestroyView undoes it, so events only arrive while the view
		// exists.
		EventControler.getDefault().register(this);

		View view = inflater.inflate(R.layout.activity_news_type_list, null);
		initView(view);
		loading = (LinearLayout) view.findViewById(R.id.InLoading_ll);
		// When the startinitactivity preference finish_firstParts is false, only the loading
		// animation starts here; no data load begins until initData is called.
		boolean finishReadPart = parentActivity.getSharedPreferences("startinitactivity",
				Context.MODE_PRIVATE).getBoolean("finish_firstParts", false);
		if(finishReadPart){
			initData();
		}else{
			loading_ing(loading);
		}
		return view;
	}

	/**
	 * 设置部件 有更新红点
	 * 
	 * @param event
	 */
	public void onEventMainThread(RedPointEvent event) {
		// Updates the unread badge on the tab of the part named in the event.
		hasNews(event.getPartId());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventControler.getDefault().unregister(this);
	}

	/**
	 * loading 效果
	 * 
	 * @param loading_view
	 *            loading_view
	 */
	public void loading_ing(View loading_view) {
		// loading_view must contain custom_content_loading_image. Without an activity nothing
		// happens and the view stays hidden.
		if (parentActivity != null) {
			loadAnimation = AnimationUtils.loadAnimation(parentActivity,
					R.anim.loading_anim);
			View customView = loading_view
					.findViewById(R.id.custom_content_loading_image);
			customView.startAnimation(loadAnimation);
			loading_view.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * finish loading 效果
	 * 
	 * @param loading_view
	 *            loading_view
	 */
	public void loading_finish(View loading_view) {
		if (loading_view != null) {
			loading_view.setVisibility(View.GONE);
		}
	}

	/**
	 * Creates a fresh advertiseMap on each call and registers a callback with
	 * AdsSubmitResultCallBackManager. A successful submission marks ADId_userId as true, which the
	 * SWITCHIAMGE branch reads to stop repeat browse reports.
	 */
	void initAdvertise() {
		advertiseMap = new HashMap<String, Boolean>();
		AdsSubmitResultCallBackManager.getInstance().setCurrentActivity(
				new IAdsSubmitCallBack() {

					@Override
					public void loadAdsSuccess(String ADId) {
						// 返回adId
						userId = ContextDTO.getUserId();
						advertiseMap.put(ADId + "_" + userId, true);
					}
					
					@Override
					public void loadAdsFailed(String errMsg) {
						// 返回错误信息
						LogUtil.println("errMsg:" + errMsg);
					}

					@Override
					public void loadAdsSuccessOO(AdsSubmitRequestDTO dto) {
						
					}
				});
	}

	/**
	 * 初始化View
	 * 
	 * @param view
	 */
	private void initView(View view) {
		// Leaves full screen before the layout is bound, then looks up the child views; the club
		// view exists only when flag is 1.
		quitFullScreen();
		if (LoadingHelper.getUserPreferences(parentActivity) == 4) {
			LoadingHelper.setUserPreferences(parentActivity, 5);
		}
		initViewById(view);
		if(flag==1)
		{
			clubMore =View.inflate(parentActivity, R.layout.club_setting_more, null);
			((IActivityLayout) parentActivity).addActivityView(clubMore);
			clubMore.setOnClickListener(this);
		}
	}
	
	@Override
	public void hasNews(String partId) {
		try {
			mPluginScrollView
			.hasNew(partId,
					RedPointManagement.getInstance()
							.getNoReadByLevelTwo(partId));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void initData() {
		getData(getDefaultPaperId());
	}

	protected void startSetting() {
		Intent intent = new Intent(parentActivity, SettingActivity.class);
		startActivity(intent);
	}

	/**
	 * Creates the page adapter once and then only swaps its parts. With a non-empty list it shows
	 * tabs and pages, restores the saved page, builds the tab labels and selects currentIndex;
	 * with no parts it hides the strip and shows the failure layout.
	 */
	private void initMainAdapter() {
		List<PartDTO> parts = partListDTO.getPartList();
		if (turnViewPagerAdapter == null) {
			turnViewPagerAdapter = new NewHomeViewPagerAdapter(parts,
					parentActivity, defaultPaperId);
		}
		turnViewPagerAdapter.setParts(parts);
		if (parts != null && parts.size() != 0) {
			mPluginScrollView.setVisibility(View.VISIBLE);
			linearLayout.setVisibility(View.VISIBLE);
			showContentLoadSuccess();
			turnViewPagerAdapter
					.setViewId(R.layout.home_main_pager);
			turnViewPagerAdapter.setLoadInfo(this);
			turnViewPage.setAdapter(turnViewPagerAdapter);

			// The saved index is used only if the part now at that index has the saved part id:
			// saved index 2 with id X, but parts[2] now has id Y, leaves currentIndex unchanged.
			if (currentIndexDto != null
					&& partListDTO.getPartList().size() > currentIndexDto
							.getCurrenIndex()) {
				PartDTO partDTO = partListDTO.getPartList().get(
						currentIndexDto.getCurrenIndex());
				if (currentIndexDto.getPartDTO() != null
						&& partDTO.getPartId().equals(
								currentIndexDto.getPartDTO().getPartId())) {
					currentIndex = currentIndexDto.getCurrenIndex();
				}
			}

			// Tab entries carry only the name and id of each part.
			List<ReturnPartDTO> dtos = new ArrayList<ReturnPartDTO>();
			for (PartDTO partDTO : parts) {
				ReturnPartDTO dto = new ReturnPartDTO();
				dto.setPartName(partDTO.getPartName());
				dto.setPartId(partDTO.getPartId());
				dtos.add(dto);
			}
			mPluginScrollView.setTestList(dtos);

			mPluginScrollView.setViewPager(turnViewPage);
			// A single part with an empty name is shown as one page without a tab strip.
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
			if (currentIndex > 0)
				mPluginScrollView.buttonSelected(currentIndex);
			// The listener is reused across rebinds; setDoTask routes page selection and
			// scroll-state changes back to this fragment.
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
	 * False only when the hot spot list is null or empty.
	 */
	public boolean hasHotsNews(PartDTO part) {
		boolean result = true;
		if (part.getHotSpot() == null
				|| part.getHotSpot().size() == 0)
			result = false;
		return result;
	}
	/**
	 * True when any hot spot has a non-null ADId that differs from the all-zero id. The hot spot
	 * list must not be null.
	 */
	public boolean hasADs(PartDTO part) {
		List<HotSpotNewsDTO> hots = part.getHotSpot();
		for (HotSpotNewsDTO hotSpotNewsDTO : hots) {
			String adId = hotSpotNewsDTO.getADId();
			if (adId != null
					&& !"00000000-0000-0000-0000-000000000000"
							.equalsIgnoreCase(adId))
				return true;
		}
		return false;
	}
	/**
	 * onPause时，取消
	 */
	private synchronized void cancelTimer() {
		if (scheduledExecutorService != null) {
			scheduledExecutorService.cancel();
			scheduledExecutorService.purge();
		}
	}

	/**
	 * 定时器，轮播
	 */
	private synchronized void resumeTimer() {
		if (scheduledExecutorService != null) {
			scheduledExecutorService.cancel();
			scheduledExecutorService.purge();
		}
		scheduledExecutorService = new Timer();
		scheduledExecutorService.schedule(new ScrollTask(), startTime, delay);
	}

	/**
	 * 重新更新部件按钮列表，当增加或减少部件时
	 * 
	 * @param parts
	 *            parts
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
	 * 设置NewsListView 监听
	 * 
	 * @param newsListView
	 *            newsListView
	 * @param turnTop
	 *            turnTop
	 */
	private void newsListViewSetScrollListener(final ListView newsListView,
			final ImageView turnTop) {
		// The back-to-top button jumps the list straight to its first row.
		turnTop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				newsListView.setSelection(0);
			}
		});

		newsListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When scrolling stops, the rows now on screen are checked for ad items to report.
				if (scrollState == SCROLL_STATE_IDLE) {
					handler.post(new browseAdRunnable((ListView) view));
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// The Configure flags are static and shared. Scrolling past the first row while no
				// header refresh runs and the hot spot is visible sends COLUMNGONE once and clears
				// hotSpotVisible.
				if (!Configure.isHeaderRefreshBoolean
						&& firstVisibleItem > 0 && Configure.hotSpotVisible) {
					handler.sendEmptyMessage(COLUMNGONE);
					Configure.hotSpotVisible = false;
				}

				if (firstVisibleItem > listViewCount) {
					// isQieHuan makes the reset of the two Configure flags happen once until
					// something else clears it again.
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
	 * PullToRefreshView 监听
	 * 
	 * @param mPullToRefreshView
	 *            mPullToRefreshView
	 */
	private void initPullToRefreshTask(PullToRefreshView mPullToRefreshView) {
		// Both listeners are this fragment, so onHeaderRefresh and onFooterRefresh act on
		// currentIndex, not on whichever page the view belongs to.
		if (mPullToRefreshView != null) {
			mPullToRefreshView
					.setOnFooterRefreshListener(SlidiTemType_ListFragment.this);
			mPullToRefreshView
					.setOnHeaderRefreshListener(SlidiTemType_ListFragment.this);
		}
	}

	/**
	 * 获取默认PaperId
	 * 
	 * @return 默认PaperId
	 */
	private String getDefaultPaperId() {
		return defaultPaperId;
	}

	/**
	 * The database copy comes first. A non-empty list sets needRefresh so the shown page refreshes
	 * once from the network after binding; otherwise GetFirstPage fetches the list.
	 */
	private void getData(String defaultPaperId) {
			partListDTO = PartListDBHelper.getInstance()
					.getPartListDTO(defaultPaperId,lbsCode);
		if (partListDTO != null && partListDTO.getPartList() != null
				&& partListDTO.getPartList().size() != 0) {
			needRefresh = true;
			initMainAdapter();
		} else {
			getFirstPage();
		}

	}

	/**
	 * The chained integer divisions equal whole days elapsed: 2.5 days (216,000,000 ms) gives 2.
	 * It returns true only when more than day whole days have passed, so day 1 needs two full
	 * days.
	 */
	private boolean moreThanADay(long last_into_app, int day) {
		long current = System.currentTimeMillis();
		if (((((current - last_into_app) / 24) / 60) / 60 / 1000) > day) {
			return true;
		}
		return false;
	}

	/**
	 * initview
	 * 
	 * @param view
	 */
	private void initViewById(View view) {
		mPluginScrollView  = (PluginScrollViewNew) view.findViewById(R.id.horizontalScrollView);
		linearLayout=(LinearLayout) view.findViewById(R.id.linearlayout);
		netnotdate = (LinearLayout) view.findViewById(R.id.netnotdate);
		turnViewPage = (ChildViewPager) view
				.findViewById(R.id.mainViewPager);
		// The empty-state view retries the network fetch; showContentLoadFail later replaces this
		// listener with one that also resets the failure layout.
		netnotdate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getFirstPage();
			}
		});
		
		contributor = (Button) view.findViewById(R.id.contributor);
		contributor.setOnClickListener(contributorListener);
	}
	
	 /*
     * 投稿的监听事件
     */
    OnClickListener contributorListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
        	// 登录后才能投稿
			if (!ILoginService.getIntance().isUserLogin()) {
				LoginActivity.startLoginForResult(getActivity(),
						START_PUBLISH_ACTIVITY, new ILoginSuccess() {
							
							@Override
							public void success() {
		        				startPublishActivity();
							}
						});
        	}else{
        		startPublishActivity();
        	}
        }
    };

	/**
	 * Without parts, the all-zero part id and the fragment's partType are sent; otherwise the
	 * current part's id and its orderStatus. Nothing happens, not even the data collection call,
	 * when the publish component is absent.
	 */
	protected void startPublishActivity() {
		String partId = "00000000-0000-0000-0000-000000000000";
		int lvtwopartType=partType;
		if (partListDTO != null && partListDTO.getPartList() != null
				&& partListDTO.getPartList().size() > 0) {
			partId = partListDTO.getPartList().get(currentIndex).getPartId();
			lvtwopartType=partListDTO.getPartList().get(currentIndex).getOrderStatus();
		}
		if(mStartPublishActivity!=null){
			DataCollectManager.collectData("0x0004", "0x0011", partId);
			mStartPublishActivity.startPublishActivity(parentActivity,
					AppSystem.getInstance().getAppId(), defaultPaperId, partId, lvtwopartType);
		}
	}

	/**
	 * 从网络获取部件列表
	 * 
	 */
	private void getFirstPage() {
		// appendTask queues the fetch behind tasks already on the executor.
		concurrenceExcutor.appendTask(new GetFirstPage());
	}

	@Override
	public void onResume() {
		// Each resume restarts the carousel timer from a fresh Timer.
		super.onResume();
		DataCollectManager.collectDataEntrancePager("0x0004");
		startTimer();
	}

	@Override
	public void onPause() {
		// The timer is cancelled before super.onPause so no tick posts to the handler while the
		// fragment pauses.
		cancelTimer();
		super.onPause();
		((NewsApplication) parentActivity
				.getApplication()).setDotImpl(null);
		DataCollectManager.collectDataExitPager("0x0004");
	}

	private String userId;
	/**
	 * With gold state 1, the red dot shows when the unclaimed earnings list is non-empty. Any
	 * other state hides the dot and starts the async query, which sets the state to 1.
	 */
	private void NotifyGoldStatus(HomeButtonView gold) {
		if (gold != null) {
			if (GoldNewsUtil.getUserGoldNewsState(ILoginService.getIntance()
					.getLoginUserId()) == 1) {
				List<?> list = GoldReflection.executeGetNoUserEarns(parentActivity);
				if (list.size() > 0) {
					gold.setVisiblePoint(View.VISIBLE);
				} else {
					gold.setVisiblePoint(View.GONE);
				}
			} else {
				gold.setVisiblePoint(View.GONE);
				initGoldNewItem();
			}

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the news content screen updates the list.
		if (requestCode == REQUEST_CODE_GO_TO_NEWS_CONTENT) {
			Activity parentActivity = this.parentActivity;
			if (resultCode == Activity.RESULT_OK) {
				notifyListData(data);
			}
		}
	}

	/**
	 * 从新闻详情返回后，更新当前列表中对应新闻的数据
	 * 
	 * @param data
	 *            返回的数据
	 */
	private void notifyListData(Intent data) {
		if (turnViewPage != null && turnViewPage.getAdapter() != null) {
			View currentView = ((NewViewPagerAdapter) turnViewPage.getAdapter()).getView(currentIndex);
			if (currentView != null) {
				ListView listview = (ListView) currentView
						.findViewById(R.id.home_main_pager_newslistview);
				if (listview != null && data != null && data.getExtras() != null) {
					String newsId = data.getStringExtra("newsID");
					// A missing extra reads as 0, so the check falls on the first row.
					int newsPosition = data.getExtras().getInt("newsPosition");
					int count = data.getExtras().getInt("count");
					if (newsId == null) {
						return;
					}
					List<ReturnNewsDTO> dtos = ((HomeDataAdapter) listview.getAdapter()).getList();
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
				if (listview != null && listview.getAdapter() != null) {
					int count = listview.getAdapter().getCount();
					if (count == 0) {
						refreshListNullNews(currentView, listview);
					} else if (count == 1 && listview.getAdapter().getItem(0) instanceof List) {
						refreshListNullNews(currentView, listview);
					}
					((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Restarts the carousel ticker through resumeTimer.
	 */
	private void startTimer() {
		turnViewPage.getChildAt(currentIndex);
		resumeTimer();
	}

	protected void setFullScreen() {
		parentActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Clears the fullscreen bit in the window attributes and also drops FLAG_LAYOUT_NO_LIMITS, so
	 * content lays out below the status bar.
	 */
	protected void quitFullScreen() {
		WindowManager.LayoutParams attrs = parentActivity.getWindow().getAttributes();
		attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		parentActivity.getWindow().setAttributes(attrs);
		parentActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	/**
	 * The pager adapter calls this for a page that needs its data, and changeData calls it for
	 * pages not loaded yet. A CategoryStoryView page reads its local stories and gets a refresh
	 * callback; any other page hides its list, starts the loading animation and queues
	 * loadPartInfo. setLoadedMap marks the page so changeData does not load it again.
	 */
	@Override
	public void loadPart(int position, View view) {
		try {
			View contributor = view.findViewById(R.id.contributor);
			// The page's contributor button shows only when the part allows contributions and the
			// publish component exists.
			if (partListDTO.getPartList().get(position).isContributor()
					&& mStartPublishActivity != null) {
				contributor.setVisibility(View.VISIBLE);
			} else {
				contributor.setVisibility(View.GONE);
			}
			contributor.setOnClickListener(contributorListener);
			// The page type is matched by its exact class name, so a subclass of CategoryStoryView
			// takes the list-page branch.
			if (view.getClass().getName().equals("com.jhmvp.category.view.CategoryStoryView")) {
				ICategoryStoryView sView = (ICategoryStoryView) view;
				sView.getCategoryStorysFromLocal();
				sView.setHeadRefreshCallBack(new HeadRefreshCallBack() {

					@Override
					public void refresh() {
						if (!NetworkUtils.isNetworkAvailable(AppSystem.getInstance().getContext())) {
							BaseToastV.getInstance(AppSystem.getInstance().getContext()).showToastShort("当前网络连接不可用");
						} else {
							View mView = turnViewPagerAdapter.getView(currentIndex);
							String partid = "";
							try {
								partid = partListDTO.getPartList().get(currentIndex).getPartId();
								DateUtils.setCommentReplyTime_NoYear(
									HomeSharedPrefreshUtil.getInstance().getColumnRefreshTime(partid),
									false);
								// 设置刷新的时间
								HomeSharedPrefreshUtil.getInstance().setColumnRefreshTime(new Date(), partid);
							} catch (Exception e) {
								e.printStackTrace();
							}
							RedPointManagement.getInstance().removeState(partid);
							concurrenceExcutor.appendTask(new RefreshNewTask(parentActivity,
								currentIndex, partListDTO.getPartList(), mView, null, lbsCode));
							mPluginScrollView.hasNew(partid, 0);
						}
					}
				});
				// needRefresh asks the story view once, through a CategoryStoryViewEvent for the
				// current part, to refresh.
				if (sView != null && needRefresh) {
					CategoryStoryViewEvent event = new CategoryStoryViewEvent("", 0);
					event.setPartId(partListDTO.getPartList().get(currentIndex).getPartId());
					EventControler.getDefault().post(event);
					needRefresh = false;
				}
				mPluginScrollView.buttonSelected(currentIndex);
			} else {
				PullToRefreshView refreshView = (PullToRefreshView) view
						.findViewById(R.id.home_main_pull_refresh_view);
				if (refreshView != null) {
					refreshView.onFooterRefreshComplete();
					refreshView.onHeaderRefreshComplete();
				}
				ListView listView = (ListView) view
						.findViewById(R.id.home_main_pager_newslistview);
				if (listView != null) {
					// INVISIBLE keeps the list's layout space while the loading image covers it.
					listView.setVisibility(View.INVISIBLE);
				}
				view.findViewById(R.id.vpItemLoadingImg).startAnimation(
						AnimationUtils.loadAnimation(AppSystem.getInstance().getContext(),
								R.anim.loading_anim));
				loadPartInfo(position, view);
			}
			turnViewPagerAdapter.setLoadedMap(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadPartInfo(int position, View view) {
		// The flag is set before the task runs, so insertAd treats the first bind of this part as
		// an automatic refresh.
		isAutoRefresh.put(partListDTO.getPartList().get(position).getPartId(), true);
		RefreshPartTask task = new RefreshPartTask(parentActivity, position,
				partListDTO.getPartList(), view, null, defaultPaperId, lbsCode) {
			boolean getNetData = false;

			// 本地已有部件数据时不从网络获取
			@Override
			protected boolean getNetData() {
				String partId = part.getPartId();
				boolean result;
				if (!LoadMoreNewsTask.partHasNews(part)) {
					PartDTO tempPart = PartListDBHelper.getInstance().getPartDTO(partId, lbsCode);
					if (!LoadMoreNewsTask.partHasNews(tempPart)) {
						result = true;
					} else {
						int index = getPartIndex(partId, parts);
						parts.remove(index);
						tempParts.remove(index);
						parts.add(index, tempPart);
						tempParts.add(index, tempPart);
						if (SlidiTemType_ListFragment.this.mGetTurnViewData != null) {
							SlidiTemType_ListFragment.this.mGetTurnViewData.getTurnViewPic().setHots(
									hotSpotNewsDTOs2TurnviewNewsDTO(tempPart.getHotSpot()),
									tempPart.getPartId());
							initTurnView(tempPart);
						}
						result = false;
					}
				} else {
					if (SlidiTemType_ListFragment.this.mGetTurnViewData != null) {
						SlidiTemType_ListFragment.this.mGetTurnViewData.getTurnViewPic().setHots(
								hotSpotNewsDTOs2TurnviewNewsDTO(part.getHotSpot()), part.getPartId());
						initTurnView(part);
					}
					result = false;
				}
				// The decision is kept for doTaskSuccess, which auto-refreshes only after local
				// data or at position 0.
				getNetData = result;
				return result;
			}

			// Copies the loaded part into partListDTO at the task's position and runs the shared
			// doTaskSuccess with hasMessage false. If the page is current, it reports visible ads,
			// then it may start the single automatic refresh for the shown page.
			@Override
			protected void doTaskSuccess(List<PartDTO> preParts, List<PartDTO> resultParts,
					int resultPosition, boolean hasMessage, boolean hasChangePart,
					List<ReturnNewsDTO> editList) {
				if (resultParts != null && resultParts.size() > 0) {
					SlidiTemType_ListFragment.this.isAutoRefresh.put(
							resultParts.get(this.position).getPartId(), true);
					SlidiTemType_ListFragment.this.partListDTO.getPartList().set(this.position,
							resultParts.get(this.position));
				}
				SlidiTemType_ListFragment.this.doTaskSuccess(preParts,
						SlidiTemType_ListFragment.this.partListDTO.getPartList(), this.position,
						false, hasChangePart);
				if (SlidiTemType_ListFragment.this.currentIndex == this.position) {
					NewViewPagerAdapter tempAdapter = (NewViewPagerAdapter) SlidiTemType_ListFragment.this.turnViewPage
							.getAdapter();
					if (tempAdapter != null) {
						View curView = tempAdapter.getView(SlidiTemType_ListFragment.this.currentIndex);
						if (curView != null) {
							SlidiTemType_ListFragment.this.newsListView = (ListView) curView
									.findViewById(R.id.home_main_pager_newslistview);
							SlidiTemType_ListFragment.this.handler.post(new browseAdRunnable(
									SlidiTemType_ListFragment.this.newsListView));
						}
					}
				}
				// Local data for position 2 with currentIndex 2 and needRefresh set starts a
				// header refresh; a network load for position 2 does not, while position 0
				// qualifies either way.
				if ((!getNetData || resultPosition == 0) && resultParts != null
						&& !resultParts.isEmpty()
						&& SlidiTemType_ListFragment.this.turnViewPagerAdapter != null) {
					if (resultPosition == 0) {
						SlidiTemType_ListFragment.this.turnViewPagerAdapter.setFirst(true);
					}
					View mView = SlidiTemType_ListFragment.this.turnViewPagerAdapter.getView(resultPosition);
					if (mView != null && SlidiTemType_ListFragment.this.needRefresh
							&& resultPosition == SlidiTemType_ListFragment.this.currentIndex) {
						if ("com.jhmvp.category.view.CategoryStoryView".equals(mView.getClass().getName())) {
							CategoryStoryViewEvent event = new CategoryStoryViewEvent("", 0);
							event.setPartId(resultParts.get(this.position).getPartId());
							EventControler.getDefault().post(event);
						} else {
							PullToRefreshView refreshView = (PullToRefreshView) mView
									.findViewById(R.id.home_main_pull_refresh_view);
							SlidiTemType_ListFragment.this.initPullToRefreshTask(refreshView);
							SlidiTemType_ListFragment.this.isAutoRefresh.put(
									resultParts.get(this.position).getPartId(), true);
							// The pull view's listeners were just set to this fragment, so this
							// header refresh queues a network refresh of the current page.
							refreshView.headerRefreshing();
						}
						SlidiTemType_ListFragment.this.needRefresh = false;
					}
				}
			}
		};
		concurrenceExcutor.appendTask(task);
	}

	/**
	 * The tab is selected at once, but loading is delayed 500 ms and any earlier pending message
	 * is removed: swiping 1→2→3 quickly leaves only position 3 for changeData. The data-collection
	 * call runs only for indexes above 0.
	 */
	@Override
	public void doTaskOnPageSelected(int position) {
		currentIndex = position;
		if (partListDTO != null && partListDTO.getPartList() != null
				&& partListDTO.getPartList().size() > currentIndex && currentIndex > 0) {
			PartDTO dto = partListDTO.getPartList().get(currentIndex);
			DataCollectManager.collectData("0x0004", "0x0009", dto == null ? null : dto.getPartId());
		}
		mPluginScrollView.buttonSelected(position);
		// 延迟加载选中的部件，快速滑动时只处理最后一次
		handlerPager.removeMessages(lastId);
		handlerPager.sendEmptyMessageDelayed(position, 500L);
		lastId = position;
	}

	/**
	 * Loads the page if it is not loaded yet and its temporary view exists. On a list page it
	 * reports visible ads and starts a header refresh when the tab shows a new-content mark. A
	 * missing page view means an unsupported page type and shows a toast.
	 */
	private void changeData(int position) {
		if (!turnViewPagerAdapter.getLoadMap(position)
				&& turnViewPagerAdapter.getTmpViews().get(position) != null) {
			loadPart(position, turnViewPagerAdapter.getView(position));
		}
		View view = ((NewViewPagerAdapter) turnViewPage.getAdapter()).getView(position);
		if (view != null) {
			if (!view.getClass().getName().equals("com.jhmvp.category.view.CategoryStoryView")) {
				newsListView = (ListView) view.findViewById(R.id.home_main_pager_newslistview);
				handler.post(new browseAdRunnable(newsListView));
				if (mPluginScrollView.hasNew(position)) {
					PullToRefreshView pullView = (PullToRefreshView) view
							.findViewById(R.id.home_main_pull_refresh_view);
					if (pullView != null) {
						initPullToRefreshTask(pullView);
						pullView.headerRefreshing();
					}
				}
			}
		} else {
			try {
				if (getActivity() != null && partNum != 0) {
					BaseToastV.getInstance(getActivity()).showToastShort(
							getActivity().getString(R.string.unsupported));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (parentActivity != null) {
			changeScrollStateChanged();
		}
		// Clearing the reported-ad keys lets ads on the newly shown page be reported again.
		tempList.clear();
	}

	/**
	 * Once page 0 is shown, the saved scroll position is dropped so no later rebind restores it.
	 */
	private void changeScrollStateChanged() {
		if (currentIndex == 0) {
			currentIndexDto = null;
		}
	}

	/**
	 * Fetches the part list from the network, stores it and the first part's hot spots and news in
	 * the database, and records the modify time. prepareTask shows the loading view; success or
	 * fail hides it and binds the pages.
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
					mPartListDTO = HttpRequestUtil
							.getPartListDTO(defaultPaperId, partType,lbsCode);
				
				// A paper id that is null, empty or all-zero is replaced with defaultPaperId, so
				// the stored rows carry the id getData reads by.
				if (mPartListDTO != null
						&& (mPartListDTO.getPaperId() == null
								|| mPartListDTO.getPaperId().equalsIgnoreCase(
										"") || mPartListDTO.getPaperId()
								.equalsIgnoreCase(
										"00000000-0000-0000-0000-000000000000"))) {
					mPartListDTO.setPaperId(defaultPaperId);
				}
				if (mPartListDTO != null) {
					PartListDBHelper.getInstance().insertPartList(mPartListDTO);
					
					if(mPartListDTO.getPartList()!=null && mPartListDTO.getPartList().size()>0){
						PartDTO part= mPartListDTO.getPartList().get(0); 
						// Hot spots are stored only when hasTurnNews accepts them; otherwise the
						// first part gets an empty list, so its carousel shows nothing.
						boolean result = LoadMoreNewsTask.hasTurnNews(part.getHotSpot());
						if(result){
							PartListDBHelper.getInstance().insertHotNewsIntoPart(part.getHotSpot(),
									part.getPartId(),lbsCode);
						}else{
							part.setHotSpot(new ArrayList<HotSpotNewsDTO>());
						}
						PartListDBHelper.getInstance().insertNewsIntoPart(part.getDefaultNews(),
								part.getPartId(),lbsCode);
					}
					
					if (mPartListDTO.getModifyTime() != null)
						HomeSharedPrefreshUtil.getInstance()
								.setLastModifyTime(defaultPaperId,
										mPartListDTO.getModifyTime().getTime());
				}

			} catch (Exception e) {
				// Any failure, whether network, parsing or database, becomes a JHException so the
				// task takes its fail path.
				throw new JHException();
			}
		}

		protected void finish() {
			loading_finish(loading);
		}

		/**
		 * Binds whatever partListDTO already holds and then shows the failure layout on top.
		 */
		@Override
		public void fail(String errorMessage) {
			finish();
			initMainAdapter();
			showContentLoadFail();
			super.fail(errorMessage);
		}

		/**
		 * A null result becomes an empty PartListDTO, so initMainAdapter takes its no-parts branch
		 * and shows the failure layout. When the first part is a media part, page 0 is set up as a
		 * story view and the method returns early; otherwise a first part without default news
		 * shows the failure layout.
		 */
		@Override
		public void success() {
			finish();
			if (mPartListDTO == null) {
				mPartListDTO = new PartListDTO();
			}
			partListDTO = mPartListDTO;
			needRefresh = true;
			initMainAdapter();
			if (mPartListDTO != null && mPartListDTO.getPartList() != null
					&& !mPartListDTO.getPartList().isEmpty()) {
				if(mPartListDTO.getPartList().get(0).getOrderStatus()==AppMessage.newsType_media){
					// For a media part, the adapter's view at page 0 is expected to implement
					// ICategoryStoryView; a null view shows the "not supported" toast instead.
					ICategoryStoryView sView = (ICategoryStoryView) turnViewPagerAdapter.getView(0);
					if(sView!=null){
						sView.getCategoryStorysFromLocal();
						sView.setHeadRefreshCallBack(new HeadRefreshCallBack() {
							
							@Override
							public void refresh() {
					            if (!NetworkUtils.isNetworkAvailable(AppSystem.getInstance().getContext())) {
					                BaseToastV.getInstance(AppSystem.getInstance().getContext()).showToastShort("当前网络连接不可用");
					            } else {
					                View mView = turnViewPagerAdapter.getView(0);
					                String partid = "";
					                try {
					                    partid = partListDTO.getPartList().get(0).getPartId();
					                    DateUtils.setCommentReplyTime_NoYear(
					                        HomeSharedPrefreshUtil.getInstance().getColumnRefreshTime(partid),
					                        false);
					                    // 设置刷新的时间
					                    HomeSharedPrefreshUtil.getInstance().setColumnRefreshTime(new Date(), partid);
					                } catch (Exception e) {
					                    e.printStackTrace();
					                }
					                RedPointManagement.getInstance().removeState(partid);
					
					                concurrenceExcutor.appendTask(new RefreshNewTask(parentActivity,
					                    currentIndex, partListDTO.getPartList(), mView, null,lbsCode));
					                mPluginScrollView.hasNew(partid,  0);
					            }
								
							}
						});
						mPluginScrollView.buttonSelected(0);
						View contributor = sView.findViewById(R.id.contributor);
						if(partListDTO.getPartList().get(0).isContributor() && 
								mStartPublishActivity!=null){
							contributor.setVisibility(View.VISIBLE);
						}else{
							contributor.setVisibility(View.GONE);
						}
					}else{
						Toast.makeText(parentActivity, "不支持此功能", Toast.LENGTH_SHORT).show();
					}
					// The early return keeps the default-news check below from running for a media
					// part.
					super.success();
					return;
				}
				if (mPartListDTO.getPartList().get(0).getDefaultNews() == null
						|| mPartListDTO.getPartList().get(0).getDefaultNews().isEmpty()) {
					showContentLoadFail();
				}
			} else {
				showContentLoadFail();
			}
			super.success();
		}
	}

	/**
	 * 设置部件没网状况下没数据的布局隐藏或显示
	 * 
	 * @param currentView
	 *            currentView
	 * @param listview
	 *            listview
	 */
	protected void refreshListNullNews(View currentView, ListView listview) {
		LinearLayout ll_partnodata = (LinearLayout) currentView
				.findViewById(R.id.ll_partnodata);
		ll_partnodata.setVisibility(View.VISIBLE);
		listview.setVisibility(View.GONE);
		PullToRefreshView mPullToRefreshView = ((PullToRefreshView) currentView
				.findViewById(R.id.home_main_pull_refresh_view));
		if (mPullToRefreshView != null) {
			mPullToRefreshView.setVisibility(View.GONE);
		}
		ll_partnodata.setOnClickListener(new RefreshDataClickListener(
				currentIndex, currentView));
	}

	/**
	 * Retries one page from its no-data layout: it restores the content views, starts the page's
	 * header refresh and shows its loading overlay.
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

			// Stores currentIndex as the page view's plain tag and the fragment's loading view
			// under the InLoading_ll key.
			view.setTag(currentIndex);
			view.setTag(R.id.InLoading_ll, loading);
			showContentLoadSuccess();
			if (turnViewPagerAdapter != null) {
				View mView = turnViewPagerAdapter.getView(position);
				if (mView != null) {
					PullToRefreshView mPullToRefreshView = (PullToRefreshView) mView
							.findViewById(R.id.home_main_pull_refresh_view);
					mPullToRefreshView.headerRefreshing();
					View alphabar = mView.findViewById(R.id.vpItemLoading);
					alphabar.setVisibility(View.VISIBLE);
					View customView = mView
							.findViewById(R.id.vpItemLoadingImg);
					customView.startAnimation(AnimationUtils.loadAnimation(
							AppSystem.getInstance().getContext(),
							R.anim.loading_anim));
				}
			}
		}

	}

	@Override
	public void fragmentExit() {
		super.fragmentExit();
		currentIndexDto = null;
		exit();
	}

	/**
	 * The dialog appears only while UpLoadService still has tasks; the confirm button cancels
	 * every upload, and the cancel button resets isExit.
	 */
	private void exit() {
		if (UpLoadService.getInstance().getTaskSize() > 0) {
			NewsDialog uploadDialog = new NewsDialog(parentActivity,getString(R.string.close_should_interupt_), true);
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
					isExit = false;
				}
			});
			uploadDialog.show();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if (!NetworkUtils.isNetworkAvailable(AppSystem.getInstance().getContext())) {
			BaseToastV.getInstance(AppSystem.getInstance().getContext())
					.showToastShort("当前网络连接不可用");
			view.onHeaderRefreshComplete();
		} else {
			
		View mView = turnViewPagerAdapter.getView(currentIndex);
		String partid = "";
		try {
			partid = partListDTO.getPartList().get(currentIndex).getPartId();
			// The label is built from the old time before the new one is stored, so the header
			// shows when the part was refreshed last, not now.
			String refreshDate = DateUtils.setCommentReplyTime_NoYear(
					HomeSharedPrefreshUtil.getInstance().getColumnRefreshTime(
							partid), false);
			// 设置刷新的时间
			HomeSharedPrefreshUtil.getInstance().setColumnRefreshTime(
					new Date(), partid);
			view.setLastUpdated(refreshDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		RedPointManagement.getInstance().removeState(partid);
		concurrenceExcutor.appendTask(new RefreshNewTask(
				parentActivity, currentIndex, partListDTO.getPartList(),
				mView, view, lbsCode));
		mPluginScrollView.hasNew(partid, 0);
	}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Marks the next doTaskSuccess as a load-more, so the list keeps its adapter and scroll
		// position. Any exception while queuing is swallowed.
		partUpRefresh = true;
		try {
		View mView = turnViewPagerAdapter.getView(currentIndex);
		concurrenceExcutor.appendTask(new LoadMoreTask(parentActivity,
				currentIndex, partListDTO.getPartList(), mView, view, lbsCode));
		}
		catch(Exception e){
			
		}
	}
	
	/**
	 * Network refresh of one part. The new carousel list keeps the ad slides from the old one
	 * through rearrangeHotsInfo. On success the part is written back into partListDTO, the page is
	 * rebound through the shared doTaskSuccess, and the saved scroll position is dropped.
	 */
	private class RefreshNewTask extends RefreshPartTask {

		public RefreshNewTask(Context context, int position,
				List<PartDTO> parts, View view, PullToRefreshView mPullRefreshView, String lbsCode) {
			super(context, position, parts, view, mPullRefreshView,defaultPaperId, lbsCode);
		}

		@Override
		protected void rearrangeHotsNews(PartDTO part2, List<HotSpotNewsDTO> newHots) {
			rearrangeHotsInfo(part2,newHots);
		}
		@Override
		protected void doTaskSuccess(List<PartDTO> preParts,
				List<PartDTO> parts, int position, boolean hasMessage,
				boolean hasChangePart, List<ReturnNewsDTO> editList) {
			if (parts != null && parts.size() > 0) {
				partListDTO.getPartList().set(position,
						parts.get(position));
			}
			setTwoLevelNotFirstIn(parts, position);
			homeClick = false;
			SlidiTemType_ListFragment.this.doTaskSuccess(preParts, parts, position,
					hasMessage, hasChangePart);
			currentIndexDto = null;
		}
		
		@Override
		public void fail(String errorMessage) {
			super.fail(errorMessage);
			 // The "no_net" error code selects the network message; any other failure shows the
			 // generic one.
			 String failMsg="获取数据失败";
			 if("no_net".equalsIgnoreCase(errorMessage)){
				failMsg="网络连接失败，请检查网络";
			}
			 Toast.makeText(parentActivity, failMsg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Appends older news to the current part. The base success runs first with a null edit list,
	 * then the part is flagged as an auto refresh for insertAd and the page is rebound.
	 */
	private class LoadMoreTask extends LoadMoreNewsTask {
		public LoadMoreTask(Context context, int position, List<PartDTO> parts,
				View view, PullToRefreshView mPullRefreshView, String lbsCode) {
			super(context, position, parts, view, mPullRefreshView, defaultPaperId, lbsCode);
		}
		
		@Override
		protected void rearrangeHotsNews(PartDTO part2,List<HotSpotNewsDTO> newHots) {
			rearrangeHotsInfo(part2,newHots);
		}

		@Override
		protected void doTaskSuccess(List<PartDTO> preParts,
				List<PartDTO> parts, int position, boolean hasMessage,boolean hasChangePart,
				List<ReturnNewsDTO> editList) {
			super.doTaskSuccess(preParts, parts, position, hasMessage,hasChangePart,null);
			isAutoRefresh.put(parts.get(this.position).getPartId(), true);
			SlidiTemType_ListFragment.this.doTaskSuccess(preParts,parts,position,hasMessage,hasChangePart);
		}

		@Override
		public void fail(String errorMessage) {
			super.fail(errorMessage);
			 String failMsg="获取数据失败";
			 if("no_net".equalsIgnoreCase(errorMessage)){
				failMsg="网络连接失败，请检查网络";
			}
			 Toast.makeText(parentActivity, failMsg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shared end of every part load. When the part set changed, it finds the previously shown part
	 * by id in the new list, rebinds and stores the list, and moves the pager there. It then sets
	 * tab visibility, rebuilds the tab labels and binds the list page at prePosition with ads,
	 * scroll restore and listeners.
	 */
	private void doTaskSuccess(List<PartDTO> preParts,
			List<PartDTO> parts, int position, boolean hasMessage,boolean hasChangePart) {
		int prePosition = position;
		String prePartId = "00000000-0000-0000-0000-000000000000";
		if (preParts != null && position < preParts.size()) {
			prePartId = preParts.get(position).getPartId();
		}
		// preParts must be non-null whenever hasChangePart is true, since it is read here without
		// a check.
		if (hasChangePart && currentIndex < preParts.size()
				&& turnViewPagerAdapter != null) {
			String currentPartId = preParts.get(position).getPartId();
			int currentPosition = LoadMoreNewsTask.getPartIndex(
					currentPartId, parts);
			// If the shown part was removed, the pager falls back to page 0.
			if (currentPosition < 0) {
				currentPosition = 0;
			}
			turnViewPagerAdapter.setParts(parts);
			partListDTO.setPartList(parts);
			PartListDBHelper.getInstance().insertPartList(partListDTO);
			currentIndex = currentPosition;
			// preParts [A,B,C] at position 1 (B) with new parts [C,B] gives 1 for both indexes;
			// with new parts [C,D], B is gone and both become 0.
			prePosition = LoadMoreNewsTask.getPartIndex(prePartId,
					parts);
			if (prePosition == -1) {
				if (parts.size() > 0) {
					prePosition = 0;
				}
			}
			if (parts != null) {
				partNum = parts.size();
			} else {
				partNum = 0;
			}
			
			turnViewPagerAdapter.resetData(turnViewPage, currentPosition);
			turnViewPagerAdapter.notifyDataSetChanged();
			turnViewPage.setCurrentItem(currentIndex);
			// The delayed page load is re-sent for the new index, replacing any pending one, as in
			// doTaskOnPageSelected.
			handlerPager.removeMessages(lastId);
			handlerPager.sendEmptyMessageDelayed(currentIndex, 500L);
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
			// Without a part-set change, prePosition is simply the task's position.
			PartDTO part = parts.get(prePosition);
			
			View view = turnViewPagerAdapter.getView(prePosition);
			if (view != null && !view.getClass().getName().equals("com.jhmvp.category.view.CategoryStoryView")) {
				newsListView = (ListView) view
						.findViewById(R.id.home_main_pager_newslistview);
				PullToRefreshView mPullToRefreshView = (PullToRefreshView) view
						.findViewById(R.id.home_main_pull_refresh_view);
				ImageView turnTop = (ImageView) view.findViewById(R.id.huitop);
				// The pull view carries its list as its tag.
				mPullToRefreshView.setTag(newsListView);
				initPullToRefreshTask(mPullToRefreshView);
				// An adapter already on the list is reused, so the footer-refresh path can notify
				// it instead of resetting it.
				homeDataAdapter = (HomeDataAdapter) newsListView.getAdapter();
				if (homeDataAdapter == null) {
					homeDataAdapter = new HomeDataAdapter(parentActivity);
				}
				
				// Ad arrangement runs before setDataList, so the adapter receives the default news
				// already rearranged.
				insertAd(part);
				homeDataAdapter.setDataList(part);

				if (partUpRefresh) {
					homeDataAdapter.notifyDataSetChanged();
					partUpRefresh = !partUpRefresh;
				} else {
					newsListView.setAdapter(homeDataAdapter);
				}
				// The saved row is restored only when the part at prePosition has the saved part
				// id and the list has more rows than the saved row index.
				if (currentIndexDto != null && partListDTO != null
						&& partListDTO.getPartList() != null
						&& !partListDTO.getPartList().isEmpty()
						&& partListDTO.getPartList().size() > currentIndexDto
								.getCurrenIndex()) {
					PartDTO partDTO = partListDTO.getPartList().get(
							prePosition);
					if (currentIndexDto.getPartDTO() != null
							&& partDTO.getPartId().equals(
									currentIndexDto.getPartDTO().getPartId())) {
						if (homeDataAdapter.getCount() > currentIndexDto
								.getCurrenPostion()) {
							newsListView.setSelection(currentIndexDto
									.getCurrenPostion());
						}
					}
				}
				if (homeClick) {
					homeClick = false;
				}
				LinearLayout ll_partnodata = (LinearLayout) view
						.findViewById(R.id.ll_partnodata);
				// The page counts as empty when the part has no default news and there is either
				// no carousel component or no hot spots: with 0 news, 3 hot spots and the
				// component present, the list still shows with just the carousel.
				if (part == null
						|| ((part.getDefaultNews() == null
								|| part.getDefaultNews().size() == 0)
						&& (mGetTurnViewData == null
								|| part.getHotSpot() == null
								|| part.getHotSpot().size() == 0))) {
					loading_finish(loading);
					
					ll_partnodata.setVisibility(View.VISIBLE);
					newsListView.setVisibility(View.GONE);
					ll_partnodata
							.setOnClickListener(new RefreshDataClickListener(
									prePosition, view));
					mPullToRefreshView.setVisibility(View.GONE);
				} else {
					mPullToRefreshView.setVisibility(View.VISIBLE);
					ll_partnodata.setVisibility(View.GONE);
					newsListView.setVisibility(View.VISIBLE);
					// 上滑下滑时，监听事件
					newsListViewSetScrollListener(newsListView, turnTop);
					// 点击新闻条目
					newsListView
							.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// onItemClick blocks repeated taps while one click is being
									// handled and is reset after it.
									if (onItemClick) {
										IGetTurnViewData mGetTurnViewData = (IGetTurnViewData) ImplerControl.getInstance().getImpl("turnview", "IGetTurnViewData", null);
										onItemClick = false;
										try {
											int pos ; 
											// With hot spots and a carousel component the list
											// position is shifted by one, so tapping row 3 opens
											// default news 2; otherwise the positions match the
											// news indexes.
											if(part.getHotSpot()!=null && part.getHotSpot().size()!=0){
												if(mGetTurnViewData==null){
													pos =position ; 
												}else{
													pos =position-1 ; 
												}
											}else{
												pos =position ; 
											}
											ReturnNewsDTO returnNewsDTO = part.getDefaultNews().get(pos);
											// Opening the news goes through LimitReadManager, with
											// a callback bound to this fragment.
											LimitReadManager manager = new LimitReadManager(parentActivity);
											manager.setClickPosition(pos);
											NewsLimitReadCallbackImpl callback = new NewsLimitReadCallbackImpl(SlidiTemType_ListFragment.this);
											manager.setNewsLimitReadCallback(callback);
											manager.clickToReadNews(returnNewsDTO,part);
											
											homeDataAdapter.notifyDataSetChanged();

										} catch (Exception e) {
											e.printStackTrace();
										}
										onItemClick = true;
									}
								}
							});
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
	 * 轮播图数据返回后，刷新对应部件的列表
	 * 
	 * @param event
	 *            event
	 */
	public void onEventMainThread(CarouselFigureRepEvent event) {
		List<PartDTO> parts = partListDTO.getPartList();
		if(event.getCarouselFigureDto().size()>0){
			int pos = LoadMoreTask.getPartIndex(
					event.getCarouselFigureDto().get(0).getPartId(), parts);
			if (pos != -1) {
				if (turnViewPage != null
						&& turnViewPage.getAdapter() != null) {
					View currentView = ((NewViewPagerAdapter) turnViewPage.getAdapter()).getView(pos);
					if (currentView != null) {
						ListView listview = (ListView) currentView
								.findViewById(R.id.home_main_pager_newslistview);
						if (listview != null
								&& listview.getAdapter() != null) {
							((HomeDataAdapter) listview.getAdapter())
										.notifyDataSetChanged();
						}
					}
				}
			
			}
		}
		
	}

	/**
	 * Shows the current page's no-data layout, or hides the pager when that page has none, and
	 * clears the paper's red point. With no parts at all it shows the fragment-level retry view
	 * and, if contributing is allowed, the contributor button.
	 */
	private void showContentLoadFail() {
		if (turnViewPagerAdapter != null) {
			View mView = turnViewPagerAdapter.getView(currentIndex);
			if (mView != null
					&& (mView.findViewById(R.id.ll_partnodata)) != null) {
				mView.findViewById(R.id.ll_partnodata).setVisibility(View.VISIBLE);
			} else {
				turnViewPage.setVisibility(View.GONE);
			}

		}
		RedPointManagement.getInstance().removeStateByOne(defaultPaperId);
		if (netnotdate != null
				&& (partListDTO == null || partListDTO.getPartList() == null || partListDTO.getPartList().size() == 0)) {
			netnotdate.setVisibility(View.VISIBLE);
			if (IsContributor&&mStartPublishActivity!=null) {
				contributor.setVisibility(View.VISIBLE);
			}
			// This listener replaces the one from initViewById: it resets the failure layout
			// before fetching again.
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
	 * Hides every failure layout and the fragment-level contributor button; the pager is made
	 * visible only when the page adapter exists.
	 */
	private void showContentLoadSuccess() {
		if (turnViewPagerAdapter != null) {
			View mView = turnViewPagerAdapter.getView(currentIndex);
			if (mView != null
					&& (mView.findViewById(R.id.ll_partnodata)) != null)
				mView.findViewById(R.id.ll_partnodata).setVisibility(
						View.GONE);
			if (netnotdate != null)
				netnotdate.setVisibility(View.GONE);
			turnViewPage.setVisibility(View.VISIBLE);
		} else {
			if (netnotdate != null)
				netnotdate.setVisibility(View.GONE);
		}
		contributor.setVisibility(View.GONE);

		
	}

	private Map<String, Boolean> advertiseMap;
	
	/**
	 * Queues one ad query sized at twice the part count, e.g. 6 for 3 parts; both result callbacks
	 * do nothing.
	 */
	protected void queryADsTask(List<PartDTO> parts) {
		LoadADsTask loadAdsTask = new LoadADsTask(
				parts.size() * 2, 1);
		loadAdsTask.setTurnADsLoad(new ITurnADsLoad() {

			@Override
			public void LoadADsSuccess() {
			}

			@Override
			public void LoadADsFailed() {

			}
		});
		concurrenceExcutor.appendTask(loadAdsTask);
	}

	/**
	 * fragment销毁
	 */
	@Override
	public void onDestroy() {
		// Resets the stored carousel-ad state and the ad order index to 0 and unregisters this
		// fragment as the hot point remover.
		HomeSharedPrefreshUtil.getInstance().resetTurnAD();
		ADsArrangementManager.getInstance().setAdOrderIndex(0);
		((NewsApplication) AppSystem.getInstance()
				.getContext()).setRemoveHotPoint(null);
		super.onDestroy();
	}

	/**
	 * 把旧轮播中的广告位保留到新的轮播数据中
	 */
	protected void rearrangeHotsInfo(PartDTO part2,
			List<HotSpotNewsDTO> newHots) {
		List<HotSpotNewsDTO> oldHots = part2.getHotSpot();
		// An empty new list marks the part as having no carousel ads and is left as it is.
		if(newHots == null || newHots.size()==0){
			HomeSharedPrefreshUtil.getInstance().setPartHasTurnADs(part2.getPartId(), false);
			return;
		}
		int size = newHots.size();
		
		if(oldHots!=null && oldHots.size()!=0){
			HotSpotNewsDTO hot1 = null;
			HotSpotNewsDTO hot2 = null;
			List<HotSpotNewsDTO> ads = new ArrayList<HotSpotNewsDTO>() ;
			if(oldHots.size()==2){
				hot1 = oldHots.get(1);
			}else if(oldHots.size()>2){
				hot1 = oldHots.get(1);
				hot2 = oldHots.get(oldHots.size()-1);
			}
			if(hot1!=null && "00000000-0000-0000-0000-000000000000".equalsIgnoreCase(hot1.getNewsId())){
				ads.add(hot1);
			}
			if(hot2!=null && "00000000-0000-0000-0000-000000000000".equalsIgnoreCase(hot2.getNewsId())){
				ads.add(hot2);
			}
			
			if(size==1 && ads.size()>0){
				newHots.addAll(ads);
			}else if(size>1){
				if(ads.size()==1){
					newHots.add(1,ads.get(0));
				}else if(ads.size()==2){
					newHots.add(1,ads.get(0));
					newHots.add(ads.get(1));
				}
			}
		}
		
	}

	@Override
	public void doTaskonPageScrollStateChanged(int state) {
		if(state == 1) {
			turnViewPagerAdapter.setClearRecycle();
		}
	}
	
	@Override
	public PartCurrentIndexDto getCurrentPart() {
		PartCurrentIndexDto partCurrentIndexDto = null;
		if(currentIndex>=0){
			if(partListDTO != null
					&& partListDTO.getPartList() != null
					&& !partListDTO.getPartList().isEmpty()){
				partCurrentIndexDto = new PartCurrentIndexDto();
				partCurrentIndexDto.setCurrenIndex(currentIndex);
				partCurrentIndexDto.setPartDTO(partListDTO.getPartList().get(currentIndex));
				View view1 = turnViewPagerAdapter.getView(currentIndex);
				if (view1 != null) {
					ListView listView = (ListView) view1
					.findViewById(R.id.home_main_pager_newslistview);
					partCurrentIndexDto.setCurrenPostion(listView.getFirstVisiblePosition());
				}
			}
		}
		return partCurrentIndexDto;
	}
	
	/**
	 * 清除部件的红点
	 * */
	@Override
	public void onRemove(String partId) {
		// Clears the tab badge for the part; before the view exists this does nothing.
		if (mPluginScrollView != null) {
			mPluginScrollView.hasNew(partId, 0);
		}
	}

	

	@Override
	public void onKeyUp(int keyCode, KeyEvent event) {
		
	}

	/**
	 * Pulls items of ad types 22 and 23 out of the part's default news and counts on-top items
	 * among the rest, then lets ADsArrangementManager place stream banner ads using the part's
	 * auto-refresh flag and that count. For [top, top, n, ad22, n], ad22 is removed and the count
	 * is 2.
	 */
	private void insertAd(PartDTO part) {
		List<ReturnNewsDTO> defaultNews = part.getDefaultNews();
		if(defaultNews != null && defaultNews.size() > 0) {
			List<ReturnNewsDTO> newsDTOs = new ArrayList<ReturnNewsDTO>();
			int onTopCount = 0;
			for(ReturnNewsDTO returnNewsDTO : defaultNews)
				if(returnNewsDTO.getNewsAdType() == 22 || returnNewsDTO.getNewsAdType() == 23)
					newsDTOs.add(returnNewsDTO);
				else if(returnNewsDTO.getOnTop()  == 1 )
					onTopCount++;
			for(int i = 0; i < newsDTOs.size() ;i++) 
				defaultNews.remove(newsDTOs.get(i));	
			ADsArrangementManager.getInstance().setStreamBannerAd(defaultNews, part.getPartId(), isAutoRefresh.get(part.getPartId()), onTopCount);
			// After the ads are placed, the part's auto-refresh flag goes back to false unless
			// isAutoRefreshState held true, in which case only that state entry is removed.
			if (isAutoRefreshState.get(part.getPartId()) != null
					&& isAutoRefreshState.get(part.getPartId())) {
				isAutoRefreshState.remove(part.getPartId());
			}else{
				isAutoRefresh.put(part.getPartId(), false);
			}
				
		}
	}
	
	/**
	 * Reports ad rows once each while they are on screen. It re-posts itself until the list has an
	 * adapter, keys each report as partId_row in tempList, and drops keys for rows above the first
	 * visible one so scrolling back reports them again. Reports go out only when IsContributor is
	 * true.
	 */
	private class browseAdRunnable implements Runnable {

		private ListView mListView;

		public browseAdRunnable(ListView mListView) {
			this.mListView = mListView;
		}

		@Override
		public void run() {
			if (mListView == null || mListView.getAdapter() == null) {
				 handler.post(new browseAdRunnable(mListView));
				return;
			}

			List<ReturnNewsDTO> list = ((HomeDataAdapter) mListView
					.getAdapter()).getList();
			if (list == null || list.isEmpty()) {
				return;
			}
			// 得到可见item的范围
			int firstPosition = mListView.getFirstVisiblePosition();
			// The range stops one row before the last visible position.
			int lastPosition = mListView.getLastVisiblePosition() - 1;
			if (partListDTO != null
					&& IsContributor) {

				List<PartDTO> mpartList = partListDTO.getPartList();
				if (mpartList != null && mpartList.size() > 0) {
					PartDTO mpartDTO = mpartList.get(currentIndex);
					
					if (mpartDTO != null) {
						for(int j = 0; j <firstPosition; j ++) 
							tempList.remove(mpartDTO.getPartId() + "_"+j);
						for(int j = 0; j <firstPosition; j ++) 
							tempList.remove(mpartDTO.getPartId() + "_"+j);
						for (int i = firstPosition; i <= lastPosition; i++) {
							if(tempList.contains(mpartDTO.getPartId() + "_"+i)==false){
								ReturnNewsDTO returnNewsDTO = list.get(i);
								if (returnNewsDTO.getNewsAdType() == 22) {
									browseAd(22, returnNewsDTO.getNewsId());
								} else if (returnNewsDTO.getNewsAdType() == 23) {
									browseAd(23, returnNewsDTO.getNewsId());
								}
								tempList.add(mpartDTO.getPartId() + "_"+i);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Submits one view report for an ad: device id, ad id, app id, ad type, user id and whether
	 * the user is not logged in. Each call starts a new single-item list.
	 */
	private void browseAd(int productType, String adId) {
		AdsSubmitRequestDTO adsSubmitBean = new AdsSubmitRequestDTO(
				getAdDeviceId(AppSystem.getInstance().getContext()), adId,
				AppSystem.getInstance().getAppId(), productType,
				ContextDTO.getUserId(), !ILoginService.getIntance()
						.isUserLogin(), null, 0);
		adsSubmitInfos = new ArrayList<AdsSubmitRequestDTO>();
		adsSubmitInfos.add(adsSubmitBean);
		AdvertisementReflection.submitAdvertise(AppSystem.getInstance().getContext(), adsSubmitInfos);
	}

	private List<AdsSubmitRequestDTO> adsSubmitInfos;

	/**
	 * Device id and MAC address joined with "_".
	 */
	private String getAdDeviceId(Context context) {
		HardwareInfo hardwareinfo = new HardwareInfo(context);

		return hardwareinfo.getDeviceId() + "_" + hardwareinfo.getMacAddress();
	}

	@Override
	public void setMenuIconDot(int menutype) {
	}
	
	
	/**
	 * Asks the server for the app's online user count: it posts {"appId":"..."} with a 30 s
	 * connect and 90 s read timeout. On Code 200 it sends Data to the handler as USERS_COUNT.
	 */
	class QueryOnlineNumberTask extends BaseTask {  
	    String result = "";    
	  
	    @Override  
	    public void doTask() throws JHException {    
	       
	        try {   
	            JHHttpClient client = ContextDTO.getWebClient();  
	            client.setConnectTimeout(30000);    
	            client.setReadTimeout(90000);  
	            String body = "{\"appId\":\""
	                + AppSystem.getInstance().getAppId() + "\"}";   
	            result = client.request(HttpUtil.QUERY_ONLINE_NUMBER, body);  
	        } catch (ContextDTO.UnInitiateException e) {    
	            fail(e.toString());  
	            e.printStackTrace();  
	        }     
	    }  
	  
	    @Override  
	    public void success() {    
	        if (!TextUtils.isEmpty(result)) {   
	            try {  
	                JSONObject obj = new JSONObject(result);  
	                int codeState = obj.getInt("Code");
	                if(codeState==200){
	                	int usersCount = obj.getInt("Data");
	                	Message msg = handler.obtainMessage();
	                	msg.what = USERS_COUNT;
	                	Bundle data = new Bundle();
	                	data.putInt("usercount", usersCount);
	                	msg.setData(data);
	                	handler.sendMessage(msg);
	                }
	            } catch (JSONException e) {  
	                e.printStackTrace();  
	            }   
	        }  
	        super.success();  
	    }  
	  
	}
	
	
	// 定时轮播
	private class ScrollTask extends TimerTask {
		int currentItem = 0;/* 用来记录当前的viewPager的item */

		public int getCurrentItem() {
			return currentItem;
		}

		public void setCurrentItem(int currentItem) {
			this.currentItem = currentItem;
		}

		@Override
		public void run() {
			// Locks the fragment, as cancelTimer and resumeTimer do.
			synchronized (SlidiTemType_ListFragment.this) {
				if (turnViewPage != null
						&& turnViewPage.getAdapter() != null) {
					View currentView = ((NewViewPagerAdapter) turnViewPage.getAdapter()).getView(currentIndex);
					if (currentView != null) {
						ListView listview = (ListView) currentView
								.findViewById(R.id.home_main_pager_newslistview);
						if (listview != null
								&& listview.getAdapter() != null
								&& listview.getAdapter().getCount() > 0) {
							if (listview.getFirstVisiblePosition() == 0) {
								if (listview.getAdapter() != null
										&& ((HomeDataAdapter) listview
												.getAdapter()).getPager() != null) {
									HomeDataAdapter adapter =((HomeDataAdapter) listview.getAdapter());
									
									adapter.setRefreshCurrent(new HomeDataAdapter.IRefreshCurrentIndex() {
										
										@Override
										public void refreshCurrent(int index) {
											setCurrentItem(index);
										}
									});
									
								}

							}
						}
					}

				}
				currentItem = getCurrentItem();
				currentItem++;
				Message message = handler.obtainMessage();
				message.what = SWITCHIAMGE;
				message.arg1 = currentItem;
				handler.sendMessage(message);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if(v==clubMore){
			if (mStartClub != null) {
				mStartClub.showPop(parentActivity, v,
						assocationId,squareId,squareName);
			}
		}
	}

	
}
