/*
 * Shows a game or lottery web page in a PublicClientWebView and ties the page to the app's login,
 * payment, phone binding and sharing features. onCreate reads the launch extras, builds the page
 * callbacks in initFactory, attaches an optional share panel and then loads the page with an
 * ApplicationContext header in initData. As pages load, the callbacks keep currentUrl,
 * currentLotteryId, the title, the progress bar and the error layout in step. The back button and
 * the hardware back key run the same checks on currentUrl to choose among leaving, history back,
 * the list page or a dialog. Page scripts reach the inner JavaScript classes, which set flags or
 * open phone binding and sharing.
 */
package com.pelmedor.gold;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.common.about.service.AboutService;
import com.jh.common.about.view.ShareReq;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.cache.FileCache;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.common.download.DownloadListener;
import com.jh.common.download.DownloadService;
import com.jh.common.login.ILoginService;
import com.jh.common.login.PhoneBindingActivity;
import com.jh.exception.JHException;
import com.jh.net.NetStatus;
import com.jh.paymentcomponentinterface.callback.IPublicClientWebViewCallback;
import com.jh.paymentcomponentinterface.callback.IWebViewCallback;
import com.jh.publicshareinterface.callback.ShareContentEvent;
import com.jh.publicshareinterface.callback.cancleButton;
import com.jh.publicshareinterface.interfaces.IshareView;
import com.jh.publicshareinterface.model.GetShareInfoDTO;
import com.jh.util.GsonUtil;
import com.jh.util.callback.WebJsBaseFactory;
import com.jh.util.view.PublicClientWebView;
import com.jh.utils.UrlResolution;
import com.jh.utils.WebSpUtil;
import com.pelmedor.commonlib.R;
import com.pelmedor.gold.controller.NewEarnGoldMethodMessageManager;
import com.pelmedor.gold.lottery.adlottery.LotteryPayData;
import com.pelmedor.gold.reflect.ReflectManager;
import com.pelmedor.gold.util.GameShareContentManager;
import com.pelmedor.gold.util.NetUtils;
import com.pelmedor.gold.util.PublicWebViewUtil;
import com.pelmedor.gold.util.SPUtil;
import com.pelmedor.gold.util.ViewUtil;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements cancleButton so that the share panel's cancel button calls click(), which hides the
 * panel.
 */
public class BaseWebContentActivity extends BaseCollectActivity implements cancleButton{
	
	//数据
	private PublicClientWebView mWebView;// 内容WebView
	private String url;// 需要在webView中加载的url
	private String name;// 游戏名(规则)
	private String code;// 区分游戏来源
	private TextView title;
	private LinearLayout game_content_share_ll_addview;//包含分享面板的线性布局
	private LinearLayout loadingLL;//加载图标
	private LinearLayout loadFail;//加载失败布局
	private Animation loadAnimation;//动画
	private String shareUrl; //分享的URL
	private View shareView;
	/**
	 * When true, a logged-out user is sent to login at start. Leaving through finishEarn then
	 * opens GoldMainActivity with notify set.
	 */
	private boolean notify = false;// 通知扩展属性
	private String from;//来源
	/**
	 * Time of the last "no network" toast. Because it starts at 1, the first toast always shows,
	 * since the current time minus 1 is far above 2000 ms.
	 */
	private long lastTime = 1;
	/**
	 * Sent with every loadUrl in this class. initData puts the ApplicationContext entry in before
	 * the first load, so later reloads, retries and list jumps reuse it.
	 */
	Map<String, String> extraHeaders = new HashMap<String, String>();
	/**
	 * Set from page script through authFailStatus. While it is true, the next back press clears it
	 * and runs httpAuthRequestFail instead of navigating.
	 */
	private boolean notifyAuthFail;//通知要关闭webContentActivity了
	private String notifyUrl;
	private List<String> urls = new ArrayList<String>();
	/**
	 * True only when ReflectManager returned a share panel that is a View. It decides between
	 * showing the panel and showing a toast.
	 */
	private boolean hasShare = false;
	private boolean isBindPhone = false;
	/**
	 * Holds either the factory from ReflectManager or a WebJsBaseFactory fallback. It is used for
	 * the pay-back dialog and for WebView teardown.
	 */
	private IWebViewCallback webjsObject;
	private ProgressBar webProgress;//网页加载进度条
	private ImageView returnBtn;

	/**
	 * Compared case-insensitively with code, so "guaguale" also matches.
	 */
	private static final String GGL = "GuaGuale";
	private static final String LOTTERY = "LotteryInfo";

	private String lotteryUrl;
	private String lotteryName;
	/**
	 * Set in initData, at half progress and at page finish. It drives the back handling, the
	 * title, the retry and the reload after an activity result.
	 */
	private String currentUrl;
	// 当前抽奖配置ID
	private String currentLotteryId;
	//标题栏
	private View titleView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers the window manager with PublicWebViewUtil. onPageFinished and onDestroy later
		// clear it with null, so the registration is tied to this activity's life.
		PublicWebViewUtil.setConfigCallback((WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
		// Must come before setContentView, because Android refuses window features once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gold_earn_reflect);
		Intent it = getIntent();
		if (it != null) {
			url = it.getStringExtra("url");// 必传
			name = it.getStringExtra("name");// 非必传
			code = it.getStringExtra("code");// 非必传
			notify = it.getBooleanExtra("notify", false);
			from=it.getStringExtra("from");
		}
		// Without a url there is nothing to show, so the activity closes at once.
		if (TextUtils.isEmpty(url))
			finish();
		else {
			// Only the login screen starts here. None of the views are wired, so mWebView and the
			// share container stay null; onKeyDown and onDestroy both check for this.
			if (notify && !ILoginService.getIntance().isUserLogin()) {
				Intent intent_login = new Intent();
				intent_login.setClassName(this, "com.jh.common.login.LoginActivity");
				startActivity(intent_login);
			} else {
				//标题栏
				titleView = findViewById(R.id.baseweb_title);
				//网页加载进度条
				loadingLL = (LinearLayout) findViewById(R.id.gold_content_loading);
				loadFail = (LinearLayout) findViewById(R.id.gold_content_loading_faild);
				// Retry reloads currentUrl, not the launch url, so the page that failed is the one
				// retried. The tap does nothing while the network is down.
				loadFail.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mWebView != null && NetUtils.isNetworkConnected(BaseWebContentActivity.this)) {
							try {
								mWebView.loadUrl(currentUrl,extraHeaders);
								mWebView.setVisibility(View.VISIBLE);
								loadingLL.setVisibility(View.VISIBLE);
								loadFail.setVisibility(View.GONE);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
				
				loadAnimation = AnimationUtils.loadAnimation(this,R.anim.loading_anim);
				ImageView loadImageView = (ImageView) findViewById(R.id.gold_content_loading_image);
				loadImageView.startAnimation(loadAnimation);
				
				
				// 返回按钮
				returnBtn = (ImageView) findViewById(R.id.iv_retu);
				// Runs the same checks as onKeyDown, and the first match wins. The URL prefixes
				// are built from AddressConfig entries, and both sides are uppercased so the match
				// ignores case.
				returnBtn.setOnClickListener(new View.OnClickListener() {

					@SuppressLint("DefaultLocale")
					@Override
					public void onClick(View v) {
						if(notifyAuthFail) {
							notifyAuthFail = false;
							httpAuthRequestFail();
						} else if (game_content_share_ll_addview.getVisibility() == View.VISIBLE) {
							hideShareView();
						} else if (!TextUtils.isEmpty(currentUrl) && !TextUtils.isEmpty(code) && code.equalsIgnoreCase(LOTTERY)
								&& currentUrl.toUpperCase().startsWith((AddressConfig.getInstance().getAddress("GameAddress") + "LottInfo/Details").toUpperCase())) {
							// 活动详情页面 返回按钮
							String url = AddressConfig.getInstance().getAddress("GameAddress")
								+ "lottInfo/list?appId=" + AppSystem.getInstance().getAppId()
								+ "&sessionId=" + ContextDTO.getCurrentSessionId()
								+ "&deviceId=" + ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
							// Replaces the details page with this app's list page. History is
							// cleared 500 ms later so that the next back finds no details page to
							// return to.
							mWebView.loadUrl(url, extraHeaders);
							mWebView.postDelayed(new Runnable() {
							    public void run() {
							    	mWebView.clearHistory();
							    }
							}, 500);
						} else if (!TextUtils.isEmpty(currentUrl) && (currentUrl.toUpperCase().startsWith((AddressConfig.getInstance().getAddress("BTPAddress") + "Mobile/PaymentHYL").toUpperCase())
								|| currentUrl.toUpperCase().startsWith((AddressConfig.getInstance().getAddress("BTPAddress") + "Mobile/Payment").toUpperCase()))) {
							// On a payment page, back is handed to ReflectManager's pay-back
							// dialog with the web JS object, and this handler does not navigate.
							ReflectManager.showPayBackDialog(webjsObject,BaseWebContentActivity.this);
						} else if (!TextUtils.isEmpty(currentUrl) && currentUrl.toUpperCase().startsWith((AddressConfig.getInstance().getAddress("GameAddress") + "LottInfo/PersonInfo").toUpperCase())) {
							//个人信息采集
							Map<String, String> mapRequest = UrlResolution
									.URLRequest(currentUrl);
							// A personal-info URL with ErrorCount=0 means leaving gives up the
							// submission, so the list page is loaded and the handler stops. For
							// example, PersonInfo?ErrorCount=0 jumps to the list, while
							// ErrorCount=2 falls through to history back.
							if (mapRequest.keySet() != null) {
								for (String strRequestKey : mapRequest.keySet()) {
									if(strRequestKey.equalsIgnoreCase("ErrorCount")) {
										int errorCount = Integer.parseInt(mapRequest.get(strRequestKey));
										if (errorCount == 0) {
											giveUpPersonInfoSubmit();
											return;
										}
									}
								}
							}
							

							// When there is no history left, finishEarn closes the activity and
							// dealStartApp may relaunch the app.
							boolean result = mWebView.canGoBack();
							if (result) {
								mWebView.goBack();
							} else {
								finishEarn();
								dealStartApp(currentUrl);
							}
						} else {
							// Applies to every other page: step back in WebView history, or leave
							// when at the first page.
							boolean result = mWebView.canGoBack();
							if (result) {
								mWebView.goBack();
							} else {
								finishEarn();
								dealStartApp(currentUrl);
							}
						}
					}
				});

				// 标题
				title = (TextView) findViewById(R.id.tv_title);
				// 加载webview
				mWebView = (PublicClientWebView)findViewById(R.id.gold_webview);
				// Filled by onProgressChanged, shown in onPageStarted and hidden in
				// onPageFinished.
				webProgress = (ProgressBar) findViewById(R.id.webProgress);
				//初始化
				initFactory();

				mWebView.setVisibility(View.VISIBLE);
				// The title is first set from the launch url and is worked out again from
				// currentUrl at full progress.
				setTitleGone(url);//设置title是否显隐
				setTitle(url, mWebView);//设置标题
				// 分享
				game_content_share_ll_addview = (LinearLayout) findViewById(R.id.game_content_share_ll_addview);
				IshareView obj = ReflectManager.getShareView(this);
				// The panel must be a View to be added to the layout. Otherwise a blank View keeps
				// shareView non-null for the later show and hide calls.
				if (obj != null && obj instanceof View) {
					hasShare = true;
					shareView = ((View) obj);
					game_content_share_ll_addview.addView(shareView);
					ReflectManager.setGridView(shareView,3,10);
					ReflectManager.setShareViewCancelButton(shareView,this);
					// Registers the panel's content event. initData registers the same logic again
					// after loading.
					share();
				} else {
					shareView = new View(this);
				}
				// Runs last, so the headers and the first load happen only after every view and
				// callback is in place.
				initData();// 初始化webView内容等
			}
		}
	}
	

	/**
	 * Builds one callback that the JS factory calls during page loads and page scripts. It then
	 * binds the callback and mWebView either to ReflectManager's factory or to a WebJsBaseFactory
	 * when none is available.
	 */
	private void initFactory() {
		IPublicClientWebViewCallback callback = new IPublicClientWebViewCallback() {

			@Override
			public void saveGoldPayData(String objectJson) {
				// Saves data for returning after a payment: the appId from the JSON, and a details
				// URL for the lotteryId. When the JSON has no lotteryId, currentLotteryId is used.
				// clearCustom runs first so no older values remain.
				LotteryPayData data = GsonUtil.parseMessage(objectJson, LotteryPayData.class);
				WebSpUtil.getInstance().clearCustom();
				WebSpUtil.getInstance().setCustom_appId(data.getAppId());
				String lotteryId = data.getLotteryId();
				if(TextUtils.isEmpty(lotteryId)) {
					lotteryId = currentLotteryId;
				}
				String url = getNotifyUrl(lotteryId);
				WebSpUtil.getInstance().setCustom_url(url);
			}
			
			@Override
			public void setModifyInfo(String name, String type) {
				// Ignores both arguments and records this class as the origin of the payment, with
				// type "baseweb".
				WebSpUtil.getInstance().clearPayFromStatus();
				WebSpUtil.getInstance().setPayFromName("com.pelmedor.gold.BaseWebContentActivity");
				WebSpUtil.getInstance().setPayFromType("baseweb");
			}

			@Override
			public void notifyJoin(String lotteryId) {
				SPUtil.getInstance(BaseWebContentActivity.this).setLotteryId(lotteryId);
			}

			@Override
			public void gotoMyOrderHtml() {
				Intent intent = new Intent();
				// Opens a new instance of the same runtime class on the details page, with
				// buyStatus=faild added. FLAG_ACTIVITY_CLEAR_TOP removes any activities stacked
				// above an existing instance.
				intent.setClassName(BaseWebContentActivity.this, BaseWebContentActivity.this.getClass().getName());
				intent.putExtra("url", getNotifyUrl(currentLotteryId) + "&buyStatus=faild");
				intent.putExtra("name", "活动详情");
				intent.putExtra("code", "LottInfo");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			
			@SuppressLint("DefaultLocale")
			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				webProgress.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void loadProgressHalf(WebView view) {
				// Takes the URL from the view mid-load, turns on JavaScript, hides the loading
				// overlay and calls removeSpotByEarnCode with code.
				currentUrl = view.getUrl();
				view.getSettings().setJavaScriptEnabled(true);
				loadingLL.setVisibility(View.GONE);
				NewEarnGoldMethodMessageManager.getManager(BaseWebContentActivity.this)
						.removeSpotByEarnCode(code);
				// Captures the lottery id only once: if none is set and this is a Details page,
				// the lotteryId query value is kept. For example, LottInfo/Details?lotteryId=42
				// sets currentLotteryId to 42. Keys are matched case-insensitively.
				if (!TextUtils.isEmpty(currentUrl) && currentUrl.toUpperCase().startsWith((AddressConfig.getInstance().getAddress("GameAddress") + "LottInfo/Details").toUpperCase())
						&& TextUtils.isEmpty(currentLotteryId)) {
					Map<String, String> mapRequest = UrlResolution
							.URLRequest(currentUrl);
					if (mapRequest.keySet() != null) {
						for (String strRequestKey : mapRequest.keySet()) {
							if(strRequestKey.equalsIgnoreCase("lotteryId")) {
								currentLotteryId = mapRequest.get(strRequestKey);
							}
						}
					}
				}
			}

			@SuppressLint("DefaultLocale")
			@Override
			public void loadProgressFull(WebView view) {
				// Shows or hides the title bar and sets its text again for the page that actually
				// loaded.
				setTitleGone(currentUrl);//设置title是否显隐
				setTitle(currentUrl, view);//设置标题
				mWebView.setVisibility(View.VISIBLE);
			}

			@Override
			public void shouldOverrideUrlLoading(WebView view,
												 String url) {
			}

			@Override
			public void addJavascriptInterfaceExt(WebView mWebView) {
				// Registers the four inner script classes under the names page scripts use. The
				// activity's field is used, not the parameter of the same name.
				BaseWebContentActivity.this.mWebView.addJavascriptInterface(new BindphoneInterface(), "bindphone");
				BaseWebContentActivity.this.mWebView.addJavascriptInterface(new ShareLotteryInterfaceExt(), "lotteryShare");
				BaseWebContentActivity.this.mWebView.addJavascriptInterface(new HttpAuthRequestFailInterfaceExt(), "authFail");
				BaseWebContentActivity.this.mWebView.addJavascriptInterface(new NotifyHttpAuthRequestFailInterfaceExt(), "authFailStatus");
			}

			@Override
			public void shareGame() {
				//分享游戏
				mWebView.post(new Runnable() {
				    public void run() {
						if(hasShare) {
							showShareView();
						} else {
							BaseToastV.getInstance(BaseWebContentActivity.this).showToastShort("未集成分享组件");
						}
				    }
				});
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
										String description, String failingUrl) {
				// Hides the page and the spinner and shows the failure layout, whose click
				// listener retries currentUrl.
				mWebView.setVisibility(View.GONE);
				loadingLL.setVisibility(View.GONE);
				loadFail.setVisibility(View.VISIBLE);
			}
			
			@SuppressLint("DefaultLocale")
			@Override
			public void onPageFinished(WebView view, String url) {
				// Any page under the list URL clears history, so back from the list leaves the
				// activity. This prefix test is case-sensitive, unlike the others.
				currentUrl = url;
				String listUrl = AddressConfig.getInstance().getAddress("GameAddress") + "lottInfo/list";
				if (!TextUtils.isEmpty(url) && url.startsWith(listUrl)) {
					mWebView.clearHistory();
				}
				// Clears and then registers the window manager again with PublicWebViewUtil after
				// each finished page.
				PublicWebViewUtil.setConfigCallback(null);
				PublicWebViewUtil.setConfigCallback((WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
				webProgress.setVisibility(View.GONE);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				webProgress.setProgress(newProgress);
			}

			@Override
			public void html5UploadImageListener(ValueCallback<Uri> uploadMsg) {
			}
		};

		// Prefers ReflectManager's factory; otherwise a WebJsBaseFactory gets the same callback
		// and WebView.
		webjsObject = ReflectManager.getWebJsFactory(this);
		if(webjsObject != null) {
			ReflectManager.setWebViewCallback(webjsObject,callback);
			ReflectManager.setWebView(webjsObject,mWebView);
		} else {
			WebJsBaseFactory webJsFactory = new WebJsBaseFactory(this);
			webJsFactory.setCallback(callback);
			webJsFactory.setWebView(mWebView);
			webjsObject = webJsFactory;
		}
	}

	/**
	 * Builds the details URL from the session id, device id, app id and lotteryId, with
	 * IsError=false and ErrorCount=0 fixed. A null lotteryId becomes the text "null" through
	 * string concatenation.
	 */
	private String getNotifyUrl(String lotteryId) {
		return AddressConfig.getInstance().getAddress("GameAddress") +
				"LottInfo/Details?sessionId=" + ContextDTO.getCurrentSessionId() + "&deviceId=" + ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId()
				+ "&appId=" + AppSystem.getInstance().getAppId() + "&IsError=false&ErrorCount=0&lotteryId=" + lotteryId;
	}

    /**
     * A confirm dialog: Cancel only closes it, and OK gives up the personal-info submission.
     */
    private AlertDialog createBackRemindDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("您还没有提交个人信息，退出后将无法参与本次抽奖");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	giveUpPersonInfoSubmit();
            }
        });
        return builder.create();
    }

    /**
     * Loads the list page and clears history 500 ms later, as the details-page back case does.
     */
    private void giveUpPersonInfoSubmit() {
		String url = AddressConfig.getInstance().getAddress("GameAddress")
			+ "lottInfo/list?appId=" + AppSystem.getInstance().getAppId()
			+ "&sessionId=" + ContextDTO.getCurrentSessionId()
			+ "&deviceId=" + ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		mWebView.loadUrl(url, extraHeaders);
		mWebView.postDelayed(new Runnable() {
		    public void run() {
		    	mWebView.clearHistory();
		    }
		}, 500);
    }

	/**
	 * 设置title是否显隐
	 * @param url
	 */
	@SuppressLint("DefaultLocale")
	private void setTitleGone(String url) {
		// Hides the title bar for pages under the Advertisement address plus "catechism", ignoring
		// case; every other page shows it.
		if (!TextUtils.isEmpty(url) && url.toUpperCase().startsWith((AddressConfig.getInstance().getAddress("Advertisement") + "catechism").toUpperCase())) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置标题，优先使用url中的Title参数，否则使用传入的名称
	 * @param webView
	 */
	private void setTitle(String url, WebView webView) {
		try {
			// The Title query value is URL-decoded, so Title=Game%20Rules shows "Game Rules". With
			// no Title key, the intent's name is used. If any step throws, the old title stays.
			Map<String, String> mapRequest = UrlResolution.URLRequest(url);
			String title = "";
			if (mapRequest.keySet() != null) {
				for (String strRequestKey : mapRequest.keySet()) {
					if(strRequestKey.equalsIgnoreCase("Title")) {
						title = URLDecoder.decode(mapRequest.get(strRequestKey), "utf-8");
					}
				}
			}
			if(TextUtils.isEmpty(title)) {
				title = name;
			}
			this.title.setText(title);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 结束抽奖
	 */
	private void finishEarn() {
		// With notify set, GoldMainActivity is started before this activity finishes, so a
		// notification launch has a screen to return to.
		if (notify) {
			Intent it = new Intent(this, GoldMainActivity.class);
			it.putExtra("notify", true);
			startActivity(it);
		}
		finish();
	}
	
	
	/**
	 * 分享内容
	 * @param url
	 */
	@Deprecated
	public void shareWithData(String title, String name, String message, String content, String url) {
		// An empty url falls back to shareUrl, unless shareUrl is itself the empty string.
		if (TextUtils.isEmpty(url)) {
			if ("".equalsIgnoreCase(shareUrl)) {
				url = "";
			} else {
				url = shareUrl;
			}
		}

		// Content is set first and the panel is shown afterwards on the UI thread.
		this.setShareInfo(title, name, message, content, url);
		mWebView.post(new Runnable() {
			public void run() {
				showShareView();
			}
		});

	}

	/**
	 * Builds the per-channel text map with getShareContentForNews2, pushes it to the panel with an
	 * empty image, then installs the matching short-URL callback.
	 */
	private void setShareInfo(String title, String name, String message, String content, String url) {
		String shareTitle = title;
		String shareAppName = name;
		String shareMessage = message;
		String shareContent = content;
		// 设置各分享渠道的分享内容
		HashMap<Integer, String> shareContentMap = GameShareContentManager
				.getShareContentForNews2(url,
						shareTitle, shareContent, shareMessage, shareAppName);
		ReflectManager.setShareContentInfo(shareView,url, shareTitle,
				shareContentMap, "", shareMessage, shareAppName, 6);
		addShareCallback2();
		
	}
	
	/**
	 * Installs a callback through which the panel asks for a channel's text built from a short
	 * URL; this variant uses getShareContentStrByShareIdForNews2.
	 */
	private void addShareCallback2() {
		// 设置按分享渠道生成分享文案的回调
		((IshareView) shareView)
				.setGetShortUrlContent(new IshareView.IShareShortUrlContent() {
					@Override
					public String getShareShortUrlContent(String shortUrl,
														  String imageUrl, String shareTitle,
														  String shareContent, String shareMessage,
														  String shareAppName, int shareId) {
						String content = GameShareContentManager
								.getShareContentStrByShareIdForNews2(shortUrl,
										shareTitle, shareContent, shareMessage,
										shareAppName, shareId);
						return content;
					}
				});
	}

	/**
	 * Same as addShareCallback2, but uses getShareContentStrByShareIdForNews and adds shareName.
	 */
	private void addShareCallback(final String shareName) {
		// 设置按分享渠道生成分享文案的回调
		((IshareView) shareView)
				.setGetShortUrlContent(new IshareView.IShareShortUrlContent() {
					@Override
					public String getShareShortUrlContent(String shortUrl,
														  String imageUrl, String shareTitle,
														  String shareContent, String shareMessage,
														  String shareAppName, int shareId) {
						String content = GameShareContentManager
								.getShareContentStrByShareIdForNews(shareName,
										shortUrl, shareTitle, shareContent,
										shareMessage, shareAppName, shareId);
						return content;
					}
				});
	}
	
	/**
	 * The variant used for lottery shares, built with getShareContentStrByShareIdForNews3 and
	 * shareName.
	 */
	private void addShareCallback3(final String shareName) {
		// 设置按分享渠道生成分享文案的回调
		((IshareView) shareView)
				.setGetShortUrlContent(new IshareView.IShareShortUrlContent() {
					@Override
					public String getShareShortUrlContent(String shortUrl,
														  String imageUrl, String shareTitle,
														  String shareContent, String shareMessage,
														  String shareAppName, int shareId) {
						String content = GameShareContentManager
								.getShareContentStrByShareIdForNews3(shareName,
										shortUrl, shareTitle, shareContent,
										shareMessage, shareAppName, shareId);
						return content;
					}
				});
	}
	
	/**
	 * 显示分享界面
	 */
	private void showShareView(){
		// Acts only when the container is hidden, so repeated calls do not restart the 500 ms
		// slide up from the panel's height.
		if (game_content_share_ll_addview.getVisibility() == View.INVISIBLE
				|| game_content_share_ll_addview.getVisibility() == View.GONE) {
			game_content_share_ll_addview.setVisibility(View.VISIBLE);
			shareView.setVisibility(View.VISIBLE);
			TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, shareView.getHeight(), 0);
			translateAnimation.setDuration(500);
			shareView.startAnimation(translateAnimation);
		}
	}

	/**
	 * 分享内容
	 */
	private void setShareInfo(String shareWebPageUrl) {
		// Only the GGL code fills in texts. For any other code the texts and image are empty, and
		// only the URL carries content.
		String shareName = "";
		String promotionContent = "";
		String shareContentAppName = "";
		String shareContentMessage = "";
		String shareContentSubject = "";
		String handleImageUrl = "";
		if (code != null && code.equalsIgnoreCase(GGL)) {
			promotionContent = "刮刮乐";
			shareName = "快来玩";
			shareContentAppName = "刮刮乐";
			shareContentMessage = "";
			handleImageUrl = "";
			shareContentSubject = "，金币送不停，还有Iphone5s，Ipad air等你拿！";
		}

		String shareUrl = shareWebPageUrl;
		// 设置各分享渠道的分享内容
		HashMap<Integer, String> shareContentMap = GameShareContentManager
				.getShareContentForNews(shareName,
						shareUrl, promotionContent, shareContentSubject,
						shareContentMessage, shareContentAppName);
		ReflectManager.setShareContentInfo(shareView,shareUrl, promotionContent,
				shareContentMap, handleImageUrl, shareContentMessage,
				shareContentAppName, 6);
		addShareCallback(shareName);

	}

	/**
	 * 隐藏分享界面
	 */
	private void hideShareView(){
		// Acts only when the panel is visible; both views are hidden before the slide-down
		// animation starts.
		if (game_content_share_ll_addview.getVisibility() == View.VISIBLE) {
			shareView.setVisibility(View.GONE);
			game_content_share_ll_addview.setVisibility(View.GONE);
			TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, shareView.getHeight());
			translateAnimation.setDuration(500);
			shareView.startAnimation(translateAnimation);
		}
	}
	
	/**
	 * 分享操作
	 */
	private void share() {
		// With no network, the toast shows at most once every 2 s: taps at 0 s and 1.5 s show one
		// toast, and a tap at 2.1 s shows another. With network, a Boolean false status stops with
		// a toast, while a null or non-Boolean status goes on to fetch the share content.
		ReflectManager.setShareContentEvent(shareView,new ShareContentEvent() {
			@Override
			public void getShareContent() {
				if (!NetStatus.hasNet(BaseWebContentActivity.this)) {
					if (System.currentTimeMillis() - lastTime > 2 * 1000) {
						Toast.makeText(BaseWebContentActivity.this, "没有网络，无法分享内容", Toast.LENGTH_SHORT).show();
						lastTime = System.currentTimeMillis();
					}

				} else {
					Object obj = ReflectManager.getShareSupportStatus(shareView);
					if(obj != null && obj instanceof Boolean) {
						boolean shareSupport = (Boolean)obj;
						// 如果手机没有安装支持分享的软件
						if (!shareSupport) {
							Toast.makeText(BaseWebContentActivity.this, "您手机上没有安装支持分享的软件", Toast.LENGTH_SHORT).show();
							return;
						}
					}
					getShareLoadAppUrlFromWeb();
				}
			}
		});

	}

	/**
	 * prepareTask shows a progress view, doTask asks AboutService for share content for this
	 * appId, and both success and fail dismiss the progress view.
	 */
	private void getShareLoadAppUrlFromWeb() {
		BaseTask getShareContentTask = new BaseTask() {
			String sharecontent = null;
			@Override
			public void doTask() throws JHException {
				AboutService aboutServer = new AboutService();
				ShareReq reqInfo = new ShareReq();
				reqInfo.setAppId(AppSystem.getInstance().getAppId());
				sharecontent = aboutServer.getShareContent(null, reqInfo);
			}

			@Override
			public void fail(String errorMessage) {
				super.fail(errorMessage);
				ViewUtil.dimissProgressView(BaseWebContentActivity.this);
			}

			@Override
			public void success() {
				super.success();
				ViewUtil.dimissProgressView(BaseWebContentActivity.this);
				if (TextUtils.isEmpty(sharecontent)) {
					BaseToastV.getInstance(BaseWebContentActivity.this).showToastShort("分享失败");
				} else {
					GetShareInfoDTO dto = GsonUtil.parseMessage(sharecontent, GetShareInfoDTO.class);
					// The literal text "null" also counts as having no share link.
					if (dto.getShareGotoUrl() == null || dto.getShareGotoUrl().equalsIgnoreCase("null")) {// 说明没有获取到分享链接
						BaseToastV.getInstance(BaseWebContentActivity.this).showToastShort("分享失败");
					} else {
						// The fetched link becomes the panel's content URL and also shareUrl,
						// which shareWithData falls back to.
						setShareInfo(dto.getShareGotoUrl());
						shareUrl = dto.getShareGotoUrl();

						// A lottery image is shared only once it is cached: a cached, non-empty
						// file is shared at once, and otherwise it is downloaded first.
						if (!TextUtils.isEmpty(lotteryUrl) && lotteryUrl.startsWith("http://")) {
							String saveLocation = FileCache.getInstance(BaseWebContentActivity.this).getLocalFileAbsoluteName(lotteryUrl, FileCache.FileEnum.IMAGE);
							File imagefile = new File(saveLocation);
							if (imagefile != null && imagefile.exists() && imagefile.length() > 0) {
								// 图片元素已经存在，直接分享 
								ReflectManager.shareToOthers(shareView);
							} else {
								downLoadShareImage(lotteryUrl, saveLocation, downLoadListener);
							}
						} else {
							ReflectManager.shareToOthers(shareView);
						}
					}
				}
			}

			@Override
			public void prepareTask(Void... params) {
				super.prepareTask(params);
				ViewUtil.showProgressView(BaseWebContentActivity.this,R.string.loading);
			}
		};
		excuteTask(getShareContentTask);
	}

	/**
	 * Success and failure both go on to shareToOthers, so a failed image download never blocks the
	 * share. Size updates are ignored.
	 */
	private DownloadListener downLoadListener = new DownloadListener() {

		@Override
		public void setDownAllSize(float downLoadAllSize) {
			
		}

		@Override
		public void setDownloadedSize(float downloadedSize) {
			
		}

		@SuppressLint("DefaultLocale")
		@Override
		public void success(String srcUrl, String saveLocation) {

			//下载完毕调用下一步
			ReflectManager.shareToOthers(shareView);
		}

		@Override
		public void failed(String srcUrl, Exception e) {
			ReflectManager.shareToOthers(shareView);
		}
	};

	//点击返回按钮堆栈处理
	@Override
	@SuppressLint({"NewApi", "DefaultLocale"})
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back is handled here only when the views were wired, and every branch consumes the key.
		// Other keys, and back after the login-only start, go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && game_content_share_ll_addview != null) {
			if (notifyAuthFail) {
				notifyAuthFail = false;
				httpAuthRequestFail();
				result = true;
			} else if (game_content_share_ll_addview.getVisibility() == View.VISIBLE) {
				hideShareView();
				result = true;
			} else if (!TextUtils.isEmpty(currentUrl) && !TextUtils.isEmpty(code) && code.equalsIgnoreCase(LOTTERY)
					&& currentUrl.toUpperCase().startsWith((AddressConfig.getInstance().getAddress("GameAddress") + "LottInfo/Details").toUpperCase())) {
				// 活动详情页面 返回按钮
				String url = AddressConfig.getInstance().getAddress("GameAddress")
						+ "lottInfo/list?appId=" + AppSystem.getInstance().getAppId()
						+ "&sessionId=" + ContextDTO.getCurrentSessionId()
						+ "&deviceId=" + ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
				mWebView.loadUrl(url, extraHeaders);
				mWebView.postDelayed(new Runnable() {
				    public void run() {
				    	mWebView.clearHistory();
				    }
				}, 500);
				result = true;
			} else if (!TextUtils.isEmpty(currentUrl) && (currentUrl.toUpperCase().startsWith((AddressConfig.getInstance().getAddress("BTPAddress") + "Mobile/PaymentHYL").toUpperCase())
					|| currentUrl.toUpperCase().startsWith((AddressConfig.getInstance().getAddress("BTPAddress") + "Mobile/Payment").toUpperCase()))) {
				ReflectManager.showPayBackDialog(webjsObject,BaseWebContentActivity.this);
				result = true;
			} else if (!TextUtils.isEmpty(currentUrl) && currentUrl.toUpperCase().startsWith((AddressConfig.getInstance().getAddress("GameAddress") + "LottInfo/PersonInfo").toUpperCase())) {
				//个人信息采集
				Map<String, String> mapRequest = UrlResolution
						.URLRequest(currentUrl);
				if (mapRequest.keySet() != null) {
					for (String strRequestKey : mapRequest.keySet()) {
						if(strRequestKey.equalsIgnoreCase("ErrorCount")) {
							int errorCount = Integer.parseInt(mapRequest.get(strRequestKey));
							if (errorCount == 0) {
								giveUpPersonInfoSubmit();
								return true;
							}
						}
					}
				}
				

				boolean temp = mWebView.canGoBack();
				if (temp) {
					mWebView.goBack();
					result = true;
				} else {
					finishEarn();
					dealStartApp(currentUrl);
					result = true;
				}
			} else {
				boolean temp = mWebView.canGoBack();
				if (temp) {
					mWebView.goBack();
					result = true;
				} else {
					finishEarn();
					dealStartApp(currentUrl);
					result = true;
				}
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	@Override
	public void click() {
		hideShareView();
	}
	
	public void downLoadShareImage(String handleImageUrl, String saveLocation, DownloadListener picDownloadListener) {
		DownloadService.getInstance().executeDownloadTask(handleImageUrl, saveLocation, picDownloadListener);
	}
	/**
	 * reload WebView
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_FIRST_USER from a started activity reloads currentUrl with the same headers.
		if (resultCode == RESULT_FIRST_USER) {
			notifyWebView();
		}
	}
	
	/**
	 * 重新加载 webView
	 */
	private void notifyWebView() {
		mWebView.loadUrl(currentUrl, extraHeaders);
	}

	private void initData() {
		// The header must be in place before the first load. currentUrl starts as url so that back
		// and retry work before any page callback arrives.
		extraHeaders.put("ApplicationContext", ContextDTO.getEncodedString());
		mWebView.loadUrl(url, extraHeaders);
		currentUrl = url;
		share();
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// Coming back to a personal-info page, such as after the phone binding that bind() starts,
		// runs the page's BindPhoneCompleted function.
		if(!TextUtils.isEmpty(currentUrl) && currentUrl.toUpperCase().startsWith((AddressConfig.getInstance().getAddress("GameAddress") + "LottInfo/PersonInfo").toUpperCase())
				&& mWebView != null) {
			mWebView.loadUrl("javascript: BindPhoneCompleted()");
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Clears the window manager registration before super.onDestroy. After the login-only
		// start mWebView is null and nothing else is torn down.
		PublicWebViewUtil.setConfigCallback(null);
		super.onDestroy();
		if (mWebView == null) {
			return;
		}
		// onDestroy runs on the UI thread, so this block runs at once, before the share panel
		// teardown and the final asset load.
		runOnUiThread(new Runnable() {
			public void run() {
				if(webjsObject != null) {
					ReflectManager.destoryWebView(webjsObject,mWebView);
				}
				mWebView.loadData("<html><head></head><body></body></html>", "text/html", "utf-8");
			}
		});
		if(shareView instanceof IshareView) {
			((IshareView)shareView).onDestory();
		}
		mWebView.loadUrl("file:///android_asset/test.html");
	}

	/**
     * js obj
     */
    public class BindphoneInterface {
    	@JavascriptInterface
    	public void bind() {
    		// Called from page script as bindphone.bind(). It opens PhoneBindingActivity for the
    		// current account.
    		isBindPhone = true;
    		//获取当前账号
			String iuAccount = ILoginService.getIntance().getCurrentAccount();
			boolean isEmail = isEmail(iuAccount);

			doBindPhone(isEmail, iuAccount);
    	}
    }
	/**
     * js obj
     */
    public class ShareLotteryInterfaceExt {
    	@JavascriptInterface
    	public void share(String lotteryName, String lotteryUrl, boolean isWin, String storeName) {
    		BaseWebContentActivity.this.lotteryName = lotteryName;
    		BaseWebContentActivity.this.lotteryUrl = lotteryUrl;
    		if(hasShare) {
    			setShareLotteryData(lotteryName, lotteryUrl, isWin, storeName);
    		}
    		mWebView.post(new Runnable() {
			    public void run() {
					if(hasShare) {
						showShareView();
					} else {
						BaseToastV.getInstance(BaseWebContentActivity.this).showToastShort("未集成分享组件");
					}
			    }
			});
    	}
    }
	
    /**
     * Both branches differ only in the description: a winner's message or an invitation, each
     * naming storeName. The link is this app's MobileShare page, and lotteryUrl goes where the
     * other share paths pass an image URL.
     */
    private void setShareLotteryData(String name,String lotteryUrl,boolean isWin,String storeName) {
    	String promotionContent = "";
		String shareContentMessage = "";
		String shareContentSubject = "";
		String shareContentAppName = "";
    	String shortUrl = AddressConfig.getInstance().getAddress("GameAddress") + "LottInfo/MobileShare?appId=" + AppSystem.getInstance().getAppId();
    	
    	HashMap<Integer, String> shareContentMap;
    	if(isWin) {
    		shareContentAppName = "好运来";
			//标题
    		promotionContent = "好运来";
			//描述
    		shareContentSubject = "我抽中了1元换购\"" + storeName+"\"的机会，你还等什么？#0元参与好运来#天天有惊喜，周周有疯狂！";
			shareContentMessage = "";
			String shareName = "";
			shareContentMap = GameShareContentManager
					.getShareContentForNews3(shareName,
							shortUrl, promotionContent, shareContentSubject, shareContentMessage,shareContentAppName);
			ReflectManager.setShareContentInfo(shareView,shortUrl, promotionContent,
					shareContentMap, lotteryUrl, shareContentMessage,
					shareContentAppName, 6);
			addShareCallback3(shareName);
    	} else {
    		shareContentAppName = "好运来";
			//标题
    		promotionContent = "好运来";
			//描述
    		shareContentSubject = "参与就有机会1元换购\"" + storeName + "\"，你还等什么？#0元参与好运来#天天有惊喜，周周有疯狂！";
			shareContentMessage = "";
			String shareName = "";
			shareContentMap = GameShareContentManager
					.getShareContentForNews3(shareName,
							shortUrl, promotionContent, shareContentSubject, shareContentMessage,shareContentAppName);
			ReflectManager.setShareContentInfo(shareView,shortUrl, promotionContent,
					shareContentMap, lotteryUrl, shareContentMessage,
					shareContentAppName, 6);
			addShareCallback3(shareName);
    	}
    	
    }
    
    /**
     * Counts an account as email only when it contains "@"; null or empty gives false.
     */
    private boolean isEmail(String account) {
    	if(TextUtils.isEmpty(account)) {
    		return false;
    	} else {
            return account.contains("@");
    	}
    }
    
    private void doBindPhone(boolean isEmail,String account) {
    	// An email account is passed as mailAccount and any other account, even empty, as
    	// IUAccount.
    	Intent intent = new Intent(this, PhoneBindingActivity.class);
        if (isEmail) {
        	   intent.putExtra("mailAccount", account);
        } else {
        	   intent.putExtra("IUAccount", account);
        }

        startActivity(intent);
    }
    
    
    private void dealStartApp(String currentUrl) {
    	ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
    	List<ActivityManager.RunningTaskInfo> rs = am.getRunningTasks(2);
    	// When the top task holds at most one activity, or no task list comes back, the app's
    	// launch activity is started so the user lands on the app's launch screen.
    	if(rs == null || rs.get(0).numActivities <= 1) {
    		Intent intent = getPackageManager().getLaunchIntentForPackage(this.getPackageName());
        	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		startActivity(intent);
    	}
    }

	/**
     * js obj
     */
    public class HttpAuthRequestFailInterfaceExt {
    	@JavascriptInterface
    	public void onReceivedHttpAuthRequestFail() {
    		// Called from page script as authFail.onReceivedHttpAuthRequestFail(); it acts at
    		// once, unlike authFailStatus.
    		httpAuthRequestFail();
    	}
    }

	private void httpAuthRequestFail(){
		// 当前页面与初次传入的页面相同时重新登录
		if (UrlResolution.UrlPage(url).equalsIgnoreCase(UrlResolution.UrlPage(currentUrl))) {
			ILoginService.getIntance().reLogin(getApplicationContext());
		}
		finish();
	}
	
    /**
     * js obj 
     *
     */
	public class NotifyHttpAuthRequestFailInterfaceExt {
    	@JavascriptInterface
    	public void notifyAuthStatus() {
    		// Only sets the flag; the handling waits for the next back press.
    		notifyAuthFail = true;
    	}
    }
}
