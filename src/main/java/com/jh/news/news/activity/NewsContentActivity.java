/*
 * Shows a swipeable set of news articles, one WebView page per article, with favourites, praise
 * and step, comments, sharing, font size, ads and several JavaScript bridges. The static launchers
 * put a serialized article list and a start index into an Intent. onCreate defers initTitle,
 * initData and the banner ad by 100 ms, and initData builds a ContentViewPagerAdapter that calls
 * back loadPart for each page it needs. Page selection is debounced through handlerPager, which
 * runs setCurrentPagerData after 500 ms; currentIndex, newsContentObj and sourceNewsList are read
 * by almost every handler and must stay in step. Child views of each page, and per-page state, are
 * cached as View tags keyed by resource ids, and the fetched HTML is kept as the WebView's plain
 * tag.
 */
package com.jh.news.news.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BrateBex.AdvertisementReflection;
import com.BrateBex.ContactReflection;
import com.BrateBex.GoldReflection;
import com.BrateBex.NormalWebComponentReflection;
import com.BrateBex.ShareReflection;
import com.BrateBex.ShareReflectionNormal;
import com.BrateBex.TcADRefectManager;
import com.jh.app.util.BaseActivityTask;
import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.app.util.MainHandler;
import com.jh.chatPlatformInterface.constants.ChatPlatformConstants;
import com.jh.chatPlatformInterface.interfaces.IChatWithAuthor;
import com.jh.collect.manager.DataCollectManager;
import com.jh.common.app.application.AppSystem;
import com.jh.common.app.util.CommonUtils;
import com.jh.common.bean.ContextDTO;
import com.jh.common.cache.FileCache;
import com.jh.common.download.DownloadListener;
import com.jh.common.download.DownloadService;
import com.jh.common.image.imageswitch.ImageShowActivity;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.jh.common.utils.ElementJudgeUtil;
import com.jh.component.getImpl.ImplerControl;
import com.jh.exception.JHException;
import com.jh.net.NetStatus;
import com.jh.net.NetworkUtils;
import com.jh.news.author.controller.GetWriterInfoTask;
import com.jh.news.com.activity.NewsBaseActivity;
import com.jh.news.com.message.AppMessage;
import com.jh.news.com.model.SmileyParser;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.com.utils.Utils;
import com.jh.news.com.view.ProgressDialog;
import com.jh.news.company.bean.CheckOrgUserReq;
import com.jh.news.company.task.CheckOrgUserStatusTask;
import com.jh.news.company.task.ICheckOrgUserCallback;
import com.jh.news.favor.controller.AddFavoriteTask;
import com.jh.news.favor.controller.GetCollectTask;
import com.jh.news.favor.controller.IAddResult;
import com.jh.news.favor.controller.InitFavoriteTask;
import com.jh.news.favor.controller.InitPraiseTask;
import com.jh.news.favor.controller.RemoveFavoriteTask;
import com.jh.news.imageandtest.activity.BaseFragment;
import com.jh.news.imageandtest.activity.SlidiTemType_ListFragment;
import com.jh.news.imageandtest.db.NewsCacheDb;
import com.jh.news.limit.LimitReadManager;
import com.jh.news.limit.impl.NewsLimitReadCallbackImpl;
import com.jh.news.more.activity.InternalChromeClient;
import com.jh.news.more.activity.NewsSearchActivity;
import com.jh.news.news.adapter.CommentAndReplyListAdapter;
import com.jh.news.news.adapter.ContentViewPagerAdapter;
import com.jh.news.news.adapter.CustomExListview;
import com.jh.news.news.adapter.NewViewPagerAdapter;
import com.jh.news.news.db.NewsFavouriteDBHelper;
import com.jh.news.news.db.NewsPraiseStepDBHelper;
import com.jh.news.news.model.PostCommentDTO;
import com.jh.news.news.model.ReturnCommentDTO;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.news.model.YueLoadIdInterfave;
import com.jh.news.news.utils.DialogUtils;
import com.jh.news.news.view.ChildViewPager;
import com.jh.news.praise.controller.GetAuthorInfosTask;
import com.jh.news.praise.controller.GetWebviewContentTask;
import com.jh.news.praise.controller.IQueryCallback;
import com.jh.news.praise.controller.QueryPraiseTask;
import com.jh.news.praise.controller.RemovePraiseTask;
import com.jh.news.usercenter.model.ReturnUserDTO;
import com.jh.news.usercenter.model.User;
import com.jh.news.usercenter.model.UserSettingHelper;
import com.jh.news.v4.AtlasContentDto;
import com.jh.news.v4.HttpRequestUtil;
import com.jh.news.v4.PartDTO;
import com.jh.news.v4.PartListDBHelper;
import com.jh.news.v4.RecommendReadAdapter;
import com.jh.news.v4.newui.NewsPushDialog;
import com.jh.news.v4.newui.ToastNewsDialogImpl;
import com.jh.paymentcomponentinterface.model.CusTomTable;
import com.jh.persistence.db.DBExecutorHelper;
import com.jh.publicContactinterface.CCStartChatInterface;
import com.jh.publicshareinterface.callback.cancleButton;
import com.jh.publicshareinterface.interfaces.IshareView;
import com.jh.util.GsonUtil;
import com.jh.utils.ViewUtils;
import com.norradex.goldappInterface.interfaces.IClickHeyDialogCallBack;
import com.norradex.publicAdvertisementInterface.bean.AdvertiseResponseDTO;
import com.norradex.publicAdvertisementInterface.interfaces.AdsContentPageCallBackManager;
import com.norradex.publicAdvertisementInterface.interfaces.AdvertiseClick;
import com.norradex.publicAdvertisementInterface.interfaces.AdvertiseShow;
import com.norradex.publicAdvertisementInterface.interfaces.IAdsContentPageCallBack;
import com.pelmedor.commonlib.R;
import com.norvinor.StartpagePlug_in;

import java.io.File;
import java.io.Serializable;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 新闻内容
 */
public class NewsContentActivity extends NewsBaseActivity implements
		View.OnClickListener, NewViewPagerAdapter.ILoadProNextPartInfo, YueLoadIdInterfave {
	/**
	 * Intent extra keys shared by the startNewsContentActivity helpers, the getIntent builders and
	 * initData. A launcher and initData must use the same key, or initData reads a default value
	 * or null instead of the list, index, column name or source.
	 */
	private static final String POSTION = "position";
	private static final String ALLNEWS = "allnews";
	private static final String COLUMNNAME = "columnName";
	private static final String FROMWHERE = "fromWhere";
	/**
	 * Static, so it is shared by every instance of this screen. The launchers and
	 * setCurrentPagerData set it to true; the success callback in getWebviewContent clears it once
	 * content has arrived.
	 */
	private static boolean isLoaded = false;
	private ImageView puppyChatDot;
	ViewGroup bannerContainer;

	/**
	 * Values for the fromWhere extra. initData treats FROM_NOTE specially, and loadResultDeal
	 * compares fromWhere against the same text as FROM_FAV to detect a favourite that has since
	 * been deleted.
	 */
	public static final String FROM_HOME_LIST = "from_home_list";
	public static final String FROM_FAV = "from_fav";
	public static final String FROM_HOME_HOT = "from_home_hot";
	public static final String FROM_NOTE = "fromNote";
	public static final String FROM_NEWSWRITER = "from_newswriter";

	public static String CachecommentId;
	/**
	 * Static marker set to 1 by onActivityResult when the login screen returns result 2000;
	 * nothing in this class sets it back to 0.
	 */
	public static int loginFromNewsContent = 0;
	private RelativeLayout toCommentDetailActivity;
	private ProgressDialog progressDialog;
	/**
	 * Debounce delay in milliseconds between a page becoming selected and setCurrentPagerData
	 * running for it; see ViewpagerListener.onPageSelected.
	 */
	public static final int SLEEP_TIME = 500;
	public static final int HTTP_RESULT_OK = 200;
	/**
	 * Text of the elements with class "content" in the page HTML, filled by setShareContentImgUrl;
	 * queryNewsRunnable prefers it over the title as the share message.
	 */
	private String shareMessage;

	public static final int SLEEP_TIME_SHORT = 50;
	/**
	 * True when the caller passed requestCode 0, which the recommended-reading path in
	 * showRecommendRead does; initData sets it on every intent.
	 */
	private boolean justFinish = false;

	private ChildViewPager newsContentViewPager;
	private TextView titleView;
	private ImageButton shareButton;
	private ImageButton goodBtn;// 赞
	private ImageButton puppyChat;// 微聊
	private Button backButton;
	private ImageButton menuSetting;

	private ClipboardManager mClipboardManager;
	private Button sizeBigButton;
	private Button sizeSmallButton;
	private Button sizeNormalButton;
	private LinearLayout layoutBtnCopy;
	private LinearLayout layoutBtnSave;
	private LinearLayout layoutBtnAuthor;
	/**
	 * Makes initWebview apply the stored font size only on the first WebView it sets up; later
	 * pages get it from setCurrentPagerData and the font buttons.
	 */
	private boolean isFirstInitWebview = true;
	private boolean isFirstSetCommentCount = true;
	private ImageView saveBtn;
	private String content = "";
	private View layoutSetting;
	private PopupWindow popSetting;
	private List<ReturnNewsDTO> sourceNewsList;
	private ReturnNewsDTO newsContentObj;
	/**
	 * Index of the visible article in sourceNewsList. It is -1 until initData reads the position
	 * extra, and onPageSelected updates it at once, before the delayed page setup runs.
	 */
	private int currentIndex = -1;
	private Document doc = null;
	private boolean voiceEnable = false;// 语音播放
	private boolean deviceVoiceEnable = true;// 语音设置
	/**
	 * One-shot guard for the favourite buttons. onClick flips it to false before starting a task,
	 * and each result callback flips it back, so taps made while a request is pending are ignored.
	 */
	private boolean isClick = true;// 防止用户，按钮快速点击
	private ProgressDialog loaddialog;// 设置进度条
	private QueryPraiseTask queryTask;
	private String orgId;
	private String userId;

	/**
	 * Request codes for child screens. onActivityResult branches on them together with each
	 * screen's result code.
	 */
	private static final int FROMCOMMENT = 0;
	public static final int FROMREPLY = 1;
	private static final int FROMCONTENT = 2;
	public static final int NEWSCOMMENTLISTACT = 3;
	/**
	 * Tag keys used on page views to cache child views found once by findViewById. On a page view,
	 * webviewTag holds the WebView; on the WebView itself, the same key holds the page position as
	 * an Integer.
	 */
	private int webviewTag = R.id.activity_news_content_webview;
	private int webviewLoadTag = R.id.news_content_loading;
	private int newsContent_contentTag = R.id.news_content_content;
	private int webviewLoadFailTag = R.id.news_content_loading_faild;
	private int refreshCommentTag = R.id.refreshallcomment_ll;
	private int toAllCommentTag = R.id.next_to_comment;
	private int newsloadFinish = R.id.news_load_finish;
	private int newsPagerSuccess = R.id.news_pager_success;
	/**
	 * Not a resource id but a string hash. It is used as a tag key in two places: on a page view
	 * it holds the ad container, and on a WebView it holds the pending GetWebviewContentTask.
	 */
	private int advertismentTag = "R.id.adsview".hashCode();
	/**
	 * Runs only the content-fetch tasks from getWebviewContent, three at a time; tasks for pages
	 * that are no longer needed are removed before a new one is queued.
	 */
	private ConcurrenceExcutor excutor = new ConcurrenceExcutor(3);
	ArrayList<String> imglist = null;

	private TextView commentContent;
	private EditText menuComment;
	private LinearLayout sendcommentView; // 评论时最底部的view
	private LinearLayout webViewParent;
	public static final String NEWS = "news";
	public static final String MENU = "menu";
	public static final String STATE_COLLECT = "collectState";
	public static final String STATE_GOOD = "goodState";
	/**
	 * Message code for handler: the message object is an ExpandableListView whose height must be
	 * set from its children after its adapter has changed.
	 */
	public static final int SET_EXLV_HEIGHT = 273;
	public static final String STATE_DELETED = "deletedState";
	public String fromWhere;
	private String columnName = "";
	private ContentViewPagerAdapter viewpagerAdapter;
	/**
	 * Snapshot of the adapter's map from page index to page view, refreshed at the start of each
	 * setCurrentPagerData call.
	 */
	private HashMap<Integer, View> tmpViews;
	private GestureDetector gestureDetector;
	private SimpleDateFormat format;// 时间格式化
	private Animation loadAnimation;
	private TextView commentCount;
	private TextView tvCollect;// 收藏文字
	private VideoEnabledWebChromeClient videoEnabledWebChromeClient;
	private String shareImageUrl;
	private String htmlContent;
	/**
	 * When true, onDestroy ends the process with System.exit(0) after normal teardown; nothing in
	 * this class sets it.
	 */
	protected boolean isExit0;

	/**
	 * Praise/step state of the current article for the current user: 1 praised, 2 stepped, any
	 * other value neither. It comes from InitPraiseTask or the local praise database.
	 */
	protected int praiseAndStepState;

	private ViewpagerListener viewpagerListener;

	private Context mContext;

	private View loadingview;

	/**
	 * Last position passed to returnLoadId by the adapter.
	 */
	private int position;

	private DisplayMetrics dm;
	private int flaggingWidth;

	private NewsPushDialog newsdialog;
	private ProgressDialog getEmployeeInfoDialog;
	private String curAudioUrl;
	int downY = 0;
	int downX = 0;

	/**
	 * 收藏结果回调
	 */
	private IAddResult addFavorResult = new IAddResult() {

		@Override
		public void success(Object object) {
			// The returned DTO's result flag is the new state: true means the article is now a
			// favourite. isClick is flipped back here because onClick cleared it before starting
			// AddFavoriteTask, so the next tap on the save row is accepted again.
			boolean b = ((ReturnNewsDTO) object).isResult();
			saveBtn.setSelected(b);
			isClick = !isClick;
			if (b) {
				saveBtn.setSelected(true);
				tvCollect.setText("取消收藏");
				showToastShort("收藏成功");
			} else {
				saveBtn.setSelected(false);
				tvCollect.setText("收藏文章");
				showToastShort("取消收藏");
			}
		}

		@Override
		public void fail(Object object) {
			// Even on failure the DTO's result flag decides what is shown: true still marks the
			// article as favourited, while false shows the server's error text instead of a fixed
			// message.
			isClick = !isClick;
			ReturnNewsDTO returnNewsDTO = (ReturnNewsDTO) object;
			boolean b = returnNewsDTO.isResult();
			saveBtn.setSelected(b);
			if (b) {
				tvCollect.setText("取消收藏");
				showToastShort("收藏成功");
			} else {
				saveBtn.setSelected(false);
				tvCollect.setText("收藏文章");
				showToastShort(returnNewsDTO.getError());
			}
		}
	};

	/**
	 * 取消收藏结果回调
	 */
	private IAddResult removeFavorResult = new IAddResult() {

		@Override
		public void success(Object object) {
			// The error text "文章已删除" marks an article that is already deleted; the button then
			// stays selected and that text is shown. Any other outcome clears the local favourite
			// row for this news id and user.
			isClick = !isClick;
			if (((ReturnNewsDTO) object).getError().equals("文章已删除")) {
				saveBtn.setSelected(true);
				tvCollect.setText("取消收藏");
				showToastShort(String.valueOf(((ReturnNewsDTO) object).getError()));
			} else {
				saveBtn.setSelected(false);
				tvCollect.setText("收藏文章");
				NewsFavouriteDBHelper.getInstance().delete(
						((ReturnNewsDTO) object).getNewsId(),
						ContextDTO.getUserId(), null);
				showToastShort("取消收藏");
			}
		}

		@Override
		public void fail(Object object) {
			// A failed removal leaves the article shown as a favourite and releases the isClick
			// guard.
			saveBtn.setSelected(true);
			tvCollect.setText("取消收藏");
			showToastShort("取消失败");
			isClick = !isClick;
		}
	};

	/**
	 * 查询是否已赞
	 */
	private IQueryCallback queryResult = new IQueryCallback() {

		@Override
		public void success(int position, boolean hasPraise) {
			// Only mirrors the server's praise flag onto the praise button; position is not
			// checked, so a late answer for another page would still change it.
			if (hasPraise) {
				goodBtn.setSelected(true);
			} else {
				goodBtn.setSelected(false);
			}
		}
	};

	/**
	 * 取消赞结果回调
	 */
	private IAddResult removeResult = new IAddResult() {

		@Override
		public void success(Object object) {
			// Closes the progress dialog that onClick shows before starting RemovePraiseTask,
			// whether the removal succeeds or fails.
			if (loaddialog != null) {
				loaddialog.dismiss();
			}
			goodBtn.setSelected(false);
			showToastShort("取消赞");
		}

		@Override
		public void fail(Object object) {
			if (loaddialog != null) {
				loaddialog.dismiss();
			}
			goodBtn.setSelected(true);
			showToastShort(String.valueOf(object));
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Portrait is locked before super.onCreate so the window starts in portrait; only the
		// WebView full-screen video callback unlocks it again.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		setMaxThread(3);
		mContext = this;
		setContentView(R.layout.activity_news_content);
		loadingview = findViewById(R.id.InLoading_ll_content);

		// The full-screen loading animation stays up until initWebview calls loading_finish for
		// the first page shown.
		loading_ing(loadingview);
		// Setup runs 100 ms later on the main-thread handler, after the layout has been set, so
		// the loading view can appear before the adapter and pages are built.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// 初始化标题
				initTitle();
				// 初始化数据
				initData();
				initBannerAd();
				dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				flaggingWidth = dm.widthPixels / 3;
			}
		}, 100);
	}

	/**
	 * banner广告展示
	 */
	private void initBannerAd() {
		// The banner is shown only when the "txad" preferences hold a non-empty banner id; the app
		// id read next is passed on as stored, even if it is empty.
		SharedPreferences sharedPreferences = getSharedPreferences("txad", Context.MODE_PRIVATE);
		String bannerId = sharedPreferences.getString("BannerAD", "");
		if(!TextUtils.isEmpty(bannerId)) {
			String ad_AppId = sharedPreferences.getString("GDTAppId", "");
			bannerContainer = (ViewGroup) findViewById(R.id.bannerContainer);
			TcADRefectManager.bannerAD(NewsContentActivity.this, bannerContainer, ad_AppId, bannerId);
		}
	}

	/**
	 * loading动画
	 */
	public void loading_ing(View view) {
		// Also replaces the shared loadAnimation field, which initWebview later starts on each
		// page's own loading image.
		loadAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_anim);
		View image = view
				.findViewById(R.id.custom_content_loading_image_content);
		image.startAnimation(loadAnimation);
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * loading消失
	 */
	public void loading_finish(View view) {
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化标题
	 */

	private void initTitle() {
		// Only the title bar views are found here. The bottom bar, share button and settings popup
		// are found later in initMenu, once a page is shown.
		titleView = (TextView) findViewById(R.id.activity_news_content_title);
		goodBtn = (ImageButton) findViewById(R.id.activity_news_content_good);
		puppyChat = (ImageButton) findViewById(R.id.puppyChat);

		puppyChatDot = (ImageView) findViewById(R.id.puppyChatDot);
		backButton = (Button) findViewById(R.id.activity_news_content_return);
		backButton.setOnClickListener(this);
		puppyChat.setOnClickListener(this);
		format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		loadAnimation = AnimationUtils.loadAnimation(mContext, R.anim.loading_anim);
		toCommentDetailActivity = (RelativeLayout) findViewById(R.id.toCommentDetailActivity);
		toCommentDetailActivity.setOnClickListener(this);
		commentCount = (TextView) findViewById(R.id.commentCount);

	}

	/**
	 * 初始化分享信息
	 */
	private void initShareView() {
		webViewParent = (LinearLayout) findViewById(R.id.news_content);
		// shareButton must already be found, so initMenu looks it up before calling this. When the
		// share component is usable, its view is added hidden at the bottom of news_content and
		// the share button gets a listener; otherwise the button is hidden.
		ElementJudgeUtil.shareElement(new ElementJudgeUtil.IElementJudgeBack() {

			@Override
			public void success() {
				// 获取分享的View
				shareView = ShareReflection.reflectShareView(NewsContentActivity.this);
				// 判断获取分享View后 分享功能是否可以使用
				if (shareView != null) {
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.gravity = Gravity.BOTTOM;
					webViewParent.addView(
							(RelativeLayout) shareView, lp);
					((RelativeLayout) shareView)
							.setVisibility(View.GONE);
					shareButton.setOnClickListener(NewsContentActivity.this);
				} else {
					shareButton.setVisibility(View.GONE);
				}
			}

			@Override
			public void faild(int elementType, String className) {
				shareButton.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * The share progress dialog is created and shown only on the first share tap in this screen.
	 */
	private boolean isFirstLoadShare = true;
	/**
	 * Page callback for the ad component, created and registered once by showAdvertise and cleared
	 * in onDestroy.
	 */
	private IAdsContentPageCallBack callBack = null;
	/**
	 * Page index whose delayed handlerPager message is still pending, so the next selection can
	 * cancel it.
	 */
	private int lastPagerId = 0;

	/**
	 * 初始化数据
	 */

	private void initData() {
		sp = getSharedPreferences("startinitactivity", Context.MODE_PRIVATE);
		Intent intent = getIntent();
		// The requestCode extra defaults to -1 when absent; only an explicit 0 sets justFinish.
		int intExtra = intent.getIntExtra("requestCode", -1);
		if (intExtra == 0) {
			justFinish = true;
		} else {
			justFinish = false;
		}
		if (sourceNewsList == null) {
			sourceNewsList = new ArrayList<>();
		}
		// Defaults to 0. If the index is not below the list size, newsContentObj keeps its earlier
		// value, which is null on first start.
		currentIndex = intent.getIntExtra(POSTION, 0);

		if (sourceNewsList == null) {
			sourceNewsList = new ArrayList<ReturnNewsDTO>();
		}
		// The list is cleared and refilled from the extra, so a call from onNewIntent replaces the
		// articles of the previous intent instead of appending to them.
		sourceNewsList.clear();
		sourceNewsList.addAll((List<ReturnNewsDTO>) intent.getSerializableExtra(ALLNEWS));
		if (currentIndex < sourceNewsList.size()) {
			newsContentObj = sourceNewsList.get(currentIndex);
		}

		columnName = intent.getStringExtra(COLUMNNAME);
		fromWhere = intent.getStringExtra(FROMWHERE);
		// A notification launch rebuilds the list as one skeleton article through getNewsById; any
		// other source uses the passed list as is, and an empty or missing current article closes
		// the screen with RESULT_OK.
		if (fromWhere != null && fromWhere.equals(FROM_NOTE)) {
			// 通知：获取新闻内容
			if (newsContentObj != null) {
				getNewsById(newsContentObj.getNewsId(),
						newsContentObj.getDetailUrl(),
						newsContentObj.getShareUrl());
			}
		} else {
			// 列表：初始化列表数据
			if (newsContentObj != null) {
				if (FROM_HOME_LIST.equals(fromWhere)) {
				}
				if (!TextUtils.isEmpty(columnName)) {
					titleView.setText(columnName);
				}
				initViewPagerAdapter();
			} else {
				// 传递的新闻为空时
				setResult(Activity.RESULT_OK);
				cancelWindows();
			}
		}

	}

	/**
	 * 通知：获取新闻内容
	 * 
	 * @param newId
	 *            分享的新闻内容ID
	 */
	private void getNewsById(String newId, String string, String string2) {
		// Only the id, detail URL, share URL and column name are known here; the body is fetched
		// later by GetWebviewContentTask when the adapter asks for page 0.
		final ReturnNewsDTO returnNews = new ReturnNewsDTO();
		returnNews.setNewsId(newId);
		returnNews.setDetailUrl(string);
		returnNews.setShareUrl(string2);
		if (columnName != null) {
			titleView.setText(columnName);
			returnNews.setPaperName(columnName);
		}
		if (sourceNewsList != null) {
			sourceNewsList.clear();
			sourceNewsList.add(returnNews);
		} else {
			sourceNewsList = new ArrayList<ReturnNewsDTO>();
			sourceNewsList.add(returnNews);
		}
		// 设置当前在第一页
		currentIndex = 0;
		// The single skeleton article is always at index 0, so the adapter opens that page.
		initViewPagerAdapter();
	}

	private void initViewPagerAdapter() {

		// The adapter builds each page from newscontent_vp_reflect and calls loadPart on this
		// activity, through setLoadInfo, when a page needs content.
		viewpagerAdapter = new ContentViewPagerAdapter(this, sourceNewsList);
		viewpagerAdapter.setmNews(sourceNewsList);
		viewpagerAdapter.setViewId(R.layout.newscontent_vp_reflect);
		viewpagerAdapter.setLoadInfo(this);
		viewpagerAdapter
				.setDestoryPart(new NewViewPagerAdapter.ILoadDestoryNextPartInfo() {

					@Override
					public void destroyPart(int position, View view) {
						// When the adapter destroys a page, its WebView is hidden and given an
						// empty document so the old article does not stay loaded. The cached tag
						// is used first, with findViewById as the fallback.
						WebView mWebView = (WebView) view.getTag(webviewTag);
						if (mWebView == null) {
							mWebView = (WebView) view.findViewById(webviewTag);
						}
						mWebView.setVisibility(View.GONE);
						mWebView.loadData("<html><head></head><body></body></html>",
								"text/html", "utf-8");
					}

				});

		newsContentViewPager = (ChildViewPager) findViewById(R.id.newsContentViewPager);
		viewpagerAdapter.setYueLoadIdInterfave(this);
		newsContentViewPager.setAdapter(viewpagerAdapter);

		// 设置ViewPager的监听
		viewpagerListener = new ViewpagerListener(
				 this, sourceNewsList);
		// ViewpagerListener ignores its constructor arguments and works on this activity's fields
		// directly.
		newsContentViewPager.setOnPageChangeListener(viewpagerListener);
		newsContentViewPager.setCurrentItem(currentIndex);
		System.out.println("--setCurrentItem" + " " + "currentIndex: " + currentIndex);

	}

	/**
	 * 设置收藏状态
	 */

	private void refreshIntentCollectState(boolean status) {
		// true adds the favourite through AddFavoriteTask with the article's news state, false
		// removes it through RemoveFavoriteTask; the matching callbacks update the button and
		// release isClick.
		if (status) {
			excuteTask(new AddFavoriteTask(this, newsContentObj, addFavorResult,newsContentObj.getNewsState()));
		} else {
			excuteTask(new RemoveFavoriteTask(newsContentObj, removeFavorResult));
		}
	}

	/**
	 * 字体大小设置
	 */

	public void showFontSetting() {
		// initMenu already builds the popup, so this usually shows it. It is anchored to the
		// bottom of the screen, lifted by the bottom bar's height so it sits just above the
		// comment box.
		if (popSetting != null) {
			int height = sendcommentView.getHeight();
			popSetting.showAtLocation(layoutSetting, Gravity.BOTTOM, 0, height);
			popSetting.showAsDropDown(layoutSetting);
		} else {
			initFontSetting();
		}
	}

	/**
	 * 字体大小设置弹出
	 */
	private void initFontSetting() {
		// Built only once. The popup holds the three font buttons and the save, copy-link and
		// author rows, and each of them sends its clicks to onClick.
		if (popSetting == null) {
			LayoutInflater inflater = LayoutInflater.from(this);
			layoutSetting = inflater.inflate(
					R.layout.activity_news_content_menu_setting, null);
			sizeBigButton = (Button) layoutSetting
					.findViewById(R.id.activity_news_content_menu_setting_size_big);
			sizeNormalButton = (Button) layoutSetting
					.findViewById(R.id.activity_news_content_menu_setting_size_normal);
			sizeSmallButton = (Button) layoutSetting
					.findViewById(R.id.activity_news_content_menu_setting_size_small);
			saveBtn = (ImageView) layoutSetting
					.findViewById(R.id.activity_news_content_save);
			layoutBtnSave = (LinearLayout) layoutSetting
					.findViewById(R.id.layoutBtnSave);
			layoutBtnCopy = (LinearLayout) layoutSetting
					.findViewById(R.id.layoutBtnCopy);
			layoutBtnAuthor = (LinearLayout) layoutSetting
					.findViewById(R.id.layoutBtnAuthor);

			tvCollect = (TextView) layoutSetting.findViewById(R.id.tvCollect);

			// 初始化 字体选择按钮
			if (UserSettingHelper.getFont(this) == 2) {
				sizeBigButton.setBackgroundResource(android.R.color.transparent);
				sizeNormalButton.setBackgroundResource(R.drawable.text_click);
				sizeSmallButton.setBackgroundResource(android.R.color.transparent);
				sizeBigButton.setTextColor(getResources().getColor(R.color.black));
				sizeNormalButton.setTextColor(getResources().getColor(R.color.white));
				sizeSmallButton.setTextColor(getResources().getColor(R.color.black));
			} else if (UserSettingHelper.getFont(this) == 3) {
				sizeBigButton.setBackgroundResource(R.drawable.text_click);
				sizeNormalButton.setBackgroundResource(android.R.color.transparent);
				sizeSmallButton.setBackgroundResource(android.R.color.transparent);
				sizeNormalButton.setTextColor(getResources().getColor(R.color.black));
				sizeBigButton.setTextColor(getResources().getColor(R.color.white));
				sizeSmallButton.setTextColor(getResources().getColor(R.color.black));
			} else if(UserSettingHelper.getFont(this) == 1){
				sizeBigButton.setBackgroundResource(android.R.color.transparent);
				sizeNormalButton.setBackgroundResource(android.R.color.transparent);
				sizeSmallButton.setBackgroundResource(R.drawable.text_click);
				sizeBigButton.setTextColor(getResources().getColor(R.color.black));
				sizeSmallButton.setTextColor(getResources().getColor(R.color.white));
				sizeNormalButton.setTextColor(getResources().getColor(R.color.black));
			}

			getWindowManager().getDefaultDisplay();

			popSetting = new PopupWindow(layoutSetting, ViewGroup.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Not focusable, so key events keep going to the activity; that is why onKeyDown
			// closes the popup on Back itself.
			popSetting.setFocusable(false);

			sizeBigButton.setOnClickListener(this);
			sizeNormalButton.setOnClickListener(this);
			sizeSmallButton.setOnClickListener(this);
			layoutBtnSave.setOnClickListener(this);
			layoutBtnCopy.setOnClickListener(this);
			layoutBtnAuthor.setOnClickListener(this);
		}
	}

	private void changeToBig(Button big, Button normal, Button samll) {
		// Stores level 3, moves the highlight to the big button and reapplies the size to the
		// current page; setWebViewTextSize maps 3 to LARGER.
		UserSettingHelper.setFont(this, 3);
		big.setBackgroundResource(R.drawable.text_click);
		normal.setBackgroundResource(android.R.color.transparent);
		samll.setBackgroundResource(android.R.color.transparent);

		normal.setTextColor(getResources().getColor(R.color.black));
		big.setTextColor(getResources().getColor(R.color.white));
		samll.setTextColor(getResources().getColor(R.color.black));

		setWebViewTextSize();

	}

	private void changeToNormal(Button big, Button normal, Button samll) {
		// Stores level 2, which setWebViewTextSize maps to NORMAL on the current page.
		UserSettingHelper.setFont(this, 2);
		big.setBackgroundResource(android.R.color.transparent);
		normal.setBackgroundResource(R.drawable.text_click);
		samll.setBackgroundResource(android.R.color.transparent);

		big.setTextColor(getResources().getColor(R.color.black));
		normal.setTextColor(getResources().getColor(R.color.white));
		samll.setTextColor(getResources().getColor(R.color.black));

		setWebViewTextSize();

	}

	private void changeToSmall(Button big, Button normal, Button samll) {
		// Stores level 1, which setWebViewTextSize maps to SMALLER on the current page.
		UserSettingHelper.setFont(this, 1);
		big.setBackgroundResource(android.R.color.transparent);
		normal.setBackgroundResource(android.R.color.transparent);
		samll.setBackgroundResource(R.drawable.text_click);

		big.setTextColor(getResources().getColor(R.color.black));
		samll.setTextColor(getResources().getColor(R.color.white));
		normal.setTextColor(getResources().getColor(R.color.black));

		setWebViewTextSize();

	}

	/**
	 * 获取当前Activity的result
	 */

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// The bottom bar is hidden when the comment screen opens, so every return shows it again.
		if (sendcommentView != null) {
			sendcommentView.setVisibility(View.VISIBLE);
		}
		// 登录请求回调
		if (requestCode == User.REQUEST_CODE_LOGIN && resultCode == 2000) {
			loginFromNewsContent = 1;
			initState(currentIndex);
		} else if (requestCode == FROMCONTENT && resultCode == 100) {// 回复评论
			ReturnCommentDTO dto = (ReturnCommentDTO) data
					.getSerializableExtra("currentReturnCommentDTO");
			if (dto != null) {
				addMainComment(currentIndex, dto);
			}
			sendcommentView.setVisibility(View.VISIBLE);
		} else if (requestCode == FROMCOMMENT
				&& resultCode == 200) {// 直接评论
			String content = data.getStringExtra("commentContent");
			if (menuComment != null) {
				if (!TextUtils.isEmpty(content)) {
					menuComment.setText((SmileyParser.getInstance()
							.replace(content)));
				} else {
					menuComment.setText("");
				}
				sendcommentView.setVisibility(View.VISIBLE);
			}
		} else if (requestCode == FROMREPLY) {// 回复评论时附带：回复评论人的名字
			if (resultCode == 100) {
				ReturnCommentDTO dto = (ReturnCommentDTO) data
						.getSerializableExtra("currentReturnCommentDTO");
				int groupPosition = data.getIntExtra("groupPositioin", -1);
				int childPostion = data.getIntExtra("childpostion", -1);
				addReplyComment(currentIndex, dto, groupPosition, childPostion);
			}
		} else if (requestCode == FROMCOMMENT) {// 直接评论时附带回复对象名

			if (resultCode == 100) {
				ReturnCommentDTO dto = (ReturnCommentDTO) data
						.getSerializableExtra("currentReturnCommentDTO");
				if (dto != null) {
					addMainComment(currentIndex, dto);
				}
				sendcommentView.setVisibility(View.VISIBLE);
			}
		} else if (requestCode == NEWSCOMMENTLISTACT) {
			@SuppressWarnings("unchecked")
			List<ReturnCommentDTO> newsInfoDTOs = (List<ReturnCommentDTO>) data
					.getSerializableExtra("commentlist");
			int count = data.getIntExtra("count", 0);
			if (newsInfoDTOs != null) {
				updataCommentListAndCommentCount(count, newsInfoDTOs);
			}
		}
	}

	/**
	 * 初始化状态
	 */

	private void initState(final int position) {
		// newsContentObj is refreshed from currentIndex, not from the position argument; position
		// is only used so late callbacks can be dropped if the user has swiped to another page.
		if (sourceNewsList != null && sourceNewsList.size() > currentIndex) {
			newsContentObj = sourceNewsList.get(currentIndex);
			initFavState();
		}
		// NewsCacheDb remembers which user and article pairs have already had their collect status
		// fetched, so GetCollectTask runs at most once per pair; both callbacks record the pair.
		if (ILoginService.getIntance().isUserLogin()) {
			boolean select = NewsCacheDb.getInstance().select(
					ContextDTO.getCurrentUserId(),
					newsContentObj.getNewsId());
			if (!select) {
				excuteTask(new GetCollectTask(this, newsContentObj,
						new IAddResult() {
							@Override
							public void success(Object object) {
								// The callback's object is only used when it is a ReturnNewsDTO,
								// checked by comparing class names.
								if (object.getClass().getName().equals(
										ReturnNewsDTO.class.getName())) {
									ReturnNewsDTO dto = (ReturnNewsDTO) object;
									// The result is only shown if the user is still on the page
									// that asked; otherwise it would overwrite another article's
									// button.
									if (currentIndex == position) {
										saveBtn.setSelected(dto
												.isCurrentUserFavStatus());
										tvCollect
												.setText(dto
														.isCurrentUserFavStatus() ? "取消收藏"
														: "收藏文章");
										NewsCacheDb
												.getInstance()
												.inserta(
														newsContentObj
																.getNewsId(),
														ContextDTO
																.getCurrentUserId());
									}
								}

							}
							@Override
							public void fail(Object object) {
								if (currentIndex == position) {
									saveBtn.setSelected(false);
									tvCollect.setText("收藏文章");
									NewsCacheDb
											.getInstance()
											.inserta(
													newsContentObj.getNewsId(),
													ContextDTO
															.getCurrentUserId());
								}
							}
						}));
			}

		}

	}

	private void initFavState() {
		// Only for logged-in users; InitFavoriteTask passes a Boolean, and the failure callback
		// leaves the button as it is.
		if (ILoginService.getIntance().isUserLogin()) {
			excuteTask(new InitFavoriteTask(this, newsContentObj,
					new IAddResult() {

						@Override
						public void success(Object object) {
							boolean b = (Boolean) object;
							if (b) {
								saveBtn.setSelected(true);
								tvCollect.setText("取消收藏");
							} else {
								saveBtn.setSelected(false);
								tvCollect.setText("收藏文章");
							}
						}

						@Override
						public void fail(Object object) {

						}
					}));
		}
	}

	/**
	 * 重新加载一篇文章的赞和踩
	 * 
	 * @param webView
	 */
	private void initPraiseState(final WebView webView) {
		try {
			// InitPraiseTask passes an Integer state that is stored in praiseAndStepState and
			// forwarded to the page's InitPraisesAndStepNew script. States 1 and 2 pass through
			// unchanged and any other value is sent as 0. The call runs on the UI thread because
			// WebView calls belong there.
			excuteTask(new InitPraiseTask(this, newsContentObj.getNewsId(),
					new IAddResult() {
						@Override
						public void success(final Object object) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									int b = (Integer) object;
									praiseAndStepState = b;
									if (b == 1) {
										webView.loadUrl("javascript:InitPraisesAndStepNew(1)");
									} else if (b == 2) {
										webView.loadUrl("javascript:InitPraisesAndStepNew(2)");
									} else {
										webView.loadUrl("javascript:InitPraisesAndStepNew(0)");
									}
								}
							});
						}

						@Override
						public void fail(Object object) {

						}
					}));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	DownloadListener webviewPicDownLoadListener = new DownloadListener() {

		@Override
		public void success(String srcUrl, String saveLocation) {
			// Success and failure both mark the share image as done, so the share dialog can close
			// even if the picture never arrives.
			loadImgStatus = 1;
			dissmissShareDialog(shareDialog);
		}

		@Override
		public void setDownloadedSize(float t) {
		}

		@Override
		public void setDownAllSize(float fileSize) {
		}

		@Override
		public void failed(String srcUrl, Exception exceptionMsg) {
			loadImgStatus = 1;
			dissmissShareDialog(shareDialog);
		}
	};

	public void dissmissShareDialog(ProgressDialog dialog) {
		if (!TextUtils.isEmpty(shareImageUrl)
				&& shareImageUrl.startsWith("http://")) {
			if ((loadImgStatus == 1 && loadShortUrlStatus == 1)) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					loadImgStatus = 0;
					loadShortUrlStatus = 0;
				}
			}
		} else {
			if (loadShortUrlStatus == 1) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					loadImgStatus = 0;
					loadShortUrlStatus = 0;
				}
			}
		}
	}

	private int loadImgStatus = 0;
	private int loadShortUrlStatus = 0;
	protected String shareUrl;
	private IshareView shareView;
	/**
	 * Set true after the first successful share setup, so queryNewsRunnable runs only on the first
	 * share tap.
	 */
	private boolean setShare;
	protected ProgressDialog shareDialog;
	private SharedPreferences sp;
	Runnable queryNewsRunnable = new Runnable() {

		@Override
		public void run() {
			// Marked ready at the start; dissmissShareDialog at the end reads this flag.
			loadShortUrlStatus = 1;

			String title = newsContentObj.getTitle();
			if (TextUtils.isEmpty(title)) {
				title = NewsContentActivity.this
						.getString(R.string.platform);
			} else {
				// The title is cut to its first 30 characters and the content to 140, and an empty
				// title falls back to the platform name string.
				if (title.length() > 30) {
					title = title.substring(0, 30);
				}
			}
			String content = newsContentObj.getContent();
			if (!TextUtils.isEmpty(content)) {
				if (content.length() > 140) {
					content = content.substring(0, 140);
				}
			} else {
				content = "";
			}

			String message;
			if (!TextUtils.isEmpty(shareMessage)) {
				message = shareMessage;
			} else {
				message = title;
			}

			String imgUrl = null;
			if (!TextUtils.isEmpty(shareImageUrl)) {
				imgUrl = shareImageUrl;
				// A literal "null" string, in any case, counts as no image.
				if (imgUrl != null && imgUrl.toLowerCase().equals("null")) {
					imgUrl = "";
				}
			}
			String actionName = NewsContentActivity.this
					.getString(R.string.platform);
			String webUrl;
			// The article's short URL is used only when the DTO's result flag is set and a short
			// URL exists; otherwise shareUrl, read from the article in onClick, is used.
			if (newsContentObj.isResult()
					&& !TextUtils.isEmpty(newsContentObj
							.getShortUrl())) {
				webUrl = newsContentObj.getShortUrl();
			} else{
				webUrl = shareUrl;
			}
            HashMap<Integer, String> shareContentMap = ShareReflection.executeGetShareContentForNews(webUrl+"&source=share", title, content, message,
                    actionName);
			// With no image from the HTML, the list item's photo at currentIndex is tried next.
			if (TextUtils.isEmpty(imgUrl) && sourceNewsList != null
					&& !sourceNewsList.isEmpty()) {
				ReturnNewsDTO dto = sourceNewsList.get(currentIndex);
				imgUrl = dto.getNewsPhoto();
			}
			if ((TextUtils.isEmpty(imgUrl) || "null".equals(imgUrl)
					|| imgUrl.startsWith("http://") == false)) {
				imgUrl = NewsContentActivity.this.getSharedPreferences(
						"shareappicon", Activity.MODE_PRIVATE)
						.getString("shareappicon", "");
			}
			if (imgUrl != null && imgUrl.toLowerCase().equals("null")) {
				imgUrl = "";
			}

            // The same URL, with "&source=share" appended, goes into both the content map and the
            // share view; the trailing 3, 3 arguments are passed unchanged to the share component.
            ShareReflection.executeSetShareContentMap(shareView, webUrl+"&source=share", title, shareContentMap, imgUrl, message, actionName, 3, 3);
			dissmissShareDialog(shareDialog);
		}
	};

	/**
	 * 初始化底部的menu
	 */

	public void initMenu() {
		// Runs for every page shown by showNewsContent, so listeners and views are looked up again
		// each time.
		sendcommentView = (LinearLayout) findViewById(R.id.sendcommentView);
		sendcommentView.setVisibility(View.VISIBLE);
		menuComment = (EditText) findViewById(R.id.activity_news_content_menu_comment);
		shareButton = (ImageButton) findViewById(R.id.activity_news_content_menu_publish);
		menuSetting = (ImageButton) findViewById(R.id.activity_news_content_menu_setting);

		// Must follow the shareButton lookup above, because initShareView sets or hides that
		// button.
		initShareView();
		menuComment.setOnClickListener(this);
		// A touch-down on the comment box closes the settings popup; returning false lets the
		// click still reach onClick.
		menuComment.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (popSetting != null && popSetting.isShowing()) {
						popSetting.dismiss();
						menuSetting.setSelected(false);
					}
				}

				return false;
			}
		});

		// 设置复制无效这一块
		menuComment.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				return true;
			}

		});

		shareButton.setOnClickListener(this);
		menuSetting.setOnClickListener(this);

		// The bar is made clickable only after an article has loaded; see loadResultDeal.
		sendcommentView.setClickable(false);
		initFontSetting();

	}

	/**
	 * 点击outSide时，显示menu
	 */

	private void showMenu() {
		// Restores the normal reading state: bottom bar visible, share panel and settings popup
		// closed. hideShareLayout calls back here only after the panel is already GONE, so the two
		// do not loop.
		if (sendcommentView != null) {
			sendcommentView.setVisibility(View.VISIBLE);
		}

		if (shareView != null && ((RelativeLayout) shareView).getVisibility() == 0) {
			hideShareLayout();
		}

		if (popSetting != null) {
			if (popSetting.isShowing()) {
				popSetting.dismiss();
			}
		}
	}

	/**
	 * 设置当前Activity的按键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {

		switch (keyCode) {
		// The Menu key is handled in dispatchKeyEvent; it is consumed here so the default menu
		// does not open.
		case KeyEvent.KEYCODE_MENU:

			return true;
		// Back closes the settings popup first, then the share panel, and only then leaves the
		// screen through cancelWindows with RESULT_OK.
		case KeyEvent.KEYCODE_BACK:
			if (popSetting != null) {
				if (popSetting.isShowing()) {
					popSetting.dismiss();
					menuSetting.setSelected(false);
					return true;
				}
			}
			if (shareView != null
					&& ((RelativeLayout) shareView).getVisibility() == 0) {
				hideShareLayout();
				return true;
			}

			setResult(Activity.RESULT_OK);
			cancelWindows();
			break;
		case KeyEvent.KEYCODE_HOME:

			break;
		}
		return super.onKeyDown(keyCode, msg);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		switch (keyCode) {
		// Volume keys return false without calling super, so neither the activity nor its views
		// receive them.
		case KeyEvent.KEYCODE_VOLUME_UP:
			return false;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			return false;
		case KeyEvent.KEYCODE_MENU:
			// On key-up, Menu toggles the reading chrome: when the bottom bar is hidden it is
			// restored; otherwise the popup and share panel close and the bar is hidden.
			if (event.getAction() == KeyEvent.ACTION_UP) {
				if (sendcommentView != null && !sendcommentView.isShown()) {
					showMenu();
				} else {
					if (popSetting != null) {
						if (popSetting.isShowing()) {
							popSetting.dismiss();
						}
					}
					if (shareView != null  && ((RelativeLayout) shareView).getVisibility() == 0) {
						hideShareLayout();
					}
					if (sendcommentView != null) {
						sendcommentView.setVisibility(View.GONE);
					}
				}
			}
			return false;
		default:
			return super.dispatchKeyEvent(event);
		}

	}

	/**
	 * 启动Activity
	 * 
	 * @param context
	 *            Activity 或 BaseFragment
	 * @param allNews
	 *            文章列表
	 * @param position
	 *            当前文章下标
	 * @param columnName
	 *            栏目名称
	 * @param fromWhere
	 *            来自哪里的栏目
	 * @param requestCode
	 *            为空时不需要返回结果
	 */
	public static void startNewsContentActivity(Object context,
			List<ReturnNewsDTO> allNews, int position, String columnName,
			String fromWhere, Integer requestCode) {
		startNewsContentActivity(context, allNews, position, columnName, fromWhere, requestCode, true);
	}

	/**
	 * Marks isLoaded and packs the list, index, column, source and request code. An Activity
	 * context starts the screen directly and a BaseFragment starts it through the fragment; a null
	 * requestCode uses startActivity, any other value startActivityForResult. The list must be
	 * Serializable at run time because of the cast. clearTop is not read.
	 */
	public static void startNewsContentActivity(Object context,
												List<ReturnNewsDTO> allNews, int position, String columnName,
												String fromWhere, Integer requestCode, boolean clearTop) {
		isLoaded = true;
		Intent intent = new Intent();
		intent.putExtra(ALLNEWS, (Serializable) allNews);
		intent.putExtra(POSTION, position);
		intent.putExtra(COLUMNNAME, columnName);
		intent.putExtra(FROMWHERE, fromWhere);
		intent.putExtra("requestCode", requestCode);

		if (context instanceof Context) {
			intent.setClass((Activity) context, NewsContentActivity.class);
			if (requestCode == null) {
				((Activity) context).startActivity(intent);
			} else {
				((Activity) context).startActivityForResult(intent, requestCode);
			}

		} else if (context instanceof BaseFragment) {
			intent.setClass(((BaseFragment) context).getActivity(),
					NewsContentActivity.class);
			if (requestCode == null) {
				((BaseFragment) context).startActivity(intent);
			} else {
				((BaseFragment) context).startActivityForResult(intent,
						requestCode);
			}
		}
	}

	/**
	 * 自定义intent
	 */
	public static void startNewsContentActivitywithClass(Object context,
			List<ReturnNewsDTO> allNews, int position, String columnName,
			String fromWhere, Integer requestCode, Class cls) {
		startNewsContentActivitywithClass(context, allNews, position, columnName, fromWhere, requestCode, cls, true);
	}
	/**
	 * 自定义intent
	 */
	public static void startNewsContentActivitywithClass(Object context,
														 List<ReturnNewsDTO> allNews, int position, String columnName,
														 String fromWhere, Integer requestCode, Class cls, boolean clearTop) {
		// Same as startNewsContentActivity, but the target class is chosen by the caller and a
		// theme index extra is added. The Intent also names the class as its action, within this
		// app's package; on the fragment path no explicit class is set, so those two fields pick
		// the target.
		isLoaded = true;
		Intent intent = new Intent(cls.getName());
		intent.setPackage(AppSystem.getInstance().getContext().getPackageName());
		intent.putExtra(ALLNEWS, (Serializable) allNews);
		intent.putExtra(POSTION, position);
		intent.putExtra(COLUMNNAME, columnName);
		intent.putExtra(FROMWHERE, fromWhere);
		intent.putExtra("requestCode", requestCode);
		intent.putExtra("theme",
				CommonUtils.getThemeIndex(AppSystem.getInstance().getContext()));
		if (context instanceof Context) {
			intent.setClass((Activity) context, cls);
			if (requestCode == null) {
				((Activity) context).startActivity(intent);
			} else {
				((Activity) context).startActivityForResult(intent, requestCode);
			}

		} else if (context instanceof BaseFragment) {
			if (requestCode == null) {
				((BaseFragment) context).startActivity(intent);
			} else {
				((BaseFragment) context).startActivityForResult(intent,
						requestCode);
			}
		}
	}

	@Override
	protected void onResume() {
		// Registers a handler for pushed news that is cleared in onPause, so push dialogs appear
		// only while this screen is in front. The callback may arrive off the UI thread, so the
		// dialog work is posted with runOnUiThread.
		super.onResume();
		((NewsApplication) getApplication())
				.setNewsDialogImpl(new ToastNewsDialogImpl() {

					@Override
					public void receivedNews(
							final AppMessage newNews) {
						runOnUiThread( new Runnable() {
							@Override
							public void run() {
								// One NewsPushDialog is kept and reused. Its listeners are
								// attached again for each push, and a push that arrives while it
								// is open only replaces the message.
								if (newsdialog == null) {
									newsdialog = new NewsPushDialog(
											NewsContentActivity.this, newNews.getTitle(),
											true);
								}

								newsdialog
										.setLeftButtonOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												newsdialog.dismiss();
											}
										});

								newsdialog
										.setRightButtonOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												// Pauses media in the current page before opening
												// the pushed article.
												stopVoice();
												newsdialog.dismiss();
												((NewsApplication) getApplication())
														.immediatelyView(
																NewsContentActivity.this,
																newNews);
											}
										});

								if (newsdialog.isShowing()) {
									newsdialog.setMessage(newNews.getTitle());
								} else {
									newsdialog.setMessage(
											newNews.getTitle());
									newsdialog.show();
								}
							}
						});
					}
				});
		isPaused = false;
		DataCollectManager.collectDataEntrancePager("0x0005");
		System.out.println("----newscontentactivity onresume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses audio or video in the current page through its Pause() script when the screen
		// leaves the foreground.
		stopVoice();
		((NewsApplication) getApplication()).setNewsDialogImpl(null);
		DataCollectManager.collectDataExitPager("0x0005");
	}

	@Override
	protected void onRestart() {
		// The settings popup is closed on return to the screen.
		if (popSetting != null && popSetting.isShowing()) {
			popSetting.dismiss();
		}
		super.onRestart();
	}

	@Override
	protected void onStop() {
		// popSetting is null until the first page calls initMenu, so the call is wrapped in try.
		try {
			popSetting.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onStop();
	}

	/**
	 * 显示分享
	 */
	private void showShareLayout() {
		// The component's cancel button routes to hideShareLayout, so the panel slides out and the
		// bottom bar comes back.
		cancleButton cancleButton = new cancleButton() {
			@Override
			public void click() {
				hideShareLayout();
			}
		};
		ShareReflection.executeSetGridViewAndSetCancleButton(shareView, cancleButton);
		// Toggles the share panel. When it is hidden, the bottom bar and settings popup are closed
		// and the panel slides up over 500 ms from its own height; for a 300 px panel it starts
		// 300 px lower and ends in place.
		if (((RelativeLayout) shareView).getVisibility() == View.INVISIBLE
				|| ((RelativeLayout) shareView).getVisibility() == View.GONE) {
			if (sendcommentView.isShown()) {
				sendcommentView.setVisibility(View.GONE);
			}
			if (popSetting != null && popSetting.isShowing()) {
				popSetting.dismiss();
			}
			((RelativeLayout) shareView).setVisibility(View.VISIBLE);
			TranslateAnimation translateAnimation = new TranslateAnimation(0, 0,
					((RelativeLayout) shareView).getHeight(), 0);
			translateAnimation.setDuration(500);
			((RelativeLayout) shareView).startAnimation(translateAnimation);
		} else {
			((RelativeLayout) shareView).setVisibility(View.GONE);
		}
	}

	/**
	 * 隐藏分享
	 */

	private void hideShareLayout() {
		// Does nothing unless the panel is visible. It is set GONE first and then animated down by
		// its height, and showMenu restores the bottom bar.
		if (((RelativeLayout) shareView).getVisibility() == View.VISIBLE) {
			((RelativeLayout) shareView).setVisibility(View.GONE);
			TranslateAnimation translateAnimation = new TranslateAnimation(0, 0,
					0, ((RelativeLayout) shareView).getHeight());
			translateAnimation.setDuration(500);
			((RelativeLayout) shareView).startAnimation(translateAnimation);
			showMenu();
		}
	}

	/**
	 * 显示新闻详情
	 */

	private void showNewsContent(final View currentPageView,
			final ReturnNewsDTO returnNewsDTO, final int position,
			final boolean shouldLoad) {
		// Each child view is found once and cached as a tag on the page view under its own
		// resource id; initWebview, loadResultDeal and setCurrentPagerData read these tags
		// directly, so this method must run first for a page.
		if (currentPageView != null) {
			WebView mWebView = (WebView) currentPageView.getTag(webviewTag);
			if (mWebView == null) {
				mWebView = (WebView) currentPageView.findViewById(webviewTag);
				currentPageView.setTag(webviewTag, mWebView);
			}
			// The WebView stays hidden until loadResultDeal has content for it.
			mWebView.setVisibility(View.GONE);

			RelativeLayout news_content_content = (RelativeLayout) currentPageView
					.getTag(newsContent_contentTag);
			if (news_content_content == null) {
				news_content_content = (RelativeLayout) currentPageView
						.findViewById(newsContent_contentTag);
				currentPageView.setTag(newsContent_contentTag,
						news_content_content);
			}

			LinearLayout news_load_ll = (LinearLayout) currentPageView
					.getTag(webviewLoadTag);
			if (news_load_ll == null) {
				news_load_ll = (LinearLayout) currentPageView
						.findViewById(webviewLoadTag);
				currentPageView.setTag(webviewLoadTag, news_load_ll);
			}

			LinearLayout news_load_faild = (LinearLayout) currentPageView
					.getTag(webviewLoadFailTag);
			if (news_load_faild == null) {
				news_load_faild = (LinearLayout) currentPageView
						.findViewById(webviewLoadFailTag);
				currentPageView.setTag(webviewLoadFailTag, news_load_faild);
			}

			View toComment = (View) currentPageView.getTag(toAllCommentTag);
			if (toComment == null) {
				toComment = currentPageView.findViewById(toAllCommentTag);
				currentPageView.setTag(toAllCommentTag, toComment);
			}
			LinearLayout refreshallcomment_ll = (LinearLayout) currentPageView
					.getTag(refreshCommentTag);
			if (refreshallcomment_ll == null) {
				refreshallcomment_ll = (LinearLayout) currentPageView
						.findViewById(refreshCommentTag);
				currentPageView.setTag(refreshCommentTag,
						refreshallcomment_ll);
			}

			RelativeLayout adview = (RelativeLayout) currentPageView
					.getTag(advertismentTag);
			// The ad container is created through the ad reflection helper the first time, added
			// to the page's adsview and cached. When none can be created, a detached
			// RelativeLayout is used so the visibility call below still has a view.
			if (adview == null) {
				adview = AdvertisementReflection.newInstanceAdsViewForIndieApp(adview, mContext);
				if (adview != null) {
					((LinearLayout) currentPageView.findViewById(R.id.adsview)).addView(adview);
					currentPageView.setTag(advertismentTag, adview);
					adview.setVisibility(View.GONE);
				}
			}
			if (adview == null) {
				adview = new RelativeLayout(NewsContentActivity.this);
			}
			news_load_faild.setVisibility(View.GONE);
			toComment.setVisibility(View.GONE);
			refreshallcomment_ll.setVisibility(View.GONE);
			adview.setVisibility(View.GONE);

			// 官方举报
			final TextView report = (TextView) currentPageView
					.findViewById(R.id.report);
			// The report button's plain tag holds the page position, and its R.id.report tag
			// points to itself; onClick uses that second tag to recognise a report click and the
			// first to pick the article.
			report.setOnClickListener(this);
			report.setTag(position);
			report.setTag(R.id.report, report);

			// The WebView must be set up before initMenu, since initMenu reads nothing from the
			// page and only rebinds the shared bottom bar.
			initWebview(currentPageView, position, returnNewsDTO, shouldLoad);
			initMenu();

		}
	}

	/**
	 * 初始化webview
	 * 
	 * @param currentPageView
	 * @param position
	 */
	private void initWebview(final View currentPageView, final int position,
			final ReturnNewsDTO newsDTO, boolean shouldLoad) {
		// Clears the full-screen loading view. The page's failure view keeps the position as its
		// tag, and a tap on it calls showNewsContent again with shouldLoad true to retry the page.
		loading_finish(loadingview);
		((View) currentPageView.getTag(webviewLoadFailTag))
				.setTag(position);

		((View) currentPageView.getTag(webviewLoadFailTag))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showNewsContent(currentPageView, newsDTO,
								(Integer) v.getTag(), true);
					}
				});

		ImageView news_content_loading_image = (ImageView) currentPageView
				.findViewById(R.id.news_content_loading_image);
		news_content_loading_image.startAnimation(loadAnimation);

		// The in-page loading view is shown only when a load is requested; onProgressChanged and
		// loadResultDeal hide it again.
		if (shouldLoad)
			((View) currentPageView.getTag(webviewLoadTag))
				.setVisibility(View.VISIBLE);

		final WebView mWebView = (WebView) currentPageView
				.getTag(webviewTag);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setBackgroundColor(Color.parseColor("#ffffff")); // 背景颜色
		// The WebView's webviewTag holds the page position, which the chrome and view clients read
		// to find this page in the adapter.
		mWebView.setTag(webviewTag, position);

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAllowFileAccess(true);
		/*
		 * 访问离线缓存
		 */
		webSettings.setAppCacheEnabled(true);
		/*
		 * 访问缓存
		 */
		int status = newsDTO.getStatus();
		// Status 4 is set once an article has been read (see loadResultDeal), and such pages load
		// from cache first. Status 1 uses the default cache policy, and any other value also loads
		// from cache first.
		if (status == 4) {
			/*
			 * 优先从本地加载
			 */

			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		} else if(status == 1){
			/*
			 * 优先从网络加载
			 */
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {

			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}

		// 设置字体大小
		if (isFirstInitWebview) {
			// Later pages get their size from setCurrentPagerData.
			setWebViewTextSize();

			isFirstInitWebview = false;
		}
		webSettings.setJavaScriptEnabled(true);

		// The chrome client moves full-screen video from nonVideoLayout into the activity-wide
		// videoLayout.
		final View noView = currentPageView.findViewById(R.id.nonVideoLayout);
		final ViewGroup videoLayout = (ViewGroup) findViewById(R.id.videoLayout);
		View loading = getLayoutInflater().inflate(R.layout.view_loading_video,
				null);

		videoEnabledWebChromeClient = new VideoEnabledWebChromeClient(noView,
				videoLayout, loading, (VideoEnabledWebView) mWebView) {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				try {
					// As soon as any progress is reported, the loading view of the page found by
					// position is hidden; exceptions from a page that no longer exists are caught
					// and printed.
					if (newProgress >= 1) {

						Integer position = (Integer) view
								.getTag(webviewTag);
						View currentview = viewpagerAdapter
								.getView(position);
						if (currentview != null) {
							((View) currentview
									.getTag(webviewLoadTag))
									.setVisibility(View.GONE);
						}

					}
					super.onProgressChanged(view, newProgress);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@SuppressLint("NewApi")
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				// 含“操作异常”的 alert 直接确认，不弹框
				if (null != message && message.contains("操作异常")) {
					result.confirm();
					return true;
				}
				return super.onJsAlert(view, url, message, result);
			}
		};

		videoEnabledWebChromeClient
				.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
					@Override
					@SuppressLint("NewApi")
					@TargetApi(Build.VERSION_CODES.HONEYCOMB)
					public void toggledFullscreen(boolean fullscreen) {
						// Entering full screen unlocks orientation, hides the article layout,
						// paints the video area black, extends the window over the status bar,
						// keeps the screen on and dims system bars from API 14. Leaving reverses
						// each step and locks portrait again.
						if (fullscreen) {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
							noView.setVisibility(View.GONE);
							videoLayout
									.setBackgroundResource(R.color.black);
							WindowManager.LayoutParams attrs = getWindow()
									.getAttributes();
							attrs.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
							attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
							getWindow().setAttributes(attrs);
							if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
								getWindow()
										.getDecorView()
										.setSystemUiVisibility(
												View.SYSTEM_UI_FLAG_LOW_PROFILE);
							}
						} else {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							noView.setVisibility(View.VISIBLE);
							videoLayout
									.setBackgroundResource(R.color.white);
							WindowManager.LayoutParams attrs = getWindow()
									.getAttributes();
							attrs.flags &= ~WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
							attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
							getWindow().setAttributes(attrs);
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
								getWindow().getDecorView()
										.setSystemUiVisibility(
												View.SYSTEM_UI_FLAG_VISIBLE);
							}
						}

					}
				});
		mWebView.setWebChromeClient(videoEnabledWebChromeClient);

		WebViewClient webViewClient = new WebViewClient() {
			// A new client is created for every initWebview call, so repeatLoad makes only the
			// first onPageFinished of that load show the ad and block long presses.
			boolean repeatLoad = false;
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Every branch returns true, so the WebView never follows a link itself. Portal
				// mobile URLs open in the normal web component, or a toast appears when that
				// component is missing; tel: links are dropped; any other link is logged for the
				// current article and opened in the internal browser screen.
				view.getSettings().setJavaScriptEnabled(true);
				if (url.contains("btp.portal.example/Mobile/")) {
					if (NormalWebComponentReflection.hasNormalWeb() == false) {
						BaseToastV.getInstance(AppSystem.getInstance().getContext()).showToastShort("没有集成相关组件");
						return true;
					} else {
						CusTomTable cusTomTable = new CusTomTable();
						cusTomTable.setHrefUrl(url);
						cusTomTable.setRelationId("");
						cusTomTable.setName("");
						NormalWebComponentReflection.executeStartHtmlActivity(NewsContentActivity.this,
								cusTomTable);
						return true;
					}
				} else if (url.contains("linkmall=1")) {
					// Mall links get the article type, the current user id (empty when logged
					// out), a fixed source type and the app id appended before opening in the web
					// component.
					CusTomTable cusTomTable = new CusTomTable();
					if (ILoginService.getIntance().isUserLogin()) {
						url += "&type=tuwen&user="
								+ ContextDTO.getUserId() + "&SrcType=35&SrcTagId="+AppSystem.getInstance().getAppId();

					} else {
						url += "&type=tuwen&user=" + "&SrcType=35&SrcTagId="+ AppSystem.getInstance().getAppId();
					}
					cusTomTable.setHrefUrl(url);
					cusTomTable.setName("");
					NormalWebComponentReflection.executeStartHtmlActivity(NewsContentActivity.this,
							cusTomTable);
					return true;
				} else if (url.toLowerCase().startsWith("tel:")) {
					// tel: 链接不处理
				} else {
					DataCollectManager
						.collectData(
								"0x0005",
								"0x0021",
								sourceNewsList.get(currentIndex)
										.getNewsId());

					CusTomTable cusTomTable = new CusTomTable();
					cusTomTable.setHrefUrl(url);
					cusTomTable.setName(columnName);
					InternalChromeClient.startHtmlActivity(NewsContentActivity.this, cusTomTable);
					return true;
				}

				return true;
			}

			@Override
			public void onPageFinished(final WebView view, String url) {
				view.getSettings().setJavaScriptEnabled(true);
				super.onPageFinished(view, url);

				// The page view's WebView tag holds the fetched HTML. The ad is shown only for a
				// non-empty article whose HTML is not the parsed "文章已删除" document.
				if(!repeatLoad) {
					repeatLoad = true;
					Integer position = (Integer) view.getTag(webviewTag);
					View currentview = viewpagerAdapter.getView(position);
					if (currentview != null) {
						String content = (String) ((WebView) currentview.getTag(webviewTag)).getTag();
						if (content == null || content.equals("")
								|| content.equalsIgnoreCase("<html>\n <head></head>\n <body>\n  文章已删除 \n </body>\n</html>")) {
						} else {
							showAdvertise(currentview, position);
						}
					}
					view.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View arg0) {
							return true;
						}

					});
				}
			}

			// A load error hides the loading view and shows the failure view, whose click retries
			// the page (see the start of initWebview).
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				((View) currentPageView
						.getTag(webviewLoadTag))
						.setVisibility(View.GONE);
				((View) currentPageView
						.getTag(webviewLoadFailTag))
						.setVisibility(View.VISIBLE);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// SSL errors cancel the load rather than continuing.
				handler.cancel();
			}
		};

		// Page scripts reach these objects by the names given here: imagelistenerv1, playVideo,
		// tag, tw, Init, phone and contact. Renaming one breaks the matching calls in the article
		// HTML.
		mWebView.addJavascriptInterface(
				new JavascriptInterface(NewsContentActivity.this),
				"imagelistenerv1");
		mWebView.addJavascriptInterface(new JavascriptInterfaceVideo(), "playVideo");

		mWebView.addJavascriptInterface(new JavascriptInterfaceTag(),
				"tag");

		mWebView.addJavascriptInterface(
				new JavascriptInterfacePraisesAndStep(), "tw");

		mWebView.addJavascriptInterface(new JavacriptInterfaceInitpraise(),
				"Init");
		mWebView.addJavascriptInterface(new JavacriptInterfacePhone(),
				"phone");
		mWebView.addJavascriptInterface(
				new JavacriptInterfaceContact(), "contact");

		mWebView.setWebViewClient(webViewClient);

		// The client and bridges must be attached before the content fetch starts, because
		// loadResultDeal loads the HTML into this WebView.
		getWebviewContent(position, newsDTO, mWebView);
	}

	/**
	 * 请求网络
	 * @param position
	 * @param newsDTO
	 * @param webView
	 */
	private void getWebviewContent(final int position,
			final ReturnNewsDTO newsDTO, final WebView webView) {
		// Success stores the HTML in htmlContent, hands it to loadResultDeal and then marks the
		// WebView with webviewLoadFailTag 1, which setCurrentPagerData reads as "content fetched".
		// Failure passes null, which shows the retry view.
		GetWebviewContentTask webviewContentTask = new GetWebviewContentTask(this, newsDTO,
				fromWhere, new IAddResult() {

					@Override
					public void success(Object object) {
						if (isLoaded) {
							isLoaded = false;
						}
						htmlContent = (String) object;
						loadResultDeal(position, newsDTO, htmlContent);
						webView.setTag(webviewLoadFailTag, 1);
					}

					@Override
					public void fail(Object object) {
						loadResultDeal(position, newsDTO, null);
					}
				});
		// Any task still pending for this WebView is removed before the new one is stored and
		// queued, so a retry or a re-bound page does not load twice.
		GetWebviewContentTask task = (GetWebviewContentTask) webView
				.getTag(advertismentTag);
		if (task != null) {
			excutor.removeTask(task);
		}
		webView.setTag(advertismentTag, webviewContentTask);
		excutor.executeTaskIfNotExist(webviewContentTask);
	}

	private void loadResultDeal(int position, ReturnNewsDTO newsDTO,
			String html) {
		// The page may already be destroyed; then there is no view and nothing is updated.
		View view = viewpagerAdapter.getView(position);
		if(view != null) {
            WebView webView = ((WebView) view.getTag(webviewTag));
            webView.setVisibility(View.VISIBLE);
            View news_content_content = (View) view.getTag(newsContent_contentTag);
            View news_load_faild = (View) view.getTag(webviewLoadFailTag);
            View news_load_ll = (View) view.getTag(webviewLoadTag);

            // No HTML hides the article body and the bottom bar and shows the failure view.
            if (html == null || "".equals(html)) {
                news_content_content.setVisibility(View.GONE);
                news_load_faild.setVisibility(View.VISIBLE);
                sendcommentView.setVisibility(View.GONE);
                news_load_ll.setVisibility(View.GONE);
            } else {
                // The fetched HTML is parsed with Jsoup and printed back so it can be compared
                // with the parsed "文章已删除" document, which the server sends for removed favourites.
                Document doc = Jsoup.parse(html);
                String allcontent = doc.toString();
                String url = newsDTO.getDetailUrl();

                // A deleted favourite on the visible page opens the deleted dialog, which ends the
                // screen; on a neighbouring page only the message is loaded into its WebView.
                if (fromWhere.equalsIgnoreCase("from_fav")
                        && (allcontent != null && allcontent
                        .equalsIgnoreCase("<html>\n <head></head>\n <body>\n  文章已删除 \n </body>\n</html>"))) {
                    if (currentIndex == position) {
                        // 显示已删除对话框
                        showDeletedDialog(newsDTO, position);
                    } else {
                        try {
                            webView.loadData(
                                    URLEncoder.encode("文章已删除","utf-8"),
                                    "text/html; charset=UTF-8", "utf-8");
                            news_content_content.setVisibility(View.VISIBLE);
                            news_load_ll.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    news_content_content.setVisibility(View.VISIBLE);

                    news_load_ll.setVisibility(View.GONE);
                    // The detail URL plus ReturnNewsDTO's extra arguments is the base for relative
                    // links, and the plain detail URL is the history entry.
                    webView.loadDataWithBaseURL(
                            url + ReturnNewsDTO.getNewsContentHtmlArgs(url),
                            html, "text/html", "utf-8", url);

                    getComments(newsDTO, position);

                    showRecommendRead(newsDTO, view);
                    sendcommentView.setVisibility(View.VISIBLE);
                    sendcommentView.setClickable(true);
                    // Only the visible page marks the article read, once: status becomes 4
                    // (cache-first in initWebview) and the praise database records it.
                    if (position == currentIndex
                            && newsDTO.getStatus() != 4) {
                        newsDTO.setStatus(4);
                        NewsPraiseStepDBHelper.getInstance()
                                .updateNewsHasRead(newsDTO.getNewsId());
                    }
                }

            }
            // The HTML, or null on failure, is kept as the WebView's plain tag; onPageFinished,
            // setCurrentPagerData and the share button read it back.
            webView.setTag(html);
        }
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Handles the comment list height request and the two "already done" toasts. what 1
			// means already praised and 2 already stepped; these are sent by
			// JavascriptInterfacePraisesAndStep.
			if (msg.what == SET_EXLV_HEIGHT) {
				ExpandableListView exlv = (ExpandableListView) msg.obj;
				Utils.setListViewHeightBasedOnChildren(exlv);
			} else if (msg.what == 1) {
				showToast("您已赞过");
			} else if (msg.what == 2) {
				showToast("您已踩过");
			}

		};
	};

	class ViewpagerListener implements ViewPager.OnPageChangeListener {

		public ViewpagerListener(
				NewsContentActivity newsContentActivity,
				List<ReturnNewsDTO> sourceNewsList2) {
		}

		// 事件状态发生变化的时候执行
		@Override
		public void onPageScrollStateChanged(int arg0) {

			// State 1 is ViewPager.SCROLL_STATE_DRAGGING; each new drag asks the adapter to clear
			// its recycled pages.
			if (arg0 == 1) {
				viewpagerAdapter.setClearRecycle();
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// Any scroll closes the share panel and settings popup and brings back the bottom bar.
			if (shareView != null
					&& ((RelativeLayout) shareView).isShown()) {
				((RelativeLayout) shareView).setVisibility(View.GONE);
			}

			if (sendcommentView != null && !sendcommentView.isShown()) {
				sendcommentView.setVisibility(View.VISIBLE);
			}

			if (popSetting != null) {
				if (popSetting.isShowing()) {
					popSetting.dismiss();
				}
			}

		}

		// 当前的Tab页面被选择时执行
		@Override
		public void onPageSelected(int arg0) {
			// The message id is the page index. Example: a fast swipe 2 to 3 to 4 within 500 ms
			// removes the pending message 3 when 4 is selected, so setCurrentPagerData runs only
			// for page 4.
			currentIndex = arg0;
			handlerPager.removeMessages(lastPagerId);
			handlerPager.sendEmptyMessageDelayed(arg0, SLEEP_TIME);
			lastPagerId = arg0;

		}
	}

	private Handler handlerPager = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.what carries the selected page index from onPageSelected.
			setCurrentPagerData(msg.what);
		}

	};

	/**
	 * 设置viewpager每页数据及状态
	 * 
	 * @param arg0
	 */
	private void setCurrentPagerData(int arg0) {
		// A page the adapter has not yet loaded is loaded now through loadPart.
		tmpViews = viewpagerAdapter.getTmpViews();
		if (!viewpagerAdapter.getLoadMap(arg0) && tmpViews.get(arg0) != null) {
			loadPart(arg0, tmpViews.get(arg0));
		}

		// The author ids are cleared and the author row hidden until the settings button fetches
		// the author for this article.
		orgId = "";
		userId = "";
		if (layoutBtnAuthor != null) {
			layoutBtnAuthor.setVisibility(View.GONE);
		}
		isLoaded = true;

		newsContentObj = sourceNewsList.get(currentIndex);
		if (menuComment != null) {
			menuComment.setText("");
		}

		// For the visible page whose content fetch has succeeded (loadFinis 1), an empty stored
		// HTML triggers a fresh showNewsContent. Otherwise its favourite state is refreshed and
		// the article is marked read.
		Iterator<Map.Entry<Integer, View>> it = tmpViews.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Integer, View> entry = it
					.next();
			Integer key = entry.getKey();
			View value = entry.getValue();
			if (key == currentIndex && value != null) {
				WebView tempWebview = (WebView) value.getTag(webviewTag);
				Integer loadFinis = (Integer) tempWebview
						.getTag(webviewLoadFailTag);
				String content = (String) tempWebview.getTag();
				// 该位置的页面已加载
				if (loadFinis != null && loadFinis == 1) {
					if (content == null || content.equals("")) {
						showNewsContent(tmpViews.get(currentIndex),
								newsContentObj, currentIndex, true);
					} else {
						initState(currentIndex);
						newsContentObj.setStatus(4);
						NewsPraiseStepDBHelper.getInstance()
								.updateNewsHasRead(newsContentObj.getNewsId());
					}
				}

			}
		}

		// Media in the two neighbouring pages is paused through their Pause() scripts so only the
		// visible page keeps playing.
		View vw = tmpViews.get(currentIndex - 1);
		if (vw != null) {
			WebView webview = (WebView) (vw.getTag(webviewTag));
			if (webview != null) {
				webview.loadUrl("javascript:Pause()");
			}
		}

		View vw1 = tmpViews.get(currentIndex + 1);
		if (vw1 != null) {
			WebView webview = (WebView) (vw1.getTag(webviewTag));
			if (webview != null) {

				webview.loadUrl("javascript:Pause()");
			}
		}

		// The comment counter shows the list item's stored count until getComments returns a newer
		// one.
		ReturnNewsDTO returnNewsDTO = sourceNewsList.get(arg0);
		int count = returnNewsDTO.getCommentCount();
		commentCount.setText(String.valueOf(count));

		// The font may have been changed while another page was visible, so the size is applied
		// again to this page.
		setWebViewTextSize();
	}

	/**
	 * 已删除的展现
	 */
	private void showDeletedDialog(final ReturnNewsDTO newsDTO,
			final int position) {
		// A message-only dialog, without a progress bar, that closes itself after 1.5 s. Closing
		// it builds the result: STATE_DELETED 1 with the news id and position, removes the article
		// from the part list database and from sourceNewsList, then finishes the screen.
		progressDialog = new ProgressDialog(this, true);
		progressDialog.setProgressBarVisible(View.GONE);
		progressDialog.setProgressDialogLLPadding(40, 10, 55, 10);
		progressDialog.setMessage(getString(R.string.news_has_deleted));
		progressDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						Bundle bundle = new Bundle();
						bundle.putInt(STATE_DELETED, 1);
						Intent intent = new Intent();
						intent.putExtras(bundle);
						intent.putExtra("newsID", newsDTO.getNewsId());
						intent.putExtra("newsPosition", position);
						PartListDBHelper.getInstance().deleteNewsById(
								newsContentObj.getNewsId());
						if (sourceNewsList != null
								&& sourceNewsList.size() > currentIndex) {
							sourceNewsList.remove(currentIndex);
						}
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				});
		// The dialog is shown only if the top activity of the first running task is this class.
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTasks = activityManager
				.getRunningTasks(10);
		try {
			if (runningTasks
					.get(0).topActivity.getClassName()
					.equals("com.jh.news.news.activity.NewsContentActivity")) {
				progressDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		}, 1500);
		return;
	}

	/**
	 * 推荐阅读
	 * 
	 * @param returnNewsDTO
	 * @param currentPageView
	 */
	private void showRecommendRead(final ReturnNewsDTO returnNewsDTO,
			final View currentPageView) {
		// The recommendations are fetched into the DTO and the runnable fills the page. The list
		// and its container are cached as tags like the other page views.
		returnNewsDTO.queryRecommendRead(this, new Runnable() {

			@Override
			public void run() {
				if (currentPageView != null) {
					AtlasContentDto contentDto = returnNewsDTO.getContentDto();
					LinearLayout recommendread = (LinearLayout) currentPageView
							.getTag(R.id.recommendread);
					if (recommendread == null) {
						recommendread = (LinearLayout) currentPageView
								.findViewById(R.id.recommendread);
						currentPageView.setTag(R.id.recommendread, recommendread);
					}
					ListView recommendread_list = (ListView) currentPageView
							.getTag(R.id.recommendread_list);
					if (recommendread_list == null) {
						recommendread_list = (ListView) currentPageView
								.findViewById(R.id.recommendread_list);
						currentPageView.setTag(R.id.recommendread_list,
								recommendread_list);
					}
					// The list is shown only when the first data group has a non-empty news list;
					// otherwise both views are hidden.
					if (contentDto != null && contentDto.getData() != null
							&& !contentDto.getData().isEmpty()
							&& contentDto.getData().get(0) != null
							&& contentDto.getData().get(0).getNewsList() != null
							&& !contentDto.getData().get(0).getNewsList().isEmpty()) {
						recommendread.setVisibility(View.VISIBLE);
						recommendread_list.setVisibility(View.VISIBLE);
						recommendread_list.setAdapter(new RecommendReadAdapter(
								mContext,
								contentDto.getData().get(0).getNewsList()));
						// A fixed height lets the list show every row without scrolling inside the
						// page.
						setPullLvHeight(recommendread_list);
					} else {
						recommendread.setVisibility(View.GONE);
						recommendread_list.setVisibility(View.GONE);
					}
					if (contentDto != null) {
						// A tap passes through LimitReadManager. When reading is allowed, the
						// callback opens a new NewsContentActivity with just that article under
						// the column "推荐阅读" and request code 0.
						recommendread_list
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(AdapterView<?> arg0,
											View arg1, int arg2, long arg3) {
										ReturnNewsDTO newsDto = returnNewsDTO
												.getContentDto().getData().get(0)
												.getNewsList().get(arg2);
										LimitReadManager manager = new LimitReadManager(
												NewsContentActivity.this);
										NewsLimitReadCallbackImpl callback = new NewsLimitReadCallbackImpl(
												NewsContentActivity.this) {
											@Override
											public void gotoNewsContent(
													ReturnNewsDTO dto,
													PartDTO part, int position) {
												List<ReturnNewsDTO> list = new ArrayList<ReturnNewsDTO>();
												list.add(dto);
												startNewsContentActivity(
														NewsContentActivity.this,
														list, 0, "推荐阅读",
														FROM_HOME_LIST, 0,
														false);
											}
										};
										manager.setNewsLimitReadCallback(callback);
										manager.clickToRecommendContent(newsDto);
									}
								});
					}
				}
			}
		});
	}

	/**
	 * 按子项计算列表高度
	 */
	private void setPullLvHeight(ListView pull) {
		// Adds up the measured height of every row plus one divider between each pair. Example: 3
		// rows of 120 px with 2 px dividers give 360 + 2 × 2 = 364 px. It is only called when the
		// list has at least one item.
		int totalHeight = 0;
		ListAdapter adapter = pull.getAdapter();
		int len = adapter.getCount();
		for (int i = 0; i < len; i++) {
			View listItem = adapter.getView(i, null, pull);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = pull.getLayoutParams();
		params.height = pull.getDividerHeight() * (pull.getCount() - 1)
				+ totalHeight;
		pull.setLayoutParams(params);
	}

	/**
	 * 获取评论
	 */
	private void getComments(final ReturnNewsDTO returnNewsDTO,
			final int position) {
		// The refresh link shows "加载中..." and is disabled while up to 20 comments are requested.
		final View view = viewpagerAdapter.getView(position);
		final TextView refreshComment = (TextView) view
				.findViewById(R.id.refreshallcomment);
		refreshComment.setText("加载中...");
		refreshComment.setEnabled(false);
		returnNewsDTO.queryRefreshNewsCommentList(NewsContentActivity.this,
				20, new Runnable() {

					@Override
					public void run() {
						if (viewpagerAdapter != null && sourceNewsList != null
								&& view != null) {
							final LinearLayout refreshallcomment_ll = ((LinearLayout) view
									.findViewById(R.id.refreshallcomment_ll));
							refreshallcomment_ll.setVisibility(View.GONE);

							// A good result fills the page's comment list when currentIndex is
							// still within the adapter. Otherwise the refresh row becomes
							// clickable with "点击刷新评论", and a tap retries only when the network is
							// available.
							if (sourceNewsList != null
									&& returnNewsDTO
									.getReturnCommentsDTO().isResult()) {
								refreshallcomment_ll
										.setVisibility(View.GONE);
								if (newsContentViewPager != null
										&& viewpagerAdapter != null
										&& currentIndex < viewpagerAdapter.getCount())
								{
									initCommentData(position);

								}
							} else {
								refreshComment.setEnabled(true);
								refreshComment.setText("点击刷新评论");
								refreshallcomment_ll
										.setVisibility(View.VISIBLE);
								refreshallcomment_ll.requestFocus();
								refreshallcomment_ll
										.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												if (!NetworkUtils
														.isNetworkAvailable(NewsContentActivity.this)) {
													showToastShort("网络连接失败，请检查网络");
												} else {
													getComments(
															returnNewsDTO,
															position);
												}
											}
										});
							}
						}
					}
				});
	}

	/**
	 * 设置评论到网页上
	 */

	private void initCommentData(final int position) {
		// The comment section is shown only when the article has at least one comment; the bottom
		// counter changes only when the page is the visible one.
		View view = viewpagerAdapter.getView(position);
		if (view != null) {
			View commentLayout = view
					.findViewById(R.id.next_to_comment);
			ReturnNewsDTO newsContentObj = sourceNewsList.get(position);
			if (newsContentObj.getReturnCommentsDTO().getNewsInfoDTOs()
					.size() != 0) {
				commentLayout.setVisibility(View.VISIBLE);
				if (position == currentIndex) {
					int count = newsContentObj.getReturnCommentsDTO()
							.getCommentCount();
					commentCount.setText(String.valueOf(count));
				}
				CustomExListview actualListView = (CustomExListview) view
						.findViewById(R.id.elv_detail_news_comment);
				actualListView.setCacheColorHint(0);
				actualListView.setDivider(null);
				// Group clicks are consumed so the expanded comment groups cannot be collapsed.
				actualListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView arg0,
							View arg1, int arg2, long arg3) {
						return true;
					}
				});
				List<ReturnCommentDTO> commentlist = newsContentObj
						.getReturnCommentsDTO().getNewsInfoDTOs();
				actualListView
						.setAdapter(new CommentAndReplyListAdapter(
								NewsContentActivity.this, commentlist,
								sourceNewsList.get(position).getNewsId(),
								actualListView, 1));
				if (commentlist != null && !commentlist.isEmpty()) {
					for (int i = 0; i < commentlist.size(); i++) {

						// Every group is expanded so all replies appear under their main comment.
						actualListView.expandGroup(i);
					}
				}

				// The height is set through the handler, after the adapter and the expanded groups
				// have been applied.
				handler.sendMessage(handler.obtainMessage(SET_EXLV_HEIGHT,
						actualListView));
			} else {
				commentLayout.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * 初始化评论（posiion=currentIndex）
	 */
	public void initCommentDataElse(int position) {
		// Only shows the comment section of the given page.
		View view = viewpagerAdapter.getView(position);
		if (view != null) {
			view.findViewById(R.id.next_to_comment).setVisibility(View.VISIBLE);
		}
	}

	protected void setShareContentImgUrl(String shareStr) {
		if (shareStr != null) {
			Document doc_html = Jsoup.parse(shareStr);
			// The text of the elements with class "content" becomes the share message when it is
			// not empty.
			String shareContent = doc_html.getElementsByClass("content")
					.text();
			if (!TextUtils.isEmpty(shareContent)) {
				shareMessage = shareContent;
			}
			// The first img with a non-empty data-src wins. If every img lacks one, shareImageUrl
			// ends as an empty string; with no img at all, the previous value is kept.
			Elements imgs = doc_html.getElementsByTag("img");
			if (imgs != null && imgs.size() != 0) {

				for (Element element : imgs) {
					shareImageUrl = element.attr("data-src");
					if (!TextUtils.isEmpty(shareImageUrl)) {
						break;
					}
				}
			}
		}
	}

	/**
	 * 显示广告
	 * 
	 * @param currentview
	 * @param position
	 */
	@SuppressWarnings("UnusedAssignment")
	private void showAdvertise(View currentview, final int position) {
		// Runs only when the ad component is present. It shows the article body, connects show and
		// click callbacks to the page's ad container, registers the page callback once and starts
		// in-screen tracking for the position.
		if (AdvertisementReflection.hasAdvertisement() && currentview != null) {
			RelativeLayout adContainer_ = (RelativeLayout) currentview
					.getTag(advertismentTag);
			((View) currentview.getTag(newsContent_contentTag))
					.setVisibility(View.VISIBLE);
			final RelativeLayout advertiseView = adContainer_;
			if (adContainer_ != null) {
				AdvertiseShow advertiseShow = new AdvertiseShow() {

					@Override
					public void advertiseShowing(RelativeLayout adview, int pose) {

						try {
							// The show callback may arrive after the screen has started closing,
							// so it is ignored then.
							if (!NewsContentActivity.this.isFinishing()) {
								View currView_ad = viewpagerAdapter
										.getView(pose);
								((View) currView_ad
										.getTag(newsContent_contentTag))
										.setVisibility(View.VISIBLE);
								adview.setVisibility(View.VISIBLE);

								adview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
								listenAdsInscreenForShowGold(adview, pose);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
				// The show callback makes the container full width and starts the in-screen check
				// for gold and browse reporting.
				AdvertisementReflection.executeSetAdvertiseShow(adContainer_, advertiseShow, position);
			}
			if (adContainer_ != null) {
				/**
				 * 广告点击回调
				 */
				AdvertiseClick advertiseClick = new AdvertiseClick() {
					@Override
					public void advertiseOnClick(
							AdvertiseResponseDTO adResponseDTO, int adstype) {
						// 数据收集
						DataCollectManager
								.collectData(
										"0x0005",
										"0x0008",
										(adResponseDTO != null ? adResponseDTO
												.getADId() : null));

						// A click is logged with the ad id, or null, and the author id is looked
						// up before the click is reported.
						getAuthorIdInfoToClick(newsContentObj.getNewsId(),
								advertiseView, adResponseDTO, adstype);
					}
				};
				AdvertisementReflection.executeSetAdvertiseClick(adContainer_, advertiseClick);

				// One callback serves every page: it fills the ads into the container of whichever
				// page position the component returns.
				if (callBack == null) {
					callBack = new IAdsContentPageCallBack() {
						@Override
						public void loadAdsSuccess(
								List<AdvertiseResponseDTO> advertisementInfos,
								final int pos) {
							View currtview = viewpagerAdapter.getView(pos);
							RelativeLayout adContainer_ = null;
							if (currtview != null) {
								adContainer_ = (RelativeLayout) currtview
											.getTag(advertismentTag);
								if (adContainer_ != null) {
									AdvertisementReflection.executeFillDataByContentPage(adContainer_, advertisementInfos);
								}
							}
						}

						@Override
						public void loadAdsFailed(String errMsg) {
						}
					};
					AdsContentPageCallBackManager.getInstance().setCurrentActivity(
							callBack);
				}
				if (adContainer_ != null) {
					AdvertisementReflection.executeListenAdsInscreen(adContainer_, position);
				}
			}
		}
	}

	/**
	 * 是否使金币广告的浏览效果生效
	 * 
	 * @param adView
	 */
	public void listenAdsInscreenForShowGold(final View adView, final int position) {
		try {
			// If the ad is already on screen above the comment bar, browsing is reported and the
			// gold prompt is tried at once. Otherwise a pre-draw listener checks the ad's screen
			// position on each frame and reports once it qualifies.
			boolean is = ViewUtils.isViewInScreen(adView, menuComment.getHeight());
			if (is) {
				getAuthorIdInfoToBrowse(position, (RelativeLayout) adView);
				showGoldDialog(position);
			} else {
				final ViewTreeObserver observer = adView
						.getViewTreeObserver();
				observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						int[] location = new int[2];
						adView.getLocationOnScreen(location);
						int x = location[0]; // 获取当前的x坐标
						int y = location[1];
						int screenWidth = ViewUtils
								.getScreenWidth(adView.getContext());// 获取手机的宽度
						int screenHeight = ViewUtils
								.getScreenWidth(adView.getContext());
						if (x >= 0 && x < screenWidth
								&& y <= screenHeight - menuComment.getHeight()) {
							showGoldDialog(position);
							getAuthorIdInfoToBrowse(position,
									(RelativeLayout) adView);
							// The listener removes itself after the first report, so browse and
							// gold are sent only once per ad view.
							observer.removeOnPreDrawListener(this);
						}
						return true;
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示金币弹窗
	 */
	public void showGoldDialog(final int position) {
		if (GoldReflection.hasGold()) {
			// The gold prompt needs the gold component, a logged-out user, the visible page and a
			// static flag that is still false. The flag is set before the 4 s delay, so the prompt
			// is scheduled at most once while that flag stays false.
			if (ILoginService.getIntance().isUserLogin() == false
					&& position == currentIndex
					&& SlidiTemType_ListFragment.hasShowHeyDialog == false) {
				// 设置标识符是否弹出过添加引导页
				SlidiTemType_ListFragment.hasShowHeyDialog = true;
				try {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								showHeyDialog();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, 4000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 获取authorId
	 * @param newsId
	 * @param advertiseView
	 * @param responseDTO
	 * @param adstype
	 */
	public void getAuthorIdInfoToClick(String newsId, final RelativeLayout advertiseView, final AdvertiseResponseDTO responseDTO, final int adstype) {
		// Offline, the click is reported at once without an author id. Online, GetWriterInfoTask
		// runs first: on success with an author id, the id is set and then the click is reported;
		// on failure the click is reported without it.
		if (NetStatus.hasNet(this) == false) {
			AdvertisementReflection.executeClickAdvertise(advertiseView, responseDTO, adstype);
			return;
		} else {
			excuteTask(new GetWriterInfoTask(this, newsId, null) {
				@Override
				public void success() {
					super.success();
					if (super.getAuthorId() != null) {
						AdvertisementReflection.executeSetAuthorId(advertiseView, super.getAuthorId());
						AdvertisementReflection.executeClickAdvertise(advertiseView, responseDTO, adstype);
						return;
					}
				}

				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
					AdvertisementReflection.executeClickAdvertise(advertiseView, responseDTO, adstype);
					return;
				};
			});
		}
	}

	private void getAuthorIdInfoToBrowse(final int position,
			final RelativeLayout advertiseView) {
		// Same flow as getAuthorIdInfoToClick, but for a browse report of the article at position.
		if (NetStatus.hasNet(this) == false) {
			showAdvertiseDetails(position, advertiseView, null);
			return;
		} else {
			excuteTask(new GetWriterInfoTask(this, sourceNewsList.get(position).getNewsId(), null) {

				@Override
				public void success() {
					super.success();
					if (super.getAuthorId() != null) {
						showAdvertiseDetails(position, advertiseView,
								super.getAuthorId());
						return;
					}
				}

				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
					showAdvertiseDetails(position, advertiseView, null);
					return;
				};
			});
		}
	}

	/**
	 * 广告浏览
	 * @param position
	 * @param advertiseView
	 * @param AuthorId
	 */
	private void showAdvertiseDetails(int position,
			RelativeLayout advertiseView, String AuthorId) {
		// Browse is reported only for the visible page, with browse type 2, after the author id
		// when one is known.
		if (position == currentIndex) {
			if (AuthorId != null) {
				AdvertisementReflection.executeSetAuthorId(advertiseView, AuthorId);
			}
			AdvertisementReflection.executeBrowseAdvertise(advertiseView, 2);
		}
	}

	private String getFileNameByFileUrl(String fileUrl) {
		String dowFileName = null;
		if (!TextUtils.isEmpty(fileUrl) && fileUrl.indexOf("_") > -1) {
			dowFileName = fileUrl.substring(fileUrl.indexOf("_") + 1);
		}
		return dowFileName;
	}

	/**
	 * 当前viewpager的下标
	 * 
	 * @return
	 */
	public int getCurrentIndex() {
		return currentIndex;
	}

	/**
	 * 获取底部menucomment的高度
	 * 
	 * @return
	 */
	public int getMenuCommentHeight() {
		return menuComment.getHeight();
	}

	/**
	 * 获取当前adapter
	 * 
	 * @return
	 */
	public ContentViewPagerAdapter getViewPagerAdapter() {
		return viewpagerAdapter;
	}

	/**
	 * 获取当前newsContentObj
	 * 
	 * @return
	 */
	public ReturnNewsDTO getNewsContentObj() {

		return newsContentObj;
	}

	/**
	 * 进度条旋转
	 */
	public void showEmployeeInfoDialog() {
		// Created once and reused, also by contactToAuthor.
		if (getEmployeeInfoDialog == null) {
			getEmployeeInfoDialog = new ProgressDialog(this);
			getEmployeeInfoDialog.setMessage("操作中...");
		}
		getEmployeeInfoDialog.show();
	}

	/**
	 * 消失
	 */
	public void dismissEmployeeInfoDialog() {
		getEmployeeInfoDialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		// Only the report button carries an R.id.report tag, so report is null for every other
		// view. All branches compare the clicked view by identity with the saved fields.
		final TextView report = (TextView) v.getTag(R.id.report);
		if (v == backButton) {

			cancelWindows();
		} else if (v == layoutBtnSave) {
			// 数据收集
			DataCollectManager.collectData(
					"0x0005",
					"0x0012", sourceNewsList
							.get(currentIndex).getNewsId());

			// Without a network nothing is sent. A selected save button means the article is
			// already a favourite, so the tap removes it. Logged-out users get a toast and the
			// login screen, and isClick blocks a second request until the callback clears it.
			if (!NetworkUtils.isNetworkAvailable(this)) {
				showToastShort("网络连接失败，请检查网络");
			} else {

				if (!saveBtn.isSelected()) {
					// 收藏
					final User user = NewsApplication.getUser_2();
					if (user.isLogined()) {
						if (isClick) {
							isClick = !isClick;
							refreshIntentCollectState(true);
						}
					} else {
						showToastShort(getString(R.string.please_login_first));
						User.login(this);
					}
				} else {

					final User user = NewsApplication.getUser_2();
					if (user.isLogined()) {
						if (isClick) {
							isClick = !isClick;
							refreshIntentCollectState(false);
						}
					} else {
						showToastShort(getString(R.string.please_login_first));
						User.login(this);
					}
				}
			}

		} else if (v == goodBtn) {
			if (!NetworkUtils.isNetworkAvailable(this)) {
				showToastShort("网络连接失败，请检查网络");
			} else {

				// The progress dialog is created once; only an already-selected praise button
				// leads to RemovePraiseTask, whose callback closes the dialog.
				if (loaddialog == null) {
					loaddialog = new ProgressDialog(this);
					loaddialog.setMessage("操作中...");
				}
				loaddialog.show();
				int position = (Integer) v.getTag();

				if (goodBtn.isSelected()) {
					// 取消赞
					excuteTask(new RemovePraiseTask(sourceNewsList.get(position),removeResult));
				}
			}
		} else if (v == menuSetting) {
			// A second tap closes the popup. Opening it also asks for the article's author: when
			// IsSuccess is true, the author row appears and OrgId and UserId are kept for the
			// author button; on failure the row stays hidden.
			if (popSetting != null && popSetting.isShowing()) {
				popSetting.dismiss();
				menuSetting.setSelected(false);
			} else {
				showFontSetting();
				menuSetting.setSelected(true);
				if (sourceNewsList != null && sourceNewsList.size() > 0) {
					final String newsId = sourceNewsList.get(currentIndex)
							.getNewsId();
					if (!TextUtils.isEmpty(newsId)) {
						excuteTask(new GetAuthorInfosTask(mContext, newsId,
								new IAddResult() {

									@Override
									public void success(Object object) {
										try {
											JSONObject ob = new JSONObject(
													String.valueOf(object));
											boolean b = ob
													.getBoolean("IsSuccess");
											if (b == false) {
												layoutBtnAuthor
														.setVisibility(View.GONE);
											} else {
												layoutBtnAuthor
														.setVisibility(View.VISIBLE);
												ob = ob
														.getJSONObject("Data");
												orgId = ob.getString("OrgId");
												userId = ob.getString("UserId");
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}

									@Override
									public void fail(Object object) {
										layoutBtnAuthor
												.setVisibility(View.GONE);
									}
								}));
					}
				}
			}
		} else if (v == shareButton) {
			// 分享框出现
			showShareLayout();
			// The share text and image come from the HTML stored on the visible page's WebView;
			// with no page, an empty string gives no message and no image.
			View view = viewpagerAdapter.getView(currentIndex);
			String shareStr = "";
			if (view != null) {
				WebView webView = (WebView) view.getTag(webviewTag);
				if (webView != null) {
					shareStr = (String) webView.getTag();
				}
			}
			setShareContentImgUrl(shareStr);

			// Nothing is prepared when the share component reports no app to share to.
			if (ShareReflection.executeCheckSupportShare(shareView) == false) {
				showToastShort(getString(R.string.no_share_app));
			} else {
				try {
					HttpUtil.getURL_BASE();
					// Only the first tap shows the waiting dialog; dissmissShareDialog closes it
					// once the text and, for http images, the cached or downloaded file are ready.
					if (isFirstLoadShare) {
						shareDialog = new ProgressDialog(this, true);
						shareDialog.show();
						isFirstLoadShare = false;
					}
					// An image already in the file cache with a non-zero size counts as ready;
					// otherwise it is downloaded to the cache path and webviewPicDownLoadListener
					// records the outcome.
					if (!TextUtils.isEmpty(shareImageUrl)
							&& shareImageUrl.startsWith("http://")) {
						String saveLocation = FileCache.getInstance(this)
								.getLocalFileAbsoluteName(shareImageUrl,
										FileCache.FileEnum.IMAGE);
						File imagefile = new File(saveLocation);
						if (imagefile != null && imagefile.exists()
								&& imagefile.length() > 0) {
							loadImgStatus = 1;
							dissmissShareDialog(shareDialog);
						} else {
							DownloadService.getInstance().executeDownloadTask(
									shareImageUrl, saveLocation,
									webviewPicDownLoadListener);
						}
					}
					shareUrl = newsContentObj.getShareUrl();
					ShareReflectionNormal.setSquareShareUrl(shareView, shareUrl);
					// The share content is built only on the first share tap; later taps reuse it.
					if (!setShare) {
						runOnUiThread(queryNewsRunnable);
					}
					// When the user picks an app, the share is logged with a code for that app's
					// package and the final text is built for the chosen share id.
					shareView.setGetShortUrlContent(new IshareView.IShareShortUrlContent() {

						@Override
						public String getShareShortUrlContent(String shortUrl,
													  String imageUrl, String shareTitle,
													  String shareContent, String shareMessage,
													  String shareAppName, int shareId) {
							DataCollectManager
									.collectData(
											"0x0005",
											DataCollectManager
													.getShareAppCollectCode(shareView
															.getShareAppPackName()),
											sourceNewsList.get(currentIndex)
													.getNewsId());
							return ShareReflection.getShareContentStrByShareIdForNews(shortUrl, shareTitle,
									shareContent, shareMessage, shareAppName, shareId);
						}
					});
					if (popSetting != null && popSetting.isShowing()) {
						popSetting.dismiss();
						menuSetting.setSelected(false);
					}
					setShare = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (v == menuComment) {

			// 数据收集
			DataCollectManager.collectData(
					"0x0005",
					"0x0013", sourceNewsList
							.get(currentIndex).getNewsId());
			// Opening the comment screen needs a network. The tap closes the popup, sends the
			// current article id and user id with the same fixed parent id that
			// setInfoToMainComment uses when the parent is empty, and hands over the draft text.
			if (checkNewWork(false)) {
				if (popSetting != null) {
					if (popSetting.isShowing()) {
						popSetting.dismiss();
						menuSetting.setSelected(false);
					}
				}
				PostCommentDTO dto = new PostCommentDTO();
				dto.setNewId(sourceNewsList.get(currentIndex).getNewsId());
				dto.setToUserId(ContextDTO.getUserId());
				dto.setParentId("00000000-0000-0000-0000-000000000000");

				NewsCommentActivity.startActivityWithNameFromComment(this, dto,
						menuComment.getText().toString());
				menuComment.setText("");
				// The bar is hidden while the comment screen is open; onActivityResult shows it
				// again.
				sendcommentView.setVisibility(View.GONE);
			} else {
				this.showToast("网络连接失败，请检查网络");
			}
		} else if (v == sizeBigButton) {
			// 数据收集
			DataCollectManager.collectData(
					"0x0005",
					"0x0026", sourceNewsList
							.get(currentIndex).getNewsId());
			// All three font buttons log the same event for the current article before changing
			// the size.
			changeToBig(sizeBigButton, sizeNormalButton, sizeSmallButton);
		} else if (v == sizeNormalButton) {
			// 数据收集
			DataCollectManager.collectData(
					"0x0005",
					"0x0026", sourceNewsList
							.get(currentIndex).getNewsId());
			changeToNormal(sizeBigButton, sizeNormalButton, sizeSmallButton);
		} else if (v == sizeSmallButton) {
			// 数据收集
			DataCollectManager.collectData(
					"0x0005",
					"0x0026", sourceNewsList
							.get(currentIndex).getNewsId());
			changeToSmall(sizeBigButton, sizeNormalButton, sizeSmallButton);
		} else if (v == report) {
			// 数据收集
			DataCollectManager.collectData(
					"0x0005",
					"0x0028", sourceNewsList
							.get(currentIndex).getNewsId());
			// The article is picked by the position stored on the report button, not by
			// currentIndex.
			reportNews(sourceNewsList.get((Integer) report.getTag()));
		}
		else if(v == toCommentDetailActivity){
			ReturnNewsDTO returnNewsDTO = sourceNewsList.get(currentIndex);
			// The full comment list opens for a result unless the counter reads "0"; then a toast
			// says there are no comments yet.
			if(!"0".equals(commentCount.getText())&&returnNewsDTO!=null){
				NewsCommentListActivity.startActivityWithNameForResult(this, returnNewsDTO, NEWSCOMMENTLISTACT);

			}else {
				BaseToastV.getInstance(getApplicationContext()).showToastShort("亲~暂无评论哦!");
			}
		}
		else if (v == layoutBtnCopy) {
			// 数据收集
			DataCollectManager.collectData(
					"0x0005",
					"0x0027", sourceNewsList
							.get(currentIndex).getNewsId());
			// The share URL of the current article is copied, and the clipboard service is looked
			// up only once.
			if (mClipboardManager == null) {
				mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			}
			mClipboardManager
					.setText(sourceNewsList.get(currentIndex).getShareUrl());
			BaseToastV.getInstance(getApplicationContext()).showToastShort("复制成功");
		} else if (v == layoutBtnAuthor) {
			// 数据收集
			DataCollectManager.collectData(
					"0x0005",
					"0x0029", sourceNewsList
							.get(currentIndex).getNewsId());
			if (checkNewWork(true)) {
				Intent intent = new Intent(this, NewsWriterActivity.class);
				// The writer screen gets whichever of the user id and org id were found when the
				// settings popup was opened.
				if (!TextUtils.isEmpty(userId)) {
					intent.putExtra("NewsWriterID", userId);
				}
				if (!TextUtils.isEmpty(orgId)) {
					intent.putExtra("NewsOrgID", orgId);
				}
				startActivity(intent);
			}
		}else if(v == puppyChat){

			// The unread dot is hidden and the chat list for this article is opened with the title
			// "好友热聊".
			puppyChatDot.setVisibility(View.GONE);
			ContactReflection.startActvity(
					getApplicationContext(),
					sourceNewsList.get(currentIndex).getNewsId(),
					"好友热聊",true);
		}

	}

	@Override
	protected void onDestroy() {
		// Each page's WebView gets an empty document, and the list, pager views and HTML are
		// released before super.onDestroy.
		if(imglist!=null) {
			imglist.clear();
		}

		if (viewpagerAdapter != null) {
			for (int i = 0; i < viewpagerAdapter.getCount(); i++) {
				View view = viewpagerAdapter.getView(i);
				if (view != null) {
					WebView mWebView = (WebView) view
							.findViewById(R.id.activity_news_content_webview);
					if(mWebView != null) {
						mWebView.loadData("<html><head></head><body></body></html>",
								"text/html", "utf-8");
					}
				}
			}
		}
		if (sourceNewsList != null && !sourceNewsList.isEmpty()) {
			sourceNewsList.clear();
			sourceNewsList = null;
		}
		if (newsContentViewPager != null) {
			newsContentViewPager.removeAllViews();
			newsContentViewPager = null;
		}
		if (!TextUtils.isEmpty(htmlContent)) {

			htmlContent = null;
		}
		System.gc();

		// The ad component's page callback is cleared so it no longer refers to this activity.
		AdsContentPageCallBackManager.getInstance().setCurrentActivity(null);
		super.onDestroy();
		if (isExit0) {
			System.exit(0);
		}

	}

	public void cancelWindows() {
		ActivityManager vm = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTasks = vm
				.getRunningTasks(2);
		// When this is the only activity in its task, the app's start screen is launched with
		// CLEAR_TOP first, so leaving the article does not close the app.
		if (runningTasks == null || runningTasks.get(0).numActivities <= 1) {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(this, StartpagePlug_in.getInstance().getStartActivity());
			startActivity(intent);
		}
		finish();
		overridePendingTransition(0, R.anim.activity_exit);
	}

	/**
	 * 举报提交内容
	 * 
	 * @param returnNewsDTO
	 */
	public void reportNews(ReturnNewsDTO returnNewsDTO) {
		// Reporting needs a network and a login; logged-out users are sent to the login screen
		// instead of the report form.
		if (checkNewWork(true)) {
			if (ILoginService.getIntance().isUserLogin()) {
				Intent intent = new Intent(this, NewsReportActivity.class);
				intent.putExtra("NewsID", returnNewsDTO.getNewsId());
				intent.putExtra("NewsTitle", returnNewsDTO.getTitle());
				startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
			}
		} else {
			BaseToastV.getInstance(getApplicationContext()).showToastShort("请检查网络");
		}
	}

	/**
	 * 设置字体大小
	 */
	private void setWebViewTextSize() {
		// Only the visible page changes. Level 2 maps to NORMAL and 1 to SMALLER, and every other
		// level, including 3, maps to LARGER.
		View view = viewpagerAdapter.getView(currentIndex);
		if (view != null) {
			WebView mWebView = (WebView) view.findViewById(R.id.activity_news_content_webview);
			if (UserSettingHelper.getFont((Activity) mContext) == 2) {
				mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
			} else if (UserSettingHelper.getFont((Activity) mContext) == 1) {
				mWebView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
			} else {
				mWebView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
			}
		}
	}

	/**
	 * 清理目录下早于指定时间的缓存文件
	 */
	private int clearCacheFolder(File dir, long numDays) {
		int deletedFiles = 0;
		if (dir != null && dir.isDirectory()) {
			try {
				for (File child : dir.listFiles()) {
					if (child.isDirectory()) {
						deletedFiles += clearCacheFolder(child, numDays);
					}
					if (child.lastModified() < numDays) {
						if (child.delete()) {
							deletedFiles++;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return deletedFiles;
	}

	/**
	 * 显示金币引导弹窗
	 */
	private void showHeyDialog() {
		// The prompt's login action opens the login screen.
		IClickHeyDialogCallBack iClickHeyDialogCallBack = new IClickHeyDialogCallBack() {
			@Override
			public void gotoLoginTask() {
				Intent intent = new Intent(NewsContentActivity.this,
						LoginActivity.class);
				startActivity(intent);
			}
		};
		GoldReflection.executeSetCallBackAndShowHeyDialog(this,
				iClickHeyDialogCallBack);
	}

	/**
	 * 刷新评论并展开
	 */
	public void notifyAndExpand(List<ReturnCommentDTO> newsCommentList,
			ExpandableListView expandableListView,
			CommentAndReplyListAdapter adapter) {
		// New groups start collapsed, so every group is expanded again after the adapter takes the
		// new list.
		adapter.notifyListInfo(newsCommentList);
		if (newsCommentList != null && !newsCommentList.isEmpty()) {
			for (int i = 0; i < newsCommentList.size(); i++) {
				expandableListView.expandGroup(i);
			}
		}
	}

	/**
	 * 添加一条主评论
	 */
	private void addMainComment(int position, ReturnCommentDTO dto) {
		// The comment gets the current user's details, is marked anonymous for logged-out users
		// and is put first in the list the page shows. The article's stored count is replaced with
		// the count returned with the comment.
		setInfoToMainComment(dto);
		dto.setAnonymous(!ILoginService.getIntance().isUserLogin());
		List<ReturnCommentDTO> dataToUI = getDataToUI(position);
		dataToUI.add(0, dto);
		int commentCount = dto.getCommentCount();
		sourceNewsList.get(position).setCommentCount(commentCount);
		updataCommentListAndCommentCount(commentCount, dataToUI);
	}

	/**
	 * 获取当前界面上的评论数据
	 */
	private List<ReturnCommentDTO> getDataToUI(int position) {
		// Reads the current page's adapter data, so a new comment is added to the same list the
		// adapter shows. The article DTO's list is used only when no adapter is set yet.
		View view = viewpagerAdapter.getView(currentIndex);
		view.findViewById(R.id.next_to_comment);
		CustomExListview expandableListView = (CustomExListview) view
				.findViewById(R.id.elv_detail_news_comment);
		CommentAndReplyListAdapter adapter = (CommentAndReplyListAdapter) expandableListView
				.getExpandableListAdapter();
		List<ReturnCommentDTO> newsInfoDTOs;
		if (adapter == null) {
			ReturnNewsDTO newsDTO = sourceNewsList.get(position);
			newsInfoDTOs = newsDTO.getReturnCommentsDTO().getNewsInfoDTOs();
		} else {
			newsInfoDTOs = adapter.getAllData();
		}
		return newsInfoDTOs;
	}

	/**
	 * 更新评论列表和评论数
	 */
	private void updataCommentListAndCommentCount(int count,
			List<ReturnCommentDTO> newsInfoDTOs) {
		// The comment section of the visible page is shown. The adapter and group settings are
		// created on first use, later calls reuse the adapter and expand all groups, and the
		// height is set afterwards through the handler.
		View view = viewpagerAdapter.getView(currentIndex);
		View commentLayout = view.findViewById(R.id.next_to_comment);
		commentLayout.setVisibility(View.VISIBLE);
		CustomExListview expandableListView = (CustomExListview) view
				.findViewById(R.id.elv_detail_news_comment);
		CommentAndReplyListAdapter adapter = (CommentAndReplyListAdapter) expandableListView
				.getExpandableListAdapter();
		if (adapter == null) {
			expandableListView.setCacheColorHint(0);
			expandableListView.setDivider(null);
			expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

				@Override
				public boolean onGroupClick(ExpandableListView parent,
						View v, int groupPosition, long id) {
					return true;
				}
			});
			expandableListView.setAdapter(new CommentAndReplyListAdapter(
					NewsContentActivity.this, newsInfoDTOs,
					sourceNewsList.get(currentIndex).getNewsId(),
					expandableListView, 1));
			for (int i = 0; i < newsInfoDTOs.size(); i++) {
				expandableListView.expandGroup(i);
			}
		} else {
			notifyAndExpand(newsInfoDTOs, expandableListView, adapter);
		}
		commentCount.setText(String.valueOf(count));
		handler.sendMessage(handler.obtainMessage(SET_EXLV_HEIGHT,
				expandableListView));
	}

	/**
	 * 设置主评论的用户信息
	 */
	private void setInfoToMainComment(ReturnCommentDTO dto) {
		// An empty parent id is replaced by the fixed zero id. Name, photo and, when missing, the
		// city come from the logged-in user; for anyone else name and photo are empty.
		if (TextUtils.isEmpty(dto.getParentId())) {
			dto.setParentId("00000000-0000-0000-0000-000000000000");
		}
		String sendName = "";
		String Photo = "";
		if (ILoginService.getIntance().isUserLogin()) {
			User user = NewsApplication.getUser_2();
			if (user != null) {
				ReturnUserDTO returnUserDTO = user.getReturnUserDTO();
				sendName = returnUserDTO.getUserName();
				Photo = returnUserDTO.getPhoto();
				if (TextUtils.isEmpty(dto.getLocation())) {
					// A missing location object only skips the city; the exception is printed and
					// the other fields are still set.
					try {
						dto.setLocation(user.getLocationInfo().getCity());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		dto.setUserName(sendName);
		dto.setUserPhoto(Photo);
	}

	/**
	 * 添加一条回复
	 */
	private void addReplyComment(int position, ReturnCommentDTO dto,
			int group, int child) {
		// group indexes the main comment in the visible list. The reply is appended after its
		// existing replies, and the counter uses the count returned with it.
		List<ReturnCommentDTO> dataToUI = getDataToUI(position);
		ReturnCommentDTO mainReturnCommentDTO = dataToUI.get(group);
		setInfoToReplyComment(dto, mainReturnCommentDTO, child);
		if (mainReturnCommentDTO.getReplyComments() == null) {
			mainReturnCommentDTO.setReplyComments(new ArrayList<ReturnCommentDTO>());
		}
		mainReturnCommentDTO.getReplyComments().add(
				mainReturnCommentDTO.getReplyComments().size(), dto);
		updataCommentListAndCommentCount(dto.getCommentCount(), dataToUI);
	}

	/**
	 * 设置回复的父评论及用户信息，child 为 -1 时回复主评论
	 */
	private void setInfoToReplyComment(ReturnCommentDTO dto,
			ReturnCommentDTO mainCommentDTO, int child) {
		ReturnCommentDTO parentDto;
		// child -1 answers the main comment; any other value answers that reply in the main
		// comment's reply list. grandpaId is always the main comment, so replies stay on two
		// levels.
		if (child == -1) {
			parentDto = mainCommentDTO;
		} else {
			parentDto = mainCommentDTO.getReplyComments()
					.get(child);
		}
		dto.setParentId(parentDto.getCommentId());
		dto.setGrandpaId(mainCommentDTO.getCommentId());
		dto.setReplyUserName(parentDto.getUserName());
		dto.setReplyUserId(parentDto.getUserId());
		dto.setParentContent(parentDto.getContent());
		String sendName = "";
		String Photo = "";
		if (ILoginService.getIntance().isUserLogin()) {
			User user = NewsApplication.getUser_2();
			if (user != null) {
				ReturnUserDTO returnUserDTO = user.getReturnUserDTO();
				sendName = returnUserDTO.getUserName();
				Photo = returnUserDTO.getPhoto();
				if (TextUtils.isEmpty(dto.getLocation())) {
					dto.setLocation(user.getLocationInfo().getCity());
				}
			}
		}
		dto.setUserName(sendName);
		dto.setUserPhoto(Photo);
	}

	/**
	 * 暂停当前页的音视频
	 */
	private void stopVoice() {
		// Asks the visible page's script to pause its audio or video.
		if (viewpagerAdapter != null) {
			View view = viewpagerAdapter.getView(currentIndex);
			if (view != null) {
				WebView webview = (WebView) view.getTag(webviewTag);
				if (webview != null) {
					webview.loadUrl("javascript:Pause()");
				}
			}
		}
	}

	public static Intent getIntent(Context context, String bizId,
			String partName, String fromWhere, String title, String partid) {
		// Builds an intent for a single article known only by id, column and title; the page body
		// is fetched later like any other page.
		Intent intent = new Intent();
		ReturnNewsDTO newsContentObj = new ReturnNewsDTO();
		newsContentObj.setNewsId(bizId);
		newsContentObj.setPartName(partName);
		newsContentObj.setTitle(title);
		ArrayList<ReturnNewsDTO> sourceNewsList = new ArrayList<ReturnNewsDTO>();
		sourceNewsList.add(newsContentObj);
		intent.putExtra(ALLNEWS, sourceNewsList);
		intent.putExtra(POSTION, 0);
		intent.putExtra(COLUMNNAME, partName);
		intent.putExtra(FROMWHERE, fromWhere);
		intent.setClass(context, NewsContentActivity.class);
		return intent;
	}

	public static Intent getIntentDetail(Context context, String bizId,
			String partName, String fromWhere, String title, String partid,
			String detailUrl, String shareUrl) {
		return getIntentDetailToVideo(context, bizId, partName, fromWhere,
				title, partid, detailUrl, shareUrl, false);
	}

	public static Intent getIntentDetailToVideo(Context context, String bizId,
			String partName, String fromWhere, String title, String partid,
			String detailUrl, String shareUrl, boolean video) {
		// Like getIntent, but also carries the detail and share URLs, and opens
		// NewsContentActivity_forVideo when video is true.
		Intent intent = new Intent();
		ReturnNewsDTO newsContentObj = new ReturnNewsDTO();
		newsContentObj.setNewsId(bizId);
		newsContentObj.setPartName(partName);
		newsContentObj.setTitle(title);
		newsContentObj.setDetailUrl(detailUrl);
		newsContentObj.setShareUrl(shareUrl);
		ArrayList<ReturnNewsDTO> sourceNewsList = new ArrayList<ReturnNewsDTO>();
		sourceNewsList.add(newsContentObj);
		intent.putExtra(ALLNEWS, sourceNewsList);
		intent.putExtra(POSTION, 0);
		intent.putExtra(COLUMNNAME, partName);
		intent.putExtra(FROMWHERE, fromWhere);
		if (video) {
			intent.setClass(context, NewsContentActivity_forVideo.class);
		} else {
			intent.setClass(context, NewsContentActivity.class);
		}
		return intent;
	}

	@Override
	public void loadPart(int position, View view) {
		// Called by the adapter for a page that needs content. The visible page also refreshes its
		// favourite state, and the page is marked loaded so setCurrentPagerData does not load it
		// again.
		if (sourceNewsList != null && sourceNewsList.size()!=0) {
			if(currentIndex==position) {
				initState(position);
			}
			ReturnNewsDTO dto = sourceNewsList.get(position);
			showNewsContent(view, dto, position, true);
			viewpagerAdapter.setLoadedMap(position);
		}
	}

	/**
	 * 点赞
	 * 
	 */
	public class JavascriptInterfacePraisesAndStep {

		@android.webkit.JavascriptInterface
		public void PraisesAndStepAndroid(final int type) {
			// type 1 is praise and 2 is step; each is logged with its own event code.
			if (type == 1) {
				DataCollectManager
						.collectData(
								"0x0005",
								"0x0015",
								sourceNewsList.get(currentIndex).getNewsId());
			} else if (type == 2) {
				DataCollectManager
						.collectData(
								"0x0005",
								"0x0016",
								sourceNewsList.get(currentIndex).getNewsId());
			}
			try {
				// The stored state for this user and article is read first, then handled on the UI
				// thread.
				NewsPraiseStepDBHelper.getInstance().getPraiseStepState(
						newsContentObj.getNewsId(), ContextDTO.getCurrentUserId(),
						new DBExecutorHelper.FinishDBTask() {
							@Override
							public void finish(final Object arg0) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// The network task returns the text "true" on success. The
										// page script then gets PraisesAndStepCallBack with the
										// type; for a praise the count is raised, saved and
										// returned as the activity result, and the new state is
										// stored locally.
										BaseActivityTask activityTask = new BaseActivityTask(
												NewsContentActivity.this, null) {
											int statetype = 0;
											String result;

											@Override
											public void doTask()
													throws JHException {
												statetype = type;
												try {
													result = HttpRequestUtil
															.getPraiseAndeStep(
																	type,
																	newsContentObj);

												} catch (ContextDTO.UnInitiateException e) {
													e.printStackTrace();
												}
											}

											@Override
											public void success() {
												View view = viewpagerAdapter
														.getView(currentIndex);
												WebView mWebView = null;
												if (view != null) {
													mWebView = (WebView) view
															.findViewById(R.id.activity_news_content_webview);
												}
												if (result != null && result.equals("true")) {
													if (mWebView != null) {
														mWebView.loadUrl("javascript:PraisesAndStepCallBack("
																+ statetype
																+ ")");
													}
													if (statetype == 1) {

														// Example: 5 praises become 6. The result intent
														// carries count 6, STATE_DELETED 2, the news id and
														// currentIndex, and the part list database is
														// updated with the DTO.
														int count = newsContentObj
																.getPraisesCount() + 1;
														Intent intent = new Intent();
														Bundle bundle = new Bundle();
														intent.putExtra(
																"count",
																count);
														bundle.putInt(
																STATE_DELETED,
																2);
														intent.putExtra(
																"newsID",
																newsContentObj
																		.getNewsId());
														intent.putExtra(
																"newsPosition",
																currentIndex);
														intent.putExtras(bundle);
														newsContentObj
																.setPraisesCount(count);
														setResult(
																RESULT_OK,
																intent);
														PartListDBHelper
																.getInstance()
																.updateNews(
																		newsContentObj);
													}
													NewsPraiseStepDBHelper
															.getInstance()
															.setPraiseAndStep(
																	statetype,
																	newsContentObj
																			.getNewsId(),
																	ContextDTO.getCurrentUserId());
												} else {
													if (mWebView != null) {
														mWebView.loadUrl("javascript:PraisesAndStepError()");
													}
												}
											}

											@Override
											public void fail(
													String errorMessage) {
												View view = viewpagerAdapter
														.getView(currentIndex);
												WebView mWebView = null;
												if (view != null) {
													mWebView = (WebView) view
															.findViewById(R.id.activity_news_content_webview);
												}
												if (mWebView != null) {
													mWebView.loadUrl("javascript:PraisesAndStepError()");
												}
											}
										};

										// A stored state of 1 or 2 means the user already acted:
										// the handler shows the matching toast and the page gets
										// PraisesAndStepError. Only a different stored state sends
										// the request.
										Integer praisesAndStepState = (Integer) arg0;
										praiseAndStepState = praisesAndStepState;
										View view = viewpagerAdapter
												.getView(currentIndex);
										WebView mWebView = null;
										if (view != null) {
											mWebView = (WebView) view
													.findViewById(R.id.activity_news_content_webview);
										}
										if (praiseAndStepState == 1) {
											Message message = new Message();
											message.what = praiseAndStepState;
											handler.sendMessage(message);
											if (mWebView != null) {
												mWebView.loadUrl("javascript:PraisesAndStepError()");
											}
										} else if (praiseAndStepState == 2) {
											Message message = new Message();
											message.what = praiseAndStepState;
											handler.sendMessage(message);
											if (mWebView != null) {
												mWebView.loadUrl("javascript:PraisesAndStepError()");
											}
										} else {
											excuteTask(activityTask);
										}
									}
								});
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * js调用----点击标签
	 */
	public class JavascriptInterfaceTag {
		@android.webkit.JavascriptInterface
		public void click(String tag) {
			// Logs the tag tap, then opens the search screen with the tag as its query.
			DataCollectManager.collectData(
					"0x0005",
					"0x0019", sourceNewsList
							.get(currentIndex).getNewsId());
			Intent intent = new Intent(NewsContentActivity.this,
					NewsSearchActivity.class);
			intent.putExtra("tag", tag);
			startActivity(intent);
		}
	}

	/**
	 * js调用----点击视频播放
	 */
	public class JavascriptInterfaceVideo {
		@android.webkit.JavascriptInterface
		public void clickOnAndroid(final String path) {
			// Bridge calls do not run on the UI thread, so the work is posted to the main handler.
			// An empty path is ignored; otherwise page media is paused and the video opens in the
			// internal browser screen.
			MainHandler.getHandler().post(new Runnable() {
				@Override
				public void run() {
					DataCollectManager
							.collectData(
									"0x0005",
									"0x0017",
									sourceNewsList.get(currentIndex)
											.getNewsId());
					if (!TextUtils.isEmpty(path)) {
						stopVoice();
						CusTomTable cusTomTable = new CusTomTable();
						cusTomTable.setHrefUrl(path);
						cusTomTable.setName(columnName);
						InternalChromeClient.startHtmlActivity(NewsContentActivity.this, cusTomTable);
					}
				}
			});

		}
	}

	/**
	 * js调用----点击拨打电话按钮
	 */
	public class JavacriptInterfacePhone {
		@android.webkit.JavascriptInterface
		public void call(final String num) {
			DataCollectManager.collectData(
					"0x0005",
					"0x0020", sourceNewsList.get(
							currentIndex).getNewsId());
			// The call dialog is built on the main thread.
			MainHandler.getHandler().post(new Runnable() {
				@Override
				public void run() {
					DialogUtils.callDialog(mContext, num);
				}
			});
		}
	}

	/**
	 * js调用----重新进入一篇文章
	 */
	public class JavacriptInterfaceInitpraise {
		@android.webkit.JavascriptInterface
		public void InitPraisesAndStepAndroid() {
			// Called by the page script to restore praise and step state when an article is opened
			// again; only the visible page is updated.
			View view = viewpagerAdapter.getView(currentIndex);
			if (view != null) {
				WebView mWebView = (WebView) view
						.findViewById(R.id.activity_news_content_webview);
				if (null != mWebView) {
					initPraiseState(mWebView);
					return;
				}
			}
		}
	}

	/**
	 * js调用----联系作者
	 */
	public class JavacriptInterfaceContact {

		@android.webkit.JavascriptInterface
		public void contactToAuthor(final String userId,
				final String userAppId, final String userName,
				final String headUrl) {
			DataCollectManager.collectData(
					"0x0005",
					"0x0022",
					sourceNewsList.get(currentIndex).getNewsId());
			// Chatting with yourself is refused, and logged-out users are sent to login before
			// anything else.
			if (userId.equals(ContextDTO.getCurrentUserId())) {
				BaseToastV.getInstance(NewsContentActivity.this).showToastShort("不能和自己聊天");
				return;
			}
			if (!ILoginService.getIntance().isUserLogin()) {
				LoginActivity.startLogin(NewsContentActivity.this);
			} else {

				MainHandler.getHandler().post(new Runnable() {
					@Override
					public void run() {
						if (getEmployeeInfoDialog == null) {
							getEmployeeInfoDialog = new ProgressDialog(
									NewsContentActivity.this);
							getEmployeeInfoDialog.setMessage("操作中...");
						}
						getEmployeeInfoDialog.show();
					}
				});

				// The org id comes from the "orgId" entry of appId.xml in assets. The check
				// decides between the chat platform component for organisation members and the
				// contact component for everyone else; each path shows a toast when its component
				// is missing.
				CheckOrgUserReq req = new CheckOrgUserReq();
				req.setUserId(userId);
				req.setOrgId(AppSystem.getInstance().readXMLFromAssets(
						"appId.xml", "orgId"));
				CheckOrgUserStatusTask task = new CheckOrgUserStatusTask(
						NewsContentActivity.this, req,
						new ICheckOrgUserCallback() {
							// The article is captured when the callback object is created, so a
							// later swipe does not change what is sent with the chat.
							ReturnNewsDTO newsDTO = sourceNewsList.get(currentIndex);
							@Override
							public void isOrgUser() {
								getEmployeeInfoDialog.dismiss();
								IChatWithAuthor contact = (IChatWithAuthor)ImplerControl.getInstance().getImpl(ChatPlatformConstants.ChatPlatform_COMPONENT_NAME, "chatWithAuthor", null);
								if(contact!=null){
									contact.chatWithAuthor(mContext,1,userId,userAppId,userName,headUrl,GsonUtil.format(newsDTO));
								}else {
									 BaseToastV.getInstance(mContext).showToastShort("暂不支持此功能");
								}
							}
							@Override
							public void isNotOrgUser() {
								getEmployeeInfoDialog.dismiss();
								CCStartChatInterface contact = (CCStartChatInterface)ImplerControl.getInstance().getImpl("contact", "CCStartChatInterface", null);
								if(contact!=null){
									contact.chatToAuthor(mContext,userId, userAppId, userName, headUrl, GsonUtil.format(newsDTO));
								}else {
									 BaseToastV.getInstance(mContext).showToastShort("暂不支持此功能");
								}

							}
							@Override
							public void fail() {
								getEmployeeInfoDialog.dismiss();
								BaseToastV.getInstance(mContext).showToastShort("请稍后再试");
							}
						});
				excuteTask(task);
			}
		}

		@android.webkit.JavascriptInterface
		public void gotoMyPager(String userId, String userName,
				String userPhoto, String signature) {
			// Opens the given user's personal page with the data the page script passes.
			CommentAndReplyListAdapter.gotoPersonalPager(mContext, userId,
					userName, signature, userPhoto, false);

		}
	}

	/**
	 * js调用----图片
	 */
	public class JavascriptInterface {

		private Context context;

		/** Instantiate the interface and set the context */
		public JavascriptInterface(Context context) {
			this.context = context;
		}

		@android.webkit.JavascriptInterface
		public void collImageSrc(final int index, String bigUrl,
				String smallUrlWithfileNmae) {
			// Records each image URL with its index in the adapter, skipping entries whose second
			// argument is Video, Audio or jh.
			if (bigUrl != null && !"".equals(bigUrl)) {

				if (TextUtils.isEmpty(smallUrlWithfileNmae)
						|| (!smallUrlWithfileNmae.equals("Video")
								&& !smallUrlWithfileNmae.equals("Audio") && !smallUrlWithfileNmae.equals("jh"))) {
					viewpagerAdapter.addItem(index, bigUrl);
				}
			}
		}

		@android.webkit.JavascriptInterface
		public void getWriterInfo(String authorID, String orgID) {
			// Same as the author row in onClick, but with ids supplied by the page script.
			if (checkNewWork(true)) {
				Intent intent = new Intent(context, NewsWriterActivity.class);
				if (!TextUtils.isEmpty(authorID)) {
					intent.putExtra("NewsWriterID", authorID);
				}
				if (!TextUtils.isEmpty(orgID)) {
					intent.putExtra("NewsOrgID", orgID);
				}
				startActivity(intent);
			}
		}

		@android.webkit.JavascriptInterface
		public void openImage(int position, String smallUrl, String urls) {
			// urls is a comma-separated list that becomes the image gallery. Example:
			// "a.jpg,b.jpg" gives two entries, and the viewer opens at smallUrl. Nothing happens
			// if either string is empty.
			if (!TextUtils.isEmpty(urls) && !TextUtils.isEmpty(smallUrl)) {

				DataCollectManager
						.collectData(
								"0x0005",
								"0x0023",
								sourceNewsList.get(currentIndex).getNewsId());

				imglist = new ArrayList<String>();
				String[] s = urls.split(",");
				int size = s.length;
				for (int i = 0; i < size; i++) {
					imglist.add(s[i]);
				}
				Intent intent = new Intent();
				intent.putExtra("image", smallUrl);
				intent.putStringArrayListExtra("paths", imglist);
				intent.setClass(context, ImageShowActivity.class);
				context.startActivity(intent);
			}
		}
	}

	@Override
	public void returnLoadId(int position) {
		// Only stores the id position the adapter reports.
		this.position = position;
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent must come first, because initData reads the new extras through getIntent and
		// rebuilds the list and adapter from them.
		setIntent(intent);
		initData();
		super.onNewIntent(intent);
	}

}
