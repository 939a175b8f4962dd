/*
 * Shows one channel's second-level columns as a tab strip (PluginScrollViewNew) above a swipeable
 * pager, where each page holds a pull-to-refresh news card list. The column list comes from the
 * local PartListDBHelper cache when it is non-empty, otherwise from the network GetFirstPage task,
 * and both paths end in initMainAdapter, which binds the pager, the tabs and the page listener.
 * Page selection is debounced through handlerPager into changeData, which loads a page once via
 * RefreshPartTask; header and footer pulls queue RefreshNewTask and LoadMoreTask. All three kinds
 * of task finish in doTaskSuccess, which binds the card adapter, toggles empty views and restores
 * a saved scroll position. Tasks share one ConcurrenceExcutor, and a Timer started in onResume and
 * cancelled in onPause posts periodic messages to handler.
 */
package com.jh.news.imageandtest.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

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
import com.jh.net.NetworkUtils;
import com.jh.news.com.utils.Configure;
import com.jh.news.com.utils.NewsApplication;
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
import com.jh.news.v4.HomeCardDataAdapter;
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
import com.jh.news.v4.TurnViewPagerAdapter;
import com.jh.news.v4.ads.ADsArrangementManager;
import com.jh.news.v4.newui.RedPointManagement;
import com.jh.templateinterface.interfaces.IActivityLayout;
import com.jh.util.LogUtil;
import com.norradex.goldappInterface.interfaces.IGetNoUserEarnCallBack;
import com.norradex.publicAdvertisementInterface.bean.AdsSubmitRequestDTO;
import com.norradex.publicAdvertisementInterface.bean.AdvertiseResponseDTO;
import com.norradex.publicAdvertisementInterface.interfaces.AdsSubmitResultCallBackManager;
import com.norradex.publicAdvertisementInterface.interfaces.IAdsSubmitCallBack;
import com.pelmedor.commonlib.R;
import com.pelmedor.publishinterface.interfaces.IStartPublishActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 切换的栏目
 */
public class SlidiTemType_CardFragment extends BaseFragment implements
		ILoadProNextPartInfo, IDoTaskOnPageSelected, OnHeaderRefreshListener,
		OnFooterRefreshListener, OnClickListener {

	/**
	 * Card adapter last bound by doTaskSuccess; the item click listener notifies it after a news
	 * item is opened.
	 */
	HomeCardDataAdapter homeDataAdapter;
	private final int listViewCount = 0;
	/**
	 * Message code posted by ScrollTask on each timer tick; handler takes no action for it.
	 */
	private static final int SWITCHIAMGE = 1005;
	/** 退出系统 */
	public final static int EXITAPPLICATION = 1000;
	/** 最新二级栏目选按钮灭灯更新 */
	public final static int COLUMNGONE = 10;
	/**
	 * Column type sent with every network request and kept in saved state; stays 2 unless the
	 * constructor or restored state sets it.
	 */
	private int TYPE = 2;
	private ChildViewPager mainViewPager;
	private NewHomeViewPagerAdapter mainViewPagerAdapter;
	private LinearLayout linearLayout;
	private PluginScrollViewNew mPluginScrollView;
	private MainViewPagerLisener mainViewPagerListener;
	/**
	 * Holds a java.util.Timer despite its name; resumeTimer replaces it and cancelTimer stops it.
	 */
	private Timer scheduledExecutorService;
	/**
	 * Index of the selected page in partListDTO's part list, shared by paging, refresh tasks, the
	 * timer task and empty-state views. It is re-located by part ID when the column list changes
	 * and clamped in initMainAdapterOrListener.
	 */
	private int currentIndex = 0;
	private ListView newsListView;
	/**
	 * Column list of this channel, loaded from the database in getData or from GetFirstPage, and
	 * replaced in doTaskSuccess when a refresh reports changed columns.
	 */
	private PartListDTO partListDTO;
	/**
	 * Position saved from an earlier session (page index, part, first visible row). It is used
	 * once to restore the selected page and list row, and cleared by fragmentExit, by a successful
	 * header refresh and when page 0 is shown.
	 */
	private PartCurrentIndexDto currentIndexDto;
	private String defaultPaperId;
	/**
	 * The what code of the last delayed handlerPager message, so the next selection can cancel it
	 * before posting its own.
	 */
	private int lastId;
	private String strTitle;
	private LinearLayout loading;
	private boolean partDownRefresh = false;
	/**
	 * Set by a footer pull so doTaskSuccess only notifies the existing adapter, which keeps the
	 * list's scroll position instead of calling setAdapter; doTaskSuccess flips it back
	 * afterwards.
	 */
	private boolean partUpRefresh = false;
	private boolean isExit = false;
	private Activity parentActivity;
	private LinearLayout netnotdate;
	private Animation loadAnimation;

	private Button contributor;
	private Button quanzi;

	private String userId;
	/**
	 * Keys are adsItemId + "_" + user ID; an entry is set to true when the ad callback reports
	 * success.
	 */
	private Map<String, Boolean> advertiseMap;

	// 投稿权限
	boolean IsContributor = false;
	/**
	 * Makes only the first load of page 0 show the shared full-fragment loading view.
	 */
	private boolean firstIn = true;
	/**
	 * Timer period and initial delay in milliseconds: the first tick comes after 1000 ms, then one
	 * every 5000 ms.
	 */
	private int delay = 5000;
	private int startTime = 1000;

	/**
	 * City code from the LBS component, left as an empty string when the component or a selected
	 * city is absent; it is part of every database key and request here.
	 */
	private String lbsCode = "";
	private String uiStyle;

	/**
	 * Guards the item click listener against re-entry while a click is being handled.
	 */
	private boolean onItemClick = true;
	/**
	 * Set whenever a column list is bound; the first page load that matches currentIndex starts
	 * one header refresh and clears it.
	 */
	private boolean needRefresh = false;
	/**
	 * Makes the first doTaskSuccess call skip notifyTurnNewsAdapter.
	 */
	private boolean firstLoadAD = true;
	private boolean homeClick = false;

	private IStartPublishActivity mStartPublishActivity;

	/**
	 * Request code handed to the login screen when a logged-out user taps the publish button.
	 */
	private static final int START_PUBLISH_ACTIVITY = 1000;

	/** 点击跳转新闻详情请求码 */
	public final static int REQUEST_CODE_GO_TO_NEWS_CONTENT = 5000;
	/**
	 * Posted by RefreshNewTask 50 ms after an empty refresh result so handler shows the
	 * failed-load state.
	 */
	private final static int HIDELOAD = 1876;
	/**
	 * Dispatches by message code: ListMake scrolls the list in msg.obj to row msg.arg1, HIDELOAD
	 * shows the failed state, EXITAPPLICATION clears isExit, and the timer and COLUMNGONE codes do
	 * nothing here. It is also handed to each new HomeCardDataAdapter.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SWITCHIAMGE:

				break;

			case EXITAPPLICATION:
				isExit = false;
				break;
			case HIDELOAD:
				showContentLoadFail();
				break;
			case COLUMNGONE:
				break;
			default:
				// ListMake is an instance field rather than a constant, so it cannot be a case
				// label and is matched in the default branch.
				if (msg.what == ListMake) {
					ListView listView = (ListView) msg.obj;
					listView.setSelection(msg.arg1);
				}
				break;
			}
		};
	};

	private int ListMake = 1680;
	private View clubMore;

	private ILBSInterfaceManager mLbsManager;
	private IStartClubActivity mStartClub;
	/**
	 * Receives page indexes as message codes, delayed 500 ms by doTaskOnPageSelected and
	 * doTaskSuccess, so fast swipes only load the page the user stops on; exceptions from
	 * changeData are printed and dropped.
	 */
	private Handler handlerPager = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			try {
				changeData(msg.what);
			} catch (Exception e) {
				e.printStackTrace();
			}

		};
	};

	/**
	 * Created in onCreate with 3 and shared by every task queued here.
	 */
	private ConcurrenceExcutor concurrenceExcutor;

	private int hasNoRead;

	/**
	 * A value of 1 makes initView add the club "more" view to the host activity.
	 */
	private int flag;

	private String squareId;

	private String squareName;

	private String assocationId;

	/**
	 * Used when the system recreates the fragment; the column fields are then read back from saved
	 * state in onCreate.
	 */
	public SlidiTemType_CardFragment() {
		super();
	}

	/**
	 * 
	 * @param parentId
	 *            :应有ID
	 * @param partIndex
	 *            :离线下标
	 * @param title
	 *            :顶部title
	 */
	public SlidiTemType_CardFragment(String parentId,
			PartCurrentIndexDto partIndex, String title, int type,
			int hasNoRead, boolean IsContributor, int flag, String squareId,
			String squareName, String assocationId) {
		setParentId(parentId);
		currentIndexDto = partIndex;
		this.strTitle = title;
		defaultPaperId = parentId;
		TYPE = type;
		// The fragment is not attached yet during construction, so onCreate reads the activity
		// again when this is still null.
		this.parentActivity = getActivity();
		this.hasNoRead = hasNoRead;
		this.IsContributor = IsContributor;
		this.flag = flag;
		this.squareId = squareId;
		this.squareName = squareName;
		this.assocationId = assocationId;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones onCreate reads; currentIndexDto, strTitle and hasNoRead
		// are not saved.
		outState.putString("card_paper_id", defaultPaperId);
		outState.putInt("card_type", TYPE);
		outState.putBoolean("card_contributor", IsContributor);
		outState.putInt("card_flag", flag);
		outState.putString("card_square_id", squareId);
		outState.putString("card_square_name", squareName);
		outState.putString("card_assocation_id", assocationId);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must run first, since the next line and the rest of onCreate dereference parentActivity.
		if (this.parentActivity == null) {
			this.parentActivity = getActivity();
		}
		((NewsApplication) parentActivity.getApplication()).setfaceTheme(null);
		super.onCreate(savedInstanceState);
		// 系统重建时经无参构造，栏目参数从保存的状态取回
		if (savedInstanceState != null) {
			// Each read falls back to the value the constructor set, so a missing key keeps that
			// value.
			defaultPaperId = savedInstanceState.getString("card_paper_id", defaultPaperId);
			setParentId(defaultPaperId);
			TYPE = savedInstanceState.getInt("card_type", TYPE);
			IsContributor = savedInstanceState.getBoolean("card_contributor", IsContributor);
			flag = savedInstanceState.getInt("card_flag", flag);
			squareId = savedInstanceState.getString("card_square_id", squareId);
			squareName = savedInstanceState.getString("card_square_name", squareName);
			assocationId = savedInstanceState.getString("card_assocation_id", assocationId);
		}
		this.mStartPublishActivity = (IStartPublishActivity) ImplerControl
				.getInstance().getImpl("publish", "IStartPublishActivity", null);
		this.concurrenceExcutor = new ConcurrenceExcutor(3);
		((NewsApplication) parentActivity.getApplication()).showHome();
		// When neither image-loading option is set, loading pictures always is switched on.
		if (UserSettingHelper.getLoadImageType_noAlways(parentActivity) == 0
				&& UserSettingHelper.getLoadImageType_onlywifi(parentActivity) == 0) {
			UserSettingHelper.setLoadPicWhenReadNews_always(parentActivity, 1);
		}
		uiStyle = AppSystem.getInstance().readXMLFromAssets("appId.xml",
				"layoutType");
		// The component lookup may return null; lbsCode then stays empty and data is keyed without
		// a city.
		mLbsManager = (ILBSInterfaceManager) ImplerControl.getInstance()
				.getImpl("lbscomponent", "ILBSInterfaceManager", null);
		if (mLbsManager != null) {
			CityInfoDto selectCity = mLbsManager.getSelectCityManager()
					.getSelectCity();
			if (selectCity != null) {
				lbsCode = selectCity.getCode();
			}
		}
		mStartClub = (IStartClubActivity) ImplerControl.getInstance().getImpl(
				"clubComponent", "IStartClubActivity", null);

	}

	/**
	 * Runs only for a logged-in user with an attached activity; when the reflective factory
	 * returns a task, it is queued and the user's gold news state is set to 1 right away, before
	 * the task runs. The callback ignores the returned list.
	 */
	void initGoldNewItem() {
		if (ILoginService.getIntance().isUserLogin()) {
			IGetNoUserEarnCallBack iGetNoUserEarnCallBack = new IGetNoUserEarnCallBack() {

				@Override
				public void doTaskWithData(List<String> receiveList) {
				}
			};
			if (parentActivity != null) {
				BaseTask mBaseTask = GoldReflection
						.newInstanceGetNoUserEarnTask(parentActivity,
								iGetNoUserEarnCallBack);
				if (mBaseTask != null) {
					concurrenceExcutor.addTask(mBaseTask);
					GoldNewsUtil.setUserGoldNewsState(ILoginService
							.getIntance().getLoginUserId(), 1);
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without a parent, so the root's own layout params are not applied from
		// container.
		View view = inflater.inflate(R.layout.activity_news_type_list, null);
		initView(view);
		// Registered here and unregistered in onDestroyView, so red-dot events only reach a
		// fragment that has a view.
		EventControler.getDefault().register(this);
		loading = ((LinearLayout) view.findViewById(R.id.InLoading_ll));
		SharedPreferences mSharedPreferences = parentActivity
				.getSharedPreferences("startinitactivity", Context.MODE_PRIVATE);
		// Until the start screen has stored finish_firstParts, only the loading animation is shown
		// and no column data is loaded.
		boolean isfinishstartinit = mSharedPreferences.getBoolean(
				"finish_firstParts", false);
		if (isfinishstartinit) {
			initData();
		} else {
			loading_ing(loading);
		}
		return view;
	}

	/**
	 * Event bus callback found by its onEventMainThread name; it updates the red dot of the tab
	 * whose part ID the event carries.
	 */
	public void onEventMainThread(RedPointEvent event) {
		hasNews(event.getPartId());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventControler.getDefault().unregister(this);
	}

	/**
	 * Registers an ad-submit callback whose success branch records the ad item for the current
	 * user in advertiseMap; failures are only logged.
	 */
	void initAdvertise() {
		advertiseMap = new HashMap<String, Boolean>();
		AdsSubmitResultCallBackManager.getInstance().setCurrentActivity(
				new IAdsSubmitCallBack() {

					@Override
					public void loadAdsSuccess(String adsItemId) {
						userId = ContextDTO.getUserId();
						advertiseMap.put(adsItemId + "_" + userId, true);
					}

					@Override
					public void loadAdsFailed(String errMsg) {
						LogUtil.println("errMsg:" + errMsg);
					}

					@Override
					public void loadAdsSuccessOO(
							AdsSubmitRequestDTO mAdsSubmitRequestDTO) {

					}
				});

	}

	/**
	 * Leaves full screen, moves the stored user preference from 4 to 5, finds views, and for flag
	 * 1 adds the club view; the host activity must implement IActivityLayout or the cast fails.
	 */
	private void initView(View view) {
		quitFullScreen();
		if (LoadingHelper.getUserPreferences(parentActivity) == 4) {
			LoadingHelper.setUserPreferences(parentActivity, 5);
		}
		initViewById(view);
		if (flag == 1) {
			clubMore = View.inflate(parentActivity,
					R.layout.club_setting_more, null);
			((IActivityLayout) parentActivity).addActivityView(clubMore);
			clubMore.setOnClickListener(this);
		}

	}

	// 是否有红点
	@Override
	public void hasNews(String parentId) {
		// Any exception, such as a view not yet built, is printed and the red dot is left
		// unchanged.
		try {

			mPluginScrollView.hasNew(parentId,
					RedPointManagement.getInstance()
							.getNoReadByLevelTwo(parentId));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initData() {
		getData(getDefaultPaperId());
	}

	protected void startSetting() {
		Intent intent = new Intent(parentActivity, SettingActivity.class);
		startActivity(intent);
	}

	/**
	 * Builds the pager adapter once and then only swaps its parts. An empty or missing list hides
	 * the tabs, shows the failed state and returns before the pager is bound.
	 */
	private void initMainAdapter() {
		List<PartDTO> parts = partListDTO == null ? null : partListDTO.getPartList();
		if (mainViewPagerAdapter == null) {
			mainViewPagerAdapter = new NewHomeViewPagerAdapter(parts,
					parentActivity, defaultPaperId);
		}
		mainViewPagerAdapter.setParts(parts);
		if (parts == null || parts.size() == 0) {
			mPluginScrollView.setVisibility(View.GONE);
			linearLayout.setVisibility(View.GONE);
			showContentLoadFail();
			return;
		} else {
			mPluginScrollView.setVisibility(View.VISIBLE);
			linearLayout.setVisibility(View.VISIBLE);
			showContentLoadSuccess();
		}
		mainViewPagerAdapter.setViewId(R.layout.home_main_card_pager);
		mainViewPagerAdapter.setLoadInfo(this);
		mainViewPager.setAdapter(mainViewPagerAdapter);

		// The saved page index is used only when it is inside the list and the part at that index
		// still has the saved part ID; e.g. saved index 2 for part A when the list now has part B
		// at 2 leaves currentIndex unchanged.
		if ((currentIndexDto != null)
				&& (partListDTO.getPartList().size() > currentIndexDto
						.getCurrenIndex())) {
			PartDTO partDTO = partListDTO.getPartList().get(
					currentIndexDto.getCurrenIndex());
			if (currentIndexDto.getPartDTO() != null
					&& partDTO.getPartId().equals(
							currentIndexDto.getPartDTO().getPartId())) {
				currentIndex = currentIndexDto.getCurrenIndex();
			}
		}

		// Tab labels are copies of each part's name and ID in list order, so tab i always matches
		// page i.
		List<ReturnPartDTO> dtos = new ArrayList<ReturnPartDTO>();
		for (PartDTO part : parts) {
			ReturnPartDTO returnPart = new ReturnPartDTO();
			returnPart.setPartName(part.getPartName());
			returnPart.setPartId(part.getPartId());
			dtos.add(returnPart);
		}
		mPluginScrollView.setTestList(dtos);
		mPluginScrollView.setViewPager(mainViewPager);

		// A single column with an empty name hides the tab strip; any other list shows it.
		if (partListDTO.getPartList().size() == 1) {
			PartDTO part = partListDTO.getPartList().get(0);
			if (part.getPartName().equals("")) {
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

		// Only a non-zero index is selected on the tab strip here.
		if (currentIndex > 0) {
			mPluginScrollView.buttonSelected(currentIndex);
		}
		// Created once and reused across rebinds; it forwards page events to doTaskOnPageSelected
		// and doTaskonPageScrollStateChanged.
		if (mainViewPagerListener == null) {
			mainViewPagerListener = new MainViewPagerLisener();
		}
		mainViewPagerListener.setDoTask(this);
		mainViewPager.setOnPageChangeListener(mainViewPagerListener);
		mainViewPager.setCurrentItem(currentIndex);

	}

	/**
	 * Merges the part-turn ads into a part's hot list and refreshes the carousel and cards of the
	 * current page. When partDTO is null the current page's part is used. It returns without
	 * changes when the part has no hot news, or when it is already flagged as having turn ads and
	 * hasADs finds one.
	 */
	private void notifyTurnNewsAdapter(PartDTO partDTO) {

		List<AdvertiseResponseDTO> homeADs = ADsArrangementManager
				.getInstance().getPartTurnADs();
		List<HotSpotNewsDTO> hots = null;
		if (partDTO == null && partListDTO != null
				&& partListDTO.getPartList() != null
				&& partListDTO.getPartList().size() > currentIndex) {
			partDTO = partListDTO.getPartList().get(currentIndex);
		}
		if (partDTO != null) {
			hots = partDTO.getHotSpot();
			if (!hasHotsNews(partDTO)
					|| (HomeSharedPrefreshUtil.getInstance()
							.getPartHasTurnADs(partDTO.getPartId()) && hasADs(partDTO))) {
				return;
			}

			// The merge changes the part's data first, so the later view checks only decide
			// whether the change is shown now.
			ADsArrangementManager.getInstance().setHotNews(homeADs, hots,
					partDTO);
			if (mainViewPager == null || mainViewPager.getAdapter() == null) {
				return;
			}
			View view = ((NewViewPagerAdapter) mainViewPager.getAdapter())
					.getView(currentIndex);
			if (view == null) {
				return;
			}

			ListView listview = (ListView) view
					.findViewById(R.id.home_main_pager_newslistview);
			if (listview == null || listview.getAdapter() == null
					|| listview.getAdapter().getCount() <= 0) {
				return;
			}
			// The carousel pager exists only after the card adapter has built it; otherwise only
			// the card list is refreshed.
			if (((HomeCardDataAdapter) listview.getAdapter()).getPager() != null) {
				TurnViewPagerAdapter adapter = (TurnViewPagerAdapter) ((HomeCardDataAdapter) listview
						.getAdapter()).getPager().getAdapter();
				adapter.setParts(hots);
				adapter.notifyDataSetChanged();
			}
			((HomeCardDataAdapter) listview.getAdapter()).setDataList(partDTO);
			((HomeCardDataAdapter) listview.getAdapter())
					.notifyDataSetChanged();

		}
	}

	/**
	 * 判断获取的栏目数据中是否有热点新闻
	 */
	public boolean hasHotsNews(PartDTO partDTO) {
		// True unless the hot list is null or empty.
		boolean flag = true;
		if (partDTO.getHotSpot() == null || partDTO.getHotSpot().size() == 0) {
			flag = false;
		}
		return flag;
	}

	/**
	 * 判断获取的栏目数据中是否有ADs
	 */
	public boolean hasADs(PartDTO partDTO) {
		// Stops at the first hot item whose AD ID is non-null and differs from the all-zero GUID
		// constant; e.g. IDs [null, zero GUID, "x"] return true at the third item.
		boolean flag = false;
		List<HotSpotNewsDTO> hots = partDTO.getHotSpot();
		for (HotSpotNewsDTO hot : hots) {
			String adId = hot.getADId();
			if (adId != null
					&& !"00000000-0000-0000-0000-000000000000"
							.equalsIgnoreCase(adId)) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * Synchronized on the fragment, the same lock ScrollTask.run holds, so a tick never runs while
	 * the timer is being stopped.
	 */
	private synchronized void cancelTimer() {
		if ((scheduledExecutorService != null)) {

			scheduledExecutorService.cancel();
			scheduledExecutorService.purge();
		}

	}

	/**
	 * A cancelled Timer cannot be scheduled again, so any old one is cancelled and a new Timer
	 * created with a new ScrollTask.
	 */
	private synchronized void resumeTimer() {
		if ((scheduledExecutorService != null)) {

			scheduledExecutorService.cancel();
			scheduledExecutorService.purge();
		}
		scheduledExecutorService = new Timer();
		scheduledExecutorService.schedule(new ScrollTask(), startTime, delay);
	}

	// 改完返回的加载数据
	private void getPartInfo(int pos, View view) {
		// The untagged tag holds the page index and the InLoading_ll tag holds the shared loading
		// view, both for the task that reads this view.
		view.setTag(currentIndex);
		view.setTag(R.id.InLoading_ll, loading);
		showContentLoadSuccess();
		if (mainViewPagerAdapter != null) {
			View mView = mainViewPagerAdapter.getView(pos);
			if (mView != null) {
				PullToRefreshView mPullToRefreshView = ((PullToRefreshView) mView
						.findViewById(R.id.home_main_pull_refresh_view));
				// Puts the page's pull view into its header-refreshing state and starts the page's
				// own spinner.
				mPullToRefreshView.headerRefreshing();
				View mTextView = mView.findViewById(R.id.vpItemLoading);
				mTextView.setVisibility(View.VISIBLE);
				View mImageView = mView.findViewById(R.id.vpItemLoadingImg);
				Animation animation = AnimationUtils.loadAnimation(
						AppSystem.getInstance().getContext(),
						R.anim.loading_anim);// 加载动画
				mImageView.startAnimation(animation);
			}
		}

	}

	// 加载数据
	private void getLoadPartInfo(int pos, View view) {

		// Same tagging as getPartInfo, done before the task is built so the task sees it.
		view.setTag(currentIndex);
		view.setTag(R.id.InLoading_ll, loading);
		if (pos == 0 && firstIn) {
			firstIn = false;
			loading_ing(loading);
		}
		// Part of the first load of a page. getNetData returns true only when neither the
		// in-memory part nor the cached database copy has news; when only the database copy has
		// news it replaces the in-memory part at the same index and returns false. part and parts
		// are RefreshPartTask fields.
		RefreshPartTask task = new RefreshPartTask(parentActivity, pos,
				partListDTO.getPartList(), view, null, defaultPaperId, TYPE,
				lbsCode) {
			@Override
			protected boolean getNetData() {
				String parentId = part.getPartId();
				if (!LoadMoreNewsTask.partHasNews(part)) {
					PartDTO localPartDTO = PartListDBHelper.getInstance()
							.getPartDTO(parentId, lbsCode);
					if (!LoadMoreNewsTask.partHasNews(localPartDTO)) {
						return true;
					} else {
						int index = getPartIndex(parentId, parts);
						parts.remove(index);
						parts.add(index, localPartDTO);

					}
				}
				return false;
			}

			protected void doTaskSuccess(List<PartDTO> preParts,
					List<PartDTO> parts, int PartID, boolean next,
					boolean hasChangePart, List<ReturnNewsDTO> editList) {

				// Always hands the task's position and false for hasMessage to the shared
				// doTaskSuccess before any page-specific work.
				SlidiTemType_CardFragment.this.doTaskSuccess(preParts, parts,
						position, false, hasChangePart);
				// With no data anywhere, only page 0 goes on to the refresh step below.
				if (getNetData() && PartID != 0) {
					return;
				}
				if (parts == null || parts.isEmpty()
						|| mainViewPagerAdapter == null) {
					return;
				}
				View mView = mainViewPagerAdapter.getView(PartID);
				if (mView == null) {
					return;
				}
				// needRefresh is consumed only when the loaded page is the current page; page 0 is
				// then marked first, the pull listeners are set and one header refresh is started.
				if (needRefresh) {
					if (PartID == currentIndex) {
						if (PartID == 0) {
							mainViewPagerAdapter.setFirst(true);
						}
						// 设置首次进去的数据
						PullToRefreshView mPullToRefreshView = ((PullToRefreshView) mView
								.findViewById(R.id.home_main_pull_refresh_view));
						initPullToRefreshTask(mPullToRefreshView);
						mPullToRefreshView.headerRefreshing();
						needRefresh = false;
					}
				}
			}

		};

		// appendTask queues the load; loadPart marks the page as loaded right after, before the
		// load finishes.
		concurrenceExcutor.appendTask(task);
	}

	/**
	 * Rebuilds the tab labels from parts and clamps currentIndex to the range 0 to size−1, 0 for
	 * an empty list; e.g. 5 tabs with currentIndex 7 selects tab 4.
	 */
	public void initMainAdapterOrListener(List<PartDTO> parts) {
		List<ReturnPartDTO> dtos = new ArrayList<ReturnPartDTO>();
		for (int i = 0; i < parts.size(); i++) {
			PartDTO mPart = parts.get(i);
			ReturnPartDTO returnPart = new ReturnPartDTO();
			returnPart.setPartName(mPart.getPartName());
			returnPart.setPartId(mPart.getPartId());
			dtos.add(returnPart);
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
	 * Tapping the back-to-top image jumps the list to row 0; scrolling shows that image whenever
	 * the first visible row is above 0 and hides it at the top.
	 */
	private void newsListViewSetScrollListener(final ListView newsListView,
			final ImageView turnTop) {
		turnTop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				newsListView.setSelection(0);
			}
		});
		newsListView.setOnScrollListener(new OnScrollListener() {// 点击告示浮标隐藏 调到顶部显示

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {

					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						// 下拉刷新控制告示浮标不显示
						if (!Configure.isHeaderRefreshBoolean) {
							// The first scroll away from the top while the hot spot is visible
							// posts COLUMNGONE once and clears Configure.hotSpotVisible.
							if (firstVisibleItem > 0 && Configure.hotSpotVisible) {
								handler.sendEmptyMessage(COLUMNGONE);

								Configure.hotSpotVisible = false;
							}
						}

						if (firstVisibleItem > 0) {
							// When isQieHuan is false, the three static flags are reset once and
							// isQieHuan is set so this runs only until something clears it again.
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
	 * This fragment serves as both the header and footer listener.
	 */
	private void initPullToRefreshTask(PullToRefreshView mPullToRefreshView) {
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
	}

	private String getDefaultPaperId() {
		return defaultPaperId;
	}

	private void getData(final String paperId) {
		// The database is tried first; a non-empty cached list is bound at once and marked for a
		// refresh, otherwise the list is fetched from the network.
		partListDTO = PartListDBHelper.getInstance().getPartListDTO(paperId,
				lbsCode);

		HomeSharedPrefreshUtil.getInstance().getLastIntoAppTime();

		if (partListDTO != null && partListDTO.getPartList() != null
				&& partListDTO.getPartList().size() != 0) {
			needRefresh = true;
			initMainAdapter();
		} else {
			getFirstPage();
		}
	}

	private boolean moreThanADay(long last_into_app, int days) {
		long currentTime = System.currentTimeMillis();
		return (currentTime - last_into_app) / 24 / 60 / 60 / 1000 > days;
	}

	/**
	 * The contributor button starts hidden or shown by later state changes; here it only gets the
	 * shared publish listener.
	 */
	private void initViewById(View view) {
		mPluginScrollView = (PluginScrollViewNew) view
				.findViewById(R.id.horizontalScrollView);
		linearLayout = (LinearLayout) view.findViewById(R.id.linearlayout);
		netnotdate = (LinearLayout) view.findViewById(R.id.netnotdate);
		mainViewPager = (ChildViewPager) view.findViewById(R.id.mainViewPager);

		contributor = (Button) view.findViewById(R.id.contributor);
		contributor.setOnClickListener(contributorListener);
	}

	/**
	 * A logged-out user is sent to login with START_PUBLISH_ACTIVITY and publishing starts in the
	 * success callback; a logged-in user publishes directly.
	 */
	OnClickListener contributorListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!ILoginService.getIntance().isUserLogin()) {
				LoginActivity.startLoginForResult(getActivity(),
						START_PUBLISH_ACTIVITY, new ILoginSuccess() {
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

	private void startPublishActivity() {
		// With no columns, the all-zero GUID constant and TYPE are sent; otherwise the current
		// part's ID and its order status.
		String parentId = "00000000-0000-0000-0000-000000000000";
		int lvtwopartType = TYPE;
		if (partListDTO != null && partListDTO.getPartList() != null
				&& partListDTO.getPartList().size() > 0) {
			parentId = partListDTO.getPartList().get(currentIndex).getPartId();
			lvtwopartType = partListDTO.getPartList().get(currentIndex)
					.getOrderStatus();
		}
		// Publishing and its data-collection event happen only when the publish component was
		// found in onCreate.
		if (mStartPublishActivity != null) {
			DataCollectManager.collectData("0x0004", "0x0011", parentId);
			mStartPublishActivity.startPublishActivity(parentActivity,
					AppSystem.getInstance().getAppId(), defaultPaperId,
					parentId, lvtwopartType);
		}

	}

	/**
	 * Does nothing without an activity; otherwise starts the loading animation on the view's image
	 * and shows the view.
	 */
	public void loading_ing(View view) {
		if (parentActivity == null) {
			return;
		}
		loadAnimation = AnimationUtils.loadAnimation(parentActivity,
				R.anim.loading_anim);// 加载动画
		View image = view.findViewById(R.id.custom_content_loading_image);
		image.startAnimation(loadAnimation);
		view.setVisibility(View.VISIBLE);

	}

	public void loading_finish(View view) {
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs GetFirstPage, whose prepare, success and fail steps drive the loading view and
	 * initMainAdapter.
	 */
	private void getFirstPage() {

		GetFirstPage task = new GetFirstPage();
		concurrenceExcutor.appendTask(task);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with cancelTimer in onPause, so the timer runs only while the fragment is
		// resumed.
		startTimer();
		DataCollectManager.collectDataEntrancePager("0x0004");
	}

	@Override
	public void onPause() {
		cancelTimer();
		super.onPause();
		((NewsApplication) parentActivity.getApplication()).setDotImpl(null);
		DataCollectManager.collectDataExitPager("0x0004");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Only a news-content result with RESULT_OK updates the cards; every other result is
		// ignored.
		case REQUEST_CODE_GO_TO_NEWS_CONTENT:
			if (resultCode != Activity.RESULT_OK) {
				break;
			}
			notifyCardData(data);
			break;
		}
	}

	/**
	 * Applies the result of the news detail screen to the current page's cards. The extras carry
	 * newsID, newsPosition and count; if the card at newsPosition has that ID (case-insensitive),
	 * count above 0 sets its praise count and 0 or less removes it. A missing newsPosition reads
	 * as 0.
	 */
	private void notifyCardData(Intent data) {
		if (mainViewPager == null || mainViewPager.getAdapter() == null) {
			return;
		}
		View view = ((NewViewPagerAdapter) mainViewPager.getAdapter())
				.getView(currentIndex);
		if (view == null) {
			return;
		}

		ListView listview = (ListView) view
				.findViewById(R.id.home_main_pager_newslistview);
		if (listview == null) {
			return;
		}
		if (data != null && data.getExtras() != null) {
			String newsId = data.getStringExtra("newsID");
			int newsPosition = data.getExtras().getInt("newsPosition");
			int count = data.getExtras().getInt("count");
			if (newsId == null) {
				return;
			}
			List<ReturnNewsDTO> dtos = ((HomeCardDataAdapter) listview
					.getAdapter()).getList();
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

		if (listview.getAdapter() == null) {
			return;
		}
		// An empty list, or one whose single row is itself a List, shows the no-data view; e.g.
		// removing the last news card leaves only such a row and triggers it.
		int count = listview.getAdapter().getCount();
		if (count == 0) {
			refreshListNullNews(view, listview);
		} else if (count == 1
				&& listview.getAdapter().getItem(0) instanceof List<?>) {
			refreshListNullNews(view, listview);
		}
		((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();
	}

	/**
	 * Swaps the list and pull view for the no-data view; tapping it reloads the page that was
	 * current when it was shown.
	 */
	protected void refreshListNullNews(View currentView, ListView listview) {
		LinearLayout ll_partnodata = (LinearLayout) currentView
				.findViewById(R.id.ll_partnodata);
		ll_partnodata.setVisibility(View.VISIBLE);
		listview.setVisibility(View.GONE);
		PullToRefreshView mPullToRefreshView = (PullToRefreshView) currentView
				.findViewById(R.id.home_main_pull_refresh_view);
		if (mPullToRefreshView != null) {
			mPullToRefreshView.setVisibility(View.GONE);
		}
		ll_partnodata.setOnClickListener(new RefreshData(currentIndex,
				currentView));
	}

	private void startTimer() {
		mainViewPager.getChildAt(currentIndex);
		// Restarts the periodic ScrollTask with a fresh Timer.
		resumeTimer();
	}

	/**
	 * Sets the full-screen window flag on the host activity.
	 */
	protected void setFullScreen() {
		// 定义全屏参数
		int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		// 设置当前Activity为全屏显示
		parentActivity.getWindow().setFlags(flag, flag);

	}

	/**
	 * Clears the full-screen flag through the window attributes and also clears
	 * FLAG_LAYOUT_NO_LIMITS, so the layout respects the status bar.
	 */
	protected void quitFullScreen() {
		final WindowManager.LayoutParams attrs = parentActivity.getWindow()
				.getAttributes();
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		parentActivity.getWindow().setAttributes(attrs);
		parentActivity.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	/**
	 * Starts the first load of a page, called by the pager adapter through ILoadProNextPartInfo
	 * and by changeData. It ends any pull state, hides the list until data arrives, shows the
	 * publish button only for a contributor part when the component exists, and starts the page
	 * spinner. Exceptions, e.g. when partListDTO is still null, are printed and the page is not
	 * marked loaded.
	 */
	@Override
	public void loadPart(int pos, View view) {
		try {
			PullToRefreshView mPullToRefreshView = ((PullToRefreshView) view
					.findViewById(R.id.home_main_pull_refresh_view));
			if (mPullToRefreshView != null) {
				mPullToRefreshView.onFooterRefreshComplete();
				mPullToRefreshView.onHeaderRefreshComplete();
			}
			ListView newsListView = (ListView) view
					.findViewById(R.id.home_main_pager_newslistview);
			if (newsListView != null) {
				newsListView.setVisibility(View.INVISIBLE);
			}

			View contributor = view.findViewById(R.id.contributor);
			if (partListDTO.getPartList().get(pos).isContributor()
					&& mStartPublishActivity != null) {
				contributor.setVisibility(View.VISIBLE);
			} else {
				contributor.setVisibility(View.GONE);
			}
			contributor.setOnClickListener(contributorListener);

			Animation animation = AnimationUtils.loadAnimation(
					AppSystem.getInstance().getContext(), R.anim.loading_anim);// 加载动画
			View mImageView = view.findViewById(R.id.vpItemLoadingImg);
			mImageView.startAnimation(animation);
			loadPartInfo(pos, view);

			// Marked right after queuing, so changeData does not queue the same page again while
			// its load runs.
			mainViewPagerAdapter.setLoadedMap(pos);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadPartInfo(int pos, View view) {
		getLoadPartInfo(pos, view);

	}

	/**
	 * Captures the page index and view when created, so a later change of currentIndex does not
	 * change which page is reloaded.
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

	/**
	 * Carries over entries of the old hot list whose news ID equals the all-zero GUID, checking
	 * only the second and the last old entry. With old [h1, X, h2, Y] and new [n1, n2, n3], the
	 * result is [n1, X, n2, n3, Y]; a new list of one item gets both appended, e.g. [n1, X, Y]. An
	 * empty new list clears the part's turn-ad flag instead.
	 */
	protected void rearrangeHotsInfo(PartDTO part, List<HotSpotNewsDTO> hots) {

		List<HotSpotNewsDTO> oldHots = part.getHotSpot();
		if (hots != null && hots.size() != 0) {
			int size = hots.size();
			if (oldHots != null && oldHots.size() != 0) {
				List<HotSpotNewsDTO> ads = new ArrayList<HotSpotNewsDTO>();
				HotSpotNewsDTO ad1 = null, ad2 = null;
				// An old list of exactly two entries only checks index 1; a list of one entry
				// contributes nothing.
				if (oldHots.size() == 2) {
					ad1 = oldHots.get(1);
				} else if (oldHots.size() > 2) {
					ad1 = oldHots.get(1);
					ad2 = oldHots.get(oldHots.size() - 1);
				}
				if (ad1 != null
						&& "00000000-0000-0000-0000-000000000000"
								.equalsIgnoreCase(ad1.getNewsId())) {
					ads.add(ad1);
				}
				if (ad2 != null
						&& "00000000-0000-0000-0000-000000000000"
								.equalsIgnoreCase(ad2.getNewsId())) {
					ads.add(ad2);
				}

				if (size == 1 && ads.size() > 0) {
					hots.addAll(ads);
					return;
				} else if (size > 1) {
					if (ads.size() == 1) {
						hots.add(1, ads.get(0));
					} else if (ads.size() == 2) {
						hots.add(1, ads.get(0));
						hots.add(ads.get(1));
					}
				}
			}

		} else {
			HomeSharedPrefreshUtil.getInstance().setPartHasTurnADs(
					part.getPartId(), false);
		}
	}

	@Override
	public void doTaskOnPageSelected(int arg0) {
		// Runs on every page selection. Data collection happens only for pages above 0 inside the
		// list; the tab is selected at once.
		currentIndex = arg0;
		if (partListDTO != null
				&& partListDTO.getPartList() != null
				&& partListDTO.getPartList().size() > currentIndex
				&& currentIndex > 0) {
			PartDTO part = partListDTO.getPartList().get(currentIndex);
			DataCollectManager.collectData("0x0004", "0x0009",
					(part == null) ? null : part.getPartId());
		}

		mPluginScrollView.buttonSelected(arg0);
		// Debounce: the pending message for the previous page is removed and this one is delayed
		// 500 ms; e.g. swiping 1→2→3 within 500 ms loads only page 3.
		handlerPager.removeMessages(lastId);
		handlerPager.sendEmptyMessageDelayed(arg0, 500);
		lastId = arg0;
	}

	/**
	 * Runs 500 ms after a selection. It loads the page if it is not marked loaded, starts a header
	 * refresh when the tab shows a red dot, merges turn ads for the current page and drops the
	 * saved position once page 0 is shown.
	 */
	private void changeData(int arg0) {

		if (mainViewPagerAdapter.getLoadMap(arg0) == null
				|| !mainViewPagerAdapter.getLoadMap(arg0)) {
			loadPart(arg0, mainViewPagerAdapter.getView(arg0));
		}

		View view = ((NewViewPagerAdapter) mainViewPager.getAdapter())
				.getView(currentIndex);
		if (mPluginScrollView.hasNew(currentIndex)) {
			PullToRefreshView mPullToRefreshView = ((PullToRefreshView) view
					.findViewById(R.id.home_main_pull_refresh_view));
			if (mPullToRefreshView != null) {
				initPullToRefreshTask(mPullToRefreshView);
				mPullToRefreshView.headerRefreshing();
			}

		}
		notifyTurnNewsAdapter(null);
		if (parentActivity != null) {
			changeScrollStateChanged();
		}
	}

	@Override
	public void fragmentExit() {
		// Drops the saved position so a later rebuild does not restore it, then asks about pending
		// uploads.
		super.fragmentExit();
		currentIndexDto = null;
		exit();
	}

	/**
	 * Only when uploads are pending is a dialog shown: the left button cancels all uploads, the
	 * right one keeps them and clears isExit.
	 */
	private void exit() {
		if (UpLoadService.getInstance().getTaskSize() > 0) {
			final NewsDialog uploadDialog = new NewsDialog(parentActivity,
					getString(R.string.close_should_interupt_), true);
			uploadDialog.setLeftMsg(getString(R.string.sure));
			uploadDialog.setRightMsg(getString(R.string.cancel));
			uploadDialog.setLeftButtonOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					uploadDialog.dismiss();
					UpLoadService.getInstance().cancelAll();
				}
			});
			uploadDialog.setRightButtonOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					uploadDialog.dismiss();
					isExit = false;
				}
			});
			uploadDialog.show();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Without a network it shows a short toast and ends the pull at once, so no task is
		// queued.
		if (!NetworkUtils.isNetworkAvailable(AppSystem.getInstance()
				.getContext())) {
			BaseToastV
					.getInstance(AppSystem.getInstance().getContext())
					.showToastShort("\u5f53\u524d\u7f51\u7edc\u8fde\u63a5\u4e0d\u53ef\u7528");
			view.onHeaderRefreshComplete();
			return;
		}

		partDownRefresh = true;
		View mView = mainViewPagerAdapter.getView(currentIndex);
		String partid = "";
		// The label shows the previous refresh time and then now is stored; if the part lookup
		// throws, partid stays an empty string and the refresh is still queued.
		try {
			partid = partListDTO.getPartList().get(currentIndex).getPartId();
			String refreshDate = DateUtils.setCommentReplyTime_NoYear(
					HomeSharedPrefreshUtil.getInstance().getColumnRefreshTime(
							partid), false);
			HomeSharedPrefreshUtil.getInstance().setColumnRefreshTime(
					new Date(), partid);
			view.setLastUpdated(refreshDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The red dot for this part is cleared before the refresh starts, and the tab dot is set
		// to 0 after it is queued.
		RedPointManagement.getInstance().removeState(partid);
		RefreshNewTask task = new RefreshNewTask(parentActivity, currentIndex,
				partListDTO.getPartList(), mView, view, lbsCode);
		concurrenceExcutor.appendTask(task);
		mPluginScrollView.hasNew(partid, 0);

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Exceptions while building the task are dropped silently and no load-more runs.
		partUpRefresh = true;
		try {
			View mView = mainViewPagerAdapter.getView(currentIndex);
			LoadMoreTask task = new LoadMoreTask(parentActivity, currentIndex,
					partListDTO.getPartList(), mView, view, lbsCode);
			concurrenceExcutor.appendTask(task);

		} catch (Exception e) {
		}

	}

	/**
	 * Shows the current page's no-data view, or hides the whole pager when that page is not built,
	 * and clears the channel's red state. With no columns at all it shows the channel no-data view
	 * with the publish button for contributors, and a tap on it fetches the column list again.
	 */
	private void showContentLoadFail() {
		if (mainViewPagerAdapter != null) {
			View mView = mainViewPagerAdapter.getView(currentIndex);
			if (mView != null) {
				mView.findViewById(R.id.ll_partnodata).setVisibility(
						View.VISIBLE);
			} else {
				mainViewPager.setVisibility(View.GONE);
			}
		}
		RedPointManagement.getInstance().removeStateByOne(defaultPaperId);
		if (netnotdate != null
				&& (partListDTO == null || partListDTO.getPartList() == null || partListDTO.getPartList().size() == 0)) {
			netnotdate.setVisibility(View.VISIBLE);
			if (IsContributor && mStartPublishActivity != null) {
				contributor.setVisibility(View.VISIBLE);
			}
			// 点击无数据提示重新获取栏目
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
	 * Reverses showContentLoadFail and always hides the channel publish button.
	 */
	private void showContentLoadSuccess() {
		if (mainViewPagerAdapter != null) {
			View mView = mainViewPagerAdapter.getView(currentIndex);
			if (mView != null) {
				mView.findViewById(R.id.ll_partnodata).setVisibility(
						View.GONE);
			}
			if (netnotdate != null) {
				netnotdate.setVisibility(View.GONE);
			}
			mainViewPager.setVisibility(View.VISIBLE);
		} else if (netnotdate != null) {
			netnotdate.setVisibility(View.GONE);
		}
		contributor.setVisibility(View.GONE);
	}

	/**
	 * Shared finish of every load, refresh and load-more. position is the page the task loaded and
	 * becomes prePosition; when hasChangePart is true, preParts must be non-null. Both the current
	 * page and the loaded page are then re-located by part ID in the new list, the list is stored,
	 * the pager reset and the debounced selection posted again.
	 */
	private void doTaskSuccess(List<PartDTO> preParts, List<PartDTO> parts,
			int position, boolean hasMessage, boolean hasChangePart) {
		int prePosition = position;
		String prePartId = "00000000-0000-0000-0000-000000000000";
		if (preParts != null && position < preParts.size()) {
			prePartId = preParts.get(position).getPartId();
		}
		// 栏目列表有变化时，按栏目ID重新定位当前页和刷新页
		if (hasChangePart && currentIndex < preParts.size()
				&& mainViewPagerAdapter != null) {
			String currentPartId = preParts.get(currentIndex).getPartId();
			// E.g. old [A, B, C] with C current and new [C, A] sets currentIndex to 0; a loaded B,
			// now absent, maps to -1 and falls back to 0.
			int currentPosition = LoadMoreNewsTask.getPartIndex(currentPartId,
					parts);
			if (currentPosition < 0) {
				currentPosition = 0;
			}
			mainViewPagerAdapter.setParts(parts);
			partListDTO.setPartList(parts);
			PartListDBHelper.getInstance().insertPartList(partListDTO);
			currentIndex = currentPosition;
			prePosition = LoadMoreNewsTask.getPartIndex(prePartId, parts);
			if (prePosition == -1 && parts.size() > 0) {
				prePosition = 0;
			}
			mainViewPagerAdapter.resetData(mainViewPager, currentPosition);
			mainViewPagerAdapter.notifyDataSetChanged();
			mainViewPager.setCurrentItem(currentIndex);
			handlerPager.removeMessages(lastId);
			handlerPager.sendEmptyMessageDelayed(currentIndex, 500);
			lastId = currentIndex;
		}
		// An empty list after a refresh hides tabs and pager and shows the failed state.
		if (parts == null || parts.size() == 0) {
			mPluginScrollView.setVisibility(View.GONE);
			mainViewPager.setVisibility(View.GONE);
			linearLayout.setVisibility(View.GONE);
			showContentLoadFail();
			return;
		}
		mainViewPager.setVisibility(View.VISIBLE);
		if (parts.size() == 1 && parts.get(0).getPartName().equals("")) {
			linearLayout.setVisibility(View.GONE);
			mPluginScrollView.setVisibility(View.GONE);
		} else {
			linearLayout.setVisibility(View.VISIBLE);
			mPluginScrollView.setVisibility(View.VISIBLE);
		}
		final PartDTO part = parts.get(prePosition);
		View partView = mainViewPagerAdapter.getView(prePosition);
		if (partView != null) {
			newsListView = (ListView) partView
					.findViewById(R.id.home_main_pager_newslistview);
			if (newsListView == null) {
				return;
			}
			PullToRefreshView mPullToRefreshView = (PullToRefreshView) partView
					.findViewById(R.id.home_main_pull_refresh_view);
			ImageView turnTop = (ImageView) partView.findViewById(R.id.huitop);
			mPullToRefreshView.setTag(newsListView);
			initPullToRefreshTask(mPullToRefreshView);
			// The page's existing adapter is reused when present; after a footer pull it is only
			// notified, otherwise setAdapter rebinds the list and resets its scroll.
			homeDataAdapter = (HomeCardDataAdapter) newsListView.getAdapter();
			if (homeDataAdapter == null) {
				homeDataAdapter = new HomeCardDataAdapter(parentActivity,
						handler);
			}
			homeDataAdapter.setDataList(part);
			if (partUpRefresh) {
				homeDataAdapter.notifyDataSetChanged();
				partUpRefresh = !partUpRefresh;
			} else {
				newsListView.setAdapter(homeDataAdapter);
			}
			if (homeClick) {
				homeClick = false;
			}
			LinearLayout ll_partnodata = (LinearLayout) partView
					.findViewById(R.id.ll_partnodata);
			// The part counts as empty when it is null or when both its default news and hot lists
			// are missing or empty; the no-data view then offers a reload of this page.
			if (part == null
					|| (part.getDefaultNews() == null || part.getDefaultNews()
							.size() == 0)
					&& (part.getHotSpot() == null || part.getHotSpot().size() == 0)) {
				loading_finish(loading);
				ll_partnodata.setVisibility(View.VISIBLE);
				newsListView.setVisibility(View.GONE);
				ll_partnodata.setOnClickListener(new RefreshData(prePosition,
						partView));
				mPullToRefreshView.setVisibility(View.GONE);
				return;
			}
			mPullToRefreshView.setVisibility(View.VISIBLE);
			ll_partnodata.setVisibility(View.GONE);
			newsListView.setVisibility(View.VISIBLE);
			loading_finish(loading);
			newsListViewSetScrollListener(newsListView, turnTop);
			newsListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View itemView, int itemPosition, long itemId) {
							// 防止重复点击
							if (onItemClick) {
								// The flag is cleared while the click is handled and restored
								// afterwards even when an exception is caught.
								onItemClick = false;
								try {
									// The row position indexes the part's default news directly,
									// so the adapter's rows must line up with that list.
									ReturnNewsDTO returnNewsDTO = part
											.getDefaultNews().get(itemPosition);
									LimitReadManager manager = new LimitReadManager(
											parentActivity);
									manager.setClickPosition(itemPosition);
									NewsLimitReadCallbackImpl callback = new NewsLimitReadCallbackImpl(
											SlidiTemType_CardFragment.this);
									manager.setNewsLimitReadCallback(callback);
									manager.clickToReadNews(returnNewsDTO, part);
									homeDataAdapter.notifyDataSetChanged();
								} catch (Exception e) {
									e.printStackTrace();
								}
								onItemClick = true;
							}
						}
					});
		}
		// Turn ads are merged only from the second call on, and then only when the loaded page is
		// the current page.
		if (firstLoadAD) {
			firstLoadAD = !firstLoadAD;
		} else if (currentIndex == prePosition) {
			notifyTurnNewsAdapter(part);
		}
		// 暂停或离开后才完成的加载不再起计时器，onResume 会重新启动
		if (isResumed()) {
			// Timer restarted so the new data gets periodic ticks.
			startTimer();
		}
		// 恢复离线前的列表位置
		if (currentIndexDto != null && partListDTO != null
				&& partListDTO.getPartList() != null
				&& !partListDTO.getPartList().isEmpty()
				&& partListDTO.getPartList().size() > currentIndexDto
						.getCurrenIndex()) {
			PartDTO partDTO = partListDTO.getPartList().get(prePosition);
			if (currentIndexDto.getPartDTO() != null
					&& partDTO.getPartId().equals(
							currentIndexDto.getPartDTO().getPartId())
					&& homeDataAdapter.getCount() > currentIndexDto
							.getCurrenPostion()) {
				Message msg = new Message();
				msg.what = ListMake;
				msg.obj = newsListView;
				msg.arg1 = currentIndexDto.getCurrenPostion();
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Header-refresh task for the current page; its hot lists keep carried-over entries through
	 * rearrangeHotsInfo.
	 */
	private class RefreshNewTask extends RefreshPartTask {

		public RefreshNewTask(Context context, int currentPartPosition,
				List<PartDTO> parts, View v,
				PullToRefreshView mPullToRefreshView, String lbsCode) {
			super(context, currentPartPosition, parts, v, mPullToRefreshView,
					defaultPaperId, TYPE, lbsCode);

		}

		@Override
		protected void rearrangeHotsNews(PartDTO part, List<HotSpotNewsDTO> hots) {
			rearrangeHotsInfo(part, hots);
		}

		@Override
		/** 更新partListDTO。 **/
		protected void doTaskSuccess(final List<PartDTO> preParts,
				final List<PartDTO> parts, final int position,
				final boolean next, final boolean hasChangePart,
				List<ReturnNewsDTO> editList) {

			// Marks the part at position as no longer first-in before the result is handled.
			setTwoLevelNotFirstIn(parts, position);
			homeClick = false;
			// On an empty result the loader is hidden and the failed state follows after 50 ms
			// when the list is null or the part's default news is an empty list; a null default
			// news list posts nothing.
			if (isEmptyData) {
				loading_finish(loading);

				if (null != parts) {
					PartDTO part = parts.get(position);
					if (null != part.getDefaultNews()
							&& part.getDefaultNews().isEmpty()) {
						handler.sendEmptyMessageDelayed(HIDELOAD, 50);
					}
				} else {
					handler.sendEmptyMessageDelayed(HIDELOAD, 50);
				}

			} else {
				SlidiTemType_CardFragment.this.doTaskSuccess(preParts, parts,
						position, next, hasChangePart);
			}

			// After every successful refresh the tabs are rebuilt from parts and the saved
			// position is dropped.
			initMainAdapterOrListener(parts);
			currentIndexDto = null;
		}

		@Override
		public void fail(String result) {
			super.fail(result);

			// Any failure shows a generic toast; the result "no_net" selects the network message
			// instead.
			String error = "获取数据失败";
			if ("no_net".equalsIgnoreCase(result)) {
				error = "网络连接失败，请检查网络";
			}
			Toast.makeText(parentActivity, error, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Footer load-more task; it reuses rearrangeHotsInfo and passes its hasNews and hasChanged
	 * flags straight to doTaskSuccess.
	 */
	private class LoadMoreTask extends LoadMoreNewsTask {

		public LoadMoreTask(Context context, int currentPartPosition,
				List<PartDTO> parts, View v,
				PullToRefreshView mPullToRefreshView, String lbsCode) {
			super(context, currentPartPosition, parts, v, mPullToRefreshView,
					defaultPaperId, TYPE, lbsCode);
		}

		@Override
		protected void rearrangeHotsNews(PartDTO part, List<HotSpotNewsDTO> hots) {
			rearrangeHotsInfo(part, hots);
		}

		protected void doTaskSuccess(List<PartDTO> preParts,
				List<PartDTO> parts, int position, boolean hasNews,
				boolean hasChanged, List<ReturnNewsDTO> realNewsDTOs) {
			SlidiTemType_CardFragment.this.doTaskSuccess(preParts, parts,
					position, hasNews, hasChanged);

		}

		@Override
		public void fail(String result) {
			super.fail(result);

			String error = "获取数据失败";
			if ("no_net".equalsIgnoreCase(result)) {
				error = "网络连接失败，请检查网络";
			}
			Toast.makeText(parentActivity, error, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Fetches the column list for defaultPaperId when the cache is empty. prepareTask shows the
	 * loading view and doTask runs the request and database writes. Every exception becomes a
	 * JHException, so fail runs and binds whatever partListDTO held, and a null list there shows
	 * the failed state.
	 */
	private class GetFirstPage extends BaseTask {

		private PartListDTO mPartListDTO;

		@Override
		public void prepareTask(Void... arg0) {
			super.prepareTask(arg0);
			loading_ing(loading);
		}

		@Override
		public void doTask() throws JHException {
			try {
				mPartListDTO = HttpRequestUtil.getPartListDTO(
						defaultPaperId, TYPE, lbsCode);
				// A missing, blank or all-zero-GUID paper ID in the response is replaced with
				// defaultPaperId so the stored list is found again by getData.
				if (mPartListDTO != null
						&& (mPartListDTO.getPaperId() == null
								|| mPartListDTO.getPaperId()
										.equalsIgnoreCase("") || mPartListDTO
								.getPaperId()
								.equalsIgnoreCase(
										"00000000-0000-0000-0000-000000000000"))) {
					mPartListDTO.setPaperId(defaultPaperId);
				}
				if (mPartListDTO != null) {

					PartListDBHelper.getInstance().insertPartList(
							mPartListDTO);
					// Only the first column's news is stored now; when hasTurnNews finds no
					// carousel items, its hot list is replaced by an empty list so hasHotsNews is
					// false for it later.
					if (mPartListDTO.getPartList() != null
							&& mPartListDTO.getPartList().size() > 0) {
						PartDTO part = mPartListDTO.getPartList().get(0);
						boolean hasTurnNews = LoadMoreNewsTask
								.hasTurnNews(part.getHotSpot());
						if (hasTurnNews) {
							PartListDBHelper.getInstance()
									.insertHotNewsIntoPart(
											part.getHotSpot(),
											part.getPartId(), lbsCode);
						} else {
							part.setHotSpot(new ArrayList<HotSpotNewsDTO>());
						}

						PartListDBHelper.getInstance().insertNewsIntoPart(
								part.getDefaultNews(), part.getPartId(),
								lbsCode);
					}
					// The server's modify time is kept per paper ID for later comparison.
					if (null != mPartListDTO.getModifyTime()) {
						HomeSharedPrefreshUtil.getInstance()
								.setLastModifyTime(defaultPaperId,
										mPartListDTO.getModifyTime().getTime());
					}
				}
			} catch (Exception e) {
				throw new JHException();
			}

		}

		protected void finish() {
			loading_finish(loading);
		}

		@Override
		public void fail(String exception) {
			finish();
			initMainAdapter();
			super.fail(exception);
		}

		@Override
		public void success() {
			finish();
			if (mPartListDTO == null) {
				mPartListDTO = new PartListDTO();
			}
			partListDTO = mPartListDTO;
			needRefresh = true;
			initMainAdapter();
			super.success();
		}
	}

	/**
	 * Timer task that holds the fragment's lock, the same one cancelTimer and resumeTimer take.
	 * When the current list is at its top and has a carousel pager, it registers a callback that
	 * stores the carousel's reported index in currentItem. Each tick posts SWITCHIAMGE with
	 * currentItem plus one; e.g. a reported index 2 gives arg1 3, and without reports the field
	 * keeps counting up.
	 */
	private class ScrollTask extends TimerTask {
		int currentItem = 0;

		public ScrollTask() {

		}

		public int getCurrentItem() {
			return currentItem;
		}

		public void setCurrentItem(int currentItem) {
			this.currentItem = currentItem;
		}

		@Override
		public void run() {
			synchronized (SlidiTemType_CardFragment.this) {
				if (mainViewPager != null
						&& mainViewPager.getAdapter() != null) {
					View view = ((NewViewPagerAdapter) mainViewPager
							.getAdapter()).getView(currentIndex);
					if (view != null) {

						ListView listview = (ListView) view
								.findViewById(R.id.home_main_pager_newslistview);
						if (listview != null && listview.getAdapter() != null
								&& listview.getAdapter().getCount() > 0
								&& listview.getFirstVisiblePosition() == 0) {

							if (listview.getAdapter() == null) {
								return;
							}

							if (((HomeCardDataAdapter) listview.getAdapter())
									.getPager() != null) {
								HomeCardDataAdapter adapter = ((HomeCardDataAdapter) listview
										.getAdapter());
								adapter.setRefreshCurrent(new HomeCardDataAdapter.IRefreshCurrentIndex() {

									@Override
									public void refreshCurrent(int index) {
										setCurrentItem(index);
									}
								});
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
	public void onDestroy() {
		// Resets the shared turn-ad flags and ad order index, so the next fragment starts from 0.
		HomeSharedPrefreshUtil.getInstance().resetTurnAD();
		ADsArrangementManager.getInstance().setAdOrderIndex(0);
		super.onDestroy();
	}

	/**
	 * Drops the saved position once the first page is shown.
	 */
	private void changeScrollStateChanged() {
		if (currentIndex == 0) {
			currentIndexDto = null;
		}

	}

	@Override
	public void doTaskonPageScrollStateChanged(int arg0) {
		// State 1 is ViewPager's dragging state; the adapter clears its recycled views when a drag
		// starts.
		if (arg0 == 1) {
			mainViewPagerAdapter.setClearRecycle();
		}
	}

	@Override
	public void onKeyUp(int keyCode, KeyEvent event) {

	}

	/**
	 * Returns the current page index, its part and the list's first visible row, the same fields
	 * initMainAdapter and doTaskSuccess read back from currentIndexDto; it is null when there are
	 * no columns.
	 */
	@Override
	public PartCurrentIndexDto getCurrentPart() {
		PartCurrentIndexDto dto = null;
		if (currentIndex >= 0 && partListDTO != null
				&& partListDTO.getPartList() != null
				&& !partListDTO.getPartList().isEmpty()) {
			dto = new PartCurrentIndexDto();
			dto.setCurrenIndex(currentIndex);
			dto.setPartDTO(partListDTO.getPartList().get(currentIndex));
			View view = mainViewPagerAdapter.getView(currentIndex);
			if (view != null) {
				ListView listView = (ListView) view
						.findViewById(R.id.home_main_pager_newslistview);
				if (listView != null) {
					dto.setCurrenPostion(listView.getFirstVisiblePosition());
				}
			}
		}

		return dto;
	}

	@Override
	public void setMenuIconDot(int jumpType) {

	}

	@Override
	public void onClick(View v) {
		// Only the club "more" view is handled; it opens the club popup with the stored
		// association and square values when the club component was found.
		if (v == clubMore && mStartClub != null) {
			mStartClub.showPop(parentActivity, v, assocationId, squareId,
					squareName);
		}
	}

}
