/*
 * Shows a paper's news parts as a tab strip over a ViewPager, where each page holds a
 * pull-to-refresh news list. The part list comes from PartListDBHelper by defaultPaperId when
 * cached, or else from the server through GetFirstPage on the ConcurrenceExcutor; initMainAdapter
 * then wires the pager adapter, tabs and page listener. Page selection is debounced through
 * handlerPager into changeData, which loads a part on first view with RefreshPartTask; header and
 * footer pulls queue RefreshNewTask and LoadMoreTask. All three part loaders feed the private
 * doTaskSuccess, which rebinds tabs, list adapter and the empty view, all keyed by the shared
 * partListDTO and currentIndex. While a list is visible, browseAdRunnable reports ad impressions,
 * using tempList to avoid repeats.
 */
package com.jh.commercia.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.clubinterfacecomponent.IStartClubActivity;
import com.jh.collect.manager.DataCollectManager;
import com.jh.commercia.CommerciaApplication;
import com.jh.commercia.activity.CommerciaActivity;
import com.jh.commercia.adapter.HomeDataAdapter;
import com.jh.commercia.adapter.HomeViewPagerAdapter;
import com.jh.commercia.adapter.MainViewPagerLisener;
import com.jh.commercia.adapter.NewViewPagerAdapter;
import com.jh.commercia.bean.PartCurrentIndexDto;
import com.jh.commercia.bean.PartDTO;
import com.jh.commercia.bean.PartListDTO;
import com.jh.commercia.bean.ReturnNewsDTO;
import com.jh.commercia.bean.ReturnPartDTO;
import com.jh.commercia.bean.UserSettingHelper;
import com.jh.commercia.db.PartListDBHelper;
import com.jh.commercia.db.RedPointManagement;
import com.jh.commercia.event.RedPointEvent;
import com.jh.commercia.reflection.AdvertisementReflection;
import com.jh.commercia.reflection.GoldReflection;
import com.jh.commercia.task.LoadMoreNewsTask;
import com.jh.commercia.task.RefreshPartTask;
import com.jh.commercia.utils.Configure;
import com.jh.commercia.utils.GoldNewsUtil;
import com.jh.commercia.utils.HomeSharedPrefreshUtil;
import com.jh.commercia.utils.HttpRequestUtil;
import com.jh.commercia.utils.HttpUtil;
import com.jh.commercia.utils.LoadingHelper;
import com.jh.commercia.view.ChildViewPager;
import com.jh.commercia.view.NewsDialog;
import com.jh.commercia.view.PluginScrollViewCommercia;
import com.jh.common.about.view.PullToRefreshView;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.hardware.HardwareInfo;
import com.jh.common.location.JHLocationListener;
import com.jh.common.location.LocationInfo;
import com.jh.common.location.LocationService;
import com.jh.common.location.ProviderEnum;
import com.jh.common.login.ILoginService;
import com.jh.common.upload.UpLoadService;
import com.jh.common.utils.DateUtils;
import com.jh.component.getImpl.ImplerControl;
import com.jh.eventControler.EventControler;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.net.NetworkUtils;
import com.jh.templateinterface.interfaces.IActivityLayout;
import com.jh.util.GsonUtil;
import com.jh.util.LogUtil;
import com.norradex.goldappInterface.interfaces.IGetNoUserEarnCallBack;
import com.norradex.publicAdvertisementInterface.bean.AdsSubmitRequestDTO;
import com.norradex.publicAdvertisementInterface.interfaces.AdsSubmitResultCallBackManager;
import com.norradex.publicAdvertisementInterface.interfaces.IAdsSubmitCallBack;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class CommerciaFragment extends BaseFragment implements
		NewViewPagerAdapter.ILoadProNextPartInfo,
		MainViewPagerLisener.IDoTaskOnPageSelected,
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener, JHLocationListener,
		View.OnClickListener {
	private final int listViewCount = 0;
	/**
	 * Set by onFooterRefresh; doTaskSuccess then only notifies the existing list adapter instead
	 * of calling setAdapter again, which keeps the scroll position after loading older news, and
	 * resets the flag.
	 */
	private boolean partUpRefresh = false;
	/**
	 * Static, so it is shared by every instance; true when the last location fix carried at least
	 * one address, and cleared at the start of each header refresh.
	 */
	public static boolean isShowLocation;
	public static boolean hasShowHeyDialog = false;

	/**
	 * 在线人数的消息标记
	 */
	public static final int USERS_COUNT = 101;
	/**
	 * When this message reaches handler it clears isExit.
	 */
	public static final int EXITAPPLICATION = 1000;
	/**
	 * Sent by the news list scroll listener once the list has scrolled away from its top while the
	 * hot spot flag in Configure is set.
	 */
	public static final int COLUMNGONE = 10;
	/**
	 * onActivityResult acts only on this request code, and only when the result is RESULT_OK.
	 */
	public static final int REQUEST_CODE_GO_TO_NEWS_CONTENT = 5000;

	/**
	 * Passed unchanged to the club popup in onClick together with assocationId.
	 */
	private String squareId, squareName;
	private String assocationId;
	private boolean isExit = false;
	/**
	 * Guard that lets one item click run at a time; it is cleared before the click starts the
	 * detail screen and set again afterwards, even when that step throws.
	 */
	private boolean onItemClick = true;
	private int partType;
	private int hasNoRead;
	private int flag;
	private Activity parentActivity;
	/**
	 * Set to true whenever a part list has been loaded, from cache or network; the first part load
	 * that lands on the current page then starts one automatic header refresh and clears it.
	 */
	private boolean needRefresh = false;
	boolean IsContributor;
	private ChildViewPager turnViewPage;
	private NewViewPagerAdapter turnViewPagerAdapter;
	private PluginScrollViewCommercia mPluginScrollView;
	private LinearLayout linearLayout, loading, netnotdate;
	private TextView online_userscount;
	private MainViewPagerLisener turnViewPagerListener;
	private View clubMore;
	private IStartClubActivity mStartClub;// 入住俱乐部
	private Animation loadAnimation;
	/**
	 * Replaced on every browseAd call and always holds exactly the one request being submitted.
	 */
	private List<AdsSubmitRequestDTO> adsSubmitInfos;
	/**
	 * Keys have the form adId + "_" + userId and are filled by the ad submit success callback
	 * registered in initAdvertise.
	 */
	private Map<String, Boolean> advertiseMap;
	private String uiStyle;
	/**
	 * Cleared after a refresh completes and in doTaskSuccess; nothing in this class sets it to
	 * true.
	 */
	private boolean homeClick = false;

	/**
	 * Handler bound to the thread that creates the fragment; it shows the online count for
	 * USERS_COUNT, clears isExit for EXITAPPLICATION, and runs the posted browseAdRunnable passes.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == USERS_COUNT) {
				int usercount = msg.getData().getInt("usercount");
				online_userscount.setVisibility(View.VISIBLE);
				online_userscount.setText(getString(R.string.online_num)
						+ usercount);
			} else if (msg.what == EXITAPPLICATION) {
				isExit = false;
			}
		}
	};

	/**
	 * Keyed by partId; loadPartInfo, its success callback and LoadMoreTask mark a part here once
	 * it has been loaded.
	 */
	private Map<String, Boolean> isAutoRefresh = new HashMap<String, Boolean>();
	private Map<String, Boolean> isAutoRefreshState = new HashMap<String, Boolean>();
	// 用于保存已经设置广告浏览的新闻，防止重复设置
	private List<String> tempList = new ArrayList<String>();
	/**
	 * Makes only the very first load of page 0 show the full-screen loading overlay; later loads
	 * of that page rely on the per-page spinner.
	 */
	private boolean firstIn = true;
	protected HashMap<String, Boolean> beforLoadHashMap = new HashMap<String, Boolean>();

	/**
	 * Public no-argument constructor, through which the system recreates the fragment; every value
	 * normally passed to the other constructor, such as defaultPaperId and partListDTO, is then
	 * left at its default.
	 */
	public CommerciaFragment() {
		super();
	}

	/**
	 * The parent id also becomes defaultPaperId, the key for cached part lists and modify times.
	 * indexDtoJson restores the selected page and scroll row, and partListJson supplies an initial
	 * part list that onCreate writes to the database.
	 */
	public CommerciaFragment(String parentId, String indexDtoJson,
			String strTitle, int partType, int hasNoRead,
			boolean IsContributor, String partListJson, int flag,
			String squareId, String squareName, String assocationId) {
		super();

		this.setParentId(parentId);
		this.currentIndexDto = GsonUtil.parseMessage(indexDtoJson,
				PartCurrentIndexDto.class);
		this.strTitle = strTitle;
		this.defaultPaperId = parentId;
		this.partType = partType;
		this.hasNoRead = hasNoRead;
		this.IsContributor = IsContributor;
		partListDTO = GsonUtil.parseMessage(partListJson, PartListDTO.class);
		this.flag = flag;
		this.squareId = squareId;
		this.squareName = squareName;
		this.assocationId = assocationId;
	}

	/**
	 * Index of the selected pager page and tab; it also indexes partListDTO.getPartList(), so it
	 * must stay within that list's bounds.
	 */
	private int currentIndex = 0;
	// 在子线程中加载数据
	private ConcurrenceExcutor concurrenceExcutor;
	private PartListDTO partListDTO;
	HomeDataAdapter homeDataAdapter;
	private ListView newsListView;
	/**
	 * Message what carries a page position. doTaskOnPageSelected and doTaskSuccess post it with a
	 * 500 ms delay so changeData runs only for the page the user settles on.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerPager = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			changeData(msg.what);
		}
	};
	/**
	 * Position of the most recent pending handlerPager message, so the next selection can cancel
	 * it.
	 */
	private int lastId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Location listening starts before any network fetch, so GetFirstPage can send the latest
		// coordinates stored in CommerciaApplication.
		getDataWithFreightInfo();

		// A value that is already set is kept; otherwise the hosting activity is used, and it must
		// be attached at this point.
		if (parentActivity == null) {
			parentActivity = getActivity();
		}
		// Stores the part list handed to the constructor, so getData can later read it back by
		// paper id instead of fetching it.
		if (partListDTO != null) {
			PartListDBHelper.getInstance().insertPartList(partListDTO);
		}
		concurrenceExcutor = new ConcurrenceExcutor(3);// 同时执行3个任务
		// When neither the "not always" nor the "only on wifi" image setting is set, the user
		// defaults to always loading pictures.
		if (UserSettingHelper.getLoadImageType_noAlways(parentActivity) == 0
				&& UserSettingHelper.getLoadImageType_onlywifi(parentActivity) == 0) {
			UserSettingHelper.setLoadPicWhenReadNews_always(parentActivity, 1);
		}
		
		initAdvertise();
		
		uiStyle = AppSystem.getInstance().readXMLFromAssets("appId.xml", "layoutType");
		// The club component may not be present; the result can be null, and onClick checks for
		// that before showing the popup.
		mStartClub = (IStartClubActivity) ImplerControl.getInstance().getImpl("clubComponent", "IStartClubActivity", null);
	}

	/**
	 * 获取金币item
	 */
	void initGoldNewItem() {
		// The callback ignores the returned list. Only the task's side effects and the gold news
		// state set below matter.
		IGetNoUserEarnCallBack iGetNoUserEarnCallBack = new IGetNoUserEarnCallBack() {
			@Override
			public void doTaskWithData(List<String> list) {
			}
		};

		if (parentActivity != null) {
			BaseTask task = GoldReflection
					.newInstanceGetNoUserEarnTask(parentActivity,
							iGetNoUserEarnCallBack);
			// The task and the user's gold news state are both skipped when the gold module cannot
			// create the task.
			if (task != null) {
				concurrenceExcutor.addTask(task);
				GoldNewsUtil.setUserGoldNewsState(ILoginService.getIntance()
						.getLoginUserId(), 1);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the root's layout parameters are not taken from the
		// container.
		View view = inflater.inflate(R.layout.activity_news_type_list_commercia,
				null);

		initView(view);
		// Registers for RedPointEvent. onDestroyView unregisters, so the pair follows the view's
		// lifetime rather than the fragment's.
		EventControler.getDefault().register(this);
		loading = (LinearLayout) view.findViewById(R.id.InLoading_ll);
		SharedPreferences share = parentActivity.getSharedPreferences(
				"startinitactivity", Context.MODE_PRIVATE);
		// Until startup has written finish_firstParts to the startinitactivity preferences, only
		// the loading animation is shown and no data is requested.
		if (!share.getBoolean("finish_firstParts", false)) {
			loading_ing(loading);
		} else {
			// 获取内容
			initData();
		}
		return view;
	}

	/**
	 * Receives RedPointEvent through EventControler and updates the red dot on the tab of that
	 * part.
	 */
	public void onEventMainThread(RedPointEvent event) {
		hasNews(event.getPartId());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventControler.getDefault().unregister(this);
	}

	public void loading_ing(View view) {
		// Does nothing without a host activity; the given view must contain
		// custom_content_loading_image, the view that spins.
		if (parentActivity != null) {
			loadAnimation = AnimationUtils.loadAnimation(parentActivity,
					R.anim.loading_anim);
			View image = view.findViewById(R.id.custom_content_loading_image);
			image.startAnimation(loadAnimation);
			view.setVisibility(View.VISIBLE);
		}
	}

	public void loading_finish(View view) {
		view.setVisibility(View.GONE);
	}

	/**
	 * 记录并提交广告浏览
	 */
	private String userId;
	/**
	 * Registers this screen as the receiver of ad submit results; each success records the ad for
	 * the current user in advertiseMap, and failures are only logged.
	 */
	void initAdvertise() {
		 advertiseMap = new HashMap<String, Boolean>();
			
		    AdsSubmitResultCallBackManager.getInstance().setCurrentActivity(new IAdsSubmitCallBack() {
				
				@Override
				public void loadAdsSuccess(String ADId) {
					userId = ContextDTO.getUserId();
					advertiseMap.put(ADId + "_" + userId, true);
				}
				
				@Override
				public void loadAdsFailed(String errMsg) {
					LogUtil.println("errMsg:" + errMsg);
				}

				@Override
				public void loadAdsSuccessOO(AdsSubmitRequestDTO adsbean) {
					
				}
			});
	}

	private void initView(View view) {

		// The screen always leaves fullscreen mode when its view is built, whatever the previous
		// screen set.
		quitFullScreen();

		// Moves the stored preference from 4 to 5 when it is 4; other values are left alone.
		if (LoadingHelper.getUserPreferences(parentActivity) == 4) {
			LoadingHelper.setUserPreferences(parentActivity, 5);
		}

		// 初始化控件
		initViewById(view);
		// With flag 1 a club settings button is added to the host layout; the host activity must
		// implement IActivityLayout, or the cast throws.
		if (flag == 1) {
			clubMore = View.inflate(parentActivity, R.layout.club_setting_more, null);
			((IActivityLayout) parentActivity).addActivityView(clubMore);
			clubMore.setOnClickListener(this);
		
		}
	}

	/**
	 * 更新二级栏目红点
	 */
	@Override
	public void hasNews(String partId) {
		// The red dot count comes from RedPointManagement for this second-level part; any failure,
		// for example before the tab strip exists, is only printed.
		try {
			mPluginScrollView.hasNew(partId, RedPointManagement.getInstance()
					.getNoReadByLevelTwo(partId));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void initData() {
		getData(getDefaultPaperId());
	}

	/**
	 * Requires partListDTO to be non-null. It binds the pager adapter, builds the tab labels,
	 * restores the saved page and attaches the page listener; an empty or null part list hides
	 * tabs and pager and shows the failure view instead.
	 */
	private void initMainAdapter() {
		List<PartDTO> parts = partListDTO.getPartList();

		// The adapter is created once and reused across reloads; setParts then swaps in the new
		// list.
		if (turnViewPagerAdapter == null) {
			turnViewPagerAdapter = new HomeViewPagerAdapter(parts,
					parentActivity);
		}
		turnViewPagerAdapter.setParts(parts);

		if (parts == null || parts.size() == 0) {
			mPluginScrollView.setVisibility(View.GONE);
			linearLayout.setVisibility(View.GONE);
			showContentLoadFail();
			return;
		}
		mPluginScrollView.setVisibility(View.VISIBLE);
		linearLayout.setVisibility(View.VISIBLE);
		showContentLoadSuccess();
		turnViewPagerAdapter.setViewId(R.layout.home_main_pager);
		turnViewPagerAdapter.setLoadInfo(this);
		turnViewPage.setAdapter(turnViewPagerAdapter);

		// The saved index is restored only when the part at that index still has the saved partId.
		// Example: saved index 2 for part X is used only when there are at least 3 parts and part
		// 2 is X; otherwise currentIndex stays where it was.
		if (currentIndexDto != null
				&& partListDTO.getPartList().size() > currentIndexDto
						.getCurrenIndex()) {
			PartDTO partDTO = partListDTO.getPartList().get(
					currentIndexDto.getCurrenIndex());
			if ((currentIndexDto.getPartDTO() != null)
					&& (partDTO.getPartId().equals(currentIndexDto.getPartDTO()
							.getPartId()))) {
				currentIndex = currentIndexDto.getCurrenIndex();
			}
		}
		List<ReturnPartDTO> dtos = new ArrayList<ReturnPartDTO>();
		for (PartDTO mPart : parts) {
			ReturnPartDTO dto = new ReturnPartDTO();
			dto.setPartName(mPart.getPartName());
			dto.setPartId(mPart.getPartId());
			dtos.add(dto);
		}
		mPluginScrollView.setTestList(dtos);
		mPluginScrollView.setViewPager(turnViewPage);
		// A single part with an empty name is shown without the tab strip.
		if (partListDTO.getPartList().size() == 1) {

			PartDTO partDTO = partListDTO.getPartList().get(0);
			if (partDTO.getPartName().equals("")) {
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

		// Tab 0 is the default selection, so only other indexes need to be highlighted explicitly.
		if (currentIndex > 0) {
			mPluginScrollView.buttonSelected(currentIndex);
		}

		if (turnViewPagerListener == null) {
			turnViewPagerListener = new MainViewPagerLisener();
		}
		turnViewPagerListener.setDoTask(this);
		turnViewPage.setOnPageChangeListener(turnViewPagerListener);
		turnViewPage.setCurrentItem(currentIndex);
	}

	/**
	 * Rebuilds the tab labels from the given parts and clamps currentIndex into 0..size-1 before
	 * highlighting it. Example: size 3 and index 5 give index 2; an empty list gives index 0.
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
	 * Reports ad impressions for the visible rows of a news list whose item type is 22 or 23. Keys
	 * "partId_position" in tempList record rows already reported during the current visible
	 * stretch; rows that scroll out are removed, so they count again when they reappear.
	 */
	private class browseAdRunnable implements Runnable {
		private ListView mListView;

		public browseAdRunnable(ListView mListView) {
			this.mListView = mListView;
		}

		@Override
		public void run() {

			if (mListView.getAdapter() != null) {
				List<ReturnNewsDTO> list = ((HomeDataAdapter) mListView
						.getAdapter()).getList();

				if (list != null && !list.isEmpty()) {
					// Example: first visible row 2 and last visible row 6 give lastPosition 5, so
					// keys for rows 0–1 and 6 onward are dropped and rows 2–5 are checked.
					final int firstPosition = mListView
							.getFirstVisiblePosition();
					// 最后一个可见项不计入
					final int lastPosition = mListView
							.getLastVisiblePosition() - 1;
					for (int j = 0; j < firstPosition; j++) {
						tempList.remove(partListDTO.getPartList()
								.get(currentIndex).getPartId()
								+ "_" + j);
					}
					// The upper bound is the current part's default news count in partListDTO, not
					// the adapter's list size.
					for (int j = lastPosition + 1; j < partListDTO.getPartList()
							.get(currentIndex).getDefaultNews().size(); j++) {
						tempList.remove(partListDTO.getPartList()
								.get(currentIndex).getPartId()
								+ "_" + j);
					}

					for (int i = firstPosition; i <= lastPosition; i++) {
						if (!tempList.contains(partListDTO.getPartList()
								.get(currentIndex).getPartId()
								+ "_" + i)) {
							ReturnNewsDTO returnNewsDTO = list.get(i);
							if (returnNewsDTO.getNewsAdType() == 22) {
								browseAd(22, returnNewsDTO.getNewsId());
							} else if (returnNewsDTO.getNewsAdType() == 23) {
								browseAd(23, returnNewsDTO.getNewsId());
							}
							tempList.add(partListDTO.getPartList()
									.get(currentIndex).getPartId()
									+ "_" + i);
						}
					}
				}
			} else {
				// When the list has no adapter yet, the same pass is posted to handler again to
				// retry later.
				handler.post(new browseAdRunnable(mListView));
			}
		}
	}

	private String strTitle;

	/**
	 * 首页栏目滚动监控
	 * 
	 * @param newsListView
	 */
	@SuppressWarnings("unused")
	private void newsListViewSetScrollListener(final ListView newsListView,
			final ImageView turnTop) {

		turnTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 滚动到ListView的头部
				newsListView.setSelection(0);
			}
		});

		newsListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState) {
					handler.post(new browseAdRunnable((ListView) view));
				}
			}

			@SuppressWarnings("deprecation")
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// These Configure flags are static and shared with other screens, so changes here
				// affect them too.
				if (!Configure.isHeaderRefreshBoolean && firstVisibleItem > 0) {
					if (Configure.hotSpotVisible) {
						handler.sendEmptyMessage(COLUMNGONE);
						Configure.hotSpotVisible = false;
					}
				}
				if (firstVisibleItem > 0) {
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
	 * 设置上拉和下拉刷新监听
	 * @param mPullToRefreshView
	 */
	private void initPullToRefreshTask(PullToRefreshView mPullToRefreshView) {

		// This fragment handles both pulls; onHeaderRefresh queues RefreshNewTask and
		// onFooterRefresh queues LoadMoreTask.
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
	}

	private PartCurrentIndexDto currentIndexDto;
	private String defaultPaperId;

	private String getDefaultPaperId() {
		return defaultPaperId;
	}

	/**
	 * 获取顶部列表，初始化数据
	 * 
	 * @param paperId
	 */
	private void getData(String paperId) {
		// A cached part list for the paper is shown at once, and needRefresh makes the first
		// visible page refresh itself from the network; with no cached parts, the first page is
		// requested from the server.
		partListDTO = PartListDBHelper.getInstance().getPartListDTO(paperId);

		if (partListDTO != null && partListDTO.getPartList() != null
				&& partListDTO.getPartList().size() != 0) {
			needRefresh = true;
			initMainAdapter();
			return;
		}
		getFirstPage();
	}

	/**
	 * 初始化控件
	 * 
	 * @param view
	 */
	private void initViewById(View view) {

		mPluginScrollView = (PluginScrollViewCommercia) view
				.findViewById(R.id.commercia_horizontalScrollView);

		linearLayout = (LinearLayout) view.findViewById(R.id.linearlayout);

		netnotdate = (LinearLayout) view.findViewById(R.id.netnotdate);

		turnViewPage = (ChildViewPager) view.findViewById(R.id.mainViewPager);

		// Tapping the no-network view requests the part list again.
		netnotdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				getFirstPage();
			}
		});
	}

	private void getFirstPage() {
		// Queued on the shared executor, so it waits its turn behind other part loads.
		concurrenceExcutor.appendTask(new GetFirstPage());
	}

	/**
	 * Fetches the paper's part list from the server. prepareTask shows the loading overlay, and
	 * doTask requests the list with the last stored latitude and longitude, then saves the list,
	 * the first part's news and the modify time; success or failure then rebuilds the pager.
	 */
	private class GetFirstPage extends BaseTask {
		private PartListDTO mPartListDTO;

		public void prepareTask(Void... params) {
			super.prepareTask(params);
			loading_ing(loading);
		}

		@Override
		public void doTask() throws JHException {
			try {
				
				final double latitude = CommerciaApplication.getInstance(
						getActivity()).getLatitude();
				final double longitude = CommerciaApplication.getInstance(
						getActivity()).getLongitude();
				mPartListDTO = HttpRequestUtil.getPartListDTO(
						defaultPaperId, partType, latitude, longitude, 0);
				if (mPartListDTO != null) {
					// When the returned paper id is null, empty or equal to the fixed id checked
					// here, defaultPaperId is stored instead, so later database lookups by
					// defaultPaperId find the list.
					if ((mPartListDTO.getPaperId() == null)
							|| (mPartListDTO.getPaperId()
									.equalsIgnoreCase(""))
							|| (mPartListDTO.getPaperId()
									.equalsIgnoreCase("00000000-0000-0000-0000-000000000000"))) {
						mPartListDTO.setPaperId(defaultPaperId);
					}

					// The list is saved before the UI updates, so a later getData call can read it
					// back from the database.
					PartListDBHelper.getInstance().insertPartList(mPartListDTO);
					if (mPartListDTO.getPartList() != null
							&& mPartListDTO.getPartList().size() > 0) {
						// 插入默认新闻列表，默认取第一个刊，不一定正确
						PartDTO part = mPartListDTO.getPartList().get(0);
						PartListDBHelper.getInstance().insertNewsIntoPart(
								part.getDefaultNews(), part.getPartId());
					}

					// The modify time is stored under defaultPaperId in milliseconds and is
					// skipped when the server sends none.
					if (mPartListDTO.getModifyTime() != null) {
						HomeSharedPrefreshUtil
								.getInstance()
								.setLastModifyTime(
										defaultPaperId,
										mPartListDTO.getModifyTime().getTime());

					}
				}
			} catch (Exception e) {
				// Any failure, including parsing or a missing activity, becomes a JHException,
				// which routes the task to fail.
				throw new JHException();
			}
		}

		protected void finish() {
			loading_finish(loading);
		}

		@Override
		public void fail(String errorMessage) {
			finish();
			// A part list that is already loaded is still bound, so the user keeps whatever was
			// shown before the failed fetch.
			if (partListDTO != null) {
				initMainAdapter();
			}
			showContentLoadFail();
			super.fail(errorMessage);
		}

		@Override
		public void success() {
			finish();
			// A null result becomes an empty DTO, so initMainAdapter takes its empty path and
			// shows the failure view.
			if (mPartListDTO == null) {
				mPartListDTO = new PartListDTO();
			}
			partListDTO = mPartListDTO;
			needRefresh = true;

			initMainAdapter();

			if (mPartListDTO == null || mPartListDTO.getPartList() == null
					|| mPartListDTO.getPartList().isEmpty()) {
				showContentLoadFail();
			} else {
				// Only the first part's default news is checked; an empty first part still counts
				// as a failed load.
				List<ReturnNewsDTO> dtos = mPartListDTO.getPartList().get(0)
						.getDefaultNews();
				if (dtos == null || dtos.isEmpty()) {
					showContentLoadFail();
				}
			}

			super.success();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume starts location listening again, and each call also posts its own
		// three-minute unregister.
		getDataWithFreightInfo();

		if (homeDataAdapter != null) {
			homeDataAdapter.notifyDataSetChanged();
		}

		DataCollectManager.collectDataEntrancePager("0x0004");
	}

	@Override
	public void onPause() {
		super.onPause();
		DataCollectManager.collectDataExitPager("0x0004");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_GO_TO_NEWS_CONTENT:

			if (resultCode == Activity.RESULT_OK) {
				notifyListData(data);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 刷新当前的listview的某一个数据并删除列表没有内容的panel
	 * 
	 * @param data
	 */
	private void notifyListData(Intent data) {
		if (turnViewPage != null) {
			if (turnViewPage.getAdapter() != null) {
				NewViewPagerAdapter pagerAdapter = (NewViewPagerAdapter) turnViewPage
						.getAdapter();
				if (pagerAdapter != null) {
					View currentView = pagerAdapter.getView(currentIndex);
					if (currentView != null) {
						ListView listview = (ListView) currentView
								.findViewById(R.id.home_main_pager_newslistview);
						if(data!=null && data.getExtras()!=null){
							final String newsId = data
									.getStringExtra("newsID");
							final int newsPosition = data.getExtras().getInt(
									"newsPosition");
							final int count = data.getExtras().getInt("count");
							// Without a news id the method returns here, before the empty-list
							// check and notifyDataSetChanged below.
							if (newsId == null) {
								return;
							}
							List<ReturnNewsDTO> dtos = ((HomeDataAdapter) listview
									.getAdapter()).getList();

							if (dtos != null) {
								ReturnNewsDTO dto = dtos.get(newsPosition);
								if (dto.getNewsId()
										.equalsIgnoreCase(newsId)) {
									if (count > 0) {
										dto.setPraisesCount(count);
									} else {
										dtos.remove(newsPosition);
									}
								}
							}
						}

						if (listview.getAdapter() != null) {
							int count = listview.getAdapter().getCount();

							if (count == 0) {
								refreshListNullNews(currentView, listview);
							} else if (count == 1) {
								// 去除第一个为空白itemView的情况
								if (listview.getAdapter().getItem(0) instanceof List<?>) {
									refreshListNullNews(currentView, listview);
								}
							}

							((BaseAdapter) listview.getAdapter())
									.notifyDataSetChanged();
						}

					}
				}
			}
		}
	}

	/**
	 * 列表无内容时显示无数据提示
	 * @param currentView
	 * @param listview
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
		ll_partnodata
				.setOnClickListener(new RefreshDataClickListener(currentIndex,
						currentView));
	}

	protected void setFullScreen() {
		parentActivity.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Clears FLAG_FULLSCREEN through the window attributes and also clears FLAG_LAYOUT_NO_LIMITS,
	 * so content lays out below the status bar again.
	 */
	protected void quitFullScreen() {
		WindowManager.LayoutParams attrs = parentActivity.getWindow()
				.getAttributes();
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		parentActivity.getWindow().setAttributes(attrs);
		parentActivity.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	@Override
	public void loadPart(int position, View view_loadanim) {
		try {
			final PullToRefreshView pullRefreshView = (PullToRefreshView) view_loadanim
					.findViewById(R.id.home_main_pull_refresh_view);

			if (pullRefreshView != null) {
				pullRefreshView.onFooterRefreshComplete();
				pullRefreshView.onHeaderRefreshComplete();
			}

			ListView listView = (ListView) view_loadanim
					.findViewById(R.id.home_main_pager_newslistview);
			if (listView != null) {
				listView.setVisibility(View.INVISIBLE);
			}
			view_loadanim.findViewById(R.id.vpItemLoadingImg).startAnimation(
					AnimationUtils.loadAnimation(
							AppSystem.getInstance().getContext(),
							R.anim.loading_anim));
			loadPartInfo(position, view_loadanim);
			turnViewPagerAdapter.setLoadedMap(position);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载分类信息
	 * 
	 * @param position
	 * @param view
	 */
	private void loadPartInfo(int position, View view) {
		view.setTag(Integer.valueOf(currentIndex));
		view.setTag(R.id.InLoading_ll, loading);
		// Shows the full-screen overlay only for the first load of page 0, as described for
		// firstIn.
		if (position == 0 && this.firstIn) {
			loading_ing(loading);
			this.firstIn = false;
		}

		System.out.println("loadPartInfo");
		this.isAutoRefresh.put(partListDTO.getPartList().get(position)
				.getPartId(), true);
		RefreshPartTask task = new RefreshPartTask(parentActivity, position,
				partListDTO.getPartList(), view, null, defaultPaperId) {
			boolean getNetData = false;

			// Returns true only when neither the in-memory part nor its database copy has news, in
			// which case the task fetches from the network. A database copy that has news replaces
			// the entry at the same index in both parts and tempParts, so the two lists still
			// compare equal.
			protected boolean getNetData() {
				final String partId = part.getPartId();
				// 因为该栏目没有新闻，所以去本地数据库查询是否有该栏目
				if (!LoadMoreNewsTask.partHasNews(part)) {
					PartDTO tempPart = PartListDBHelper.getInstance()
							.getPartDTO(partId);
					if (LoadMoreNewsTask.partHasNews(tempPart)) {
						// 数据库有数据，保存到list中
						int index = getPartIndex(partId, parts);
						parts.remove(index);
						// 用于判断是否有数据是否更改，防止再次跳转
						tempParts.remove(index);

						parts.add(index, tempPart);
						tempParts.add(index, tempPart);

					} else {
						// 数据库无数据，取网络数据
						getNetData = true;
						return true;
					}
				}
				getNetData = false;
				return false;
			}

			@Override
			protected void doTaskSuccess(List<PartDTO> preParts,
					List<PartDTO> newParts, int newPosition,
					boolean hasMessage, boolean hasChangePart,
					List<ReturnNewsDTO> editList) {

				// The loaded part is written back into the shared partListDTO at this task's
				// position before the common success handling runs.
				if (newParts != null && newParts.size() > 0) {
					isAutoRefresh.put(newParts.get(this.position).getPartId(), true);
					partListDTO.getPartList().set(this.position,
							newParts.get(this.position));
				}

				// hasMessage is always false here; the shared list is passed as both the old and
				// the new parts.
				CommerciaFragment.this.doTaskSuccess(partListDTO.getPartList(),
						partListDTO.getPartList(), this.position, false,
						hasChangePart);
				// Ad impressions are scheduled only when the loaded page is still the selected
				// one.
				if (currentIndex == this.position) {
					NewViewPagerAdapter tempAdapter = (NewViewPagerAdapter) turnViewPage
							.getAdapter();
					if (tempAdapter != null) {
						View curView = tempAdapter.getView(currentIndex);
						if (curView != null) {
							newsListView = (ListView) curView
									.findViewById(R.id.home_main_pager_newslistview);
							handler.post(new browseAdRunnable(newsListView));
						}
					}
				}

				// When the part came from the network, only position 0 goes on to the automatic
				// refresh check. When it came from memory or the database, every position does,
				// and the refresh fires only for the current page while needRefresh is set.
				if (!getNetData || newPosition == 0) {
					if (newParts != null && !newParts.isEmpty()
							&& turnViewPagerAdapter != null) {
						if (newPosition == 0) {
							turnViewPagerAdapter.setFirst(true);
						}
						View mView = turnViewPagerAdapter
								.getView(newPosition);
						if (mView != null && needRefresh
								&& newPosition == currentIndex) {
							PullToRefreshView refreshView = (PullToRefreshView) mView
									.findViewById(R.id.home_main_pull_refresh_view);
							initPullToRefreshTask(refreshView);

							isAutoRefresh.put(newParts.get(this.position)
									.getPartId(), true);
							refreshView.headerRefreshing();
							needRefresh = false;
						}
					}
				}
			}
		};
		concurrenceExcutor.appendTask(task);
	}

	/**
	 * 切换栏目
	 */
	@Override
	public void doTaskOnPageSelected(int position) {
		currentIndex = position;

		if (partListDTO != null && partListDTO.getPartList() != null
				&& partListDTO.getPartList().size() > currentIndex) {
			if (currentIndex > 0) {
				PartDTO dto = partListDTO.getPartList().get(currentIndex);
				DataCollectManager.collectData("0x0004", "0x0009",
						dto == null ? null : dto.getPartId());
			}
		}
		mPluginScrollView.buttonSelected(position);
		handlerPager.removeMessages(lastId);
		handlerPager.sendEmptyMessageDelayed(position, 500);
		lastId = position;
	}

	/**
	 * Runs the delayed work for a selected page. It loads the page if it has not been loaded,
	 * schedules an ad impression pass, refreshes from the network when the tab shows a red dot,
	 * and clears tempList so impressions are counted again on the new page.
	 */
	private void changeData(int position) {

		if (turnViewPagerAdapter.getLoadMap(position) == null
				|| !turnViewPagerAdapter.getLoadMap(position)) {
			loadPart(position, turnViewPagerAdapter.getView(position));
		}
		View view = ((NewViewPagerAdapter) turnViewPage.getAdapter())
				.getView(currentIndex);
		if (view != null) {
			newsListView = (ListView) view
					.findViewById(R.id.home_main_pager_newslistview);
			handler.post(new browseAdRunnable(newsListView));
			if (mPluginScrollView.hasNew(position)) {
				PullToRefreshView pullView = (PullToRefreshView) view
						.findViewById(R.id.home_main_pull_refresh_view);
				initPullToRefreshTask(pullView);
				pullView.headerRefreshing();
			}
		}

		if (parentActivity != null) {
			// Only clears the saved restore position when the first page is selected.
			changeScrollStateChanged();
		}
		tempList.clear();
	}

	@Override
	public void fragmentExit() {
		super.fragmentExit();
		currentIndexDto = null;

		exit();

	}

	private Handler mHandler = new Handler();
	/**
	 * Three minutes in milliseconds (3 × 60 × 1000 = 180000), after which location listening
	 * stops.
	 */
	private long timeoutTime = 3 * 60 * 1000;

	/**
	 * Does something only while UpLoadService still has queued uploads: it asks the user, then
	 * cancels all uploads on confirm or just closes the dialog on cancel.
	 */
	private void exit() {

		// 如果新闻正在提交到服务器
		if (UpLoadService.getInstance().getTaskSize() > 0) {
			final NewsDialog uploadDialog = new NewsDialog(parentActivity,
					getString(R.string.close_should_interupt_), true);
			uploadDialog.setLeftMsg(getString(R.string.sure));
			uploadDialog.setRightMsg(getString(R.string.cancel));
			uploadDialog.setLeftButtonOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					uploadDialog.dismiss();
					UpLoadService.getInstance().cancelAll();
				}
			});
			uploadDialog.setRightButtonOnClickListener(new View.OnClickListener() {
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
		if (!NetworkUtils.isNetworkAvailable(CommerciaApplication.mInstance)) {
			BaseToastV.getInstance(CommerciaApplication.mInstance)
					.showToastShort("当前网络连接不可用");
			view.onHeaderRefreshComplete();
		} else {
			getDataWithFreightInfo();
			isShowLocation = false;
			View mView = turnViewPagerAdapter.getView(currentIndex);
			// Remains empty when the lookup below throws; the red dot calls after it then receive
			// this empty id.
			String partid = "";
			try {
				partid = partListDTO.getPartList().get(currentIndex)
						.getPartId();
				// The previous refresh time is read before the new time is stored, so the header
				// shows when the part was last refreshed.
				String refreshDate = DateUtils.setCommentReplyTime_NoYear(
						HomeSharedPrefreshUtil.getInstance().getColumnRefreshTime(partid), false);
				HomeSharedPrefreshUtil.getInstance().setColumnRefreshTime(
						new Date(), partid);
				view.setLastUpdated(refreshDate);
			} catch (Exception e) {
				e.printStackTrace();
			}

			/**
			 * 删除栏目的红点状态
			 */
			RedPointManagement.getInstance().removeState(partid);

			// 重置新闻距离
			List<PartDTO> part = partListDTO.getPartList();
			// Every part's news distance is reset to 0 before a refresh. Parts whose default news
			// is null are skipped.
			for (int i = 0; i < part.size(); i++) {
				List<ReturnNewsDTO> returnNewsDTOs = part.get(i)
						.getDefaultNews();

				for (int j = 0; returnNewsDTOs != null && j < returnNewsDTOs.size(); j++) {


					returnNewsDTOs.get(j).setMeters(0);

				}
			}
			partListDTO.setPartList(part);
			// The task gets the current page view and the pull view so it can end the header
			// animation when it finishes.
			concurrenceExcutor.appendTask(new RefreshNewTask(parentActivity,
					currentIndex, partListDTO.getPartList(), mView, view));
			mPluginScrollView.hasNew(partid, 0);
			if (parentActivity != null) {
				if (CommerciaApplication
						.getInstance(parentActivity).getLoadFinish() != null) {
					CommerciaApplication.getInstance(parentActivity)
							.getLoadFinish()
							.RemovehasNewListener(defaultPaperId, partid);
				}
			}
		}

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		partUpRefresh = true;
		try {
			View mView = turnViewPagerAdapter.getView(currentIndex);
			System.out.println("onFooterRefresh");
			concurrenceExcutor.appendTask(new LoadMoreTask(parentActivity,
					currentIndex, partListDTO.getPartList(), mView, view));
		} catch (Exception e) {
		}
	}

	/**
	 * 刷新的子线程
	 */
	private class RefreshNewTask extends RefreshPartTask {
		public RefreshNewTask(Context context, int position,
				List<PartDTO> parts, View view, PullToRefreshView view2) {
			super(context, position, parts, view, view2, defaultPaperId);
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void doTaskSuccess(List<PartDTO> preParts,
				List<PartDTO> parts, int position, boolean hasMessage,
				boolean hasChangePart, List<ReturnNewsDTO> returnNewsDTOs) {

			if (parts != null && parts.size() > 0) {
				partListDTO.getPartList().set(position, parts.get(position));
			}

			setTwoLevelNotFirstIn(parts, position);
			homeClick = false;

			CommerciaFragment.this.doTaskSuccess(preParts, parts, position,
					hasMessage, hasChangePart);

			// Cleared so the scroll position saved in currentIndexDto is not applied again after a
			// manual refresh.
			currentIndexDto = null;
		}

		@Override
		public void fail(String errorMessage) {
			super.fail(errorMessage);
			String failMsg;
			// An error message equal to "no_net", in any letter case, selects the network failure
			// text.
			if ("no_net".equalsIgnoreCase(errorMessage)) {
				failMsg = "网络连接失败，请检查网络";
			} else {
				failMsg = "获取数据失败";
			}
			Toast.makeText(parentActivity, failMsg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 获取历史新闻的子线程
	 */
	private class LoadMoreTask extends LoadMoreNewsTask {

		public LoadMoreTask(Context context, int position,
				List<PartDTO> parts, View view, PullToRefreshView view2) {
			super(context, position, parts, view, view2, defaultPaperId);

		}

		@Override
		protected void doTaskSuccess(List<PartDTO> preParts,
				List<PartDTO> parts, int position, boolean hasMessage,
				boolean hasChangePart, List<ReturnNewsDTO> addNewsDTO) {
			super.doTaskSuccess(preParts, parts, position, hasMessage,
					hasChangePart, null);
			isAutoRefresh.put(parts.get(this.position).getPartId(), true);
			System.out.println("obj=== doTaskSuccess");
			CommerciaFragment.this.doTaskSuccess(preParts, parts, position,
					hasMessage, hasChangePart);
		}

		public void fail(String errorMessage) {
			super.fail(errorMessage);
			String failMsg;
			if ("no_net".equalsIgnoreCase(errorMessage)) {
				failMsg = "网络连接失败，请检查网络";
			} else {
				failMsg = "获取数据失败";
			}
			Toast.makeText(parentActivity, failMsg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Common success handling for every part load. When the part set changed, currentIndex moves
	 * to the new index of the selected part, found by partId. Example: old parts [A,B,C] with C
	 * selected and new parts [A,C] give currentIndex 1. prePosition is the refreshed part's new
	 * index, or 0 when it is gone. Afterwards the tabs are rebuilt and the refreshed page's list
	 * is bound or marked empty.
	 */
	private void doTaskSuccess(List<PartDTO> preParts, List<PartDTO> parts,
			int position, boolean hasMessage, boolean hasChangePart) {
		int prePosition = position;
		// Default partId for the refreshed part, kept when the position is outside preParts.
		String prePartId = "00000000-0000-0000-0000-000000000000";
		if (preParts != null && position < preParts.size()) {
			prePartId = preParts.get(position).getPartId();
		}

		if (hasChangePart && currentIndex < preParts.size()
				&& turnViewPagerAdapter != null) {
			// 重新获取新的位置
			String currentPartId = preParts.get(currentIndex).getPartId();
			int currentPosition = LoadMoreNewsTask.getPartIndex(currentPartId,
					parts);
			if (currentPosition < 0) {
				currentPosition = 0;
			}

			turnViewPagerAdapter.setParts(parts);
			currentIndex = currentPosition;
			prePosition = LoadMoreNewsTask.getPartIndex(prePartId, parts);
			if (prePosition == -1 && parts.size() > 0) {
				prePosition = 0;
			}
			// The adapter is reset around the new position and a delayed changeData is scheduled,
			// so the page now under currentIndex loads if it has not been loaded.
			turnViewPagerAdapter.resetData(turnViewPage, currentPosition);
			turnViewPagerAdapter.notifyDataSetChanged();
			turnViewPage.setCurrentItem(currentIndex);
			handlerPager.removeMessages(lastId);
			handlerPager.sendEmptyMessageDelayed(currentIndex, 500);
			lastId = currentIndex;
		}

		if (parts == null || parts.size() == 0) {

			turnViewPage.setVisibility(View.GONE);
			mPluginScrollView.setVisibility(View.GONE);
			linearLayout.setVisibility(View.GONE);
			showContentLoadFail();

			return;
		}
		turnViewPage.setVisibility(View.VISIBLE);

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

		initMainAdapterOrListener(parts);

		final PartDTO part = parts.get(prePosition);
		// The page view may not exist yet; then only the tab strip is updated.
		View prePartView = turnViewPagerAdapter.getView(prePosition);
		if (prePartView != null) {
			newsListView = (ListView) prePartView
					.findViewById(R.id.home_main_pager_newslistview);

			PullToRefreshView mPullToRefreshView = (PullToRefreshView) prePartView
					.findViewById(R.id.home_main_pull_refresh_view);

			final ImageView turnTop = (ImageView) prePartView
					.findViewById(R.id.huitop);

			// The pull view carries its list in its tag.
			mPullToRefreshView.setTag(newsListView);

			initPullToRefreshTask(mPullToRefreshView);

			homeDataAdapter = (HomeDataAdapter) newsListView.getAdapter();
			// An existing adapter on the list is reused; a new one is created only for a list that
			// has none.
			if (homeDataAdapter == null) {
				homeDataAdapter = new HomeDataAdapter(parentActivity);
			}

			homeDataAdapter.setDataList(part);

			if (partUpRefresh) {
				homeDataAdapter.notifyDataSetChanged();
				partUpRefresh = !partUpRefresh;
			} else {
				newsListView.setAdapter(homeDataAdapter);
			}

			// Scrolls to the saved row only while a restore state exists, the refreshed part
			// matches the saved part, and the list has more rows than the saved position.
			if (currentIndexDto != null && partListDTO != null
					&& partListDTO.getPartList() != null
					&& !partListDTO.getPartList().isEmpty()
					&& partListDTO.getPartList().size() > currentIndexDto
							.getCurrenIndex()) {
				PartDTO partDTO = partListDTO.getPartList().get(prePosition);
				if ((currentIndexDto.getPartDTO() != null)
						&& (partDTO.getPartId().equals(currentIndexDto
								.getPartDTO().getPartId()))) {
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
			LinearLayout ll_partnodata = (LinearLayout) prePartView
					.findViewById(R.id.ll_partnodata);
			// A part with no news shows the no-data panel, which retries this page when tapped,
			// and hides both the list and the pull container.
			if (part == null || part.getDefaultNews() == null
					|| part.getDefaultNews().size() == 0) {
				loading_finish(loading);
				ll_partnodata.setVisibility(View.VISIBLE);
				newsListView.setVisibility(View.GONE);
				ll_partnodata
						.setOnClickListener(new RefreshDataClickListener(
								prePosition, prePartView));
				mPullToRefreshView.setVisibility(View.GONE);

			} else {
				mPullToRefreshView.setVisibility(View.VISIBLE);
				ll_partnodata.setVisibility(View.GONE);
				newsListView.setVisibility(View.VISIBLE);
				loading_finish(loading);
				newsListViewSetScrollListener(newsListView, turnTop);
				newsListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {

								// The clicked row position is used directly as an index into the
								// part's default news. The activity is started from the
								// application context, which needs FLAG_ACTIVITY_NEW_TASK.
								if (onItemClick) {
									onItemClick = false;
									try {

										int pos = position;
										ReturnNewsDTO returnNewsDTO = part
												.getDefaultNews().get(pos);
										DataCollectManager.collectData(
												"0x0004",
												"0x0010",
												returnNewsDTO == null ? null
														: returnNewsDTO
																.getNewsId());
										Intent intent = new Intent(
												parentActivity,
												CommerciaActivity.class);
										intent.putExtra("ReturnNewsDTO",
												returnNewsDTO);
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
												| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
										AppSystem.getInstance().getContext()
												.startActivity(intent);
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
	}

	@Override
	public void doTaskonPageScrollStateChanged(int state) {

		// Starting a drag tells the adapter to clear its recycled pages.
		if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			turnViewPagerAdapter.setClearRecycle();
		}
	}

	/**
	 * 显示加载失败
	 */
	private void showContentLoadFail() {
		if (turnViewPagerAdapter != null) {
			View mView = turnViewPagerAdapter.getView(currentIndex);
			if (mView != null) {
				mView.findViewById(R.id.ll_partnodata).setVisibility(
						View.VISIBLE);
			} else {
				turnViewPage.setVisibility(View.GONE);
			}
		}
		RedPointManagement.getInstance().removeStateByOne(defaultPaperId);
		if (parentActivity != null) {
			if (CommerciaApplication.getInstance(
					parentActivity).getLoadFinish() != null) {
				CommerciaApplication.getInstance(parentActivity)
						.getLoadFinish()
						.RemovehasNewListener(defaultPaperId, "");
			}
		}
		if (netnotdate != null) {
			if (partListDTO == null || partListDTO.getPartList().size() == 0) {
				netnotdate.setVisibility(View.VISIBLE);
				netnotdate.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showContentLoadSuccess();
						getFirstPage();
					}
				});
			}
		}
	}

	/**
	 * Hides both failure views and shows the pager again; with no adapter yet, only the no-network
	 * view is hidden.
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
		} else {
			if (netnotdate != null) {
				netnotdate.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onDestroy() {
		// Resets the turn ad state in HomeSharedPrefreshUtil before the fragment is destroyed.
		HomeSharedPrefreshUtil.getInstance().resetTurnAD();
		super.onDestroy();
	}

	private void changeScrollStateChanged() {
		if (currentIndex == 0) {
			currentIndexDto = null;
		}
	}

	@Override
	public PartCurrentIndexDto getCurrentPart() {
		PartCurrentIndexDto partCurrentIndexDto = null;
		if (currentIndex >= 0 && partListDTO != null
				&& partListDTO.getPartList() != null
				&& !partListDTO.getPartList().isEmpty()) {

			partCurrentIndexDto = new PartCurrentIndexDto();
			partCurrentIndexDto.setCurrenIndex(currentIndex);
			partCurrentIndexDto.setPartDTO(partListDTO.getPartList().get(
					currentIndex));
			View currentView = turnViewPagerAdapter.getView(currentIndex);
			if (currentView != null) {
				ListView listView = (ListView) currentView
						.findViewById(R.id.home_main_pager_newslistview);
				partCurrentIndexDto.setCurrenPostion(listView
						.getFirstVisiblePosition());
			}
		}
		return partCurrentIndexDto;
	}

	@Override
	public void onKeyUp(int keyCode, KeyEvent event) {
	}

	/**
	 * 更新界面显示的人数
	 */
	class QueryOnlineNumberTask extends BaseTask {
		String result = "";
		@Override
		public void doTask() throws JHException {
			JHHttpClient client;
			try {
				client = ContextDTO.getWebClient();
				client.setConnectTimeout(30 * 1000);
				client.setReadTimeout(90 * 1000);
				result = client
						.request(HttpUtil.QUERY_ONLINE_NUMBER, "{\"appId\":\""+AppSystem.getInstance().getAppId()+"\"}");
			} catch (ContextDTO.UnInitiateException e) {
				// A web client that is not initialised leaves result empty, so success posts
				// nothing.
				fail(e.toString());
				e.printStackTrace();
			} 
		}

		public void success() {
			if (!TextUtils.isEmpty(result)) {
				int usersCount;
				JSONObject obj;
				try {
					obj = new JSONObject(result);
					if (obj.getInt("Code") == 200) {
						usersCount = obj.getInt("Data");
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

	/**
	 * 广告浏览
	 * @param adType
	 * @param adId
	 */
	private void browseAd(int adType, String adId) {
		AdsSubmitRequestDTO adsSubmitBean = new AdsSubmitRequestDTO(getAdDeviceId(CommerciaApplication.mInstance), adId, 
				AppSystem.getInstance().getAppId(), adType, ContextDTO.getUserId(), !ILoginService.getIntance().isUserLogin(), null, 0);
		adsSubmitInfos = new ArrayList<AdsSubmitRequestDTO> ();
		adsSubmitInfos.add(adsSubmitBean);
		AdvertisementReflection.submitAdvertise(CommerciaApplication.mInstance, adsSubmitInfos);
	}
	
	/**
	 * 获得设备编码
	 * @param context
	 * @return 手机唯一识别码
	 */
	private String getAdDeviceId(Context context){
		// Joins the hardware device id and MAC address with an underscore.
		HardwareInfo hardwareinfo = new HardwareInfo(context);
		return (hardwareinfo.getDeviceId() + "_" + hardwareinfo.getMacAddress());
	}

	@Override
	public void setMenuIconDot(int containsUnreadMsgs) {
		
	}
	
	/** 是否获取到了经纬度 */
	private boolean getLocationInfo;

	@Override
    public void onLocationChanged(LocationInfo location, boolean lastestLocation) {
		Log.e("lj", location.getLatitude()+" ,"+location.getLongitude());
		CommerciaApplication.getInstance(getActivity()).setLocationInfo(location.getLatitude(),location.getLongitude());
		if(location.getAddresses()!=null&&location.getAddresses().size()>0){
			isShowLocation = true;
		}else{
			isShowLocation = false;
		}
		LocationService.getInstance().unregisterListener(this);
    }
	/**
	 * 打开app定位信息获取
	 */
	private void getDataWithFreightInfo() {
		if (NetworkUtils
				.isNetworkAvailable(getActivity())) {
			LocationService
					.getInstance()
					.registerListener(
							getActivity(),
							ProviderEnum.NETWROK,
							0,
							0,
							this);
		}

		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				LocationService.getInstance().unregisterListener(
						CommerciaFragment.this);
			}
		}, timeoutTime);

	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onClick(View v) {
		// Only the club settings button is handled, and only when the club component was found.
		if(v == clubMore){
			if(mStartClub != null)
				mStartClub.showPop(parentActivity, v, assocationId, squareId, squareName);
		}
	}
	
	/**
	 * Retry for a page that showed no data. It tags the view like loadPartInfo, hides the failure
	 * views, starts a header refresh on the page at the stored position and shows that page's
	 * spinner.
	 */
	private class RefreshDataClickListener implements View.OnClickListener {

		private int position;
		private View view;

		public RefreshDataClickListener(int position, View view) {
			this.position = position;
			this.view = view;
		}

		@Override
		public void onClick(View v) {
			view.setTag(Integer.valueOf(currentIndex));
			view.setTag(R.id.InLoading_ll, loading);
			showContentLoadSuccess();
			if (turnViewPagerAdapter != null) {
				View mView = turnViewPagerAdapter.getView(position);
				if (mView != null) {
					PullToRefreshView refreshView = (PullToRefreshView) mView
							.findViewById(R.id.home_main_pull_refresh_view);
					refreshView.headerRefreshing();
					mView.findViewById(R.id.vpItemLoading).setVisibility(
							View.VISIBLE);
					mView.findViewById(R.id.vpItemLoadingImg).startAnimation(
							AnimationUtils.loadAnimation(
									AppSystem.getInstance().getContext(),
									R.anim.loading_anim));
				}
			}
		}
	}
}
