/*
 * Shows one news or merchant item's detail page in a WebView and builds a comment section and
 * title-bar actions around it. onCreate picks the item from intent extras, finds the views, then
 * loads the item's detail URL with network images held back until loading ends. Each finished page
 * load fetches the item's comments into an expandable list and marks the item read. Scripts in the
 * page call back through bridge objects for praise/step voting, phone calls, shop details, image
 * viewing and resizing, and results return to the page as javascript: URLs. Collect state comes
 * from two login-only tasks and is then kept in step by CollectUtils' setSelect callback and by
 * MapActivity's result.
 */
package com.jh.commercia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.app.util.BaseActivityTask;
import com.jh.app.util.BaseToastV;
import com.jh.collect.manager.DataCollectManager;
import com.jh.commercia.CommerciaApplication;
import com.jh.commercia.adapter.CommentAndReplyListDetailAdapter;
import com.jh.commercia.bean.ReturnCommentDTO;
import com.jh.commercia.bean.ReturnNewsDTO;
import com.jh.commercia.db.NewsCacheDb;
import com.jh.commercia.db.NewsPraiseStepDBHelper;
import com.jh.commercia.reflection.NormalWebComponentReflection;
import com.jh.commercia.task.GetCollectTask;
import com.jh.commercia.task.InitFavoriteTask;
import com.jh.commercia.task.InitPraiseTask;
import com.jh.commercia.task.interfac.IAddResult;
import com.jh.commercia.utils.CollectUtils;
import com.jh.commercia.utils.DialogUtils;
import com.jh.commercia.utils.HttpRequestUtil;
import com.jh.commercia.utils.ShareViewUtils;
import com.jh.commercia.utils.Utils;
import com.jh.commercia.view.CustomExListview;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.dialog.ProgressDialog;
import com.jh.common.image.imageswitch.ImageShowActivity;
import com.jh.common.login.ILoginService;
import com.jh.exception.JHException;
import com.jh.net.NetworkUtils;
import com.jh.paymentcomponentinterface.model.CusTomTable;
import com.jh.persistence.db.DBExecutorHelper;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
public class CommerciaActivity extends BaseActivity implements CollectUtils.setSelected{
	// Extra keys that onCreate reads and that getIntentDetail and getIntentDetail2 write, so both
	// sides must keep the same strings.
	private final static String FROMWHERE = "fromWhere";
	private static final String POSTION = "position";
	private static final String ALLNEWS = "allnews";
	private static final String COLUMNNAME = "columnName";
	
	// COMMERCIAREQUEST is the request code used to open the comment list and shop content screens;
	// onActivityResult accepts either of these two values as a resultCode.
	public static final int COMMERCIAREQUEST = 0x122;
	public static final int COMMERCIARESULT = 0x123;
	// Message code sent to handler to resize the comment list once its groups are expanded.
	public static final int SET_EXLV_HEIGHT = 0x211;
	private WebView commerciaweb;
	private RelativeLayout comment;
	private Button shareBtn;
	private Button collectBtn;
	private ShareViewUtils shareViewUtils;
	private Context context;
	private List<ReturnCommentDTO> newsCommentList;
	private List<ReturnNewsDTO> sourceNewsList;
	// True while the WebView's network images are blocked; webChromeClient clears it at progress
	// 100 so unblocking happens only once per load.
	private boolean blockLoadingNetworkImage;
	private ProgressDialog loadingDialog;
	public String fromWhere;
	// Built from the first openImage call's comma-separated list and reused for every later call.
	private ArrayList<String> imglist = null;
	// 当前新闻在列表中的索引
	private int currentIndex = -1;
	private String columnName = "";
	private TextView commercicomment;
	private ReturnNewsDTO returnNewsDTO;
	private LinearLayout webViewParent;
	public static final String FROM_COMMERCIA="from_commercia";
	private LinearLayout nodata;
	private View viewline;
	// Last known vote state as read from InitPraiseTask or the local DB: 1 means praised, 2 means
	// stepped, anything else means no vote yet.
	protected int praiseAndStepState;
	// Counter that getViewHeight advances on each call; its value picks which height the WebView
	// gets next, starting at 1 for a full-size layout.
	private int isExpand = 1;
	private int heightCurrent;
	// WebView height sampled 500 ms after comments load; getViewHeight applies it on even-numbered
	// calls.
	private int height;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commercial);
		context = this;
		Intent intent = getIntent();
		fromWhere = intent.getStringExtra(FROMWHERE);
		// With "fromNote" the whole list is copied and the item is taken at the given position,
		// only when that position is below the list size.
		if (fromWhere != null && fromWhere.equals("fromNote")) {
			if(sourceNewsList == null) {
				sourceNewsList = new ArrayList<ReturnNewsDTO>();
			}
			currentIndex = intent.getIntExtra(POSTION, 0);
			if(sourceNewsList == null) {
				sourceNewsList = new ArrayList<ReturnNewsDTO>();
			}
			sourceNewsList.clear();
			sourceNewsList.addAll((List<ReturnNewsDTO>)intent.getSerializableExtra(ALLNEWS));
			if (currentIndex<sourceNewsList.size()){
				returnNewsDTO = sourceNewsList.get(currentIndex);
			}
				
			columnName = intent.getStringExtra(COLUMNNAME);
		} else {
			// Other callers may pass one item under "ReturnNewsDTO"; otherwise the item is taken
			// from ALLNEWS at POSTION with a bounds check, which is the path taken by
			// getIntentDetail and getIntentDetail2 unless fromWhere is "fromNote".
			returnNewsDTO = (ReturnNewsDTO) intent.getSerializableExtra("ReturnNewsDTO");
			if (returnNewsDTO == null) {
				List<ReturnNewsDTO> allNews = (List<ReturnNewsDTO>) intent.getSerializableExtra(ALLNEWS);
				int index = intent.getIntExtra(POSTION, 0);
				if (allNews != null && index >= 0 && index < allNews.size()) {
					returnNewsDTO = allNews.get(index);
				}
			}
		}
		// The item must be resolved first, because initView fills the title from it, and initView
		// must run before initWebView and initData, which use the views it finds.
		initView();
		if (NetworkUtils.isNetworkAvailable(this)) {
			loadDialog();
		} else {
			// Offline, the retry panel is shown; tapping it reruns loading once the network is
			// back.
			nodata.setVisibility(View.VISIBLE);
			Toast.makeText(this, "网络连接失败", Toast.LENGTH_SHORT).show();
		}
		initWebView();
		initData(returnNewsDTO);
		initState(0);
		shareViewUtils = new ShareViewUtils(this);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers this screen again on every resume so collect changes made in other screens
		// reach setSelect and update the button.
		CollectUtils.getInstance(this).setSelected(this);
		DataCollectManager.collectDataEntrancePager("0x0005");
	}

	@SuppressWarnings("deprecation")
	private void initWebView() {
		String url = returnNewsDTO.getDetailUrl();
		// The bridges are added only when the item has a detail URL; the names given here are the
		// object names the page's scripts call.
		if (!TextUtils.isEmpty(url)) {
			commerciaweb.setWebChromeClient(new WebChromeClient());
			commerciaweb.setWebViewClient(webViewClient);
			// This second call replaces the plain WebChromeClient set just above, so
			// webChromeClient is the one in effect.
			commerciaweb.setWebChromeClient(webChromeClient);
			commerciaweb.addJavascriptInterface(new JavacriptInterfaceInitpraise(), "Init");
			commerciaweb.addJavascriptInterface(new JavascriptInterfacePraisesAndStep(), "tw");
			commerciaweb.addJavascriptInterface(new JavacriptInterfacePhone(), "phone");
			commerciaweb.addJavascriptInterface(new JavacriptInterfaceShopDetail(), "ShopDetail");
			commerciaweb.addJavascriptInterface(new JavascriptInterface(context), "imagelistenerv1");
			commerciaweb.addJavascriptInterface(new JavacriptInterfaceGetViewHeight(),"WebViewHeight");
		}

		WebSettings webSetting = commerciaweb.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		webSetting.setAllowFileAccess(true);
		webSetting.setAppCacheEnabled(true);
		webSetting.setBuiltInZoomControls(true); // 设置显示缩放按钮
		webSetting.setDefaultTextEncodingName("utf-8");

		webSetting.setDatabaseEnabled(true);
		webSetting.setLoadWithOverviewMode(true);
		webSetting.setUseWideViewPort(true);
		webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE); 
		webSetting.setDomStorageEnabled(true);
		webSetting.setGeolocationEnabled(true); // 启用定位
		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Images stay blocked during the first load to let text render first; webChromeClient
        // lifts the block when progress reaches 100.
        webSetting.setBlockNetworkImage(true);
        blockLoadingNetworkImage = true;
        // Cache, history and form data are cleared and LOAD_NO_CACHE is set, so every load,
        // including a retry, fetches the page afresh.
        this.commerciaweb.clearCache(true);
        this.commerciaweb.setDrawingCacheEnabled(false);
    	this.commerciaweb.clearHistory();
    	this.commerciaweb.clearFormData();
    	this.commerciaweb.destroyDrawingCache();

		commerciaweb.loadUrl(url);
	}

	// Called again on each retry; the list is created only once so the adapter built later keeps
	// working on the same instance.
	private void initData(final ReturnNewsDTO returnNewsDTO){
		comment.setOnClickListener(new View.OnClickListener() { // 评论按钮
			@Override
			public void onClick(View v) {
				// Opens the comment list for a result; its returned count and list come back
				// through onActivityResult.
				CommerciaCommentListActivity.startActivityWithNameForResult(CommerciaActivity.this,returnNewsDTO,COMMERCIAREQUEST);
			}
		});
		
		if(newsCommentList == null) {
			newsCommentList = new ArrayList<ReturnCommentDTO>();
		}
	}
	
	// Runs after every finished page load; the Runnable is invoked once the item's comment result
	// has been filled in.
	private void queryMoreNewsCommentList() {
		
		returnNewsDTO.queryMoreNewsCommentList(this, new Runnable() {
			
			@Override
			public void run() {
				if(returnNewsDTO.getReturnCommentsDTO().isResult()) {
					// The list is cleared and refilled in place rather than replaced, because the
					// adapter holds this same list object.
					newsCommentList.clear();
					newsCommentList.addAll(returnNewsDTO.getReturnCommentsDTO().getNewsInfoDTOs());
					comment.setVisibility(View.VISIBLE);
					int commentCount = returnNewsDTO.getReturnCommentsDTO().getCommentCount();
					// A positive count shows the header with the count and the list; zero hides
					// the comment header and divider line.
					if(commentCount>0){		
						commercicomment.setText("热门评论("+commentCount+")");
						viewline.setVisibility(View.VISIBLE);
						CustomExListview actualListView = (CustomExListview) findViewById(R.id.elv_detail_news_comment_commercia);
						actualListView.setVisibility(View.VISIBLE);
						actualListView.setCacheColorHint(0);
						actualListView.setDivider(null);
						// Returning true consumes group clicks, so groups can't be collapsed;
						// every group is expanded just below so replies always show.
						actualListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
							
							@Override
							public boolean onGroupClick(ExpandableListView parent, View v,
									int groupPosition, long id) {
								return true;
							}
						});
						actualListView.setAdapter(new CommentAndReplyListDetailAdapter(CommerciaActivity.this, newsCommentList,returnNewsDTO.getNewsId() ,actualListView,1));
						for(int i= 0;i < newsCommentList.size();i++) {
							actualListView.expandGroup(i);
						}
					} else {
						comment.setVisibility(View.GONE);
						viewline.setVisibility(View.GONE);
					}
					// The height is read 500 ms later so the WebView has finished layout;
					// getViewHeight uses this value on even-numbered calls.
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							height = commerciaweb.getHeight();
							Log.e("du", height+"");
							
						}
					}, 500L);
				}
			}
		}, true, true);
	}
	
	private void initView() {
		View top = findViewById(R.id.activity_news_comment_list_titlebar);
		initTitleBar(top);
		commercicomment  = (TextView) findViewById(R.id.commenttv);
		commerciaweb = (WebView) findViewById(R.id.webview_commercia);
		
		comment = (RelativeLayout) findViewById(R.id.comment);
		nodata = (LinearLayout) findViewById(R.id.news_content_loading_faild);
		// Retry panel: with a network it shows the loading dialog, reloads the page, rebinds the
		// comment button and hides itself; without one it stays and toasts again.
		nodata.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetworkUtils.isNetworkAvailable(CommerciaActivity.this)) {
					loadDialog();
					initWebView();
					initData(returnNewsDTO);
					nodata.setVisibility(View.GONE);
				} else {
					nodata.setVisibility(View.VISIBLE);
					Toast.makeText(CommerciaActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
		viewline = findViewById(R.id.viewline);
		
		
	}
	
	// Fetches the stored vote state and passes it to the page's InitPraisesAndStepNew function,
	// sending any value other than 1 or 2 as 0; for example a state of 2 becomes
	// InitPraisesAndStepNew(2). The call is made on the UI thread because WebView calls belong
	// there.
	private void initPraiseState(final WebView wb) {
		try {
			excuteTask(new InitPraiseTask(this, returnNewsDTO,new IAddResult() {

				@Override
				public void success(final Object object) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							int state = (Integer)object;
							praiseAndStepState =state;
							if (state==1){
								wb.loadUrl("javascript:InitPraisesAndStepNew(1)");
							}else if (state==2){
								wb.loadUrl("javascript:InitPraisesAndStepNew(2)");
							}else{
								wb.loadUrl("javascript:InitPraisesAndStepNew(0)");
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
	
	private void initTitleBar(View recycled) {
		TextView tView = (TextView) recycled
				.findViewById(R.id.include_nav_textview_title);
		Button backBtn = (Button) recycled
				.findViewById(R.id.include_nav_save_button_return);
		shareBtn = (Button)recycled.findViewById(
				R.id.title_commercia_share);
		collectBtn = (Button)recycled.findViewById(
				R.id.title_commercia_collect);
		// Reads the title from returnNewsDTO, so this runs only after onCreate has resolved the
		// item.
		tView.setText(returnNewsDTO.getTitle());
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		shareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				webViewParent = (LinearLayout) findViewById(R.id.news_content);
				webViewParent.requestFocus();
				
				// Once the share view has been set up, later taps only call showMenu; the first
				// tap sets it up inside the news_content layout and starts sharing with the item's
				// share URL.
				if (shareViewUtils != null && shareViewUtils.getShareView()) {
						shareViewUtils.showMenu();
				}else{
					shareViewUtils.initShareView(webViewParent);
					shareViewUtils.shareBtnOnClick(returnNewsDTO, null, returnNewsDTO.getShareUrl());
				}
			}
		});
		
		collectBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Passes the button's current selected state so CollectUtils can toggle it; the
				// new state returns through setSelect.
				CollectUtils.getInstance(CommerciaActivity.this).collectBtnOnClick(collectBtn.isSelected(),returnNewsDTO);
				DataCollectManager.collectData("0x0005","0x0012",returnNewsDTO.getNewsId());
			}
		});
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both constants are checked against resultCode, not requestCode; the returned count
		// decides whether the comment header, line and list are shown.
		if(null != data && (resultCode == COMMERCIAREQUEST || resultCode == COMMERCIARESULT)) {
			
			@SuppressWarnings("unchecked")
			List<ReturnCommentDTO> newsList = (List<ReturnCommentDTO>) data.getSerializableExtra("commentlist");

			int count = data.getIntExtra("count", 0);
			if(count > 0) {
				comment.setVisibility(View.VISIBLE);
				commercicomment.setText("热门评论("+count+")");
				viewline.setVisibility(View.VISIBLE);
				View actualListView = findViewById(R.id.elv_detail_news_comment_commercia);
				actualListView.setVisibility(View.VISIBLE);
				
			} else {
				comment.setVisibility(View.GONE);
				viewline.setVisibility(View.GONE);
				View actualListView = findViewById(R.id.elv_detail_news_comment_commercia);
				actualListView.setVisibility(View.GONE);
			}
			// The list itself is refreshed only when the result carries one; the count is applied
			// either way.
			if(null != newsList) {
				updataCommentListAndCommentCount(count,newsList);
			}
		}
		// 153 is the request code used when opening MapActivity, which returns 256 with a
		// "Collect" flag so the button follows changes made there.
		if(data != null && requestCode == 153 && resultCode == 256){
			boolean Collect = data.getBooleanExtra("Collect", false);
			collectBtn.setSelected(Collect);
		}
	}
	

	// Creates and configures the adapter the first time comments arrive this way, otherwise hands
	// the new list to the existing adapter; either way all groups are expanded and a resize
	// message is queued.
	private void updataCommentListAndCommentCount(int counts, List<ReturnCommentDTO> comments) {
		CustomExListview actualListViews = (CustomExListview) findViewById(R.id.elv_detail_news_comment_commercia);
		CommentAndReplyListDetailAdapter adapter2 = (CommentAndReplyListDetailAdapter) actualListViews.getExpandableListAdapter();
		if (adapter2 == null) {
			actualListViews.setCacheColorHint(0);
			actualListViews.setDivider(null);
			actualListViews.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v,
						int groupPosition, long id) {
					return true;
				}
			});
			actualListViews.setAdapter(new CommentAndReplyListDetailAdapter(this,comments,returnNewsDTO.getNewsId(),actualListViews,1));
			for(int i= 0;i < comments.size();i++) {
				actualListViews.expandGroup(i);
			}
		} else {
			adapter2.notifyListInfo(comments);
			for(int i= 0;i < comments.size();i++) {
				actualListViews.expandGroup(i);
			}
		}
		// Sending the resize through the handler runs it on a later pass of the main loop, after
		// the expandGroup calls above have been made.
		Message msg = handler.obtainMessage();
		msg.what=SET_EXLV_HEIGHT;
		msg.obj=actualListViews;
		handler.sendMessage(msg);
		
	}

	// Created at field setup on the UI thread, so its messages run there; only SET_EXLV_HEIGHT is
	// handled.
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==SET_EXLV_HEIGHT){
					Utils.setListViewHeightBasedOnChildren((ExpandableListView)msg.obj);
			}
		}
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		// The dialog is dropped here so onProgressChanged and onKeyDown skip it after the screen
		// is left.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		DataCollectManager.collectDataExitPager("0x0005");
	}

	private void loadDialog() {
		// Each call makes a new dialog and replaces the stored reference, so only the latest
		// dialog is dismissed later.
		loadingDialog = new ProgressDialog(this, true);
		loadingDialog.setMessage(getResources().getString(R.string.loading));
		if (loadingDialog != null) {
			loadingDialog.show();
		}

	}

	final WebChromeClient webChromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int progress) {
			// The dialog is closed once half the page has loaded rather than waiting for the full
			// load.
			if (progress >= 50) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
			}
			if(progress == 100){
				if(blockLoadingNetworkImage){
					commerciaweb.getSettings().setBlockNetworkImage(false); //关闭禁止加载图片
					blockLoadingNetworkImage = false;
				}
			}
		}
	};

	final WebViewClient webViewClient = new WebViewClient() {
		boolean isRepeatLoad =false;

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Every finished page load refetches the comments, sets the item's status to 4 and
			// marks it read in the local DB.
			queryMoreNewsCommentList();
			returnNewsDTO.setStatus(4);
			NewsPraiseStepDBHelper.getInstance().updateNewsHasRead(returnNewsDTO.getNewsId());//更新成已读状态
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.getSettings().setJavaScriptEnabled(true);
			// tel: links are matched without regard to case, recorded, and opened in the dialer
			// instead of the WebView.
			if (url.toLowerCase().startsWith("tel:")) {
				DataCollectManager.collectData("0x0005","0x0020",returnNewsDTO.getNewsId());
				Intent intent = new Intent("android.intent.action.DIAL", Uri.parse(url));
				startActivity(intent);
			} else if (url.startsWith("http://m.amap.com")) {
				// 地图链接交给地图页面打开
				Intent intent = new Intent(CommerciaActivity.this, MapActivity.class);
				intent.putExtra("mapurl", url);
				intent.putExtra("newsDto", returnNewsDTO);
				intent.putExtra("isCollect", collectBtn.isSelected());
				startActivityForResult(intent, 153);
			} else if (url.contains("portal.example/Mobile/")) {
				// Portal pages open through the HTML component found by reflection; without that
				// component only a toast is shown.
				if (NormalWebComponentReflection.hasNormalWeb()) {
					CusTomTable cusTomTable = new CusTomTable();
					cusTomTable.setHrefUrl(url);
					cusTomTable.setRelationId("");
					cusTomTable.setName("");
					NormalWebComponentReflection.executeStartHtmlActivity(CommerciaActivity.this, cusTomTable);
				} else {
					BaseToastV.getInstance(AppSystem.getInstance().getContext()).showToastShort("没有集成相关组件");
				}
			} else if (url.contains("linkmall=1")) {
				CusTomTable cusTomTable = new CusTomTable();
				String newUrl;
				if (ILoginService.getIntance().isUserLogin()) {
					newUrl = url + "&type=tuwen&user=" + ContextDTO.getUserId() + "&SrcType=35&SrcTagId=" + AppSystem.getInstance().getAppId();
				} else {
					newUrl = url + "&type=tuwen&user=&SrcType=35&SrcTagId=" + AppSystem.getInstance().getAppId();
				}
				cusTomTable.setHrefUrl(newUrl);
				cusTomTable.setName("");
				NormalWebComponentReflection.executeStartHtmlActivity(CommerciaActivity.this, cusTomTable);
			} else {
				return super.shouldOverrideUrlLoading(view, url);
			}
			return true;
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back while the loading dialog is showing closes both the dialog and the screen; back
		// while the share view exists is consumed by showMenu; any other key falls through to the
		// default.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && loadingDialog != null
				&& loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
			finish();
		}
		else if (keyCode == KeyEvent.KEYCODE_BACK && shareViewUtils != null && shareViewUtils.getShareView()) {
			shareViewUtils.showMenu();
		}
		else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	/**
	 * partid 分类id
	 * partName 分类名称
	 * fromWhere 来源
	 * title 新闻标题
	 * */
	public static Intent getIntentDetail(Context context,String bizId,String partName,String fromWhere,String title,String partid,String detailUrl, String shareurl){
		// Also sets the static notificationPartID as a side effect. The item is wrapped in a
		// one-element list at position 0, so onCreate resolves it from ALLNEWS whatever the value
		// of fromWhere.
		CommerciaApplication.notificationPartID=partid;
		Intent intent = new Intent();
		ReturnNewsDTO news = new ReturnNewsDTO();
		news.setNewsId(bizId);
		news.setPartName(partName);
		news.setTitle(title);
		news.setDetailUrl(detailUrl);
		news.setShareUrl(shareurl);
		ArrayList<ReturnNewsDTO> sources = new ArrayList<ReturnNewsDTO>();
		sources.add(news);
		intent.putExtra(ALLNEWS, sources);
		intent.putExtra(POSTION, 0);
		intent.putExtra(COLUMNNAME, partName);
		intent.putExtra(FROMWHERE, fromWhere);
		intent.setClass(context,CommerciaActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP lets an existing instance of this screen in the task be reused
		// instead of stacking a new copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}
	
	
	/**
	 * 正文新闻
	 * */
	public static Intent getIntentDetail2(Activity context,String bizId,String fromWhere,String title,String detailUrl,String shareUrl){
		// Same as getIntentDetail but with no part name, column name or notificationPartID.
		Intent intent = new Intent();
		ReturnNewsDTO news = new ReturnNewsDTO();
		news.setNewsId(bizId);
		news.setTitle(title);
		news.setDetailUrl(detailUrl);
		news.setShareUrl(shareUrl);
		ArrayList<ReturnNewsDTO> sources = new ArrayList<ReturnNewsDTO>();
		sources.add(news);
		intent.putExtra(ALLNEWS, sources);
		intent.putExtra(POSTION, 0);
		intent.putExtra(FROMWHERE, fromWhere);
		intent.setClass(context,CommerciaActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}
	
	
	
	public class JavacriptInterfaceShopDetail{
		@android.webkit.JavascriptInterface 
		public void shopDetail(final String url,final String phone){
			// Posts the start of CommerciaContentActivity through a Handler, passing the current
			// item as a one-element list with the URL and phone number given by the page.
			Handler mHandler = new Handler();
			    mHandler.post(new Runnable() {
			        @Override
			       public void run() {
			    	   List<ReturnNewsDTO> allNews = new ArrayList<ReturnNewsDTO>();
			    	   allNews.add(returnNewsDTO);
			    	   CommerciaContentActivity.startNewsContentActivity(context,allNews,0,"店铺简介",FROM_COMMERCIA,COMMERCIAREQUEST,url,phone);
			          }
			     
			    });
		}
	}
	
	
	public class JavacriptInterfacePhone{
		@android.webkit.JavascriptInterface 
		public void call(String num){
			// Records the tap, then asks for confirmation through a call dialog before dialling
			// the number from the page.
			DataCollectManager.collectData("0x0005","0x0020",returnNewsDTO.getNewsId());
			DialogUtils.callDialog(context,num);
		}
	}
	
	public class JavacriptInterfaceInitpraise{
		@android.webkit.JavascriptInterface 
	    public void InitPraisesAndStepAndroid() { 
			// The page calls this to ask for the current vote state; the answer returns
			// asynchronously through initPraiseState.
			if(commerciaweb != null) {
				initPraiseState(commerciaweb);
			}
		} 
	}

	
	
	public class JavascriptInterfacePraisesAndStep {
		@android.webkit.JavascriptInterface 
	    public void PraisesAndStepAndroid(final int type) { 
			try {
				
				DataCollectManager.collectData("0x0005","0x0015",returnNewsDTO.getNewsId());
				NewsPraiseStepDBHelper.getInstance().getPraiseStepState(returnNewsDTO.getNewsId(), ContextDTO.getCurrentUserId(), new DBExecutorHelper.FinishDBTask(){

					@Override
					public void finish(Object storedState) {
						runOnUiThread(new Runnable() {

							@SuppressLint("ShowToast")
							@Override
							public void run() {
								BaseActivityTask task = new BaseActivityTask(CommerciaActivity.this, null) {
									String result = null;
									int statetype = 0;

									@Override
									public void doTask() throws JHException {
										statetype = type;
										try {
											result = HttpRequestUtil.getPraiseAndeStep(type,returnNewsDTO);
										} catch (ContextDTO.UnInitiateException e) {
											e.printStackTrace();
										}
									}

									@Override
									public void success() {
										// Only the exact string "true" counts as success; a null
										// or any other reply, like a failed task, makes the page
										// show its error.
										if(null != result && result.equals("true")) {
											if(commerciaweb != null) {
												commerciaweb.loadUrl("javascript:PraisesAndStepCallBack("+statetype+")");
											}
											NewsPraiseStepDBHelper.getInstance().setPraiseAndStep(statetype, returnNewsDTO.getNewsId(), ContextDTO.getCurrentUserId());
										}else{
											if(commerciaweb != null) {
												commerciaweb.loadUrl("javascript:PraisesAndStepError()");
											}
										}
									}

									@Override
									public void fail(String exception) {
										if(commerciaweb != null) {
											commerciaweb.loadUrl("javascript:PraisesAndStepError()");
										}
									}
								};
								// The stored state is cast to Integer, so the DB callback must
								// deliver an Integer here.
								praiseAndStepState = (Integer)storedState;
								if(praiseAndStepState==1){
									showToast("您已赞过");
									Message msg = new Message();
									msg.what=praiseAndStepState;
									if(commerciaweb != null) {
										commerciaweb.loadUrl("javascript:PraisesAndStepError()");
									}
								}else if(praiseAndStepState==2){
									showToast("您已踩过");
									Message msg = new Message();
									msg.what=praiseAndStepState;
									if(commerciaweb != null) {
										commerciaweb.loadUrl("javascript:PraisesAndStepError()");
									}
								}else{
									excuteTask(task);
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
	
	
	public class JavacriptInterfaceGetViewHeight {
		@android.webkit.JavascriptInterface
		public void getViewHeight() {
			System.out.print("devuser");
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if(isExpand==2){
						heightCurrent = commerciaweb.getHeight();
					}
					if(isExpand%2!=0){
						if(isExpand==1){
							commerciaweb.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
						}else{
							commerciaweb.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,heightCurrent));
						}
					}else{
						commerciaweb.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
					}
					
					isExpand++;
					LinearLayout ll=(LinearLayout) findViewById(R.id.activity_news_content_ll);
					ll.postInvalidate();
				}
			});
			
		}
	}
	
	public class JavascriptInterface {
		private Context context;

		public JavascriptInterface(Context context) {
			this.context = context;
		}
		
		@android.webkit.JavascriptInterface 
		public void collImageSrc(int index, String imageSrc,String type) {
			if (imageSrc == null || "".equals(imageSrc) || TextUtils.isEmpty(type)) {
			} else if (type.equals("Video") || type.equals("Audio")  || type.equals("jh")) {
			} 
		}
		@android.webkit.JavascriptInterface 
		public void openImage( int index, String img_src ,String img_lsit) {
			// Ignores calls missing either the clicked image or the list. The list is split on
			// commas only on the first call, so "a.jpg,b.jpg" becomes [a.jpg, b.jpg] and later
			// calls reuse it.
			if(TextUtils.isEmpty(img_lsit) || TextUtils.isEmpty(img_src)){
				return;
			}else {
				DataCollectManager.collectData("0x0005","0x0023",returnNewsDTO.getNewsId());
				if(imglist==null){
					imglist = new ArrayList<String>();
					String[] s=img_lsit.split(",");
					for(int i=0,len=s.length;i<len;i++){
						imglist.add(s[i]);
					}					
				}
				Intent intent=new Intent();
				intent.putExtra("image", img_src);
				intent.putStringArrayListExtra("paths", imglist);
				intent.setClass( context , ImageShowActivity.class);
				context.startActivity(intent);
			}
		}
	}

	@Override
	public void setSelect(boolean isSelect) {
		collectBtn.setSelected(isSelect);
	}
	
	private void initState(int loadtype) {
		if(returnNewsDTO != null) {
			initFavState();
		}
		// When logged in, a found collect record selects the button and caches it in NewsCacheDb,
		// and a failure deselects it and removes the cached record.
		if (ILoginService.getIntance().isUserLogin()) {
			excuteTask(new GetCollectTask(this,returnNewsDTO, new IAddResult() {
				
				@Override
				public void success(Object object) {
					collectBtn.setSelected(true);
					NewsCacheDb.getInstance().inserta(returnNewsDTO.getNewsId(), ContextDTO.getCurrentUserId());
				}
				
				@Override
				public void fail(Object object) {
					collectBtn.setSelected(false);
					NewsCacheDb.getInstance().delete(returnNewsDTO.getNewsId(), ContextDTO.getCurrentUserId());
				}
			}));
		}
	}

	
	private void initFavState() {
		// Only runs for logged-in users; a Boolean result sets the button, while a failure leaves
		// it as it was.
		if (ILoginService.getIntance().isUserLogin()) {
			excuteTask(new InitFavoriteTask(this, returnNewsDTO, new IAddResult() {
				@Override
				public void success(Object object) {
					boolean isFav = (Boolean) object;
					if ( isFav ) {
						collectBtn.setSelected(true);
					}else {
						collectBtn.setSelected(false);
					}
				}

				@Override
				public void fail(Object object) {}
			}));
		}
	}
}
