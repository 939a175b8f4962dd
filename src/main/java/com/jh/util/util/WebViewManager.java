/*
 * Builds and configures a WebView for this app and routes what its pages do back to native code.
 * initWebView must run first: it loads the page and action configs, applies the settings,
 * registers fixed JavaScript bridge objects and installs the chrome, page and download clients.
 * Each navigation then goes through shouldOverrideUrlLoading. tel: links open the dialer,
 * jhoabrowser links are dispatched to cached IBusinessDeal handlers, and http(s) pages may get
 * extra bridges built by reflection from the page config. homeUrl and pageUrl, recorded as pages
 * start, decide which pages count as the app's own; payment, user-id and download features check
 * that first.
 */
package com.jh.util.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jh.common.app.application.AppSystem;
import com.jh.common.app.util.AppInstallUtil;
import com.jh.common.app.util.Md5Util;
import com.jh.common.cache.FileCache;
import com.jh.common.download.NotifyDownLoadService;
import com.jh.common.download.UriEncoder;
import com.jh.brateBex.BrateBex;
import com.jh.eventControler.EventControler;
import com.jh.paymentcomponentinterface.callback.IWebViewCallback;
import com.jh.publicwebviewcomponentinterface.JHWebviewConstants.JHWebviewConstants;
import com.jh.publicwebviewcomponentinterface.dto.ActionClass;
import com.jh.publicwebviewcomponentinterface.dto.JavascriptInterfaceDto;
import com.jh.publicwebviewcomponentinterface.dto.PageDto;
import com.jh.publicwebviewcomponentinterface.dto.RelationDto;
import com.jh.publicwebviewcomponentinterface.interfaces.IDealBack;
import com.jh.publicwebviewcomponentinterface.interfaces.IPageFinishedBack;
import com.jh.publicwebviewcomponentinterface.interfaces.IWebviewShare;
import com.jh.util.Base64Util;
import com.jh.util.view.PublicClientWebView;
import com.jh.util.view.VideoEnabledWebChromeClient;
import com.jh.webdb.SaveValueController;
import com.jh.webviewcomponent.audio.AudioControl;
import com.jh.webviewcomponent.ccp.ChooseCCPUserController;
import com.jh.webviewcomponent.common.IBusinessDeal;
import com.jh.webviewcomponent.common.IWebViewTitleChangeListener;
import com.jh.webviewcomponent.common.ResultTypeEnum;
import com.jh.webviewcomponent.datepick.DatePick;
import com.jh.webviewcomponent.event.WebEvent;
import com.jh.webviewcomponent.imgselect.ImgSelectController;
import com.jh.webviewcomponent.localfile.LocalFileUploadController;
import com.jh.webviewcomponent.location.LocationController;
import com.jh.webviewcomponent.oalogin.OALoginControl;
import com.jh.webviewcomponent.userlogin.manager.UserLoginInfoManager;
import com.jh.webviewcomponent.utils.ReadActionClassConfig;
import com.jh.webviewcomponent.utils.ReadJsConfig;
import com.jh.webviewcomponent.video.VideoControl;
import com.pelmedor.commonlib.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewManager {
	/**
	 * Global JavaScript names under which addJsInterface exposes each bridge object, so a page
	 * calls, for example, shareJS.shareGame().
	 */
	static final String shareJS = "shareJS";
	static final String GoldJS = "GoldJS";
	static final String GoldMess = "GoldMess";
	static final String LoadApp = "LoadApp";
	static final String UpdateApp = "UpdateApp";
	static final String lotteryShare = "lotteryShare";
	static final String goldShow = "goldShow";
	static final String userLogin = "userLogin";
	static final String gotoContact = "gotoContact";
	static final String joinNitice = "joinNitice";
	static final String deviceNetStatus = "deviceNetStatus";
	static final String GoldPay = "GoldPay";
	static final String Alipay = "Alipay";
	static final String recharge = "recharge";
	static final String CashPay = "CashPay";

	private Context context;
	private IWebviewShare webviewShare;
	private IWebViewCallback callback;
	/**
	 * Action-class config loaded by ReadActionClassConfig in initWebView; null until then.
	 */
	private HashMap<String, ActionClass> actions;
	/**
	 * Handler cache for jhoabrowser links, keyed by the trimmed function name; soft references let
	 * idle handlers be reclaimed, and dealOAUrl rebuilds any entry that was cleared.
	 */
	private HashMap<String, SoftReference<IBusinessDeal>> businessDealMap;
	/**
	 * Page config matched by the last http(s) navigation in orgWebview, or null when no configured
	 * key occurred in that url.
	 */
	private PageDto dto;
	/**
	 * Maps a url fragment to the config of the page it identifies; orgWebview scans it for a key
	 * contained in the url.
	 */
	private HashMap<String, PageDto> readJSconfigHashMap;
	/**
	 * Notified in onPageFinished after callback, so it runs after the host's own page-finished
	 * handling.
	 */
	private IPageFinishedBack iPageFinishedBack;
	private IWebViewTitleChangeListener titleChangeListener;

	private WebView mwebView;

	private IDealBack iDealBack;

	/**
	 * Set only by setWebChromeClientVideo; the video bridges check it for null because pages may
	 * call them when the plain chrome client is installed.
	 */
	private VideoEnabledWebChromeClient videoEnabledWebChromeClient;

	// 第一个页面（打开时的页面）和当前页面的网址，onPageStarted时记下，JS接口据此判断是否是应用自己的页面
	private volatile String homeUrl;
	/**
	 * volatile because onPageStarted writes these on the UI thread, while the bridge methods that
	 * read them through isOwnPage run on the WebView's JavaScript thread.
	 */
	private volatile String pageUrl;

	public WebViewManager(Context context) {
		this.context = context;
	}

	public IWebViewCallback getCallback() {
		return callback;
	}

	public void setCallback(IWebViewCallback callback) {
		this.callback = callback;
	}

	/**
	 * Must be called before any page loads. It creates businessDealMap and loads
	 * readJSconfigHashMap, which shouldOverrideUrlLoading uses through orgWebview and dealOAUrl.
	 * Calling it again replaces the handler cache, and homeUrl is not reset.
	 */
	@SuppressLint("NewApi")
	public void initWebView(WebView webView) {
		// Kept so that orgWebview can add config-driven bridges to this view later.
		mwebView = webView;
		businessDealMap = new HashMap<String, SoftReference<IBusinessDeal>>();
		readJSconfigHashMap = ReadJsConfig.readJSconfig(context);
		actions = ReadActionClassConfig.readActionConfig(context);

		// 0 is a fully transparent ARGB color, so the layout behind the view shows until the page
		// paints.
		webView.setBackgroundColor(0);
		webView.clearCache(true);

		WebSettings settings = webView.getSettings();
		settings.setLoadWithOverviewMode(true);
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setSupportZoom(true);
		settings.setUseWideViewPort(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setJavaScriptEnabled(true);
		settings.setAppCacheEnabled(true);

		// Registers every fixed bridge and also installs the chrome, page and download clients, so
		// those are in place once initWebView returns.
		addJsInterface(webView);
	}

	/**
	 * 设置缓存策略
	 * 
	 * @param webView
	 *            webview
	 * @param mode
	 *            缓存模式
	 */
	public void setWebViewCacheMode(WebView webView, int mode) {
		WebSettings settings = webView.getSettings();
		settings.setCacheMode(mode);
	}

	/**
	 * 删除WebView的缓存数据库
	 * 
	 * @param context
	 */
	public void deleteCacheFile(Context context) {
		context.deleteDatabase("WebView.db");
		context.deleteDatabase("WebViewCache.db");
	}

	/**
	 * 开始同步Cookie
	 * 
	 * @param context
	 */
	public void removeSessionCookie(Context context) {
		CookieSyncManager.createInstance(context);
		CookieSyncManager.getInstance().startSync();
	}

	/**
	 * Each bridge is a fresh inner-class instance that reads this manager's callback field on
	 * every call, so a callback set after initWebView still takes effect.
	 */
	private void addJsInterface(WebView webView) {
		webView.addJavascriptInterface(new ShareJSInterface(), shareJS);
		webView.addJavascriptInterface(new GoldJSInterface(), GoldJS);
		webView.addJavascriptInterface(new GoldAddToastJSInterface(), GoldMess);
		webView.addJavascriptInterface(new LotteryShareInterface(),
				lotteryShare);
		webView.addJavascriptInterface(new GoldShowInterface(), goldShow);
		webView.addJavascriptInterface(new GotoContactInterface(), gotoContact);
		webView.addJavascriptInterface(new JoinLotteryInterface(), joinNitice);
		webView.addJavascriptInterface(new DeviceNetStatusInterface(),
				deviceNetStatus);
		webView.addJavascriptInterface(new GoldPayInterface(), GoldPay);
		webView.addJavascriptInterface(new AliPayInterface(), Alipay);
		webView.addJavascriptInterface(new GetUserIdInterface(), userLogin);
		webView.addJavascriptInterface(new RechargeInterface(), recharge);
		webView.addJavascriptInterface(new CashPayInterface(), CashPay);
		webView.addJavascriptInterface(new LoadAppInterface(), LoadApp);
		webView.addJavascriptInterface(new UpdateAppInterface(), UpdateApp);
		webView.addJavascriptInterface(new VideoJavascriptInterface(),
				"_VideoEnabledWebView");
		// A later setWebChromeClientVideo call replaces this plain chrome client, since a WebView
		// holds a single chrome client.
		setWebChromeClient(webView);
		setWebViewClient(webView);
		setDownLoadAppListener(webView);

	}

	/**
	 * 由回调方添加扩展的JS接口
	 * 
	 * @param webView
	 */
	public void addJavascriptInterfaceExt(WebView webView) {
		if (callback != null) {
			callback.addJavascriptInterfaceExt(webView);
		}
	}

	/**
	 * Installs a chrome client that only passes load progress on to callback; it has no
	 * full-screen video support.
	 */
	public void setWebChromeClient(WebView webView) {
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				if (callback != null) {
					callback.onProgressChanged(view, newProgress);
				}
			}
		});
	}

	/**
	 * Replaces the chrome client with one that can show full-screen video in videoLayout. webView
	 * must be a PublicClientWebView, and context must be an Activity, because the toggle code
	 * casts both.
	 */
	public void setWebChromeClientVideo(final WebView webView,
			final View nonVideoLayout, final ViewGroup videoLayout,
			View loadingView) {
		videoEnabledWebChromeClient = new VideoEnabledWebChromeClient(
				nonVideoLayout, videoLayout, loadingView,
				(PublicClientWebView) webView) {
			@Override
			public void onProgressChanged(WebView webView, int newProgress) {
				super.onProgressChanged(webView, newProgress);
				if (callback != null) {
					callback.onProgressChanged(webView, newProgress);
				}
			}

			@Override
			public boolean onJsBeforeUnload(WebView webView, String url,
					String message, JsResult result) {
				// A page's before-unload prompt is shown only while the hosting Activity is not
				// finishing; otherwise, or when the view's context is not an Activity, true is
				// returned so the WebView treats the event as handled and shows no dialog.
				Context context = webView.getContext();
				if (context instanceof Activity) {
					Activity webviewActivity = (Activity) context;
					if (webviewActivity != null
							&& !webviewActivity.isFinishing()) {
						return super.onJsBeforeUnload(webView, url, message,
								result);
					}
				}
				return true;
			}

			@SuppressLint("NewApi")
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				try {
					// While the view is not marked finished the default alert is used; once it is,
					// the alert is still shown only if the Activity is alive, and any exception
					// here also ends in true with no dialog.
					if (!((PublicClientWebView) webView).isViewHasFinish()) {
						return super.onJsAlert(view, url, message, result);
					}
					Context context = view.getContext();
					if (context instanceof Activity) {
						Activity webviewActivity = (Activity) context;
						if (webviewActivity != null
								&& !webviewActivity.isFinishing()) {
							return super.onJsAlert(view, url, message, result);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;

			}
		};

		// Entering full screen hides the normal layout, blackens the video area, sets full-screen
		// and keep-screen-on window flags and, on API 14 and up, low-profile system bars; leaving
		// reverses each of these steps.
		videoEnabledWebChromeClient
				.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
					@SuppressLint("NewApi")
					@TargetApi(Build.VERSION_CODES.HONEYCOMB)
					@Override
					public void toggledFullscreen(boolean fullscreen) {
						if (fullscreen) {
							nonVideoLayout.setVisibility(View.GONE);
							videoLayout.setBackgroundResource(R.color.black);
							WindowManager.LayoutParams attrs = ((Activity) context)
									.getWindow().getAttributes();
							attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
							attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
							((Activity) context).getWindow()
									.setAttributes(attrs);
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
								((Activity) context)
										.getWindow()
										.getDecorView()
										.setSystemUiVisibility(
												View.SYSTEM_UI_FLAG_LOW_PROFILE);
							}
						} else {
							nonVideoLayout.setVisibility(View.VISIBLE);
							videoLayout.setBackgroundResource(R.color.white);
							WindowManager.LayoutParams attrs = ((Activity) context)
									.getWindow().getAttributes();
							attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
							attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
							((Activity) context).getWindow()
									.setAttributes(attrs);
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
								((Activity) context).getWindow().getDecorView()
										.setSystemUiVisibility(
												View.SYSTEM_UI_FLAG_VISIBLE);
							}
						}

					}
				});
		// The new client is installed only after the toggle callback is attached, so it never runs
		// without one.
		webView.setWebChromeClient(videoEnabledWebChromeClient);

	}

	/**
	 * Installs the page client that filters navigation, records homeUrl and pageUrl, and forwards
	 * page events to callback and iPageFinishedBack.
	 */
	public void setWebViewClient(WebView webView) {
		webView.setWebViewClient(new WebViewClient() {
			@SuppressLint("NewApi")
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view,
					String url) {
				return super.shouldInterceptRequest(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The default port is stripped before any check, so every later branch and the
				// host callback see the url without ":80/".
				url = DealDefaultPort(url);
				try {
					System.out.println("--jhwebview shouldOverrideUrlLoading url:" + url);
					boolean superValue = false;
					// The dial intent only fills in the number; true stops the WebView from
					// loading the tel: url itself.
					if (url.startsWith("tel:")) {
						Intent intent = new Intent(Intent.ACTION_DIAL,
								Uri.parse(url));
						context.startActivity(intent);
						superValue = true;
					} else {

						// A url starting with "jhoabrowser" does not start with "jhbrowser", so
						// this check never catches OA links.
						if (isSpecialUrl(url)) {// 判断是否是特殊的url
							return super.shouldOverrideUrlLoading(view, url);
						}
						// OA links are always consumed (true) whether they succeed or fail, so the
						// WebView never tries to load them.
						if (isOAUrl(url)) {
							// host为方法名，两个查询参数依次为业务数据和标签
							Uri uri = Uri.parse(url);
							String action = uri.getHost();
							Set<String> paramNames = UriEncoder
									.getQueryParameterNames(uri);
							String[] params = new String[2];
							// Any count of query parameters other than exactly two becomes
							// parseURLError. The two values fill params in the iteration order of
							// the returned name set, and a parameter without a value leaves a null
							// slot.
							if (paramNames != null && paramNames.size() == 2) {
								int index = 0;
								for (String key : paramNames) {
									List<String> values = uri
											.getQueryParameters(key);
									if (values != null && values.size() > 0) {
										params[index] = values.get(0);
									}
									index++;
								}
								dealOAUrl(action, params[0], params[1]);
							} else {
								setErrorResult(ResultTypeEnum.parseURLError, "");
							}
							return true;
						}

						// Anything that is not http or https, such as file: or other custom
						// schemes, is swallowed here and never loaded.
						if (!isNormalUrl(url)) {
							return true;
						}
						// Runs before callback so that the title listener, page bridges and
						// iDealBack are already set up when the host decides on the navigation.
						orgWebview(url);
						if (callback != null) {
							return callback.shouldOverrideUrlLoading(view, url);
						}
						return super.shouldOverrideUrlLoading(view, url);
					}

					return superValue;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// If any branch throws, for example because no Activity can handle the dial
				// intent, the default handling decides the navigation.
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (callback != null) {
					callback.onPageFinished(view, url);
				}
				if (iPageFinishedBack != null) {
					iPageFinishedBack.onPageFinished();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				if (callback != null) {
					callback.onReceivedError(view, errorCode, description,
							failingUrl);
				}
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			@Override
			public void onFormResubmission(WebView view, Message dontResend,
					Message resend) {
				// The resend message is sent, so a POST form is submitted again on reload without
				// the user being asked.
				super.onFormResubmission(view, dontResend, resend);
				resend.sendToTarget();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Only the first page started is kept as homeUrl, which anchors the same-host test
				// in isOwnPage for the life of this manager.
				if (homeUrl == null) {
					homeUrl = url;
				}
				pageUrl = url;
				if (callback != null) {
					callback.onPageStarted(view, url, favicon);
				}
			}

		});
	}

	/**
	 * Handles only APK downloads from the app's own pages; any other download is ignored and the
	 * WebView does nothing with it.
	 */
	public void setDownLoadAppListener(WebView webView) {
		// 支持App内部下载安装包
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// Without a MIME type the download cannot be recognized as an APK, so it is
				// dropped.
				if (TextUtils.isEmpty(mimetype))
					return;

				// 下载Apk类型的文件（只下载应用自己的页面发起的）
				if (mimetype.equalsIgnoreCase("application/vnd.android.package-archive") && isOwnPage()) {
					// The file name is the MD5 of the url plus ".apk", so repeated downloads of
					// the same url go to the same file in FileCache.
					String md5Path = Md5Util.getMD5Str(url);
					final String saveString = FileCache
							.getInstance(context).createOtherFile(
									md5Path + ".apk");
					NotifyDownLoadService downLoadService = new NotifyDownLoadService();
					downLoadService
							.downNotifyTask(
									context,
									url,
									saveString,
									new com.jh.common.download.DownloadListener() {
										@Override
										public void success(String srcUrl,
												String saveLocation) {
											String localString = saveLocation
													.replace("file:///", "/");
											File file = new File(localString);
											// Installation starts only when the file exists and is
											// non-empty; progress and failure callbacks do
											// nothing.
											if (file.exists()
													&& file.length() > 0) {
												AppInstallUtil.installApp(
														context, localString);
											}
										}

										@Override
										public void setDownloadedSize(
												float downloadedSize) {

										}

										@Override
										public void setDownAllSize(
												float downAllSize) {

										}

										@Override
										public void failed(String srcUrl,
												Exception e) {

										}
									}, "下载安装包");
				}

			}
		});
	}

	private boolean isOAUrl(String url) {
		return url.startsWith("jhoabrowser");
	}

	/**
	 * 当前页面是否是应用自己的页面
	 */
	public boolean isOwnPage() {
		return isOwnPage(context, pageUrl, homeUrl);
	}

	/**
	 * 页面是否是应用自己的页面：还没有页面开始加载时是应用自己加载的页面，否则须与打开时的页面同一主机，
	 * 或是assets/ipfile.xml中某个服务器地址的主机
	 */
	public static boolean isOwnPage(Context context, String pageUrl, String homeUrl) {
		// A null pageUrl means no page has started yet, which is taken as content loaded by the
		// app itself.
		if (pageUrl == null) {
			return true;
		}
		String host = Uri.parse(pageUrl).getHost();
		if (TextUtils.isEmpty(host)) {
			return false;
		}
		// Hosts are compared without case: a page on host "A.b" matches a home page on "a.b".
		if (homeUrl != null && host.equalsIgnoreCase(Uri.parse(homeUrl).getHost())) {
			return true;
		}
		String ipfile = AppSystem.getInstance().getContentFromAssects(context, "ipfile.xml");
		// The host must appear in ipfile.xml right after "//" and be followed by ':', '/' or '<'.
		// With host "h", "//h:8080" and "//h/" match, while "//hx/" does not, because 'x' is not
		// in that set.
		return ipfile != null && Pattern.compile("//" + Pattern.quote(host) + "[:/<]", Pattern.CASE_INSENSITIVE).matcher(ipfile).find();
	}

	/**
	 * 根据传入参数的不同设置不通的错误返回参数
	 * 
	 * @param resultTypeEnum
	 *            错误码枚举
	 * @param tag
	 *            标签
	 */
	private void setErrorResult(ResultTypeEnum resultTypeEnum, String tag) {
		// With tag "" the script reads setCommonError(code,message,), and the page receives it
		// through the WebEvent posted on EventControler.
		String jsToWebMethod = "javascript:setCommonError("
				+ resultTypeEnum.getCode() + "," + resultTypeEnum.getMessage()
				+ "," + tag + ")";
		WebEvent webEvent = new WebEvent();
		webEvent.setJsToWeb(jsToWebMethod);
		EventControler.getDefault().post(webEvent);
	}

	/**
	 * "jhbrowser" links go to the default handling in shouldOverrideUrlLoading before the OA and
	 * http checks.
	 */
	private boolean isSpecialUrl(String url) {
		return url.startsWith("jhbrowser");
	}

	/**
	 * 去掉url中的默认端口":80"
	 * 
	 * @param url
	 * @return
	 */
	private String DealDefaultPort(String url) {
		// Every occurrence is replaced; for example, a url with host "h:80/" becomes "h/".
		String secStr = ":80/";
		String destStr = "/";
		if (url.contains(secStr)) {
			url = url.replace(secStr, destStr);
		}
		return url;
	}

	/**
	 * Called for each http(s) navigation. It reports the url's title parameter, which may be null,
	 * to the listener, then applies the first matching page config, but only to the app's own
	 * pages.
	 */
	private void orgWebview(String url) {
		String title = analysisTitleFromUrl(url);
		if (titleChangeListener != null) {
			titleChangeListener.onChange(title);
		}
		// Matching is a case-insensitive substring test; when several keys occur in the url, the
		// one chosen follows HashMap iteration order.
		Set<Map.Entry<String, PageDto>> set = readJSconfigHashMap.entrySet();
		Iterator<Map.Entry<String, PageDto>> iterator = set.iterator();
		// Reset first so that a url matching no key leaves dto null rather than the previous
		// page's config.
		dto = null;
		while (iterator.hasNext()) {
			Map.Entry<String, PageDto> entry = iterator.next();
			if (url.toLowerCase().contains(entry.getKey().toLowerCase())) {
				dto = readJSconfigHashMap.get(entry.getKey());
				break;
			}
		}
		// The target url is checked against homeUrl here, because pageUrl still holds the previous
		// page at this point.
		if (dto != null && isOwnPage(context, url, homeUrl)) {
			List<JavascriptInterfaceDto> jsInterfaces = dto.getJsInterfaces();
			for (JavascriptInterfaceDto javascriptInterfaceDto : jsInterfaces) {
				if (javascriptInterfaceDto.getClassName() == null) {
					continue;
				}

				// Instantiates the configured class through a constructor that takes a
				// PublicClientWebView, passing mwebView, and registers the object under the
				// configured action name as a page global.
				Constructor<?> constructor = BrateBex.newInstance()
						.getConstructor(javascriptInterfaceDto.getClassName(),
								PublicClientWebView.class);
				Object tmpObj = BrateBex.newInstance().getInstance(
						constructor, mwebView);

				if (constructor != null) {
					mwebView.addJavascriptInterface(tmpObj,
							javascriptInterfaceDto.getAction());
				}
				List<RelationDto> relationDtos = javascriptInterfaceDto
						.getHasInterfaces();

				if (relationDtos == null || relationDtos.isEmpty()) {
					continue;
				}

				// Each relation of share type looks up the named setter taking an IWebviewShare
				// and calls it on the new bridge object with this manager's webviewShare.
				for (RelationDto relationDto : relationDtos) {
					if (relationDto.getType().equals(
							JHWebviewConstants.INTEERFACE_TYPE_SHARE)) {
						Method method = BrateBex.newInstance()
								.getMethod(
										relationDto.getHoldInterfaceName(),
										relationDto.getSetInterfaceMethod(),
										IWebviewShare.class);

						BrateBex.newInstance().execute(tmpObj, method,
								webviewShare);
					}
				}

			}
			// The config may name a back-handling class; a new instance replaces iDealBack on
			// every matching navigation.
			if (dto.getBackdealClass() != null) {
				IDealBack iDealBack = (IDealBack) BrateBex.newInstance()
						.getInstance(dto.getBackdealClass());
				setiDealBack(iDealBack);
			}
		}
	}

	// 下边分别为android控件方法容提供JS的接口
	public class ShareJSInterface {
		/**
		 * Like the other bridges here, this does nothing when no callback is set.
		 */
		@android.webkit.JavascriptInterface
		public void shareGame() {
			if (callback != null) {
				callback.shareGame();
			}
		}
	}

	public class GoldJSInterface {
		@android.webkit.JavascriptInterface
		public void GoldInfo(String data) {
			if (callback != null) {
				callback.GoldInfo(data);
			}
		}
	}

	public class GoldAddToastJSInterface {
		@android.webkit.JavascriptInterface
		public void getGold(String data) {
			if (callback != null) {
				callback.getGold(data);
			}
		}
	}

	public class LotteryShareInterface {
		@android.webkit.JavascriptInterface
		public void share(String lotteryName, String lotteryUrl) {
			if (callback != null) {
				callback.share(lotteryName, lotteryUrl);
			}
		}
	}

	public class GoldShowInterface {
		@android.webkit.JavascriptInterface
		public void showGoldWithCount(String goldCount) {
			if (callback != null) {
				callback.showGoldWithCount(goldCount);
			}
		}
	}

	public class GotoContactInterface {
		@android.webkit.JavascriptInterface
		public void startContact(String orgUserId, String orgUserName) {
			if (callback != null) {
				callback.startContact(orgUserId, orgUserName);
			}
		}
	}

	public class JoinLotteryInterface {
		@android.webkit.JavascriptInterface
		public void notifyJoin(String lotteryId) {
			if (callback != null) {
				callback.notifyJoin(lotteryId);
			}
		}
	}

	public class DeviceNetStatusInterface {
		@android.webkit.JavascriptInterface
		public boolean queryNetStatus() {
			// Without a callback, scripts get false, the same answer as no network.
			if (callback != null) {
				return callback.queryNetStatus();
			} else {
				return false;
			}
		}

	}

	/**
	 * 游戏内支付
	 */
	public class GoldPayInterface {
		@android.webkit.JavascriptInterface
		public void goldPay(String objectJson) {
			// This bridge and the ones after it act only on the app's own pages; calls from other
			// pages are ignored.
			if (callback != null && isOwnPage()) {
				callback.goldPay(objectJson);
			}
		}
	}

	public class AliPayInterface {
		@android.webkit.JavascriptInterface
		public void storeAlipay(String objectJson) {
			if (callback != null && isOwnPage()) {
				callback.storeAlipay(objectJson);
			}
		}
	}

	public class GetUserIdInterface {
		@android.webkit.JavascriptInterface
		public String getUserId() {
			if (callback != null && isOwnPage()) {
				return callback.getUserId_2();
			}
			// The empty string is returned both when no callback is set and when the page is not
			// the app's own.
			return "";
		}
	}

	public class RechargeInterface {

		@android.webkit.JavascriptInterface
		public void gotoRecharge(String callbackUrl) {
			if (callback != null && isOwnPage()) {
				callback.gotoRecharge(callbackUrl);
			}
		}
	}

	public class CashPayInterface {

		@android.webkit.JavascriptInterface
		public void cashPay(String orderId, String appId) {
			if (callback != null && isOwnPage()) {
				callback.cashPay(orderId, appId);
			}
		}
	}

	public class LoadAppInterface {
		@android.webkit.JavascriptInterface
		public void loadApp(String appId) {
			if (callback != null && isOwnPage()) {
				callback.loadApp(appId);
			}
		}
	}

	// **************App下载接口--start
	@Deprecated
	public class UpdateAppInterface {

		@android.webkit.JavascriptInterface
		public void update() {
			if (callback != null && isOwnPage()) {
				callback.update();
			}
		}
	}

	// *****************App下载接口--end

	/**
	 * 视频播放完成回调接口
	 */
	public class VideoJavascriptInterface {
		@android.webkit.JavascriptInterface
		public void notifyVideoEnd() {
			// Bridge methods run on the WebView's JavaScript thread, so hiding the custom view is
			// posted to the main thread, where views may be touched.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (videoEnabledWebChromeClient != null) {
						videoEnabledWebChromeClient.onHideCustomView();
					}
				}
			});
		}
	}

	/**
	 * Behaves like VideoJavascriptInterface, posting onHideCustomView to the main thread when the
	 * video client exists.
	 */
	public class JavascriptInterface {
		@android.webkit.JavascriptInterface
		public void notifyVideoEnd() // Должен быть вызван из HTML для методаа
										// onHideCustomView()
		// в {@link WebChromeClient}
		{
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (videoEnabledWebChromeClient != null) {
						videoEnabledWebChromeClient.onHideCustomView();
					}
				}
			});
		}
	}

	/**
	 * Returns the value of the first query parameter whose trimmed name is "title", or null if
	 * there is none. A key " title" matches and its value is looked up under that untrimmed key.
	 */
	public String analysisTitleFromUrl(String url) {
		String titleKey = "title";
		Uri oneUri = Uri.parse(url);
		Set<String> oneParmNames = UriEncoder.getQueryParameterNames(oneUri);
		if (oneParmNames != null) {
			Iterator<String> parmKeys = oneParmNames.iterator();
			while (parmKeys.hasNext()) {
				String key = parmKeys.next();
				if (!TextUtils.isEmpty(key) && key.trim().equals(titleKey)) {
					String title = oneUri.getQueryParameter(key);
					return title;
				}
			}
		}
		return null;
	}

	public void setTitleChangeListener(
			IWebViewTitleChangeListener titleChangeListener) {
		this.titleChangeListener = titleChangeListener;
	}

	/**
	 * Runs the handler for an OA function name. businessStr and tag arrive Base64-encoded and are
	 * decoded as UTF-8 before onStart; an empty name or one outside isSupportMethod goes back to
	 * the page as functionNotSupport.
	 */
	private void dealOAUrl(String functionName, String businessStr, String tag) {
		if (TextUtils.isEmpty(functionName)) {
			setErrorResult(ResultTypeEnum.functionNotSupport, tag);
			return;
		}
		if (isSupportMethod(functionName.trim())) {
			IBusinessDeal iBusinessDeal = null;
			// A cached entry may exist while its referent has been cleared, which leaves
			// iBusinessDeal null and leads to a rebuild below.
			if (businessDealMap.containsKey(functionName.trim())) {
				SoftReference<IBusinessDeal> iDeals = businessDealMap
						.get(functionName.trim());
				if (iDeals != null) {
					iBusinessDeal = iDeals.get();
				}
			}
			// A stale entry is removed before the handler is rebuilt; userLoginFunction reuses the
			// shared UserLoginInfoManager instance instead of creating one.
			if (iBusinessDeal == null) {
				businessDealMap.remove(functionName.trim());
				if (functionName.trim().equals("audioFunction")) {
					iBusinessDeal = new AudioControl();
				} else if (functionName.trim().equals("videoFunction")) {
					iBusinessDeal = new VideoControl();
				} else if (functionName.trim().equals("showDatePickfunction")) {
					iBusinessDeal = new DatePick();
				} else if (functionName.trim().equals("userLoginFunction")) {
					iBusinessDeal = UserLoginInfoManager.getInstance();
				} else if (functionName.trim().equals("locationFuction")) {
					iBusinessDeal = new LocationController();
				} else if (functionName.trim().equals("selectImgFuction")) {
					iBusinessDeal = new ImgSelectController();
				} else if (functionName.trim().equals("transDiary")) {
					iBusinessDeal = new ChooseCCPUserController();
				} else if (functionName.trim().equals("oaLoginFunction")) {
					iBusinessDeal = new OALoginControl();
				} else if (functionName.trim().equals("uploadFile")) {
					iBusinessDeal = new LocalFileUploadController();
				} else if (functionName.trim().contains("saveVauleFunction")) {
					iBusinessDeal = new SaveValueController();

				}
				businessDealMap.put(functionName.trim(),
						new SoftReference<IBusinessDeal>(iBusinessDeal));
			}
			try {
				// The handler needs an Activity, so context must be one here. Both strings are
				// decoded before onStart is called.
				iBusinessDeal.onStart((Activity) context, new String(
						Base64Util.decode(businessStr), "utf-8"), new String(
						Base64Util.decode(tag), "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				// The error carries the tag as received, still Base64-encoded.
				setErrorResult(ResultTypeEnum.base64DecodeError, tag);
			}

		} else {
			setErrorResult(ResultTypeEnum.functionNotSupport, tag);
		}
	}

	/**
	 * Lists the accepted OA function names; all but the "saveVauleFunction" check need an exact
	 * match, and dealOAUrl passes the name already trimmed.
	 */
	private boolean isSupportMethod(String functionName) {
		if (functionName.trim().equals("audioFunction")
				|| functionName.equals("videoFunction")
				|| functionName.equals("showDatePickfunction")
				|| functionName.equals("userLoginFunction")
				|| functionName.equals("locationFuction")
				|| functionName.equals("selectImgFuction")
				|| functionName.equals("uploadFile")
				|| functionName.equals("oaLoginFunction")
				|| functionName.contains("saveVauleFunction")
				|| functionName.equals("transDiary")) {
			return true;
		}
		return false;
	}

	public IDealBack getiDealBack() {
		return iDealBack;
	}

	public void setiDealBack(IDealBack iDealBack) {
		this.iDealBack = iDealBack;
	}

	private boolean isNormalUrl(String url) {
		return url.startsWith("http:") || url.startsWith("https:");
	}

}
